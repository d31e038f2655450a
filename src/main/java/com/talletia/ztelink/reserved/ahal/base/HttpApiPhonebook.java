/*
 * Gives read-only access to the phonebook over HTTP through a single list query.
 */
package com.talletia.ztelink.reserved.ahal.base;

import com.loopj.android.http.RequestHandle;
import com.talletia.ztelink.reserved.ahal.bean.PhonebookList;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

public class HttpApiPhonebook extends AbstractHttpApiBase {
    private static HttpApiPhonebook _instance;

    /**
     * The same lazy, synchronized singleton as the other API modules.
     */
    public static synchronized HttpApiPhonebook getInstance() {
        if (_instance == null) {
            _instance = new HttpApiPhonebook();
        }
        return _instance;
    }

    protected HttpApiPhonebook() {
    }

    /**
     * Only the PhonebookList handler is passed; no paging or filter fields are sent.
     */
    public RequestHandle getPhonebookList(RespHandler<PhonebookList> respHandler) {
        return doHttpQuery(respHandler);
    }
}
