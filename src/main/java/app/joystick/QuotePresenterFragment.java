/*
 * Dialog that shows a room quote and its author. The quote fades in at once, while the author and
 * the continue button start fading after a delay. The alpha field is the starting opacity for
 * these fades and is saved from the continue button when the dialog stops, so the next start fades
 * on from there. Cancelling or dismissing the dialog asks the host activity to show its controls
 * again.
 */
package app.joystick;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageButton;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;

import adventure.command.GameResources;
import adventure.command.MessageKey;
import audio.RoomQuote;

import com.zendevel.theforgottennightmare.MainGameActivity;
import com.zendevel.theforgottennightmare.R;

import compat.ClickDispatcher;

 public class QuotePresenterFragment extends DialogFragment
{
	public AppCompatTextView quoteText;
	public AppCompatTextView authorText;
	public final GameResources gameState = GameResources.getInstance();
	public ImageButton continueButton;
	public ControlsHost listener;
	public final int delayMillis = 1500;
	/**
	 * Starting opacity for the fades. It is 0 at first, then the continue button's opacity at the
	 * last onStop, or 1 after an instant fade.
	 */
	public float alpha = 0.0f;
	
	public final void fadeView(View v, int duration, float alpha){
		
		v.clearAnimation();
		// A zero duration skips the animation: the view jumps to full opacity, and later fades
		// also start from 1.
		if (duration != 0){
			Animation a = new FadeInAnimation(alpha, v);
			a.setDuration(duration);
			v.startAnimation(a);
		}
		else {
			v.setAlpha(1.0f);
			this.alpha = 1.0f;
		}
	}
	 
	/**
	 * Both cancel and dismiss cast the listener to MainGameActivity, so the host must be that
	 * activity, not only any ControlsHost.
	 */
	@Override
	public final void onCancel(DialogInterface dg)
	{
	    ((MainGameActivity)listener).showControls();
	}
	
	 @Override
	  public final void onDismiss(final DialogInterface dialog) {
	    super.onDismiss(dialog);
	    ((MainGameActivity)listener).showControls();
	  }
    
    @Override
	public final void onAttach(Context context)
	{
		super.onAttach(context);
		try
		{
			// A host that does not implement ControlsHost fails here with a message naming that
			// requirement.
			listener = (ControlsHost) context;
		}
		catch (final ClassCastException e)
		{
			throw new ClassCastException("Activity must implement ControlsHost");
		}
	}

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup Container, Bundle savedInstanceState) {
      View v = this.requireActivity().getLayoutInflater().inflate(R.layout.quote_presenter_layout, null);
      if (this.getDialog() != null)
      {
        if (this.getDialog().getWindow() != null) {
          // FEATURE_NO_TITLE has to be requested before the content is set.
          this.getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }
      }
      quoteText = v.findViewById(R.id.QuotePresenterQuoteTextView);
      authorText = v.findViewById(R.id.QuotePresenterAuthorTextView);
      continueButton = v.findViewById(R.id.QuotePresenterContinueButton);
      continueButton.setContentDescription(gameState.loadGameData(getContext()).state
    	      .getMessage(MessageKey.NavigationContinue));
      continueButton.setOnClickListener(new ClickDispatcher(7, this));
      // The views start at the stored opacity, so a second showing does not flash back to
      // transparent.
      quoteText.setAlpha(alpha);
      authorText.setAlpha(alpha);
      continueButton.setAlpha(alpha);
      // From API 29 the quote is justified between words; on earlier versions gravity 17, which is
      // Gravity.CENTER, centers it.
      if (Build.VERSION.SDK_INT >= 29)
      {
        DisplayUtils.enableInterWordJustification(quoteText);
      }
      else {
        quoteText.setGravity(17);
      }
      return v;
    }

    @Override
    public final void onStart()
    {
        super.onStart();
        
        // quoteText stays null until onCreateView has run, so the quote is only loaded and faded
        // once the views exist.
        if (quoteText != null)
        {
            RoomQuote quote = gameState.loadGameData(getContext()).getQuote();
            quoteText.setText(quote.text);
            authorText.setText(quote.author);
            
            fadeView(quoteText, delayMillis, alpha);
            
            // Both delayed fades start after delayMillis and each fade also lasts delayMillis.
            // With 1500 ms, the author and button finish near 3000 ms.
            authorText.postDelayed(new FadeInRunnable(this, 0), delayMillis);
            
            continueButton.postDelayed(new FadeInRunnable(this, 1), delayMillis);
        }
    }
    
    @Override
    public final void onStop() {
    	super.onStop();
    	// The next onStart fades from the opacity reached instead of restarting from 0. If it is
    	// already 1, FadeInAnimation keeps the views fully opaque.
    	alpha = continueButton.getAlpha();
    }
}
