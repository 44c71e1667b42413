/*
 * Builds a snapping scroll menu in two lazy steps. The first measure with a nonzero size adds the
 * scroll view, its item layout and two shadow views. The first draw after that hands the stored
 * items to the layout and the layout's items to the scroll view. Before that draw, hide and show
 * only record the wanted touch state, and getClosestItem falls back to the first stored item.
 */
package app.joystick;

import adventure.command.GameResources;
import adventure.command.MessageKey;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zendevel.theforgottennightmare.R;

import java.util.ArrayList;

/**
 * Hosts a SnapScrollView holding a ScrollMenuLayout, plus two shadow overlays. The children are built
 * on the first measure that has a nonzero size, and the items are pushed on the first draw.
 */
public final class MenuListView  extends FrameLayout {

	public ScrollMenuLayout itemsView;
	public SnapScrollView scrollView;
	public final GameResources gameState = GameResources.getInstance();
	public MenuItemData closestItem;
	public FrameLayout.LayoutParams labelLayoutParams;
	public ArrayList items;
	/**
	 * Set by the first draw that finds both child views; until then setItems only stores the list.
	 */
	public boolean drawn = false;
	/**
	 * Wanted touch state; it is applied to the scroll view at the first draw and directly
	 * afterwards.
	 */
	public boolean shown = true;
	public final Point size = new Point(0,0);
	/**
	 * Set by the first measure with a positive width and height, after which the child views
	 * exist.
	 */
	public boolean sized = false;

    public MenuListView(Context context)
    {
        super(context);
        // A FrameLayout skips onDraw by default, and onDraw is where items are first pushed.
        setWillNotDraw(false);
        
        // Created here but only added as a child in the first sizing pass of onMeasure.
        scrollView = new SnapScrollView(getContext());
     	items = new ArrayList();
     	closestItem = null;
     	setClickable(false);
     	setFocusable(false);
     }
    
 	public final void hide() {
 		shown = false;
 		if (drawn && scrollView != null) scrollView.touchEnabled = false;
 	}

 	public final void show() {
 		shown = true;
 		if (drawn && scrollView != null) scrollView.touchEnabled = true;
 	}
 	
    /**
     * After the first draw the scroll view picks the item. Before it, the first stored item is
     * returned, or the last known value, initially null, when the list is empty.
     */
    public final MenuItemData getClosestItem()
    {
        if (drawn && scrollView != null)
        {
            this.closestItem = scrollView.getClosestScrollViewItem();
        }
        
        if ((!drawn) && items != null && !items.isEmpty())
        {
            closestItem = (MenuItemData)items.get(0);
        }
        
        return closestItem;
    }
    
    public final SnapScrollView getScrollView()
    {
        if (scrollView == null)
        {
            scrollView = new SnapScrollView(getContext());
        }
        
        return scrollView;
    }
    
    /**
     * Mode 0 throws. Modes 1 to 3 pick the action, main items or use items description, and any
     * other mode leaves the description unchanged.
     */
    public final void applyDescription(int mode)
    {
        // modes are numbered from 1; 0 is not a valid mode
        if (mode == 0)
        {
            throw new NullPointerException();
        }
        switch (mode)
        {
            case 1:
                scrollView.setContentDescription(gameState.loadGameData(getContext()).state.getMessage(MessageKey.ActionScrollViewDescription));
                break;
            case 2:
                scrollView.setContentDescription(gameState.loadGameData(getContext()).state.getMessage(MessageKey.MainItemsScrollViewDescription));
                break;
            case 3:
            	scrollView.setContentDescription(gameState.loadGameData(getContext()).state.getMessage(MessageKey.UseItemsScrollViewDescription));
                break;
        }
    }
    
    public final void setItems(ArrayList items)
    {
        // The caller's list is copied. An empty list is stored but not pushed, so the layout keeps
        // showing its previous items.
        this.items = new ArrayList();
        this.items.addAll(items);
        if (this.items.size() != 0 && sized && drawn) {
        	this.itemsView.updateItems(this.items, size.y);
            this.scrollView.setScrollViewItems(itemsView.getScrollViewItems());
        }
    }
    
    @Override
    public final void onDraw (Canvas c)
    {
    	// The first draw pushes the stored items using the height recorded by the first sizing
    	// pass.
    	if (drawn == false){
    		if (itemsView != null && scrollView != null){
    			drawn = true;
    			itemsView.updateItems(items, size.y);
    			scrollView.setScrollViewItems(itemsView.getScrollViewItems());
    			if (shown) scrollView.touchEnabled = true;
    			else scrollView.touchEnabled = false;
    		}
    	} 	
    	super.onDraw(c);
    }
    
    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	int desiredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Runs once, on the first measure with both sizes positive; zero-size passes add nothing
        // and leave sized false.
        if (!sized && desiredWidth > 0 && desiredHeight > 0){
        	sized = true;
        	size.x = desiredWidth;
        	size.y = desiredHeight;
        	int singleLabelHeight = (int)getResources().getDimension(R.dimen.ScrollViewSingleLabelHeight);
        	int glassShadowHeight = (int)getResources().getDimension(R.dimen.ScrollViewGlassShadowHeight);
        	if (scrollView != null){
        		scrollView.setSmoothScrollingEnabled(true);
        		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        		scrollView.setVerticalScrollBarEnabled(false);
    			addView(scrollView);
    			    			
    			itemsView = new ScrollMenuLayout(getContext());
    			scrollView.addView(itemsView);
    			scrollView.setFillViewport(true);
    			
    			View innerGlassShadow = new View(getContext());
    			// The inner shadow is a band two labels tall plus the shadow height, placed one
    			// label above the middle. With height 800 and a label height of 60, its top margin
    			// is 340 and it is 120 plus the shadow height tall.
    			labelLayoutParams = new LayoutParams(size.x, singleLabelHeight * 2 + glassShadowHeight);
    			labelLayoutParams.leftMargin = 0;
    			labelLayoutParams.topMargin = size.y / 2 - singleLabelHeight;
    			// The value 2 is IMPORTANT_FOR_ACCESSIBILITY_NO, which keeps both decorative
    			// shadows out of accessibility.
    			innerGlassShadow.setImportantForAccessibility(2);
    			innerGlassShadow.setLayoutParams(labelLayoutParams);
    			innerGlassShadow.setBackgroundResource(R.drawable.innerglassshadow);
    			addView(innerGlassShadow);
    			    			
    			View glassShadow = new View(getContext());
    			glassShadow.setBackgroundResource(R.drawable.glassshadow);
    			glassShadow.setImportantForAccessibility(2);
    			glassShadow.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    			// Added last, so this full-size shadow is drawn above the scroll view and the
    			// inner shadow.
    			addView(glassShadow);                
        	}
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Only exact heights move the band. Its margin and width are recomputed the same way as in
        // the first-size step.
        if (heightMode  == MeasureSpec.EXACTLY && (size.x != desiredWidth || size.y != desiredHeight)){
        	size.x = desiredWidth;
        	size.y = desiredHeight;
        	int singleLabelHeight = (int)getResources().getDimension(R.dimen.ScrollViewSingleLabelHeight);
        	// These are the inner shadow's own layout params. Changing them before super.onMeasure
        	// applies the new margin and width when the children are measured.
        	if (labelLayoutParams != null) {
        		labelLayoutParams.topMargin = size.y / 2 - singleLabelHeight;
        		labelLayoutParams.width = size.x;
        	}
        } 
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }

}
