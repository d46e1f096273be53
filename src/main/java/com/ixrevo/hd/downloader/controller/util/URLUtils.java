/*
 * Normalizes typed addresses and builds Google search URLs.
 */
package com.ixrevo.hd.downloader.controller.util;

import android.net.Uri;

public class URLUtils {
    public static String stdUrl(String strURL) {
        strURL = strURL.trim().replaceAll(" ", "");
        if (!strURL.matches("https?://.*"))
            strURL = "http://" + strURL;

        return strURL;
    }

    public static String getGoogleSearchUrl(String query) {
        // Runs of up to four spaces collapse to one; encode keeps spaces, which then become "+",
        // so "cat  videos" gives "q=cat+videos".
        return "https://google.com/search?q=" +
                Uri.encode(query.trim().replaceAll("   ", " ").replaceAll("  ", " "), " ").replaceAll(" ", "+");
    }
}
