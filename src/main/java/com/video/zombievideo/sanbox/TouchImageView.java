package com.video.zombievideo.sanbox;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.WindowManager;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
  private static float MIN_ZOOM = 1f;
  private static float MAX_ZOOM = 5f;

  private static int NONE = 0;
  private static int DRAG = 1;
  private static int ZOOM = 2;

  private int mode;

  private float scaleFactor = 1.f;
  private ScaleGestureDetector detector;

  private float startX = 0f;
  private float startY = 0f;

  private float translateX = 0f;
  private float translateY = 0f;

  private float previousTranslateX = 0f;
  private float previousTranslateY = 0f;

  private boolean dragged = false;
  
  private float displayWidth;
  private float displayHeight;

  public TouchImageView(Context context, AttributeSet attrs){
    super(context,attrs);
    // The display size sets how far the zoomed image may be panned.
    detector = new ScaleGestureDetector(getContext(),new ScaleListener());
    WindowManager wm = (WindowManager) context
	                      .getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    displayWidth = display.getWidth(); 
    displayHeight = display.getHeight();
  }

  @Override
  public boolean onTouchEvent (MotionEvent event){
    // Masking strips the pointer index, so a second finger shows up as ACTION_POINTER_DOWN or
    // ACTION_POINTER_UP.
    switch(event.getAction() & MotionEvent.ACTION_MASK){
      case MotionEvent.ACTION_DOWN:
        mode = DRAG;

        //We assign the current X and Y coordinate of the finger to startX and startY minus the previously translated
        //amount for each coordinates This works even when we are translating the first time because the initial
        //values for these two variables is zero.
        startX = event.getX() - previousTranslateX;
        startY = event.getY() - previousTranslateY;
        break;

      case MotionEvent.ACTION_MOVE:
        translateX = event.getX() - startX;
        translateY = event.getY() - startY;

        //We cannot use startX and startY directly because we have adjusted their values using the previous translation values.
        //This is why we need to add those values to startX and startY so that we can get the actual coordinates of the finger.
        double distance = Math.sqrt(Math.pow(event.getX() - (startX + previousTranslateX), 2) +
            Math.pow(event.getY() - (startY + previousTranslateY), 2));

        // This is the distance from the down point, so any movement at all sets dragged.
        if(distance > 0) {
          dragged = true;
        }

        break;

      case MotionEvent.ACTION_POINTER_DOWN:
        mode = ZOOM;
        break;

      case MotionEvent.ACTION_POINTER_UP:
        mode = DRAG;

        //A secondary finger went up, so let's save the value of translateX and translateY into previousTranslateX and 
        //previousTranslateY
        previousTranslateX = translateX;
        previousTranslateY = translateY;
        break;

      case MotionEvent.ACTION_UP:
        mode = NONE;
        dragged = false;

        //All fingers went up, so let's save the value of translateX and translateY into previousTranslateX and 
        //previousTranslateY
        previousTranslateX = translateX;
        previousTranslateY = translateY;
        break;
    }

    // The scale detector sees every event, including those that only changed the mode above.
    detector.onTouchEvent(event);

    //We redraw the canvas only in the following cases:
    //
    // o The mode is ZOOM
    //        OR
    // o The mode is DRAG and the scale factor is not equal to 1 (meaning we have zoomed) and dragged is set to true
    //    (meaning the finger has actually moved)
    if ((mode == DRAG && scaleFactor != 1f && dragged) || mode == ZOOM){
      invalidate();
    }
    return true;
  }

  @Override
  public void onDraw(Canvas canvas) {
    // The zoom and pan are set on the canvas first, so the image below is drawn with them.
    canvas.save();
    canvas.scale(scaleFactor,scaleFactor, detector.getFocusX(), detector.getFocusY());

    //Keep the translation within the left and right bounds of the display.
    if((translateX * -1) < 0) {
      translateX = 0;
    }

    else if((translateX  * -1) > ( scaleFactor - 1) * displayWidth) {
      translateX = (1 - scaleFactor) * displayWidth;
    }

    //The same for the top and bottom bounds, using the height of the display.
    if((translateY  * -1) < 0){
      translateY = 0;
    }

    else if((translateY  * -1) > ( scaleFactor - 1) * displayHeight) {
      translateY = (1 - scaleFactor) * displayHeight;
    }

    //We need to divide by the scale factor here, otherwise we end up with excessive panning based on our zoom level
    //because the translation amount also gets scaled according to how much we've zoomed into the canvas.
    canvas.translate(translateX / scaleFactor , translateY / scaleFactor);
    super.onDraw(canvas);
    canvas.restore();
  }

  private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener{
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
      // The factor compounds across scale events, then is clamped to MIN_ZOOM..MAX_ZOOM (1 to 5).
      scaleFactor *= detector.getScaleFactor();

      //Don't let the object get too small or too large.
      scaleFactor = Math.max(MIN_ZOOM, Math.min(scaleFactor, MAX_ZOOM));
      return true;
    }
  }
}
