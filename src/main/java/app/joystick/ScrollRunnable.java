/*
 * Serves as both of SnapScrollView's queued jobs. Mode 0, posted once scrolling goes quiet,
 * replaces any pending snap with a fresh one. Any other mode smooth-scrolls to the nearest item
 * and passes its label to the listener under the view's lock.
 */
package app.joystick;

public final class ScrollRunnable implements Runnable
	{
	// 0：重新投递吸附任务；其他值：吸附到最近的项目
	public final int					mode;
	// 所属的滚动视图
	public final SnapScrollView	view;

	public ScrollRunnable(SnapScrollView myView, int action)
		{
		mode = action;
		view = myView;
		}

	@Override
	public final void run()
		{
		switch (mode)
			{
		case 0:
			// 取消已排队的吸附任务并立即重新投递
			view.removeCallbacks(view.snapRunnable);
			view.post(view.snapRunnable);
			break;
		default:
			view.closestItem = view.getClosestScrollViewItem();
			if (view.closestItem != null)
				view.smoothScrollTo(0, view.closestItem.scrollTop);
			synchronized (view)
				{
				if ((view.listener != null) && (view.closestItem != null) && (view.closestItem.itemLabel != null))
					view.listener.applyText(view.closestItem.itemLabel);
				}
			}
		}
	}
