/*
 * Process-wide mutable holder for shop contact values, shared through public static fields.
 */
package it.cysatro.platform.mastercar.config;

/**
 * The shop's contact values that the detail screens use for mail and share links. The shop info
 * tab sets them from its defaults, its cache or the server.
 */
public final class AppConfig {

	/**
	 * Read by VetrinaMailClickListener as the mail recipient; it stays null until something
	 * assigns it.
	 */
	public static String contactEmail = null;
	/** The shop's site, used as the share link of an item without one. */
	public static String defaultShareLink = null;
	public static String facebookPageUrl = null;
}
