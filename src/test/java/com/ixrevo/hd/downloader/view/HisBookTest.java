/*
 * Tests the bookmark and history lists that HisBookHelper stores, as shown by MainActivity's home
 * grid and by HisBookActivity. The helper is a singleton taken from the application context.
 * fill() seeds it with two bookmarks (last URLItem argument 1) and one history entry (0).
 * HisBookActivity is reached the way the app reaches it: by clicking a menu item in MainActivity,
 * then building the activity from the intent that was started for a result. Each test checks both
 * the rendered rows and what the helper stores afterwards.
 */
package com.ixrevo.hd.downloader.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrevo.hd.downloader.AppTestBase;
import com.ixrevo.hd.downloader.R;
import com.ixrevo.hd.downloader.controller.database.HisBookHelper;
import com.ixrevo.hd.downloader.model.URLItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home grid, the bookmarks and the history, as MainActivity and HisBookActivity show them.
 */
public class HisBookTest extends AppTestBase {
    private HisBookHelper helper;

    /**
     * Runs before every test, so the counts asserted below (2 bookmarks, 1 history entry) come
     * from these three inserts plus whatever a test adds itself.
     */
    @Before
    public void fill() {
        helper = HisBookHelper.getInstance(RuntimeEnvironment.getApplication());
        helper.insert(new URLItem("News", "http://news.example", 1));
        helper.insert(new URLItem("A", "http://a.example", 1));
        helper.insert(new URLItem("Visited", "http://visited.example", 0));
    }

    @Test
    public void homeGridShowsEachBookmarkAsTile() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_home);
        ListAdapter adapter = grid.getAdapter();

        // Only the two entries flagged 1 become tiles; the history entry "Visited" is not in the
        // grid.
        assertEquals(2, adapter.getCount());
        View tile = adapter.getView(0, null, grid);
        // The tile title holds the first two characters of the name, so "News" gives "Ne", while a
        // name shorter than that, such as "A", is shown whole.
        assertEquals("Ne", ((TextView) tile.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("News", ((TextView) tile.findViewById(R.id.tvName)).getText().toString());
        assertEquals("A", ((TextView) adapter.getView(1, null, grid).findViewById(R.id.tvTitle)).getText().toString());
    }

    /**
     * The same HisBookActivity class serves both lists: its title and rows depend on which menu
     * item built the started intent, so that intent is passed unchanged to a new controller.
     */
    private HisBookActivity openFromMenu(int menuItem) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(menuItem);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(HisBookActivity.class, started).setup().get();
    }

    @Test
    public void bookmarkTapReturnsItsUrl() {
        HisBookActivity activity = openFromMenu(R.id.action_bookmarks);
        ListView list = (ListView) activity.findViewById(R.id.lv_hisbook);
        assertEquals("Bookmarks", activity.getTitle().toString());
        assertEquals(2, list.getAdapter().getCount());

        // Row 0 is "News", the first bookmark inserted; clicking its ll_finish area must set
        // RESULT_OK, put the URL under "resultUrlBookmarks" and finish.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ll_finish).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("http://news.example", shadow.getResultIntent().getStringExtra("resultUrlBookmarks"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bookmarkDeleteRemovesRowAndEntry() {
        HisBookActivity activity = openFromMenu(R.id.action_bookmarks);
        ListView list = (ListView) activity.findViewById(R.id.lv_hisbook);

        // Deleting row 0 removes "News" from both the adapter and the helper, leaving "A" as the
        // only bookmark and showing a "Deleted" toast.
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_delete).performClick();

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("A", helper.getBookmarks().get(0).getTitle());
        assertEquals(1, helper.getBookmarks().size());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyTapReturnsItsUrl() {
        HisBookActivity activity = openFromMenu(R.id.action_history);
        ListView list = (ListView) activity.findViewById(R.id.lv_hisbook);
        assertEquals("History", activity.getTitle().toString());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("http://visited.example", ((TextView) row.findViewById(R.id.tv_url)).getText().toString());

        row.findViewById(R.id.ll_finish).performClick();
        // History results use their own extra key, "resultUrlHistory", not the bookmarks key.
        assertEquals("http://visited.example", shadowOf(activity).getResultIntent().getStringExtra("resultUrlHistory"));
    }

    @Test
    public void historyDeleteKeepsTheBookmark() {
        // Adds the bookmarked URL to history as well, so the same URL sits in both lists; deleting
        // a history row must leave both bookmarks in place.
        helper.insert(new URLItem("News", "http://news.example", 0));
        HisBookActivity activity = openFromMenu(R.id.action_history);
        ListView list = (ListView) activity.findViewById(R.id.lv_hisbook);

        list.getAdapter().getView(1, null, list).findViewById(R.id.rl_delete).performClick();

        assertEquals(1, helper.getHistory().size());
        assertEquals(2, helper.getBookmarks().size());
    }

    @Test
    public void duplicateInsertGivesMinusOneInTheSameListOnly() {
        // A second insert of an existing URL into the same list returns -1 even with a different
        // title. The same URL in the other list gets a positive id, so each list ends with 2
        // entries.
        assertEquals(-1, helper.insert(new URLItem("News again", "http://news.example", 1)));
        assertTrue(helper.insert(new URLItem("News", "http://news.example", 0)) > 0);
        assertEquals(2, helper.getBookmarks().size());
        assertEquals(2, helper.getHistory().size());
    }
}
