/*
 * Runs the app's launch under Robolectric with native graphics and leaves the result for a person
 * to look at. The splash is built, the main looper advances 2 s, and the activity the splash
 * started is built from that intent. The looper then runs 3 s more, the new screen's visible texts
 * are printed, and its window is drawn into a PNG under target.
 */
package com.zendevel.theforgottennightmare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part under Robolectric, which stands in for the device. It launches
 * the splash screen, lets its 2 s hand-off run, starts the screen the splash asked for, prints that
 * screen's visible texts and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class Start
{
    @Test
    public void start() throws Exception
    {
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class to build is taken from the started intent, so the run shows whichever screen
        // the splash chose; if nothing was started, next is null and the run fails here.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        View root = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(root);
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The bitmap is sized to the decor view, which setup() has already laid out, so the whole
        // window is drawn.
        root.draw(new Canvas(picture));
        // target must already exist, because FileOutputStream does not create directories.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png")))
        {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    /**
     * Walks the view tree depth first in child order and prints non-empty TextView texts; a view
     * that is not VISIBLE is skipped together with all its children.
     */
    private static void printTexts(View view)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
