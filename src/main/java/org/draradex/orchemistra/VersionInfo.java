package org.draradex.orchemistra;

/**
 * Interface for application version
 */
public interface VersionInfo{
	/** Application name */
	public static final String APPNAME = "Orche[mi]stra";
	/** Sanitized application name */
	public static final String APPNAME_SANITIZED = "orchemistra";
	/** Application name (Solo version) */
	public static final String APPNAME_SOLO = APPNAME + " Solo";
	/** Sanitized application name (Solo version) */
	public static final String APPNAME_SOLO_SANITIZED = APPNAME_SANITIZED + "_solo";
	/** System version */
	public static final String VERSION = "4.31";
	/** System version suffix */
	public static final String VERSUFFIX = "(2013.04.22)";
	/** Developer */
	public static final String DEVELOPER = "Sample Labs Inc.";
	/** Supporting site */
	public static final String SUPPORT_SITE = "http://www.vendor.example/";
	/** Orche[MI]stra site */
	public static final String ORCHEMISTRA_SITE = "http://www.vendor.example/si/cloud.html";
	/** DBAdmin site */
	public static final String DBADMIN_SITE = "http://www.vendor.example/~user/phpPgAdmin/";
}
