/*
 * Handles clicks on the questions screen. Index 0 plays the button sound and closes the activity.
 * Any other index plays the sound and, if the clicked view has a tag, opens the question viewer
 * with the heading and answer stored at that position.
 */
package app.joystick;

import android.content.Intent;
import android.view.View;

import com.zendevel.theforgottennightmare.QuestionViewerActivity;
import com.zendevel.theforgottennightmare.QuestionsMainActivity;

public final class QuestionClickListener implements View.OnClickListener {
	public final QuestionsMainActivity activity;
	public final int index;
	
	 public QuestionClickListener (QuestionsMainActivity activity, int index)
	  {
		this.index = index;
	    this.activity = activity;
	  }

	  @Override
	  public final void onClick(View v)
	  {
		switch (index) {
		case 0:
		activity.resourceProvider.playSound(activity.resourceProvider.soundButtonDown);
		activity.finish();
		break;
		default:
	    activity.resourceProvider.playSound(activity.resourceProvider.soundButtonDown);
	    
	    if (v.getTag() != null)
	    {
	      // The tag must be an Integer, and it is used as a position in both questionHeadings and
	      // questionAnswers.
	      int id = (Integer)v.getTag();
	      Intent i = new Intent();
	      i.setClass(activity, QuestionViewerActivity.class);
	      i.putExtra("question", (String)activity.questionHeadings.get(id));
	      i.putExtra("answer", (String)activity.questionAnswers.get(id));
	      activity.startActivity(i);
	    } 
		break;
		}
	  }

}
