package app.joystick;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that can be panned by dragging, zoomed by pinching or double tapping, and flung.
 * The image is drawn through its matrix; normalizedScale is the scale of that matrix, so an image
 * pixel covers normalizedScale view pixels.
 */
public class ZoomImageView extends ImageView
{
	public final Context context;
	public final Matrix matrix;
	/**
	 * Scratch array for the nine matrix values, reused by every read and write of the matrix.
	 */
	public final float[] matrixValues;
	public int viewWidth;
	public int viewHeight;
	public TouchState state;
	public boolean zoomEnabled;
	public FlingRunnable fling;
	public float normalizedScale;
	public float minScale;
	public float maxScale;
	public final ScaleGestureDetector scaleDetector;
	public final GestureDetector gestureDetector;
	public OnTouchListener userTouchListener;
	// A focus point, in image pixels, that a zoom animation uses instead of the touched point.
	public PointF pendingFocus;

	public ZoomImageView(Context context)
	{
		super(context);
		this.context = context;
		matrix = new Matrix();
		matrixValues = new float[9];
		normalizedScale = 1;
		minScale = 1;
		// The scale starts at 1 and is kept between 1 and 3 until the setters change the limits.
		maxScale = 3;
		zoomEnabled = true;
		state = TouchState.NONE;
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
		gestureDetector = new GestureDetector(context, new GestureListener(this));
		setImageMatrix(matrix);
		setScaleType(ScaleType.MATRIX);
		// Calls the super method, because this class's override only stores the user listener and
		// does not install it.
		super.setOnTouchListener(new TouchListener(this));
	}

	public static void setState(ZoomImageView zoomView, TouchState state)
	{
		zoomView.state = state;
	}

	/** Width of the image as shown, in view pixels (0 while there is no image). */
	public static float getImageWidth(ZoomImageView zoomView)
	{
		Drawable drawable = zoomView.getDrawable();
		// For example, a 400-pixel-wide image at scale 2 is shown 800 pixels wide.
		return drawable == null ? 0 : drawable.getIntrinsicWidth() * zoomView.normalizedScale;
	}

	/** Height of the image as shown, in view pixels (0 while there is no image). */
	public static float getImageHeight(ZoomImageView zoomView)
	{
		Drawable drawable = zoomView.getDrawable();
		return drawable == null ? 0 : drawable.getIntrinsicHeight() * zoomView.normalizedScale;
	}

	/** Maps a point of the image, in image pixels, to the view point where it is shown. */
	public static PointF mapFocus(ZoomImageView zoomView, float x, float y)
	{
		zoomView.matrix.getValues(zoomView.matrixValues);
		float finalX = zoomView.matrixValues[Matrix.MTRANS_X] + x * zoomView.normalizedScale;
		float finalY = zoomView.matrixValues[Matrix.MTRANS_Y] + y * zoomView.normalizedScale;
		return new PointF(finalX, finalY);
	}

	/** Maps a view point to the image point under it, in image pixels, kept inside the image when clip is set. */
	public PointF computeFocusPoint(float x, float y, boolean clip)
	{
		matrix.getValues(matrixValues);
		Drawable drawable = getDrawable();
		// This is the inverse of mapFocus: translation removed first, then divided by the scale.
		float finalX = (x - matrixValues[Matrix.MTRANS_X]) / normalizedScale;
		float finalY = (y - matrixValues[Matrix.MTRANS_Y]) / normalizedScale;

		if (clip)
		{
			// With clip set, a drawable must be present, because its intrinsic size is read.
			finalX = Math.min(Math.max(finalX, 0), drawable.getIntrinsicWidth());
			finalY = Math.min(Math.max(finalY, 0), drawable.getIntrinsicHeight());
		}

		return new PointF(finalX, finalY);
	}

	/**
	 * Moves the image back so that it covers the view on each axis where it is larger than the
	 * view, and stays inside the view on each axis where it is smaller.
	 */
	public void fixTranslation()
	{
		matrix.getValues(matrixValues);
		float transX = matrixValues[Matrix.MTRANS_X];
		float transY = matrixValues[Matrix.MTRANS_Y];
		float imageWidth = getImageWidth(this);
		float imageHeight = getImageHeight(this);
		float minX = Math.min(0, viewWidth - imageWidth);
		float maxX = Math.max(0, viewWidth - imageWidth);
		float minY = Math.min(0, viewHeight - imageHeight);
		float maxY = Math.max(0, viewHeight - imageHeight);
		// For example, a view 300 wide and an image 500 wide allow translations from -200 to 0, so
		// a translation of 50 is moved back by -50.
		float fixX = transX < minX ? minX - transX : (transX > maxX ? maxX - transX : 0);
		float fixY = transY < minY ? minY - transY : (transY > maxY ? maxY - transY : 0);

		if (fixX != 0 || fixY != 0)
		{
			matrix.postTranslate(fixX, fixY);
		}
	}

	/** Fixes the translation, then centres the image on each axis where it is smaller than the view. */
	public void clampMatrix()
	{
		fixTranslation();
		matrix.getValues(matrixValues);

		if (getImageWidth(this) < viewWidth)
		{
			// For example, a 200-pixel image in a 300-pixel view starts at 50.
			matrixValues[Matrix.MTRANS_X] = (viewWidth - getImageWidth(this)) / 2;
		}

		if (getImageHeight(this) < viewHeight)
		{
			matrixValues[Matrix.MTRANS_Y] = (viewHeight - getImageHeight(this)) / 2;
		}

		matrix.setValues(matrixValues);
	}

	/**
	 * Multiplies the scale by deltaScale around the focus point. The scale is kept between the
	 * minimum and maximum zoom, or, when stretch is set, between 0.75 times the minimum and 1.25
	 * times the maximum, so a pinch can overshoot before it springs back.
	 */
	public void scaleImage(double deltaScale, float focusX, float focusY, boolean stretch)
	{
		float lowerScale = stretch ? minScale * 0.75f : minScale;
		float upperScale = stretch ? maxScale * 1.25f : maxScale;
		float origScale = normalizedScale;
		normalizedScale *= deltaScale;

		if (normalizedScale > upperScale)
		{
			normalizedScale = upperScale;
			// The delta is recomputed so the matrix scale matches the clamped value. For example,
			// scale 2 times 2 with an upper limit of 3 becomes a delta of 1.5.
			deltaScale = upperScale / origScale;
		}
		else if (normalizedScale < lowerScale)
		{
			normalizedScale = lowerScale;
			deltaScale = lowerScale / origScale;
		}

		matrix.postScale((float) deltaScale, (float) deltaScale, focusX, focusY);
		clampMatrix();
	}

	public float getCurrentZoom()
	{
		return normalizedScale;
	}

	public void setZoomEnabled(boolean enabled)
	{
		zoomEnabled = enabled;
	}

	public void setMaxZoom(float max)
	{
		maxScale = max;
	}

	public void setMinZoom(float min)
	{
		minScale = min;
	}

	/** Sets the scale and shows the middle of the image. */
	public void setZoom(float scale)
	{
		normalizedScale = 1;
		// The reset makes the matrix agree with the scale of 1 set above before the new scale is
		// applied.
		matrix.reset();
		// Stretch is on, so the scale is accepted down to 0.75 times the minimum and up to 1.25
		// times the maximum.
		scaleImage(scale, 0, 0, true);
		setImageMatrix(matrix);
		setScrollPosition(0.5f, 0.5f);
	}

	/** The image point at the centre of the view, as fractions of the image width and height. */
	public PointF getScrollPosition()
	{
		Drawable drawable = getDrawable();

		if (drawable == null)
		{
			return null;
		}

		// The view sizes are halved in integer arithmetic, so odd sizes round down.
		PointF point = computeFocusPoint(viewWidth / 2, viewHeight / 2, true);
		point.x /= drawable.getIntrinsicWidth();
		point.y /= drawable.getIntrinsicHeight();
		return point;
	}

	/** Moves the image so the point at these fractions of its width and height is at the centre of the view. */
	public void setScrollPosition(float focusX, float focusY)
	{
		matrix.getValues(matrixValues);
		// For example, the centre of an 800-pixel image in a 300-pixel view gives a translation of
		// -250.
		matrixValues[Matrix.MTRANS_X] = -(focusX * getImageWidth(this) - viewWidth * 0.5f);
		matrixValues[Matrix.MTRANS_Y] = -(focusY * getImageHeight(this) - viewHeight * 0.5f);
		matrix.setValues(matrixValues);
		fixTranslation();
		setImageMatrix(matrix);
	}

	// The image is always drawn through the matrix, whatever scale type is asked for.
	@Override
	public void setScaleType(ScaleType type)
	{
		super.setScaleType(ScaleType.MATRIX);
	}

	@Override
	public void setOnTouchListener(OnTouchListener listener)
	{
		userTouchListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		viewHeight = h;
		// After a resize, the image is refitted to the new bounds.
		clampMatrix();
		setImageMatrix(matrix);
	}
}
