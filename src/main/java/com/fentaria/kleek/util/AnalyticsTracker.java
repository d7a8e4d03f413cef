/*
 * Sends Google Analytics screen views and events through one static Tracker, and reports activity
 * start and stop to GoogleAnalytics. initTracker must run before any send method, since the
 * tracker field stays null until then and sendScreen and sendEvent call it directly. Each track
 * helper builds a category, an action and a label from a playlist, track or news item and passes
 * them to sendEvent, and the download and play helpers also log them.
 */
package com.fentaria.kleek.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fentaria.kleek.R;
import com.fentaria.kleek.model.NewsItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.TrackItem;

public class AnalyticsTracker {

    /**
     * Shared by all static methods; set only by initTracker and replaced if that is called again.
     */
    private static Tracker _tracker;

    private static Tracker getTracker() {
        return _tracker;
    }

    public static void startTracking(Activity context) {
        GoogleAnalytics.getInstance(context).reportActivityStart(context);
    }

    public static void initTracker(Context context) {
        _tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.analytics);
        _tracker.enableAdvertisingIdCollection(true);
    }

    public static void trackNewsDetails(NewsItem item) {
        sendEvent(String.format("NewsDetails-%s", item.getTitle()), item.getTitle(), String.valueOf(item.getId()));
    }

    public static void trackDownload(Playlist playlist) {
        sendEvent(String.format("%s-Download", playlist.getType()), playlist.getName(), String.valueOf(playlist.getId()));
        Log.d("Tracker", String.format("Downloaded %s: %s", playlist.getType(), playlist.getName()));
    }

    public static void trackTrackDownload(Playlist playlist, TrackItem track) {
        sendEvent("Track-Download", playlist.getName() + " - " + track.getTitle(), String.valueOf(playlist.getId()) + "-" + String.valueOf(track.getId()));
        Log.d("Tracker", "Downloaded track: " + playlist.getName() + " - " + track.getTitle());
    }

    public static void trackTrackPlay(Playlist playlist, TrackItem track, boolean stream) {
        // For playlist "Mix" with id 7, track "Song" with id 12 and stream true, this sends
        // category "Track-Play-Stream", action "Mix - Song" and label "7-12".
        sendEvent(String.format("Track-Play-%s", stream ? "Stream" : "Local"), playlist.getName() + " - " + track.getTitle(), String.valueOf(playlist.getId()) + "-" + String.valueOf(track.getId()));
        Log.d("Tracker", String.format("Play %s track: %s", (stream ? "stream" : "local"), playlist.getName() + " - " + track.getTitle()));
    }

    public static void trackAlbumPlay(Playlist playlist, boolean stream) {
        // The category joins the playlist type with the source, e.g. type "Album" played locally
        // gives "Album-Play-Local".
        sendEvent(String.format("%s-Play-%s", playlist.getType(), stream ? "Stream" : "Local"), playlist.getName(), String.valueOf(playlist.getId()));
        Log.d("Tracker", String.format("Play %s %s: %s", (stream ? "stream" : "local"), playlist.getType(), playlist.getName()));
    }

    public static void sendScreen(String screenName, Context context) {
        Tracker t = getTracker();
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
        // The screen name is cleared after the hit so later events sent through the shared tracker
        // do not carry it.
        t.setScreenName(null);
    }

    public static void sendEvent(String category, String action, String label) {
        HitBuilders.EventBuilder eb = new HitBuilders.EventBuilder();
        getTracker().send(eb.setCategory(category).setAction(action).setLabel(label).build());
    }

    public static void stopTracking(Activity context) {
        GoogleAnalytics.getInstance(context).reportActivityStop(context);
    }
}
