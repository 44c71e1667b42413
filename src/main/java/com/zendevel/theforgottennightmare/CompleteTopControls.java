/*
 * Builds the top panel of the game screen as a FrameLayout holding a scroll view with the story
 * TextStackView, a WalkthroughView and an OptionsPanel, added in that order so the later ones are
 * drawn over the earlier ones. refreshControls reads the world's text output and decides whether a
 * room quote should split the first message. It then hands the messages to the text stack along
 * with the viewport height that onLayout recorded, announces them to accessibility services and
 * hooks a pre-draw listener to the scroll view. updatePending is shared with TextStackView, which
 * clears it under a lock on itself, and runPendingTask is synchronized on this object.
 */
package com.zendevel.theforgottennightmare;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import callbacks.PreDrawCallback;

import app.joystick.LockableScrollView;
import app.joystick.OptionsPanel;
import app.joystick.PendingTask;
import app.joystick.TextStackView;
import app.joystick.TopControlsTextUpdater;
import app.joystick.WalkthroughView;

import adventure.command.GameResources;
import adventure.command.WorldController;
import adventure.command.MessageEntry;

import java.util.ArrayList;

import audio.RoomQuote;

public class CompleteTopControls extends FrameLayout {
    public final GameResources gameResources;
    /**
     * Own size from the latest onLayout; its height is the viewport height given to the text
     * stack, and it is zero before the first layout.
     */
    public final Point windowSize;
    /**
     * True while a quote split is requested; it is passed to setSegments as the split flag.
     */
    public boolean updatePending;
    public final PreDrawCallback preDrawListener;
    /**
     * Copy of the text stack's separatorY, taken after each refresh.
     */
    public int separatorPos;
    /**
     * Assigned from outside this class; runPendingTask does nothing while it is null.
     */
    public PendingTask pendingTask;
    public TextStackView textStack;
    public WalkthroughView walkthrough;
    public LockableScrollView scroll;
    public OptionsPanel optionsPanel;

    public CompleteTopControls(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.gameResources = GameResources.getInstance();
        this.windowSize = new Point(0, 0);
        this.updatePending = false;
        this.preDrawListener = new PreDrawCallback(this, 1);
        this.separatorPos = 0;
        // In the layout editor the constructor stops here, so the child fields stay null.
        if (isInEditMode()) {
            return;
        }
        setBackgroundColor(GameResources.colorDark);
        this.scroll = new LockableScrollView(getContext());
        this.scroll.setSmoothScrollingEnabled(true);
        this.scroll.setVerticalScrollBarEnabled(false);
        this.scroll.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.textStack = new TextStackView(getContext());
        this.walkthrough = new WalkthroughView(getContext());
        this.walkthrough.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.optionsPanel = new OptionsPanel(getContext());
        this.optionsPanel.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The panel and the text stack each get their own updater bound to this view.
        this.optionsPanel.callback = new TopControlsTextUpdater(this);
        addView(this.scroll);
        this.textStack.owner = new TopControlsTextUpdater(this);
        // The text stack sits inside the scroll view, which scrolls it as one tall view whose
        // height comes from contentHeight.
        this.scroll.addView(this.textStack);
        addView(this.walkthrough);
        addView(this.optionsPanel);
        this.optionsPanel.togglePanel();
        this.walkthrough.applyCover();
    }

    public final void refreshControls() {
        // Cleared first so a value left from an earlier refresh cannot request a split.
        this.updatePending = false;
        ArrayList messages = gameResources.loadGameData(getContext()).textOutput.messages;
        boolean pending = gameResources.loadGameData(getContext()).textOutput.pending;
        if (pending) {
            WorldController world = gameResources.loadGameData(getContext());
            // showingAll is read and reset at once, so a quote split is considered at most once
            // each time the flag is set.
            boolean showingAll = world.showingAll;
            world.showingAll = false;
            if (showingAll) {
                RoomQuote quote = gameResources.loadGameData(getContext()).getQuote();
                if (quote != null) {
                    // A quote at offset 0 has no text before it, so the pending task runs at once
                    // and the text is not split.
                    if (quote.offset == 0) {
                        runPendingTask();
                    } else {
                        // A positive offset asks setSegments to split the first message at that
                        // point.
                        this.updatePending = true;
                    }
                }
            }
        }
        // The pending flag becomes anchorToTop, so pending text is anchored to the top of the
        // viewport.
        this.textStack.setSegments(messages, pending, this.windowSize.y, this.updatePending);
        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            String announcement = "";
            for (MessageEntry messageEntry : (ArrayList<MessageEntry>) messages) {
                announcement = announcement.concat(messageEntry.text);
            }
            AccessibilityEvent event = AccessibilityEvent.obtain();
            // All message texts are joined into one string and spoken together.
            event.setEventType(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.setClassName(getClass().getName());
            event.setPackageName(getContext().getPackageName());
            event.getText().add(announcement);
            accessibilityManager.sendAccessibilityEvent(event);
        }
        // Read after setSegments, which lays out the stack before returning.
        this.separatorPos = this.textStack.separatorY;
        // The listener is added to the scroll view's observer only while this view's observer is
        // alive.
        if (getViewTreeObserver().isAlive()) {
            this.scroll.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        }
    }

    public final synchronized void runPendingTask() {
        PendingTask pendingTask = this.pendingTask;
        if (pendingTask != null) {
            pendingTask.showQuote();
        }
    }

    /**
     * Clears the story for a new game, before the world is reloaded.
     */
    public final void begin() {
        // Removes every view and held-back entry and zeroes the heights, so the next layout starts
        // from an empty stack.
        this.textStack.removeAllViews();
        this.textStack.pendingSegments = null;
        this.textStack.pendingUpdate = false;
        this.textStack.contentHeight = 0;
        this.textStack.extraSpace = 0;
        this.updatePending = false;
    }

    /**
     * Appends one entry below the text already in the stack, or below the held-back text while
     * the stack still waits for a tap.
     */
    public final void addMessage(MessageEntry messageEntry) {
        if (this.textStack.pendingSegments != null) {
            this.textStack.pendingSegments.add(messageEntry);
            return;
        }
        // A single entry goes through the same add, trim and layout steps as a batch, without
        // moving the separator.
        ArrayList entries = new ArrayList();
        entries.add(messageEntry);
        this.textStack.addSegments(entries);
        this.textStack.trimChildren();
        this.textStack.layoutChildren();
    }

    public final void coverWalkthrough() {
        // The walkthrough is null only when the view was built in the layout editor.
        if (this.walkthrough != null) {
            this.walkthrough.applyCover();
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Records the size before the default FrameLayout layout places the children.
        windowSize.x = right - left;
        windowSize.y = bottom - top;
        super.onLayout(changed, left, top, right, bottom);
    }
}
