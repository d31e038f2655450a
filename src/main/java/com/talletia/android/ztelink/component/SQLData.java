/*
 * Holds one record, an int id, a long value and a string, all set in the constructor and read back
 * through getters.
 */
package com.talletia.android.ztelink.component;

public class SQLData {

    int _id;
    long data;
    String data2;

    // constructor
    public SQLData(int id, long data, String data2) {
        this._id = id;
        this.data = data;
        this.data2 = data2;
    }

    public int getId() {
        return this._id;
    }

    public long getData() {
        return this.data;
    }

    public String getData2() {
        return this.data2;
    }

}
