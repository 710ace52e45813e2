/*
 * Builds and immediately shows a fixed-size, centred about window for the solo edition, titled
 * from the version constants with an image label centred in a border-layout panel.
 */
package org.draradex.orchemistra.solo;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.draradex.orchemistra.VersionInfo;

public class SAboutMe extends JFrame{
	private static final long serialVersionUID = 1L;
	
	public SAboutMe(SPrepare obj){
		setTitle(VersionInfo.APPNAME_SOLO + " Version." + VersionInfo.VERSION + VersionInfo.VERSUFFIX);
		// Closing releases only this frame and does not exit the JVM.
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		JPanel jPanel = new JPanel();
		jPanel.setLayout(new BorderLayout());
		
		JLabel jLabelTitle = new JLabel(VersionInfo.APPNAME_SOLO + " Version." + VersionInfo.VERSION + VersionInfo.VERSUFFIX);
		JLabel jLabelImage = new JLabel();
		// The image path is relative to the process working directory; if the file is missing the
		// label simply shows no icon.
		jLabelImage.setIcon(new ImageIcon("image/orchemistra_solo.png"));
		jLabelImage.setHorizontalAlignment(JLabel.CENTER);
		JLabel jLabelEmail = new JLabel("株式会社エグザンプル");
		jPanel.add(jLabelImage, BorderLayout.CENTER);
		
		getContentPane().add(jPanel);
		setBounds(0,0,430,380);
		setResizable(false);
		// Centring on the screen comes after setBounds so the final size is used.
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
