/*
 * Interface with no methods; implementing it adds no callbacks.
 */
package com.fentaria.kleek.services;

public interface TracklistStateListener {
}
