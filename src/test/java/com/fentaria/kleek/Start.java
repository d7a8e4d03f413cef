/*
 * Runs the app's launcher activity under Robolectric against a local ContentServer, either as a
 * JUnit test or from main. The server's URL is stored in default preferences before the activity
 * is built, so the app reads it at startup. After launch the test drains the activities it
 * started, prints the decor view tree through the recursive print and name helpers, and can save a
 * PNG. The server is stopped at the end.
 */
package com.fentaria.kleek;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentaria.kleek.server.ContentServer;
import com.fentaria.kleek.services2.ApiManager;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: `mvn -q test-compile exec:java [-Dshot=path.png]`. Runs the content server
 * replacement on 127.0.0.1, points the app at it, launches the launcher activity under
 * Robolectric, prints the screen's view tree and, with -Dshot, writes a screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    public static void main(String[] args) {
        // Both properties are set before runClasses so they are in place when the Robolectric
        // runner starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // the player service is bound for real, as on a device
        System.setProperty("robolectric.bindRealServices", "true");
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures())
            System.err.println(failure.getTrace());
        // Robolectric's main thread would keep the JVM alive
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // Passes port 0 and reads the real address back from baseUrl, which the app and the
        // printout both use.
        ContentServer server = ContentServer.start(0);
        Context app = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the address is stored before buildActivity runs
        // onCreate.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(ApiManager.SERVER_ADDRESS_KEY, server.baseUrl()).commit();
        System.out.println("Content server: " + server.baseUrl());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first matching launcher activity; with none, get(0) throws
        // IndexOutOfBoundsException and the test fails.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        // Runs the main looper's queued tasks, so work that startup posted has finished before
        // started activities and views are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Launched " + launcher.activityInfo.name);
        Intent next;
        // Robolectric only records started intents, so this loop lists and empties them; the
        // activity tree printed is still the launcher's.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null)
            System.out.println("It started " + next.getComponent().getClassName());
        View root = activity.getWindow().getDecorView();
        print(root, "");

        String shot = System.getProperty("shot");
        if (shot != null) {
            // Uses the decor view's laid-out size. NATIVE graphics mode lets draw fill real
            // pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(shot)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + shot);
        }
        server.stop();
    }

    private static void print(View view, String indent) {
        // An id is shown only when it is set and positive. For example, a view with no id prints
        // just its class name.
        String id = view.getId() != View.NO_ID && view.getId() > 0 ? " #" + name(view) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        // Children of gone or invisible groups are not printed, so a hidden subtree shows as one
        // marked line.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }

    private static String name(View view) {
        try {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for ids
            // with no resource entry, so the raw number is printed instead.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return String.valueOf(view.getId());
        }
    }
}
