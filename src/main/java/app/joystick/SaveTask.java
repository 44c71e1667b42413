/*
 * Writes an autosave snapshot of the world off the UI thread. onPreExecute marks the world not
 * ready and shows the saving message in the command line. doInBackground serializes the world
 * state into a byte list, appends a checksum, and writes the same bytes to one file per reference
 * name. onPostExecute marks the world ready again and refreshes the command text if the activity
 * is still alive. The activity is held through a WeakReference, so a pending save does not keep a
 * closed screen reachable.
 */
package app.joystick;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.zendevel.theforgottennightmare.CompleteBottomControls;
import com.zendevel.theforgottennightmare.MainGameActivity;

import adventure.command.Actor;
import adventure.command.ByteCodec;
import adventure.command.GameResources;
import adventure.command.GameState;
import adventure.command.WorldState;
import adventure.command.Listener;
import adventure.command.ListingState;
import adventure.command.MessageKey;
import adventure.command.Room;
import adventure.command.ScriptBlock;
import adventure.command.WorldController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class SaveTask extends AsyncTask<String, Void, Void>
{
	public final WeakReference<MainGameActivity> activityRef;

	public SaveTask(MainGameActivity context)
	{
		activityRef = new WeakReference<MainGameActivity>(context);
	}

	@Override
	public final Void doInBackground(String... referenceNames)
	{
		// The activity may already have been collected by the time this runs; in that case nothing
		// is saved.
		final MainGameActivity activityTemp = activityRef.get();
		if (activityTemp == null)
		{
			return null;
		}

		GameResources appState = activityTemp.appState;
		Context context = activityTemp.getApplicationContext();
		WorldController world = appState.loadGameData(context);
		ByteCodec bytecode = new ByteCodec();
		// Cleared again here, on the worker thread, before any state is read.
		world.ready = false;

		final WorldState state = world.state;
		ArrayList<Byte> data1 = new ArrayList<Byte>();

		Byte[] check;

		// The header is the value 0 followed by the constant 32, encoded with first arguments 2
		// and 1.
		check = bytecode.encodeBytes(2, 0L);
		data1 = ByteCodec.appendBytes(data1, check);

		{
			final long signature = 32;

			check = bytecode.encodeBytes(1, signature);
			data1 = ByteCodec.appendBytes(data1, check);
		}

		// full world state
		{
			// The field order below is the file layout. A reader must consume the player key,
			// program counter, items, containers, actors, scripts, links and listeners in exactly
			// this order, using the same encodeBytes first arguments.
			check = bytecode.encodeBytes(
				2,
				state.playerKey);
			data1 = ByteCodec.appendBytes(data1, check);

			{
				check = bytecode.encodeBytes(
					2,
					state.programCounter);
				data1 = ByteCodec.appendBytes(data1, check);
			}

			{
				check = bytecode.encodeBytes(
					2,
					state.items.size());
				data1 = ByteCodec.appendBytes(data1, check);
			}

			// Each section is a count followed by one entry per key, visited by index through
			// keyAt. Entries carry no keys of their own, so the key order decides which entry is
			// which.
			for (int l1 = 0; l1 < state.items.size(); l1++)
			{
				int listingKey = state.items.keyAt(l1);
				ListingState nextListingState = state.items.get(listingKey);

				check = bytecode.encodeBytes(
					2,
					nextListingState.getFirst());
				data1 = ByteCodec.appendBytes(data1, check);
			}

			{
				check = bytecode.encodeBytes(
					2,
					state.containers.size());
				data1 = ByteCodec.appendBytes(data1, check);
			}

			for (int l1 = 0; l1 < state.containers.size(); l1++)
			{
				int containerKey = state.containers.keyAt(l1);
				Room room = state.containers.get(
					containerKey);

				{
					// The choice count for each room uses first argument 1, unlike the item and
					// container counts; a reader must match this.
					check = bytecode.encodeBytes(
						1,
						room.choices.size());
					data1 = ByteCodec.appendBytes(data1, check);
				}

				for (int l4 = 0; l4 < room.choices.size(); ++l4)
				{
					// Each choice is cast to Integer, so room.choices must hold Integer values.
					Integer listingReference = (Integer) room.choices.get(l4);

					check = bytecode.encodeBytes(
						2,
						listingReference);
					data1 = ByteCodec.appendBytes(data1, check);
				}
			}

			{
				final int actor_count = state.actors.size();

				check = bytecode.encodeBytes(
					2,
					actor_count);
				data1 = ByteCodec.appendBytes(data1, check);
			}

			for (int l1 = 0; l1 < state.actors.size(); l1++)
			{
				int actorKey = state.actors.keyAt(l1);

				Actor nextActor = state.actors.get(actorKey);

				// Seen is written as one raw byte, 1 or 0, without going through the codec.
				if (nextActor.seen)
				{
					final byte seenByte = 1;

					data1.add(seenByte);
				}
				else
				{
					final byte seenByte = 0;

					data1.add(seenByte);
				}

				{
					// After the seen byte come six exit values, in north, south, east, west, up,
					// down order.
					check = bytecode.encodeBytes(
						2,
						nextActor.northExit);
					data1 = ByteCodec.appendBytes(data1, check);
				}

				{
					check = bytecode.encodeBytes(
						2,
						nextActor.southExit);
					data1 = ByteCodec.appendBytes(data1, check);
				}

				{
					check = bytecode.encodeBytes(
						2,
						nextActor.eastExit);
					data1 = ByteCodec.appendBytes(data1, check);
				}

				{
					check = bytecode.encodeBytes(
						2,
						nextActor.westExit);
					data1 = ByteCodec.appendBytes(data1, check);
				}

				{
					check = bytecode.encodeBytes(
						2,
						nextActor.upExit);
					data1 = ByteCodec.appendBytes(data1, check);
				}

				{
					check = bytecode.encodeBytes(
						2,
						nextActor.downExit);
					data1 = ByteCodec.appendBytes(data1, check);
				}
			}

			{
				// The script count also uses first argument 1. Each script is then written as a
				// single raw started byte, 1 or 0.
				check = bytecode.encodeBytes(
					1,
					state.scripts.size());
				data1 = ByteCodec.appendBytes(data1, check);
			}

			for (int l1 = 0; l1 < state.scripts.size(); l1++)
			{
				int scriptKey = state.scripts.keyAt(l1);
				ScriptBlock scriptBlock = state.scripts.get(
					scriptKey);

				boolean hasRun = scriptBlock.started;

				if (hasRun == true)
				{
					final byte hasRunByte = 1;

					data1.add(hasRunByte);
				}
				else
				{
					final byte hasRunByte = 0;

					data1.add(hasRunByte);
				}
			}

			{
				final int links_count = state.links.size();

				check = bytecode.encodeBytes(2, links_count);
				data1 = ByteCodec.appendBytes(data1, check);
			}

			for (int l1 = 0; l1 < state.links.size(); l1++)
			{
				int linkKey = state.links.keyAt(l1);

				GameState linkState = state.links.get(linkKey);

				byte linkLevelByte;
				// Each link's level is reduced to one byte by doorLevelByte. The cast narrows the
				// result and keeps only its low eight bits.
				linkLevelByte = (byte) androidx.activity.GameCodes.doorLevelByte(linkState.level);

				data1.add(linkLevelByte);
			}

			{
				final int listenerSize = state.listeners.size();

				check = bytecode.encodeBytes(2, listenerSize);
				data1 = ByteCodec.appendBytes(data1, check);
			}

			for (int l1 = 0; l1 < state.listeners.size(); l1++)
			{
				final int listenerKey = state.listeners.keyAt(l1);

				Listener listener = state.listeners.get(
					listenerKey);

				final boolean listenerDimmed = listener.dimmed;
				final boolean listenerOpen = !listenerDimmed;

				// Each listener is stored as one byte: 0 while open, 1 once dimmed (done).
				if (listenerOpen)
				{
					final byte openByte = 0;

					data1.add(openByte);
				}
				else
				{
					final byte dimmedByte = 1;

					data1.add(dimmedByte);
				}
			}
		}

		// The checksum is a plain sum of every byte written so far, with each byte taken as
		// signed. For example, bytes 0x05 and 0xFF add to 5 + (-1) = 4. The checksum bytes
		// themselves are not included in the sum.
		long expectedSum = 0;

		for (Byte currentByte : data1)
		{
			final long byteValue = currentByte.byteValue();
			final long additionOperandLong = byteValue;
			expectedSum = expectedSum + additionOperandLong;
		}

		final long checksum = expectedSum;
		byte[] data2 = ByteCodec.toBytes(checksum);

		// The low four bytes of the checksum are appended as they are
		data1.add(data2[4]);
		data1.add(data2[5]);
		data1.add(data2[6]);
		data1.add(data2[7]);

		byte[] byte2 = new byte[data1.size()];

		for (int l = 0; l < data1.size(); l++)
		{
			byte2[l] = data1.get(l);
		}

		// If the codec's overflow flag is set after encoding, no file is written for any name.
		if (bytecode.overflow)
		{
			return null;
		}

		for (String referenceName : referenceNames)
		{
			try
			{
				// The suffix is appended without a separator, so a name passed as autosave.
				// becomes autosave.pt1, which is the file the main menu checks for.
				final String pt1 = "pt1";
				referenceName = referenceName.concat(pt1);
				Context context1 = activityTemp.getApplicationContext();
				File fileObject = new File(context1.getFilesDir(), referenceName);

				// Opening the stream truncates any earlier save of the same name. The finally
				// block closes the stream even when the write throws.
				FileOutputStream autosaveStream = new FileOutputStream(fileObject);

				try
				{
					autosaveStream.write(byte2, 0, byte2.length);
					autosaveStream.flush();
				}
				finally
				{
					autosaveStream.close();
				}
			}
			catch (IOException e)
			{
				// A failure on one name is reported, and the loop moves on to the next name.
				final String failed_to_autosave_text = "Failed to autosave data file.";

				// Toasts have to be shown from the UI thread
				activityTemp.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast
							.makeText(activityTemp.getApplicationContext(), failed_to_autosave_text,
								Toast.LENGTH_LONG)
							.show();
					}
				});
			}
		}
		return null;
	}

	@Override
	public final void onPreExecute()
	{
		// Runs on the UI thread before doInBackground, so the saving message appears before the
		// encoding starts.
		MainGameActivity activityTemp = activityRef.get();
		GameResources appState = activityTemp.appState;
		Context context = activityTemp.getApplicationContext();
		WorldController world = appState.loadGameData(context);

		if (world != null)
		{
			Context applicationContext = activityTemp.getApplicationContext();
			world = appState.loadGameData(applicationContext);
			world.ready = false;
		}

		CompleteBottomControls bottomControls = activityTemp.bottomControls;

		if (bottomControls != null)
		{
			Context applicationContext = activityTemp.getApplicationContext();
			world = appState.loadGameData(applicationContext);
			WorldState state = world.state;
			MessageKey key = MessageKey.AutoSavingGameResponse;
			String message = state.getMessage(key);
			TextView statusText = bottomControls.commandLine;

			if (statusText != null)
			{
				statusText.setText(message);
			}
		}

		super.onPreExecute();
	}

	@Override
	public final void onPostExecute(Void result)
	{
		super.onPostExecute(result);

		MainGameActivity activityTemp = activityRef.get();

		// The save may finish after the screen has closed; in that case the world flag and the
		// controls are left alone.
		if (activityTemp == null || activityTemp.isFinishing())
		{
			return;
		}

		Context applicationContext = activityTemp.getApplicationContext();
		GameResources appState = activityTemp.appState;
		WorldController world = appState.loadGameData(applicationContext);

		if (world != null)
		{
			applicationContext = activityTemp.getApplicationContext();
			world = appState.loadGameData(applicationContext);
			world.ready = true;
		}

		CompleteBottomControls bottomControls = activityTemp.bottomControls;

		if (bottomControls != null)
		{
			// Refreshes the command line that onPreExecute set to the saving message.
			bottomControls.updateCommandText();
		}
	}
}
