package com.zensator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The host's part for the screen tests: starting the screens the app asks for, reading and tapping them. */
public final class Screens {
    private Screens() {
    }

    /** Waits for the app to ask for the given screen and starts it with the app's Intent. */
    public static <T extends Activity> T next(Class<T> screen) {
        return start(screen).get();
    }

    /** As next, keeping the screen's controller, to end it as the system would. */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen) {
        Application app = ApplicationProvider.getApplicationContext();
        TestBackend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent.getComponent());
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Taps the view, past the debounce of the app's click listener. */
    public static void tap(View view) {
        view.setTag(com.qmuiteam.qmui.R.id.qmui_click_timestamp, null);
        view.performClick();
    }

    /** The texts shown under the view, in layout order, joined by "|". */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The dialog on top: the latest one still showing, once one shows. */
    public static Dialog dialog() {
        TestBackend.await(() -> showing() != null);
        return showing();
    }

    private static Dialog showing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Taps the view showing the text in the dialog on top. */
    public static void tapInDialog(String text) {
        assertNotNull(text, tap(dialog().getWindow().getDecorView(), text));
    }

    private static View tap(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View hit = tap(((ViewGroup) view).getChildAt(i), text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }
}
