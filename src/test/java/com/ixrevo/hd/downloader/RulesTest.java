package com.ixrevo.hd.downloader;

import com.ixrevo.hd.downloader.controller.service.DownloadDailyMotion;
import com.ixrevo.hd.downloader.controller.util.FileUtils;
import com.ixrevo.hd.downloader.controller.util.URLUtils;
import com.ixrevo.hd.downloader.controller.util.VideoControl;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The string rules the jobs rest on.
 */
public class RulesTest {

    @Test
    public void getRegexBackGivesFirstGroupOrEmpty() {
        String html = "<a href=\"/video/x1\">one</a><a href=\"/video/x2\">two</a>";
        assertEquals("x1", DownloadDailyMotion.getRegexBack(html, "/video/(\\w+)"));
        assertEquals("", DownloadDailyMotion.getRegexBack(html, "/audio/(\\w+)"));
    }

    @Test
    public void urls() {
        assertEquals("http://example.com", URLUtils.stdUrl(" exam ple.com "));
        assertEquals("https://example.com/a", URLUtils.stdUrl("https://example.com/a"));
        assertEquals("https://google.com/search?q=cat+videos+hd", URLUtils.getGoogleSearchUrl(" cat  videos   hd "));
        assertEquals("https://google.com/search?q=tom+%26+jerry+%231+c%2B%2B+100%25", URLUtils.getGoogleSearchUrl("tom & jerry #1 c++ 100%"));
    }

    @Test
    public void durationInSecond() {
        assertEquals("01:02:05", VideoControl.getDurationInSecond(3725999));
        assertEquals("100:00:00", VideoControl.getDurationInSecond(360000000));
    }

    @Test
    public void fileNameAndType() {
        assertEquals("mp4", FileUtils.getFileType("my.clip.mp4"));
        assertEquals("my.clip", FileUtils.getFileName("my.clip.mp4"));
        assertEquals("", FileUtils.getFileType("README"));
        assertEquals("README", FileUtils.getFileName("README"));
    }
}
