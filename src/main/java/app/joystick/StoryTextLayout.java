/*
 * Lays out the walkthrough text as a vertical stack of DimmableTextViews on a tiled paper
 * background, built once in the constructor from the game state's listeners map. refresh() walks
 * the children, looks each one up again by the key kept in styleIndex, and copies that listener's
 * dimmed flag and this layout's expanded flag onto the row before calling updateAppearance. A row
 * whose key is no longer in the map keeps its old state.
 */
package app.joystick;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import adventure.command.GameResources;
import adventure.command.Listener;
import com.zendevel.theforgottennightmare.R;
import util.ButtonFactory;

/** 
 * 以纸张为背景，逐行列出各房间描述文本的布局。
 * 已变暗的房间文本以灰色显示。
 */
public final class StoryTextLayout extends LinearLayout
	{

	// 轻松访问游戏数据设置
	public final	GameResources	settings = GameResources.getInstance();
	
	// 存储当前列表是否处于“折叠”状态
	public boolean			expanded = false;

	/**
	 * Builds one text row per walkthrough listener whose textIndex is non-zero, in the order the
	 * listeners collection iterates. Each row's styleIndex stores the listener key so refresh() can
	 * find the listener again.
	 */
	public StoryTextLayout(Context context)
		{
		super(context);
		setWillNotDraw(false);
		setBackgroundResource(R.drawable.oldpapertilebackground);
		int fontSize = this.getResources().getInteger(R.integer.StoryTextFontSizeDefault);
		 Typeface font = settings.getTypeface(getContext());
		// The size comes from key 4, falling back to the resource default; that is the value the
		// options slider stores. Rows are sized only here, and refresh() never changes their size.
		float size = Math.round(ButtonFactory.getInt(getContext(), 4, fontSize));
		int paddingBottom = (int)getResources().getDimension(R.dimen.WalkthroughItemSpacing);
		// 移除所有的 view，以防我们添加了一些重复的 view
		this.removeAllViews();
		// 为每个带有描述文本的房间添加一行文本
		for (int c = 0; c < settings.loadGameData(getContext()).state.listeners.size(); c++)
			{
			int cKey = settings.loadGameData(getContext()).state.listeners.keyAt(c);
			Listener curRoom = settings.loadGameData(getContext()).state.listeners.get(cKey);
			// Listeners with textIndex 0 get no row, so child positions need not match listener
			// positions, which is why refresh() goes by styleIndex instead.
			if (curRoom.textIndex != 0)
				{
				// Only the first element returned by getParts is shown.
				String currentText = settings.loadGameData(getContext()).state.getParts(curRoom.textIndex)[0];
				DimmableTextView currentRoomText = new DimmableTextView(this.getContext());
				currentRoomText.styleIndex = cKey;
				currentRoomText.dimmed = curRoom.dimmed;
				currentRoomText.setText(currentText);
				currentRoomText.setBackgroundColor(Color.TRANSPARENT);
				currentRoomText.setTextColor(Color.BLACK);
				// 已变暗的房间文本显示为灰色
				if (currentRoomText.dimmed)
					currentRoomText.setTextColor(Color.GRAY);
				currentRoomText.setSingleLine(false);
				currentRoomText.setGravity(Gravity.START);
				currentRoomText.setEnabled(false);
				currentRoomText.setTypeface(font);
				currentRoomText.setTextSize(size);
				currentRoomText.setPadding(0, 0, 0, paddingBottom);
				this.addView(currentRoomText);
				}
			}
		}

	// 根据房间状态和折叠状态更新每一行文本
	public final void refresh()
		{
		// 找到需要更新的元素
		int elementCount = this.getChildCount();
		for (int i = 0; i < elementCount; i++)
			{
			View currentElement = this.getChildAt(i);
			if (currentElement instanceof DimmableTextView)
				{
				DimmableTextView roomText = (DimmableTextView) currentElement;
				// 根据房间索引获取房间控制对象
				Listener curRoom = settings.loadGameData(getContext()).state.listeners.get(roomText.styleIndex, null);
				if (curRoom != null)
					{
					// 更新是否变暗
					roomText.dimmed = curRoom.dimmed;
					roomText.updateAppearance();
					// 更新可见性
					roomText.hidden = expanded;
					roomText.updateAppearance();
				}
			}
		}
	}
}
