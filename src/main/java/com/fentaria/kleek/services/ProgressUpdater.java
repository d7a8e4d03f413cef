/*
 * Runnable that, each second, sends the player's position and duration to every live listener of a
 * MediaPlayerService while it plays, reading the service's fields directly.
 */
package com.fentaria.kleek.services;

import java.lang.ref.WeakReference;

class ProgressUpdater implements  Runnable {

    final MediaPlayerService service;

    ProgressUpdater(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if(service.player != null && service.player.isPlaying()){
            int playerPosition = service.player.getCurrentPosition();
            int playerDuration = service.player.getDuration();
            for(WeakReference<PlayerListener> ref : service.listeners){
                if(ref.get() != null){
                    ref.get().onPositionChanged(playerPosition, playerDuration);
                }
            }
        }
        // Reposts even when not playing, so the loop keeps running through pauses until
        // stopProgressUpdates removes it.
        service.progressHandler.postDelayed(this, 1000);
    }
}
