package com.video.zombievideo;

import com.video.zombievideo.model.EffectInfor;

/**
 * The render state shared by the design screen and the export: the photo, the music, the effect
 * of each layer, whether sound is on and which layer is being edited.
 */
public class VIDEORENDER {
	public static String LINK_PATH_IMAGE;
	public static String linkMusic;
	public static EffectInfor effectANI_1;
	public static EffectInfor effectANI_2;
	public static boolean sound_enable = true;
	public static int index_effect = 1;

	/** Clears the effects, the music and the layer choice; the sound switch stays as set. */
	public static void reset() {
		effectANI_1 = null;
		effectANI_2 = null;
		linkMusic = null;
		index_effect = 1;
	}
}
