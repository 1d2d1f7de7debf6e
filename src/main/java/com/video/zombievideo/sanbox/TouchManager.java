package com.video.zombievideo.sanbox;

import android.view.MotionEvent;

/**
 * Keeps the current and the previous position of up to maxPointers fingers, from the touch
 * events it is given. Lifting any finger starts the gesture afresh, so no jump follows it.
 */
public class TouchManager {
	private final int maxPointers;
	private final Vector2D[] points;
	private final Vector2D[] previousPoints;

	public TouchManager(int maxPointers) {
		this.maxPointers = maxPointers;
		points = new Vector2D[maxPointers];
		previousPoints = new Vector2D[maxPointers];
	}

	public void update(MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			for (int i = 0; i < maxPointers; i++) {
				points[i] = null;
				previousPoints[i] = null;
			}
			return;
		}
		for (int i = 0; i < maxPointers; i++) {
			if (i < event.getPointerCount()) {
				previousPoints[i] = points[i];
				points[i] = new Vector2D(event.getX(i), event.getY(i));
			} else {
				points[i] = null;
				previousPoints[i] = null;
			}
		}
	}

	public int getPressCount() {
		int count = 0;
		for (Vector2D point : points) {
			if (point != null) {
				count++;
			}
		}
		return count;
	}

	public Vector2D getPoint(int index) {
		return points[index] != null ? points[index] : new Vector2D();
	}

	/** The finger's previous position; its current one when it has just come down. */
	public Vector2D getPreviousPoint(int index) {
		return previousPoints[index] != null ? previousPoints[index] : getPoint(index);
	}

	public Vector2D moveDelta(int index) {
		return Vector2D.subtract(getPoint(index), getPreviousPoint(index));
	}

	public Vector2D getVector(int indexA, int indexB) {
		return Vector2D.subtract(getPoint(indexB), getPoint(indexA));
	}

	public Vector2D getPreviousVector(int indexA, int indexB) {
		return Vector2D.subtract(getPreviousPoint(indexB), getPreviousPoint(indexA));
	}
}
