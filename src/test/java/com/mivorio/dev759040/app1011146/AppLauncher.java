/*
 * Runs the app inside Robolectric the way a launcher would and reports what the first screen
 * shows. start resolves the package's launch intent to an activity class and builds it through
 * setup and visible. It then runs the main looper for a while before reading the window. Next it
 * walks the decor view for shown texts and draws it into a PNG file. Native graphics mode is what
 * lets draw produce real pixels.
 */
package com.mivorio.dev759040.app1011146;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine (README): Robolectric, the app's host here, creates the
 * application from the manifest; this opens the screen of the manifest's MAIN/LAUNCHER intent, as
 * a launcher does, prints the window's visible texts and writes a PNG of it.
 * Not a test: surefire runs it only when it is named (-Dtest=AppLauncher).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0);
        // Class.forName on the resolved name opens whichever activity the manifest marks as the
        // launcher, with no class fixed here. asSubclass fails at once if that class is not an
        // Activity.
        final Activity activity = Robolectric.buildActivity(
                Class.forName(target.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().visible().get();

        // Gives the photos time to load (Glide delivers on the main looper).
        Loading.await(() -> false);
        final View window = activity.getWindow().getDecorView();
        printTexts(window);
        // The bitmap is sized to the decor view after setup's layout. A zero width or height would
        // make createBitmap throw.
        final Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
                Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The system property screen.png overrides the output path, and a relative path resolves
        // against the working directory.
        final File png = new File(System.getProperty("screen.png", "target/screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png);
    }

    private static void printTexts(View view) {
        // Texts print in depth-first child order. Children of a hidden group fail isShown, so
        // hidden parts of the window print nothing.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
