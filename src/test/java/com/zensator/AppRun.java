/*
 * Activities are started one at a time in the order the app asks, each one built through
 * Robolectric's full setup. The loop ends only when the time is up and no started intent is
 * pending, so a chain of launches can run past the deadline. The last unfinished activity, or a
 * showing dialog over it, is what gets printed and drawn.
 */
package com.zensator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start in its host (README): Robolectric boots MApplication, opens the manifest's
 * launcher activity, runs the main looper for edriver.run.ms (default 3000) while starting each
 * activity the app asks for, then prints the visible screen's texts and saves its screenshot to
 * edriver.run.screenshot (default target/screen.png). Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Test
    public void run() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> started = new ArrayList<>();
        // Long.getLong reads a system property, e.g. -Dedriver.run.ms=5000 runs for about five
        // seconds.
        long end = System.currentTimeMillis() + Long.getLong("edriver.run.ms", 3000);
        while (intent != null || System.currentTimeMillis() < end) {
            if (intent != null) {
                // The intent must name a component. Its class is loaded by name and must be an
                // Activity subclass.
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                started.add(Robolectric.buildActivity(cls, intent).setup().get());
            }
            // Runs the queued main-looper tasks, so posted work and new start requests surface
            // before the next check. The sleep lets background threads make progress in real time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            intent = shadowOf(app).getNextStartedActivity();
        }
        View screen = null;
        for (Activity a : started) {
            // Later entries overwrite earlier ones, so the last started unfinished activity wins.
            if (!a.isFinishing()) {
                screen = a.getWindow().getDecorView();
                System.out.println("screen: " + a.getClass().getSimpleName());
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            screen = dialog.getWindow().getDecorView();
            System.out.println("dialog on top");
        }
        if (screen == null) {
            System.out.println("no screen left (the app closed)");
            return;
        }
        printTexts(screen);
        // Math.max keeps the bitmap at least 1x1 when the view was never laid out to a size.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        String file = System.getProperty("edriver.run.screenshot", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static void printTexts(View view) {
        // Hidden views and their whole subtrees are skipped. Text is printed depth-first in child
        // order with a two-space indent.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
