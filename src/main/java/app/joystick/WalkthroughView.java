/*
 * Builds a sliding walkthrough drawer: two filter buttons over a scrollable item list with a
 * scrim, framed by two borders, all positioned by hand in onLayout. The drawer's vertical
 * translation lives in coverOffset. open slides it to zero and applyCover slides it to
 * visibleBottom, the parked position derived from layout, both through MenuSlideAnimation.
 * pendingCollapse links the two so the close sound only plays after an open. The buttons'
 * listeners change showingAll and call updateButtons, which keeps their selected states and the
 * list filter in step.
 */
package app.joystick;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import adventure.command.GameResources;
import adventure.command.MessageKey;
import util.ButtonFactory;

import com.zendevel.theforgottennightmare.R;

/** The root view of the walkthrough menu. */
public final class WalkthroughView
    extends FrameLayout
{

    /**
     * Current vertical translation; MenuSlideAnimation writes it on every frame, and the next
     * slide reads it as its start.
     */
    public float coverOffset;
    public final ScrollView itemsScroll;
    /**
     * Integer.MAX_VALUE means no layout has happened yet; onLayout replaces it with the height
     * minus the shadow height.
     */
    public int visibleBottom = Integer.MAX_VALUE;
    /** True if the showing the walkthrough while ignoring the player's action. */
    public boolean showingAll = false;
    /** The drop shadow drawn over the items list. */
    public final View scrimView;
    /** The root item list. */
    public final StoryTextLayout itemsList;
    /** True if a drawer close sound is pending. */
    public boolean pendingCollapse = false;
    /**
     * Reference to this view, through which translations and animations are applied.
     */
    public final WalkthroughView self;
    /** The topmost decorative border. */
    public final View topBorder;
    public final GameResources settings = GameResources.getInstance();
    /** The bottommost decorative border. */
    public final View bottomBorder;
    /** Button showing only the walkthrough items the player still needs. */
    public final Button unfinishedButton;
    /** Button showing all of the walkthrough items. */
    public final Button showAllButton;

    public WalkthroughView(final Context uiContext)
    {
        super(uiContext);
        this.self = this;

        final int margin2x = (int) getResources().getDimension(R.dimen.MenuOptionUIVerticalMargin);
        final int dropShadowHeight = (int) getResources().getDimension(R.dimen.DrawerShadowHeight);
        final int margin6x = (int) getResources().getDimension(R.dimen.MenuOptionUIHorizontalMargin);
        final int buttonWidth = (int) getResources().getDimension(R.dimen.WalkthroughButtonWidth);
        final int buttonHeight = (int) getResources().getDimension(R.dimen.WalkthroughButtonHeight);
        final BitmapDrawable bgImg = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), 2131165324));
        bgImg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // The background tiles a bitmap in both directions. Because the view is clickable, it
        // consumes touches so they do not reach views behind it.
        super.setBackground(bgImg);
        super.setClickable(true);
        super.setFocusable(true);
        super.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.WalkthroughBackgroundDescription));

        unfinishedButton = ButtonFactory.createButton(uiContext, 2131165681, 2131165680);
        unfinishedButton.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.WalkthroughShowUnfinishedDescription));
        // Listener modes 0 and 1 tie each button to its showingAll value.
        unfinishedButton.setOnClickListener(new WalkthroughClickListener(this, 0));
        unfinishedButton.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, buttonHeight));
        addView(unfinishedButton);

        showAllButton = ButtonFactory.createButton(uiContext, 2131165679, 2131165678);
        showAllButton.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.WalkthroughShowAllDescription));
        showAllButton.setOnClickListener(new WalkthroughClickListener(this, 1));
        showAllButton.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth, buttonHeight));
        addView(showAllButton);

        itemsScroll = new ScrollView(this.getContext());
        itemsScroll.setSmoothScrollingEnabled(true);
        itemsScroll.setVerticalScrollBarEnabled(true);
        itemsScroll.setBackgroundResource(R.drawable.oldpapertilebackground);
        itemsScroll.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.WalkthroughItemsDescription));
        itemsScroll.setFillViewport(true);
        itemsList = new StoryTextLayout(getContext());
        itemsList.setOrientation(LinearLayout.VERTICAL);
        itemsList.setPadding(margin6x, margin6x, margin6x * 3, margin2x * 2);
        scrimView = new View(getContext());
        scrimView.setBackgroundResource(2131165371);
        itemsScroll.addView(itemsList);
        // Add order sets drawing order: the scrim is added after the scroll view so it is drawn
        // over the list, and the borders are drawn over both.
        addView(itemsScroll);
        addView(scrimView);

        topBorder = new View(getContext());
        topBorder.setId(View.generateViewId());
        topBorder.setBackgroundResource(2131165309);
        addView(topBorder);

        bottomBorder = new View(getContext());
        bottomBorder.setId(View.generateViewId());
        bottomBorder.setBackgroundResource(2131165310);
        final FrameLayout.LayoutParams bottomLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dropShadowHeight);
        bottomBorder.setLayoutParams(bottomLayoutParams);
        addView(bottomBorder);

        // Runs once with showingAll false, so the unfinished button starts selected and the list
        // starts in its expanded mode.
        updateButtons();
    }

    /** Moves the view to the inactive position, immediately if no layout happened yet, else animated. */
    public final void applyCover()
    {
        // The close sound only plays if open armed it; the flag is cleared either way, so a second
        // cover stays silent.
        if (pendingCollapse) {
            settings.playSound(settings.soundDrawerClose);
        }
        pendingCollapse = false;
        // Before the first layout there is no parked position to animate to, so the view jumps to
        // float Integer.MAX_VALUE. A repeat call before layout finds coverOffset already equal to
        // it and does nothing.
        if (visibleBottom == Integer.MAX_VALUE && visibleBottom != coverOffset) {
            self.setTranslationY(2.1474836E9F);
            coverOffset = 2.1474836E9F;
        } else {
            float visibleBottom = this.visibleBottom;
            float offset = this.coverOffset;
            // Otherwise the view slides from its current offset to visibleBottom; the slide is
            // skipped when it is already there.
            if (visibleBottom != offset) {
                self.clearAnimation();
                final Animation animation = new MenuSlideAnimation(this, offset, 0);
                final int duration = getResources().getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY);
                animation.setDuration(duration);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                self.startAnimation(animation);
            }
        }
    }

    /** Slides the view in from its current offset to the open position, refreshing the items first. */
    public final void open()
    {
        // Opening arms the close sound that the next applyCover plays.
        settings.playSound(settings.soundDrawerOpen);
        pendingCollapse = true;
        // The items are refreshed before the slide so the list is current as it appears.
        itemsList.refresh();
        self.clearAnimation();
        final Animation animation = new MenuSlideAnimation(this, coverOffset, 1);
        final int duration = getResources().getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY);
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        self.startAnimation(animation);
    }

    /** Refreshes the selected state of both buttons and the filter of the items list. */
    public final void updateButtons()
    {
        // showingAll true sets itemsList.expanded to false, and false sets it to true; both paths
        // refresh the list.
        unfinishedButton.setSelected(!showingAll);
        showAllButton.setSelected(showingAll);
        if (showingAll) {
            itemsList.expanded = false;
            itemsList.refresh();
        } else {
            itemsList.expanded = true;
            itemsList.refresh();
        }
    }

    @Override
    public final void onLayout(boolean changed, final int left, final int top, final int right, final int bottom)
    {
        // Positions every child directly instead of calling FrameLayout's layout.
        int verticalMargin = (int) getResources().getDimension(R.dimen.MenuOptionUIVerticalMargin);
        int shadowHeight = (int) getResources().getDimension(R.dimen.DrawerShadowHeight);
        int horizontalMargin = (int) getResources().getDimension(R.dimen.MenuOptionUIHorizontalMargin);
        int buttonWidth = (int) getResources().getDimension(R.dimen.WalkthroughButtonWidth);
        int buttonHeight = (int) getResources().getDimension(R.dimen.WalkthroughButtonHeight);
        int buttonTop = 2 * verticalMargin;
        // Button centers sit at a quarter and three quarters of right. For example, right 800 and
        // button width 160 place the unfinished button at 120..280 and the show-all button at
        // 520..680.
        int leftCenter = (right / 2) / 2;
        int halfButtonWidth = buttonWidth / 2;
        unfinishedButton.layout(leftCenter - halfButtonWidth, buttonTop, leftCenter + halfButtonWidth, buttonTop + buttonHeight);
        final int rightCenter = (right - leftCenter);
        showAllButton.layout(rightCenter - halfButtonWidth, buttonTop, rightCenter + halfButtonWidth, buttonTop + buttonHeight);
        // The scroll view and scrim share these bounds, below the buttons and inset by the
        // margins, so the scrim covers the list exactly.
        final Rect bounds = new Rect(left + horizontalMargin, buttonTop + buttonHeight, right - left - horizontalMargin, bottom - top - verticalMargin);
        itemsScroll.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        scrimView.layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        // The top border spans the whole height; the bottom border covers only the last
        // shadowHeight pixels.
        topBorder.layout(left, 0, right, bottom);
        bottomBorder.layout(left, bottom - shadowHeight, right, bottom);
        // For example, a height of 1000 and a shadow height of 20 give 980, the offset applyCover
        // slides to.
        visibleBottom = (bottom - top - shadowHeight);
    }
}
