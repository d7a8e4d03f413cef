package com.fentaria.kleek.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.l;
import com.google.android.gms.analytics.p;
import com.google.android.gms.analytics.s;
import com.google.android.gms.analytics.v;
import com.fentaria.kleek.R;
import com.fentaria.kleek.model.NewsItem;
import com.fentaria.kleek.model.Playlist;
import com.fentaria.kleek.model.TrackItem;

public class AnalyticsTracker {

    /**
     * Null until initTracker runs; sendScreen and sendEvent need it set first.
     */
    private static v _tracker;

    private static v getTracker() {
        return _tracker;
    }

    public static void startTracking(Activity context) {
        l.a((Context) context).a(context);
    }

    public static void initTracker(Context context) {
        // The tracker is configured from the analytics XML resource.
        _tracker = l.a(context).a(R.xml.analytics);
        _tracker.c(true);
    }

    public static void trackNewsDetails(NewsItem item) {
        // The category includes the title, so each news item gets its own category.
        sendEvent(String.format("NewsDetails-%s", item.getTitle()), item.getTitle(), String.valueOf(item.getId()));
    }

    public static void trackDownload(Playlist playlist) {
        sendEvent(String.format("%s-Download", playlist.getType()), playlist.getName(), String.valueOf(playlist.getId()));
        Log.d("Tracker", String.format("Downloaded %s: %s", playlist.getType(), playlist.getName()));
    }

    public static void trackTrackDownload(Playlist playlist, TrackItem track) {
        // The label joins both ids, e.g. playlist 12 and track 7 give "12-7".
        sendEvent("Track-Download", playlist.getName() + " - " + track.getTitle(), String.valueOf(playlist.getId()) + "-" + String.valueOf(track.getId()));
        Log.d("Tracker", "Downloaded track: " + playlist.getName() + " - " + track.getTitle());
    }

    public static void trackTrackPlay(Playlist playlist, TrackItem track, boolean stream) {
        // Category is "Track-Play-Stream" or "Track-Play-Local" depending on the stream flag.
        sendEvent(String.format("Track-Play-%s", stream ? "Stream" : "Local"), playlist.getName() + " - " + track.getTitle(), String.valueOf(playlist.getId()) + "-" + String.valueOf(track.getId()));
        Log.d("Tracker", String.format("Play %s track: %s", (stream ? "stream" : "local"), playlist.getName() + " - " + track.getTitle()));
    }

    public static void trackAlbumPlay(Playlist playlist, boolean stream) {
        // With type "Album" and stream false this gives the category "Album-Play-Local".
        sendEvent(String.format("%s-Play-%s", playlist.getType(), stream ? "Stream" : "Local"), playlist.getName(), String.valueOf(playlist.getId()));
        Log.d("Tracker", String.format("Play %s %s: %s", (stream ? "stream" : "local"), playlist.getType(), playlist.getName()));
    }

    public static void sendScreen(String screenName, Context context) {
        v t = getTracker();
        t.a(screenName);
        t.a(new s().a());
        // Clears the screen name after the hit so later hits are not tagged with it.
        t.a((String) null);
    }

    public static void sendEvent(String category, String action, String label) {
        p eb = new p();
        getTracker().a(eb.a(category).b(action).c(label).a());
    }

    public static void stopTracking(Activity context) {
        l.a((Context) context).c(context);
    }
}
