/*
 * Implements an on-screen joystick as a square RelativeLayout: a 3x3 grid of eight image buttons
 * cut from one sprite sheet, a base image, and a knob image that is moved by translation. Each
 * touch is sorted into one of nine zones and passed to moveKnob, which moves the knob, recolours
 * the buttons through setButtonState and sends a preview to the listener's controls. Releasing
 * calls commitDirection to execute the chosen code, then updateAccessibility recentres everything
 * and matches the buttons' clickability to the system accessibility service. Buttons whose exits
 * are missing from the loaded game state are marked blocked by applyHiddenButtons, which onMeasure
 * reruns whenever the square size changes. The direction code, the per-button state codes, the
 * blocked flags and the listener are shared by all these methods, and viewSize and knobSize must
 * be set by onMeasure before knob positions and touch zones mean anything.
 */
package app.joystick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zendevel.theforgottennightmare.CompleteBottomControls;
import com.zendevel.theforgottennightmare.R;

import adventure.command.Direction;
import adventure.command.GameResources;
import adventure.command.MessageKey;
import androidx.activity.DelayedTask;
import util.ButtonFactory;

import java.util.HashMap;

public final class JoystickView extends RelativeLayout {

    /**
     * Eight buttons on a 3x3 grid with the centre cell empty: up, north and look-around on the top
     * row, west and east in the middle, down, south and hint on the bottom. The constructor cuts
     * the images from the same grid positions, and onMeasure places the layout params on it too.
     */
    public final ImageButton buttonNorth;
    public final ImageButton buttonSouth;
    public final ImageButton buttonEast;
    public final ImageButton buttonWest;
    public final ImageButton buttonLookAround;
    public final ImageButton buttonUp;
    public final ImageButton buttonHint;
    public final ImageButton buttonDown;
    public final ImageView baseView;
    public final ImageView knobView;
    /**
     * Shared game resources, used here for localized descriptions, the current exits, the joystick
     * sound and the canPlay switch for haptics.
     */
    public final GameResources settings = GameResources.getInstance();
    public final int touchMode;
    /**
     * Scales the knob's inset from the edge in moveKnob: inset = half of the side * sensitivity /
     * 500.
     */
    public final int sensitivity;
    /**
     * direction holds the current zone code: 1 north, 2 south, 3 east, 4 west, 5 north-east, 6
     * south-east, 7 north-west, 8 south-west and 9 centre. knobX and knobY hold the knob's last
     * translation, which the centring animation starts from.
     */
    public int direction, knobX, knobY;
    /**
     * A blocked flag makes its button paint red instead of green when pressed. While hintActive is
     * also true, it keeps the button red when reset to idle. Look-around and hint have no blocked
     * flag.
     */
    public boolean northBlocked, southBlocked, eastBlocked, westBlocked, upBlocked, downBlocked, hintActive;
    /**
     * Last state applied per movement button: 1 idle, 2 pressed, 3 active. setButtonState reads
     * these to decide whether an idle request may clear a red button.
     */
    public int northState, southState, eastState, westState, upState, downState;
    /**
     * Colour filters for the three states: white for idle, green for pressed, red for active.
     */
    public final int idleColor;
    public final int pressedColor;
    public final int activeColor;
    /**
     * When false, onTouchEvent returns false without handling the event.
     */
    public Boolean enabled = true;
    /**
     * Side of the square in pixels. Only onMeasure sets it, and only under exact measure specs;
     * while it is still zero, every knob position and touch threshold derived from it is zero too.
     */
    public final Point viewSize = new Point(0, 0);
    /**
     * Knob size in pixels. onMeasure derives it from the knob drawable, scaled by the same factor
     * as the base.
     */
    public Point knobSize = new Point(0, 0);
    /**
     * Last seen accessibility-service state. updateAccessibility only changes the buttons when the
     * live state differs from this value; its initial false matches the non-clickable buttons
     * built by the constructor.
     */
    public boolean accessibilityOn = false;
    /**
     * Posted with a delay while the knob rests in the south-east zone, and removed when the knob
     * leaves that zone, on touch-down and on release.
     */
    public final DelayedTask hintRunnable = new DelayedTask(10, this);
    /**
     * True once hintRunnable has been posted for the current stay in the south-east zone, so
     * repeated move events don't post it again.
     */
    public boolean hintPending = false;
    /**
     * When true, releasing the finger does not execute the direction. commitDirection clears it
     * after a call, and each new touch-down clears it too.
     */
    public boolean ignoreRelease = false;
    /**
     * Must be a ControlsTextHandler when non-null, because notifyDirection, commitDirection and
     * requestWalkthrough cast it to reach its controls. When it is null, those methods do nothing.
     */
    public DirectionListener listener = null;

    /**
     * Builds all children in a fixed order. The base, knob and button sheet are all decoded with
     * the natural size of the joystick drawable as their target size.
     */
    public JoystickView(Context context) {
        super(context);

        // Decoded bitmaps are scaled to the base image size
        Point size = ButtonFactory.getDrawableSize(R.drawable.joystick, getResources());

        // Create the eight buttons used for accessibility
        buttonNorth = new ImageButton(getContext());

        // Each description is read from the loaded game state's messages, so screen readers
        // announce localized text. loadGameData is called once for each button.
        buttonNorth.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.JoystickGoNorthDescription));
        buttonNorth.setBackgroundColor(Color.TRANSPARENT);
        buttonNorth.setPadding(0, 0, 0, 0);
        buttonNorth.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonNorth.setAdjustViewBounds(true);
        // The index passed to the click listener follows creation order, 0 to 7; it is not the
        // same as the codes used by setButtonState.
        buttonNorth.setOnClickListener(new JoystickButtonClickListener(this, 0));
        // Buttons start neither focusable nor clickable, so touches fall through to this view's
        // onTouchEvent. updateAccessibility turns both on when an accessibility service is
        // enabled.
        buttonNorth.setFocusable(false);
        buttonNorth.setClickable(false);

        buttonSouth = new ImageButton(getContext());

        buttonSouth.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.JoystickGoSouthDescription));
        buttonSouth.setBackgroundColor(Color.TRANSPARENT);
        buttonSouth.setPadding(0, 0, 0, 0);
        buttonSouth.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonSouth.setAdjustViewBounds(true);
        buttonSouth.setOnClickListener(new JoystickButtonClickListener(this, 1));
        buttonSouth.setFocusable(false);
        buttonSouth.setClickable(false);

        buttonEast = new ImageButton(getContext());

        buttonEast.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.JoystickGoEastDescription));
        buttonEast.setBackgroundColor(Color.TRANSPARENT);
        buttonEast.setPadding(0, 0, 0, 0);
        buttonEast.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonEast.setAdjustViewBounds(true);
        buttonEast.setOnClickListener(new JoystickButtonClickListener(this, 2));
        buttonEast.setFocusable(false);
        buttonEast.setClickable(false);

        buttonWest = new ImageButton(getContext());

        buttonWest.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.JoystickGoWestDescription));
        buttonWest.setBackgroundColor(Color.TRANSPARENT);
        buttonWest.setPadding(0, 0, 0, 0);
        buttonWest.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonWest.setAdjustViewBounds(true);
        buttonWest.setOnClickListener(new JoystickButtonClickListener(this, 3));
        buttonWest.setFocusable(false);
        buttonWest.setClickable(false);

        buttonLookAround = new ImageButton(getContext());

        buttonLookAround.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.JoystickLookAroundDescription));
        buttonLookAround.setBackgroundColor(Color.TRANSPARENT);
        buttonLookAround.setPadding(0, 0, 0, 0);
        buttonLookAround.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonLookAround.setAdjustViewBounds(true);
        buttonLookAround.setOnClickListener(new JoystickButtonClickListener(this, 4));
        buttonLookAround.setFocusable(false);
        buttonLookAround.setClickable(false);

        buttonUp = new ImageButton(getContext());

        buttonUp.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.JoystickGoUpDescription));
        buttonUp.setBackgroundColor(Color.TRANSPARENT);
        buttonUp.setPadding(0, 0, 0, 0);
        buttonUp.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonUp.setAdjustViewBounds(true);
        buttonUp.setOnClickListener(new JoystickButtonClickListener(this, 5));
        buttonUp.setFocusable(false);
        buttonUp.setClickable(false);

        buttonHint = new ImageButton(getContext());

        buttonHint.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.JoystickNeedAHintDescription));
        buttonHint.setBackgroundColor(Color.TRANSPARENT);
        buttonHint.setPadding(0, 0, 0, 0);
        buttonHint.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonHint.setAdjustViewBounds(true);
        buttonHint.setOnClickListener(new JoystickButtonClickListener(this, 6));
        buttonHint.setFocusable(false);
        buttonHint.setClickable(false);

        buttonDown = new ImageButton(getContext());

        buttonDown.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.JoystickGoDownDescription));
        buttonDown.setBackgroundColor(Color.TRANSPARENT);
        buttonDown.setPadding(0, 0, 0, 0);
        buttonDown.setScaleType(ImageView.ScaleType.FIT_XY);
        buttonDown.setAdjustViewBounds(true);
        buttonDown.setOnClickListener(new JoystickButtonClickListener(this, 7));
        buttonDown.setFocusable(false);
        buttonDown.setClickable(false);

        // Slice everything
        int sliceWidth = size.x / 3;
        // Integer division: a 300x300 sheet gives 100x100 cells, and a 301-wide sheet still gives
        // 100, so the last column of pixels is left out of every slice.
        int sliceHeight = size.y / 3;

        // The sheet is decoded at the joystick's size so that its thirds line up with the button
        // grid. The x and y offsets below are 0, one or two cells, and the centre cell at
        // (sliceWidth, sliceHeight) is never cut.
        Bitmap row = ButtonFactory.decodeScaledBitmap(getResources(), R.drawable.button_row, size.x, size.y);

        Bitmap north = Bitmap.createBitmap(row, sliceWidth, 0, sliceWidth, sliceHeight);
        Bitmap up = Bitmap.createBitmap(row, 0, 0, sliceWidth, sliceHeight);
        Bitmap lookAround = Bitmap.createBitmap(row, sliceWidth * 2, 0, sliceWidth, sliceHeight);

        Bitmap west = Bitmap.createBitmap(row, 0, sliceHeight, sliceWidth, sliceHeight);
        Bitmap east = Bitmap.createBitmap(row, sliceWidth * 2, sliceHeight, sliceWidth, sliceHeight);

        Bitmap down = Bitmap.createBitmap(row, 0, sliceHeight * 2, sliceWidth, sliceHeight);
        Bitmap south = Bitmap.createBitmap(row, sliceWidth, sliceHeight * 2, sliceWidth, sliceHeight);
        Bitmap hint = Bitmap.createBitmap(row, sliceWidth * 2, sliceHeight * 2, sliceWidth, sliceHeight);

        // Set up image buttons
        buttonUp.setImageBitmap(up);
        // Child order sets drawing order in a RelativeLayout. The buttons go first, then the base,
        // then the knob, so the knob is drawn over everything else.
        this.addView(buttonUp);
        buttonNorth.setImageBitmap(north);
        this.addView(buttonNorth);
        buttonLookAround.setImageBitmap(lookAround);
        this.addView(buttonLookAround);
        buttonWest.setImageBitmap(west);
        this.addView(buttonWest);
        buttonEast.setImageBitmap(east);
        this.addView(buttonEast);
        buttonDown.setImageBitmap(down);
        this.addView(buttonDown);
        buttonSouth.setImageBitmap(south);
        this.addView(buttonSouth);
        buttonHint.setImageBitmap(hint);
        this.addView(buttonHint);

        // Add base
        baseView = new ImageView(getContext());
        this.addView(baseView);
        baseView.setImageBitmap(ButtonFactory.decodeScaledBitmap(getResources(), R.drawable.joystick, size.x, size.y));

        // Add knob
        knobView = new ImageView(getContext());
        knobView.setImageBitmap(ButtonFactory.decodeScaledBitmap(getResources(), R.drawable.joystick_thumb, size.x, size.y));
        knobView.setPadding(0, 0, 0, 0);
        knobView.setScaleType(ImageView.ScaleType.FIT_XY);
        knobView.setAdjustViewBounds(true);
        this.addView(knobView);

        // Release the sliced source bitmap
        row.recycle();

        touchMode = 1;
        sensitivity = 10;
        // Start at the centre code 9. This matches the knob's centred placement in onMeasure and
        // lets the first off-centre touch pass moveKnob's change check.
        direction = 9;

        // No exits count as blocked until applyHiddenButtons runs from onMeasure.
        northBlocked = false;
        southBlocked = false;
        eastBlocked = false;
        westBlocked = false;
        upBlocked = false;
        downBlocked = false;
        hintActive = false;

        idleColor = Color.WHITE;
        pressedColor = Color.GREEN;
        activeColor = Color.RED;
    }

    /**
     * Sets the code directly and executes it, without moving the knob or sending a preview.
     * commitDirection then recentres through updateAccessibility, unless ignoreRelease is set.
     */
    public static void applyDirection(JoystickView view, int direction) {
        view.direction = direction;
        view.commitDirection();
    }

    public static void requestWalkthrough(JoystickView view) {
        // Locks the same monitor as the synchronized notifyDirection and commitDirection, so a
        // walkthrough request can't interleave with a preview or an execution on another thread.
        synchronized (view) {
            // Notify actual listener
            if (view.listener != null) {
                ((ControlsTextHandler) view.listener).controls.onWalkthroughRequested();
                // After the request, recentres the knob and resets the code to 9, as a release
                // would.
                view.updateAccessibility();
            }
        }
    }

    /**
     * Positions the view by translation rather than by layout params. The knob's layout stays at
     * the top-left, and its translation alone gives its offset inside the square.
     */
    public static void moveView(ImageView v, int x, int y) {
        v.setTranslationX(x);
        v.setTranslationY(y);
    }

    /**
     * Asks every button for idle, but setButtonState keeps a blocked button red while hintActive
     * is set, so not every colour is cleared. The codes are setButtonState's own: 5 look-around, 6
     * hint, 7 up, 8 down.
     */
    public final void resetButtonColors() {
        setButtonState(5, 1);
        setButtonState(1, 1);
        setButtonState(7, 1);
        setButtonState(3, 1);
        setButtonState(4, 1);
        setButtonState(6, 1);
        setButtonState(2, 1);
        setButtonState(8, 1);
    }

    /**
     * Runs after each release and each execution. It recentres the knob, then matches the buttons'
     * clickability to the system accessibility service.
     */
    public final void updateAccessibility() {
        // With force true, the centre branch of moveKnob runs for any code other than 9. It slides
        // the knob back with animation, clears the button colours and sends a centre preview.
        moveKnob("C", true, true);
        direction = 9;

        // Set buttons accessibility
        AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // A missing system service counts as off.
        boolean on = manager != null && manager.isEnabled();

        // Acts only on a change, so repeated calls don't reinstall the hint button's long-click
        // listener or flip the flags needlessly.
        if (on != accessibilityOn) {
            accessibilityOn = on;
            buttonNorth.setClickable(on);
            buttonNorth.setFocusable(on);
            buttonSouth.setClickable(on);
            buttonSouth.setFocusable(on);
            buttonEast.setClickable(on);
            buttonEast.setFocusable(on);
            buttonWest.setClickable(on);
            buttonWest.setFocusable(on);
            buttonLookAround.setClickable(on);
            buttonLookAround.setFocusable(on);
            buttonUp.setClickable(on);
            buttonUp.setFocusable(on);
            buttonHint.setClickable(on);
            buttonHint.setFocusable(on);
            buttonDown.setClickable(on);
            buttonDown.setFocusable(on);

            // Long-press on the hint button goes through HintLongClickListener only while
            // accessibility is on; turning accessibility off removes the listener.
            if (accessibilityOn) {
                buttonHint.setLongClickable(true);
                buttonHint.setOnLongClickListener(new HintLongClickListener(this));
            } else {
                buttonHint.setLongClickable(false);
                buttonHint.setOnLongClickListener(null);
            }
        }
    }

    /**
     * Change button state
     *
     * @param dir   button to change
     * @param state new state to apply
     */
    public final void setButtonState(int dir, int state) {
        // dir uses the codes 1 north, 2 south, 3 east, 4 west, 5 look-around, 6 hint, 7 up, 8
        // down. These equal moveKnob's direction codes for the same grid cells: north-east is
        // look-around, south-east hint, north-west up and south-west down. state is 1 idle, 2
        // pressed or 3 active, and any other dir or state changes nothing.
        switch (dir) {
            case 1: // North
                if (buttonNorth != null) {
                    switch (state) {
                        case 1:
                            // An idle request is granted when the exit is open, when no hint is
                            // active, or when the button is already idle; otherwise the button
                            // stays red. Example: north blocked, hintActive true and northState 3
                            // give red again.
                            if (!northBlocked || !hintActive || (northState == 1)) {
                                northState = 1;
                                buttonNorth.setColorFilter(idleColor);
                            } else {
                                northState = 3;
                                buttonNorth.setColorFilter(activeColor);
                            }
                            break;
                        case 2:
                            // A press on a blocked exit paints red and records state 3, instead of
                            // green and state 2.
                            if (!northBlocked) {
                                northState = 2;
                                buttonNorth.setColorFilter(pressedColor);
                            } else {
                                northState = 3;
                                buttonNorth.setColorFilter(activeColor);
                            }
                            break;
                        // Active is applied with no condition. applyHiddenButtons uses this to
                        // mark every exit red before reopening the existing ones.
                        case 3:
                            northState = 3;
                            buttonNorth.setColorFilter(activeColor);
                            break;
                    }
                }
                break;
            case 2: // South
                if (buttonSouth != null) {
                    switch (state) {
                        case 1:
                            if (!southBlocked || !hintActive || (southState == 1)) {
                                southState = 1;
                                buttonSouth.setColorFilter(idleColor);
                            } else {
                                southState = 3;
                                buttonSouth.setColorFilter(activeColor);
                            }
                            break;
                        case 2:
                            if (!southBlocked) {
                                southState = 2;
                                buttonSouth.setColorFilter(pressedColor);
                            } else {
                                southState = 3;
                                buttonSouth.setColorFilter(activeColor);
                            }
                            break;
                        case 3:
                            southState = 3;
                            buttonSouth.setColorFilter(activeColor);
                            break;
                    }
                }
                break;
            case 3: // East
                if (buttonEast != null) {
                    switch (state) {
                        case 1:
                            if (!eastBlocked || !hintActive || (eastState == 1)) {
                                eastState = 1;
                                buttonEast.setColorFilter(idleColor);
                            } else {
                                eastState = 3;
                                buttonEast.setColorFilter(activeColor);
                            }
                            break;
                        case 2:
                            if (!eastBlocked) {
                                eastState = 2;
                                buttonEast.setColorFilter(pressedColor);
                            } else {
                                eastState = 3;
                                buttonEast.setColorFilter(activeColor);
                            }
                            break;
                        case 3:
                            eastState = 3;
                            buttonEast.setColorFilter(activeColor);
                            break;
                    }
                }
                break;
            case 4: // West
                if (buttonWest != null) {
                    switch (state) {
                        case 1:
                            if (!westBlocked || !hintActive || (westState == 1)) {
                                westState = 1;
                                buttonWest.setColorFilter(idleColor);
                            } else {
                                westState = 3;
                                buttonWest.setColorFilter(activeColor);
                            }
                            break;
                        case 2:
                            if (!westBlocked) {
                                westState = 2;
                                buttonWest.setColorFilter(pressedColor);
                            } else {
                                westState = 3;
                                buttonWest.setColorFilter(activeColor);
                            }
                            break;
                        case 3:
                            westState = 3;
                            buttonWest.setColorFilter(activeColor);
                            break;
                    }
                }
                break;
            // Look-around has no blocked flag or stored state, so each request maps straight to
            // its colour.
            case 5: // Look around
                if (buttonLookAround != null) {
                    switch (state) {
                        case 1:
                            buttonLookAround.setColorFilter(idleColor);
                            break;
                        case 2:
                            buttonLookAround.setColorFilter(pressedColor);
                            break;
                        case 3:
                            buttonLookAround.setColorFilter(activeColor);
                            break;
                    }
                }
                break;
            case 7: // Up
                if (buttonUp != null) {
                    switch (state) {
                        case 1:
                            if (!upBlocked || !hintActive || (upState == 1)) {
                                upState = 1;
                                buttonUp.setColorFilter(idleColor);
                            } else {
                                upState = 3;
                                buttonUp.setColorFilter(activeColor);
                            }
                            break;
                        case 2:
                            if (!upBlocked) {
                                upState = 2;
                                buttonUp.setColorFilter(pressedColor);
                            } else {
                                upState = 3;
                                buttonUp.setColorFilter(activeColor);
                            }
                            break;
                        case 3:
                            upState = 3;
                            buttonUp.setColorFilter(activeColor);
                            break;
                    }
                }
                break;
            case 6: // Hint
                if (buttonDown != null) {
                    switch (state) {
                        case 1:
                            buttonHint.setColorFilter(idleColor);
                            break;
                        case 2:
                            buttonHint.setColorFilter(pressedColor);
                            break;
                        case 3:
                            buttonHint.setColorFilter(activeColor);
                            break;
                    }
                }
                break;
            case 8: // Down
                if (buttonDown != null) {
                    switch (state) {
                        case 1:
                            if (!downBlocked || !hintActive || (downState == 1)) {
                                downState = 1;
                                buttonDown.setColorFilter(idleColor);
                            } else {
                                downState = 3;
                                buttonDown.setColorFilter(activeColor);
                            }
                            break;
                        case 2:
                            if (!downBlocked) {
                                downState = 2;
                                buttonDown.setColorFilter(pressedColor);
                            } else {
                                downState = 3;
                                buttonDown.setColorFilter(activeColor);
                            }
                            break;
                        case 3:
                            downState = 3;
                            buttonDown.setColorFilter(activeColor);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * dir is one of N, NE, E, SE, S, SW, W, NW or C. Each compass branch runs only when the stored
     * code differs, so repeated moves inside one zone don't repeat the sound, the haptics or the
     * preview. The branches are separate ifs, so with force true the centre block also runs after
     * any compass branch and moves the knob back to the centre.
     */
    public final void moveKnob(String dir, boolean force, boolean animated) {
        int viewHalfHeight = viewSize.y / 2;
        int knobHalfHeight = knobSize.y / 2;
        int viewHalfWidth = viewSize.x / 2;
        int knobHalfWidth = knobSize.x / 2;

        // Inset of the knob from the square's edge. Example: a 300 by 300 view and sensitivity 10
        // give 150 * 10 / 500 = 3 pixels on each axis. The multiplication comes first so the
        // integer division doesn't truncate to zero.
        int widthIndent = viewHalfWidth * sensitivity / 500;
        int heightIndent = viewHalfHeight * sensitivity / 500;

        // North
        if (dir.equals("N")) {
            // Skip when the code is already north. Otherwise stop any running centre slide before
            // jumping, so the animation doesn't keep moving the knob.
            if (direction != 1) {
                knobView.clearAnimation();

                direction = 1;
                // North position: centred horizontally and inset from the top. With a 300 view and
                // a 120 knob, knobX = 150 - 60 = 90 and knobY = 3.
                knobX = viewHalfWidth - knobHalfWidth;
                knobY = heightIndent;

                JoystickView.moveView(knobView, knobX, knobY);

                // Clear every button first, so only the button for the new zone shows as pressed.
                resetButtonColors();
                // Paint selected button
                setButtonState(1, 2);

                // Sends a preview of the new code to the listener's controls; execution waits for
                // the release.
                notifyDirection();

                // Haptic feedback depends on settings.canPlay and ignores the system's global
                // haptic setting. The joystick sound is requested on every zone change.
                if (settings.canPlay) {
                    knobView.setHapticFeedbackEnabled(true);
                    knobView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }

                settings.playSound(settings.soundJoystick);
            }
        }

        // NorthEast
        if (dir.equals("NE")) {
            if (direction != 5) {
                knobView.clearAnimation();

                direction = 5;
                // Right-side positions subtract both the inset and the knob width. With a 300 view
                // and a 120 knob, knobX = 300 - 3 - 120 = 177.
                knobX = viewSize.x - widthIndent - knobSize.x;
                knobY = heightIndent;

                JoystickView.moveView(knobView, knobX, knobY);

                resetButtonColors();
                // Paint selected button
                setButtonState(5, 2);

                notifyDirection();

                if (settings.canPlay) {
                    knobView.setHapticFeedbackEnabled(true);
                    knobView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }

                settings.playSound(settings.soundJoystick);
            }
        }

        // East
        if (dir.equals("E")) {
            if (direction != 3) {
                knobView.clearAnimation();

                direction = 3;
                knobX = viewSize.x - widthIndent - knobSize.x;
                knobY = viewHalfHeight - knobHalfHeight;

                JoystickView.moveView(knobView, knobX, knobY);

                resetButtonColors();
                // Paint selected button
                setButtonState(3, 2);

                notifyDirection();

                if (settings.canPlay) {
                    knobView.setHapticFeedbackEnabled(true);
                    knobView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }

                settings.playSound(settings.soundJoystick);
            }
        }

        // SouthEast
        if (dir.equals("SE")) {
            if (direction != 6) {
                knobView.clearAnimation();

                direction = 6;
                knobX = viewSize.x - widthIndent - knobSize.x;
                // Bottom positions mirror this vertically: knobY = 300 - 3 - 120 = 177 for the
                // same sizes.
                knobY = viewSize.y - heightIndent - knobSize.y;

                JoystickView.moveView(knobView, knobX, knobY);

                resetButtonColors();
                // Paint selected button
                setButtonState(6, 2);

                notifyDirection();

                if (settings.canPlay) {
                    knobView.setHapticFeedbackEnabled(true);
                    knobView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }

                settings.playSound(settings.soundJoystick);
            }
        }

        // South
        if (dir.equals("S")) {
            if (direction != 2) {
                knobView.clearAnimation();

                direction = 2;
                knobX = viewHalfWidth - knobHalfWidth;
                knobY = viewSize.y - heightIndent - knobSize.y;

                JoystickView.moveView(knobView, knobX, knobY);

                resetButtonColors();
                // Paint selected button
                setButtonState(2, 2);

                notifyDirection();

                if (settings.canPlay) {
                    knobView.setHapticFeedbackEnabled(true);
                    knobView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }

                settings.playSound(settings.soundJoystick);
            }
        }

        // SouthWest
        if (dir.equals("SW")) {
            if (direction != 8) {
                knobView.clearAnimation();

                direction = 8;
                // Left-side positions are just the inset, 3 in the example.
                knobX = widthIndent;
                knobY = viewSize.y - heightIndent - knobSize.y;

                JoystickView.moveView(knobView, knobX, knobY);

                resetButtonColors();
                // Paint selected button
                setButtonState(8, 2);

                notifyDirection();

                if (settings.canPlay) {
                    knobView.setHapticFeedbackEnabled(true);
                    knobView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }

                settings.playSound(settings.soundJoystick);
            }
        }

        // West
        if (dir.equals("W")) {
            if (direction != 4) {
                knobView.clearAnimation();

                direction = 4;
                knobX = widthIndent;
                knobY = viewHalfHeight - knobHalfHeight;

                JoystickView.moveView(knobView, knobX, knobY);

                resetButtonColors();
                // Paint selected button
                setButtonState(4, 2);

                notifyDirection();

                if (settings.canPlay) {
                    knobView.setHapticFeedbackEnabled(true);
                    knobView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }

                settings.playSound(settings.soundJoystick);
            }
        }

        // NorthWest
        if (dir.equals("NW")) {
            if (direction != 7) {
                knobView.clearAnimation();

                direction = 7;
                knobX = widthIndent;
                knobY = heightIndent;

                JoystickView.moveView(knobView, knobX, knobY);

                resetButtonColors();
                // Paint selected button
                setButtonState(7, 2);

                notifyDirection();

                if (settings.canPlay) {
                    knobView.setHapticFeedbackEnabled(true);
                    knobView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                }

                settings.playSound(settings.soundJoystick);
            }
        }

        // Center
        if (dir.equals("C") || force) {
            // Centring plays no sound, gives no haptics and paints no pressed colour. The old
            // translation is kept so the animation can start where the knob was.
            if (direction != 9) {
                knobView.clearAnimation();

                direction = 9;
                int oldKnobX = knobX;
                int oldKnobY = knobY;
                knobX = viewHalfWidth - knobHalfWidth;
                knobY = viewHalfHeight - knobHalfHeight;

                // Animated centring slides from the old translation to the centre with an
                // overshoot, over a duration read from resources; without animation the knob jumps
                // there. Either way, knobX and knobY already hold the centre.
                if (animated) {
                    knobView.clearAnimation();

                    ImageSlideAnimation animation = new ImageSlideAnimation(knobView, oldKnobX, knobX, oldKnobY, knobY);

                    animation.setDuration(this.getResources().getInteger(R.integer.SlideAwayAnimationDuration));
                    animation.setInterpolator(new OvershootInterpolator());

                    knobView.startAnimation(animation);
                } else {
                    JoystickView.moveView(knobView, knobX, knobY);
                }

                // Returns every button to idle, subject to the blocked-under-hint rule, and
                // previews code 9.
                resetButtonColors();

                // Notify
                notifyDirection();
            }
        }
    }

    /**
     * Marks every movement button blocked and active, then reopens and idles those whose Direction
     * key is in the current exits map; look-around and hint are left alone. Example: exits with
     * only North and Up leave north and up white, and south, east, west and down red.
     */
    public final void applyHiddenButtons() {
        HashMap<?, ?> directions = settings.loadGameData(getContext()).state.getExits();

        // Block all directions
        northBlocked = true;
        southBlocked = true;
        eastBlocked = true;
        westBlocked = true;
        upBlocked = true;
        downBlocked = true;

        northState = 3;
        southState = 3;
        upState = 3;
        downState = 3;

        // Paints all six movement buttons red and records state 3 for each, before the exits are
        // checked.
        setButtonState(1, 3);
        setButtonState(2, 3);
        setButtonState(3, 3);
        setButtonState(4, 3);
        setButtonState(7, 3);
        setButtonState(8, 3);

        // Each existing exit clears its flag before the idle request, so setButtonState's first
        // condition lets the button turn white.
        if (directions.containsKey(Direction.North)) {
            northBlocked = false;
            setButtonState(1, 1);
        }

        if (directions.containsKey(Direction.South)) {
            southBlocked = false;
            setButtonState(2, 1);
        }

        if (directions.containsKey(Direction.East)) {
            eastBlocked = false;
            setButtonState(3, 1);
        }

        if (directions.containsKey(Direction.West)) {
            westBlocked = false;
            setButtonState(4, 1);
        }

        if (directions.containsKey(Direction.Up)) {
            upBlocked = false;
            setButtonState(7, 1);
        }

        if (directions.containsKey(Direction.Down)) {
            downBlocked = false;
            setButtonState(8, 1);
        }
    }

    /**
     * Synchronized on this view, like commitDirection and requestWalkthrough. It only previews,
     * through CompleteBottomControls.showDirectionPreview, and does nothing without a listener.
     */
    public final synchronized void notifyDirection() {
        if (listener != null) {
            CompleteBottomControls.showDirectionPreview(((ControlsTextHandler) listener).controls, direction);
        }
    }

    /**
     * Executes the current code through CompleteBottomControls.executeDirection and then
     * recentres, unless ignoreRelease is set. Either way the flag is then cleared, so it
     * suppresses at most one execution. Without a listener, nothing runs and the flag stays as it
     * was.
     */
    public final synchronized void commitDirection() {
        if (listener != null) {
            if (!ignoreRelease) {
                CompleteBottomControls.executeDirection(((ControlsTextHandler) listener).controls, direction);
                updateAccessibility();
            }

            ignoreRelease = false;
        }
    }

    /**
     * Forces a square with the smaller offered side. The children are laid out again only when
     * that side changes under exact specs for both axes.
     */
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Assure joystick is a square
        int size = desiredWidth > desiredHeight ? desiredHeight : desiredWidth;

        // Example: an offer of 400 by 300 gives a 300 by 300 joystick.
        this.setMeasuredDimension(size, size);

        if ((size != viewSize.x) || (size != viewSize.y)) {
            // Only exact specs update viewSize. Under AT_MOST or UNSPECIFIED the square is still
            // measured, but the stored size and the child layout stay as they were.
            if ((MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) && (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY)) {
                viewSize.x = size;
                viewSize.y = size;

                Point base = ButtonFactory.getDrawableSize(R.drawable.joystick, getResources());
                Point knob = ButtonFactory.getDrawableSize(R.drawable.joystick_thumb, getResources());

                // Scale from the base drawable's natural width to the view. Example: a 200-wide
                // base in a 300 view gives 1.5, so an 80-wide knob becomes 120 by 120, with the
                // knob's width used for both sides.
                float scale = (float) viewSize.x / base.x;
                knobSize = new Point((int) (knob.x * scale), (int) (knob.x * scale));

                // Layout buttons
                int buttonWidth = viewSize.x / 3;
                // Each cell is a third of the side, 100 pixels in a 300 view. Margins of 0, one
                // and two cells place the buttons in the same grid the images were cut from.
                int buttonHeight = viewSize.y / 3;

                RelativeLayout.LayoutParams upParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

                upParams.leftMargin = 0;
                upParams.topMargin = 0;
                buttonUp.setLayoutParams(upParams);

                RelativeLayout.LayoutParams northParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

                northParams.leftMargin = buttonWidth;
                northParams.topMargin = 0;
                buttonNorth.setLayoutParams(northParams);

                RelativeLayout.LayoutParams lookParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

                lookParams.leftMargin = buttonWidth * 2;
                lookParams.topMargin = 0;
                buttonLookAround.setLayoutParams(lookParams);

                RelativeLayout.LayoutParams westParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

                westParams.leftMargin = 0;
                westParams.topMargin = buttonHeight;
                buttonWest.setLayoutParams(westParams);

                RelativeLayout.LayoutParams eastParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

                eastParams.leftMargin = buttonWidth * 2;
                eastParams.topMargin = buttonHeight;
                buttonEast.setLayoutParams(eastParams);

                RelativeLayout.LayoutParams downParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

                downParams.leftMargin = 0;
                downParams.topMargin = buttonHeight * 2;
                buttonDown.setLayoutParams(downParams);

                RelativeLayout.LayoutParams southParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

                southParams.leftMargin = buttonWidth;
                southParams.topMargin = buttonHeight * 2;
                buttonSouth.setLayoutParams(southParams);

                RelativeLayout.LayoutParams hintParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

                hintParams.leftMargin = buttonWidth * 2;
                hintParams.topMargin = buttonHeight * 2;
                buttonHint.setLayoutParams(hintParams);

                // The base spans the full width, and its height follows its image.
                RelativeLayout.LayoutParams baseParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

                baseView.setLayoutParams(baseParams);

                // Knob
                int knobY = (viewSize.y / 2) - (knobSize.y / 2);
                // Centres the knob: (300 / 2) - (120 / 2) = 90 on both axes in the example.
                int knobX = (viewSize.x / 2) - (knobSize.x / 2);

                // The knob's layout size is its scaled size; its position comes only from
                // translation.
                RelativeLayout.LayoutParams knobParams = new RelativeLayout.LayoutParams(knobSize.x, knobSize.y);

                knobView.setLayoutParams(knobParams);

                JoystickView.moveView(knobView, knobX, knobY);

                // Refreshes the blocked exits from the game state whenever the size changes.
                applyHiddenButtons();
            }
        }
    }

    /**
     * Event handler for any touch event in this view
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so the view gets no later events from it.
        if (!enabled) {
            return false;
        }

        switch (event.getAction()) {
            // A new touch clears the hint and release flags and cancels any pending hint post.
            // There is no break, so it falls through and the touch-down point is classified like a
            // move.
            case MotionEvent.ACTION_DOWN:
                hintPending = false;
                ignoreRelease = false;

                removeCallbacks(hintRunnable);
            case MotionEvent.ACTION_MOVE:
                // The dead zone reaches one fifth of the side each way from the centre: 60 pixels
                // in a 300 view.
                final int threshold = viewSize.x / 5;
                int x = (int) event.getX();
                int y = (int) event.getY();

                Point finger = new Point(x, y);

                // The vertical test adds 5% of half the height on top of the threshold: 7.5 pixels
                // in a 300 view.
                final float maxY = viewSize.y / 2.0F;
                float maxYPercent = 5 / 100.0F * maxY;
                float negativeMaxYPercent = -maxYPercent;

                // For a 300 view these give north when y < 150 - 60 - 7.5 = 82.5, south when y >
                // 217.5, west when x < 90 and east when x > 210. The vertical dead band is
                // therefore 15 pixels taller than the horizontal one is wide. Opposite sides can't
                // both be true, so exactly one of the nine tests below matches.
                final boolean upSide = finger.y - (viewSize.y / 2f) + threshold < negativeMaxYPercent;
                final boolean leftSide = finger.x - (viewSize.x / 2f) + threshold < 0;
                final boolean rightSide = finger.x - (viewSize.x / 2f) - threshold > 0;
                final boolean bottomSide = finger.y - (viewSize.y / 2f) - threshold > maxYPercent;

                // Up and down
                if (upSide && !leftSide && !rightSide && !bottomSide) {
                    // Each zone calls moveKnob without force or animation, so the knob jumps, and
                    // a repeat of the same zone does nothing.
                    moveKnob("N", false, false);
                }

                if (upSide && leftSide && !rightSide && !bottomSide) {
                    moveKnob("NW", false, false);
                }

                if (upSide && !leftSide && rightSide && !bottomSide) {
                    moveKnob("NE", false, false);
                }

                if (!upSide && !leftSide && !rightSide && bottomSide) {
                    moveKnob("S", false, false);
                }

                if (!upSide && leftSide && !rightSide && bottomSide) {
                    moveKnob("SW", false, false);
                }

                if (!upSide && !leftSide && rightSide && bottomSide) {
                    moveKnob("SE", false, false);
                }

                if (!upSide && leftSide && !rightSide && !bottomSide) {
                    moveKnob("W", false, false);
                }

                if (!upSide && !leftSide && rightSide && !bottomSide) {
                    moveKnob("E", false, false);
                }

                // Go center
                if (!upSide && !leftSide && !rightSide && !bottomSide) {
                    // Inside the dead zone the knob returns to the centre without animation.
                    moveKnob("C", false, false);
                }

                // Holding the knob on the hint corner triggers the walkthrough after a delay
                if (direction == 6) {
                    // Code 6 is the south-east zone over the hint button. The delayed post is made
                    // once per stay, and returning early keeps it pending; the delay comes from a
                    // resource.
                    if (!hintPending) {
                        postDelayed(hintRunnable, this.getResources().getInteger(R.integer.JOYSTICKVIEW_WALKTHROUGH_TRIGGERED_DELAY));

                        hintPending = true;
                    }

                    return true;
                }

                // Any other zone cancels a pending hint post, so the knob must stay in the corner
                // for the full delay.
                hintPending = false;

                removeCallbacks(hintRunnable);

                return true;
            case MotionEvent.ACTION_UP:
                // When ignoreRelease is set, commitDirection is skipped and the flag stays set
                // until the next touch-down clears it.
                if (!ignoreRelease) {
                    commitDirection();
                }

                hintPending = false;
                // Recentres the knob with animation and resets the code to 9, whether or not a
                // direction was executed. After an execution this is the second such call, and its
                // centre branch is then skipped because the code is already 9.
                updateAccessibility();
                // Calls the parent's performClick, so the gesture is reported as a click for
                // accessibility, as Android expects of views that handle touches themselves.
                super.performClick();

                // Cancels the hint post on release, so lifting the finger before the delay ends
                // stops the hint from running.
                removeCallbacks(hintRunnable);

                return true;
        }

        // Other actions, including cancel, are consumed without moving the knob or executing
        // anything.
        return true;
    }

    /**
     * Reports the click through the parent and always returns true. In this override, an
     * accessibility click counts as handled without running any direction.
     */
    @Override
    public final boolean performClick() {
        super.performClick();

        return true;
    }
}
