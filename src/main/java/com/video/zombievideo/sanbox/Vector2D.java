package com.video.zombievideo.sanbox;

/** A point or a displacement on the screen (y grows downward). */
public class Vector2D {
	private float x;
	private float y;

	public Vector2D() {
	}

	public Vector2D(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public Vector2D set(float x, float y) {
		this.x = x;
		this.y = y;
		return this;
	}

	/** Adds other to this vector and returns this one. */
	public Vector2D add(Vector2D other) {
		x += other.x;
		y += other.y;
		return this;
	}

	public float getLength() {
		return (float) Math.sqrt(x * x + y * y);
	}

	/** The vector from a to b, as a new one. */
	public static Vector2D subtract(Vector2D b, Vector2D a) {
		return new Vector2D(b.x - a.x, b.y - a.y);
	}

	/**
	 * How far b's direction lies from a's, in radians within (-PI, PI]: positive when a is turned
	 * back toward b, so subtracting it from an angle follows a's turn.
	 */
	public static float getSignedAngleBetween(Vector2D a, Vector2D b) {
		double angle = Math.atan2(b.y, b.x) - Math.atan2(a.y, a.x);
		if (angle > Math.PI) {
			angle -= 2 * Math.PI;
		} else if (angle <= -Math.PI) {
			angle += 2 * Math.PI;
		}
		return (float) angle;
	}
}
