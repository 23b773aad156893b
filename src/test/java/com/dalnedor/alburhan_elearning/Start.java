package com.dalnedor.alburhan_elearning;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of starting the app: Robolectric launches MainActivity against the service at
 * the system property lectures.url, prints what the screen shows and writes target/screen.png.
 * Left out of the default test run; README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityTest.loaded(activity);
        shadowOf(getMainLooper()).idle();
        System.out.println("Lectures from " + System.getProperty("lectures.url") + ": "
                + (activity.views.loadingLayout.getVisibility() == View.VISIBLE ? "still loading"
                : activity.views.container.getVisibility() == View.VISIBLE
                ? "broken, \"" + activity.views.messageText.getText() + "\"" : "list"));
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            View row = MainActivityTest.row(activity, i);
            System.out.println(text(row, R.id.tv_course_title) + " | " + text(row, R.id.tv_course_time) + " | "
                    + text(row, R.id.tv_course_updated) + " | "
                    + activity.getResources().getResourceEntryName(MainActivityTest.picture(row)));
        }
        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static String text(View row, int id) {
        return MainActivityTest.text(row, id).replace('\n', ' ');
    }
}
