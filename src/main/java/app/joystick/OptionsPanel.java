/*
 * Builds the game's sliding options sheet. It reads stored preferences through ButtonFactory,
 * shows them on four toggles and a font-size slider, and places those rows by hand above a
 * scrolling game description. The toggles report to SettingsCheckListener with indices 0 to 3. The
 * slider reports to FontSizeSeekListener, which resizes the description and sets dirty. onLayout
 * stacks the rows, gives the rest of the space to the description and records lastHeight.
 * togglePanel then starts a mode 0 PanelAnimation from offset, first calling the callback's
 * refreshFontSize if dirty is set, and that animation writes offset back on every frame.
 */
package app.joystick;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import adventure.command.GameResources;
import adventure.command.MessageKey;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import com.zendevel.theforgottennightmare.R;
import util.ButtonFactory;

/**
 * OptionsPanel 是游戏的选项面板，包含专家模式、
 * 字体样式、振动反馈、音频反馈和字体大小设置，
 * 以及游戏说明文本。
 */
public final class OptionsPanel extends FrameLayout
	{
	public final OptionsPanel			self				= this;

	public final GameResources			settings			= GameResources.getInstance();
	public final TextView	descriptionText;
	public final AppCompatTextView	vibrationLabel;
	public final ToggleButton	vibrationToggle;
	public final AppCompatTextView	audioLabel;
	public final ToggleButton	audioToggle;
	public final AppCompatTextView	fontSizeLabel;
	public final AppCompatSeekBar fontSizeSlider;
	public final AppCompatTextView	fontStyleLabel;
	public final ToggleButton	fontStyleToggle;
	public final AppCompatTextView	expertLabel;
	public final ToggleButton	expertToggle;
	public final View		backgroundView;
	public final ScrollView	descriptionScroll;
	/**
	 * Current translationY of the panel. PanelAnimation writes it on every frame, and togglePanel
	 * uses it as the start of the next slide.
	 */
	public float				offset;
	/**
	 * Panel height minus DrawerShadowHeight, set in onLayout and 0 until the first layout. It is
	 * how far a mode 0 slide moves the panel up.
	 */
	public int				lastHeight;
	public boolean			dirty				= false;		// Have the settings changed so the owner needs to refresh?
	public TopControlsTextUpdater		callback;		// Upward callback so the owner can be notified of changes

	public OptionsPanel(Context context)
		{
		super(context);
		// Load Expert Mode Setting
		boolean expertSetting = ButtonFactory.getBoolean(getContext(), 13, true);
		// Expert mode goes into the shared game data before the toggle reads it back below.
		settings.loadGameData(getContext()).syncLock.expertMode = expertSetting;
		// These font-size resources bound the slider: its progress runs from 0 to maximum minus
		// minimum and counts up from the minimum.
		int fontMinimum = getResources().getInteger(R.integer.StoryTextFontMinimum);
		int fontMaximum = getResources().getInteger(R.integer.StoryTextFontMaximum);
		int fontSizeDefault = getResources().getInteger(R.integer.StoryTextFontSizeDefault);
		
		// Background
		BitmapDrawable bgDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.full_bittile_black));
		bgDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		this.setBackground(bgDrawable);
		this.setClickable(true); // Consume all other click events
		this.setFocusable(true); // not only stop mouse, stop focus too
		
		setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.OptionsBackgroundDescription));
		
		// Expert Mode Setting
		expertLabel = ButtonFactory.createTextView(getContext(), settings.loadGameData(getContext()).state.getMessage(MessageKey.OptionsExpertMode), true);
		expertLabel.setGravity(Gravity.CENTER_VERTICAL);
		expertLabel.setTextColor(Color.WHITE);
		// Expert mode toggle
		expertToggle = ButtonFactory.createToggleButton(getContext(), R.drawable.full_buttonunpressed, R.drawable.full_buttonpressed);
		// The stored state is applied before the listener is attached, so building the panel never
		// fires SettingsCheckListener. The same order holds for each toggle and for the slider.
		expertToggle.setChecked(settings.loadGameData(getContext()).syncLock.expertMode);
		expertToggle.setOnCheckedChangeListener(new SettingsCheckListener(this, 0));
		// Set description
		expertToggle.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.ExpertButtonDescription));
		
		// Font Size Setting
		fontSizeLabel = ButtonFactory.createTextView(getContext(), settings.loadGameData(getContext()).state.getMessage(MessageKey.OptionFontSizeText), true);
		fontSizeLabel.setTextColor(Color.WHITE);
		fontSizeLabel.setGravity(Gravity.CENTER_VERTICAL);
		fontSizeSlider = new AppCompatSeekBar(getContext(), null);
		int existingFontSize = ButtonFactory.getInt(getContext(), 4, fontSizeDefault);
		fontSizeSlider.setMax(fontMaximum-fontMinimum);
		// A stored size below the minimum gives progress 0. With minimum 10, maximum 30 and a
		// stored 18, the slider max is 20 and the progress is 8. A stored value above the maximum
		// is clamped by SeekBar to its max.
		fontSizeSlider.setProgress((Math.max(0, existingFontSize-fontMinimum)));
		// Uses the same dimension as the row height in onLayout, so the bulb thumb is a square as
		// tall as a row.
		int halfTextHeight = (int) getResources().getDimension(R.dimen.MapVisibilitySwitchHeight);
		BitmapDrawable seekThumb = new BitmapDrawable(getResources(), ButtonFactory.decodeScaledBitmap(getResources(), R.drawable.full_bulbon, halfTextHeight, halfTextHeight));
		fontSizeSlider.setThumb(seekThumb);
		fontSizeSlider.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.FontSizeSliderDescription));
		fontSizeSlider.setOnSeekBarChangeListener(new FontSizeSeekListener(this));
		
		// Font Style Setting
		fontStyleLabel = ButtonFactory.createTextView(getContext(), settings.loadGameData(getContext()).state.getMessage(MessageKey.OptionFontStyle), true);
		fontStyleLabel.setTextColor(Color.WHITE);
		fontStyleLabel.setGravity(Gravity.CENTER_VERTICAL);
		fontStyleToggle = ButtonFactory.createToggleButton(getContext(), R.drawable.full_buttonunpressed, R.drawable.full_buttonpressed);
		fontStyleToggle.setChecked(ButtonFactory.getBoolean(getContext(), 5, true));
		fontStyleToggle.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.FontStyleButtonDescription));
		fontStyleToggle.setOnCheckedChangeListener(new SettingsCheckListener(this, 1));
		
		// Vibration Feedback
		vibrationLabel = ButtonFactory.createTextView(getContext(), "Vibration Feedback", true);
		vibrationLabel.setTextColor(Color.WHITE);
		vibrationLabel.setGravity(Gravity.CENTER_VERTICAL);
		vibrationToggle = ButtonFactory.createToggleButton(getContext(), R.drawable.full_buttonunpressed, R.drawable.full_buttonpressed);
		vibrationToggle.setChecked(ButtonFactory.getBoolean(getContext(), 6, true));
		// Copies the stored vibration choice into GameResources.canPlay, which SnapScrollView
		// checks before haptic feedback, so the setting takes effect before the toggle is ever
		// touched.
		settings.canPlay = ButtonFactory.getBoolean(getContext(), 6, true);
		vibrationToggle.setContentDescription("Enable Vibration Feedback");
		vibrationToggle.setOnCheckedChangeListener(new SettingsCheckListener(this, 2));
		
		// Audio Feedback
		audioLabel = ButtonFactory.createTextView(getContext(), "Audio Feedback", true);
		audioLabel.setTextColor(Color.WHITE);
		audioLabel.setGravity(Gravity.CENTER_VERTICAL);
		audioToggle = ButtonFactory.createToggleButton(getContext(), R.drawable.full_buttonunpressed, R.drawable.full_buttonpressed);
		audioToggle.setChecked(ButtonFactory.getBoolean(getContext(), 7, true));
		// Likewise copies the stored audio choice into soundsEnabled at construction.
		settings.soundsEnabled = ButtonFactory.getBoolean(getContext(), 7, true);
		audioToggle.setContentDescription("Enable Audio Feedback");
		audioToggle.setOnCheckedChangeListener(new SettingsCheckListener(this, 3));
		
		// Main Description
		String description = settings.loadGameData(getContext()).state.getMessage(MessageKey.MainGameDescription);
		descriptionScroll = new ScrollView(getContext());
		descriptionText = new TextView(getContext());
		descriptionText.setText(description);
		descriptionText.setBackgroundColor(Color.BLACK);
		descriptionText.setTextColor(Color.WHITE);
		descriptionText.setMaxLines(100);
		// Reads the same key-4 size that FontSizeSeekListener writes, so reopening the panel shows
		// the last chosen size.
		float size = Math.round(ButtonFactory.getInt(getContext(), 4, fontSizeDefault));
		descriptionText.setTypeface(settings.getTypeface(getContext()));
		descriptionText.setTextSize(size);
		descriptionText.setPadding(10, 10, 10, 10);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		descriptionText.setLayoutParams(lp);
		
		// Add the views
		descriptionScroll.addView(descriptionText);
		this.addView(descriptionScroll);
		this.addView(expertLabel);
		this.addView(expertToggle);
		this.addView(fontSizeLabel);
		this.addView(fontSizeSlider);
		this.addView(vibrationLabel);
		this.addView(vibrationToggle);
		this.addView(audioLabel);
		this.addView(audioToggle);
		this.addView(fontStyleLabel);
		this.addView(fontStyleToggle);
		// FrameLayout draws children in the order they were added, so this overlay, added last, is
		// drawn over the description and every row.
		backgroundView = new View(getContext());
		backgroundView.setBackgroundResource(R.drawable.full_drawershadow);
		this.addView(backgroundView);
		}

	public final void togglePanel()
		{
		// Skips only when offset equals lastHeight and lastHeight is non-zero. Before the first
		// layout lastHeight is 0, so a call at that point always proceeds.
		if ((lastHeight != offset) || (lastHeight == 0))
			{
			settings.playSound(settings.soundDrawerClose);

			// The callback is read and called while holding the panel's monitor, and a null
			// callback just skips the notice.
			if (dirty)
				{
				// Notify the callback that the settings on this panel have changed.
				synchronized(this) {
					if (callback != null) callback.refreshFontSize();
					}
				}
			// Create translation
			Animation animation = new PanelAnimation(this, offset, 0);
	        animation.setDuration(getResources().getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY));
	        animation.setInterpolator(new AccelerateDecelerateInterpolator());
	        // Cancels any slide still running, so two animations do not both write offset and
	        // translationY.
	        self.clearAnimation();
	        self.startAnimation(animation);
			}
		}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom)
		{
		// Get padding values from resources
		int	cellHalfHeight = (int) getResources().getDimension(R.dimen.MenuOptionUIVerticalMargin);
		int dropShadowHeight = (int) getResources().getDimension(R.dimen.DrawerShadowHeight);
		int	cellHalfWidth = (int) getResources().getDimension(R.dimen.MenuOptionUIHorizontalMargin);
		int	cellWidth = (int) getResources().getDimension(R.dimen.MapVisibilitySwitchWidth);
		int cellHeight = (int) getResources().getDimension(R.dimen.MapVisibilitySwitchHeight);
		
		// Splits the font-size row: the label runs from cellHalfWidth to the middle, and the
		// slider from the middle to one margin short of the right edge.
		int xMid = right/2;

		// Expert Mode Button Layout
		expertLabel.measure(
				MeasureSpec.makeMeasureSpec(right-(cellHalfWidth*2)-cellWidth-cellHalfWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		// Each label ends cellHalfWidth before its toggle. With right 720, a margin of 20 and a
		// toggle width of 120, the label spans 20-560 (the measured 540) and the toggle spans
		// 580-700.
		expertLabel.layout(
				cellHalfWidth, 
				((cellHalfHeight)), 
				right-(cellHalfWidth*2)-cellWidth, 
				((cellHalfHeight)+cellHeight));
		expertToggle.layout(
				right-cellHalfWidth-cellWidth, 
				((cellHalfHeight)), 
				right-cellHalfWidth, 
				((cellHalfHeight)+cellHeight));

		// Style Button Layout
		fontStyleLabel.measure(
				MeasureSpec.makeMeasureSpec(right-(cellHalfWidth*2)-cellWidth-cellHalfWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		// Font style sits in row 2, above vibration and audio, even though its views were added
		// after them; position comes only from these coordinates, not from add order.
		fontStyleLabel.layout(
				cellHalfWidth, 
				((cellHalfHeight)*2+cellHeight), 
				right-(cellHalfWidth*2)-cellWidth, 
				((cellHalfHeight)*2+cellHeight*2));
		fontStyleToggle.layout(
				right-cellHalfWidth-cellWidth, 
				((cellHalfHeight)*2+cellHeight), 
				right-cellHalfWidth, 
				((cellHalfHeight)*2+cellHeight*2));

		// Vibration Button Layout
		vibrationLabel.measure(
				MeasureSpec.makeMeasureSpec(right-(cellHalfWidth*2)-cellWidth-cellHalfWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		vibrationLabel.layout(
				cellHalfWidth, 
				((cellHalfHeight)*3+cellHeight*2), 
				right-(cellHalfWidth*2)-cellWidth, 
				((cellHalfHeight)*3+cellHeight*3));
		vibrationToggle.layout(
				right-cellHalfWidth-cellWidth, 
				((cellHalfHeight)*3+cellHeight*2), 
				right-cellHalfWidth, 
				((cellHalfHeight)*3+cellHeight*3));
		
		// Audio Button Layout
		audioLabel.measure(
				MeasureSpec.makeMeasureSpec(right-(cellHalfWidth*2)-cellWidth-cellHalfWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		audioLabel.layout(
				cellHalfWidth, 
				((cellHalfHeight)*4+cellHeight*3), 
				right-(cellHalfWidth*2)-cellWidth, 
				((cellHalfHeight)*4+cellHeight*4));
		audioToggle.layout(
				right-cellHalfWidth-cellWidth, 
				((cellHalfHeight)*4+cellHeight*3), 
				right-cellHalfWidth, 
				((cellHalfHeight)*4+cellHeight*4));

		// Font Label
		fontSizeLabel.measure(
				MeasureSpec.makeMeasureSpec(xMid-cellHalfWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
		fontSizeLabel.layout(
				cellHalfWidth, 
				((cellHalfHeight)*5+cellHeight*4), 
				xMid, 
				((cellHalfHeight)*5+cellHeight*5));

		// Font Button Layout
		fontSizeSlider.layout(
				xMid, 
				((cellHalfHeight)*5+cellHeight*4), 
				right-cellHalfWidth, 
				((cellHalfHeight)*5+cellHeight*5));

		// Description Layout
		descriptionScroll.measure(
				MeasureSpec.makeMeasureSpec(right-(left+cellHalfWidth)-(left+cellHalfWidth), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec((bottom-cellHalfWidth)-((cellHalfHeight)*6+cellHeight*5), MeasureSpec.EXACTLY));
		// The description fills from one vertical gap below the slider row down to cellHalfWidth
		// above the bottom, so the horizontal margin also serves as its bottom margin.
		descriptionScroll.layout(
				left+cellHalfWidth, 
				((cellHalfHeight)*6+cellHeight*5), 
				right-(left+cellHalfWidth), 
				(bottom-cellHalfWidth));

		// Background overlay
		backgroundView.layout(left, 0, right, bottom);
		// Recomputed on every layout, so a size change updates the distance of the next slide; top
		// is subtracted because bottom is in parent coordinates.
		this.lastHeight = bottom-top-dropShadowHeight;
		// Update screen
		this.requestLayout();
		}
	}
