/*
 * Shows one question and its answer, read from the "question" and "answer" extras of the launching
 * intent, on a fullscreen screen whose back button is handled by ClickDispatcher.
 */
package com.zendevel.theforgottennightmare;

import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import adventure.command.GameResources;
import adventure.command.MessageKey;

import androidx.appcompat.app.AppCompatActivity;

import compat.ClickDispatcher;

public class QuestionViewerActivity extends AppCompatActivity
{
    public final GameResources appState = GameResources.getInstance();

    @Override
    public final void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        super.setVolumeControlStream( AudioManager.STREAM_MUSIC );

        super.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );

        setContentView( R.layout.activity_question_viewer );

        // Phones are locked to portrait, while tablets keep their free orientation.
        if ( !getResources().getBoolean( R.bool.istablet ) )
        {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Bundle bundle = getIntent().getExtras();
        String question, answer;
        // Without extras, a fixed English error title and text are shown instead. If extras exist
        // but a key is missing, getString gives null for that view.
        if ( bundle != null )
        {
            question = bundle.getString( "question" );
            answer = bundle.getString( "answer" );
        }
        else
        {
            question = "Error!";
            answer = "Question failed to load. Hit the 'back' button to return to the questions page.";
        }

        TextView questionView = findViewById( R.id.questions_viewer_title );
        questionView.setText( question );

        TextView answerView = findViewById( R.id.qustions_viewer_main_text );
        answerView.setText( answer );

        ImageButton button = findViewById( R.id.questionviewerbackbutton );
        // The back button's description is the localized NavigationBack message.
        button.setContentDescription( appState.loadGameData( QuestionViewerActivity.this ).state.getMessage( MessageKey.NavigationBack ) );

        button.setOnClickListener( new ClickDispatcher( 6, this ) );
    }
}
