/*
 * Shows the story as a vertical stack of colored, multi-line SizedTextViews that it sizes and
 * positions itself rather than through normal child layout. addSegments turns message entries into
 * views appended at the end, trimChildren drops the oldest ones beyond a resource limit, and
 * layoutChildren measures and stacks them, storing contentHeight for onMeasure to report and
 * padding the bottom with extraSpace. setSegments can show only the part of the first message
 * before a room quote's offset, plus a continue prompt, and keep the rest in pendingSegments until
 * flushPending shows it and runs the owner's pending task. onLayout must have stored bounds before
 * layoutChildren runs, since child widths come from them.
 */
package app.joystick;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.zendevel.theforgottennightmare.CompleteTopControls;
import com.zendevel.theforgottennightmare.R;

import util.ButtonFactory;

import adventure.command.GameResources;
import adventure.command.WorldController;
import adventure.command.MessageEntry;
import adventure.command.MessageKey;

import java.util.ArrayList;
import java.util.List;

import audio.RoomQuote;

import util.EnumCodes;

public final class TextStackView extends ViewGroup {
    /**
     * Total height of the laid-out text plus margins and extraSpace; onMeasure reports it, and
     * zero means nothing has been laid out yet.
     */
    public int contentHeight;
    public TopControlsTextUpdater owner;
    /**
     * Entries held back after a quote split; while this is non-null,
     * CompleteTopControls.addMessage queues new entries here instead of adding views.
     */
    public ArrayList pendingSegments;
    /**
     * Bottom edge of the view last marked by markLastAsEnd, which is where the newest section
     * starts.
     */
    public int separatorY;
    /**
     * Filled only by onLayout, in parent coordinates; its width is the exact width every child is
     * measured with.
     */
    public final Rect bounds = new Rect(0, 0, 0, 0);
    /**
     * Blank height added below the text so the newest section can fill the viewport; it is kept
     * between layouts.
     */
    public int extraSpace = 0;
    public boolean anchorTop = false;
    /**
     * Set while a split is waiting; flushPending does nothing unless it is true.
     */
    public boolean pendingUpdate = false;
    public final GameResources manager = GameResources.getInstance();
    /**
     * Viewport height passed to setSegments, the target height for the section below separatorY.
     */
    public int maxHeight = 0;
    public boolean drawn = false;

    public TextStackView(Context context) {
        super(context);
        // ViewGroups skip onDraw by default; onDraw here runs the first layoutChildren.
        setWillNotDraw(false);
        setBackgroundColor(GameResources.colorDark);
        // The second argument selects the listener's action; the text views use 1.
        setOnClickListener(new StackClickListener(this, 0));
    }

    public static void flushPending(TextStackView textStackView) {
        if (textStackView.pendingUpdate) {
            // Locks on this view, the same lock setSegments takes when it clears the owner's flag.
            synchronized (textStackView) {
                TopControlsTextUpdater topControlsTextUpdater = textStackView.owner;
                if (topControlsTextUpdater != null) {
                    CompleteTopControls completeTopControls = topControlsTextUpdater.controls;
                    completeTopControls.updatePending = false;
                    // runPendingTask is synchronized on the controls, so this briefly holds both
                    // locks.
                    completeTopControls.runPendingTask();
                }
            }
            if (textStackView.pendingSegments != null) {
                // On the split path the last child was normally built from the continue-prompt
                // entry, because addMessage queues into pendingSegments meanwhile; its text
                // becomes an ellipsis.
                View childAt = textStackView.getChildAt(textStackView.getChildCount() - 1);
                if (childAt instanceof SizedTextView) {
                    ((SizedTextView) childAt).setText("...");
                }
                // Marking that view as the separator and anchoring to the top lets layoutChildren
                // pad the held-back text up to the viewport height.
                textStackView.anchorTop = true;
                textStackView.markLastAsEnd();
                textStackView.addSegments(textStackView.pendingSegments);
                textStackView.trimChildren();
                textStackView.layoutChildren();
            }
            // Both are cleared even when nothing was held back, so a second call does nothing.
            textStackView.pendingSegments = null;
            textStackView.pendingUpdate = false;
        }
    }

    public final void addSegments(List list) {
        for (MessageEntry messageEntry : (List<MessageEntry>) list) {
            // Null or empty texts create no view, so an empty held-back remainder is skipped here.
            if (messageEntry.text != null && messageEntry.text.length() != 0) {
                Context context = getContext();
                // Default text size from resources, passed through ButtonFactory.getInt with code
                // 4 and then rounded.
                int integer = context.getResources().getInteger(R.integer.StoryTextFontSizeDefault);
                GameResources gameResources = GameResources.getInstance();
                SizedTextView sizedTextView = new SizedTextView(context);
                sizedTextView.setTypeface(gameResources.getTypeface(context));
                sizedTextView.setTextSize(Math.round(ButtonFactory.getInt(context, 4, integer)));
                sizedTextView.setText(messageEntry.text);
                sizedTextView.setBackgroundColor(0);
                int i = GameResources.colorLight;
                int i2 = messageEntry.kind;
                // Color is chosen by the kind's ordinal: 0 green, 2 blue, 3 pink, 4 red, 5 brown,
                // 6 yellow; 1 and any other value keep colorLight.
                int a10 = EnumCodes.ordinal(i2);
                if (a10 != 0) {
                    if (a10 != 2) {
                        if (a10 != 3) {
                            if (a10 != 4) {
                                if (a10 != 5) {
                                    if (a10 == 6) {
                                        i = GameResources.colorYellow;
                                    }
                                } else {
                                    i = GameResources.colorBrown;
                                }
                            } else {
                                i = GameResources.colorRed;
                            }
                        } else {
                            i = GameResources.colorPink;
                        }
                    } else {
                        i = GameResources.colorBlue;
                    }
                } else {
                    i = GameResources.colorGreen;
                }
                sizedTextView.setTextColor(i);
                sizedTextView.setSingleLine(false);
                sizedTextView.setEnabled(false);
                // The raw kind is kept for layoutChildren, which turns on justification only for
                // kinds 1 and 2.
                sizedTextView.kind = i2;
                // New views never start as the separator; only markLastAsEnd sets this flag.
                sizedTextView.sizeKnown = false;
                int dimension = (int) context.getResources().getDimension(R.dimen.MenuOptionUIVerticalMargin);
                // Seven pixels on each side and a bottom margin from resources set the gap between
                // entries.
                sizedTextView.setPadding(7, 0, 7, dimension);
                sizedTextView.setFocusable(false);
                sizedTextView.setEnabled(true);
                sizedTextView.setOnClickListener(new StackClickListener(this, 1));
                addView(sizedTextView);
            }
        }
    }

    /**
     * Adds a batch of messages; null or empty input is ignored. anchorToTop anchors the new
     * section to the top of the view, viewportHeight is the viewport height used for padding, and
     * splitForQuote lets a room quote split the first message.
     */
    public final void setSegments(List list, boolean anchorToTop, int viewportHeight, boolean splitForQuote) {
        boolean anchor;
        this.maxHeight = viewportHeight;
        this.anchorTop = anchorToTop;
        GameResources gameResources = this.manager;
        // The quote is read from the loaded world on every call.
        RoomQuote quote = gameResources.loadGameData(getContext()).getQuote();
        // The quote is looked up even when the list is empty.
        if (list != null && !list.isEmpty()) {
            if (quote == null || !splitForQuote) {
                anchor = anchorToTop;
            } else {
                // Splits the first message at the quote offset and holds back the rest
                ArrayList arrayList = new ArrayList();
                int splitOffset = quote.offset;
                String str = ((MessageEntry) list.get(0)).text;
                // Split example: a 10-character text with offset 4 shows its first 4 characters
                // plus the continue prompt, while characters 4 to 9 and every later entry wait in
                // pendingSegments.
                if (splitOffset <= str.length()) {
                    String substring = str.substring(0, splitOffset);
                    String rest = "";
                    arrayList.add(new MessageEntry(substring, 2));
                    // If the offset equals the text length, the whole text is shown before the
                    // prompt, and an empty entry is queued, which addSegments will skip.
                    if (splitOffset < str.length()) {
                        rest = str.substring(splitOffset);
                    }
                    ArrayList arrayList2 = new ArrayList();
                    arrayList2.add(new MessageEntry(rest, 2));
                    this.pendingSegments = arrayList2;
                    for (int i12 = 1; i12 < list.size(); i12++) {
                        MessageEntry messageEntry = (MessageEntry) list.get(i12);
                        arrayList2.add(messageEntry);
                    }
                    WorldController loadGameData = gameResources.loadGameData(getContext());
                    MessageKey messageKey = MessageKey.TapHereToContinueText;
                    arrayList.add(new MessageEntry(loadGameData.state.getMessage(messageKey), 2));
                    // flushPending acts only once this is true.
                    this.pendingUpdate = true;
                    list = arrayList;
                } else {
                    synchronized (this) {
                        TopControlsTextUpdater topControlsTextUpdater = this.owner;
                        if (topControlsTextUpdater != null) {
                            topControlsTextUpdater.controls.updatePending = false;
                        }
                    }
                }
                // The split path always anchors to the top, whatever anchorToTop was.
                anchor = true;
            }
            // Marks the last view already shown, before the new views are added, as the separator
            // above which the new section starts.
            markLastAsEnd();
            this.anchorTop = anchor;
            addSegments(list);
            this.maxHeight = viewportHeight;
            trimChildren();
            layoutChildren();
        }
    }

    public final void trimChildren() {
        // Number of views over the resource limit; for example, 23 views with a limit of 20 gives
        // 3.
        int childCount = getChildCount() - getResources().getInteger(R.integer.MaximumVisibleTextViewCount);
        if (childCount < 1) {
            return;
        }
        int childCount2 = getChildCount();
        // Each pass decrements the excess and removes index 0 while the excess is not negative, so
        // an excess of 3 removes exactly the three oldest views and the remaining passes do
        // nothing.
        for (int i10 = 0; i10 < childCount2; i10++) {
            childCount--;
            if (childCount >= 0) {
                // The oldest views sit at the front
                removeViewAt(0);
            }
        }
    }

    public final void layoutChildren() {
        int i11;
        int i12;
        int i13;
        // First pass: measures every child at the exact bound width with free height, sums the
        // heights and finds text views whose size changed.
        int childCount = getChildCount();
        int i14 = 0;
        boolean z10 = false;
        int i15 = 0;
        Rect rect;
        while (true) {
            rect = this.bounds;
            if (i15 >= childCount) {
                break;
            }
            View childAt = getChildAt(i15);
            // The width is fixed and the height is free.
            childAt.measure(View.MeasureSpec.makeMeasureSpec(rect.right - rect.left, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (childAt instanceof SizedTextView) {
                SizedTextView sizedTextView = (SizedTextView) childAt;
                Point size = sizedTextView.size;
                int i16 = size.x;
                Point appliedSize = sizedTextView.origin;
                // A view counts as unchanged only when its size and origin points are both nonzero
                // and equal; otherwise the size is copied into origin and the change flag is set.
                if (i16 != 0 && (i11 = size.y) != 0 && (i12 = appliedSize.x) != 0 && (i13 = appliedSize.y) != 0 && i12 == i16 && i13 == i11) {
                    i14 += childAt.getMeasuredHeight();
                } else {
                    i14 += childAt.getMeasuredHeight();
                    appliedSize.x = size.x;
                    appliedSize.y = size.y;
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= 26) {
                        int kind = sizedTextView.kind;
                        // Justification is turned on only on API 29 and above, for kinds 1 and 2.
                        if ((kind == 1 || kind == 2) && sdkInt >= 29) {
                            DisplayUtils.enableSizedJustification(sizedTextView);
                        }
                    }
                    z10 = true;
                }
            }
            i15++;
        }
        // The second pass runs only when the summed height is positive and differs from
        // contentHeight, or when some view's size changed; otherwise the method returns with
        // nothing moved.
        if (i14 <= 0 || this.contentHeight == i14) {
            if (!z10) {
                return;
            }
        } else {
            this.contentHeight = i14;
            requestLayout();
        }
        int dimension = (int) getResources().getDimension(R.dimen.TextViewMargin);
        int childCount2 = getChildCount();
        int top = dimension;
        int i17 = 0;
        // Second pass: stacks the text views downward from the top margin, each at its measured
        // height; other child types are measured but not placed.
        for (int i18 = 0; i18 < childCount2; i18++) {
            View childAt2 = getChildAt(i18);
            childAt2.measure(View.MeasureSpec.makeMeasureSpec(rect.right - rect.left, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000000, View.MeasureSpec.AT_MOST));
            if (childAt2 instanceof SizedTextView) {
                int measuredHeight = childAt2.getMeasuredHeight();
                childAt2.layout(rect.left, top, rect.right - rect.left, top + measuredHeight);
                // Height laid out since the last separator view; it resets at that view, so at the
                // end it holds the height of the newest section.
                i17 += measuredHeight;
                if (((SizedTextView) childAt2).sizeKnown) {
                    this.separatorY = top + measuredHeight;
                    i17 = 0;
                }
                top += measuredHeight;
            }
        }
        // The bottom margin closes the stack; contentHeight is reset here, which drops any earlier
        // extraSpace before it is recomputed.
        int bottom = top + dimension;
        this.contentHeight = bottom;
        if (this.anchorTop) {
            // Padding makes the part below separatorY plus extraSpace equal maxHeight minus one
            // margin: with maxHeight 800, margin 10, bottom 1200 and separatorY 900, the part is
            // 300, extraSpace is 490 and contentHeight is 1690. When the part already reaches
            // maxHeight, extraSpace keeps its earlier value but is not added.
            int i19 = bottom - this.separatorY;
            int i20 = this.maxHeight;
            if (i19 < i20) {
                this.extraSpace = (i20 - i19) - dimension;
                this.contentHeight += this.extraSpace;
                requestLayout();
            }
        } else {
            // Without anchoring, the previous padding shrinks by the newest section's height and
            // never goes below zero: 490 minus 200 leaves 290 added to contentHeight.
            int i21 = this.extraSpace - i17;
            this.extraSpace = i21;
            if (i21 <= 0) {
                this.extraSpace = 0;
            } else {
                this.contentHeight += i21;
                requestLayout();
            }
        }
        requestLayout();
    }

    public final void markLastAsEnd() {
        // Clears the flag on every text view and sets it on the last child only, if that child is
        // a text view; with no children nothing is marked and separatorY keeps its value.
        int childCount = getChildCount();
        for (int i10 = 0; i10 < childCount; i10++) {
            View childAt = getChildAt(i10);
            if (childAt instanceof SizedTextView) {
                SizedTextView sizedTextView = (SizedTextView) childAt;
                sizedTextView.sizeKnown = false;
                if (i10 == childCount - 1) {
                    sizedTextView.sizeKnown = true;
                }
            }
        }
    }

    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        // The first draw comes after onLayout, so bounds are set when this first layoutChildren
        // measures widths.
        if (!this.drawn) {
            this.drawn = true;
            layoutChildren();
        }
        super.onDraw(canvas);
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onLayout(boolean z10, int i10, int i11, int i12, int i13) {
        // Children are placed by layoutChildren, not here; this only records the view's bounds.
        Rect rect = this.bounds;
        rect.left = i10;
        rect.top = i11;
        rect.right = i12;
        rect.bottom = i13;
    }

    @Override // android.view.View
    public final void onMeasure(int i10, int i11) {
        int dimension = (int) getResources().getDimension(R.dimen.TextViewMargin);
        int size = View.MeasureSpec.getSize(i11);
        int mode = View.MeasureSpec.getMode(i11);
        // Height uses contentHeight, or 1000000 when nothing has been laid out: AT_MOST takes the
        // smaller of that and the given size, UNSPECIFIED takes it whole, and EXACTLY keeps the
        // given size.
        int i12 = this.contentHeight;
        int i13 = 1000000;
        if (i12 > 0) {
            if (mode != View.MeasureSpec.AT_MOST) {
                if (mode == View.MeasureSpec.UNSPECIFIED) {
                    size = i12;
                }
            } else {
                size = Math.min(i12, size);
            }
        } else {
            if (mode != View.MeasureSpec.AT_MOST) {
                if (mode == View.MeasureSpec.UNSPECIFIED) {
                    size = i13;
                }
            } else {
                size = Math.min(i13, size);
            }
        }
        // The height loses the top and bottom padding, and the width is reduced by one margin for
        // each side.
        setMeasuredDimension(i10 - (dimension * 2), (size - getPaddingTop()) - getPaddingBottom());
    }
}
