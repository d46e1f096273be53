/*
 * Downloads one video (the URL it is executed with) into pathVideo, and shows notification id while
 * it runs: the file's name, the progress and a Cancel action that NotificationReceiver handles.
 * When it ends the notification says complete or failed, and its TaskItem leaves
 * MainActivity.listAsync.
 */
package com.ixrevo.hd.downloader.controller.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import com.ixrevo.hd.downloader.R;
import com.ixrevo.hd.downloader.controller.util.FileUtils;
import com.ixrevo.hd.downloader.view.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadAsync extends AsyncTask<String, Integer, Boolean> {
    private Context context;
    private int id;
    private String pathVideo;
    private NotificationManager notificationManager;
    private PendingIntent pendingCancel;

    public DownloadAsync(Context context, int id, String pathVideo) {
        this.context = context.getApplicationContext();
        this.id = id;
        this.pathVideo = pathVideo;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The Cancel action's extras tell NotificationReceiver which task and file to drop.
        Intent cancel = new Intent(context, NotificationReceiver.class);
        cancel.putExtra("id", id);
        cancel.putExtra("pathVideo", pathVideo);
        pendingCancel = PendingIntent.getBroadcast(context, id, cancel, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private NotificationCompat.Builder newNotification() {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(new File(pathVideo).getName());
    }

    /**
     * The ongoing notification: the progress (indeterminate while the length is unknown) and the
     * Cancel action.
     */
    private void notifyProgress(int percent, boolean indeterminate) {
        notificationManager.notify(id, newNotification()
                .setOngoing(true)
                .setProgress(100, percent, indeterminate)
                .addAction(0, context.getString(R.string.cancel), pendingCancel)
                .build());
    }

    @Override
    protected void onPreExecute() {
        notifyProgress(0, true);
    }

    @Override
    protected Boolean doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            long length = connection.getContentLength();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(pathVideo);
            try {
                byte[] buffer = new byte[8192];
                long received = 0;
                int lastPercent = -1;
                int count;
                while (!isCancelled() && (count = input.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                    received += count;
                    // Only a change of a whole percent updates the notification.
                    int percent = length > 0 ? (int) (received * 100 / length) : -1;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            } finally {
                output.close();
                input.close();
            }
            return !isCancelled();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        notifyProgress(values[0], false);
    }

    /**
     * Not called once the task is cancelled: NotificationReceiver has then removed the task, its
     * file and its notification.
     */
    @Override
    protected void onPostExecute(Boolean success) {
        if (success) {
            notificationManager.notify(id, newNotification()
                    .setContentText(context.getString(R.string.download_complete)).build());
            MediaScannerConnection.scanFile(context, new String[]{pathVideo}, null, null);
        } else {
            notificationManager.notify(id, newNotification()
                    .setContentText(context.getString(R.string.download_failed)).build());
            FileUtils.deleteFile(pathVideo);
        }
        MainActivity.removeTask(id);
    }
}
