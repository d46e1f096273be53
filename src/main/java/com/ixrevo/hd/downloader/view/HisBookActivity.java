/*
 * Lists the bookmarks, or the history when EXTRA_BOOKMARKS is false. A tapped row hands its URL
 * back to MainActivity through ListViewHisBookAdapter.
 */
package com.ixrevo.hd.downloader.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;

import com.ixrevo.hd.downloader.R;
import com.ixrevo.hd.downloader.controller.adapter.ListViewHisBookAdapter;
import com.ixrevo.hd.downloader.controller.database.HisBookHelper;

public class HisBookActivity extends AppCompatActivity {
    public static final String EXTRA_BOOKMARKS = "bookmarks";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hisbook);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        boolean bookmarks = getIntent().getBooleanExtra(EXTRA_BOOKMARKS, false);
        setTitle(bookmarks ? R.string.bookmarks : R.string.history);
        HisBookHelper helper = HisBookHelper.getInstance(this);
        ListView lvHisBook = findViewById(R.id.lv_hisbook);
        lvHisBook.setAdapter(new ListViewHisBookAdapter(this, bookmarks ? helper.getBookmarks() : helper.getHistory()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
