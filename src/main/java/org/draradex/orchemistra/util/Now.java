package org.draradex.orchemistra.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current date and time as text
 */
public class Now {

	/** Readable date and time, e.g. 2013/04/22 12:34:56 */
	public static String getNow() {
		// A new SimpleDateFormat on each call, because that class is not thread-safe. Uses the
		// default time zone.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	/** Date and time as one serial, e.g. 20130422123456 (log file names) */
	public static String getNowSerial() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
