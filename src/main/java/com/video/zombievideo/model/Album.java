package com.video.zombievideo.model;

/** One album of the picker: its name and the path of its newest image, shown as its cover. */
public class Album {
	public String name;
	public String cover;

	public Album(String name, String cover) {
		this.name = name;
		this.cover = cover;
	}
}
