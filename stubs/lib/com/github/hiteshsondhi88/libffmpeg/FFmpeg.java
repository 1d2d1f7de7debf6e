// Stand-in for the libffmpeg Android library (com.writingminds:FFmpegAndroid), whose bundled
// Android executables cannot run here: commands go to Debian's ffmpeg instead.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs each command through the machine's ffmpeg in a process, off the main thread, one at a
 * time. onStart, onProgress (each output line), onSuccess or onFailure (by exit code) and onFinish
 * are posted to the main thread.
 */
public class FFmpeg {
	private static FFmpeg instance;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean running;

	private FFmpeg() {
	}

	public static synchronized FFmpeg getInstance(Context context) {
		if (instance == null) {
			instance = new FFmpeg();
		}
		return instance;
	}

	public void execute(final String[] cmd, final ExecuteBinaryResponseHandler handler)
			throws FFmpegCommandAlreadyRunningException {
		if (running) {
			throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
		}
		running = true;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				handler.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				final StringBuilder output = new StringBuilder();
				int exitCode;
				try {
					List<String> command = new ArrayList<String>();
					command.add("ffmpeg");
					command.addAll(Arrays.asList(cmd));
					Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
					process.getOutputStream().close();
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
					String line;
					while ((line = reader.readLine()) != null) {
						output.append(line).append('\n');
						final String progress = line;
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								handler.onProgress(progress);
							}
						});
					}
					exitCode = process.waitFor();
				} catch (Exception e) {
					output.append(e);
					exitCode = -1;
				}
				final boolean success = exitCode == 0;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (success) {
							handler.onSuccess(output.toString());
						} else {
							handler.onFailure(output.toString());
						}
						running = false;
						handler.onFinish();
					}
				});
			}
		}).start();
	}
}
