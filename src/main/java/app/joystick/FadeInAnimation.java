package app.joystick;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Alpha goes from targetAlpha at time 0 up to 1 at time 1. With a target of 0.0 it rises linearly,
 * reaching 0.5 halfway.
 */
public final class FadeInAnimation extends Animation {

	public final float targetAlpha;
	public final View targetView;
	
	public FadeInAnimation(float targetAlpha, View targetView) {
		this.targetAlpha = targetAlpha;
		this.targetView = targetView;
	}
    
     @Override
     public final void applyTransformation(float interpolatedTime, Transformation transformation) {
         final float tpertest = (1 - interpolatedTime);
         final float alphat = 1 - (tpertest * (1 - targetAlpha));
         targetView.setAlpha(alphat);
     }
}
