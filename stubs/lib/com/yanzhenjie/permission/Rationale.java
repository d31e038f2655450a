/*
 * Small replacement for the AndPermission 1.x library (com.yanzhenjie:permission), which no Maven
 * registry serves. Own code, written from this app's callers: only the members they use.
 */
package com.yanzhenjie.permission;

/** Handed to a RationaleListener: resume() goes on with the request, cancel() reports it denied. */
public interface Rationale {
    void cancel();

    void resume();
}
