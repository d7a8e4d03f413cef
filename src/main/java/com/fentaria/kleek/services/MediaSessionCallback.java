/*
 * Maps media session transport controls and hardware media keys onto a
 * MediaPlayerTracklistService. Play resumes a paused track through startPlayback but calls play
 * when stopped; pause and skip go straight to the service.
 */
package com.fentaria.kleek.services;

import android.content.Intent;
import android.media.session.MediaSession;
import android.view.KeyEvent;

class MediaSessionCallback extends MediaSession.Callback {

    final MediaPlayerTracklistService service;

    MediaSessionCallback(MediaPlayerTracklistService service) {
        this.service = service;
    }

    @Override
    public void onPlay() {
        // Any other state does nothing.
        switch (service.getState()) {
            case Paused:
                service.startPlayback();
                break;
            case Stopped:
                service.play();
                break;
        }
    }

    @Override
    public void onPause() {
        service.pausePlayback();
    }

    @Override
    public void onSkipToNext() {
        service.skipToNext();
    }

    @Override
    public boolean onMediaButtonEvent(Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // A press sends a key-down and a key-up; only the key-down acts.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                service.skipToNext();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                onPlay();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                service.pausePlayback();
                return true;
        }
        // Keys not listed return false, marking the event as not handled here.
        return false;
    }
}
