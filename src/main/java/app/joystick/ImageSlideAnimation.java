/*
 * Moves one image view along a straight line from a start offset to an end offset by setting its X
 * and Y translation on each animation frame, interpolating both axes linearly against the
 * interpolated time.
 */
package app.joystick;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Slides the provided single view.
 */

public final class ImageSlideAnimation extends Animation
{
	public final ImageView     target;
	public final int           startX,
								endX,
								startY,
								endY;
	
	public ImageSlideAnimation( final ImageView target, final int startX, final int endX, final int startY, final int endY )
	{
		super();
		this.target     = target;
		this.startX     = startX;
		this.endX       = endX;
		this.startY     = startY;
		this.endY       = endY;
	}
	
    /**
     * With startX 10, endX 30 and interpolatedTime 0.5, dX is 10 and the view is translated to 20;
     * the int cast drops fractional pixels toward zero.
     */
    @Override
    public final void applyTransformation( float interpolatedTime, Transformation t )
    {
	    // Determine the distance travelled so far.
	    float dX = ( endX - startX ) * interpolatedTime;
	    float dY = ( endY - startY ) * interpolatedTime;

	    // Do the actual movement:
	    target.setTranslationX( startX + ( (int)dX ) );
	    target.setTranslationY( startY + ( (int)dY ) );
    }
}
