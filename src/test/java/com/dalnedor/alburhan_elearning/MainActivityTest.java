package com.dalnedor.alburhan_elearning;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private HttpServer server;
    private volatile String body = "";
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty("lectures.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/lectures");
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("lectures.url");
    }

    private static String lectures(String... rows) {
        StringBuilder array = new StringBuilder();
        for (int i = 0; i < rows.length; i += 4) {
            array.append(i == 0 ? "" : ",").append(String.format(
                    "{\"title\":\"%s\",\"timing\":\"%s\",\"youtube_link\":\"%s\",\"last_updated\":\"%s\",\"helper_text\":\"\"}",
                    rows[i], rows[i + 1], rows[i + 2], rows[i + 3]));
        }
        return "{\"response\":{\"status\":\"success\",\"message\":\"\",\"array\":[" + array + "]}}";
    }

    /** Idles the main looper until the load that is under way has answered, for 20 s at most. */
    static boolean loaded(MainActivity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (activity.views.loadingLayout.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        return activity.views.loadingLayout.getVisibility() == View.GONE;
    }

    private static void await(MainActivity activity) throws InterruptedException {
        assertTrue("the load answered", loaded(activity));
    }

    private MainActivity launch() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(activity);
        return activity;
    }

    static View row(MainActivity activity, int position) {
        return activity.views.gridView.getAdapter().getView(position, null, activity.views.gridView);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int picture(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_course_image)).getDrawable()).getCreatedFromResId();
    }

    private static void canOpen(MainActivity activity, String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "video.app";
        info.activityInfo.name = "video.app.Watch";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    private static Dialog tap(MainActivity activity, int position) {
        activity.views.gridView.performItemClick(row(activity, position), position, position);
        return ShadowDialog.getLatestDialog();
    }

    private static Intent chosen(MainActivity activity, String title) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(title, chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listsLectures() throws Exception {
        body = lectures("Quran Tafseer", "Mon 8 pm", "https://www.youtube.com/watch?v=q1", "",
                "", "Tue 9 pm", "https://www.youtube.com/watch?v=x", "",
                "Kids Class", "Wed 5 pm", "", "",
                "Fiqh Basics", "Thu 7 pm", "https://www.youtube.com/watch?v=f1", "12 Dec");
        MainActivity activity = launch();

        assertEquals(View.VISIBLE, activity.views.gridView.getVisibility());
        assertEquals(3, activity.views.gridView.getAdapter().getCount());
        View quran = row(activity, 0);
        assertEquals("Quran Tafseer", text(quran, R.id.tv_course_title));
        assertEquals("Mon 8 pm", text(quran, R.id.tv_course_time));
        assertEquals("", text(quran, R.id.tv_course_updated));
        assertEquals(R.drawable.quran, picture(quran));
        assertEquals("Link Not Available\nCheck back later", text(row(activity, 1), R.id.tv_course_updated));
        assertEquals("Link Updated: \n12 Dec", text(row(activity, 2), R.id.tv_course_updated));
    }

    @Test
    public void showsBrokenStateAndTriesAgain() throws Exception {
        body = "{\"response\":{\"status\":\"error\",\"message\":\"Service closed for today\"}}";
        MainActivity activity = launch();
        assertEquals(View.VISIBLE, activity.views.container.getVisibility());
        assertEquals(View.GONE, activity.views.gridView.getVisibility());
        assertEquals("Service closed for today", activity.views.messageText.getText().toString());

        body = "<html>not json</html>";
        activity.views.button.performClick();
        await(activity);
        assertEquals(View.VISIBLE, activity.views.container.getVisibility());
        assertEquals("No Lectures Found. Check back later :)", activity.views.messageText.getText().toString());

        body = "";
        activity.views.button.performClick();
        await(activity);
        assertEquals(3, hits.get());
        assertEquals(View.VISIBLE, activity.views.container.getVisibility());

        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("lectures.url", "http://127.0.0.1:" + closed.getLocalPort() + "/lectures");
        }
        activity.views.button.performClick();
        await(activity);
        assertEquals(View.VISIBLE, activity.views.container.getVisibility());
        assertEquals(View.GONE, activity.views.gridView.getVisibility());
    }

    @Test
    public void refreshesOnTapAndEveryThirtySeconds() throws Exception {
        body = lectures("Quran Tafseer", "Mon 8 pm", "https://www.youtube.com/watch?v=q1", "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        await(activity);

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(View.GONE, activity.views.loadingLayout.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(activity);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(activity);
        assertEquals(3, hits.get());

        controller.pause();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(3, hits.get());

        controller.resume();
        activity.views.refreshImage.performClick();
        await(activity);
        assertEquals(4, hits.get());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(activity);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(activity);
        assertEquals(6, hits.get());
        assertEquals(1, activity.views.gridView.getAdapter().getCount());
    }

    @Test
    public void tapOpensDialogOnlyForLinkedLectures() throws Exception {
        body = lectures("Kids Class", "Wed 5 pm", "", "",
                "Quran Tafseer", "Mon 8 pm", "https://www.youtube.com/watch?v=q1", "");
        MainActivity activity = launch();

        assertNull(tap(activity, 0));
        assertEquals("Link not available yet.", ShadowToast.getTextOfLatestToast());

        Dialog dialog = tap(activity, 1);
        assertTrue(dialog.isShowing());
        assertEquals("Quran Tafseer", text(dialog.getWindow().getDecorView(), R.id.tv_course_title));
    }

    @Test
    public void browserButtonOpensChooserWhenAnAppCanOpenTheLink() throws Exception {
        body = lectures("Quran Tafseer", "Mon 8 pm", "https://www.youtube.com/watch?v=q1", "");
        MainActivity activity = launch();
        Dialog dialog = tap(activity, 0);

        dialog.findViewById(R.id.btn_browser).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        canOpen(activity, "https://www.youtube.com/watch?v=q1");
        dialog.findViewById(R.id.btn_browser).performClick();
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=q1"), chosen(activity, "Open With").getData());
    }

    @Test
    public void youtubeButtonOpensTheAppOrFallsBackToTheChooser() throws Exception {
        body = lectures("Quran Tafseer", "Mon 8 pm", "https://www.youtube.com/watch?v=q1", "");
        MainActivity activity = launch();
        Dialog dialog = tap(activity, 0);
        canOpen(activity, "https://www.youtube.com/watch?v=q1");

        dialog.findViewById(R.id.btn_youtube).performClick();
        assertEquals(Uri.parse("https://www.youtube.com/watch?v=q1"), chosen(activity, "Open With").getData());

        canOpen(activity, "vnd.youtube:q1");
        dialog.findViewById(R.id.btn_youtube).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("vnd.youtube:q1"), started.getData());
    }

    @Test
    public void shareButtonSharesTheLecture() throws Exception {
        body = lectures("Quran Tafseer", "Mon 8 pm", "https://www.youtube.com/watch?v=q1", "");
        MainActivity activity = launch();
        tap(activity, 0).findViewById(R.id.btn_share).performClick();

        Intent shared = chosen(activity, "Share via");
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("Quran Tafseer", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Quran Tafseer\n\nWatch the Video from the link below: \nhttps://www.youtube.com/watch?v=q1",
                shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareIconSharesTheApp() throws Exception {
        body = lectures();
        MainActivity activity = launch();
        activity.views.shareImage.performClick();

        Intent shared = chosen(activity, "Share via");
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).startsWith("Get the links of online classes"));
    }

    @Test
    public void picksPictureByFirstKeywordAndVideoIdAfterFirstEquals() throws Exception {
        body = lectures("Kids Quran Class", "", "https://www.youtube.com/watch?v=k1&t=30", "",
                "Adaab e Zindagi", "", "", "",
                "Quran Tafseer", "", "", "",
                "Seerat un Nabi", "", "", "",
                "Ramadan Special", "", "", "",
                "Fiqh Basics", "", "", "");
        MainActivity activity = launch();

        int[] pictures = {R.drawable.kids, R.drawable.huqooq, R.drawable.quran, R.drawable.hadees, R.drawable.ramzan,
                R.drawable.flower};
        for (int i = 0; i < pictures.length; i++) {
            assertEquals("row " + i, pictures[i], picture(row(activity, i)));
        }
        assertEquals("k1&t=30", activity.courses.get(0).videoId);
    }
}
