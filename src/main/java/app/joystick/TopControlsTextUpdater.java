/*
 * Reapplies the stored story text size and the manager's typeface to every SizedTextView in the
 * top controls' text stack, then lays the stack out again.
 */
package app.joystick;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import util.ButtonFactory;

import com.zendevel.theforgottennightmare.CompleteTopControls;
import com.zendevel.theforgottennightmare.R;

/** Applies the story text font size and typeface to the text views of the top controls. */
public final class TopControlsTextUpdater {

	public final CompleteTopControls controls;

	public TopControlsTextUpdater(CompleteTopControls topControls) {
		super();
		this.controls = topControls;
	}

	public final void refreshFontSize() {
		CompleteTopControls controls = this.controls;

	    // Update font size and typeface
		TextStackView stack = controls.textStack;
		Context context = controls.getContext();
	    final float sizePx;
	    {
		    // Reads preference 4, falling back to the StoryTextFontSizeDefault resource;
		    // setTextSize(float) treats the value as scaled pixels.
		    sizePx = Math.round(ButtonFactory.getInt(context, 4, context.getResources().getInteger(R.integer.StoryTextFontSizeDefault)));
	    }
	    final int count = stack.getChildCount();
	    int i = 0;
	    while (i < count) {
		    final View child = stack.getChildAt(i);
		    // Children of other types are left unchanged.
		    if (child instanceof SizedTextView) {
			    TextView sizedTextView = (SizedTextView) child;
			    sizedTextView.setTextSize(sizePx);
			    final Typeface face = stack.manager.getTypeface(context);
			    sizedTextView.setTypeface(face);
		    }
		    ++i;
	    }
	    // Layout runs once, after all children have changed size, rather than once per child.
	    stack.layoutChildren();
    }
}
