/*
 * Stops a download from its notification. The "id" extra names the task, which is removed from
 * MainActivity's task list. Its async job is cancelled, the file at "pathVideo" deleted and the
 * notification dismissed.
 */
package com.ixrevo.hd.downloader.controller.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrevo.hd.downloader.controller.util.FileUtils;
import com.ixrevo.hd.downloader.model.TaskItem;
import com.ixrevo.hd.downloader.view.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int id = intent.getExtras().getInt("id");
        String pathVideo = intent.getExtras().getString("pathVideo");
        TaskItem task = MainActivity.removeTask(id);
        // With no task under this id, nothing is cancelled or deleted.
        if (task != null) {
            task.getAsync().cancel(true);
            FileUtils.deleteFile(pathVideo);
            notificationManager.cancel(id);
        }
    }
}
