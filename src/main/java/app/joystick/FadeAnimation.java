package app.joystick;

import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zendevel.theforgottennightmare.CompleteBottomControls;
import com.zendevel.theforgottennightmare.MainMenuActivity;

/**
 * Mode 0 fades the main menu out and mode 1 fades it in. Mode 2 slides the bottom controls' side
 * panel (mapArea) from where it is now down by slideDistance while the Use list is shown
 * (secondaryReady), and back to 0 otherwise.
 */
public final class FadeAnimation extends Animation
{
    public final KeyEvent.Callback target;
    public final int mode;
    public final float startOffset;

    public FadeAnimation(KeyEvent.Callback target, int mode)
    {
        this.target = target;
        this.mode = mode;
        // Read once, at construction, so a slide begins from wherever the panel is, even
        // mid-slide.
        this.startOffset = mode == 2 ? ((CompleteBottomControls) target).mapArea.getTranslationY() : 0.0f;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation t)
    {
        switch (mode)
        {
            case 0:
                ((MainMenuActivity) target).mainMenuLayout.setAlpha(1.0f - interpolatedTime);
                break;
            case 1:
                ((MainMenuActivity) target).mainMenuLayout.setAlpha(interpolatedTime);
                break;
            // Any mode other than 0 and 1 runs the slide and needs a CompleteBottomControls
            // target.
            default:
                CompleteBottomControls controls = (CompleteBottomControls) target;
                // secondaryReady is read on every frame, so changing it mid-slide turns the panel
                // around from the fixed start. Example: start 40, slideDistance 100 and
                // interpolatedTime 0.5 give 70.
                float endOffset = controls.secondaryReady ? controls.slideDistance : 0.0f;
                controls.mapArea.setTranslationY(startOffset + (endOffset - startOffset) * interpolatedTime);
                break;
        }
    }
}
