package com.ixrevo.hd.downloader.controller.service;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixrevo.hd.downloader.controller.util.FileUtils;
import com.ixrevo.hd.downloader.view.MainActivity;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The extras must carry "id", which is both the listAsync entry id and the notification
        // id. If no entry matches, the file and notification stay.
        int id = intent.getExtras().getInt("id");
        String pathVideo = intent.getExtras().getString("pathVideo");
        for(int i = 0; i < MainActivity.listAsync.size(); i++){
            if (MainActivity.listAsync.get(i).getId() == id) {
                MainActivity.listAsync.get(i).getAsync().cancel(true);
                // Removing by index is followed by break, so shifting the list cannot skip
                // entries.
                MainActivity.listAsync.remove(i);
                FileUtils.deleteFile(pathVideo);
                notificationManager.cancel(id);
                break;
            }
        }
    }
}
