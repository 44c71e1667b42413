/*
 * Makes a vertical ScrollView settle on the menu item whose scrollTop is nearest its scroll
 * position. Each scroll change re-arms a delayed lockRunnable unless a finger is down, and
 * lockRunnable then posts snapRunnable, which smooth-scrolls onto that item. While the view
 * scrolls, each change of nearest item vibrates, plays a tick, writes the item label into the
 * ControlsTextHandler's controls according to its mode, and announces the label.
 * setScrollViewItems swaps the list, keeps the selection by label if it still exists, and jumps to
 * it.
 */
package app.joystick;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ScrollView;

import adventure.command.GameResources;
import com.zendevel.theforgottennightmare.R;

import java.util.ArrayList;

/**
 * 会“锁定”到最接近的项目的 ScrollView。
 * 选中项目变化时会触发触感反馈、声音、
 * 更新监听器并通过无障碍服务朗读项目文本。
 * 触摸交互可以通过 touchEnabled 开关。
 */
public final class SnapScrollView extends ScrollView
	{
	// 可吸附的菜单项
	public ArrayList<MenuItemData>	items;
	public MenuItemData				closestItem;
	// 按下时的触摸位置
	public float						downX, downY;
	/**
	 * When false, a finger-down is refused, so the rest of that gesture does not come to this
	 * view, and touches are never intercepted from children.
	 */
	public Boolean					touchEnabled		= true;
	// 跟踪用户是否正在滚动
	public boolean					scrolling			= false;
	/**
	 * Set while the list is replaced in code, so the scroll that follows does not vibrate; cleared
	 * on the next finger-down.
	 */
	public boolean					ignoreScroll	= false;
	// 常规游戏数据
	public final GameResources					settings		= GameResources.getInstance();
	// 跟踪用户是否正在触摸
	public Boolean					touching			= false;
	// 当 ScrollView 空闲时延迟触发的 runnable
	public final ScrollRunnable		lockRunnable	= new ScrollRunnable(this, 0);
	// 由 lockRunnable 投递、吸附到最近项目的 runnable
	public final ScrollRunnable		snapRunnable	= new ScrollRunnable(this, 1);
	// 更新信息回调和字段可访问性监听器
	public ScrollListener			listener		= null;

	public SnapScrollView(Context context)
		{
		super(context);
		setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
		setSmoothScrollingEnabled(true);
		}

	// 取消之前排队的锁定操作并重新安排
	public final void scheduleLock()
		{
		// 取消之前排队的锁定操作
		removeCallbacks(lockRunnable);
		// 未触摸时重新排队
		if (!touching)
			postDelayed(lockRunnable, getResources().getInteger(R.integer.SCROLLVIEW_LOCK_ON_ITEM_DELAY));
		}

	// 通过无障碍服务朗读文本
	public final void announceItem(String announcedText)
		{
		AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
		// Sends nothing when accessibility is off, so announcements only go out while an
		// accessibility service is active.
		if ((am != null) && (am.isEnabled()))
			{
			AccessibilityEvent ae = AccessibilityEvent.obtain();
			ae.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
			ae.setClassName(SnapScrollView.class.getName());
			ae.setPackageName(getContext().getPackageName());
			ae.getText().add(announcedText);
			am.sendAccessibilityEvent(ae);
			}
		}

	// 找出滚动位置最接近当前滚动位置的项目
	public MenuItemData getClosestScrollViewItem()
		{
		// 如果没有 items 则返回 null
		if ((items == null) || (items.size() == 0))
			// 返回空
			return null;
		// 假设列表中的最后一项为默认值
		MenuItemData closest = items.get(items.size()-1);
		// 初始化到，下一次测试将捕获最小的值
		int lowestScore = Integer.MAX_VALUE;
		// 执行“最接近滚动位置的元素”检测
		for (MenuItemData md : items)
			{
			// 获取视图的绝对滚动位置
			int position = getScrollY();
			// 获取项目和视图之间的绝对距离
			int dist = md.scrollTop-position;
			// This takes the absolute distance. With items at 0, 100 and 200 and scrollY 130, the
			// distances are 130, 30 and 70, so the item at 100 wins.
			if (dist < 0)
				dist *= -1;
			// Strict less-than keeps the earlier item on a tie.
			if (dist < lowestScore)
				{
				closest = md;
				lowestScore = dist;
				}
			}
		return closest;
		}

	// 仅当启用触摸时才拦截触摸事件
	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev)
		{
		// With touch disabled this always returns false, so children keep their touches.
		return ((touchEnabled) && (super.onInterceptTouchEvent(ev)));
		}

	// 在滚动时检查项目的接近程度
	@Override
	public final void onScrollChanged(int l, int t, int oldl, int oldt)
		{
		// 填充布尔值就足够了，因为这是在滚动时调用的
		scrolling = true;
		// 使用新数据安排锁
		scheduleLock();
		// 如果还没有最接近的项目，或者最接近的项目已改变
		if ((closestItem == null) || (closestItem != getClosestScrollViewItem()))
			{
			closestItem = getClosestScrollViewItem();
			// 触发触感反馈，除非列表正在以程序方式更新
			if ((settings.canPlay) && (!ignoreScroll))
				{
				this.setHapticFeedbackEnabled(true);
				this.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
				}
			// 播放节拍音效
			settings.playSound(settings.soundTick);
			// 更新界面
			synchronized (this)
				{
				if ((listener != null) && (closestItem != null) && (closestItem.itemLabel != null))
					{
					// The listener must be a ControlsTextHandler here; any other ScrollListener
					// would make this cast throw.
					ControlsTextHandler scrollListener = (ControlsTextHandler) listener;
					// Modes 1, 2, 3 and 5 write verb, secondaryChoice, primaryChoice and
					// primaryChoice. Any other mode writes secondaryChoice.
					switch (scrollListener.mode)
						{
					case 1:
						scrollListener.controls.verb = closestItem.itemLabel;
						scrollListener.controls.updateCommandText();
						break;
					case 2:
						scrollListener.controls.secondaryChoice = closestItem.itemLabel;
						scrollListener.controls.updateCommandText();
						break;
					case 3:
						scrollListener.controls.primaryChoice = closestItem.itemLabel;
						scrollListener.controls.updateCommandText();
						break;
					case 5:
						scrollListener.controls.primaryChoice = closestItem.itemLabel;
						scrollListener.controls.updateCommandText();
						break;
					default:
						scrollListener.controls.secondaryChoice = closestItem.itemLabel;
						scrollListener.controls.updateCommandText();
						break;
						}
					// 通过无障碍服务朗读新选中的项目
					announceItem(closestItem.itemLabel);
					}
				}
			}
		// 仍在滚动？更新延迟锁
		if (scrolling)
			scheduleLock();
		// 更新滚动状态并重置
		scrolling = false;
		// 链接到超级类
		super.onScrollChanged(l, t, oldl, oldt);
		}

	// 监听触摸事件
	@Override
	public final boolean onTouchEvent(MotionEvent event)
		{
		// On release, touching is cleared before scheduleLock runs, because scheduleLock does not
		// queue the lock while touching is true.
		if (event.getAction() == MotionEvent.ACTION_UP)
			{
			// 用户松开手指
			touching = false;
			scrolling = false;
			int upDiffX = Math.abs((int) (downX)-(int) event.getX());
			int upDiffY = Math.abs((int) (downY)-(int) event.getY());
			// 位移很小时视为点击，把点中的位置滚动到中间
			if ((upDiffX < 10) && (upDiffY < 10))
				{
				// A tap moves the tapped point to the vertical middle: with height 600, a tap at y
				// 450 scrolls down by 150 and a tap at y 100 scrolls up by 200.
				int cutOff = this.getMeasuredHeight()/2;
				this.smoothScrollBy(0, (int)event.getY()-cutOff);
				}
			// 安排延迟锁定
			scheduleLock();
			// 这是一次点击
			super.performClick();
			}
		else if ((event.getAction() == MotionEvent.ACTION_DOWN) && (touchEnabled))
			{
			// Start position for the tap test on release.
			downX = event.getX();
			downY = event.getY();
			// 重置滚动请求
			ignoreScroll = false;
			// 重置触摸事件
			touching = true;
			// 如果正在滚动，则停止滚动
			if (scrolling)
				smoothScrollBy(0, 0);
			}
		// 看起来不错，link 和 done
		if (event.getAction() == MotionEvent.ACTION_DOWN)
			return (((touchEnabled)) && (super.onTouchEvent(event)));
		else
			return super.onTouchEvent(event);
		}

	// 处理点击并始终视为已消费
	@Override
	public final boolean performClick()
		{
		super.performClick();
		return true;
		}

	// 设置和更新滚动查看内容
	public void setScrollViewItems(ArrayList<MenuItemData> newItems)
		{
		// 忽略滚动事件，因为我们正在自愿更新
		ignoreScroll = true;
		items = newItems;
		// 如果当前选项不为空
		if (closestItem != null)
			{
			// 确保现在使用新的有效对象
			MenuItemData oldClosestItem = closestItem;
			// Cleared first, so no item from the old list stays selected.
			closestItem = null;
			// 将接近对象与新数据进行比较
			if (items != null)
				{
				// If several new items share the old label (case ignored), the last of them is
				// kept; with no match, the first item is chosen below.
				for (MenuItemData item : items)
					{
					if (item.itemLabel.equalsIgnoreCase(oldClosestItem.itemLabel))
						closestItem = item;
					}
				}
			}
		// 如果这还不是一个有效的选择，那么再试一次
		if ((closestItem == null) && (items != null) && (items.size() > 0))
			closestItem = items.get(0);
		// Scrolls to the selected item's scrollTop in the new list. An empty list leaves
		// closestItem null, and then nothing scrolls.
		if (closestItem != null)
			// 现在跳转到最接近的项目
			smoothScrollTo(0, closestItem.scrollTop);
		}

	}
