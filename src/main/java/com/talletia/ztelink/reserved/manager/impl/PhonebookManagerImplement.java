/*
 * Combines two sources: the phonebook fetched from the device through HttpApiPhonebook and
 * converted with toPhonebooks, and the marked numbers of each MarkNumberType, read and written
 * through MarkNumberHelper on a SQLiteHelper. That helper is built on first use from the
 * application context held by SdkManager and then shared by every mark-number call.
 */
package com.talletia.ztelink.reserved.manager.impl;

import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.phonebook.data.MarkNumberType;
import com.talletia.ztelink.reserved.ahal.base.HttpApiPhonebook;
import com.talletia.ztelink.reserved.ahal.bean.PhonebookList;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;
import com.talletia.ztelink.reserved.manager.SdkManager;
import com.talletia.ztelink.reserved.utils.MarkNumberHelper;
import com.talletia.ztelink.reserved.utils.SQLiteHelper;

/**
 * The phonebook comes from the device. The notify and block numbers are kept on the phone, in
 * MarkNumberHelper's database, and answer at once on the caller's thread.
 */
public class PhonebookManagerImplement {
    private static PhonebookManagerImplement instance;
    private SQLiteHelper helper;

    private PhonebookManagerImplement() {
    }

    public static synchronized PhonebookManagerImplement getInstance() {
        if (instance == null) {
            instance = new PhonebookManagerImplement();
        }
        return instance;
    }

    public void getPhonebooks(final CallbackInterface callback) {
        HttpApiPhonebook.getInstance().getPhonebookList(new RespHandler<PhonebookList>(callback) {
            @Override
            public void onSuccess(PhonebookList list) {
                callback.operateSuccess(list.toPhonebooks());
            }
        });
    }

    /**
     * The callback receives Result(true) once insertData returns; nothing from the insert is
     * checked before that.
     */
    public void addMarkNumber(MarkNumberType type, String number, CallbackInterface callback) {
        MarkNumberHelper.insertData(getHelper(), number, type);
        callback.operateSuccess(new Result(true));
    }

    public void removeMarkNumber(MarkNumberType type, String number, CallbackInterface callback) {
        MarkNumberHelper.removeData(getHelper(), number, type);
        callback.operateSuccess(new Result(true));
    }

    /**
     * Whatever loadNumberData returns for the type is handed to the callback as it is.
     */
    public void getMarkNumber(MarkNumberType type, CallbackInterface callback) {
        callback.operateSuccess(MarkNumberHelper.loadNumberData(getHelper(), type));
    }

    /**
     * Synchronized so concurrent first uses build a single helper; SdkManager must already hold
     * the application context when the first mark-number call comes.
     */
    private synchronized SQLiteHelper getHelper() {
        if (helper == null) {
            helper = new SQLiteHelper(SdkManager.getInstance().getApplicationContext());
        }
        return helper;
    }
}
