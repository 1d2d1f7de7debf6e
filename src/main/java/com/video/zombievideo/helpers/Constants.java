package com.video.zombievideo.helpers;

/** The picker's settings. */
public class Constants {
	/** How many images the picker is asked for. */
	public static int limit = 10;
}
