/*
 * Shows a zoomable map of the player's current level, built into one cached bitmap. The bitmap is
 * a tiled paper background with each region's image and label drawn on it, and onDraw paints a
 * marker over the player's room. updateMap rebuilds the whole bitmap when the level changes or
 * nothing is cached. Otherwise it draws onto the cached bitmap only the regions not yet recorded
 * in drawnIds, then redraws the player's room. It also writes the current zoom to preferences and
 * hides the overlay's message view when a map is shown, showing it when there is no room or the
 * level is 0.
 */
package app.joystick;

import adventure.command.Bounds;
import adventure.command.GameResources;
import adventure.command.WorldState;
import adventure.command.Region;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import com.zendevel.theforgottennightmare.R;

import java.util.ArrayList;

import util.ButtonFactory;

public final class MapImageView extends ZoomImageView{
	
	public final GameResources gameResources;
	/**
	 * Source rectangle covering the whole marker bitmap; its right and bottom edges also give the
	 * marker's unscaled width and height.
	 */
	public final Rect tileRect;
	public final Bitmap markerBitmap;
	/**
	 * Ids of regions already drawn on cachedBitmap at the current level; it is replaced with a
	 * fresh set on each full rebuild.
	 */
	public SparseBooleanArray drawnIds;
	/**
	 * Starts at Integer.MAX_VALUE while cachedBitmap starts null, so the first updateMap always
	 * does a full build.
	 */
	public int lastLevel;
	/**
	 * Reused buffer for the nine values of the image matrix, read on every draw.
	 */
	public final float[] matrixValues;
	/**
	 * Reused on every draw as the marker's destination rectangle on screen.
	 */
	public final Rect drawRect;
	public Bitmap cachedBitmap;
	/**
	 * Top-left of the marker in unscaled map-bitmap pixels; updateMap sets it and onDraw scales
	 * it.
	 */
	public Point offset;
	public MapContainerLink overlay;
	public PointF scrollPosition;
	public Point center;

	
	public MapImageView(Context context) {
		super(context);
		lastLevel = Integer.MAX_VALUE;
		offset = new Point(0,0);
		scrollPosition = new PointF(0.5f, 0.5f);
		gameResources = GameResources.getInstance();
		gameResources.loadGameData(getContext());
		matrixValues  = new float[9];
		drawnIds = new SparseBooleanArray();
		Point markerSize = ButtonFactory.getDrawableSize(R.drawable.newx, getResources());
		tileRect = new Rect(0,0, markerSize.x, markerSize.y);
		offset = new Point(0,0);
		drawRect = new Rect (0,0, markerSize.x, markerSize.y);
		markerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.newx);
		updateMap();
		String zoomKey;
		// Reads a saved zoom from the OptionsFile preferences under the key from
		// GameCodes.preferenceKey(1). A missing GameResources instance or an empty key gives 0, as
		// does a missing entry.
		float startZoom = GameResources.getInstance() != null
				&& !(zoomKey = androidx.activity.GameCodes.preferenceKey(1)).equals("") ? getContext()
				.getSharedPreferences("OptionsFile",
						android.content.Context.MODE_PRIVATE).getFloat(
						zoomKey,
						0f) : 0;
		setScaleType(ImageView.ScaleType.CENTER);
		setZoomEnabled(true);
		// density is densityDpi / 160. At 480 dpi it is 3, so zoom may run from 0.99 to 3 and
		// defaults to 1.98.
		float density = getResources().getDisplayMetrics().densityDpi / 160f;
		setMaxZoom(1f * density);
		setMinZoom(0.33f * density);
		// A saved zoom of exactly 0 counts as none, so the density-based default is used.
		if (startZoom != 0) setZoom(startZoom);
		else setZoom(0.66f * density);
	}
	
	@Override
    public final void onDraw (Canvas c)
    {
		super.onDraw(c);
		if (markerBitmap != null){
			Matrix currentMatrix = getImageMatrix();
			if (currentMatrix != null)
			{
				currentMatrix.getValues(matrixValues);
				// The marker follows the map: the offset is scaled by the zoom and the matrix
				// translation is added. With offset.x 100, zoom 2 and translation -50, the left
				// edge is 150.
				drawRect.left = (int)(offset.x * getCurrentZoom() + (int)matrixValues[Matrix.MTRANS_X]);
				// The marker's size is scaled by the same zoom, so it grows and shrinks with the
				// map.
				drawRect.right = drawRect.left + (int)(tileRect.right * getCurrentZoom());
				drawRect.top = (int)(offset.y * getCurrentZoom() + (int)matrixValues[Matrix.MTRANS_Y]);
				drawRect.bottom = drawRect.top + (int)(tileRect.bottom * getCurrentZoom());
				c.drawBitmap(markerBitmap, tileRect, drawRect, null);
				// Refreshed on every draw; a null result is replaced by (0, 0).
				scrollPosition = getScrollPosition();
		        if (scrollPosition == null)
		        {
		            scrollPosition = new PointF(0.0f, 0.0f);
		        }
			}
		}
        
    }
	
	/**
	 * Draws one region, and its label if any, onto the background, creating the background first
	 * if it is null. If the region image fails to decode, the background is returned as it was.
	 */
	public final Bitmap renderTile(Resources resources, Bitmap background, Point mapSize, Region area, SparseIntArray mapDrawableIds)
    {
        if (background == null)
        {
        	background = createBackground(resources, mapSize);
        }
        
        Canvas compositionCanvas = new Canvas(background);
        if (mapDrawableIds != null)
        {
        	BitmapFactory.Options options = new BitmapFactory.Options();
            // With inScaled false the image decodes at its stored pixel size without density
            // scaling, so imageBounds are raw bitmap pixels.
            options.inScaled = false;
            // SparseIntArray.get returns 0 for a region id it does not hold.
            Bitmap areaBitmap = BitmapFactory.decodeResource(resources, mapDrawableIds.get(area.id), options);
            if (areaBitmap != null)
            {
                // The image is stretched into imageBounds, from (x, y) to (x + width, y + height).
                compositionCanvas.drawBitmap(areaBitmap, null, new Rect(area.imageBounds.x, area.imageBounds.y, area.imageBounds.width + area.imageBounds.x, area.imageBounds.height + area.imageBounds.y), null);
                if (area.label != null && area.label.length() != 0)
                {
                    drawLabel(resources, background, area);
                }
            }
        }
        
        return background;
    }
	
	/**
	 * Fills a new bitmap of the given size. A strip as wide as the left tile repeats that tile
	 * downwards, and the remaining width is tiled both ways with the main paper tile.
	 */
	public static Bitmap createBackground(Resources r, Point size)
    {
        Point startTileSize = ButtonFactory.getDrawableSize(R.drawable.mappapertileleft, r);
        Bitmap startTileBitmap = ButtonFactory.decodeScaledBitmap(r, R.drawable.mappapertileleft, startTileSize.x, startTileSize.y);
        Bitmap background = Bitmap.createBitmap(size.x, size.y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        BitmapDrawable startTileDrawable = new BitmapDrawable(r, startTileBitmap);
        startTileDrawable.setBounds(0, 0, startTileSize.x, size.y);
        startTileDrawable.setTileModeY(Shader.TileMode.REPEAT);
        startTileDrawable.draw(canvas);
        Point tileSize = ButtonFactory.getDrawableSize(R.drawable.mappapertile, r);
        Bitmap tileBitmap = ButtonFactory.decodeScaledBitmap(r, R.drawable.mappapertile, tileSize.x, tileSize.y);
        BitmapDrawable tileDrawable = new BitmapDrawable(r, tileBitmap);
        tileDrawable.setBounds(startTileSize.x, 0, size.x, size.y);
        tileDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        tileDrawable.draw(canvas);
        return background;
    }
	
	public final void drawLabel(Resources resources, Bitmap background, Region region)
    {
        Canvas c = new Canvas(background);
        String text = region.label;
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(40f);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        // The label font is loaded once and kept on GameResources. If loading throws, the default
        // typeface is kept instead, so the load is not tried again.
        if (gameResources.typefaceSerifPlain == null)
        {
            try 
            {
                gameResources.typefaceSerifPlain = Typeface.createFromAsset(resources.getAssets(), "fonts/reeniebeanieregular.ttf");
            } 
            catch (RuntimeException ex)  
            {
                gameResources.typefaceSerifPlain = Typeface.DEFAULT;
            }
        }
        textPaint.setTypeface(gameResources.typefaceSerifPlain);
        // Labels wrap at labelBounds.width, measured in map-bitmap pixels like the region images.
        Bounds r = region.labelBounds;
        short width = r.width;
        c.save();
        // The origin moves to the horizontal middle and top of labelBounds. The paint's CENTER
        // alignment then centers each line on that x.
        c.translate(r.x + r.width * 0.5f, r.y);
        Layout staticLayout;
        // Before API 23 the older StaticLayout constructor is used. Both branches give a line
        // spacing multiplier of 1, no extra spacing and no padding.
        if (Build.VERSION.SDK_INT < 23)
        {
            staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        }
        else
        {
           StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width).setAlignment(Layout.Alignment.ALIGN_NORMAL);
            staticLayout = builder.setLineSpacing(0f, 1f).setIncludePad(false).build();
        }
        staticLayout.draw(c);
        // restore undoes the translate, so a later label on the same bitmap starts from an
        // untouched canvas.
        c.restore(); 
    }

    
    public final void updateMap()
    {
    	WorldState state = gameResources.loadGameData(getContext()).state;
    	Region playerRoom;
    	// playerKey 0 gives a null room, which shows the no-map label like level 0.
    	if (state.playerKey != 0)
    	{
    		// The player's region comes from the actor stored under playerKey.
    		playerRoom = state.actors.get(state.playerKey).region;
    	}
    	else
    	{
    		playerRoom = null;
    	}
    	
        // With no room or on level 0, neither the bitmap nor the offset changes; only the
        // overlay's message is shown.
        if (playerRoom != null && playerRoom.level != 0)
        {
            String zoomKey;
            float startZoom = GameResources.getInstance() != null
                    && !(zoomKey = androidx.activity.GameCodes.preferenceKey(1)).equals("") ? getContext()
                    .getSharedPreferences("OptionsFile",
                            android.content.Context.MODE_PRIVATE).getFloat(
                    zoomKey,
                    0f) : 0;
            // The zoom is written back only when it differs from the stored value and is not
            // exactly 1, so a zoom of 1 is never saved.
            final float zoom = getCurrentZoom();
            // The zoom is saved under "MapZoom", the key that GameCodes.preferenceKey(1) reads it back under.
            if (startZoom != getCurrentZoom() && zoom != 1)
            {
                if (GameResources.getInstance() != null)
                {
                    SharedPreferences.Editor prefs = getContext()
                            .getSharedPreferences("OptionsFile",
                                    android.content.Context.MODE_PRIVATE)
                            .edit();
                    prefs.putFloat("MapZoom", zoom);
                    prefs.apply();
                }
            }
            
            // A level change or an empty cache forces a full rebuild. Otherwise the cached bitmap
            // is drawn onto in place.
            if (lastLevel != playerRoom.level || cachedBitmap == null)
            {
                // Every region returned is marked drawn before any drawing. This includes regions
                // later skipped for lacking an image, so the incremental path will not retry them
                // at this level.
                drawnIds = new SparseBooleanArray();
                // The Point from getRoomPosition is used as the width and height of the whole map
                // bitmap.
                Point mapSize = gameResources.loadGameData(getContext()).getRoomPosition();
                ArrayList regions = gameResources.loadGameData(getContext()).getRoomsInRegion();
                for (Region r : (ArrayList<Region>)regions)
                {
                    drawnIds.put(r.id, true);
                }
                
                Resources resources = getResources();
                Point point1 = new Point(mapSize.x, mapSize.y);
                SparseIntArray mapDrawableIds = gameResources.getMapDrawableIds(getContext());
                Bitmap background = createBackground(resources, point1);
                Canvas compositionCanvas = new Canvas(background);
                if (regions.size() != 0 && mapDrawableIds != null)
                {
                    for (Region region : (ArrayList<Region>)regions)
                    {
                        int regionImage = mapDrawableIds.get(region.id);
                        // Region id 0 and regions with no mapped drawable, where get returns 0,
                        // are left off the map.
                        if (region.id == 0 || regionImage == 0)
                        {
                        	continue;
                        }
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = false;
                        Bitmap areaBitmap = BitmapFactory.decodeResource(resources, mapDrawableIds.get(region.id), options);
                        if (areaBitmap == null)
                        {
                            continue;
                        }
                        compositionCanvas.drawBitmap(areaBitmap, null, new Rect(region.imageBounds.x, region.imageBounds.y, region.imageBounds.x + region.imageBounds.width, region.imageBounds.y + region.imageBounds.height), null);
                        if (region.label != null && region.label.length() != 0)
                        {
                            drawLabel(resources, background, region);
                        }
                    }
                }
                
                // The new bitmap becomes the cache that later incremental updates draw onto.
                cachedBitmap = background;
                setImageBitmap(background);
                setScaleType(ImageView.ScaleType.CENTER);
            }
            else
            {
                // Only regions missing from drawnIds are drawn here. Because cachedBitmap is not
                // null, renderTile draws onto it rather than creating a new background.
                Point mapSize = gameResources.loadGameData(getContext()).getRoomPosition();
                ArrayList regions = gameResources.loadGameData(getContext()).getRoomsInRegion();
                SparseIntArray mapDrawableIds = gameResources.getMapDrawableIds(getContext());
                Resources resources = getResources();
                for (Region region : (ArrayList<Region>)regions)
                {
                    if (drawnIds.get(region.id, false))
                    {
                    	continue;
                    }
                    drawnIds.put(region.id, true);
                    cachedBitmap = renderTile(resources, cachedBitmap, mapSize, region, mapDrawableIds);
                }
                
                // The player's room is redrawn on every update even if already drawn, putting its
                // image and label back on top.
                cachedBitmap = renderTile(resources, cachedBitmap, mapSize, playerRoom, mapDrawableIds);
                setImageBitmap(cachedBitmap);
            }
            
            // Recording the level lets the next call take the incremental path while the player
            // stays on this level.
            lastLevel = playerRoom.level;
            if (overlay != null)
            {
                overlay.mapView.messageView.setVisibility(View.INVISIBLE);
            }
    		// Integer halves of the marker size center it on the room. A room center of (300, 200)
    		// with a 40 by 40 marker gives an offset of (280, 180).
    		Point newOffset = new Point(0,0);
    		int xConstant =  tileRect.right / 2;
    		newOffset.x = playerRoom.centerX - xConstant;
    		int yConstant = tileRect.bottom / 2;
    		newOffset.y = playerRoom.centerY - yConstant;
    		offset = newOffset;
        }
        else
        {
            if (overlay != null)
            {
                overlay.mapView.messageView.setVisibility(View.VISIBLE);
            }
        }
    }
}
