package app.joystick;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose interception and press handling depend on interceptEnabled. The flag is fixed
 * to true in the constructor.
 */
public final class LockableScrollView extends ScrollView {
	
    public final Boolean interceptEnabled;

    public LockableScrollView(Context context) {
        super(context);
        this.interceptEnabled = true;
    }
    
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        return interceptEnabled && super.onInterceptTouchEvent(event);
    }

       @Override
  public final boolean onTouchEvent(MotionEvent event) {
	   if (event.getAction() == MotionEvent.ACTION_DOWN){
	       // a press is only passed to the superclass while interception is enabled
           return interceptEnabled && super.onTouchEvent(event);
	   }
       // every other action is always handled by the superclass; the release reports a click
	   else{
		   // performClick runs once per gesture, on the release, not on every move.
		   if (event.getAction() == MotionEvent.ACTION_UP) performClick();
		   return super.onTouchEvent(event);
	   }
  }
}
