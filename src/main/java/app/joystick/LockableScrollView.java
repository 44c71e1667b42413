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
       // every other action reports a click and is always handled by the superclass
	   else{
		   // performClick is called on every non-press action, including moves, so click
		   // accessibility events fire more than once per gesture.
		   performClick();
		   return super.onTouchEvent(event);
	   }
  }
}
