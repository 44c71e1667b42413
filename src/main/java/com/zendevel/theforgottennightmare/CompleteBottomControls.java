/*
 * Builds and sizes the game's lower control area: a command line with an execute button, verb and
 * object lists on an animated panel, a map view beneath that panel, and a map toggle with a
 * joystick. The constructor creates the children in one of two hierarchies chosen by the tablet
 * resource flag. It then fills the verb list and the two object lists, and each list, the joystick
 * and the button report back through handler objects built with this view and a code. onMeasure
 * records the width and, once screenSize.y is positive, calls layoutControls and sets layoutReady,
 * which refreshLayout needs before it does anything. The current verb, primary and secondary
 * choices and mapChecked are shared state that updateCommandText turns into the command line text;
 * onMapToggled, collapse and the static direction helpers change that state and the execute
 * button's enabled state.
 */
package com.zendevel.theforgottennightmare;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.activity.DelayedTask;
import androidx.appcompat.widget.AppCompatTextView;

import adventure.command.GameResources;
import adventure.command.MessageKey;
import adventure.command.VerbType;

import app.joystick.BottomControlsClickListener;
import app.joystick.ControlsTextHandler;
import app.joystick.FadeAnimation;
import app.joystick.JoystickView;
import app.joystick.MapContainerView;
import app.joystick.MenuListView;
import app.joystick.MenuItemData;
import app.joystick.PanelAnimation;
import app.joystick.PendingTask;
import app.joystick.TopControlsCheckListener;

import util.ButtonFactory;

import java.util.ArrayList;

/**
 * view containing the screens bottom controls
 */
public class CompleteBottomControls extends FrameLayout {

    //Fields
    public final GameResources resources;
    public FrameLayout upperPanel;
    public MapContainerView mapContainer;
    public ToggleButton mapToggle;
    public JoystickView joystick;
    public FrameLayout mapArea;
    public ImageView rightEdge;
    public MenuListView hiddenList;
    public View backdrop;
    public Button executeButton;
    public AppCompatTextView commandLine;
    /**
     * Read by signalPending and onWalkthroughRequested but never assigned in this class; it must
     * be set from outside before onWalkthroughRequested runs.
     */
    public PendingTask pendingTask;
    /**
     * Chosen once in the constructor from the istablet boolean resource; it selects both the child
     * hierarchy and the branch of layoutControls.
     */
    public boolean isTablet = false;
    /**
     * True unless the configuration at construction time reports landscape; only the tablet branch
     * of layoutControls reads it.
     */
    public boolean portrait = true;
    /**
     * The width comes from onMeasure; the height is not written in this class, and layoutControls
     * only runs once it has been made positive.
     */
    public final Point screenSize = new Point(0, 0);
    /**
     * verb, primaryChoice and secondaryChoice are the words updateCommandText joins;
     * secondaryChoice only appears when the verb is the game's Use verb.
     */
    public String verb;
    public String primaryChoice;
    public String secondaryChoice;
    /**
     * Mirrors mapToggle's checked state; onMapToggled updates it only when the two differ, and
     * while it is true the command line is blank and the execute button disabled.
     */
    public boolean mapChecked = false;
    public MenuListView leftList;
    public MenuListView rightList;
    /**
     * Cleared by collapse; while it is false, refreshLayout defers the hidden list rebuild by
     * setting secondRefreshPending instead of rebuilding it.
     */
    public boolean secondaryReady = false;
    /**
     * Panel height minus SlideAwayPositionBottomMargin, recomputed on every layoutControls call.
     */
    public int slideDistance;
    /**
     * Starting value handed to PanelAnimation in onMapToggled; this class never writes it.
     */
    public float slideOffset;
    /**
     * Set by refreshLayout while the map is shown; onMapToggled rebuilds the right and hidden
     * lists from them once the map is closed, then clears them.
     */
    public boolean firstRefreshPending = false;
    public boolean secondRefreshPending = false;
    /**
     * False until onMeasure has run layoutControls; refreshLayout does nothing before that.
     */
    public boolean layoutReady;
    /**
     * Built with code 9 and this view, then posted on hiddenList by collapse; reusing one instance
     * lets removeCallbacks cancel an earlier posting.
     */
    public final DelayedTask delayedTask;

    /**
     * class constructor
     *
     * @param context Context to be used by this view
     * @param attrs   XmlPullParser object from which attributes should be retrieved
     */
    public CompleteBottomControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        resources = GameResources.getInstance();
        // Created before the edit mode check, so the final field is assigned in every case,
        // including the layout editor preview.
        delayedTask = new DelayedTask(9, this);
        // In the layout editor preview none of the children below are created, so every child
        // field stays null; enableControls and onMapToggled check for null before touching them.
        if (!isInEditMode()) {
            layoutReady = false;
            resources.loadGameData(getContext());
            this.isTablet = getResources().getBoolean(R.bool.istablet);
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.portrait = false;
            }
            this.mapChecked = false;
            // Tablet hierarchy: upperPanel holds the two lists, rightEdge, hiddenList and mapArea,
            // while mapToggle and joystick are direct children of this view.
            if (this.isTablet) {
                final int minSize = getResources().getInteger(R.integer.CommanLineFontMinimumSize);
                final int maxSize = getResources().getInteger(R.integer.CommanLineFontMaximumSize);
                // Each view that shows the tiled pattern gets its own BitmapDrawable, because one
                // Drawable instance keeps a single set of bounds and a single callback view.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), 2131165598);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                setBackground(bitmapDrawable);
                executeButton = ButtonFactory.createButton(getContext(), 2131165332, 2131165331);
                // The click listener code is 1 here and 0 in the phone branch; the listener
                // receives this view to act on.
                executeButton.setOnClickListener(new BottomControlsClickListener(this, 1));
                executeButton.setContentDescription(resources.loadGameData(getContext()).state.getMessage(MessageKey.ExecuteButtonDescription));
                commandLine = new AppCompatTextView(getContext(), null);
                commandLine.setTypeface(resources.getSerifTypeface());
                commandLine.setBackgroundResource(2131165319);
                commandLine.setTextColor(Color.WHITE);
                commandLine.setMaxLines(1);
                // Text shrinks in 1 sp steps from the maximum down to the minimum font size, so a
                // long command still fits on the single line.
                commandLine.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_SP);
                bitmap = BitmapFactory.decodeResource(getResources(), 2131165598);
                bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                BitmapDrawable bitmapDrawable2 = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), 2131165598));
                bitmapDrawable2.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                backdrop = new ImageView(getContext());
                backdrop.setBackgroundResource(2131165674);
                mapContainer = new MapContainerView(getContext());
                upperPanel = new FrameLayout(getContext());
                upperPanel.setBackground(bitmapDrawable);
                leftList = new MenuListView(getContext());
                leftList.applyDescription(1);
                rightList = new MenuListView(getContext());
                rightList.applyDescription(2);
                // Handler codes are per role and per branch: 5 for the right list, 6 for the
                // hidden list and 0 for the joystick here, against 3, 2 and 4 on phones; the left
                // list uses 1 in both.
                rightList.getScrollView().listener =
                        new ControlsTextHandler(this, 5);
                rightEdge = new ImageView(getContext());
                rightEdge.setBackgroundResource(2131165674);
                hiddenList = new MenuListView(getContext());
                hiddenList.applyDescription(3);
                hiddenList.setVisibility(View.GONE);
                hiddenList.getScrollView().listener =
                        new ControlsTextHandler(this, 6);
                mapArea = new FrameLayout(getContext());
                mapArea.setBackground(bitmapDrawable2);
                mapToggle = ButtonFactory.createToggleButton(getContext(), 2131165587, 2131165586);
                joystick = new JoystickView(getContext());
                mapToggle.setContentDescription(resources.loadGameData(getContext()).state.getMessage(MessageKey.MapButtonDescription));
                mapToggle.setOnCheckedChangeListener(new TopControlsCheckListener(this, 1));
                joystick.hintActive = true;
                joystick.listener = new ControlsTextHandler(this, 0);
                // FrameLayout draws later children on top, so this order stacks the panel over the
                // map and backdrop and keeps the toggle and joystick above everything.
                this.addView(executeButton);
                this.addView(commandLine);
                this.addView(backdrop);
                this.addView(mapContainer);
                upperPanel.addView(leftList);
                upperPanel.addView(rightList);
                upperPanel.addView(rightEdge);
                upperPanel.addView(hiddenList);
                upperPanel.addView(mapArea);
                this.addView(upperPanel);
                this.addView(mapToggle);
                this.addView(joystick);
            } else {
                final int minSize = getResources().getInteger(R.integer.CommanLineFontMinimumSize);
                final int maxSize = getResources().getInteger(R.integer.CommanLineFontMaximumSize);
                BitmapDrawable fillPattern = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), 2131165598));
                fillPattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                this.setBackground(fillPattern);
                executeButton = ButtonFactory.createButton(getContext(), 2131165332, 2131165331);
                executeButton.setOnClickListener(new BottomControlsClickListener(this, 0));
                executeButton.setContentDescription(resources.loadGameData(getContext()).state.getMessage(MessageKey.ExecuteButtonDescription));
                commandLine = new AppCompatTextView(getContext(), null);
                commandLine.setTypeface(resources.getSerifTypeface());
                commandLine.setBackgroundResource(2131165319);
                // Only the phone command line centres its text vertically.
                commandLine.setGravity(Gravity.CENTER_VERTICAL);
                commandLine.setTextColor(Color.WHITE);
                commandLine.setMaxLines(1);
                commandLine.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_SP);
                fillPattern = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), 2131165598));
                fillPattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), 2131165598));
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                backdrop = new View(getContext());
                backdrop.setBackgroundResource(2131165674);
                mapContainer = new MapContainerView(getContext());
                rightEdge = new ImageView(getContext());
                rightEdge.setBackgroundResource(2131165674);
                hiddenList = new MenuListView(getContext());
                hiddenList.applyDescription(3);
                hiddenList.setVisibility(View.GONE);
                hiddenList.getScrollView().listener =
                        new ControlsTextHandler(this, 2);
                upperPanel = new FrameLayout(getContext());
                upperPanel.setBackground(fillPattern);
                leftList = new MenuListView(getContext());
                leftList.applyDescription(1);
                upperPanel.addView(leftList);
                rightList = new MenuListView(getContext());
                rightList.applyDescription(2);
                upperPanel.addView(rightList);
                rightList.getScrollView().listener =
                        new ControlsTextHandler(this, 3);
                mapArea = new FrameLayout(getContext());
                mapArea.setBackground(bitmapDrawable);
                mapToggle = ButtonFactory.createToggleButton(getContext(), 2131165587, 2131165586);
                mapArea.addView(mapToggle);
                joystick = new JoystickView(getContext());
                mapArea.addView(joystick);
                mapToggle.setContentDescription(resources.loadGameData(getContext()).state.getMessage(MessageKey.MapButtonDescription));
                mapToggle.setOnCheckedChangeListener(new TopControlsCheckListener(this, 0));
                joystick.hintActive = true;
                joystick.listener = new ControlsTextHandler(this, 4);
                // Stacking from the bottom: button and command line, backdrop, map, rightEdge, the
                // list panel, hiddenList, and finally mapArea with the toggle and joystick on top.
                this.addView(executeButton);
                this.addView(commandLine);
                this.addView(backdrop);
                this.addView(mapContainer);
                this.addView(rightEdge);
                this.addView(upperPanel);
                this.addView(hiddenList);
                this.addView(mapArea);
            }
            // Every verb becomes a type 1 item in the left list, and the same verb list supplies
            // the initial verb.
            final ArrayList<MenuItemData> items = new ArrayList<>();
            ArrayList<String> verbs = resources.loadGameData(getContext()).state.listVerbs();
            for (String verb : verbs) {
                items.add(new MenuItemData(1, verb));
            }
            // The left list gets the same handler code in both branches, and the handler is
            // attached before setItems.
            this.leftList.getScrollView().listener = new ControlsTextHandler(this, 1);
            this.leftList.setItems(items);

            // The first verb is the initial selection; an empty verb list makes get(0) throw
            // IndexOutOfBoundsException, and construction fails.
            verb = verbs.get(0);
            // Primary comes first, then secondary: refreshSecondaryMenu ends by calling
            // updateCommandText, so the command line is built only once both choices are set.
            refreshPrimaryMenu();
            refreshSecondaryMenu();
            // Leaves the three lists hidden and the button, toggle and joystick enabled.
            enableControls();
        }
    }

    /**
     * shows the command of the given direction on the command line and disables the execute button
     *
     * @param direction direction code from 1 to 8, or 9 to re-enable the execute button and restore the command line
     */
    public static void showDirectionPreview(CompleteBottomControls instance, int direction) {
        // The button is disabled before the switch, so every code except 9, including codes
        // outside 1 to 9, leaves it disabled; only 9 turns it back on.
        instance.executeButton.setEnabled(false);
        switch (direction) {
            // Codes 1 to 4, 7 and 8 show the north, south, east, west, up and down exit messages,
            // 5 the look word and 6 the hint word.
            case 1:
                instance.commandLine.setText(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.VisibleExitNorth));
                break;

            case 2:
                instance.commandLine.setText(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.VisibleExitSouth));
                break;

            case 3:
                instance.commandLine.setText(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.VisibleExitEast));
                break;

            case 4:
                instance.commandLine.setText(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.VisibleExitWest));
                break;

            case 5:
                instance.commandLine.setText(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.SingleWordLook));
                break;

            case 6:
                instance.commandLine.setText(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.SingleWordHint));
                break;

            case 7:
                instance.commandLine.setText(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.VisibleExitUp));
                break;

            case 8:
                instance.commandLine.setText(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.VisibleExitDown));
                break;

            // 9 ends a preview: rebuilding the text from the verb and choices replaces whatever
            // direction word was shown.
            case 9:
                instance.executeButton.setEnabled(true);
                instance.updateCommandText();
                break;

            default:
                break;
        }
    }

    /**
     * executes the given direction
     *
     * @param direction direction code from 1 to 8 selecting the command to execute
     */
    public static void executeDirection(CompleteBottomControls instance, int direction) {
        // Sends processCommand the same message text that showDirectionPreview displays for each
        // code; the cases only appear here in a different order.
        switch (direction) {
            case 1:
                instance.resources.loadGameData(instance.getContext()).processCommand(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.VisibleExitNorth));
                break;

            case 2:
                instance.resources.loadGameData(instance.getContext()).processCommand(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.VisibleExitSouth));
                break;

            case 3:
                instance.resources.loadGameData(instance.getContext()).processCommand(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.VisibleExitEast));
                break;

            case 4:
                instance.resources.loadGameData(instance.getContext()).processCommand(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.VisibleExitWest));
                break;

            case 7:
                instance.resources.loadGameData(instance.getContext()).processCommand(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.VisibleExitUp));
                break;

            case 8:
                instance.resources.loadGameData(instance.getContext()).processCommand(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.VisibleExitDown));
                break;

            case 5:
                instance.resources.loadGameData(instance.getContext()).processCommand(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.SingleWordLook));
                break;

            case 6:
                instance.resources.loadGameData(instance.getContext()).processCommand(instance.resources.loadGameData(instance.getContext()).state.getMessage(MessageKey.SingleWordHint));
                break;

            // Unknown codes, 9 included, run no command but still reach the re-enable below.
            default:
                break;
        }
        // Pairs with the disable in showDirectionPreview, so this method ends with the button
        // enabled whichever code was passed.
        instance.executeButton.setEnabled(true);
    }

    /**
     * enables the controls
     */
    public final void enableControls() {
        // Although it enables the button, toggle and joystick, it hides all three lists; each
        // field may be null in the layout editor preview, hence the checks.
        if (leftList != null) {
            leftList.hide();
        }
        if (rightList != null) {
            rightList.hide();
        }
        if (hiddenList != null) {
            hiddenList.hide();
        }
        if (executeButton != null) {
            executeButton.setEnabled(true);
        }
        if (mapToggle != null) {
            mapToggle.setEnabled(true);
        }
        if (joystick != null) {
            joystick.enabled = Boolean.TRUE;
        }
    }

    /**
     * enables the controls and lets the three lists take touches
     */
    public final void expand() {
        // enableControls hides the lists first and they are shown again right after, so the net
        // result is controls enabled and lists shown; unlike enableControls, this needs all three
        // lists to be non-null.
        enableControls();
        leftList.show();
        rightList.show();
        hiddenList.show();
    }

    /**
     * closes the Use side panel, and hides the revealed list once the panel has slid back
     */
    public final void collapse() {
        // Clearing secondaryReady makes later refreshLayout calls defer the hidden list rebuild.
        secondaryReady = false;
        // clearAnimation detaches any animation still running on mapArea before the new
        // FadeAnimation, built with mode 2, starts.
        mapArea.clearAnimation();
        Animation animation = new FadeAnimation(this, 2);
        animation.setDuration(getResources().getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY));
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        mapArea.startAnimation(animation);
        // The fade and the delayed task share the BOTTOMCONTROLS_COVER_TRANSLATION_DELAY duration,
        // so delayedTask runs as the fade ends; removing earlier postings first means repeated
        // collapse calls leave only one run pending.
        hiddenList.removeCallbacks(delayedTask);
        hiddenList.postDelayed(delayedTask, getResources().getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY));
    }

    /**
     * opens the walkthrough
     * <p>
     * When the knob is held on the hint corner (hintPending), the release that follows is swallowed,
     * so it does not run the hint command, which would cover the walkthrough again.
     */
    public final void onWalkthroughRequested() {
        // ignoreRelease must be copied before the walkthrough opens; pendingTask is dereferenced
        // directly, so it must be non-null here.
        joystick.ignoreRelease = joystick.hintPending;
        pendingTask.activity.topControls.walkthrough.open();
    }

    /**
     * lay out controls
     * <p>
     * Sets all children widths and heights according to available screen size and the dimensions
     * provided through resources.
     */
    public final void layoutControls() {
        // All three branches follow one outline: a command row of command line then execute button
        // across the top, a menu area below it with backdrop, map and list panel, a right column
        // with rightEdge, hiddenList and mapArea, then the toggle and joystick. The int casts
        // truncate the dimensions to whole pixels.
        if (isTablet) {
            if (portrait) {
                int executeButtonWidth = (int) getResources().getDimension(R.dimen.ExecuteButtonWidth);
                int bottomControlsHeight = (int) getResources().getDimension(R.dimen.CommandAndExecuteButtonHeight);
                int controlsMargin = (int) getResources().getDimension(R.dimen.ControlsMargin);
                int joystickOuterMargin = (int) getResources().getDimension(R.dimen.JoystickOuterMargin);
                int slideAwayPositionBottomMargin = (int) getResources().getDimension(R.dimen.SlideAwayPositionBottomMargin);
                int overlayMargin = (int) getResources().getDimension(R.dimen.OverlayMargin);
                int mapViewMargin = (int) getResources().getDimension(R.dimen.MapViewMargin);
                int mapVisibilitySwitchWidth = (int) getResources().getDimension(R.dimen.MapVisibilitySwitchWidth);
                int mapVisibilitySwitchHeight = (int) getResources().getDimension(R.dimen.MapVisibilitySwitchHeight);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(executeButtonWidth, bottomControlsHeight);
                // Margin, command line, margin, button and margin fill the width. With width 1200,
                // button 200 and margin 20, the line is 1200 - 200 - 60 = 940 wide, and the button
                // starts at 980 and ends at 1180.
                int commandLineWidth = screenSize.x - executeButtonWidth - 3 * controlsMargin;
                params.topMargin = controlsMargin;
                params.leftMargin = commandLineWidth + 2 * controlsMargin;
                executeButton.setLayoutParams(params);

                params = new FrameLayout.LayoutParams(commandLineWidth, bottomControlsHeight);
                params.leftMargin = controlsMargin;
                params.topMargin = controlsMargin;
                commandLine.setLayoutParams(params);

                // The menu area takes three quarters of the width left after three margins, and
                // all the height below the command row. With width 1200, height 800, margin 20 and
                // row height 100, it is round(1140 * 0.75) = 855 wide and 800 - 40 - 100 = 660
                // high, with its top at 140, so it reaches the bottom edge exactly.
                int menuAreaWidth = Math.round((screenSize.x - 3 * controlsMargin) * 0.75f);
                int menuAreaHeight = screenSize.y - 2 * controlsMargin - bottomControlsHeight;
                FrameLayout.LayoutParams backdropParams = new FrameLayout.LayoutParams(menuAreaWidth, menuAreaHeight);
                backdropParams.leftMargin = controlsMargin;
                backdropParams.topMargin = bottomControlsHeight + 2 * controlsMargin;
                backdrop.setLayoutParams(backdropParams);

                params = new FrameLayout.LayoutParams(menuAreaWidth - 2 * mapViewMargin, menuAreaHeight - 2 * mapViewMargin);
                params.leftMargin = backdropParams.leftMargin + mapViewMargin;
                params.topMargin = backdropParams.topMargin + mapViewMargin;
                mapContainer.setLayoutParams(params);

                // The panel is inset by overlayMargin on the left, right and top only, so its
                // bottom lines up with the backdrop's bottom.
                FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(menuAreaWidth - 2 * overlayMargin, menuAreaHeight - overlayMargin);
                panelParams.leftMargin = backdropParams.leftMargin + overlayMargin;
                panelParams.topMargin = backdropParams.topMargin + overlayMargin;
                upperPanel.setLayoutParams(panelParams);
                // With a 660 high menu area and overlayMargin 10, the panel is 650 high; a
                // SlideAwayPositionBottomMargin of 60 gives slideDistance 590.
                slideDistance = panelParams.height - slideAwayPositionBottomMargin;

                // Each list gets a third of the panel width less margins, and the slot past them
                // starts the edge column. A panel width of 835 with margin 20 gives round(775 / 3)
                // - 20 = 238.
                FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(Math.round((panelParams.width - 3 * controlsMargin) / 3.0f) - controlsMargin, panelParams.height - 2 * controlsMargin);
                leftParams.leftMargin = controlsMargin;
                leftParams.topMargin = controlsMargin;
                leftList.setLayoutParams(leftParams);
                FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(leftParams.width, leftParams.height);
                rightParams.leftMargin = leftParams.leftMargin + leftParams.width + controlsMargin;
                rightParams.topMargin = controlsMargin;
                rightList.setLayoutParams(rightParams);

                // The edge column takes the width the menu area left over; on tablets rightEdge,
                // hiddenList and mapArea are children of upperPanel, so these margins are relative
                // to the panel.
                FrameLayout.LayoutParams edgeParams = new FrameLayout.LayoutParams(Math.round((float) (screenSize.x - 3 * controlsMargin - menuAreaWidth)), menuAreaHeight);
                edgeParams.leftMargin = rightParams.leftMargin + rightParams.width + controlsMargin;
                edgeParams.topMargin = controlsMargin;
                rightEdge.setLayoutParams(edgeParams);
                params = new FrameLayout.LayoutParams(edgeParams.width - 2 * controlsMargin, menuAreaHeight - 2 * controlsMargin);
                params.leftMargin = edgeParams.leftMargin + controlsMargin;
                params.topMargin = edgeParams.topMargin + controlsMargin;
                hiddenList.setLayoutParams(params);
                params = new FrameLayout.LayoutParams(edgeParams.width - 2 * overlayMargin, edgeParams.height - overlayMargin);
                params.leftMargin = edgeParams.leftMargin + overlayMargin;
                params.topMargin = edgeParams.topMargin + overlayMargin;
                mapArea.setLayoutParams(params);

                // The joystick column starts at three quarters of the width, and the joystick is a
                // quarter of the width less two outer margins; width 1200 with outer margin 20
                // gives column 900 and size 260.
                int joystickColumnLeft = Math.round(screenSize.x * 0.75f);
                int joystickSize = Math.round(screenSize.x / 4.0f - 2 * joystickOuterMargin);
                int commandRowHeight = bottomControlsHeight + controlsMargin;
                // The height below the command row left after the toggle and joystick is split
                // into three equal gaps: above the toggle, between the two, and below the
                // joystick. Height 1600, row 120, toggle 60 and joystick 260 give round(1160 / 3)
                // = 387; the value can be negative when those heights exceed the space.
                int verticalSpacing = Math.round((screenSize.y - commandRowHeight - mapVisibilitySwitchHeight - joystickSize) / 3.0f);

                FrameLayout.LayoutParams toggleParams = new FrameLayout.LayoutParams(mapVisibilitySwitchWidth, mapVisibilitySwitchHeight);
                // mapVisibilitySwitchWidth / 2 is integer division before Math.round, so an odd
                // width such as 81 gives 40; the toggle's centre sits at the column start plus
                // half the joystick plus one margin.
                toggleParams.leftMargin = Math.round(joystickSize / 2.0f) + joystickColumnLeft - Math.round(mapVisibilitySwitchWidth / 2) + controlsMargin;
                toggleParams.topMargin = verticalSpacing + commandRowHeight;
                mapToggle.setLayoutParams(toggleParams);

                params = new FrameLayout.LayoutParams(joystickSize, joystickSize);
                params.leftMargin = joystickColumnLeft + joystickOuterMargin;
                // The joystick's top lies two gaps plus the toggle height below the command row,
                // for example 774 + 60 + 120 = 954.
                params.topMargin = verticalSpacing * 2 + toggleParams.height + commandRowHeight;
                joystick.setLayoutParams(params);
            } else {
                int executeButtonWidth = (int) getResources().getDimension(R.dimen.ExecuteButtonWidth);
                int bottomControlsHeight = (int) getResources().getDimension(R.dimen.CommandAndExecuteButtonHeight);
                int controlsMargin = (int) getResources().getDimension(R.dimen.ControlsMargin);
                int joystickOuterMargin = (int) getResources().getDimension(R.dimen.JoystickOuterMargin);
                int slideAwayPositionBottomMargin = (int) getResources().getDimension(R.dimen.SlideAwayPositionBottomMargin);
                int overlayMargin = (int) getResources().getDimension(R.dimen.OverlayMargin);
                int mapViewMargin = (int) getResources().getDimension(R.dimen.MapViewMargin);
                int mapVisibilitySwitchWidth = (int) getResources().getDimension(R.dimen.MapVisibilitySwitchWidth);
                int mapVisibilitySwitchHeight = (int) getResources().getDimension(R.dimen.MapVisibilitySwitchHeight);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(executeButtonWidth, bottomControlsHeight);
                // In landscape the command row spans only the left three quarters, which leaves
                // the right quarter free from the top for the toggle and joystick.
                int commandLineWidth = Math.round(screenSize.x * 0.75f) - executeButtonWidth - 3 * controlsMargin;
                params.topMargin = controlsMargin;
                params.leftMargin = commandLineWidth + 2 * controlsMargin;
                executeButton.setLayoutParams(params);

                params = new FrameLayout.LayoutParams(commandLineWidth, bottomControlsHeight);
                params.leftMargin = controlsMargin;
                params.topMargin = controlsMargin;
                commandLine.setLayoutParams(params);

                int menuAreaWidth = Math.round((screenSize.x - 3 * controlsMargin) * 0.75f);
                int menuAreaHeight = screenSize.y - 2 * controlsMargin - bottomControlsHeight;
                FrameLayout.LayoutParams backdropParams = new FrameLayout.LayoutParams(menuAreaWidth, menuAreaHeight);
                backdropParams.leftMargin = controlsMargin;
                backdropParams.topMargin = bottomControlsHeight + 2 * controlsMargin;
                backdrop.setLayoutParams(backdropParams);

                params = new FrameLayout.LayoutParams(menuAreaWidth - 2 * mapViewMargin, menuAreaHeight - 2 * mapViewMargin);
                params.leftMargin = backdropParams.leftMargin + mapViewMargin;
                params.topMargin = backdropParams.topMargin + mapViewMargin;
                mapContainer.setLayoutParams(params);

                FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(menuAreaWidth - 2 * overlayMargin, menuAreaHeight - overlayMargin);
                panelParams.leftMargin = backdropParams.leftMargin + overlayMargin;
                panelParams.topMargin = backdropParams.topMargin + overlayMargin;
                upperPanel.setLayoutParams(panelParams);
                slideDistance = panelParams.height - slideAwayPositionBottomMargin;

                FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(Math.round((panelParams.width - 3 * controlsMargin) / 3.0f) - controlsMargin, panelParams.height - 2 * controlsMargin);
                leftParams.leftMargin = controlsMargin;
                leftParams.topMargin = controlsMargin;
                leftList.setLayoutParams(leftParams);
                FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(leftParams.width, leftParams.height);
                rightParams.leftMargin = leftParams.leftMargin + leftParams.width + controlsMargin;
                rightParams.topMargin = controlsMargin;
                rightList.setLayoutParams(rightParams);

                FrameLayout.LayoutParams edgeParams = new FrameLayout.LayoutParams(Math.round((float) (screenSize.x - 3 * controlsMargin - menuAreaWidth)), menuAreaHeight);
                edgeParams.leftMargin = rightParams.leftMargin + rightParams.width + controlsMargin;
                edgeParams.topMargin = controlsMargin;
                rightEdge.setLayoutParams(edgeParams);
                params = new FrameLayout.LayoutParams(edgeParams.width - 2 * controlsMargin, menuAreaHeight - 2 * controlsMargin);
                params.leftMargin = edgeParams.leftMargin + controlsMargin;
                params.topMargin = edgeParams.topMargin + controlsMargin;
                hiddenList.setLayoutParams(params);
                params = new FrameLayout.LayoutParams(edgeParams.width - 2 * overlayMargin, edgeParams.height - overlayMargin);
                params.leftMargin = edgeParams.leftMargin + overlayMargin;
                params.topMargin = edgeParams.topMargin + overlayMargin;
                mapArea.setLayoutParams(params);

                int joystickSize = Math.round(screenSize.x / 4.0f - 2 * joystickOuterMargin);
                // emptySpace is the side column height left after the toggle, the joystick and
                // three margins; the command row is not subtracted because it does not reach this
                // column.
                int emptySpace = screenSize.y - mapVisibilitySwitchHeight - joystickSize - 3 * controlsMargin;
                // shrink the joystick when there is not enough height for it
                if (emptySpace < 0) {
                    // Example: height 400, toggle 60, joystick 360 and margin 20 give -80, so the
                    // joystick shrinks to 280 and every gap becomes 0.
                    joystickSize += emptySpace;
                    emptySpace = 0;
                }
                int verticalSpacing = Math.round(emptySpace / 3.0f);

                FrameLayout.LayoutParams toggleParams = new FrameLayout.LayoutParams(mapVisibilitySwitchWidth, mapVisibilitySwitchHeight);
                // Half the right quarter's width; subtracting it and half an item's width from the
                // full width centres the toggle and the joystick in that quarter. Width 1600 gives
                // 200, so an 80 wide toggle starts at 1600 - 240 = 1360.
                float sideColumnCenter = Math.round(screenSize.x * 0.25f) / 2.0f;
                toggleParams.leftMargin = screenSize.x - (Math.round(mapVisibilitySwitchWidth / 2) + Math.round(sideColumnCenter));
                toggleParams.topMargin = controlsMargin + verticalSpacing;
                mapToggle.setLayoutParams(toggleParams);

                params = new FrameLayout.LayoutParams(joystickSize, joystickSize);
                params.leftMargin = screenSize.x - (Math.round(joystickSize / 2.0f) + Math.round(sideColumnCenter));
                // The joystick's top lies two gaps and the toggle height below the top margin,
                // plus one more margin.
                params.topMargin = verticalSpacing * 2 + toggleParams.height + 2 * controlsMargin;
                joystick.setLayoutParams(params);
            }
        } else {
            // The phone layout has no orientation branch; the menu area is about two thirds of the
            // width, and the right column beside it holds hiddenList and mapArea.
            int joystickOuterMargin = (int) getResources().getDimension(R.dimen.JoystickOuterMargin);
            int executeButtonWidth = (int) getResources().getDimension(R.dimen.ExecuteButtonWidth);
            int bottomControlsHeight = (int) getResources().getDimension(R.dimen.CommandAndExecuteButtonHeight);
            int controlsMargin = (int) getResources().getDimension(R.dimen.ControlsMargin);
            int slideAwayPositionBottomMargin = (int) getResources().getDimension(R.dimen.SlideAwayPositionBottomMargin);
            int overlayMargin = (int) getResources().getDimension(R.dimen.OverlayMargin);
            int mapViewMargin = (int) getResources().getDimension(R.dimen.MapViewMargin);
            int mapVisibilitySwitchWidth = (int) getResources().getDimension(R.dimen.MapVisibilitySwitchWidth);
            int mapVisibilitySwitchHeight = (int) getResources().getDimension(R.dimen.MapVisibilitySwitchHeight);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(executeButtonWidth, bottomControlsHeight);
            int commandLineWidth = screenSize.x - executeButtonWidth - 3 * controlsMargin;
            params.topMargin = controlsMargin;
            params.leftMargin = commandLineWidth + 2 * controlsMargin;
            executeButton.setLayoutParams(params);

            params = new FrameLayout.LayoutParams(commandLineWidth, bottomControlsHeight);
            params.leftMargin = controlsMargin;
            params.topMargin = controlsMargin;
            commandLine.setLayoutParams(params);

            int menuAreaWidth = Math.round((screenSize.x - 3 * controlsMargin) * 0.66f);
            int menuAreaHeight = screenSize.y - 2 * controlsMargin - bottomControlsHeight;
            FrameLayout.LayoutParams backdropParams = new FrameLayout.LayoutParams(menuAreaWidth, menuAreaHeight);
            backdropParams.leftMargin = controlsMargin;
            backdropParams.topMargin = bottomControlsHeight + 2 * controlsMargin;
            backdrop.setLayoutParams(backdropParams);

            FrameLayout.LayoutParams mapParams = new FrameLayout.LayoutParams(menuAreaWidth - 2 * mapViewMargin, menuAreaHeight - 2 * mapViewMargin);
            mapParams.leftMargin = backdropParams.leftMargin + mapViewMargin;
            mapParams.topMargin = backdropParams.topMargin + mapViewMargin;
            mapContainer.setLayoutParams(mapParams);

            FrameLayout.LayoutParams edgeParams = new FrameLayout.LayoutParams(Math.round((float) (screenSize.x - 3 * controlsMargin - menuAreaWidth)), menuAreaHeight);
            // Margin, menu area, margin, edge and margin fill the width, and the edge starts level
            // with the backdrop.
            edgeParams.leftMargin = 2 * controlsMargin + menuAreaWidth;
            edgeParams.topMargin = backdropParams.topMargin;
            rightEdge.setLayoutParams(edgeParams);
            // hiddenList is inset by mapViewMargin on the sides and takes the map's exact height
            // and top, so it lines up with the map beside it.
            params = new FrameLayout.LayoutParams(edgeParams.width - 2 * mapViewMargin, mapParams.height);
            params.leftMargin = edgeParams.leftMargin + mapViewMargin;
            params.topMargin = mapParams.topMargin;
            hiddenList.setLayoutParams(params);

            FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(menuAreaWidth - 2 * overlayMargin, menuAreaHeight - overlayMargin);
            panelParams.leftMargin = backdropParams.leftMargin + overlayMargin;
            panelParams.topMargin = backdropParams.topMargin + overlayMargin;
            upperPanel.setLayoutParams(panelParams);
            slideDistance = panelParams.height - slideAwayPositionBottomMargin;

            // Two lists split the panel: a panel width of 600 with margin 20 gives round(580 / 2)
            // - 20 = 270 each, placed at 20 and 310, which leaves a 20 margin on the right.
            FrameLayout.LayoutParams leftParams = new FrameLayout.LayoutParams(Math.round((panelParams.width - controlsMargin) / 2.0f) - controlsMargin, panelParams.height - 2 * controlsMargin);
            leftParams.leftMargin = controlsMargin;
            leftParams.topMargin = controlsMargin;
            leftList.setLayoutParams(leftParams);
            FrameLayout.LayoutParams rightParams = new FrameLayout.LayoutParams(leftParams.width, leftParams.height);
            rightParams.leftMargin = leftParams.leftMargin + leftParams.width + controlsMargin;
            rightParams.topMargin = controlsMargin;
            rightList.setLayoutParams(rightParams);

            // mapArea is inset by overlayMargin on three sides, like the panel; on phones the
            // toggle and joystick are its children, so the values below are relative to it.
            FrameLayout.LayoutParams areaParams = new FrameLayout.LayoutParams(edgeParams.width - 2 * overlayMargin, edgeParams.height - overlayMargin);
            areaParams.leftMargin = edgeParams.leftMargin + overlayMargin;
            areaParams.topMargin = edgeParams.topMargin + overlayMargin;
            mapArea.setLayoutParams(areaParams);

            // The joystick fills mapArea's width less two outer margins and stays square, and the
            // height left over is split into three gaps. A 300 by 600 mapArea with outer margin 20
            // and toggle height 60 gives a 260 joystick and gaps of round(280 / 3) = 93.
            int joystickWidthAndHeight = Math.round((float) (areaParams.width - 2 * joystickOuterMargin));
            int mapVisibilitySwitchTopMargin = Math.round((areaParams.height - mapVisibilitySwitchHeight - joystickWidthAndHeight) / 3.0f);

            FrameLayout.LayoutParams toggleParams = new FrameLayout.LayoutParams(mapVisibilitySwitchWidth, mapVisibilitySwitchHeight);
            toggleParams.leftMargin = Math.round(areaParams.width / 2.0f) - Math.round(mapVisibilitySwitchWidth / 2);
            toggleParams.topMargin = mapVisibilitySwitchTopMargin;
            mapToggle.setLayoutParams(toggleParams);

            params = new FrameLayout.LayoutParams(areaParams.width - 2 * joystickOuterMargin, areaParams.width - 2 * joystickOuterMargin);
            params.leftMargin = joystickOuterMargin;
            params.topMargin = mapVisibilitySwitchTopMargin * 2 + toggleParams.height;
            joystick.setLayoutParams(params);
        }
    }

    /**
     * refresh layout
     * <p>
     * Updates the current layout, making sure that the controls are in the expected state.
     */
    public final void refreshLayout() {
        // Before the first layout pass this is a no-op, so early calls are dropped rather than
        // queued.
        if (layoutReady) {
            joystick.applyHiddenButtons();
            // Both pending flags restart from false, so only this call's decision counts.
            firstRefreshPending = false;
            secondRefreshPending = false;
            // While the map is shown, both list rebuilds are deferred, and onMapToggled performs
            // them when the map is closed.
            if (mapChecked) {
                firstRefreshPending = true;
                secondRefreshPending = true;
                mapContainer.scrollToCenter();
            } else {
                if (!secondaryReady) {
                    secondRefreshPending = true;
                } else {
                    refreshSecondaryMenu();
                }
                // Primary comes after secondary, and refreshSecondaryMenu's own updateCommandText
                // still sees the old primary choice, which the final updateCommandText below
                // replaces.
                refreshPrimaryMenu();
            }
            // The map is reachable by accessibility services only while the map toggle is on.
            View mapView = mapContainer.map;
            if (mapView != null) {
                mapView.setImportantForAccessibility(mapChecked
                        ? View.IMPORTANT_FOR_ACCESSIBILITY_YES
                        : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            }
            // Runs in both cases; with the map shown it blanks the command line.
            updateCommandText();
        }
    }

    /**
     * notifies the current pendingTask, if there is one
     */
    public final synchronized void signalPending() {
        // Reading the field once into a local means the null check and the call use the same
        // object; the method itself is synchronized on this view.
        PendingTask task = pendingTask;
        if (task != null) {
            task.hideCover();
        }
    }

    /**
     * updates the text on the command line
     * <p>
     * This method generates the text using the verb, the primary object, preposition if needed,
     * and secondary object, if needed.
     */
    public final void updateCommandText() {
        // Example: verb "use", primary "key", an On word "on" and secondary "door" give "use key
        // on door"; any other verb gives just the verb, a space and the primary choice.
        StringBuilder text = new StringBuilder();

        // StringBuilder.append writes "null" for a null verb or choice, so these fields need to be
        // set before this runs.
        text.append(verb);
        text.append(" ");
        text.append(primaryChoice);
        // The comparison ignores case and uses the game's own word for the Use verb, so only that
        // verb adds the second object.
        if (verb != null && verb.equalsIgnoreCase(resources.loadGameData(getContext()).state.getVerbWord(VerbType.Use))) {
            text.append(" ").append(resources.loadGameData(getContext()).state.getMessage(MessageKey.SingleWordOn)).append(" ");
            text.append(secondaryChoice);
        }
        // With the map shown, the built text is dropped and the command line is cleared.
        if (mapChecked) {
            text = new StringBuilder();
        }
        commandLine.setText(text);
    }

    /**
     * Refreshes the items of the right list and the selected primary object.
     */
    public final void refreshPrimaryMenu() {
        // Items are ordered portable items, then visible objects, then door labels, tagged 2, 3
        // and 4; refreshSecondaryMenu builds the same list for hiddenList.
        final ArrayList<MenuItemData> items = new ArrayList<>();
        for (String item : resources.loadGameData(getContext()).getPortableItemNames()) {
            items.add(new MenuItemData(2, item));
        }
        for (String item : resources.loadGameData(getContext()).getVisibleObjectNames()) {
            items.add(new MenuItemData(3, item));
        }
        for (String item : resources.loadGameData(getContext()).getDoorLabels()) {
            items.add(new MenuItemData(4, item));
        }
        rightList.setItems(items);
        // The list's closest item wins, with the first item as the fallback; with no closest item
        // and no items, get(0) throws IndexOutOfBoundsException. The command line is not updated
        // here, so every caller follows this with updateCommandText or refreshSecondaryMenu.
        primaryChoice = (rightList.getClosestItem() != null) ? rightList.getClosestItem().itemLabel : items.get(0).itemLabel;
    }

    /**
     * Refreshes the items of the hidden list and the selected secondary object, then updates the command line.
     */
    public final void refreshSecondaryMenu() {
        final ArrayList<MenuItemData> items = new ArrayList<>();
        for (String item : resources.loadGameData(getContext()).getPortableItemNames()) {
            items.add(new MenuItemData(2, item));
        }
        for (String item : resources.loadGameData(getContext()).getVisibleObjectNames()) {
            items.add(new MenuItemData(3, item));
        }
        for (String item : resources.loadGameData(getContext()).getDoorLabels()) {
            items.add(new MenuItemData(4, item));
        }
        hiddenList.setItems(items);
        // Same choice rule and empty-list exception as the primary menu; updateCommandText then
        // shows the new secondary choice.
        secondaryChoice = (hiddenList.getClosestItem() != null) ? hiddenList.getClosestItem().itemLabel : items.get(0).itemLabel;
        updateCommandText();
    }

    /**
     * update the upperPanel if the map checked state has changed
     */
    public final void onMapToggled() {
        // All three fields are null in the layout editor preview, so the method does nothing
        // there.
        if (mapToggle != null &&
                upperPanel != null &&
                mapContainer != null) {
            // Acting only on a change means repeated calls with the same checked state skip the
            // sounds, refreshes and animation; the text update at the end still runs.
            if (mapChecked != mapToggle.isChecked()) {
                mapChecked = mapToggle.isChecked();
                if (mapChecked) {
                    executeButton.setEnabled(false);
                } else {
                    executeButton.setEnabled(true);
                }
                View mapView = mapContainer.map;
                if (mapView != null) {
                    if (mapChecked) {
                        mapView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    } else {
                        mapView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    }
                }
                if (mapChecked) {
                    mapContainer.scrollToCenter();
                    resources.playSound(resources.soundDrawerOpen);
                } else {
                    resources.playSound(resources.soundDrawerClose);
                    // Rebuilds that refreshLayout deferred while the map was shown happen now,
                    // primary before secondary, and each flag is cleared so each rebuild runs
                    // once.
                    if (firstRefreshPending) {
                        firstRefreshPending = false;
                        refreshPrimaryMenu();
                    }
                    if (secondRefreshPending) {
                        secondRefreshPending = false;
                        refreshSecondaryMenu();
                    }
                }
                // The new PanelAnimation, built with mode 2, starts from the current slideOffset;
                // clearAnimation first removes any animation still running on upperPanel.
                float startingOffset = slideOffset;
                upperPanel.clearAnimation();
                PanelAnimation animation = new PanelAnimation(this, startingOffset, 2);
                animation.setDuration(getResources().getInteger(R.integer.BOTTOMCONTROLS_COVER_TRANSLATION_DELAY));
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                upperPanel.startAnimation(animation);
            }
            updateCommandText();
        }
    }

    /**
     * measure function
     * <p>
     * Overrides the base view measure method to do the final layout.
     *
     * @param widthMeasureSpec  width measure specs, provided by the system
     * @param heightMeasureSpec height measure specs, provided by the system
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Layout runs only when an exact width differs from the stored one. The width is stored
        // even while screenSize.y is 0, so a later pass with the same width does not lay out, and
        // layoutReady stays false until a pass sees both a new width and a positive height.
        int pW = MeasureSpec.getSize(widthMeasureSpec);
        if (pW != screenSize.x &&
                MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            screenSize.x = pW;
            if (screenSize.y > 0) {
                layoutReady = true;
                layoutControls();
            }
        }
        // super.onMeasure then measures the children with the layout params just assigned.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
