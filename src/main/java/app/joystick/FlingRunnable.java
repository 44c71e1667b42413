/*
 * Animates a fling of the zoomed image. The constructor marks the view as flinging and starts an
 * OverScroller fling from the matrix's current translation, bounded so the image edges stay inside
 * the view. Each run() applies one scroller step as a matrix translation and reposts itself until
 * movement stops.
 */
package app.joystick;

import android.graphics.Matrix;
import android.widget.OverScroller;

import scroll.ScrollerWrapper;

public final class FlingRunnable implements Runnable
{
	public final ZoomImageView zoomView;
	/**
	 * Set to null by run() once the fling has finished; the gesture and touch listeners test this
	 * before force-finishing a fling.
	 */
	public ScrollerWrapper scroller;
	/**
	 * Previous scroller position, so each frame translates only by the difference.
	 */
	public int lastX;
	public int lastY;

	public FlingRunnable(final ZoomImageView zoomView, int velocityX, int velocityY)
	{
		this.zoomView = zoomView;

		ZoomImageView.setState(zoomView, TouchState.FLING);

		scroller = new ScrollerWrapper(zoomView, zoomView.context);
		zoomView.matrix.getValues(zoomView.matrixValues);

		int startX = (int) zoomView.matrixValues[Matrix.MTRANS_X];
		int startY = (int) zoomView.matrixValues[Matrix.MTRANS_Y];

		int minX, maxX, minY, maxY;

		// Example: a view 1000 wide and an image 1500 wide give minX -500 and maxX 0, so the left
		// edge can travel from 0 to -500. An image no wider than the view is pinned at its start
		// X.
		if (ZoomImageView.getImageWidth(zoomView) > zoomView.viewWidth)
		{
			minX = zoomView.viewWidth - (int) ZoomImageView.getImageWidth(zoomView);
			maxX = 0;

		}
		else
		{
			minX = maxX = startX;
		}

		if (ZoomImageView.getImageHeight(zoomView) > zoomView.viewHeight)
		{
			minY = zoomView.viewHeight - (int) ZoomImageView.getImageHeight(zoomView);
			maxY = 0;

		}
		else
		{
			minY = maxY = startY;
		}

		OverScroller overScroller = scroller.overScroller;
		overScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);

		lastX = startX;
		lastY = startY;
	}

	@Override
	public final void run()
	{
		ZoomImageView zoomViewTemp = zoomView;
		OverScroller overScroller;
		overScroller = scroller.overScroller;

		if (overScroller.isFinished())
		{
			scroller = null;
			return;
		}

		// One step per frame, so the step that finishes the fling is still applied below.
		boolean moving = overScroller.computeScrollOffset();

		if (moving)
		{
			int newX, newY, deltaX, deltaY;

			OverScroller overScrollerTemp;
			overScrollerTemp = scroller
				.overScroller;
			newX = overScrollerTemp
				.getCurrX();
			overScrollerTemp = scroller
				.overScroller;

			newY = overScrollerTemp
				.getCurrY();

			deltaX = newX - lastX;
			deltaY = newY - lastY;
			lastX = newX;
			lastY = newY;
			zoomViewTemp.matrix.postTranslate(deltaX, deltaY);
			zoomViewTemp.fixTranslation();
			zoomViewTemp.setImageMatrix(zoomViewTemp.matrix);
			zoomViewTemp.postOnAnimation(this);
		}
	}
}
