/*
 * Slides a view by setting translationY on each frame instead of filling the Transformation. It
 * writes the current value back into the owner's offset field, so a later slide can start where
 * this one stopped. Mode 0 moves an OptionsPanel from distance to -lastHeight, mode 1 moves it
 * from distance to 0, and any other mode moves the upper panel of a CompleteBottomControls.
 */
package app.joystick;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

import com.zendevel.theforgottennightmare.CompleteBottomControls;

/**
 * 简单的线性平移动画
 * 移动的对象取决于传递给构造函数的模式值
 */
public final class PanelAnimation extends Animation
	{
	public final int			mode;
	public final FrameLayout	target;
	public final float			distance;

	public PanelAnimation(FrameLayout targetView, float finalTranslationDistance, int animMode)
		{
		super();
		mode = animMode;
		target = targetView;
		distance = finalTranslationDistance;
		}

	/**
	 * 按插值时间做线性平移
	 * 模式 0 和 1 移动选项面板，其他模式移动底部控件
	 */
	@Override
	public final void applyTransformation(float interpolatedTime, Transformation t)
		{
		float currentTranslation;
		switch (mode)
			{
		case 0:
			OptionsPanel panel = (OptionsPanel) target;
			// With lastHeight 800 and distance 0, interpolatedTime 0.5 gives -(800-0.5*800) =
			// -400, and interpolatedTime 1 gives -800.
			currentTranslation = (panel.lastHeight-((1.0F-interpolatedTime)*(panel.lastHeight+distance)))*-1.0F;
			panel.offset = currentTranslation;
			panel.self.setTranslationY(currentTranslation); // self = outer FrameLayout
			break;
		case 1:
			panel = (OptionsPanel) target;
			currentTranslation = (1.0F-interpolatedTime)*distance;
			panel.offset = currentTranslation;
			panel.self.setTranslationY(currentTranslation);
			break;
		default:
			CompleteBottomControls btmControls = (CompleteBottomControls) target;
			// With the map toggle checked, the controls go from distance to slideDistance;
			// otherwise they go from distance to 0.
			if (btmControls.mapToggle.isChecked())
				btmControls.slideOffset = btmControls.slideDistance-((1.0F-interpolatedTime)*(btmControls.slideDistance-distance));
			else
				btmControls.slideOffset = ((1.0F-interpolatedTime)*distance);
			btmControls.upperPanel.setTranslationY(btmControls.slideOffset);
			}
		}
	}
