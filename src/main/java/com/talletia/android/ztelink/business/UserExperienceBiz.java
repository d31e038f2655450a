package com.talletia.android.ztelink.business;

import android.text.format.Time;
import android.util.Log;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.about.feedback.bean.FeedbackChatInfo;
import com.talletia.android.ztelink.activity.about.feedback.bean.FeedbackChatList;
import com.talletia.android.ztelink.activity.about.feedback.bean.ResultInfo;
import com.talletia.android.ztelink.component.SysApplication;
import com.talletia.android.ztelink.httptransfer.HttpHandler;
import com.talletia.android.ztelink.httptransfer.ZteHttpClient;
import com.talletia.android.ztelink.utils.AppInfoUtil;
import com.talletia.android.ztelink.utils.SQLOperatUtil;
import com.talletia.android.ztelink.utils.SQLOperatUtil.SqlActivityInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class UserExperienceBiz extends BaseBiz {

    public static final String FORMAT_DATE_LONG = "%Y-%m-%d";
    public static final String FORMAT_TIME_ONLY = " %H:%M";
    private static UserExperienceBiz _instance;
    private final int MAX_ACTIVITIES = 20;
    private List<FeedbackChatInfo> chatInfos = new ArrayList<FeedbackChatInfo>();
    private ArrayList<ArrayList<FeedbackChatInfo>> buildList = new ArrayList<ArrayList<FeedbackChatInfo>>();

    public static synchronized UserExperienceBiz getInstance() {
        if (_instance == null) {
            _instance = new UserExperienceBiz();
        }

        return _instance;
    }

    /**
     * Returns the recorded activities, without the home and splash screens,
     * sorted by descending usage count.
     */
    private List<SqlActivityInfo> getSortActivities() {
        List<SqlActivityInfo> activityCount = SQLOperatUtil.getInstance().getActivityCount();
        Iterator<SqlActivityInfo> iterator = activityCount.iterator();
        while (iterator.hasNext()) {
            SqlActivityInfo temp = iterator.next();
            if (temp.getActivityName().equals("HomeActivity_") || temp.getActivityName().equals("SplashActivity_")) {
                iterator.remove();
            }
        }

        return sortActivityMap(activityCount);
    }

    private ArrayList<SqlActivityInfo> sortActivityMap(List<SqlActivityInfo> map) {
        Comparator<SqlActivityInfo> comp = new Comparator<SqlActivityInfo>() {
            @Override
            public int compare(SqlActivityInfo arg0, SqlActivityInfo arg1) {
                return arg1.getActivityCount() - arg0.getActivityCount();
            }
        };

        ArrayList<SqlActivityInfo> sortList = new ArrayList<SqlActivityInfo>(map);
        Collections.sort(sortList, comp);

        return sortList;

    }

    public List<FeedbackChatInfo> getChatInfos() {
        return chatInfos;
    }

    public void refreshChatInfos() {
        if (ApplicationConfiguration.is_enableFeedbackChat()) {
            ZteHttpClient.getInstance().getFeedbackChatInfo("", "", AppInfoUtil.getAppId(), new GetChatInfoHandler());
        }
    }

    private class GetChatInfoHandler extends HttpHandler<FeedbackChatList> {

        @Override
        public void onSuccess(FeedbackChatList object) {
            Log.v("feedback_test", "GetChatInfoHandler:onSuccess" + object);
            if (null != object && 200 == object.getStatus().intValue() && "OK".equalsIgnoreCase(object.getMsg())) {
                chatInfos.clear();
                chatInfos.addAll(object.getData());
                reBuildList();
            }

        }

        @Override
        public void onFailure(int error) {
            Log.v("feedback_test", "GetChatInfoHandler:onFailure" + error);

        }
    }

    public void addChatInfo(FeedbackChatInfo info) {
        if (null != chatInfos) {
            chatInfos.add(info);
            reBuildList();
        }
    }

    public ArrayList<ArrayList<FeedbackChatInfo>> getBuildList() {
        return buildList;
    }

    public boolean isChatPageValid() {

        return ApplicationConfiguration.is_enableFeedbackChat() && UserExperienceBiz.getInstance().getChatInfos().size() > 0;

    }

    public boolean hasNewFeedbackReply() {
        if (!ApplicationConfiguration.is_enableFeedbackChat()) {
            return false;
        }

        boolean hasNew = false;
        for (FeedbackChatInfo info : chatInfos) {
            if (info.getIsread().equals(FeedbackChatInfo.ISREAD_UNREAD) && info.getType().equals(FeedbackChatInfo.TYPE_REPLY)) {
                hasNew = true;
            }

        }

        return hasNew;

    }

    public void clearNotReadFlag() {
        clearLocalReadFlag();
        ZteHttpClient.getInstance().clearFeedbackChatNotReadFlag("", "", AppInfoUtil.getAppId(), new HttpHandler<ResultInfo>() {
            @Override
            public void onSuccess(ResultInfo object) {
                Log.v("feedback_test", "clearNotReadFlag:onSuccess" + object);
            }

            @Override
            public void onFailure(int error) {
                Log.v("feedback_test", "clearNotReadFlag:onFailure" + error);
            }
        });
    }

    private void clearLocalReadFlag() {
        for (FeedbackChatInfo info : chatInfos) {
            info.setIsread(FeedbackChatInfo.ISREAD_READ);
        }

        reBuildList();
    }

    // Groups the chat infos by feedback id, then groups those by the date of the original feedback.
    private void reBuildList() {
        Map<String, Map<Integer, ArrayList<FeedbackChatInfo>>> dateList = new HashMap<String, Map<Integer, ArrayList<FeedbackChatInfo>>>();

        Map<Integer, ArrayList<FeedbackChatInfo>> feedbackidList = new HashMap<Integer, ArrayList<FeedbackChatInfo>>();
        for (FeedbackChatInfo info : chatInfos) {
            if (!feedbackidList.keySet().contains(info.getFeedbackid())) {
                ArrayList<FeedbackChatInfo> infos = new ArrayList<FeedbackChatInfo>();
                feedbackidList.put(info.getFeedbackid(), infos);
            }

            ArrayList<FeedbackChatInfo> infoList = feedbackidList.get(info.getFeedbackid());
            infoList.add(info);
        }

        for (Entry<Integer, ArrayList<FeedbackChatInfo>> entry : feedbackidList.entrySet()) {
            String dateStr = "";
            for (FeedbackChatInfo info : entry.getValue()) {
                if (info.getType().equals(FeedbackChatInfo.TYPE_FEEDBACK)) {
                    dateStr = getFormatDate(info.getTimeToLong());
                    break;
                }
            }

            if (!dateList.keySet().contains(dateStr)) {
                dateList.put(dateStr, new HashMap<Integer, ArrayList<FeedbackChatInfo>>());
            }
            dateList.get(dateStr).put(entry.getKey(), entry.getValue());
        }

        sortBuildList(dateList);

    }

    private void sortBuildList(Map<String, Map<Integer, ArrayList<FeedbackChatInfo>>> source) {
        Map<String, Map<Integer, ArrayList<FeedbackChatInfo>>> sortedDateList = new HashMap<String, Map<Integer, ArrayList<FeedbackChatInfo>>>();
        for (Entry<String, Map<Integer, ArrayList<FeedbackChatInfo>>> entry : source.entrySet()) {

            for (Entry<Integer, ArrayList<FeedbackChatInfo>> feedbackinfo : entry.getValue().entrySet()) {
                sortGroupByFeedbackInfo(feedbackinfo.getValue());
            }

            ArrayList<Entry<Integer, ArrayList<FeedbackChatInfo>>> sortedGroupLists = new ArrayList<Map.Entry<Integer, ArrayList<FeedbackChatInfo>>>(entry.getValue()
                    .entrySet());
            sortGroupByFeedbackId(sortedGroupLists);

            LinkedHashMap<Integer, ArrayList<FeedbackChatInfo>> soredFeedbackids = new LinkedHashMap<Integer, ArrayList<FeedbackChatInfo>>();
            for (Entry<Integer, ArrayList<FeedbackChatInfo>> groupinfo : sortedGroupLists) {
                soredFeedbackids.put(groupinfo.getKey(), groupinfo.getValue());
            }

            sortedDateList.put(entry.getKey(), soredFeedbackids);
        }

        sortGroupByDate(sortedDateList);

    }

    /**
     * Puts the original feedback first, followed by the replies in ascending time order.
     */
    private void sortGroupByFeedbackInfo(ArrayList<FeedbackChatInfo> value) {
        Collections.sort(value, new Comparator<FeedbackChatInfo>() {
            @Override
            public int compare(FeedbackChatInfo lhs, FeedbackChatInfo rhs) {
                if (lhs.getType().equals(FeedbackChatInfo.TYPE_FEEDBACK)) {
                    return -1;
                } else if (rhs.getType().equals(FeedbackChatInfo.TYPE_FEEDBACK)) {
                    return 1;
                } else {
                    return Long.compare(lhs.getTimeToLong(), rhs.getTimeToLong());
                }
            }

        });

    }

    /**
     * Sorts the feedback groups by the time of their first entry.
     */
    private void sortGroupByFeedbackId(ArrayList<Entry<Integer, ArrayList<FeedbackChatInfo>>> sortedGroupLists) {
        Collections.sort(sortedGroupLists, new Comparator<Entry<Integer, ArrayList<FeedbackChatInfo>>>() {

            @Override
            public int compare(Entry<Integer, ArrayList<FeedbackChatInfo>> lhs, Entry<Integer, ArrayList<FeedbackChatInfo>> rhs) {
                return Long.compare(lhs.getValue().get(0).getTimeToLong(), rhs.getValue().get(0).getTimeToLong());
            }

        });

    }

    /**
     * Sorts the date groups by the time of their first entry and flattens them into the build list.
     */
    private void sortGroupByDate(Map<String, Map<Integer, ArrayList<FeedbackChatInfo>>> sortedDateList) {
        Comparator<Entry<String, Map<Integer, ArrayList<FeedbackChatInfo>>>> comp = new Comparator<Entry<String, Map<Integer, ArrayList<FeedbackChatInfo>>>>() {
            @Override
            public int compare(Entry<String, Map<Integer, ArrayList<FeedbackChatInfo>>> arg0, Entry<String, Map<Integer, ArrayList<FeedbackChatInfo>>> arg1) {
                FeedbackChatInfo info0 = arg0.getValue().entrySet().iterator().next().getValue().get(0);
                FeedbackChatInfo info1 = arg1.getValue().entrySet().iterator().next().getValue().get(0);
                return Long.compare(info0.getTimeToLong(), info1.getTimeToLong());
            }
        };

        ArrayList<Entry<String, Map<Integer, ArrayList<FeedbackChatInfo>>>> sortList = new ArrayList<Entry<String, Map<Integer, ArrayList<FeedbackChatInfo>>>>(sortedDateList.entrySet());
        Collections.sort(sortList, comp);

        buildList.clear();
        for (Entry<String, Map<Integer, ArrayList<FeedbackChatInfo>>> dayInfos : sortList) {
            ArrayList<FeedbackChatInfo> dayList = new ArrayList<FeedbackChatInfo>();
            for (ArrayList<FeedbackChatInfo> groupInfo : dayInfos.getValue().values()) {
                dayList.addAll(groupInfo);
            }
            buildList.add(dayList);
        }

    }

    private String getFormatDate(long time) {
        Time timeNow = new Time();
        timeNow.setToNow();
        Time timeCmp = new Time();
        timeCmp.set(time);

        String messageTime = "";
        if (timeNow.year == timeCmp.year && timeNow.yearDay == timeCmp.yearDay) {
            messageTime = SysApplication.getInstance().getResources().getString(R.string.sms_time_today);
        } else if (Time.getJulianDay(timeNow.toMillis(false), timeNow.gmtoff)
                - Time.getJulianDay(timeCmp.toMillis(false), timeCmp.gmtoff) == 1) {
            messageTime = SysApplication.getInstance().getResources().getString(R.string.sms_time_yesterday);
        } else {
            messageTime = timeCmp.format(FORMAT_DATE_LONG);
        }

        return messageTime;

    }

}
