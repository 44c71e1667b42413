/*
 * Process-wide holder, reached through getInstance, for colours, typefaces, the sound pool,
 * autosave status and the loaded world. loadGameData builds the WorldController once from three
 * assets. The first asset goes straight to the world. The second is an index of offsets and
 * lengths into the third, which holds UTF-16LE text. Once the world starts, loadAutosave tries the
 * autosave file, then the command file, and reloads a fresh world if neither restores state.
 * getMapDrawableIds then maps each actor id to a drawable looked up by name.
 */
package adventure.command;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.zendevel.theforgottennightmare.R;

import data.ByteReader;
import util.ButtonFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;

/**
* Access game data and provide context-dependant resources like UI, fonts and sound
*/
public final class GameResources {
	/**
	 * Fully opaque colours packed as ARGB ints; the dark and light entries are equal-channel greys
	 * at 25 and 230.
	 */
	public static final int colorDark 	= Color.argb(255,25,25,25);
	public static final int colorLight 	= Color.argb(255,230,230,230);
	public static final int colorBlue 	= Color.argb(255,112,188,219);
	public static final int colorPink 	= Color.argb(255,230,171,230);
	public static final int colorGreen 	= Color.argb(255,163,219,112);
	public static final int colorBrown 	= Color.argb(255,171,161,148);
	public static final int colorYellow = Color.argb(255,217,212,112);
	public static final int colorRed 	= Color.argb(255,240,158,153);

    public MessageLog messageLog;

	// Game binary data and text data
	public WorldController gameData;

	// Map between maploc ids and drawable res ids
	public SparseIntArray mapDrawableIds;

    public AudioManager audioManager;

    // Typefaces
    public Typeface typefaceSerifCache;
    public Typeface typefaceSerifPlain;
    public Typeface typefaceUiSerif;
    public Typeface typefaceUiSans;

    // Autosave status
    public boolean autosaveLoaded = false;
    public boolean autocmdLoaded = false;

    public boolean canPlay = true;
    public boolean soundsEnabled = true;
    public boolean effectsEnabled = true;
    /**
     * Left and right playback volume from 0 to 1; playSound recomputes it from the music stream
     * before each play.
     */
    public float volume = 1.0f;

    // Sounds
    public boolean ready;
    public SoundPool soundPool;
    public int soundTick;
    public int soundButtonDown;
    public int soundButtonUp;
    public int soundDrawerOpen;
    public int soundDrawerClose;
    public int soundJoystick;

	public Integer maxRepeat = Integer.MAX_VALUE;

	/**
	 * Set once getMapDrawableIds has filled mapDrawableIds; after that the cached map is returned
	 * and never rebuilt.
	 */
	public boolean mapsBuilt = false;

    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile GameResources instance = null;

    public GameResources() {
        // The check runs before getInstance assigns the field, so only a construction after the
        // single instance exists is rejected.
        if (instance != null)
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
    }

    public static GameResources getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating an instance.
            synchronized (GameResources.class) {
                if (instance == null) {
                    instance = new GameResources();
                }
            }
        }

        return instance;
    }

    public final void initSounds(Context context) {
        // From Lollipop (API 21) on, the builder API with media and music attributes is used;
        // older versions use the three-argument constructor. Either way at most three sounds play
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes aa = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            soundPool = new SoundPool.Builder().setMaxStreams(3).setAudioAttributes(aa).build();
        } else
            soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        // Each load returns a sound id that playSound takes later; SoundPool loads asynchronously,
        // so a sound played before its load completes may not be heard.
        soundTick = soundPool.load(context, R.raw.tick, 1);
        soundButtonDown = soundPool.load(context, R.raw.buttonclickdown, 1);
        soundButtonUp = soundPool.load(context, R.raw.buttonclickup, 1);
        soundDrawerOpen = soundPool.load(context, R.raw.draweropen, 1);
        soundDrawerClose = soundPool.load(context, R.raw.drawerclose, 1);
        soundJoystick = soundPool.load(context, R.raw.joystickclick, 1);
        // If the service lookup throws, audioManager keeps its earlier value and playSound falls
        // back to the last stored volume.
        try {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        catch (Exception ignored) {
        }
    }

    public final void playSound(int sound) {
        if (soundPool != null && soundsEnabled) {
            try {
                // Volume is the music stream's level over its maximum; for example, 7 of 15 gives
                // about 0.47. If audioManager is null or the query throws, the previous volume,
                // initially 1.0, is kept.
                volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            } catch(Exception ignored) {}
            // Plays at priority 0, with no looping and normal rate 1.0.
            soundPool.play(sound, volume, volume, 0, 0, 1);
        }
    }

    public final void loadAutosave(Context context) {
        String autosaveName = "autosave.".concat("pt1");
        String autocmdName = "autocmd.".concat("pt1");
        if (ButtonFactory.fileExists(context, autosaveName))
        {
            try
            {
                byte[] data = ButtonFactory.readFile(context, autosaveName);
                // Called from inside loadGameData, this returns the controller already being
                // built, because gameData is assigned before any loading starts.
                autosaveLoaded = instance.loadGameData(context).restoreState(data);
            }
            catch (IOException ignored)
            {
            }
        }
        // The command file is tried only when no autosave restored state, including when the
        // autosave file exists but restoreState returns false.
        if (!autosaveLoaded && ButtonFactory.fileExists(context, autocmdName))
        {
            try
            {
                byte[] data = ButtonFactory.readFile(context, autocmdName);
                autocmdLoaded = instance.loadGameData(context).restoreState(data);
            }
            catch (IOException ignored)
            {
            }
        }
        // With neither file restored, or both reads failing, the world is reset through
        // reloadWorld.
        if (!autosaveLoaded && !autocmdLoaded)
            gameData.reloadWorld();
    }

    /**
     * Creates both UI typefaces once, using the default face if creation throws. Returns serif
     * when ButtonFactory.getBoolean(context, 5, true) is true, and sans-serif otherwise.
     */
    public final Typeface getTypeface(Context context) {
        if (typefaceUiSerif == null) {
            try {
                typefaceUiSerif = Typeface.create("serif", Typeface.NORMAL);
            } catch (RuntimeException e) {
                typefaceUiSerif = Typeface.DEFAULT;
            }
        }
        if (typefaceUiSans == null) {
            try {
                typefaceUiSans = Typeface.create("sans-serif", Typeface.NORMAL);
            } catch (RuntimeException e) {
                typefaceUiSans = Typeface.DEFAULT;
            }
        }
        if (ButtonFactory.getBoolean(context, 5, true))
            return typefaceUiSerif;
        else
            return typefaceUiSans;
    }

    /**
     * Cached apart from typefaceUiSerif, so the two serif fields are created independently of each
     * other.
     */
    public final Typeface getSerifTypeface() {
        if (typefaceSerifCache == null) {
            try {
                typefaceSerifCache = Typeface.create("serif", Typeface.NORMAL);
            } catch (RuntimeException e) {
                typefaceSerifCache = Typeface.DEFAULT;
            }
        }
        return typefaceSerifCache;
    }

    public final WorldController loadGameData(Context context) {
        // Lazy: a non-null gameData is returned as is, so the three assets are read at most once
        // per instance.
        if (gameData == null) {
            // Load data
            gameData = new WorldController();
            try {
                AssetManager assets = context.getAssets();
                InputStream binaryStream1 = assets.open("Data1.pt1");
                // One buffer is reused for all three assets; the reset after each toByteArray
                // empties it so the next asset's bytes start at offset zero.
                ByteArrayOutputStream buffer1 = new ByteArrayOutputStream();
                int length1 = 0;
                byte[] data1 = new byte[1024];
                while ((length1 = binaryStream1.read(data1)) != -1)
                    buffer1.write(data1, 0, length1);
                byte[] binary1 = buffer1.toByteArray();
                buffer1.flush();
                buffer1.reset();
                binaryStream1.close();
                // Second asset: the text index read below.
                InputStream binaryStream = assets.open("Data2.pt1");
                int length = 0;
                byte[] data = new byte[1024];
                while ((length = binaryStream.read(data)) != -1)
                    buffer1.write(data, 0, length);
                byte[] binary = buffer1.toByteArray();
                buffer1.flush();
                buffer1.reset();
                binaryStream.close();
                // Third asset: the raw text bytes that the index points into.
                InputStream binaryStream2 = assets.open("Data3.pt1");
                int length2 = 0;
                byte[] data2 = new byte[1024];
                while ((length2 = binaryStream2.read(data2)) != -1)
                    buffer1.write(data2, 0, length2);
                byte[] binary2 = buffer1.toByteArray();
                buffer1.flush();
                buffer1.reset();
                binaryStream2.close();
                buffer1.close();

                SparseArray<String> textData = new SparseArray();
                ByteReader bitArr = new ByteReader(binary);
                // The index is read as an entry count, then, for each entry, an offset into the
                // third asset followed by a length.
                int entries = bitArr.nextValue();
                for (int i = 0; i < entries; i++) {
                    int dataOffset = bitArr.nextValue();
                    // For example, offset 100 and length 6 copy bytes 100 to 105, which decode as
                    // three UTF-16LE characters. An end past the array is padded with zeros, and
                    // an offset past the end throws.
                    byte[] dataArr = Arrays.copyOfRange(binary2, dataOffset, dataOffset + bitArr.nextLength());
                    if (dataArr.length > 0)
                        textData.append(i+1, new String(dataArr, Charset.forName("UTF_16LE")));
                }
                gameData.startWorld(binary1, textData);

                loadAutosave(context);

            } catch (IOException e) {
                return gameData;
            }
        }
        return gameData;
    }

    public final SparseIntArray getMapDrawableIds(Context context) {
        if (!mapsBuilt) {

            mapDrawableIds = new SparseIntArray();

            WorldController data = instance.loadGameData(context);
            ArrayList<Integer> imageIds = new ArrayList<>();
            // Collects the id of each actor in the controller's sparse array, in ascending key
            // order.
            for (int i = 0; i < data.state.actors.size(); i++) {
                int key = data.state.actors.keyAt(i);
                imageIds.add(Integer.valueOf(((Actor) data.state.actors.get(key)).id));
            }

            for (int maploc : imageIds) {
                // For example, actor id 12 looks up drawable maploc12_pt1. getIdentifier returns 0
                // when no such resource exists, and that 0 is stored as well.
                String imageName = "maploc" + Integer.toString(maploc).trim() + "_pt1";
                int id = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
                mapDrawableIds.put(maploc, id);
            }
            mapsBuilt = true;
        }
        return mapDrawableIds;
    }
}
