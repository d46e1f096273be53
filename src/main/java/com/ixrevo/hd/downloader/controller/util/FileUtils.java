/*
 * The app's folder (MyConstant.APP_DIR in the external storage directory), where the videos are
 * saved, and the file name helpers the downloads list uses.
 */
package com.ixrevo.hd.downloader.controller.util;

import android.content.Context;
import android.os.Environment;

import com.ixrevo.hd.downloader.model.MyConstant;

import java.io.File;
import java.util.Date;

public class FileUtils {
    private static FileUtils instance;

    private File appDir;

    private FileUtils() {
        appDir = new File(Environment.getExternalStorageDirectory(), MyConstant.APP_DIR);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
    }

    public static synchronized FileUtils getInstance(Context context) {
        if (instance == null) {
            instance = new FileUtils();
        }
        return instance;
    }

    public File getAppDir() {
        return appDir;
    }

    /**
     * The folder's files, or an empty array when it has none or can't be read.
     */
    public File[] getListVideo() {
        File[] files = appDir.listFiles();
        return files == null ? new File[0] : files;
    }

    /**
     * The extension after the last dot: "clip.mp4" gives "mp4", and a name without a dot gives "".
     */
    public static String getFileType(String name) {
        int dot = name.lastIndexOf(".");
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /**
     * The name less its extension: "clip.mp4" gives "clip".
     */
    public static String getFileName(String name) {
        int dot = name.lastIndexOf(".");
        return dot < 0 ? name : name.substring(0, dot);
    }

    public static Date getFileLastModified(String path) {
        return new Date(new File(path).lastModified());
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
