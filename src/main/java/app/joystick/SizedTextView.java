package app.joystick;

import android.content.Context;
import android.graphics.Point;

import androidx.appcompat.widget.AppCompatTextView;

/** A text view that records its onscreen size. */
public final class SizedTextView
    extends AppCompatTextView
{

    public final Point origin;
    public boolean sizeKnown;
    /** The size reported by the last onSizeChanged() call. */
    public final Point size;
    public int kind;

    public SizedTextView(final Context context)
    {
        // Passing a null attribute set means the view takes no XML styling.
        super(context, null);
        this.origin = new Point(0, 0);
        this.size = new Point(0, 0);
    }

    @Override
    public final void onSizeChanged(final int w, final int h, final int oldWidth, final int oldHeight)
    {
        // Recorded before the superclass call so the new size is already readable while it runs.
        size.x = w;
        size.y = h;
        super.onSizeChanged(w, h, oldWidth, oldHeight);
    }
}
