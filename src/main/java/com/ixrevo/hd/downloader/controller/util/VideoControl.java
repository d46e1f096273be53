/*
 * Reads a media file's duration through MediaMetadataRetriever and formats milliseconds as an
 * HH:MM:SS string.
 */
package com.ixrevo.hd.downloader.controller.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

public class VideoControl {

    public static long getDuration(Context context, Uri uri){
        // Stays 0 when opening the source, reading metadata or parsing fails, for example when the
        // duration key is absent and parseLong receives null.
        long timeInmillisec = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(context, uri);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            retriever.release();
            timeInmillisec = Long.parseLong( time );
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeInmillisec;
    }

    public static String getDurationInSecond(long timeInmillisec){
        // Milliseconds are truncated: 3725500 gives 3725 s, then 1 h, 2 min and 5 s, so
        // "01:02:05". Hours of 100 or more print all their digits.
        long duration = timeInmillisec / 1000;
        long hours = duration / 3600;
        long minutes = (duration - hours * 3600) / 60;
        long seconds = duration - (hours * 3600 + minutes * 60);

        return (hours < 10 ? "0" + Long.toString(hours) : Long.toString(hours)) + ":"
                + (minutes < 10 ? "0" + Long.toString(minutes) : Long.toString(minutes)) + ":"
                + (seconds < 10 ? "0" + Long.toString(seconds) : Long.toString(seconds));
    }
}
