/*
 * Opens whatever activity the package manager resolves for the app's launcher intent, builds it
 * through setup and reports its class name. It then draws the window's decor view into an ARGB
 * bitmap of the decor view's size after layout. The bitmap is written as PNG to a path relative to
 * the working directory.
 */
package com.dalvaria.faceduallighteffect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * The app's start, not a test: `mvn -B -q test -Dtest=Start` opens the activity that the
 * manifest's MAIN/LAUNCHER filter names, prints it and writes its screen to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // asSubclass throws ClassCastException if the resolved name is not an Activity, and
        // Class.forName throws if the class is missing.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
        System.out.println("Started " + activity.getClass().getName());
        View screen = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this relies on setup having laid out
        // the window.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream creates no directories, so target must already exist in the working
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start.png");
    }
}
