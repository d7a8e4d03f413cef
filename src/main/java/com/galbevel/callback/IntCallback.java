/*
 * Callback receiving one int result through onResult.
 */
package com.galbevel.callback;

public interface IntCallback {
    void onResult(int value);
}
