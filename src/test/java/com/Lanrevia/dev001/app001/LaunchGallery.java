/*
 * Starts the app in Robolectric, its host here; not a test, and `mvn test` leaves it out. It finds
 * the manifest's launcher entries through the package manager, starts the one named by
 * -Dgallery=NAME (default: the first) through its launcher intent, brings it up as Android would,
 * runs its main loop for a moment, and writes a PNG of its window to target/NAME.png.
 */
package com.Lanrevia.dev001.app001;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchGallery {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        List<ResolveInfo> entries = context.getPackageManager().queryIntentActivities(main, 0);
        String wanted = System.getProperty("gallery", "");
        ActivityInfo entry = entries.get(0).activityInfo;
        for (ResolveInfo info : entries) {
            if (info.activityInfo.name.endsWith("." + wanted)) {
                entry = info.activityInfo;
            }
        }
        Intent launch = new Intent(main).setClassName(entry.packageName, entry.name)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(entry.name);
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();

        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        String file = "target/" + activityClass.getSimpleName() + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + entry.name + " (" + activity.getTitle() + "); its window is in " + file);
    }
}
