/*
 * Receives a loaded list or a failure message, keyed by the item class.
 */
package com.fentaria.kleek.services2;

import java.util.ArrayList;

public interface ContentListListener {
    void onListFailed(Class<?> cls, String message);
    void onListLoaded(Class<?> cls, ArrayList<?> data, boolean success);
}
