package app.joystick;

import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * Animation to allow zooming in or out.
 *
 */
public final class ZoomAnimation implements Runnable
{
    /**
     * Starting the animation puts the view into the ANIMATE_ZOOM state right away; run() must then
     * be posted to let it finish.
     */
    public ZoomAnimation(
            final ZoomImageView targetView,              // Target image view.
            float       finalScale,             // Final scaling factor.
            float       focusX,                 // x-coordinate of the focal point.
            float       focusY,                 // y-coordinate of the focal point.
            boolean     clampToBounds
    )
    {
        view                = targetView;
        interpolator        = new AccelerateDecelerateInterpolator();

        // Set state to prevent any other transformations.
        ZoomImageView.setState( targetView, TouchState.ANIMATE_ZOOM );

        startTime           = System.currentTimeMillis();
        startScale          = targetView.normalizedScale;
        endScale            = finalScale;

        // Store information on the focus point.
        this.clampToBounds  = clampToBounds;

        // Check for initial focus information.
        PointF              scaleFocus  = targetView.computeFocusPoint( focusX, focusY, false );
        // A pending focus point overrides the focus computed from the arguments.
        if ( targetView.pendingFocus != null ) {
            scaleFocus.x = targetView.pendingFocus.x;
            scaleFocus.y = targetView.pendingFocus.y;
        }

        // Use the actual target position to center the focus.

        this.focusX         = scaleFocus.x;
        this.focusY         = scaleFocus.y;

        // Store the starting and ending image offset locations.
        startOffset         = ZoomImageView.mapFocus( targetView, this.focusX, this.focusY );
        // The focus point slides toward the view centre as the zoom proceeds.
        endOffset           = new PointF( targetView.viewWidth / 2, targetView.viewHeight / 2 );
    }

    /** Advances the zoom animation by one frame. */
    @Override
    public final void run()
    {
        // Stop if the view no longer has an image.
        if ( view.getDrawable() == null ) {
            ZoomImageView.setState( view, TouchState.NONE );
            return;
        }

        // Find the time usage of the animation,
        //   and determine the current motion interpolation based on the remaining time.
        float               zoomTime        = Math.min( 1.0f, (float)( System.currentTimeMillis() - startTime ) / DURATION );
        float               interpolation   = interpolator.getInterpolation( zoomTime );

        // Determine the new scaling value for this point in time, based on total zoom desired.
        double              newScale        =
            (double)( interpolation * ( endScale - startScale ) + startScale ) / view.normalizedScale;

        // Scale the view around the given image origin.
        view.scaleImage( newScale, focusX, focusY, clampToBounds );

        // Transferring the current position from the start to the end.
        float               newOffsetX      = startOffset.x + interpolation * ( endOffset.x - startOffset.x );
        float               newOffsetY      = startOffset.y + interpolation * ( endOffset.y - startOffset.y );
        PointF              current         = ZoomImageView.mapFocus( view, focusX, focusY );

        // Move the view's origin to the newly determined position.
        view.matrix.postTranslate( newOffsetX - current.x, newOffsetY - current.y );
        view.clampMatrix();
        view.setImageMatrix( view.matrix );

        // If we're not finished, keep scaling.
        if ( interpolation < 1.0f ) {
            // It reposts itself each frame until the interpolation reaches 1, then clears the
            // state.
            view.postOnAnimation( this );
        }

        // If we're finished, set state and return as such.
        else {
            ZoomImageView.setState( view, TouchState.NONE );
        }
    }

    // Zoom image view.
    public final   ZoomImageView        view;

    // Easing applied to the zoom progress.
    public final   AccelerateDecelerateInterpolator    interpolator;

    // Start time of the animation.
    public final   long        startTime;

    // Target scaling factor at the beginning and end of the animation.
    public final   float       startScale,
                                endScale;

    // Focal point where the zoom centers.
    public final   float       focusX,
                                focusY;

    // Require the view to stay within the current bounds to prevent empty space.
    public final   boolean     clampToBounds;

    // Offset at the start and end of the translation animation.
    public final   PointF      startOffset,
                                endOffset;

    /** Default zoom animation duration, in ms. */
    private static  final   int             DURATION    = 500;
}
