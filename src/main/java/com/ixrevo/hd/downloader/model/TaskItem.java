/*
 * Pairs a DownloadAsync with an int id, so that a download task can be tracked and looked up by
 * its number.
 */
package com.ixrevo.hd.downloader.model;

import com.ixrevo.hd.downloader.controller.service.DownloadAsync;

public class TaskItem {
    /**
     * Both fields have setters, so the pairing can be changed after construction.
     */
    private DownloadAsync async;
    private int id;

    public TaskItem(DownloadAsync async, int id) {
        this.async = async;
        this.id = id;
    }

    public DownloadAsync getAsync() {
        return async;
    }

    public void setAsync(DownloadAsync async) {
        this.async = async;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
