/*
 * Phonebook facade whose methods forward their arguments unchanged through handleData to the
 * same-named methods of PhonebookManagerImplement in the impl subpackage.
 */
package com.talletia.ztelink.reserved.manager;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.phonebook.data.MarkNumberType;

/**
 * 电话本相关接口manager
 *
 */
public class PhonebookManager extends BaseManager {

    private static PhonebookManager _instance;

    protected PhonebookManager() {
    }

    public synchronized static PhonebookManager getInstance() {
        if (_instance == null) {
            _instance = new PhonebookManager();
        }
        return _instance;
    }

    public void getPhonebooks(CallbackInterface callback) {
        super.handleData(callback);
    }

    /**
     * addMarkNumber and removeMarkNumber take the same argument types, so only the method name
     * taken from the call stack selects which implement method runs.
     */
    public void addMarkNumber(MarkNumberType type, String number, CallbackInterface callback) {
        super.handleData(type, number, callback);
    }

    public void removeMarkNumber(MarkNumberType type, String number, CallbackInterface callback) {
        super.handleData(type, number, callback);
    }

    public void getMarkNumber(MarkNumberType type, CallbackInterface callback) {
        super.handleData(type, callback);
    }
}
