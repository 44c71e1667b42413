/*
 * Handles double-tap, fling, long-press and confirmed single-tap gestures for the zoom view,
 * turning them into zoom animations, fling runnables or click callbacks.
 */
package app.joystick;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.OverScroller;

import scroll.ScrollerWrapper;

public final class GestureListener extends GestureDetector.SimpleOnGestureListener
{
	public final ZoomImageView zoomView;

	public GestureListener(ZoomImageView zoomView)
	{
		super();
		this.zoomView = zoomView;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e)
	{
		boolean consumed = false;

		ZoomImageView zoomView = this.zoomView;
		if (zoomView.zoomEnabled)
		{
			if (zoomView.state == TouchState.NONE)
			{
				consumed = true;
				// Toggles the zoom: at exactly minScale it zooms to maxScale around the tap point,
				// and at any other scale it returns to minScale. It is only handled while the
				// state is NONE.
				zoomView.postOnAnimation(new ZoomAnimation(zoomView,
					(zoomView.normalizedScale == zoomView.minScale) ? zoomView.maxScale : zoomView.minScale, e.getX(), e.getY(), false));
			}
		}

		return consumed;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e)
	{
		return false;
	}

	@Override
	public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
		final float velocityY)
	{
		ZoomImageView zoomViewTemp = zoomView;
		FlingRunnable s = zoomViewTemp.fling;

		// Stops any running fling first, so the old runnable finds its scroller finished on its
		// next frame. A fling whose scroller was already cleared is skipped.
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

		FlingRunnable flingRunnable = this.zoomView.fling = new FlingRunnable(
			zoomViewTemp, (int) velocityX, (int) velocityY);
		zoomViewTemp.postOnAnimation(flingRunnable);
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public final void onLongPress(MotionEvent e)
	{
		boolean performLongClick = zoomView.performLongClick();
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e)
	{
		// Fires only after the detector has ruled out a second tap, so a double tap does not also
		// click.
		ZoomImageView zoomViewTemp = zoomView;
		boolean performClick = zoomViewTemp.performClick();
		return performClick;
	}
}
