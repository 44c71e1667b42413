/*
 * Dispatches main menu button clicks by an action code fixed at construction. The actions start or
 * resume the game, open the questions, about and credits screens, open the store link, or open web
 * links read from the game's messages. Most actions play the button sound before acting. Any code
 * other than 0 to 6 behaves like 7.
 */
package app.joystick;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.zendevel.theforgottennightmare.AboutActivity;
import com.zendevel.theforgottennightmare.CreditsActivity;
import com.zendevel.theforgottennightmare.MainMenuActivity;
import com.zendevel.theforgottennightmare.QuestionsMainActivity;
import com.zendevel.theforgottennightmare.R;

import adventure.command.GameResources;
import adventure.command.WorldState;
import adventure.command.MessageKey;
import adventure.command.WorldController;
import util.ButtonFactory;

public final class MainMenuClickListener implements View.OnClickListener
{
	/**
	 * Selects the branch taken in onClick. Values outside 0 to 6 fall into the last case.
	 */
	public final int action;
	public final MainMenuActivity activity;

	public MainMenuClickListener(final MainMenuActivity activity, final int action)
	{
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		final int action = this.action;
		MainMenuActivity activityTemp = activity;

		switch (action)
		{
			case 0:
			{
				GameResources appState = activityTemp.appState;
				appState.playSound(appState.soundButtonDown);
				// Action 1's fresh-start branch sets this same flag to true before the same
				// startGame call.
				appState.ready = false;
				activityTemp.startGame();
				break;
			}

			case 1:
			{
				// The save names become autosave.pt1 and autocmd.pt1, using the same pt1 suffix
				// that SaveTask appends to its reference names.
				String fileExt = "pt1";
				String autosaveFilename = "autosave.".concat(fileExt);
				String autocmdFilename = "autocmd.".concat(fileExt);
				boolean newGameInProgress = false;
				boolean autocmdLoaded = false;
				boolean autosaveLoaded = false;
				autosaveLoaded = ButtonFactory.fileExists(activityTemp,
					autosaveFilename);
				autocmdLoaded = ButtonFactory.fileExists(activityTemp,
					autocmdFilename);
				Context context = activityTemp.getApplicationContext();
				// Stored boolean 3, which defaults to false, picks the branch. When it is false,
				// the fresh-start path below runs. When it is true, the code either starts a new
				// game directly or asks for confirmation.
				newGameInProgress = ButtonFactory.getBoolean(
					context,
					3,
					false);
				GameResources appState = activityTemp.appState;

				if (!newGameInProgress)
				{
					// The fresh start removes any leftover save files, clears the message log,
					// resets maxRepeat to Integer.MAX_VALUE, stores flag 3 as true and flag 8 as
					// false, and then starts the game.
					appState.ready = true;

					if (autosaveLoaded)
					{
						Context applicationContext = activityTemp.getApplicationContext();
						ButtonFactory.deleteFile(applicationContext,
							autosaveFilename);
					}

					if (autocmdLoaded)
					{
						Context applicationContext = activityTemp.getApplicationContext();
						ButtonFactory.deleteFile(applicationContext, autocmdFilename);
					}

					appState.messageLog = null;
					appState.maxRepeat = Integer.MAX_VALUE;
					Context context3 = activityTemp.getApplicationContext();
					ButtonFactory.putBoolean(context3,
						3,
						true);
					Context context2 = activityTemp.getApplicationContext();
					ButtonFactory.putBoolean(context2,
						8,
						false);
					activityTemp.startGame();
				}
				else if (appState.autosaveLoaded == false &&
					appState.autocmdLoaded == false)
				{
					activityTemp.startNewGame();
				}
				else
				{
					// Do not show more than one dialog
					if (activityTemp.dismissed == false)
					{
						// This method sets dismissed only after show() and never clears it.
						appState.playSound(appState.soundButtonDown);
						AlertDialog alertDialog;
						AlertDialog.Builder b = new AlertDialog.Builder(activityTemp);
						LayoutInflater inflater;
						inflater = activity.getLayoutInflater();
						final int customAlertPresenterFragmentLayout = R.layout.custom_alert_presenter_layout;
						final int resource = customAlertPresenterFragmentLayout;
						// Inflated with a null parent because the dialog supplies the container
						// once setView attaches the view.
						View CustomAlertView = inflater.inflate(resource, null, false);
						b.setView(CustomAlertView);
						boolean cancelable = true;
						b.setCancelable(cancelable);
						// The dismiss listener and both button listeners carry the activity. The
						// dismiss listener gets code 1.
						ErrorDismissListener listener = new ErrorDismissListener(activityTemp,
							1);
						b.setOnDismissListener(listener);
						// Each of the three texts comes from the world's message table under its
						// own key, with loadGameData called once per text.
						MessageKey questionKey = MessageKey.DialogNewGameText;
						GameResources appState1 = activityTemp.appState;
						WorldController world = appState1.loadGameData(activityTemp);
						WorldState state = world.state;
						String questionText = state.getMessage(questionKey);
						MessageKey messageKey = MessageKey.DialogCancel;
						appState = activityTemp.appState;
						world = appState.loadGameData(activityTemp);
						state = world.state;
						String negativeText = state.getMessage(messageKey);
						messageKey = MessageKey.DialogYes;
						appState1 = activity.appState;
						world = appState1.loadGameData(activityTemp);
						state = world.state;
						String positiveText = state.getMessage(messageKey);
						TextView CustomAlertTextView;
						CustomAlertTextView = CustomAlertView.findViewById(R.id.CustomAlertTextView);
						CustomAlertTextView.setText(questionText);
						// The dialog is created before the buttons are wired so that each button
						// listener can hold it. The negative button gets code 1 and the positive
						// button gets code 2.
						alertDialog = b.create();
						Button NegativeButton;
						NegativeButton = CustomAlertView.findViewById(R.id.CustomAlertNegativeButton);
						NegativeButton.setText(negativeText);
						NegativeButton.setOnClickListener(
							new ErrorOkClickListener(activityTemp,
								alertDialog,
								1));
						Button PositiveButton;
						PositiveButton = CustomAlertView.findViewById(R.id.CustomAlertPositiveButton);
						PositiveButton.setText(positiveText);
						PositiveButton.setOnClickListener(
							new ErrorOkClickListener(activityTemp,
								alertDialog,
								2));
						alertDialog.show();
						activityTemp.dismissed = true;
					}
				}

				break;
			}

			case 2:
			{
				GameResources appState = activityTemp.appState;
				appState.playSound(appState.soundButtonDown);
				Intent showQuestionsActivity;
				showQuestionsActivity = new Intent();
				showQuestionsActivity.setClass(activityTemp,
					QuestionsMainActivity.class);
				activityTemp.startActivity(showQuestionsActivity);
				break;
			}

			case 3:
			{
				GameResources appState = activityTemp.appState;
				appState.playSound(appState.soundButtonDown);
				Intent showAboutActivity;
				showAboutActivity = new Intent();
				showAboutActivity.setClass(activityTemp,
					AboutActivity.class);
				activityTemp.startActivity(showAboutActivity);
				break;
			}

			case 4:
			{
				GameResources appState = activityTemp.appState;
				appState.playSound(appState.soundButtonDown);
				Context activityContext = activityTemp.getApplicationContext();
				Resources resources = activityContext.getResources();
				int storeDeveloperLinkId = R.string.storedeveloperlink;
				int resID = storeDeveloperLinkId;
				String appPackageName = resources.getString(resID);
				String uriData = appPackageName;
				Uri uri = Uri.parse(uriData);
				// Uses ACTION_VIEW on the URI read from the storedeveloperlink string. If no app
				// can handle it, the localized failure message is shown as a long toast instead.
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

				try
				{
					activityTemp.startActivity(goToMarket);
				}
				catch (ActivityNotFoundException e)
				{
					WorldController world = appState.loadGameData(activityTemp);
					WorldState state = world.state;
					MessageKey key = MessageKey.CouldNotReachMarketToRate;
					String message = state.getMessage(key);
					Toast
						.makeText(activityTemp, message, Toast.LENGTH_LONG)
						.show();
				}

				break;
			}

			case 5:
			{
				GameResources appState = activityTemp.appState;
				appState.playSound(appState.soundButtonDown);
				Intent creditsIntent = new Intent();
				creditsIntent.setClass(activityTemp,
					CreditsActivity.class);
				activityTemp.startActivity(creditsIntent);
				break;
			}

			case 6:
			{
				GameResources appState = activityTemp.appState;
				appState.playSound(appState.soundButtonDown);
				// The link URL is itself a message text, so it is read from the world's message
				// table, parsed, and opened with ACTION_VIEW.
				WorldController world = appState.loadGameData(activityTemp);
				WorldState state = world.state;
				MessageKey key = MessageKey.FacebookLinkURL;
				String message = state.getMessage(key);
				String uriData = message;
				Uri uri = Uri.parse(uriData);
				Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
				activityTemp.startActivity(webIntent);
				break;
			}

			// Code 7 and every unmatched code share this branch, which opens a second link URL
			// stored as a message.
			case 7:
			default:
			{
				GameResources appState = activityTemp.appState;
				appState.playSound(appState.soundButtonDown);
				WorldController world = appState.loadGameData(activityTemp);
				WorldState state = world.state;
				MessageKey key = MessageKey.InstagramLinkURL;
				String message = state.getMessage(key);
				String uriData = message;
				Uri uri = Uri.parse(uriData);
				Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
				activityTemp.startActivity(webIntent);
			}
		}
	}
}
