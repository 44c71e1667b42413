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

/**
 * The story area: scrolling text stack, with walkthrough and options layers on top of it in that
 * z-order.
 */
public class CompleteTopControls extends FrameLayout {
    public final GameResources gameResources;
    public final Point windowSize;
    public boolean updatePending;
    public final PreDrawCallback preDrawListener;
    public int separatorPos;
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
        // Stops here in the layout editor, so no child views are built there.
        if (isInEditMode()) {
            return;
        }
        setBackgroundColor(GameResources.colorDark);
        this.scroll = new LockableScrollView(getContext());
        this.scroll.setSmoothScrollingEnabled(true);
        this.scroll.setVerticalScrollBarEnabled(false);
        this.scroll.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.textStack = new TextStackView(getContext());
        this.walkthrough = new WalkthroughView(getContext());
        this.walkthrough.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.optionsPanel = new OptionsPanel(getContext());
        this.optionsPanel.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        this.optionsPanel.callback = new TopControlsTextUpdater(this);
        addView(this.scroll);
        TextStackView textStackView = this.textStack;
        textStackView.owner = new TopControlsTextUpdater(this);
        this.scroll.addView(textStackView);
        addView(this.walkthrough);
        addView(this.optionsPanel);
        this.optionsPanel.togglePanel();
        this.walkthrough.applyCover();
    }

    /**
     * Pushes the current game output into the text stack, announces it for accessibility and
     * schedules a scroll before the next draw.
     */
    public final void refreshControls() {
        this.updatePending = false;
        Context context = getContext();
        GameResources gameResources = this.gameResources;
        ArrayList arrayList = gameResources.loadGameData(context).textOutput.messages;
        boolean z10 = gameResources.loadGameData(getContext()).textOutput.pending;
        if (z10) {
            WorldController loadGameData = gameResources.loadGameData(getContext());
            // showingAll is reset on every new page, after its value has been read.
            boolean z11 = loadGameData.showingAll;
            loadGameData.showingAll = false;
            if (z11) {
                RoomQuote quote = gameResources.loadGameData(getContext()).getAmbientAudio();
                if (quote != null) {
                    // A quote at offset 0 has no text before it, so the pending task runs at once
                    // and the text is not split.
                    if (quote.offset == 0) {
                        runPendingTask();
                    } else {
                        // The flag is passed to setSegments, which then splits the first message
                        // at the offset.
                        this.updatePending = true;
                    }
                }
            }
        }
        TextStackView textStackView = this.textStack;
        textStackView.setSegments(arrayList, z10, this.windowSize.y, this.updatePending);
        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService("accessibility");
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            String str = "";
            for (MessageEntry messageEntry : (ArrayList<MessageEntry>) arrayList) {
                str = str.concat(messageEntry.text);
            }
            AccessibilityEvent obtain = AccessibilityEvent.obtain();
            // 16384 is TYPE_ANNOUNCEMENT. All message texts are joined into one string and spoken
            // together.
            obtain.setEventType(16384);
            obtain.setClassName(getClass().getName());
            obtain.setPackageName(getContext().getPackageName());
            obtain.getText().add(str);
            accessibilityManager.sendAccessibilityEvent(obtain);
        }
        // Read after setSegments so that it reflects the new separator position.
        this.separatorPos = textStackView.separatorY;
        if (getViewTreeObserver().isAlive()) {
            this.scroll.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        }
    }

    /**
     * Synchronized on the controls so that a run cannot overlap with a change to pendingTask made
     * under the same lock.
     */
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
        TextStackView textStackView = this.textStack;
        textStackView.removeAllViews();
        textStackView.pendingSegments = null;
        textStackView.pendingUpdate = false;
        textStackView.contentHeight = 0;
        textStackView.extraSpace = 0;
        this.updatePending = false;
    }

    /**
     * Appends one entry below the text already in the stack, or below the held-back text while
     * the stack still waits for a tap.
     */
    public final void addMessage(MessageEntry messageEntry) {
        TextStackView textStackView = this.textStack;
        if (textStackView.pendingSegments != null) {
            textStackView.pendingSegments.add(messageEntry);
            return;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(messageEntry);
        textStackView.addSegments(arrayList);
        textStackView.trimChildren();
        textStackView.layoutChildren();
    }

    public final void coverWalkthrough() {
        WalkthroughView walkthroughView = this.walkthrough;
        if (walkthroughView != null) {
            walkthroughView.applyCover();
        }
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onLayout(boolean z10, int i10, int i11, int i12, int i13) {
        Point point = this.windowSize;
        // The height stored here is the maxHeight that the next refreshControls passes to the text
        // stack.
        point.x = i12 - i10;
        point.y = i13 - i11;
        super.onLayout(z10, i10, i11, i12, i13);
    }
}
