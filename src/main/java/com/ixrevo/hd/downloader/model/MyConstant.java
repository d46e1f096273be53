/*
 * Holds the shared name of the app's storage directory.
 */
package com.ixrevo.hd.downloader.model;

public class MyConstant {
    public static final String APP_DIR = "VideoDownloader";
}
