/*
 * Gives beans a public shallow copy through Object.clone.
 */
package com.talletia.ztelink.bean;

import android.util.Log;

/**
 * Bean Base class for other bean classes.
 */
public class BeanBase implements Cloneable {

    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            Log.e("ztelink.bean.BeanBase", "clone() error : " + e.toString());
        }

        // Reached only if cloning fails after logging, so callers must handle null.
        return null;
    }
}
