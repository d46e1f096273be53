package com.ixrevo.hd.downloader.controller.util;

public class URLUtils {
    public static String stdUrl(String strURL) {
        strURL = strURL.trim().replaceAll(" ", "");
        if (!strURL.contains("http"))
            strURL = "http://" + strURL;

        return strURL;
    }

    public static String getGoogleSearchUrl(String query) {
        return "https://google.com/search?q=" +
                query.trim().replaceAll("   ", " ").replaceAll("  ", " ").replaceAll(" ", "+");
    }
}
