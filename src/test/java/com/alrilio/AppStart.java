/*
 * Robolectric run that starts Site, launches the launcher activity and lets the main looper run
 * for about three seconds. It then draws the window's decor view into a bitmap and writes it as a
 * PNG to target/screenshot.png. Native graphics mode and a fixed 360x640dp xhdpi configuration
 * make the drawing produce real pixels at a fixed size.
 */
package com.alrilio;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The README's start, left out of the test run: serves the folder -Dsite, opens the launcher screen, saves target/screenshot.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Site.start();
        Main2Activity activity = MainScreenTest.launch();
        long end = System.currentTimeMillis() + 3000;
        // Site.idleUntil is given a condition that turns true once 3000 ms of wall-clock time have
        // passed, giving queued work time to run before the capture.
        Site.idleUntil(() -> System.currentTimeMillis() > end);
        View screen = activity.getWindow().getDecorView();
        // At xhdpi, a 360x640dp screen is 720x1280 px; the bitmap takes whatever size the decor
        // view was laid out at.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
