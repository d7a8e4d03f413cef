package com.fentaria.kleek.services;

/**
 * Ends playback as soon as the playing position passes endPosition; until then it checks again
 * every second.
 */
class CompletionChecker implements Runnable {

    final MediaPlayerService service;

    CompletionChecker(MediaPlayerService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if(service.player != null && service.player.isPlaying() && service.player.getCurrentPosition() > service.endPosition){
            // onCompletion calls stopPlayback, which removes this runnable, so no repost is
            // needed.
            service.onCompletion(service.player);
        } else {
            service.completionHandler.postDelayed(this, 1000);
        }
    }
}
