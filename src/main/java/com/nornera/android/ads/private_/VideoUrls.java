/*
 * Groups a video ad's tracking URLs by playback event, from impression and quartiles through mute,
 * skip, restart and viewing time; the fields are package-private, so only code in this package can
 * set them.
 */
package com.nornera.android.ads.private_;

import java.util.List;

/**
 * The tracking URLs of a video ad, one list per event. VideoUrlsJson reads and writes the fields
 * directly; a list that was never set stays null.
 */
public class VideoUrls {

    List<String> clickThroughUrls;
    List<String> impressionUrls;
    List<String> startedUrls;
    List<String> firstQuartileUrls;
    List<String> midpointUrls;
    List<String> thirdQuartileUrls;
    List<String> completedUrls;
    List<String> playingUrls;
    List<String> pausedUrls;
    List<String> errorUrls;
    List<String> muteUrls;
    List<String> unmuteUrls;
    List<String> skipUrls;
    List<String> restartUrls;
    List<String> timeSpentViewingUrls;
}
