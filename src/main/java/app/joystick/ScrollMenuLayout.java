package app.joystick;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendevel.theforgottennightmare.R;

import java.util.ArrayList;

/**
 * Vertical scroller menu that stacks ScrollItemView rows under four direction header images, or
 * shows only the special items when any exist.
 */
public final class ScrollMenuLayout extends ViewGroup
{
	/**
	 * Total scrollable height in pixels, written by layoutItems and read by onMeasure when the
	 * height is AT_MOST or UNSPECIFIED.
	 */
	public     int         contentHeight;

	/**
	 * Header images, created lazily the first time their section is shown; they stay null until
	 * then.
	 */
	public ImageView topImage,
                      middleImage,
                      lowerImage,
                      bottomImage;

	// These store the size of the view, and the coordinates at which to anchor the new items.
	public final Point anchorPoint = new Point( 0, 0 ),
						layoutSize = new Point( 0, 0 );
	
	
	public ScrollMenuLayout( Context context )
	{
        super( context );
		 
		 // Set the background to a tiled image:
			 Bitmap paperImg = BitmapFactory.decodeResource( getResources(), R.drawable.light_paper );
			 // The background tiles the paper bitmap in both directions, so it fills any content
			 // height without stretching.
			 BitmapDrawable bg = new BitmapDrawable( getResources(), paperImg );
			 bg.setTileModeXY( Shader.TileMode.REPEAT, Shader.TileMode.REPEAT );
			 setBackground( bg );
	}

	/**
	 * Shows or hides the header image for a section, creating it on first show. Hiding a section
	 * whose image was never created returns early and creates nothing. SPECIAL matches no case, so
	 * it never has a header.
	 */
	public final void setSectionVisible( final int section, final boolean visible )
	{
		switch ( section ) {
			case ScrollItemView.SOUTH:
				if ( null == topImage && visible ) {
					topImage = new ImageView( getContext() );
					Bitmap directionImg = BitmapFactory.decodeResource( getResources(), R.drawable.go );
					topImage.setImageBitmap( directionImg );
					addView( topImage );
				}

				if (topImage == null)
					return;
				topImage.setVisibility( visible ? View.VISIBLE : View.GONE );

				break;

			case ScrollItemView.WEST:
				if ( null == middleImage && visible ) {
					middleImage = new ImageView( getContext() );
					Bitmap directionImg = BitmapFactory.decodeResource( getResources(), R.drawable.more );
					middleImage.setImageBitmap( directionImg );
					addView( middleImage );
				}

				if (middleImage == null)
					return;
				middleImage.setVisibility( visible ? View.VISIBLE : View.GONE );

				break;

			case ScrollItemView.EAST:
				if ( null == lowerImage && visible ) {
					lowerImage = new ImageView( getContext() );
					Bitmap directionImg = BitmapFactory.decodeResource( getResources(), R.drawable.before );
					lowerImage.setImageBitmap( directionImg );
					addView( lowerImage );
				}

				if (lowerImage == null)
					return;
				lowerImage.setVisibility( visible ? View.VISIBLE : View.GONE );

				break;

			case ScrollItemView.NORTH:
				if ( null == bottomImage && visible ) {
					bottomImage = new ImageView( getContext() );
					Bitmap directionImg = BitmapFactory.decodeResource( getResources(), R.drawable.leave );
					bottomImage.setImageBitmap( directionImg );
					addView( bottomImage );
				}

				if (bottomImage == null)
					return;
				bottomImage.setVisibility( visible ? View.VISIBLE : View.GONE );

				break;

		}
	}
	
	/**
	 * Returns child indices, not views, of every ScrollItemView in the given section, in child
	 * order. The indices are only valid until children are next added or removed.
	 */
	public final ArrayList findItemsOfType(int type) {
		ArrayList items = new ArrayList();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
			if (v instanceof ScrollItemView) {
                ScrollItemView siv = (ScrollItemView) v;
				if (siv.sectionType == type)
					items.add(i);
			}
        }
		
		return items;
	}
	
	/**
	 * Brings the children in line with the given MenuItemData list. It removes rows absent from
	 * the list, adds rows for new labels, and lays out again only when something changed.
	 */
	public final void updateItems(final ArrayList items, final int deviceHeight) {

    	int count = getChildCount();
		// anchorPoint.y holds the device height; layoutItems starts at half of it so the first row
		// sits near mid-screen.
		anchorPoint.y = deviceHeight;
		boolean needsLayout = false;

		// Remove any items that no longer exist.
		for (int i = count - 1; i > -1 ; i--) {
	        View v = getChildAt(i);
			boolean found = false;
			
			if (v instanceof ScrollItemView) {
		        ScrollItemView siv = (ScrollItemView) v;

				for ( Object item : items) {

					MenuItemData mid = (MenuItemData) item;
					
					// A row survives only when both label (case-insensitive) and section match; a
					// label that moved to another section is removed here.
					if (mid.itemLabel.equalsIgnoreCase(siv.label) && mid.sectionType == siv.sectionType )
						found = true;
				}
			}
			
			// Header ImageViews are never removed here, whether or not they match.
			if ( !(v instanceof ImageView) && !found) {
				if (!needsLayout)
					needsLayout = true;
				
				removeView( v );
			}
	    }
		
		// Add any items that do not yet exist.
		for ( Object item : items) {

			MenuItemData mid = (MenuItemData) item;
			
			boolean found = false;
			// Uses the count taken before removal, so after removals it can be larger than the
			// real child count; getChildAt then returns null there, which the instanceof check
			// skips. Rows added in this loop are not searched, so a duplicate label in the list
			// adds two rows.
			for (int i = count - 1; i > -1 ; i--) {
		        View v = getChildAt(i);
			
				if (v instanceof ScrollItemView) {
			        ScrollItemView siv = (ScrollItemView) v;
					// Matches by label and section, as removal does.
					if (mid.itemLabel.equalsIgnoreCase(siv.label) && mid.sectionType == siv.sectionType)
						found = true;
				}
			}
			
			if (!found) {
				if (!needsLayout)
					needsLayout = true;
				
				ScrollItemView v = new ScrollItemView(getContext());
				v.sectionType = mid.sectionType;
				v.setLabel(mid.itemLabel);
				
				addView(v);
			}
		}
		
		// If there was new content, layout the new content...
		if (needsLayout) {
			boolean hasSouth = false,
					hasWest = false,
					hasEast = false,
					hasNorth = false,
					hasSpecial = false;

			// Recounted because the loops above changed the children.
			count = getChildCount();
			for (int i = 0; i < count; i++) {
		        View v = getChildAt(i);
				if (v instanceof ScrollItemView) {
			        ScrollItemView siv = (ScrollItemView) v;
		    		switch (siv.sectionType) {
		    			case ScrollItemView.SOUTH:
		    				hasSouth = true;
		    				break;
		    			case ScrollItemView.WEST:
		    				hasWest = true;
		    				break;
		    			case ScrollItemView.EAST:
		    				hasEast = true;
			        		break;
		    			case ScrollItemView.NORTH:
		    				hasNorth = true;
			        		break;
		    			case ScrollItemView.SPECIAL:
		    				hasSpecial = true;
		    				break;
		    		}
				}
		    }

			// Show the header image of each section that has items, and hide the others.
			setSectionVisible(ScrollItemView.SOUTH, hasSouth);
			setSectionVisible(ScrollItemView.WEST, hasWest);
			setSectionVisible(ScrollItemView.EAST, hasEast);
			setSectionVisible(ScrollItemView.NORTH, hasNorth);
			setSectionVisible(ScrollItemView.SPECIAL, hasSpecial);
			
			layoutItems();
		}
	}
	
	/**
	 * Positions every row and header and updates contentHeight. It does nothing until onLayout has
	 * recorded a non-zero size.
	 */
	public final void layoutItems() {
    	
    	// Height of a single text label.
		int labelHeight = (int) getResources().getDimension(R.dimen.ScrollViewSingleLabelHeight);

		// Calculate the left and right margins.
		int marginX =	(int) getResources().getDimension( R.dimen.ScrollViewHorizontalMargin );

		// Calculate the vertical margin above each scrollable section.
		int marginY =	(int) getResources().getDimension( R.dimen.ScrollViewHeaderVerticalMargin );

		int sectionHeight =	(int) getResources().getDimension( R.dimen.ScrollViewHeaderHeight );

    	Point size = layoutSize;

		if (size.x != 0 && size.y != 0) {

            Point pos = anchorPoint;
			// Starts one header and one label above mid-screen. Example: anchor 1000, header 60,
			// label 40 gives posY = 500 - 60 - 40 = 400.
			int posY = (pos.y / 2) - sectionHeight - labelHeight;

			ArrayList itemsAtSouth = findItemsOfType(ScrollItemView.SOUTH),
					  itemsAtWest = findItemsOfType(ScrollItemView.WEST),
					  itemsAtEast = findItemsOfType(ScrollItemView.EAST),
					  itemsAtNorth = findItemsOfType(ScrollItemView.NORTH),
					  itemsSpecial = findItemsOfType(ScrollItemView.SPECIAL);
			
			// If there is a special item visible in the scrollable area, ignore any other items.
			if (itemsSpecial.size() > 0) {

				// Special items have no header, so the header's space is skipped instead.
				posY += sectionHeight;

                int count = getChildCount();
	            // Rows and headers of the other sections are collapsed, so none keeps its old place.
	            for (int i = 0; i < count; i++)
	                if (!itemsSpecial.contains(i)) getChildAt(i).layout(0, 0, size.x, 0);
	            // The last row in the section hides its separator; it is compared by index value.
	            Integer lastItem = (Integer) itemsSpecial.get(itemsSpecial.size() - 1);
				int stackPos = 0;

                for (Object itemsSpecial1 : itemsSpecial) {
                    Integer index = (Integer) itemsSpecial1;
                    if (index < count) {
                        View v = getChildAt(index);
                        if (v instanceof ScrollItemView) {
                            ScrollItemView siv = (ScrollItemView) v;

                            // Set whether this item has a visible separator.

                            siv.setSeparatorIsHidden(index.equals(lastItem));

                            // Store the scroll view information before laying out the views.
                            siv.setScrollViewTop(stackPos);

                            // Layout the separator and two label views for the selector.
                            v.layout(0, posY, size.x, posY + siv.getItemHeight());
                            // posY is the on-screen position, while stackPos is the offset within
                            // the section, which each row stores as its scrollTop.
                            posY += siv.getItemHeight();
                            stackPos += siv.getItemHeight();
                        }
                    }
                }
        	}

			// Otherwise, lay out the direction sections below their header images.
			else {
	    		// Layout the south section; it is shown alone.
				if (itemsAtSouth.size() > 0 && topImage != null) {

					// South rows are laid out alone; the west, east and north branches run only
					// when south has no rows.
					int topX = size.x - marginX,
							topY = posY + sectionHeight;

					topImage.layout(marginX, posY, topX, topY);
					posY = topY;

                    {
                        int count = getChildCount();
                        Integer lastItem = (Integer) itemsAtSouth.get(itemsAtSouth.size() - 1);
                        int stackPos = 0;

                        for (Object itemsAtSouth1 : itemsAtSouth) {
                            Integer index = (Integer) itemsAtSouth1;
                            if (index < count) {
                                View v = getChildAt(index);
                                if (v instanceof ScrollItemView) {
                                    ScrollItemView siv = (ScrollItemView) v;

                                    // Set whether this item has a visible separator.

                                    siv.setSeparatorIsHidden(index.equals(lastItem));

                                    // Store the scroll view information before laying out the views.
                                    siv.setScrollViewTop(stackPos);

                                    // Layout the separator and two label views for the selector.
                                    v.layout(0, posY, size.x, posY + siv.getItemHeight());
                                    posY += siv.getItemHeight();
                                    stackPos += siv.getItemHeight();
                                }
                            }
                        }
                    }
                }
	    		else {
	    			// The remaining sections share one running scroll position.
	    			int stackPos = 0;

	    			// The stackPos declared above is carried through west, east and north, so
	    			// their scrollTop values keep growing across sections.
	    			if (itemsAtWest.size() > 0 && middleImage != null) {
	    				int topX = size.x - marginX,
							topY = posY + sectionHeight;
                    middleImage.layout(marginX, posY, topX, topY);
                    posY = topY;

                    {
                        int count = getChildCount();
                        Integer lastItem = (Integer) itemsAtWest.get(itemsAtWest.size() - 1);

                        for (Object itemsAtWest1 : itemsAtWest) {
                            Integer index = (Integer) itemsAtWest1;
                            if (index < count) {
                                View v = getChildAt(index);
                                if (v instanceof ScrollItemView) {
                                    ScrollItemView siv = (ScrollItemView) v;

                                    // Set whether this item has a visible separator.

                                    siv.setSeparatorIsHidden(index.equals(lastItem));

                                    // Store the scroll view information before laying out the views.
                                    siv.setScrollViewTop(stackPos);

                                    // Layout the separator and two label views for the selector.
                                    v.layout(0, posY, size.x, posY + siv.getItemHeight());
                                    posY += siv.getItemHeight();
                                    stackPos += siv.getItemHeight();
                                }
                            }
                        }
                    }
                }
        		
	    		// Layout the east section:
				if (itemsAtEast.size() > 0 && lowerImage != null) {
					// East and north headers get an extra marginY gap above them, which west does
					// not.
					int topX = size.x - marginX,
							topY = posY + sectionHeight + marginY;

                    lowerImage.layout(marginX, posY + marginY, topX, topY);
                    posY = topY;

                    // The header height and gap are added to the scroll offset only when rows
                    // precede this section, so the first section still starts at 0.
                    if (stackPos != 0)
                        stackPos += sectionHeight + marginY;

                {
                    int count = getChildCount();
                    Integer lastItem = (Integer) itemsAtEast.get(itemsAtEast.size() - 1);

                    for (Object aItemsAtEast : itemsAtEast) {
                        Integer index = (Integer) aItemsAtEast;
                        if (index < count) {
                            View v = getChildAt(index);
                            if (v instanceof ScrollItemView) {
                                ScrollItemView siv = (ScrollItemView) v;

                                // Set whether this item has a visible separator.

                                siv.setSeparatorIsHidden(index.equals(lastItem));

                                // Store the scroll view information before laying out the views.
                                siv.setScrollViewTop(stackPos);

                                // Layout the separator and two label views for the selector.
                                v.layout(0, posY, size.x, posY + siv.getItemHeight());
                                posY += siv.getItemHeight();
                                stackPos += siv.getItemHeight();
                            }
                        }
                    }
                }
            }
        	
    		// Layout the north section:
			if (itemsAtNorth.size() > 0 && bottomImage != null) {
				int topX = size.x - marginX,
						topY = posY + sectionHeight + marginY;

                bottomImage.layout(marginX, posY + marginY, topX, topY);
                posY = topY;

                if (stackPos != 0)
                    stackPos += sectionHeight + marginY;

                {
                    int count = getChildCount();
                    Integer lastItem = (Integer) itemsAtNorth.get(itemsAtNorth.size() - 1);

                    for (Object aItemsAtNorth : itemsAtNorth) {
                        Integer index = (Integer) aItemsAtNorth;
                        if (index < count) {
                            View v = getChildAt(index);
                            if (v instanceof ScrollItemView) {
                                ScrollItemView siv = (ScrollItemView) v;

                                // Set whether this item has a visible separator.

                                siv.setSeparatorIsHidden(index.equals(lastItem));

                                // Store the scroll view information before laying out the views.
                                siv.setScrollViewTop(stackPos);

                                // Layout the separator and two label views for the selector.
                                v.layout(0, posY, size.x, posY + siv.getItemHeight());
                                posY += siv.getItemHeight();
                                stackPos += siv.getItemHeight();
                            }
                        }
                    }
                }
            }
	    		}
        }

            // Adds the half-screen lead-in to the final posY, less one label height. Example:
            // anchor 1000, end posY 900, label 40 gives 500 + 900 - 40 = 1360.
            contentHeight = ( pos.y / 2 ) + posY - labelHeight;

			// Request layout for the parent view, to ensure the scroller's size is accurate.
			requestLayout();
        }

    }
	
	/**
	 * Snapshot of each row's section, label and last scrollTop, in child order.
	 */
	public ArrayList<MenuItemData> getScrollViewItems() {
		ArrayList<MenuItemData> result = new ArrayList<MenuItemData>();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
	        View v = getChildAt(i);
	    
			if (v instanceof ScrollItemView) {
		        ScrollItemView siv = (ScrollItemView) v;
				
				int scrollTop = siv.scrollTop;
		        MenuItemData item = new MenuItemData(siv.sectionType, siv.label);
				item.scrollTop = scrollTop;
				result.add(item);
			}
	    }
		return result;
	}

    @Override
    public final void onLayout(boolean changed,
                             int left,
                             int top,
                             int right,
                             int bottom )
    {
        Point size = layoutSize;
        // right and bottom are stored as width and height; this holds only while left and top are
        // 0.
        size.x = right;
        size.y = bottom;

        layoutItems();
    }

	@Override
	public final void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		int             height = MeasureSpec.getSize( heightMeasureSpec );
        switch ( MeasureSpec.getMode( heightMeasureSpec ) ) {
            case MeasureSpec.AT_MOST:
                height      = Math.min( contentHeight, height );
                break;

            case MeasureSpec.UNSPECIFIED:
                height      = contentHeight;
                break;

            case MeasureSpec.EXACTLY:
                // Intentionally blank.
                break;
        }

        // The width spec is passed through whole, mode bits included, rather than its size.
        setMeasuredDimension( widthMeasureSpec, height );
	}
}
