/*
 * Turns font-size slider moves into a stored story text size, resizes the options panel's
 * description text at once, and sets panel.dirty so that togglePanel later asks its callback to
 * refresh.
 */
package app.joystick;

import android.widget.SeekBar;

import com.zendevel.theforgottennightmare.R;
import util.ButtonFactory;

/**
 * 侦听与字体大小相关的进度事件
 * 每次更改时滑块
 */
public final class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener
	{
	// 对面板的引用，用于访问基本功能
	public final OptionsPanel	panel;

	public FontSizeSeekListener(OptionsPanel parent)
		{
		panel = parent;
		}

	// 当用户在滑块上滚动时触发
	@Override
	public final void onProgressChanged(SeekBar slider, int progress, boolean fromUser)
		{
		// 获取最小字体大小
		int fontMinimum = panel.getResources().getInteger(R.integer.StoryTextFontMinimum);
		// 保存新的字体大小并更新说明文本
		int newFontSize = Math.round(slider.getProgress()+fontMinimum);
		// Progress counts up from the minimum, so with a minimum of 12 and progress 6 the value
		// stored under key 4 (the key OptionsPanel reads back) is 18.
		ButtonFactory.putInt(panel.getContext(), 4, newFontSize);
		panel.dirty = true;
		panel.descriptionText.setTextSize(newFontSize);

		// Drags by the user play the button-down sound; progress changes made in code play the
		// button-up sound.
		if (fromUser)
			panel.settings.playSound(panel.settings.soundButtonDown);
		else
			panel.settings.playSound(panel.settings.soundButtonUp);
		}

	@Override
	public final void onStartTrackingTouch(SeekBar settings)
		{
		// 需要 Override，但不使用此事件
		}

	@Override
	public final void onStopTrackingTouch(SeekBar settings)
		{
		// 需要Override，但不使用此事件
		}
	}
