package app.joystick;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

/** A TextView that toggles between a regular and a dimmed text color, optionally hiding itself while dimmed. */
public final class DimmableTextView
    extends AppCompatTextView
{

    /** True if the text is dimmed. */
    public boolean dimmed;
    /** True if hidden if dimmed. */
    public boolean hidden;

    public int styleIndex;

    public DimmableTextView(final Context context)
    {
        super(context, null);
    }

    /** Applies the text color and visibility for the current dimmed and hidden state. */
    public final void updateAppearance()
    {
        // These are opaque ARGB ints: -7829368 is 0xFF888888 gray and -16777216 is 0xFF000000
        // black.
        final int color = dimmed ? -7829368 : -16777216;
        setTextColor(color);
        // Hidden only takes effect while dimmed; an undimmed view is always visible whatever
        // hidden is set to.
        setVisibility((hidden && dimmed) ? View.GONE : View.VISIBLE);
    }
}
