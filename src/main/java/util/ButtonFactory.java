/*
 * Every settings helper goes through one private preferences file, and its integer index becomes a
 * key through GameCodes, so reads and writes must use the same index. The file helpers resolve
 * bare names against the app's files folder. The widget builders wrap resource drawables in a
 * StateListDrawable. The code lookups scan enum values and fall back to Unknown instead of null.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ToggleButton;

import androidx.activity.GameCodes;
import androidx.appcompat.widget.AppCompatTextView;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import adventure.command.Direction;
import adventure.command.VerbType;
import app.joystick.ViewFadeAnimation;

/**
 * Static helpers: the settings (preference index n is stored under GameCodes.preferenceKey(n)),
 * the save files in the files folder, drawable sizes and scaled bitmaps, the widgets the screens
 * build in code, and the codes of the world file.
 */
public final class ButtonFactory
{
    private static SharedPreferences preferences(Context context)
    {
        return context.getSharedPreferences("OptionsFile", Context.MODE_PRIVATE);
    }

    /**
     * defaultValue comes back only when the key was never written; an index outside 0 to 13 throws
     * ArrayIndexOutOfBoundsException in GameCodes.preferenceKey.
     */
    public static boolean getBoolean(Context context, int index, boolean defaultValue)
    {
        return preferences(context).getBoolean(GameCodes.preferenceKey(index), defaultValue);
    }

    public static void putBoolean(Context context, int index, boolean value)
    {
        // apply() writes to disk in the background, but the in-memory value changes at once, so an
        // immediate getBoolean already sees it.
        preferences(context).edit().putBoolean(GameCodes.preferenceKey(index), value).apply();
    }

    public static int getInt(Context context, int index, int defaultValue)
    {
        return preferences(context).getInt(GameCodes.preferenceKey(index), defaultValue);
    }

    public static void putInt(Context context, int index, int value)
    {
        preferences(context).edit().putInt(GameCodes.preferenceKey(index), value).apply();
    }

    public static boolean fileExists(Context context, String name)
    {
        return new File(context.getFilesDir(), name).exists();
    }

    public static void deleteFile(Context context, String name)
    {
        // The boolean result of delete is ignored, so a missing file is silently skipped.
        new File(context.getFilesDir(), name).delete();
    }

    public static byte[] readFile(Context context, String name) throws IOException
    {
        File file = new File(context.getFilesDir(), name);
        // The buffer is sized to the file's length before opening; a missing file has length 0,
        // and FileInputStream then throws FileNotFoundException.
        byte[] data = new byte[(int) file.length()];
        // try-with-resources closes the stream even when readFully throws, for example
        // EOFException if the file shrank after its length was taken.
        try (DataInputStream in = new DataInputStream(new FileInputStream(file)))
        {
            in.readFully(data);
        }
        return data;
    }

    // Pixel size of a drawable, read without decoding its pixels.
    public static Point getDrawableSize(int resId, Resources resources)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With this flag, decodeResource returns null and only fills outWidth and outHeight, so no
        // pixel memory is used.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resId, options);
        return new Point(options.outWidth, options.outHeight);
    }

    public static Bitmap decodeScaledBitmap(Resources resources, int resId, int width, int height)
    {
        // The resource is decoded at full size first, then scaled with filtering to exactly width
        // by height.
        return Bitmap.createScaledBitmap(BitmapFactory.decodeResource(resources, resId), width, height, true);
    }

    // The second drawable shows while the button is pressed or selected.
    public static Button createButton(Context context, int normalRes, int pressedRes)
    {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, context.getResources().getDrawable(pressedRes, null));
        states.addState(new int[] {android.R.attr.state_selected}, context.getResources().getDrawable(pressedRes, null));
        // StateListDrawable picks the first matching entry, so the empty catch-all state must be
        // added last; added first, it would match every state and the pressed image would never
        // show.
        states.addState(new int[0], context.getResources().getDrawable(normalRes, null));
        Button button = new Button(context);
        button.setBackground(states);
        return button;
    }

    // A toggle without on/off text whose second drawable shows while it is checked.
    public static ToggleButton createToggleButton(Context context, int uncheckedRes, int checkedRes)
    {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_checked}, context.getResources().getDrawable(checkedRes, null));
        states.addState(new int[0], context.getResources().getDrawable(uncheckedRes, null));
        ToggleButton toggle = new ToggleButton(context);
        // Empty on and off texts keep the toggle from drawing its label, so only the background
        // shows the checked state.
        toggle.setTextOn("");
        toggle.setTextOff("");
        toggle.setText("");
        toggle.setBackground(states);
        return toggle;
    }

    public static AppCompatTextView createTextView(Context context, String text, boolean singleLine)
    {
        AppCompatTextView label = new AppCompatTextView(context);
        label.setSingleLine(singleLine);
        label.setText(text);
        return label;
    }

    // Fades every view from the first view's alpha up to fully shown.
    public static void fadeInViews(ArrayList<View> views, int duration)
    {
        // The start alpha is read from the first view only, and the animation runs on that view
        // while setting every listed view's alpha; an empty list throws IndexOutOfBoundsException.
        Animation animation = new ViewFadeAnimation(views.get(0).getAlpha(), views, 0);
        animation.setDuration(duration);
        views.get(0).startAnimation(animation);
    }

    public static VerbType verbAt(int code)
    {
        // If two verbs share a code, the first one declared wins.
        for (VerbType verb : VerbType.values())
            if (verb.code == code)
                return verb;
        return VerbType.Unknown;
    }

    public static Direction directionAt(int code)
    {
        for (Direction direction : Direction.values())
            if (direction.code == code)
                return direction;
        return Direction.Unknown;
    }

    // Door level (1 open, 2 closed, 3 locked, 4 stuck closed, 5 stuck open) of its stored byte.
    public static int doorLevel(int value)
    {
        // A stored byte equals its level, matching GameCodes.doorLevelByte, so a round trip keeps
        // the level: closed saves as 2 and reads back as 2.
        return value;
    }
}
