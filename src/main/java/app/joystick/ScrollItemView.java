/*
 * Draws one row of the scroll menu as either one centered word or two stacked words, with a
 * separator image under the text. setLabel creates the child views once the owner has set
 * sectionType. onMeasure fixes the row's height at two label heights plus the separator height.
 * onLayout measures and places whichever labels exist inside that band. ScrollMenuLayout reads
 * sectionType, label and scrollTop to match rows with menu items, and it sets scrollTop and the
 * separator's visibility as it stacks rows within a section.
 */
package app.joystick;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import adventure.command.GameResources;
import androidx.appcompat.widget.AppCompatTextView;

import com.zendevel.theforgottennightmare.R;

public final class ScrollItemView extends ViewGroup
{
	/**
	 * Holds the width given to the most recent onMeasure call that changed it; y keeps the
	 * parent's height size from that call.
	 */
	public final Point measuredSize = new Point( 0, 0 );
	public final GameResources fontManager;

    /**
     * Stays null until setLabel gets a non-empty label.
     */
    public ImageView separator;
	/**
	 * Only singleLabel, or only topLabel and bottomLabel, gets created, chosen by the word count
	 * in setLabel; onLayout checks these for null before using them.
	 */
	public AppCompatTextView singleLabel,
                              topLabel,
                              bottomLabel;

    /**
     * Section codes; ScrollMenuLayout shows a header image for SOUTH to NORTH and lays out SPECIAL
     * rows in place of all other rows.
     */
    static  final   int         SOUTH = 1,
                                WEST  = 2,
                                EAST  = 3,
                                NORTH = 4,
                                SPECIAL = 5;
    /**
     * Set by the owner before setLabel; together with a case-insensitive label it identifies the
     * row.
     */
    public          int         sectionType;
	public          String      label;
	/**
	 * Offset of this row from the top of its section's stack, written through setScrollViewTop.
	 */
	public          int         scrollTop       = 0;

    public ScrollItemView( Context context )
	{
        super( context );
		
		fontManager = GameResources.getInstance();

    }
	
	/**
	 * With a label height of 40 px and a separator of 4 px, the row is 40 * 2 + 4 = 84 px; each
	 * dimension is truncated to int first.
	 */
	public final int getItemHeight() {
    	// Height of a single text label.
		int labelHeight = (int) getResources().getDimension(R.dimen.ScrollViewSingleLabelHeight);

		// Height of the separator between items.
		int separatorHeight =	(int) getResources().getDimension( R.dimen.ScrollViewSeparatorHeight );
        
        return labelHeight * 2 + separatorHeight;
	}
	
    @Override
    public final void onLayout( final boolean changed,
                             final int left,
                             final int top,
                             final int right,
                             final int bottom )
    {
    	// Height of a single text label.
		int labelHeight = (int) getResources().getDimension(R.dimen.ScrollViewSingleLabelHeight);

		// Height of the separator between items.
		int separatorHeight =	(int) getResources().getDimension( R.dimen.ScrollViewSeparatorHeight );

        // Calculate the left and right margins.
        int marginX =	(int) getResources().getDimension( R.dimen.ScrollViewHorizontalMargin );

        // Both labels fill the same centered box, so the top one is moved up and the bottom one
        // down by this amount to stack the two words.
        int forceCloserY =	(int) getResources().getDimension( R.dimen.ScrollViewForceTighterSpacing );
        
        if (singleLabel != null) {
        	// With right at 400 and marginX at 16, the label is 368 px wide, from x 16 to 384.
        	int width = right - (marginX * 2);
            int height = labelHeight * 2;
            
            // EXACTLY specs give the auto-sizing text a fixed box to shrink into.
            int widthSpec = MeasureSpec.makeMeasureSpec( width, MeasureSpec.EXACTLY  );
			int heightSpec = MeasureSpec.makeMeasureSpec( height, MeasureSpec.EXACTLY  );
			singleLabel.measure( widthSpec, heightSpec  );
            
	        // Layout a centered TextView.
	        singleLabel.layout( marginX, 0,
	        					right - marginX, height );
        }
        
        // setLabel always creates these two together.
        if (topLabel != null && bottomLabel != null) {
        	int width = right - (marginX * 2);
            int height = labelHeight * 2;
            
            int widthSpec = MeasureSpec.makeMeasureSpec( width, MeasureSpec.EXACTLY  );
			int heightSpec = MeasureSpec.makeMeasureSpec( height, MeasureSpec.EXACTLY  );
			topLabel.measure( widthSpec, heightSpec  );
            
	        // Layout a centered TextView.
			topLabel.layout( marginX, 0,
					right - marginX, height );
			topLabel.setTranslationY( forceCloserY * -1 );

			bottomLabel.measure( widthSpec, heightSpec  );
            
	        // Layout a centered TextView.
			bottomLabel.layout( marginX, 0,
					right - marginX, height );
			bottomLabel.setTranslationY( forceCloserY );
        }

        // The separator spans the full width directly below the two-label-high text band.
        if (separator != null) {        
	        // Layout the separator.
	        separator.layout( 0, labelHeight * 2, right, ( labelHeight * 2 ) + separatorHeight );
        }
    }

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec ) {

		// Force the item's own height whenever the width changes.

		// Grab actual sizes passed in from parent.
		int width = MeasureSpec.getSize( widthMeasureSpec );
		int height = MeasureSpec.getSize( heightMeasureSpec );

		// The item height is forced only when the width differs from the last call; with the same
		// width the parent's height spec passes through unchanged.
		if (measuredSize.x != width) {
			measuredSize.x = width;
			measuredSize.y = height;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec( getItemHeight(), MeasureSpec.EXACTLY );
        }
		// Sets only this view's measured size; children are measured later in onLayout.
		super.onMeasure( widthMeasureSpec, heightMeasureSpec );
	}

	void setLabel(String label) {
		this.label = label;
		// A null or empty label creates no views, so separator stays null.
		if (label != null && label.length() > 0) {
        	setBackgroundColor(Color.TRANSPARENT);
            
        	// Splitting on single spaces turns "Open door" into "Open" on top and "door" below;
        	// three or more words create no text view, only the separator.
        	String[] parts = label.split( " " );

        	if (parts.length == 1) {
	        	singleLabel = new AppCompatTextView( getContext());
	            singleLabel.setTypeface(fontManager.getSerifTypeface());
	            singleLabel.setText(label);
	            singleLabel.setGravity(Gravity.CENTER);
	            singleLabel.setBackgroundColor(Color.TRANSPARENT);
	            singleLabel.setTextColor(Color.BLACK);
	            // One line together with uniform auto-sizing from 12 to 20 sp in 1 sp steps makes
	            // the text shrink to fit instead of wrapping.
	            singleLabel.setMaxLines(1);

	            // Labels are also content descriptions, when placed in a selector layout.
	            singleLabel.setContentDescription(label);
	            
	            // Resize the text label.
                singleLabel.setAutoSizeTextTypeUniformWithConfiguration( 12, 20, 1, TypedValue.COMPLEX_UNIT_SP);

	            addView(singleLabel);
        	}
        	else
        		if (parts.length == 2) {
		        	topLabel = new AppCompatTextView( getContext());
		            topLabel.setTypeface(fontManager.getSerifTypeface());
                    // Each half shows one word, but its content description is the whole label.
                    topLabel.setText( parts[0] );
		            topLabel.setGravity(Gravity.CENTER);
		            topLabel.setBackgroundColor(Color.TRANSPARENT);
		            topLabel.setTextColor(Color.BLACK);
		            topLabel.setMaxLines(1);

		            // Labels are also content descriptions, when placed in a selector layout.
		            topLabel.setContentDescription(label);
		            
		            // Resize the text label.
                    topLabel.setAutoSizeTextTypeUniformWithConfiguration( 12, 20, 1, TypedValue.COMPLEX_UNIT_SP);

		            addView(topLabel);

		        	bottomLabel = new AppCompatTextView( getContext());
		            bottomLabel.setTypeface(fontManager.getSerifTypeface());
                    bottomLabel.setText( parts[1] );
		            bottomLabel.setGravity(Gravity.CENTER);
		            bottomLabel.setBackgroundColor(Color.TRANSPARENT);
		            bottomLabel.setTextColor(Color.BLACK);
		            bottomLabel.setMaxLines(1);

		            // Labels are also content descriptions, when placed in a selector layout.
		            bottomLabel.setContentDescription(label);
		            
		            // Resize the text label.
                    bottomLabel.setAutoSizeTextTypeUniformWithConfiguration( 12, 20, 1, TypedValue.COMPLEX_UNIT_SP);

		            addView(bottomLabel);
        		}

	        // Added for every non-empty label, whatever its word count.
	        separator = new ImageView( getContext());
	        separator.setImageResource(R.drawable.separator);
	        addView(separator);
	        
        }
	}
	
	public void setScrollViewTop(int top) {
		scrollTop = top;
	}
	
	/**
	 * Needs the separator that setLabel creates from a non-empty label; ScrollMenuLayout hides it
	 * on the last row of each section.
	 */
	public void setSeparatorIsHidden(boolean shouldBeHidden) {
		separator.setVisibility(shouldBeHidden ? GONE : VISIBLE);
	}
}
