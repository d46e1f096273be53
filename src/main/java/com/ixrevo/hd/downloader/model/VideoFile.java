/*
 * A downloaded video as the downloads list shows it: its name without the extension, its type
 * (the extension), its path, its duration in milliseconds and its last modification date.
 */
package com.ixrevo.hd.downloader.model;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoFile {
    private String name;
    private String type;
    private String path;
    private long duration;
    private Date lastModified;

    public VideoFile(String name, String type, String path, long duration, Date lastModified) {
        this.name = name;
        this.type = type;
        this.path = path;
        this.duration = duration;
        this.lastModified = lastModified;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * The name cut to n characters, with "..." when it was longer.
     */
    public String getNameByLength(int n) {
        return name.length() > n ? name.substring(0, n) + "..." : name;
    }

    public String getLastModifiedString() {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(lastModified);
    }
}
