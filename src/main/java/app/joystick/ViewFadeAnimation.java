package app.joystick;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;

/**
 * Sets the alpha of every listed view: mode 0 fades them from startAlpha in to 1, mode 1 fades
 * them from startAlpha out to 0.
 */
public final class ViewFadeAnimation extends Animation
{
    public final float startAlpha;
    public final ArrayList<View> views;
    public final int mode;

    public ViewFadeAnimation(float startAlpha, ArrayList<View> views, int mode)
    {
        this.startAlpha = startAlpha;
        this.views = views;
        this.mode = mode;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t)
    {
        // Any mode other than 0 fades out.
        float endAlpha = mode == 0 ? 1.0f : 0.0f;
        // Linear in interpolatedTime. For example, a fade out from 0.4 gives 0.2 at the halfway
        // point.
        float alpha = startAlpha + (endAlpha - startAlpha) * interpolatedTime;
        for (View view : views)
            view.setAlpha(alpha);
    }
}
