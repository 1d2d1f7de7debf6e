// Stand-in for the libffmpeg Android library (com.writingminds:FFmpegAndroid), whose bundled
// Android executables cannot run here: commands go to Debian's ffmpeg instead.
package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Thrown by FFmpeg.execute while an earlier command still runs. */
public class FFmpegCommandAlreadyRunningException extends Exception {
	public FFmpegCommandAlreadyRunningException(String message) {
		super(message);
	}
}
