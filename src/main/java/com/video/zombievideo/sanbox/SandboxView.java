package com.video.zombievideo.sanbox;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.video.zombievideo.MenuActivity;
import com.video.zombievideo.lib.Util;

public class SandboxView extends ImageView implements View.OnTouchListener {

	public static final int REQUEST_CODE_GALLERY1 = 1;

	public static final int REQUEST_CODE_GALLERY2 = 290;

	static FrameLayout layoutMove;

	Paint mShadow;

	public Matrix transform = new Matrix();
	private Uri streamBitmap;

	/**
	 * Turns a view touch into bitmap coordinates by undoing the matrix translation and then
	 * dividing by its scale entries. The result is made non-negative.
	 */
	void calculaCoordenadasImagen(final MotionEvent e) {
		final float[] m = new float[9];
		this.transform.getValues(m);
		final float transX = m[Matrix.MTRANS_X] * -1;
		final float transY = m[Matrix.MTRANS_Y] * -1;
		final float scaleX = m[Matrix.MSCALE_X];
		final float scaleY = m[Matrix.MSCALE_Y];
		this.lastTouchX = (int) ((e.getX() + transX) / scaleX);
		this.lastTouchY = (int) ((e.getY() + transY) / scaleY);
		this.lastTouchX = Math.abs(this.lastTouchX);
		this.lastTouchY = Math.abs(this.lastTouchY);
	}

	private TouchManager touchManager = new TouchManager(2);
	public Vector2D position = new Vector2D();
	private float scale = 1.0f;
	private float angle = 0.0f;
	private boolean isInitialized = false;
	private int width = 0; // ancho original de bmp
	private int height = 0; // alto original de bmp
	private Vector2D vca = null; // vector touch-primer dedo
	private Vector2D vcb = null; // vector touch-segundo dedo * the second
														// point vector (if pressCount == 2)
	private Vector2D vpa = null; // previousPoint, se mueve con vca
	private Vector2D vpb = null; // previousPoint, se mueve con vcb
	int lastTouchX, lastTouchY; // coordenadas del toque en la imagen

	public float scaleBasic = 1f; // escala original de bmp para ajustar de
																// acuerdo al espacio

	FrameLayout.LayoutParams paMove = new FrameLayout.LayoutParams(20, 20);

	float[] values = new float[9];

	TextView text;

	public boolean flag_move = false;
	private Bitmap bitmap;

	/**
	 * Scale is set so the bitmap width fills the screen width. Example: a 540 px bitmap on a 1080
	 * px screen gets scale 2. A null bitmap leaves width and height at 0.
	 */
	public SandboxView(final Activity context, Bitmap bmp) {
		super(context);
		this.context = context;
		if (bmp != null) {
			bitmap = bmp;
			// scaleFirst makes this fit-to-width scaling happen only once per view.
			if (scaleFirst == false) {
				scale = (float) MenuActivity.widthScreen / (float) bmp.getWidth();
				this.scaleBasic = (float) MenuActivity.widthScreen / (float) bmp.getWidth();
				scaleFirst = true;
			}

			if (bitmap != null) {
				this.width = bmp.getWidth();
				this.height = bmp.getHeight();
			}

		}
		this.setOnTouchListener(this);
		paint = new Paint();
		flagUpdate = true;
	}

	Activity context;

	/**
	 * The view must not be drawn after this call, because onDraw uses transform and position
	 * without null checks.
	 */
	public void destroy() {
		Util.recyleBitmap(this.bitmap);
		this.streamBitmap = null;
		this.transform = null;
		this.touchManager = null;
		this.position = null;
		this.mShadow = null;
		this.paint = null;
	}

	public void setStreamBitmap(final Uri stream) {
		this.streamBitmap = stream;
	}

	public Uri getStream() {
		return this.streamBitmap;
	}

	public Bitmap getBitmap() {
		return this.bitmap;
	}

	public void updateBitmap(final Bitmap bmp) {
		// flagUpdate is false from ACTION_DOWN until ACTION_UP, so the bitmap is never swapped
		// during a gesture.
		if (flagUpdate) {
			if (bmp != null) {
				this.bitmap = bmp;
				this.width = bmp.getWidth();
				this.height = bmp.getHeight();
				if (scaleFirst == false) {
					scale = (float) MenuActivity.widthScreen / (float) bmp.getWidth();
					this.scaleBasic = (float) MenuActivity.widthScreen / (float) bmp.getWidth();
					scaleFirst = true;
					// Clearing isInitialized makes the next draw recentre the position for the new
					// size.
					this.isInitialized = false;
				}

			}
		}
		this.invalidate();
	}

	private Bitmap addWhiteBorder(final Bitmap bmp, final int borderSize) {
		return bmp;
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		if (!this.isInitialized) {

			final int w = this.width;
			final int h = this.height;
			// The first draw puts the bitmap centre at its scaled half-size, which puts its
			// top-left at the view origin. Example: 540x960 at scale 2 gives position (540, 960).
			this.position.set(((this.scale * w) / 2.0f), ((this.scale * h) / 2.0f));
			this.isInitialized = true;
		}
		this.transform.reset();
		// Order matters. Centring first makes the rotation and scale pivot on the bitmap centre,
		// and the last translate puts that centre at position.
		this.transform.postTranslate((-this.width) / 2.0f, (-this.height) / 2.0f);
		// resto el angulo incremental de vca y vcb al angulo actual
		this.transform.postRotate(getDegreesFromRadians(this.angle), 0.0f, 0.0f);
		this.transform.postScale(this.scale, this.scale);
		this.transform.postTranslate(this.position.getX(), this.position.getY());
		// Drawing a recycled bitmap throws, so it is skipped.
		if ((this.bitmap != null) && (this.bitmap.isRecycled() == false)) {
			canvas.drawBitmap(this.bitmap, this.transform, this.paint);
		}

	};

	@Override
	public Matrix getMatrix() {
		// Callers get the bitmap's drawing transform here, not the matrix of the View itself.
		return this.transform;
	}

	public float getScale() {
		return this.scale;
	}

	private static float getDegreesFromRadians(final float angle) {
		return (float) ((angle * 180.0) / Math.PI);
	}

	@Override
	public float getRotation() {
		final float[] values = new float[9];
		this.transform.getValues(values);

		// Both entries carry the same scale factor, so it cancels in atan2, and only the rotation
		// is rounded to whole degrees.
		return Math.round(Math.toDegrees(Math.atan2(values[1], values[0])));
	}

	Paint paint;
	boolean scaleFirst;

	public boolean flagUpdate;

	@Override
	public boolean onTouch(final View v, final MotionEvent event) {

		// The point vectors are only valid for the event being handled.
		this.vca = null;
		this.vcb = null;
		this.vpa = null;
		this.vpb = null;

		try {
			this.touchManager.update(event);
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				this.flag_move = true;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				this.flagUpdate = false;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				this.flag_move = false;
				this.flagUpdate = true;
			}
			if (this.touchManager.getPressCount() == 1) {
				// recupero los vectores (for touch points) del touch actual
				// con respecto al padre(ImageView) y del touch anterior
				this.vca = this.touchManager.getPoint(0); // vector touch-primer
				// dedo
				this.vpa = this.touchManager.getPreviousPoint(0);

				// traslado la posicion segun el desplazamiento del dedo
				this.position.add(this.touchManager.moveDelta(0));
			} else if (this.touchManager.getPressCount() == 2) {
				this.vca = this.touchManager.getPoint(0); // vector touch-primer
				// dedo
				this.vpa = this.touchManager.getPreviousPoint(0);

				this.vcb = this.touchManager.getPoint(1); // vector touch-segundo
				// dedo
				this.vpb = this.touchManager.getPreviousPoint(1);

				// calculo vectores entre los dos dedos, actual y anterior
				final Vector2D current = this.touchManager.getVector(0, 1);
				final Vector2D previous = this.touchManager.getPreviousVector(0, 1);

				// recupero la longitud de los vectores
				final float currentDistance = current.getLength();
				final float previousDistance = previous.getLength();

				// ajusto la scala de la imagen de acuerdo al cambio en la
				// longitud de los vectores
				// del touch actual-al anterior
				if (previousDistance != 0.0f) {
					this.scale *= currentDistance / previousDistance;
				}
				
				this.flag_move = true;

				// get the angle difference between the two vectors
				this.angle -= Vector2D.getSignedAngleBetween(current, previous);
			}
			this.invalidate();
		} catch (final Throwable e) {
		}
		// Always returning true keeps the view receiving the rest of the gesture after
		// ACTION_DOWN. Any error in the handler is ignored.
		return true;
	}

}
