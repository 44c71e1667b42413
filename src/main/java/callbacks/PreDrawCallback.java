package callbacks;

import android.view.ViewTreeObserver;

import com.zendevel.theforgottennightmare.CompleteTopControls;

/**
 * Registered on the story scroll view before a draw: scrolls once to the top controls'
 * separatorPos and then removes itself. Mode 1 is the only mode.
 */
public final class PreDrawCallback implements ViewTreeObserver.OnPreDrawListener
{
    public final CompleteTopControls controls;
    public final int mode;

    public PreDrawCallback(CompleteTopControls controls, int mode)
    {
        this.controls = controls;
        this.mode = mode;
    }

    @Override
    public final boolean onPreDraw()
    {
        // Removed first, so the scroll starts only once even if more pre-draw passes follow during
        // the smooth scroll.
        controls.scroll.getViewTreeObserver().removeOnPreDrawListener(this);
        controls.scroll.smoothScrollTo(0, controls.separatorPos);
        // Returning true lets the current draw go ahead.
        return true;
    }
}
