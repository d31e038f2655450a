/*
 * Keeps a password string in a private SharedPreferences file whose name comes from the passed
 * Context's class. password() reads the stored value and defaults to an empty string. edit()
 * returns an editor that exposes the same "password" key for writing.
 */
package com.talletia.android.ztelink.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class DataFile_ extends SharedPreferencesHelper {
    
    public DataFile_(Context context) {
        // The file name is the class's local name plus "_DataFile", so different Context classes
        // see different files. Example: package a.b with class a.b.ui.Main gives
        // "ui.Main_DataFile".
        super(context.getSharedPreferences(getLocalClassName(context) + "_DataFile", Context.MODE_PRIVATE));
    }
    
    public DataFileEditor_ edit() {
        return new DataFileEditor_(getSharedPreferences());
    }
    
    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();
        // The package prefix is stripped only when a dot follows it directly; with package a.b and
        // class a.bc.Main, the full class name is kept.
        if (!className.startsWith(packageName) || className.length() <= packageLen || className.charAt(packageLen) != '.') {
            return className;
        }
        return className.substring(packageLen + 1);
    }
    
    
    public StringPrefField password() {
        return stringField("password", "");
    }

    public static final class DataFileEditor_
        extends EditorHelper<DataFileEditor_> {
        
        DataFileEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }
        
        public StringPrefEditorField<DataFileEditor_> password() {
            return stringField("password");
        }
        
    }
    
}
