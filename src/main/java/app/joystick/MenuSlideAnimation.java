/*
 * Animates the walkthrough view's vertical translation and records each step in the owner's
 * coverOffset, so the next slide starts where this one stopped. Mode 0 moves from target to
 * owner.visibleBottom; any other mode moves from target to zero.
 */
package app.joystick;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/** Slide animation of the walkthrough view. */
public final class MenuSlideAnimation
    extends Animation
{

    public final int mode;
    public final WalkthroughView owner;
    public final float target;

    public MenuSlideAnimation(WalkthroughView walkthroughView, final float target, final int mode) {
        super();
        this.mode = mode;
        this.owner = walkthroughView;
        this.target = target;
    }

    @SuppressWarnings({"fallthrough", "SwitchStatementWithTooFewBranches"})
    @Override
    public final void applyTransformation(final float interpolatedTime, final Transformation transformation)
    {
        WalkthroughView owner = this.owner;
        final float target = this.target;
        switch (mode) {
            case 0: {
                final float visibleBottom = owner.visibleBottom;
                // For example, target 0 and visibleBottom 500 give 250 at interpolated time 0.5
                // and 500 at time 1.
                owner.coverOffset = visibleBottom - ((1.0F - interpolatedTime) * (visibleBottom - target));
                owner.self.setTranslationY(owner.coverOffset);
                break;
            } default: {
                owner.coverOffset = (1.0F - interpolatedTime) * target;
                owner.self.setTranslationY(owner.coverOffset);
            }
        }
    }
}
