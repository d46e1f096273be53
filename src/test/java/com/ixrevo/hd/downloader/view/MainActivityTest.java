/*
 * Tests MainActivity's browser through Robolectric shadows. The helpers type text into the URL bar
 * and fire the keyboard's Go action, read the last URL the shadowed WebView loaded, and write
 * preferences straight into "video_downloader_settings" before a fresh activity is started. The
 * tests cover how input becomes a URL or a search, whether history is recorded depending on
 * settings_save_history, which page opens at startup, adding bookmarks, and loading a URL returned
 * from the bookmarks screen.
 */
package com.ixrevo.hd.downloader.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrevo.hd.downloader.AppTestBase;
import com.ixrevo.hd.downloader.R;
import com.ixrevo.hd.downloader.controller.database.HisBookHelper;
import com.ixrevo.hd.downloader.model.URLItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The browser in MainActivity.
 */
public class MainActivityTest extends AppTestBase {

    /**
     * Each call builds a new activity through create, start and resume, so tests that change
     * settings call it again to see them applied at launch.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static ShadowWebView page(MainActivity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.wv_page));
    }

    private static void type(MainActivity activity, String text) {
        EditText url = (EditText) activity.findViewById(R.id.et_url);
        url.setText(text);
        // IME_ACTION_GO stands for the keyboard's Go key. Idling the main looper afterwards runs
        // any posted work before the test asserts anything.
        url.onEditorAction(EditorInfo.IME_ACTION_GO);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Integer values are stored with putInt and any other value is cast to String. commit writes
     * synchronously, so the next start() already sees the value.
     */
    private static void settings(String key, Object value) {
        Context app = RuntimeEnvironment.getApplication();
        if (value instanceof Integer) {
            app.getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE).edit().putInt(key, (Integer) value).commit();
        } else {
            app.getSharedPreferences("video_downloader_settings", Context.MODE_PRIVATE).edit().putString(key, (String) value).commit();
        }
    }

    @Test
    public void urlBarOpensUrlOrSearches() {
        MainActivity activity = start();
        type(activity, "example.com");
        assertEquals("http://example.com", page(activity).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wv_page).getVisibility());

        type(activity, "cat videos");
        assertEquals("https://google.com/search?q=cat+videos", page(activity).getLastLoadedUrl());
    }

    @Test
    public void finishedPageGoesIntoHistoryWhileSaving() {
        MainActivity activity = start();
        // Fires the WebViewClient's page-load callbacks. After that, loading a typed URL records
        // one history entry and puts the loaded URL back into the bar.
        page(activity).performSuccessfulPageLoadClientCallbacks();
        type(activity, "example.com");

        List<URLItem> history = HisBookHelper.getInstance(activity).getHistory();
        assertEquals(1, history.size());
        assertEquals("http://example.com", history.get(0).getUrl());
        assertEquals("http://example.com", ((TextView) activity.findViewById(R.id.et_url)).getText().toString());

        // With save-history set to 0, loading other.example adds nothing, so the count stays at 1.
        settings("settings_save_history", 0);
        type(activity, "other.example");
        assertEquals(1, HisBookHelper.getInstance(activity).getHistory().size());
    }

    @Test
    public void startOpensHomePageOrLastPage() {
        // Start-up page 1 opens the stored home page URL. Value 2, below, opens the last page
        // loaded in an earlier activity instance, so that URL outlives the activity.
        settings("settings_start_up_page", 1);
        settings("settings_home_page_url", "http://home.example");
        assertEquals("http://home.example", page(start()).getLastLoadedUrl());

        MainActivity visited = start();
        page(visited).performSuccessfulPageLoadClientCallbacks();
        type(visited, "last.example");
        settings("settings_start_up_page", 2);
        assertEquals("http://last.example", page(start()).getLastLoadedUrl());
    }

    @Test
    public void addBookmarkOnceAndGridShowsIt() {
        MainActivity activity = start();
        type(activity, "news.example");
        shadowOf(activity).clickMenuItem(R.id.action_add_bookmark);
        // The second click adds nothing, because a URL already in the bookmark list is refused,
        // which leaves exactly one bookmark.
        shadowOf(activity).clickMenuItem(R.id.action_add_bookmark);

        assertEquals(1, HisBookHelper.getInstance(activity).getBookmarks().size());

        // Going back shows the home grid again, now with the new bookmark as its only tile;
        // clicking that tile loads its URL.
        activity.onBackPressed();
        GridView grid = (GridView) activity.findViewById(R.id.gv_home);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals("http://news.example", page(activity).getLastLoadedUrl());
    }

    @Test
    public void pickedBookmarkOpens() {
        MainActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        shadow.clickMenuItem(R.id.action_bookmarks);
        Intent request = shadow.getNextStartedActivityForResult().intent;

        // receiveResult feeds onActivityResult: the URL under "resultUrlBookmarks" is loaded and
        // the home grid is hidden.
        shadow.receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("resultUrlBookmarks", "http://picked.example"));

        assertEquals("http://picked.example", page(activity).getLastLoadedUrl());
        assertTrue(activity.findViewById(R.id.gv_home).getVisibility() != View.VISIBLE);
    }
}
