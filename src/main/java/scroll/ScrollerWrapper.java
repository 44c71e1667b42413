package scroll;

import android.content.Context;
import android.widget.OverScroller;

import app.joystick.ZoomImageView;

/**
 * Holds the scroller that drives one fling of the zoom view.
 */
public final class ScrollerWrapper
{
	public final OverScroller overScroller;

	/**
	 * Only the context is used to build the scroller.
	 */
	public ScrollerWrapper(ZoomImageView zoomView, Context context)
	{
		// Each wrapper gets its own scroller, so a new wrapper starts a fling from rest.
		overScroller = new OverScroller(context);
	}
}
