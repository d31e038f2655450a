/*
 * Gives subclasses a public shallow clone through Object.clone, which logs and returns null if
 * cloning fails.
 */
package com.talletia.android.ztelink.business;

import android.util.Log;

public abstract class BusinessHelp implements Cloneable {
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            Log.e("BusinessHelp", e.toString());
        }
        return null;
    }
}
