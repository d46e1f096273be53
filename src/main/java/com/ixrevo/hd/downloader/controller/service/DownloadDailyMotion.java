/*
 * Returns capture group 1 of the regex's first match in the text, or an empty string when nothing
 * matches; the pattern needs a group.
 */
package com.ixrevo.hd.downloader.controller.service;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadDailyMotion {

    public static String getRegexBack(String html, String regex){
        Pattern pattern = Pattern.compile(regex);
        Matcher match = pattern.matcher(html);

        if(match.find()){
            return match.group(1);
        }else{
            return "";
        }
    }

}
