/*
 * Routes every touch on the zoom view. Events feed the scale and gesture detectors first. They
 * then drive one-finger dragging of the image matrix while the view is idle, dragging or flinging.
 * Finally they are passed to any user touch listener. The view's state field links this listener
 * with the scale listener, the gesture listener and the fling runnable.
 */
package app.joystick;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import scroll.ScrollerWrapper;

public final class TouchListener implements View.OnTouchListener
{
	public final ZoomImageView zoomView;
	/**
	 * Position of the previous event in a drag. Each MOVE delta is measured from it, and it is
	 * then updated to the current point.
	 */
	public final PointF lastPoint;

	public TouchListener(final ZoomImageView zoomView)
	{
		super();
		PointF lastPoint;
		this.zoomView = zoomView;
		lastPoint = new PointF();
		this.lastPoint = lastPoint;
	}

	@Override
	public final boolean onTouch(final View v, MotionEvent event)
	{
		ZoomImageView zoomViewTemp = zoomView;

		// Disable touch events if the image has not loaded.
		Drawable drawable = zoomViewTemp.getDrawable();

		if (drawable == null)
		{
			TouchState none = TouchState.NONE;
			ZoomImageView.setState(zoomViewTemp, none);
			return false;
		}

		// The detectors run before the switch, so a pinch that sets ZOOM in onScaleBegin keeps
		// this event out of the drag handling below.
		zoomViewTemp.scaleDetector.onTouchEvent(event);
		zoomViewTemp.gestureDetector.onTouchEvent(event);
		float x = event.getX();
		float y = event.getY();
		PointF curr = new PointF(x, y);

		if (zoomViewTemp.state == TouchState.NONE ||
			zoomViewTemp.state == TouchState.DRAG ||
			zoomViewTemp.state == TouchState.FLING)
		{
			switch (event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				{
					PointF lastPoint = this.lastPoint;
					lastPoint.set(curr);
					FlingRunnable s = zoomViewTemp.fling;

					// A touch-down stops a running fling so the finger takes over from the
					// animation.
					if (s != null)
					{
						ScrollerWrapper scroller = s.scroller;

						if (scroller != null)
						{
							TouchState none = TouchState.NONE;
							ZoomImageView.setState(s.zoomView, none);
							OverScroller overScroller = scroller.overScroller;
							boolean force = true;

							overScroller.forceFinished(force);
						}
					}

					TouchState drag = TouchState.DRAG;
					ZoomImageView.setState(zoomViewTemp, drag);

					break;
				}
				case MotionEvent.ACTION_MOVE:
				{
					if (zoomViewTemp.state == TouchState.DRAG)
					{
						// Example: a last point of (100, 200) and a current point of (130, 180)
						// move the image by (30, -20), before any axis on which the image fits is
						// zeroed.
						float deltaX = curr.x - this.lastPoint.x;
						float deltaY = curr.y - this.lastPoint.y;

						// Only scroll along an axis on which the image is larger than the view.
						if (ZoomImageView.getImageWidth(zoomViewTemp) <= zoomViewTemp.viewWidth)
						{
							deltaX = 0;
						}

						if (ZoomImageView.getImageHeight(zoomViewTemp) <= zoomViewTemp.viewHeight)
						{
							deltaY = 0;
						}

						zoomViewTemp.matrix.postTranslate(deltaX, deltaY);

						zoomViewTemp.fixTranslation();
						this.lastPoint.set(curr.x, curr.y);
					}

					break;
				}
				case MotionEvent.ACTION_UP:
				{
					ZoomImageView.setState(zoomViewTemp, TouchState.NONE);
					break;
				}
				case MotionEvent.ACTION_POINTER_UP:
				{
					TouchState none = TouchState.NONE;
					ZoomImageView.setState(zoomViewTemp, none);
					break;
				}
			}
		}

		zoomViewTemp.setImageMatrix(zoomViewTemp.matrix);

		View.OnTouchListener onTouchListener = zoomViewTemp.userTouchListener;
		if (onTouchListener != null)
		{

			boolean onTouch = onTouchListener.onTouch(v, event);
		}

		// Returns true whenever an image is shown, so the view keeps receiving the rest of the
		// gesture. The user listener's own result does not change this.
		return true;
	}
}
