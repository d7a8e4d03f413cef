/*
 * Receives error and status messages, each tagged with an int code.
 */
package com.galbevel.callback;

public interface MessageReporter{
    public void reportError(int what, String e);
    public void report(int what, Object msg);
    public void report(int What, String msg);
}
