/*
 * Tests SettingsActivity. Tapping a row opens an AlertDialog, and pressing its positive button
 * confirms the choice. The first test pauses the activity before reading
 * "video_downloader_settings", then starts a second activity to check that the stored values
 * appear in its rows. Further tests cover a blank home page, clearing history without touching
 * bookmarks, and the downloads row starting DownloadActivity.
 */
package com.ixrevo.hd.downloader.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.ixrevo.hd.downloader.AppTestBase;
import com.ixrevo.hd.downloader.R;
import com.ixrevo.hd.downloader.controller.database.HisBookHelper;
import com.ixrevo.hd.downloader.model.URLItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppTestBase {

    private static AlertDialog tapRow(SettingsActivity activity, int row) {
        activity.findViewById(row).performClick();
        // Takes the most recently shown dialog, which relies on the row click having just shown an
        // AlertDialog; otherwise the cast fails.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pressOk(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click and dismiss handling posted to the main looper finish before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static SharedPreferences preferences(SettingsActivity activity) {
        return activity.getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE);
    }

    @Test
    public void savedOnPauseAndShownOnResume() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();

        AlertDialog home = tapRow(activity, R.id.ll_home_page_url);
        find(home.getWindow().getDecorView(), EditText.class).setText("example.com");
        pressOk(home);

        AlertDialog startUp = tapRow(activity, R.id.ll_start_up_page);
        RadioGroup group = find(startUp.getWindow().getDecorView(), RadioGroup.class);
        // Child index 2 is the third radio button. It is stored as 2 and shown as "Last visited
        // page", the same value MainActivityTest uses to reopen the last page.
        group.check(group.getChildAt(2).getId());
        pressOk(startUp);

        // Tapping the save-history row turns its switch off, stored as 0.
        activity.findViewById(R.id.ll_save_history).performClick();
        // Pausing comes before the preference reads, which expect the values to have been written
        // by then.
        controller.pause();

        assertEquals("http://example.com", preferences(activity).getString("settings_home_page_url", null));
        assertEquals(2, preferences(activity).getInt("settings_start_up_page", -1));
        assertEquals(0, preferences(activity).getInt("settings_save_history", -1));

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals("http://example.com", text(again, R.id.tv_home_page_url));
        assertEquals("Last visited page", text(again, R.id.tv_start_up_page));
        assertFalse(((Switch) again.findViewById(R.id.sw_save_history)).isChecked());
    }

    @Test
    public void emptyHomePageGivesBlank() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity activity = controller.get();

        AlertDialog home = tapRow(activity, R.id.ll_home_page_url);
        // Whitespace-only input is stored as "about:blank", while the row shows the hint "Enter a
        // home page".
        find(home.getWindow().getDecorView(), EditText.class).setText("   ");
        pressOk(home);
        controller.pause();

        assertEquals("about:blank", preferences(activity).getString("settings_home_page_url", null));
        assertEquals("Enter a home page", text(activity, R.id.tv_home_page_url));
    }

    @Test
    public void clearHistoryKeepsBookmarks() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        HisBookHelper helper = HisBookHelper.getInstance(activity);
        helper.insert(new URLItem("Kept", "http://kept.example", 1));
        helper.insert(new URLItem("Gone", "http://gone.example", 0));

        // Confirming the clear-history dialog empties history only; the bookmark "Kept" remains.
        pressOk(tapRow(activity, R.id.ll_clear_history));

        assertTrue(helper.getHistory().isEmpty());
        assertEquals(1, helper.getBookmarks().size());
    }

    @Test
    public void downloadsRowOpensDownloadActivity() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The downloads row uses a plain activity start, not one for a result, so
        // getNextStartedActivity is the call that finds it.
        activity.findViewById(R.id.ll_downloads).performClick();
        assertEquals(DownloadActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
