package com.alrilio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import standin.StandInServer;

/** The stand-in server of stubs/, started once for the test JVM on a folder that the tests fill, and waits on the app. */
class Site {
    static final File FOLDER = new File(System.getProperty("site", "target/site"));
    static final String BASE = "http://127.0.0.1:" + StandInServer.HTTP_PORT;
    private static boolean started;

    static synchronized void start() throws Exception {
        if (!started) {
            FOLDER.mkdirs();
            StandInServer.start(FOLDER, StandInServer.HTTP_PORT, new File("target/standin.p12"));
            started = true;
        }
    }

    static void write(String name, String text) throws Exception {
        Files.write(new File(FOLDER, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing dialog that holds a TextView with this text, or null. */
    static Dialog dialogWith(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** The TextView (or Button) under the view that shows this text, or null. */
    static TextView find(View view, String text) {
        return (TextView) find(view, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    static View find(View view, Predicate<View> wanted) {
        for (int i = 0; !wanted.test(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return wanted.test(view) ? view : null;
    }
}
