/*
 * Turns pinch gestures into zoom changes. The view is in ZOOM state from scale begin to scale end,
 * and each scale event rescales the image around the pinch focus. At the end, a scale left outside
 * the allowed range is animated back to the nearest limit.
 */
package app.joystick;

import android.view.ScaleGestureDetector;

public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	public final ZoomImageView zoomView;

	public ScaleListener(final ZoomImageView zoomView)
	{
		super();
		this.zoomView = zoomView;
	}

	@Override
	public final boolean onScale(ScaleGestureDetector detector)
	{
		ZoomImageView zoomViewTemp = zoomView;

		float scaleFactor = detector.getScaleFactor();

		float x = detector.getFocusX();
		float y = detector.getFocusY();
		boolean restrict = true;
		zoomViewTemp.scaleImage(scaleFactor, x, y, restrict);

		return true;
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector)
	{
		ZoomImageView zoomViewTemp = zoomView;
		ZoomImageView.setState(zoomViewTemp, TouchState.ZOOM);
		return true;
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector)
	{
		super.onScaleEnd(detector);
		ZoomImageView zoomViewTemp = zoomView;
		TouchState none = TouchState.NONE;
		ZoomImageView.setState(zoomViewTemp, none);
		float targetZoom = zoomViewTemp.normalizedScale;
		boolean doAnimate = false;

		// Example: with maxScale 3 and a pinch ending at 3.4, the view animates back to 3 around
		// its center. A scale already within range needs no animation.
		if (targetZoom > zoomViewTemp.maxScale)
		{
			targetZoom = zoomViewTemp.maxScale;
			doAnimate = true;

		}
		else if (targetZoom < zoomViewTemp.minScale)
		{
			targetZoom = zoomViewTemp.minScale;
			doAnimate = true;
		}

		if (doAnimate)
		{
			zoomViewTemp.postOnAnimation(
				new ZoomAnimation(zoomViewTemp,
					targetZoom, zoomViewTemp.viewWidth / 2,
					zoomViewTemp.viewHeight / 2, true));
		}
	}
}
