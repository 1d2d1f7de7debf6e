package com.video.zombievideo;

import android.content.Context;

import com.video.zombievideo.model.EffectInfor;
import com.video.zombievideo.model.LoadInforThemeEffect;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Reads what an effect folder holds. The server's parameters of an effect (fps, time_ani,
 * number_frame, duration_video) are kept beside its frames in a small properties file, which the
 * bundled effects ship and the effect download writes.
 */
public class CalulatorShowAnimation {
	public static final String FILE_INFOR = "infor.properties";

	/** The effect in folder, or null when the folder holds no effect (no parameters or no d1.png). */
	public static EffectInfor getInforAnimation(Context context, String folder) {
		File dir = new File(folder);
		File infor = new File(dir, FILE_INFOR);
		if (!infor.isFile() || !new File(dir, "d1.png").isFile()) {
			return null;
		}
		Properties values = new Properties();
		try {
			InputStream in = new FileInputStream(infor);
			try {
				values.load(in);
			} finally {
				in.close();
			}
			return new EffectInfor(dir.getName(), dir.getPath(),
					Integer.parseInt(values.getProperty(LoadInforThemeEffect.TAG_fps).trim()),
					Integer.parseInt(values.getProperty(LoadInforThemeEffect.TAG_time_each_ani).trim()),
					Integer.parseInt(values.getProperty(LoadInforThemeEffect.TAG_size_frame).trim()),
					Integer.parseInt(values.getProperty(LoadInforThemeEffect.TAG_duration).trim()));
		} catch (IOException e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A server effect: link is its folder on the server, which getPathIconOnline builds on. */
	public static EffectInfor getInforAnimationOnline(String name, String link, int fps, int timeAni, int frames, int duration) {
		return new EffectInfor(name, link, fps, timeAni, frames, duration);
	}

	/** Writes the parameters of effect into folder, for getInforAnimation to read back. */
	public static void saveInforAnimation(String folder, EffectInfor effect) throws IOException {
		Properties values = new Properties();
		values.setProperty(LoadInforThemeEffect.TAG_fps, String.valueOf(effect.fps));
		values.setProperty(LoadInforThemeEffect.TAG_time_each_ani, String.valueOf(effect.timeEachFrameShowAni));
		values.setProperty(LoadInforThemeEffect.TAG_size_frame, String.valueOf(effect.numberFrame));
		values.setProperty(LoadInforThemeEffect.TAG_duration, String.valueOf(effect.durationVideo));
		OutputStream out = new FileOutputStream(new File(folder, FILE_INFOR));
		try {
			values.store(out, effect.nameEffect);
		} finally {
			out.close();
		}
	}
}
