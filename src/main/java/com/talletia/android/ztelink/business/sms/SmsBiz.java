/*
 * Keeps a process-wide cache of the device's SMS messages, grouped into sessions by the last eight
 * characters of the number or by draft group, and drives its loading from status polls.
 * checkSmsData moves the load state: a first load asks for storage capacity, then all messages
 * (rebuildMessageCache), then capacity again, which marks it Loaded. Later polls with a received
 * flag fetch only new messages, merge them against maxId and raise notifications. Send, save,
 * delete and mark-read calls go to SmsManager asynchronously, and their callbacks either reset the
 * cache or broadcast an action that doReceiver turns into a reload. Several getters return null,
 * -1 or empty results while a load is running.
 */
package com.talletia.android.ztelink.business.sms;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.BaseBiz;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.NotificationsData;
import com.talletia.android.ztelink.component.ChatMessage;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.MyNotifications;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.extra.PollingData;
import com.talletia.ztelink.bean.sms.SmsCapacityInfo;
import com.talletia.ztelink.bean.sms.SmsContent;
import com.talletia.ztelink.reserved.manager.SmsManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SmsBiz extends BaseBiz {
    /**
     * Lazily created by getInstance, whose synchronized modifier keeps one instance across
     * threads.
     */
    private static SmsBiz _instance;

    private static final String TAG = "SmsBiz";

    /**
     * Marks "no message": placeholder drafts carry it, isValidId accepts only ids above it, and
     * maxId restarts from it after a reset.
     */
    private static final long INVALID_SMS_ID = -1L;

    /**
     * Load state machine: notLoad until checkSmsData starts a first load, Loading while a request
     * is outstanding, Loaded after a capacity reply, and Failure after a failed load, which the
     * next checkSmsData resets to notLoad so it can retry.
     */
    public enum LoadingStatus {
        notLoad,
        Loading,
        Loaded,
        Failure
    }

    private LoadingStatus _smsLoadStatus;

    /**
     * Device storage figures from the last capacity reply; both are zero until a reply arrives and
     * after any reset.
     */
    private MyCapacity _capacity = new MyCapacity();


    /*
     * Constructor
     */
    private SmsBiz() {
    }

    /*
     * Get the single instance of SmsBiz
     */
    public static synchronized SmsBiz getInstance() {
        if (_instance == null) {
            _instance = new SmsBiz();
        }
        return _instance;
    }

    /**
     * Sessions keyed by the last eight characters of a number, or by a draft group id string; each
     * session maps message id to message, so it iterates from oldest to newest id.
     */
    private Map<String, TreeMap<Long, SmsContent>> _messageSessions = new TreeMap<String, TreeMap<Long, SmsContent>>();
    /**
     * Highest message id already merged; updateSmsData treats larger ids as new, and the
     * notification pass compares against a copy taken before the merge.
     */
    private long maxId;
    /**
     * Flat message cache; updateExistSms depends on it being ordered by ascending id when it scans
     * backwards.
     */
    private List<SmsContent> _messageList = new ArrayList<SmsContent>();
    /**
     * Guards the rebuild, the merge, the id listing and the notification loop; resetSmsData and
     * the plain getters don't take it.
     */
    private final Object _messageSessionsLock = new Object();


    @Override
    protected void initData() {
        super.initData();
        // Starts from notLoad, so the first checkSmsData call begins a load.
        resetSmsData();
    }

    public int getNumberUnreadSize(String number) {
        // Returns -1 when the number has no session, otherwise the count of unread received
        // messages in it; the load state is not checked here.
        number = getSessiongNumber(number);

        if (!_messageSessions.containsKey(number)) {
            return -1;
        }

        TreeMap<Long, SmsContent> session = _messageSessions.get(number);
        Collection<SmsContent> messageValue = session.values();
        int result = 0;
        for (SmsContent smsContent : messageValue) {
            if (smsContent.getTag() == SmsContent.SmsTag.SMS_RECEIVE_UNREAD) {
                result++;
            }
        }
        return result;
    }

    public int getSmsCurTotal() {
        // -1 means "unknown" while a load runs; otherwise this is the last reported stored count,
        // which is 0 before any capacity reply.
        if (_smsLoadStatus != LoadingStatus.Loading) {
            return _capacity.getNvCurTotal();
        }
        return -1;
    }

    public LoadingStatus getSmsLoadStatus() {
        return _smsLoadStatus;
    }

    public TreeMap<Long, SmsContent> getSessionByNumber(String number) {
        // Null while loading, and null when the number has no session.
        number = getSessiongNumber(number);
        return getMessageSessions() == null ? null : getMessageSessions().get(number);
    }

    public synchronized Map<String, TreeMap<Long, SmsContent>> getMessageSessions() {
        // Null during Loading, so callers don't read a map that is being cleared and refilled.
        if (_smsLoadStatus != LoadingStatus.Loading) {
            return _messageSessions;
        }
        return null;
    }


    public List<Long> getMessageSessionID(String number) {
        number = getSessiongNumber(number);
        // Only a fully loaded cache answers; ids come out in ascending order because the session
        // is a TreeMap.
        if (_smsLoadStatus != LoadingStatus.Loaded) {
            return new ArrayList<Long>();
        }

        synchronized (_messageSessionsLock) {
            TreeMap<Long, SmsContent> session = _messageSessions.get(number);
            if (session != null) {
                List<Long> l_id = new ArrayList<Long>();
                for (Long id : session.keySet()) {
                    l_id.add(id);
                }
                return l_id;
            }
            return new ArrayList<Long>();
        }
    }

    public SmsContent getNotGroupDraftByNumber(String number) {
        // Returns the lowest-id user-saved draft in the number's session; when there is none, the
        // caller gets a fresh placeholder whose id is INVALID_SMS_ID, never null.
        TreeMap<Long, SmsContent> session = getSessionByNumber(number);
        if (session != null && !session.isEmpty()) {
            Collection<SmsContent> messageValue = session.values();
            for (SmsContent smsContent : messageValue) {
                if (smsContent.getTag() == SmsContent.SmsTag.DRAFT_USER_SAVED) {
                    return smsContent;
                }
            }
        }
        SmsContent tempContent = new SmsContent();
        tempContent.setId(SmsBiz.INVALID_SMS_ID);
        return tempContent;
    }

    public SmsContent getGroupDraftByNumber(String number) {
        // Unlike the per-number lookup, this compares the full number against the flat list and
        // only accepts drafts with a non-empty group id; it returns the same kind of placeholder
        // when nothing matches.
        for (SmsContent content : _messageList) {
            if (content.getTag() == SmsContent.SmsTag.DRAFT_USER_SAVED) {
                if (content.getNumber().equals(number)) {
                    if (content.getDraftGroupId() != null && !content.getDraftGroupId().isEmpty()) {
                        return content;

                    }
                }
            }
        }
        SmsContent tempContent = new SmsContent();
        tempContent.setId(SmsBiz.INVALID_SMS_ID);
        return tempContent;
    }


    /*
     * Check whether device support sms
     */
    public boolean isSupportSms() {
        // Until loading completes, the device is assumed to support SMS; afterwards a zero storage
        // total means it does not, as set by _firstCapacityHandler.
        if (_smsLoadStatus != LoadingStatus.Loaded) return true;

        if (_capacity.getNvTotal() != 0) {
            return true;
        }

        return false;
    }

    /**
     * Check whether sms is Full by input parameter
     */
    public boolean isSmsFull(int maxResever) {
        // Never reports full before Loaded. Example: total 100, current 98 and reserve 3 give 101
        // > 100, so full.
        return _smsLoadStatus == LoadingStatus.Loaded
                && checkSmsFull(maxResever);
    }

    private boolean checkSmsFull(int maxResever) {
        // The comparison is strict, so filling the last slot exactly is allowed: 97 + 3 = 100 is
        // not full.
        return _capacity.getNvCurTotal() + maxResever > _capacity.getNvTotal();
    }

    private boolean checkSendCondition(List<ChatMessage> messages) {
        // Empty input is refused; the capacity check applies only when the first message is new,
        // sized by the number of messages.
        if (messages == null || messages.isEmpty()) {
            return false;
        }

        if (messages.get(0).isNewSms() && isSmsFull(messages.size())) {
            return false;
        }

        // Sending also needs SIM initialisation to be finished and a login, both read from the
        // latest status polled by HomeBiz.
        PollingData data = HomeBiz.getInstance().getCurrStatus();
        if (!data.getDeviceInfo().isSimInitComplete()) {
            return false;
        }

        if (!data.getDeviceInfo().isLogined()) {
            return false;
        }

        return true;
    }

    /**
     * Send a message
     */
    public boolean sendSms(final List<ChatMessage> messages, List<Long> draft_ids) {
        // Check the sending requirement
        if (!checkSendCondition(messages)) {
            return false;
        }

        // Only the first message's number and text are sent; the other list entries count only
        // toward the capacity check.
        final List<String> phoneNumbers = new ArrayList<String>();
        phoneNumbers.add(messages.get(0).getNumber());
        final String content = messages.get(0).getContent();
        // Send
        if (draft_ids.size() > 0) {
            // Drafts being replaced are deleted first, and the send goes ahead whether that
            // deletion succeeds or fails.
            deleteDraft(draft_ids, new ZTECallback<Result>() {

                @Override
                public void onSuccess(Result bean) {
                    sendSms(phoneNumbers, content);
                }

                @Override
                public void onFailure(int errorCode) {
                    sendSms(phoneNumbers, content);
                }
            });
        } else {
            sendSms(phoneNumbers, content);
        }
        // True means the request was issued, not that the message was delivered.
        return true;
    }

    /*
     * Delete the sms draft
     */
    private void deleteDraft(List<Long> draft_ids, ZTECallback<Result> callback) {
        SmsManager.getInstance().deleteSms(draft_ids, callback);
    }

    /*
     * Really to send a new sms
     */
    private void sendSms(List<String> phoneNumbers, String content) {
        // Either outcome broadcasts a full reload, which doReceiver turns into loadSmsData so the
        // cache matches what the device holds.
        ZTECallback<Result> sendCallBack = new ZTECallback<Result>() {
            @Override
            public void onSuccess(Result bean) {
                SystemUtils.sendIndent(getContext(), SmsBizConstants.ACT_SmsBiz_Reload_Sms);
            }

            @Override
            public void onFailure(int errorCode) {
                SystemUtils.sendIndent(getContext(), SmsBizConstants.ACT_SmsBiz_Reload_Sms);
            }
        };

        SmsManager.getInstance().sendSms(phoneNumbers, content, sendCallBack);
    }

    /*
     * Save a message
     */
    public boolean saveSms(List<SmsContent> datas, final List<Long> ids) {
        // Check save requirement
        if (checkSaveCondition(datas)) {
            // checkSaveCondition returns true when saving must be refused.
            return false;
        }

        final List<String> list = new ArrayList<String>();
        // As with sending, only the first entry's number and content are saved.
        list.add(datas.get(0).getNumber());

        final String content = datas.get(0).getContent();
        if (ids.size() > 0) {
            // Unlike sendSms, a failed draft deletion abandons the save; on success, the deleted
            // drafts leave the cache before the replacement is saved.
            deleteDraft(ids, new ZTECallback<Result>() {
                @Override
                public void onSuccess(Result bean) {
                    // Remove the draft
                    onDeleteDraftSuccess(ids);

                    // Re-save
                    saveSms(list, content);
                }

                @Override
                public void onFailure(int errorCode) {
                    super.onFailure(errorCode);
                }
            });
        } else {
            saveSms(list, content);
        }
        return true;
    }

    /*
     * Remove the sms cache
     */
    private void onDeleteDraftSuccess(List<Long> ids) {
        // Removes the messages from the cache only; the device deletion has already succeeded.
        for (Long id : ids) {
            deleteCache(id);
        }
    }

    /*
     * Remove the sms cache
     */
    private void deleteCache(Long id) {
        // Removes every list entry and every session entry with that id across all sessions, since
        // a draft may sit in a number session or a group session.
        Iterator<SmsContent> iteratorContent = _messageList.iterator();
        while (iteratorContent.hasNext()) {
            if (iteratorContent.next().getId() == id.longValue()) {
                iteratorContent.remove();
            }
        }

        for (Map.Entry<String, TreeMap<Long, SmsContent>> iteratorEntity : _messageSessions.entrySet()) {
            Iterator<Map.Entry<Long, SmsContent>> sessionIterator = iteratorEntity.getValue()
                    .entrySet().iterator();
            while (sessionIterator.hasNext()) {
                if (sessionIterator.next().getKey().longValue() == id.longValue()) {
                    sessionIterator.remove();
                }
            }
        }
    }

    /*
     * Really to save a message
     */
    private void saveSms(List<String> phoneNumbers, String content) {
        // Either outcome broadcasts Load_A_Sms, which doReceiver answers with an incremental fetch
        // that raises no notifications.
        ZTECallback<Result> saveCallBack = new ZTECallback<Result>() {
            @Override
            public void onSuccess(Result bean) {
                SystemUtils.sendIndent(getContext(), SmsBizConstants.ACT_SmsBiz_Load_A_Sms);
            }

            @Override
            public void onFailure(int errorCode) {
                SystemUtils.sendIndent(getContext(), SmsBizConstants.ACT_SmsBiz_Load_A_Sms);
            }
        };

        SmsManager.getInstance().saveSms(phoneNumbers, content, saveCallBack);
    }

    /*
     * Check the save requirement
     */
    private boolean checkSaveCondition(List<SmsContent> data) {
        // Returns true (refuse) for empty input, or when the first item has no device id yet and
        // adding all items would exceed storage; items with valid ids skip the storage check.
        if (data == null || data.isEmpty()) {
            return true;
        }

        return !isValidId(data.get(0)) && isSmsFull(data.size());
    }

    /*
     * Check the id is valid
     */
    private boolean isValidId(SmsContent sms) {
        // Any id above -1 is valid, so 0 counts.
        return sms.getId() > INVALID_SMS_ID;
    }

    /*
     * Delete the sms
     */
    public boolean deleteSms(List<Long> data) {
        // Either outcome resets the cache to notLoad, so the next checkSmsData performs a full
        // first load again.
        ZTECallback<Result> deleteCallback = new ZTECallback<Result>() {

            @Override
            public void onSuccess(Result bean) {
                resetSmsData();
            }

            @Override
            public void onFailure(int errorCode) {
                resetSmsData();
            }

        };
        SmsManager.getInstance().deleteSms(data, deleteCallback);
        return true;
    }

    /*
     * Set the message status is read
     */
    public boolean setSmsRead(List<Long> data) {
        // An empty list sends nothing; the cache is reset only when the device reports success.
        if (data.isEmpty()) {
            return false;
        }

        ZTECallback<Result> readCallBack = new ZTECallback<Result>() {
            @Override
            public void onSuccess(Result bean) {
                if (bean.isSuccess()) {
                    resetSmsData();
                }
            }
        };
        SmsManager.getInstance().setSmsRead(data, readCallBack);
        return true;
    }

    /*
     * Process the receiver
     */
    @Override
    protected boolean doReceiver(Context context, Intent intent) {
        // Both actions are broadcast by this class's own send and save callbacks and are
        // registered in getServiceIntentFilter; any other action goes to BaseBiz.
        String action = intent.getAction();

        switch (action) {
            case SmsBizConstants.ACT_SmsBiz_Load_A_Sms:
                updateSmsData(false);
                return true;
            case SmsBizConstants.ACT_SmsBiz_Reload_Sms:
                loadSmsData();
                return true;
            default:
                return super.doReceiver(context, intent);
        }
    }

    /*
     * Get the service intent filters
     */
    @Override
    protected IntentFilter getServiceIntentFilter() {
        IntentFilter filter = super.getServiceIntentFilter();
        // Without these two actions, doReceiver would never see the reload requests raised after
        // sending or saving.
        filter.addAction(SmsBizConstants.ACT_SmsBiz_Reload_Sms);
        filter.addAction(SmsBizConstants.ACT_SmsBiz_Load_A_Sms);
        return filter;
    }

    /*
     * Check the message data
     */
    public void checkSmsData() {
        // Drives the load state machine from the device status polled by HomeBiz.
        PollingData pollingStatusInfo = HomeBiz.getInstance().getCurrStatus();

        // A failed load is reset to notLoad so the following call retries the first load.
        if (_smsLoadStatus == LoadingStatus.Failure) {
            resetSmsData();
        } else if (!pollingStatusInfo.getDeviceInfo().isLogined() ||
                pollingStatusInfo.getDeviceInfo().isSimLocked()) {
            // When logged out or the SIM is locked, cached data is dropped; repeated polls leave
            // notLoad untouched.
            if (_smsLoadStatus != LoadingStatus.notLoad) {
                resetSmsData();
            }
        } else {
            // On a ready device, the first load starts once; after that, only new messages are
            // fetched when the poll reports a received flag, and notifications are raised for
            // them.
            if (_smsLoadStatus == LoadingStatus.notLoad) {
                onModemInitComplete();
            } else if (pollingStatusInfo.getSmsInfo().getReceivedFlag()) {
                updateSmsData(true);
            }
        }
    }

    /*
     * Start the first load once the device is ready
     */
    private void onModemInitComplete() {
        firstToLoadMessage();
    }

    private void firstToLoadMessage() {
        // The notLoad check keeps repeated calls from starting a second load; the chain continues
        // in _firstCapacityHandler.
        if (!isSupportSms()) {
            resetSmsData();
            _smsLoadStatus = LoadingStatus.Loaded;
        } else {
            if (_smsLoadStatus == LoadingStatus.notLoad) {
                _smsLoadStatus = LoadingStatus.Loading;
                loadSmsCapability();
            }
        }
    }

    private void sendSmsFullBroadcast() {
        // Example with total 100: current 100 gives 101 > 100, so full; current 95 gives 96, not
        // full, but 95 + 6 = 101 > 100, so "will be full"; at 94 or below nothing is sent.
        if (checkSmsFull(1)) {
            SystemUtils.sendIndent(SmsBizConstants.ACT_SmsBiz_Capability_Is_Full);
        } else if (checkSmsFull(6)) {
            SystemUtils.sendIndent(SmsBizConstants.ACT_SmsBiz_Capability_Will_Full);
        }
    }

    /*
     * Load the sms capability info
     */
    private void loadSmsCapability() {
        // This is the first step of the initial load; _firstCapacityHandler decides whether
        // messages are fetched at all.
        SmsManager.getInstance().getSmsCapacityInfo(_firstCapacityHandler);
    }

    private void loadSmsData() {
        // loadSmsHandler replaces the whole cache with the full message list.
        ZTECallback<List<SmsContent>> callBack = loadSmsHandler;
        SmsManager.getInstance().getAllSmsData(callBack);
    }

    private void updateSmsData(final boolean actNewSms) {
        // Marks Loading so the getters return null or -1 until _capacityHandler sets Loaded again.
        _smsLoadStatus = LoadingStatus.Loading;
        ZTECallback<List<SmsContent>> loadHandler = new ZTECallback<List<SmsContent>>() {

            @Override
            public void onSuccess(List<SmsContent> data) {
                // Captured before the merge moves maxId, so notifications cover exactly the ids
                // that were new to the cache.
                long temp_maxID = maxId;
                updateSmsData(data, actNewSms);
                if (actNewSms) {
                    raiseMessageNotification(data, temp_maxID);
                }

                // Storage counts are refreshed after every successful fetch, and that reply is
                // what returns the status to Loaded.
                SmsManager.getInstance().getSmsCapacityInfo(_capacityHandler);
            }

            @Override
            public void onFailure(int errorCode) {
                super.onFailure(errorCode);
                // The status is Loading here, so onLoadFailure marks Failure and checkSmsData
                // later retries from scratch.
                onLoadFailure();
            }
        };
        SmsManager.getInstance().getNewSmsData(loadHandler);
    }

    private void updateSmsData(List<SmsContent> data, boolean actNewSms) {
        synchronized (_messageSessionsLock) {

            // Ids above maxId are added as new, other valid ids replace their cached copy, and
            // entries with invalid ids are skipped.
            for (int i = data.size() - 1; i >= 0; i--) {
                SmsContent sms = data.get(i);
                if (isValidId(sms)) {
                    if (sms.getId() > maxId) {
                        addNewSms(sms);
                    } else {
                        updateExistSms(sms);
                    }
                }
            }

            if (data.size() > 0) {
                // maxId becomes the id of the list's last element, so this relies on the list
                // ending with its highest id.
                maxId = data.get(data.size() - 1).getId();
            }
        }
    }

    private void addNewSms(SmsContent sms) {
        // Incremental additions always go to the number session, even when the message carries a
        // draft group id.
        String number = getSessiongNumber(sms.getNumber());
        TreeMap<Long, SmsContent> session = _messageSessions.get(number);
        if (session == null) {
            session = new TreeMap<Long, SmsContent>();
            _messageSessions.put(number, session);
        }

        session.put(sms.getId(), sms);
        _messageList.add(sms);
    }

    private void updateExistSms(SmsContent sms) {
        // Scans from the newest entry: larger ids are skipped and the first smaller id ends the
        // search. Example: with cached ids 3, 5, 9, an incoming 4 skips 9 and 5 and stops at 3, so
        // nothing is replaced; an incoming 5 replaces the second entry and its session copy.
        for (int j = _messageList.size() - 1; j >= 0; j--) {
            SmsContent sourceSms = _messageList.get(j);
            if (sourceSms.getId() == sms.getId()) {
                _messageList.set(j, sms);
                TreeMap<Long, SmsContent> session = _messageSessions.get(getSessiongNumber(sms.getNumber()));
                if (session != null) {
                    session.put(sms.getId(), sms);
                }
                break;
            } else if (sourceSms.getId() > sms.getId()) {
                continue;
            } else {
                break;
            }
        }
    }

    private void rebuildMessageCache(List<SmsContent> smsContents) {

        synchronized (_messageSessionsLock) {
            // Clears both caches and maxId before refilling, all under the lock.
            _messageSessions.clear();
            _messageList.clear();
            maxId = SmsBiz.INVALID_SMS_ID;

            TreeMap<Long, List<SmsContent>> draftGroupMap = new TreeMap<Long, List<SmsContent>>();

            // Walks from the end and stops at the first message with an invalid id, so messages
            // before it are not put into sessions.
            for (int i = smsContents.size() - 1; i >= 0; i--) {
                SmsContent sms = smsContents.get(i);
                if (!isValidId(sms)) {
                    break;
                }
                addSmsToSession(sms, draftGroupMap);
            }
            // The flat list becomes the passed list itself, including any entries skipped above.
            _messageList = smsContents;
            // Draft groups become their own sessions after the number sessions are built.
            saveGroupDraftList(draftGroupMap);

            // maxId is the highest id anywhere in the list, whatever its position, unlike the
            // incremental merge.
            for (SmsContent sms : _messageList) {
                if (maxId < sms.getId()) {
                    maxId = sms.getId();
                }
            }
        }
    }


    private void addSmsToSession(SmsContent sms, TreeMap<Long, List<SmsContent>> draftGroupMap) {
        // A message with a draft group id is grouped by that parsed id instead of joining a number
        // session; a group id that isn't a number is logged, and the message joins no session.
        if (sms.getDraftGroupId() != null) {
            try {
                List<SmsContent> contents = draftGroupMap.get(Long.parseLong(sms.getDraftGroupId()));
                if (contents == null) {
                    contents = new LinkedList<>();
                    draftGroupMap.put(Long.parseLong(sms.getDraftGroupId()), contents);
                }
                contents.add(sms);
            } catch (Exception e) {
                Log.v("smsbiz", "" + e);
            }
        } else {
            String number = getSessiongNumber(sms.getNumber());
            TreeMap<Long, SmsContent> session = _messageSessions.get(number);
            if (session == null) {
                session = new TreeMap<Long, SmsContent>();
                _messageSessions.put(number, session);
            }
            session.put(sms.getId(), sms);
        }
    }

    public Set<String> getSortedMapValue() {
        // Returns session keys ordered by the id of each session's newest message, highest first;
        // for example, session A ending at id 12 and B at id 30 gives B then A. Empty sessions are
        // left out.
        Set<String> sortedMap_items = new LinkedHashSet<>();
        Map<String, SmsContent> tempMap = new LinkedHashMap<>();
        for (String telnumber : _messageSessions.keySet()) {
            if (_messageSessions.get(telnumber).lastEntry() != null
                    && _messageSessions.get(telnumber).lastEntry().getValue() != null) {
                tempMap.put(telnumber, _messageSessions.get(telnumber).lastEntry().getValue());
            }
        }

        if (!tempMap.isEmpty()) {
            List<Map.Entry<String, SmsContent>> entryList = new ArrayList<>(tempMap.entrySet());
            Collections.sort(entryList, new CacheCompactor());

            for (Map.Entry<String, SmsContent> entry : entryList) {
                sortedMap_items.add(entry.getKey());
            }
        }

        return sortedMap_items;
    }

    public void saveGroupDraftList(TreeMap<Long, List<SmsContent>> draftGroupMap) {
        // Each group becomes a session keyed by the group id in decimal, replacing any session
        // already under that key; its messages are ordered by id.
        if (draftGroupMap.size() == 0) {
            return;
        } else {
            for (Map.Entry<Long, List<SmsContent>> tempSMS : draftGroupMap.entrySet()) {
                saveSingalGroupDraftList(tempSMS.getKey() + "", tempSMS.getValue());
            }
        }
    }

    private void saveSingalGroupDraftList(String key, List<SmsContent> datas) {
        if (datas == null || datas.size() == 0) {
            return;
        }
        if ((null == key)) {
            return;
        }
        TreeMap<Long, SmsContent> temp = new TreeMap<Long, SmsContent>();

        for (SmsContent item : datas) {
            temp.put(item.getId(), item);
        }
        _messageSessions.put(key, temp);
    }


    private void resetSmsData() {
        // Returns to notLoad with zero capacity and empty caches; callers that need a different
        // state set it right after.
        _smsLoadStatus = LoadingStatus.notLoad;
        _capacity.resetData();

        _messageSessions.clear();
        _messageList.clear();

        maxId = SmsBiz.INVALID_SMS_ID;
    }

    // ===========handler list===================================

    /*
     * Handle First capacity request
     */
    ZTECallback<SmsCapacityInfo> _firstCapacityHandler = new ZTECallback<SmsCapacityInfo>() {

        @Override
        public void onSuccess(SmsCapacityInfo bean) {
            // A zero storage total means no SMS support: marking Loaded first makes onLoadFailure
            // keep Loaded and broadcast Sms_Not_Support, after which isSupportSms returns false.
            _capacity.resetData();
            _capacity.setNvTotal(bean.getDeviceSmsMax());
            _capacity.setNvCurTotal(bean.getDeviceSmsTotal());

            if (_capacity.getNvTotal() == 0) {
                _smsLoadStatus = LoadingStatus.Loaded;
                onLoadFailure();
            } else {
                // Otherwise, storage warnings go out before every message is fetched.
                sendSmsFullBroadcast();
                loadSmsData();
            }
        }

        @Override
        public void onFailure(int errorCode) {
            super.onFailure(errorCode);
            onLoadFailure();
        }

    };

    /*
     * Handle First all sms list request
     */
    ZTECallback<List<SmsContent>> loadSmsHandler = new ZTECallback<List<SmsContent>>() {

        @Override
        public void onSuccess(List<SmsContent> data) {
            // Capacity is fetched again after the rebuild, and only that reply marks the load
            // complete.
            rebuildMessageCache(data);
            SmsManager.getInstance().getSmsCapacityInfo(_capacityHandler);
        }

        @Override
        public void onFailure(int errorCode) {
            super.onFailure(errorCode);
            onLoadFailure();
        }
    };

    /*
     * Handle request of obtaining the message capability info
     */
    ZTECallback<SmsCapacityInfo> _capacityHandler = new ZTECallback<SmsCapacityInfo>() {

        @Override
        public void onSuccess(SmsCapacityInfo bean) {
            _capacity.resetData();
            _capacity.setNvTotal(bean.getDeviceSmsMax());
            _capacity.setNvCurTotal(bean.getDeviceSmsTotal());


            // Ends both the first load and each incremental update; listeners are told through
            // Capacity_Load_Once.
            _smsLoadStatus = LoadingStatus.Loaded;
            SystemUtils.sendIndent(getContext(), SmsBizConstants.ACT_SmsBiz_Capacity_Load_Once);
        }

        @Override
        public void onFailure(int errorCode) {
            super.onFailure(errorCode);
            onLoadFailure();
        }
    };


    private void onLoadSuccess() {
        _smsLoadStatus = LoadingStatus.Loaded;
        SystemUtils.sendIndent(SmsBizConstants.ACT_SmsBiz_Sms_Load_Finshed);
    }

    private void onLoadFailure() {
        // Before any completed load, the failure is recorded as Failure, which checkSmsData
        // retries; once Loaded, the cache is emptied but Loaded is kept and Sms_Not_Support is
        // broadcast. Load_Failure is broadcast in both cases.
        if (_smsLoadStatus != LoadingStatus.Loaded) {
            resetSmsData();
            _smsLoadStatus = LoadingStatus.Failure;
        } else {
            resetSmsData();
            _smsLoadStatus = LoadingStatus.Loaded;
            SystemUtils.sendIndent(SmsBizConstants.ACT_SmsBiz_Sms_Not_Support);
        }

        SystemUtils.sendIndent(SmsBizConstants.ACT_SmsBiz_Load_Failure);
    }

    /*
     * Raise a notification for every sms newer than the given id
     */
    protected void raiseMessageNotification(List<SmsContent> smsListSource, long maxId) {
        synchronized (_messageSessionsLock) {
            // Notifies each message whose id exceeds the id passed in (the parameter hides the
            // field), with the contact name looked up by number; a failure building one
            // notification is logged and the loop goes on.
            for (int i = 0; i < smsListSource.size(); i++) {
                SmsContent sms = smsListSource.get(i);
                if (sms.getId() > maxId) {
                    String smsString = sms.getContent().trim();
                    // Generate notifications for message list record
                    String contactsName = PhonebookBiz.getInstance()
                            .findContactsByNumber(sms.getNumber());
                    try {
                        NotificationsData notificationData = new NotificationsData(
                                sms.getNumber(), contactsName, smsString.trim(),
                                getContext().getString(R.string.there_new_message),
                                sms.getId(), sms.getDate());
                        MyNotifications.getInstance()
                                .handleNotifications(
                                        1,
                                        getContext(), notificationData);
                    } catch (Exception e) {
                        Log.e(TAG, "SmzBiz new NotificationsData(NOTIFICATION_MESSAGE) Exception!!");
                        e.printStackTrace();
                    }

                    // The 200 ms pause runs between notifications while the lock is held, so other
                    // cache users wait for the whole batch.
                    try {
                        // just make a interval
                        Thread.sleep(200);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
    }

    private String getSessiongNumber(String source) {
        // Keeps only the last eight characters, so "0123456789" becomes "23456789" and matches the
        // same number written with a different prefix; shorter strings are returned unchanged, and
        // source must not be null.
        return source.length() > 8 ?
                source.substring(source.length() - 8) : source;
    }


    /**
     * nv_total is the device's message capacity and nv_curTotal the number stored; resetData sets
     * both to zero.
     */
    private class MyCapacity {
        private int nv_total;
        private int nv_curTotal;

        public MyCapacity() {
            resetData();
        }

        public void setNvTotal(int total) {
            this.nv_total = total;
        }

        public void setNvCurTotal(int curTotal) {
            this.nv_curTotal = curTotal;
        }

        public int getNvTotal() {
            return nv_total;
        }

        public int getNvCurTotal() {
            return nv_curTotal;
        }

        public void addCount(int count) {
            this.nv_curTotal += count;
        }

        public void resetData() {
            this.nv_total = 0;
            this.nv_curTotal = 0;
        }
    }


    class CacheCompactor implements Comparator<Map.Entry<String, SmsContent>> {
        @Override
        public int compare(Map.Entry<String, SmsContent> o1, Map.Entry<String, SmsContent> o2) {
            SmsContent o1value = o1.getValue();
            SmsContent o2value = o2.getValue();
            // Orders entries by descending message id: a larger id in o1 sorts it first.
            long temp = o1value.getId() - o2value.getId();

            if (temp > 0) {
                return -1;
            } else if (temp < 0) {
                return 1;

            }
            return 0;
        }
    }
}
