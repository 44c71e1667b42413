package app.joystick;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;

import androidx.appcompat.widget.AppCompatTextView;

/** Utility methods that apply platform features to configurations, canvases and text views. */
public abstract class DisplayUtils {

    /** Set the color mode of a configuration.
     *  @param configuration The configuration to update
     *  @param colorMode The new color mode */
    public static void setColorMode(Configuration configuration, int colorMode) {
        // Overwrites the whole color mode value, so both the wide color gamut and HDR bits of the
        // configuration take the value passed in.
        configuration.colorMode = colorMode;
    }

    /** Clips a rectangle out of a Canvas.
     * @param canvas Canvas to clip from.
     * @param bounds The bounds to exclude from the canvas. */
    public static void clipOutBounds(Canvas canvas, RectF bounds) {
        // Clip changes accumulate until the canvas is restored, so callers that clip temporarily
        // should save and restore around this call.
        canvas.clipOutRect(bounds);
    }

    /** Set inter-word justification.
     *  @param appCompatTextView The text view to set the mode for */
    public static void enableInterWordJustification(AppCompatTextView appCompatTextView) {
        appCompatTextView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }

    /** Set inter-word justification.
     *  @param textView The text view to set the mode for */
    public static void enableSizedJustification(SizedTextView textView) {
        // Same mode as the AppCompat variant; kept separate so callers holding a SizedTextView
        // need no cast.
        textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }

}
