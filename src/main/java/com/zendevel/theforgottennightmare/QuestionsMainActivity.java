/*
 * Builds the question-and-answer menu screen by filling the title, introduction, eight question
 * buttons and back button with text looked up through GameResources by MessageKey. Headings and
 * answers are collected into two public lists in the same order as the buttons' integer tags. Tag
 * n therefore lines up with heading n and answer n, where index 0 is the author's story and 1 to 7
 * are Question1 to Question7. All eight question buttons share one QuestionClickListener built
 * with 1, while the back button gets its own listener built with 0. The lists are filled only
 * during onCreate.
 */
package com.zendevel.theforgottennightmare;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import adventure.command.GameResources;
import adventure.command.MessageKey;

import app.joystick.QuestionClickListener;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class QuestionsMainActivity extends AppCompatActivity {
	
	/**
	 * Headings in button-tag order. The list is a raw ArrayList, so readers get Object back and
	 * must cast.
	 */
	public ArrayList questionHeadings = new ArrayList();
	/**
	 * Answers aligned index for index with questionHeadings. Both lists must grow together, or
	 * every pairing after the mismatch shifts.
	 */
	public ArrayList questionAnswers = new ArrayList();
	/**
	 * Every text lookup in onCreate goes through this instance's
	 * loadGameData(this).state.getMessage, with a MessageKey choosing the string.
	 */
	public final GameResources resourceProvider = GameResources.getInstance();
    /**
     * A single listener instance is created with this activity and 1 when the activity is
     * constructed. All eight question buttons reuse it, so the only thing that distinguishes them
     * is the tag each button carries.
     */
    public final QuestionClickListener clickListener = new QuestionClickListener(this, 1);
	
	@Override public final void onCreate(Bundle state) {
		
		super.onCreate(state);
		// The hardware volume keys adjust the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_questions_main);
		
		// The istablet boolean resource decides orientation. When it is false the screen is locked
		// to portrait. When it is true nothing is requested, so the default orientation applies.
		if(this.getResources().getBoolean(R.bool.istablet) == false) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
    	//Main Title
		final TextView title = (TextView) this.findViewById(R.id.questions_main_title);
		title.setText(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.QandAHeading));
		
    	//Introduction statement
		final TextView intro = (TextView) this.findViewById(R.id.qustions_main_introduction);
		intro.setText(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.QandAIntroText));
		
		// Index 0 is the author's story, followed by Question1 to Question7 at indexes 1 to 7.
		// This order must match the tags set on the buttons below.
		this.questionHeadings.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.AuthorsStoryHeading));
		this.questionHeadings.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question1Heading));
		this.questionHeadings.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question2Heading));
		this.questionHeadings.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question3Heading));
		this.questionHeadings.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question4Heading));
		this.questionHeadings.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question5Heading));
		this.questionHeadings.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question6Heading));
		this.questionHeadings.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question7Heading));
		
		// Uses the same key order as questionHeadings, so questionAnswers.get(i) is the answer for
		// questionHeadings.get(i).
		this.questionAnswers.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.AuthorsStoryAnswer));
		this.questionAnswers.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question1Answer));
		this.questionAnswers.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question2Answer));
		this.questionAnswers.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question3Answer));
		this.questionAnswers.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question4Answer));
		this.questionAnswers.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question5Answer));
		this.questionAnswers.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question6Answer));
		this.questionAnswers.add(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question7Answer));
		
		
		//Question buttons
		final Button q1b = (Button) this.findViewById(R.id.question1button);
		// Button ids are offset by one from the message keys. For example, question1button shows
		// the author's story text with tag 0, question2button shows Question1 with tag 1, and so
		// on up to question8button with Question7 and tag 7.
		q1b.setText(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.AuthorsStoryButtonText));
		q1b.setOnClickListener(this.clickListener);
		// The tag is a boxed Integer, so anything reading it back must cast getTag() to Integer
		// rather than to a primitive.
		q1b.setTag(Integer.valueOf(0));
		
		
		final Button q2b = (Button) this.findViewById(R.id.question2button);
		q2b.setText(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question1ButtonText));
		q2b.setOnClickListener(this.clickListener);
		q2b.setTag(Integer.valueOf(1));
		
		
		final Button q3b = (Button) this.findViewById(R.id.question3button);
		q3b.setText(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question2ButtonText));
		q3b.setOnClickListener(this.clickListener);
		q3b.setTag(Integer.valueOf(2));
		
		
		final Button q4b = (Button) this.findViewById(R.id.question4button);
		q4b.setText(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question3ButtonText));
		q4b.setOnClickListener(this.clickListener);
		q4b.setTag(Integer.valueOf(3));
		
		
		final Button q5b = (Button) this.findViewById(R.id.question5button);
		q5b.setText(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question4ButtonText));
		q5b.setOnClickListener(this.clickListener);
		q5b.setTag(Integer.valueOf(4));
		
		
		final Button q6b = (Button) this.findViewById(R.id.question6button);
		q6b.setText(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question5ButtonText));
		q6b.setOnClickListener(this.clickListener);
		q6b.setTag(Integer.valueOf(5));
		
		
		final Button q7b = (Button) this.findViewById(R.id.question7button);
		q7b.setText(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question6ButtonText));
		q7b.setOnClickListener(this.clickListener);
		q7b.setTag(Integer.valueOf(6));
		
		
		final Button q8b = (Button) this.findViewById(R.id.question8button);
		q8b.setText(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.Question7ButtonText));
		q8b.setOnClickListener(this.clickListener);
		q8b.setTag(Integer.valueOf(7));
		
		
		// Back button
		final ImageButton backButton = (ImageButton)this.findViewById(R.id.questionmainbackbutton);
		backButton.setContentDescription(this.resourceProvider.loadGameData(this).state.getMessage(MessageKey.NavigationBack));
        // The back button has no visible text, only a content description for accessibility. It is
        // given a separate listener built with 0 instead of the shared one built with 1.
        backButton.setOnClickListener(new QuestionClickListener(this, 0));
	}
}
