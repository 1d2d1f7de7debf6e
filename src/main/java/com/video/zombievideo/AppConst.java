package com.video.zombievideo;

/**
 * Settings: the content server and the ad placements. The server is this machine's unless the
 * system property zombievideo.server names another.
 */
public class AppConst {
	public static final String URL_SEVER = System.getProperty("zombievideo.server", "http://127.0.0.1:8765");
	public static final String id_baner_facebook = "zombievideo_menu_banner";
	public static final String id_full_facebook = "zombievideo_design_interstitial";
}
