/*
 * Timer that stops only once: stop cancels and purges it on the first call and returns false on
 * every later call.
 */
package com.talletia.android.ztelink.utils;

import java.util.Timer;

public class TimerUtils extends Timer {
    Boolean isStop = false;

    public synchronized boolean stop() {
        if (isStop) {
            return false;
        }
        isStop = true;
        this.cancel();
        this.purge();
        return true;
    }
}
