package com.ixrevo.hd.downloader.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrevo.hd.downloader.AppTestBase;
import com.ixrevo.hd.downloader.R;
import com.ixrevo.hd.downloader.controller.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The downloads screen and what a row offers: play, share, rename and delete.
 */
public class DownloadActivityTest extends AppTestBase {
    private File dir;

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        dir = FileUtils.getInstance(RuntimeEnvironment.getApplication()).getAppDir();
    }

    private File video(String name, long modified, String duration) throws IOException {
        File file = new File(dir, name);
        new FileOutputStream(file).close();
        file.setLastModified(modified);
        ShadowMediaMetadataRetriever.addMetadata(
                DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                MediaMetadataRetriever.METADATA_KEY_DURATION, duration);
        return file;
    }

    private DownloadActivity open() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView list(DownloadActivity activity) {
        return (ListView) activity.findViewById(R.id.lv_downloaded);
    }

    private static View row(DownloadActivity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsMp4FilesNewestFirst() throws IOException {
        video("older.mp4", 1000000000000L, "61000");
        video("newer.mp4", 1500000000000L, "3725000");
        video("notes.txt", 1600000000000L, "1000");

        DownloadActivity activity = open();

        assertEquals(2, list(activity).getAdapter().getCount());
        View first = row(activity, 0);
        assertEquals("newer", text(first, R.id.tv_studio_name));
        assertEquals("01:02:05", text(first, R.id.tv_studio_duration));
        assertEquals("older", text(row(activity, 1), R.id.tv_studio_name));
        assertEquals("00:01:01", text(row(activity, 1), R.id.tv_studio_duration));
    }

    @Test
    public void emptyFolderShowsToast() {
        open();
        assertEquals("You do not have any hd!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeAfterAllDeletedShowsNoRows() throws IOException {
        File clip = video("clip.mp4", 1000000000000L, "1000");
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        assertTrue(clip.delete());

        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        ListAdapter adapter = list(controller.get()).getAdapter();
        assertTrue(adapter == null || adapter.getCount() == 0);
    }

    @Test
    public void eachScanBindsItsOwnList() throws IOException {
        List<Runnable> scans = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        video("clip.mp4", 1000000000000L, "1000");
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        scans.remove(0).run();
        video("other.mp4", 900000000000L, "1000");
        controller.pause().resume();
        scans.remove(0).run();

        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(1, list(controller.get()).getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list(controller.get()).getAdapter().getCount());
    }

    @Test
    public void destroyDuringScanClosesItsDialog() {
        List<Runnable> scans = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        ActivityController<DownloadActivity> controller = Robolectric.buildActivity(DownloadActivity.class).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        controller.pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        scans.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(null, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playAsksForVideoPlayer() throws IOException {
        File clip = video("clip.mp4", 1000000000000L, "1000");
        DownloadActivity activity = open();

        row(activity, 0).findViewById(R.id.iv_studio_thumb).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("video/*", intent.getType());
        assertEquals(Uri.fromFile(clip), intent.getData());
    }

    @Test
    public void shareSendsTheFile() throws IOException {
        File clip = video("clip.mp4", 1000000000000L, "1000");
        DownloadActivity activity = open();

        row(activity, 0).findViewById(R.id.iv_studio_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(clip), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * Opens the row's menu and picks one of its entries (0 rename, 1 delete).
     */
    private static void pick(DownloadActivity activity, View row, int entry) {
        row.findViewById(R.id.iv_studio_settings).performClick();
        ListView menu = find(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        menu.performItemClick(menu.getAdapter().getView(entry, null, menu), entry, entry);
    }

    private static void rename(DownloadActivity activity, View row, String name) {
        pick(activity, row, 0);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        find(prompt.getWindow().getDecorView(), EditText.class).setText(name);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void renameRenamesFileAndRow() throws IOException {
        File clip = video("clip.mp4", 1000000000000L, "1000");
        DownloadActivity activity = open();

        rename(activity, row(activity, 0), "trip");

        assertFalse(clip.exists());
        assertTrue(new File(dir, "trip.mp4").exists());
        assertEquals("trip", text(row(activity, 0), R.id.tv_studio_name));
    }

    @Test
    public void renameKeepsAnotherFileOfThatName() throws IOException {
        File clip = video("clip.mp4", 1000000000000L, "1000");
        File other = video("other.mp4", 900000000000L, "1000");
        DownloadActivity activity = open();

        rename(activity, row(activity, 0), "other");

        assertTrue(clip.exists());
        assertTrue(other.exists());
        assertEquals("clip", text(row(activity, 0), R.id.tv_studio_name));
    }

    @Test
    public void renameRefusesEmptyName() throws IOException {
        File clip = video("clip.mp4", 1000000000000L, "1000");
        DownloadActivity activity = open();

        rename(activity, row(activity, 0), "  ");

        assertTrue(clip.exists());
        assertEquals("Please enter a new name", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteRemovesFileAndRow() throws IOException {
        File clip = video("clip.mp4", 1000000000000L, "1000");
        video("other.mp4", 900000000000L, "1000");
        DownloadActivity activity = open();

        pick(activity, row(activity, 0), 1);

        assertFalse(clip.exists());
        assertEquals(1, list(activity).getAdapter().getCount());
        assertEquals("other", text(row(activity, 0), R.id.tv_studio_name));
    }
}
