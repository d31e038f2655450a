/*
 * Sends, saves, deletes and marks the device's text messages through HttpApiSms, joining number or
 * id lists with ';' first, and fetches message lists that all run through getSmsList. Only the
 * full and new lists update lastId, the highest id seen, which getNewSmsData then uses as its
 * starting id; the device and SIM lists leave it alone. calculateSmsLength works locally on the
 * counts StringUtils.measureSms returns.
 */
package com.talletia.ztelink.reserved.manager.impl;

import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.sms.SmsContent;
import com.talletia.ztelink.bean.sms.SmsLengthInfo;
import com.talletia.ztelink.reserved.ahal.base.HttpApiSms;
import com.talletia.ztelink.reserved.ahal.bean.SmsCapacity;
import com.talletia.ztelink.reserved.ahal.bean.SmsItem;
import com.talletia.ztelink.reserved.ahal.bean.SmsList;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;
import com.talletia.ztelink.reserved.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Messages of the device. Lists come in ascending id order. "New" messages are those above the
 * highest id a full or new list has handed out so far.
 */
public class SmsManagerImplement {
    private static SmsManagerImplement instance;
    /**
     * This is 0 before any tracked list, so a first getNewSmsData asks from 0 just like
     * getAllSmsData.
     */
    private long lastId = 0;

    private SmsManagerImplement() {
    }

    public static synchronized SmsManagerImplement getInstance() {
        if (instance == null) {
            instance = new SmsManagerImplement();
        }
        return instance;
    }

    public void sendSms(List<String> numbers, String content, CallbackInterface callback) {
        HttpApiSms.getInstance().sendSms(StringUtils.ListToString(numbers, ';'), content, RespHandler.resultHandler(callback));
    }

    public void saveSms(List<String> numbers, String content, CallbackInterface callback) {
        HttpApiSms.getInstance().saveSms(StringUtils.ListToString(numbers, ';'), content, RespHandler.resultHandler(callback));
    }

    public void deleteSms(List<Long> ids, CallbackInterface callback) {
        HttpApiSms.getInstance().deleteSms(StringUtils.ListToString(ids, ';'), RespHandler.resultHandler(callback));
    }

    public void setSmsRead(List<Long> ids, CallbackInterface callback) {
        HttpApiSms.getInstance().setSmsRead(StringUtils.ListToString(ids, ';'), RespHandler.resultHandler(callback));
    }

    public void getAllSmsData(CallbackInterface callback) {
        getSmsList("", 0, true, callback);
    }

    public void getNewSmsData(CallbackInterface callback) {
        // Reads lastId at the time of the call; a tracked list still in flight may raise it
        // afterwards.
        getSmsList("", lastId, true, callback);
    }

    public void getDeviceSmsData(CallbackInterface callback) {
        getSmsList("device", 0, false, callback);
    }

    public void getSimSmsData(CallbackInterface callback) {
        getSmsList("sim", 0, false, callback);
    }

    public void getSmsCapacityInfo(final CallbackInterface callback) {
        HttpApiSms.getInstance().getSmsCapacity(new RespHandler<SmsCapacity>(callback) {
            @Override
            public void onSuccess(SmsCapacity capacity) {
                callback.operateSuccess(capacity.toSmsCapacityInfo());
            }
        });
    }

    /**
     * GSM 7-bit text takes 160 septets in one part or 153 per part of a long message (characters
     * of the extension table take two); any other text is UCS-2 with 70 or 67 characters.
     */
    public SmsLengthInfo calculateSmsLength(String content) {
        // m[0] is used as the text's length, m[1] as the limit of a one-part message and m[2] as
        // the limit of each part of a longer one.
        int[] m = StringUtils.measureSms(content);
        // (m[0] + m[2] - 1) / m[2] rounds up in integer arithmetic: a length of 200 with 153 per
        // part gives 352 / 153 = 2 parts.
        int count = m[0] <= m[1] ? 1 : (m[0] + m[2] - 1) / m[2];
        // The second value is the room left: 160 - 100 = 60 for a one-part length of 100, or 2 *
        // 153 - 200 = 106 for the two-part length of 200.
        return new SmsLengthInfo(count, m[0] <= m[1] ? m[1] - m[0] : count * m[2] - m[0]);
    }

    /**
     * A full list (fromId 0) sets the highest id handed out anew, a new list raises it.
     */
    private void getSmsList(String store, final long fromId, final boolean trackId, final CallbackInterface callback) {
        HttpApiSms.getInstance().getSmsList(store, fromId, new RespHandler<SmsList>(callback) {
            @Override
            public void onSuccess(SmsList list) {
                List<SmsContent> messages = new ArrayList<SmsContent>();
                for (SmsItem item : list.getSms_list()) {
                    messages.add(item.toSmsContent());
                }
                if (trackId) {
                    // Starting from fromId keeps lastId when a new list comes back empty, while an
                    // empty full list sets it to 0.
                    long max = fromId;
                    for (SmsContent message : messages) {
                        max = Math.max(max, message.getId());
                    }
                    lastId = max;
                }
                callback.operateSuccess(messages);
            }
        });
    }
}
