// Stand-in for the libffmpeg Android library (com.writingminds:FFmpegAndroid), whose bundled
// Android executables cannot run here: commands go to Debian's ffmpeg instead.
package com.github.hiteshsondhi88.libffmpeg;

/** The callbacks of one command, all called on the main thread; each does nothing until overridden. */
public class ExecuteBinaryResponseHandler {
	public void onStart() {
	}

	public void onProgress(String message) {
	}

	public void onSuccess(String message) {
	}

	public void onFailure(String message) {
	}

	public void onFinish() {
	}
}
