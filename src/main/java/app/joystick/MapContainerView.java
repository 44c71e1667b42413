/*
 * Holds the map image, a full-size message view for when no map exists and a stretched overlay
 * image, building them lazily once onMeasure has recorded a nonzero size. scrollToCenter then
 * computes the center of the map's tile area, both in pixels and as a fraction of the room
 * position, and animates the scroll position toward that fraction. The size field is written by
 * onMeasure and read by buildContent.
 */
package app.joystick;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import adventure.command.GameResources;
import adventure.command.MessageKey;
import util.ButtonFactory;

import com.zendevel.theforgottennightmare.R;

/** Container of the map view. It creates the map view, the no-map message and a drop shadow, and scrolls the map. */
public final class MapContainerView
    extends RelativeLayout
{

    /** The main image view. */
    public MapImageView map;
    /** The text view with the no-map message. */
    public AppCompatTextView messageView;
    /** Shared application state object. */
    public final GameResources settings = GameResources.getInstance();
    /** The view area. */
    public final Point size = new Point(0, 0);

    public MapContainerView(final Context uiContext)
    {
        super(uiContext);
    }

    /** Animates the map towards the center of its current tile area. */
    public final void scrollToCenter()
    {
        // buildContent does nothing while size is still zero in either dimension, so the map only
        // exists after a measure pass.
        if (map == null) {
            buildContent();
        }
        final MapImageView map = this.map;
        map.updateMap();
        final Point mapSize = map.gameResources.loadGameData(map.getContext()).getRoomPosition();
        // Center of the tile area in map pixels. For example, offset.x 100 and tileRect.right 200
        // give 200, and with a room position x of 800, centerX is 0.25.
        final float offsetX = map.offset.x + (map.tileRect.right / 2.0F);
        final float offsetY = map.offset.y + (map.tileRect.bottom / 2.0F);
        final float centerX = offsetX / mapSize.x;
        final float centerY = offsetY / mapSize.y;
        map.center = new Point((int) offsetX, (int) offsetY);
        // A scroll position outside 0..size, or NaN, on an axis is replaced by that axis's target,
        // so the animation then starts at its end value on that axis.
        if (map.scrollPosition == null) {
            map.scrollPosition = new PointF(0.0F, 0.0F);
        }
        float x = map.scrollPosition.x;
        if (x > mapSize.x || x < 0.0F || Float.isNaN(x)) {
            map.scrollPosition.x = centerX;
        }
        x = map.scrollPosition.y;
        if (x > mapSize.y || x < 0.0F || Float.isNaN(x)) {
            map.scrollPosition.y = centerY;
        }
        final float x1 = map.scrollPosition.x;
        final float y = map.scrollPosition.y;
        // Any running animation is cleared so the new one starts from the values just read rather
        // than competing with an older one.
        map.clearAnimation();
        final Animation animation = new MapZoomAnimation(map, x1, centerX, y, centerY);
        animation.setDuration(map.getResources().getInteger(R.integer.MAPVIEW_SCROLL_TO_X_DELAY));
        animation.setInterpolator(new DecelerateInterpolator());
        map.startAnimation(animation);
    }

    /** Create and attach the inner content of the view once its size is known. */
    public final void buildContent()
    {
        // Returns before creating anything until both dimensions are known; onMeasure calls this
        // again on each measure while map is still null.
        if (size.x == 0) {
            return;
        }
        if (size.y == 0) {
            return;
        }
        setClipChildren(true);
        map = new MapImageView(getContext());
        final LayoutParams layoutParams = new LayoutParams(-1, -2);
        map.setLayoutParams(layoutParams);
        // Children are added in drawing order: the map first, then the message view filling the
        // container, then the overlay image on top of both.
        map.setContentDescription(settings.loadGameData(getContext()).state.getMessage(MessageKey.MapViewDescription));
        map.setImportantForAccessibility(2);
        map.overlay = new MapContainerLink(this);
        addView(map);
        final String description = settings.loadGameData(getContext()).state.getMessage(MessageKey.NoMapAvailableResponse);
        messageView = ButtonFactory.createTextView(getContext(), description, false);
        final LayoutParams layoutParams2 = new LayoutParams(-1, -1);
        messageView.setLayoutParams(layoutParams2);
        messageView.setTextColor(-65536);
        messageView.setGravity(17);
        messageView.setBackgroundColor(-1);
        messageView.setSingleLine(false);
        messageView.setPadding(20, 20, 20, 20);
        addView(messageView);
        final ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(2131165371);
        final LayoutParams layoutParams3 = new LayoutParams(-1, -1);
        imageView.setLayoutParams(layoutParams3);
        imageView.setImportantForAccessibility(2);
        addView(imageView);
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Takes the spec sizes regardless of measure mode and overrides what the superclass
        // measured, so the container always reports the full offered size.
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        size.x = width;
        size.y = height;
        setMeasuredDimension(width, height);
        if (map == null) {
            buildContent();
        }
    }
}
