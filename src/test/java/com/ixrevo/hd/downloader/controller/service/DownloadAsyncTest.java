package com.ixrevo.hd.downloader.controller.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import com.ixrevo.hd.downloader.AppTestBase;
import com.ixrevo.hd.downloader.R;
import com.ixrevo.hd.downloader.controller.util.FileUtils;
import com.ixrevo.hd.downloader.model.TaskItem;
import com.ixrevo.hd.downloader.view.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * DownloadAsync against a small HTTP server on localhost, and the Cancel action of its
 * notification.
 */
public class DownloadAsyncTest extends AppTestBase {
    private static final int ID = 7;

    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private Context context;
    private NotificationManager notifications;
    private File target;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video.mp4", exchange -> {
            exchange.sendResponseHeaders(200, 20000);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(new byte[20000]);
            }
        });
        server.createContext("/slow.mp4", exchange -> {
            exchange.sendResponseHeaders(200, 20000);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(new byte[1000]);
                body.flush();
                release.await(10, TimeUnit.SECONDS);
                body.write(new byte[19000]);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        context = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        target = new File(FileUtils.getInstance(context).getAppDir(), "video.mp4");
    }

    @After
    public void stopServer() {
        release.countDown();
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private DownloadAsync start(String path) {
        DownloadAsync task = new DownloadAsync(context, ID, target.getPath());
        MainActivity.listAsync.add(new TaskItem(task, ID));
        task.execute(url(path));
        return task;
    }

    private String notificationText() {
        return shadowOf(notifications.getActiveNotifications()[0].getNotification()).getContentText().toString();
    }

    @Test
    public void pageDownloadSavesVideoInAppFolder() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.wv_page);

        shadowOf(page).getDownloadListener().onDownloadStart(url("/video.mp4"), "test", null, "video/mp4", 20000);
        MainActivity.listAsync.get(0).getAsync().get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(20000, target.length());
        assertEquals("Download complete", notificationText());
        assertNull(notifications.getActiveNotifications()[0].getNotification().actions);
        assertTrue(MainActivity.listAsync.isEmpty());
    }

    @Test
    public void httpErrorDeletesPartialFile() throws Exception {
        new FileOutputStream(target).close();
        start("/missing.mp4").get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(target.exists());
        assertEquals("Download failed", notificationText());
        assertTrue(MainActivity.listAsync.isEmpty());
    }

    @Test
    public void cancelActionStopsTask() throws Exception {
        DownloadAsync task = start("/slow.mp4");
        for (int i = 0; i < 100 && target.length() == 0; i++) {
            Thread.sleep(50);
        }
        assertTrue(target.length() > 0);

        Notification running = notifications.getActiveNotifications()[0].getNotification();
        running.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(task.isCancelled());
        assertFalse(target.exists());
        assertEquals(0, notifications.getActiveNotifications().length);
        assertTrue(MainActivity.listAsync.isEmpty());
    }
}
