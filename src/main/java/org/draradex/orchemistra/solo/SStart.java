/*
 * Launches the application: shows a splash image, builds the SPrepare instance, registers a
 * shutdown hook that receives it, then hands its usermain to the splash window.
 */
package org.draradex.orchemistra.solo;

import org.draradex.orchemistra.thread.ShutdownHookSolo;
import org.draradex.orchemistra.util.SplashWindow;

public class SStart {

	public static void main(final String[] args) {

        final SplashWindow splashwindow = new SplashWindow("image/orchemistra_solo.png");

        splashwindow.doSplash(1000);

        final SPrepare parent = new SPrepare();

        // シャットダウンフックを登録する
        Runtime.getRuntime().addShutdownHook(new ShutdownHookSolo(parent));

        splashwindow.exSplash(parent.usermain);

	}

}
