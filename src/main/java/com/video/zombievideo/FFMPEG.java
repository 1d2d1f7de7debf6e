package com.video.zombievideo;

import android.content.Context;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

/** Holds the one FFmpeg that runs the export's commands. */
public class FFMPEG {
	public static FFmpeg ffmpeg;

	public static FFmpeg getInstance(Context context) {
		if (ffmpeg == null) {
			ffmpeg = FFmpeg.getInstance(context.getApplicationContext());
		}
		return ffmpeg;
	}
}
