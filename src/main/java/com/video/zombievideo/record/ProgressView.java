package com.video.zombievideo.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

/**
 * The recording bar under the title. While the state is START it grows over the 25 s maximum and
 * sends the handler message 2 with the elapsed ms in arg1; at the maximum it sends message 4
 * (recording stopped). Time recorded before a PAUSE is kept.
 */
public class ProgressView extends View {
	public enum State {
		START, PAUSE
	}

	private static final int MAX_TIME = 25000;
	private static final int TICK = 100;

	private final Handler handler;
	private final Handler timer = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint();
	private State currentState = State.PAUSE;
	private long recordedTime;
	private long startTime;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (currentState != State.START) {
				return;
			}
			long elapsed = getElapsedTime();
			invalidate();
			handler.obtainMessage(2, (int) Math.min(elapsed, MAX_TIME), 0).sendToTarget();
			if (elapsed >= MAX_TIME) {
				setCurrentState(State.PAUSE);
				handler.sendEmptyMessage(4);
			} else {
				timer.postDelayed(this, TICK);
			}
		}
	};

	public ProgressView(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		paint.setColor(Color.parseColor("#cf365d"));
	}

	public void setCurrentState(State state) {
		if (state == currentState) {
			return;
		}
		if (state == State.START) {
			startTime = SystemClock.uptimeMillis();
			currentState = state;
			timer.removeCallbacks(tick);
			timer.postDelayed(tick, TICK);
		} else {
			recordedTime = getElapsedTime();
			currentState = state;
			timer.removeCallbacks(tick);
		}
	}

	public long getElapsedTime() {
		if (currentState == State.START) {
			return recordedTime + SystemClock.uptimeMillis() - startTime;
		}
		return recordedTime;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = getWidth() * Math.min(getElapsedTime(), MAX_TIME) / (float) MAX_TIME;
		canvas.drawRect(0, 0, width, getHeight(), paint);
	}
}
