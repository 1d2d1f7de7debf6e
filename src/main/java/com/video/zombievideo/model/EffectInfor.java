/*
 * Holds one animation effect's timing settings and finds its icon and sound files under the
 * effect's folder, returning null when a local file is absent.
 */
package com.video.zombievideo.model;

import com.video.zombievideo.AppUtil;
import com.video.zombievideo.lib.Util;

public class EffectInfor {
	public int timeEachFrameShowAni;
	public int fps;
	public int numberFrame;
	public String pathSource;
	public int durationVideo;
	public String nameEffect = "";
	/**
	 * The sizeFolder argument is stored as numberFrame, and path becomes the folder that every
	 * icon and sound lookup builds on.
	 */
	public EffectInfor(String nameEffect ,String path ,int fps, int timeEachFrameShowAni, int sizeFolder, int durationVideo) {
		this.fps = fps;
		this.timeEachFrameShowAni = timeEachFrameShowAni;
		this.pathSource = path;
		this.numberFrame = sizeFolder;
		this.durationVideo = durationVideo;
		this.nameEffect = nameEffect;
	}
	/**
	 * Builds a server URL without checking that it exists, unlike getPathIcon.
	 */
	public String getPathIconOnline(){
		String pathIcon = AppUtil.getURL_SEVER_DATA_THEME()+"/"+pathSource+"/icon_theme.png";
		return pathIcon;
	}
	public String getPathIcon() {
		String pathIcon = pathSource+"/icon_theme.png";
		if(!Util.checkExitFile(pathIcon))
			pathIcon = null;
		return pathIcon;
	}
	/**
	 * Tries sound.wav first, then sound.mp3, and returns null when neither exists.
	 */
	public String getPathMusic() {
		String pathMusic = pathSource+"/sound.wav";
		if(!Util.checkExitFile(pathMusic))
		{
			pathMusic = pathSource+"/sound.mp3";
			if(!Util.checkExitFile(pathMusic))
			{
				pathMusic = null;
			}
			
		}
		return pathMusic;
	}
}
