/*
 * Binder returned by MediaPlayerService.onBind, holding that service for same-package code.
 */
package com.fentaria.kleek.services;

import android.os.Binder;

public class ServiceBinder extends Binder {
    final MediaPlayerService service;

    public ServiceBinder(MediaPlayerService service) {
        this.service = service;
    }
    
}
