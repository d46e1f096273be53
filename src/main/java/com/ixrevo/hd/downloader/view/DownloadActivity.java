/*
 * Lists the downloaded MP4 videos on screen, newest first, and offers a back-arrow action bar.
 * Each time the activity resumes, a background task asks FileUtils for the video directory's files
 * and sorts them by modification time. It keeps only regular files whose type is mp4, reads each
 * one's duration and date into a VideoFile, and binds the resulting list to the ListView. The
 * task's string result tells the UI thread whether there was anything to show.
 */
package com.ixrevo.hd.downloader.view;

import android.app.ProgressDialog;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.ixrevo.hd.downloader.R;
import com.ixrevo.hd.downloader.controller.adapter.ListViewDownloadAdapter;
import com.ixrevo.hd.downloader.controller.util.FileUtils;
import com.ixrevo.hd.downloader.controller.util.VideoControl;
import com.ixrevo.hd.downloader.model.VideoFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class DownloadActivity extends AppCompatActivity {
    private ListView lvDownloaded;
    private ListViewDownloadAdapter adapter;
    private LoadAsync loadAsync;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        initActionBar();

        lvDownloaded = findViewById(R.id.lv_downloaded);
    }

    private void initActionBar(){
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    /**
     * Public and not called in this class; it shows an interstitial ad through the ad SDK's static
     * showAd with this activity as the host.
     */
    public void showInterstitialAds() {
        StartAppAd.showAd(this);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Reloading here rather than in onCreate refreshes the list every time the user comes back,
     * for example after a new download finishes.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        initView();
    }
    private void initView(){

        // Each resume starts a new AsyncTask instance, because an AsyncTask can be executed only
        // once.
        loadAsync = new LoadAsync();
        loadAsync.execute();
    }

    /**
     * The scan that is still running gets no onPostExecute, and its dialog is closed with the
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (loadAsync != null) {
            loadAsync.cancel(false);
            loadAsync.dialog.dismiss();
        }
        super.onDestroy();
    }

    private class LoadAsync extends AsyncTask<Void, Void, String>{

        /**
         * Created in onPreExecute on the UI thread so that it is visible while the scan runs, and
         * dismissed in onPostExecute, or in onDestroy while the scan still runs.
         */
        private ProgressDialog dialog;
        /**
         * Each task's own list, filled on the background thread and read only in onPostExecute,
         * after doInBackground has finished.
         */
        private ArrayList<VideoFile> listItems;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = new ProgressDialog(DownloadActivity.this);
            dialog.setMessage(getString(R.string.loading));
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the UI thread, so the file listing and the duration probing below do not
            // block the screen.
            FileUtils fileUtils = FileUtils.getInstance(DownloadActivity.this);
            File[] files = fileUtils.getListVideo();

            // newest files first
            Arrays.sort(files, new Comparator<File>() {

                // Compares in descending order: a file with lastModified 2000 against one with
                // 1000 returns -1, so the 2000 file sorts first. Equal times return 0, and their
                // relative order is left to the sort.
                public int compare(File o1, File o2) {

                    if (o1.lastModified() > o2.lastModified()) {
                        return -1;
                    } else if (o1.lastModified() < o2.lastModified()) {
                        return +1;
                    } else {
                        return 0;
                    }
                }

            });

            // An empty directory skips building the list and returns a non-null marker that
            // onPostExecute turns into a toast.
            if (files.length > 0){
                // A fresh list on every run means an earlier resume's entries are never carried
                // over.
                listItems = new ArrayList<>();
                String fullName;
                String fileType;
                String filePath;
                String fileName;
                long fileDuration;
                Date fileLastModified;
                for (File aFile : files) {
                    if (!aFile.isDirectory()) {
                        fullName = aFile.getName();
                        fileType = FileUtils.getFileType(fullName);
                        // The check ignores case, so "MP4" and "mp4" both pass. Any other type is
                        // logged and skipped.
                        if (fileType.toLowerCase().equals("mp4")){
                            fileName = FileUtils.getFileName(fullName);
                            filePath = aFile.getPath();
                            // Opens each file to read its length, which is the slowest per-file
                            // step and one reason this work runs in the background.
                            fileDuration = VideoControl.getDuration(DownloadActivity.this,
                                    Uri.fromFile(new File(filePath)));
                            fileLastModified = FileUtils.getFileLastModified(filePath);
                            listItems.add(new VideoFile(fileName, fileType, filePath, fileDuration, fileLastModified));
                        } else{
                            Log.d("myLog", "Do not add");
                        }
                    } else {
                        Log.d("myLog", "Is directory");
                    }
                }
                // A null result means files were present. If none of them was an mp4, listItems
                // stays empty and the ListView shows no rows instead of the toast.
                return null;
            } else{
                return "OK";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }

            // Only the "OK" result from an empty listing reaches the toast branch.
            if (s != null){
                Toast.makeText(DownloadActivity.this, "You do not have any hd!", Toast.LENGTH_SHORT).show();
                lvDownloaded.setAdapter(null);
            } else{
                // A new adapter is built on every load, replacing the one from the previous
                // resume.
                adapter = new ListViewDownloadAdapter(DownloadActivity.this, listItems);
                lvDownloaded.setAdapter(adapter);
            }
        }
    }


}
