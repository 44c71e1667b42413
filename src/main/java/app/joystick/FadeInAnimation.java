package app.joystick;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Alpha goes from startAlpha at time 0 up to 1 at time 1. With a start of 0.0 it rises linearly,
 * reaching 0.5 halfway.
 */
public final class FadeInAnimation extends Animation {

	public final float startAlpha;
	public final View targetView;
	
	public FadeInAnimation(float startAlpha, View targetView) {
		this.startAlpha = startAlpha;
		this.targetView = targetView;
	}
    
     @Override
     public final void applyTransformation(float interpolatedTime, Transformation transformation) {
         final float remaining = (1 - interpolatedTime);
         final float alpha = 1 - (remaining * (1 - startAlpha));
         targetView.setAlpha(alpha);
     }
}
