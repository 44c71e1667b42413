/*
 * Animates the map's scroll position along a straight line from (startX, startY) to (endX, endY),
 * moving both coordinates together.
 */
package app.joystick;

import android.view.animation.Animation;
import android.view.animation.Transformation;

 public final class MapZoomAnimation extends Animation{
	public final ZoomImageView mapView;
	public final float startX;
	public final float endX;
	public final float startY;
	public final float endY;
	
	public MapZoomAnimation (MapImageView mapView, float startX, float endX, float startY, float endY){
		this.mapView = mapView;
		this.startX = startX;
		this.endX = endX;
		this.startY = startY;
		this.endY = endY;
	}
	@Override
	public final void applyTransformation(float interpolatedTime, Transformation t) {
		// Each coordinate is start + (end - start) * t. With startX 0.2, endX 0.6 and t 0.5, x is
		// 0.4.
		mapView.setScrollPosition((endX - startX) * interpolatedTime + startX, (endY - startY) * interpolatedTime + startY);
	}

}
