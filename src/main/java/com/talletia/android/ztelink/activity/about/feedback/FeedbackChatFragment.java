/*
 * Shows feedback as a chat: a list of the user's messages and the replies, plus an input box for
 * sending more. The grouped list passed in is held in _chatList and read directly by the inner
 * adapter, which lays the groups end to end as one row sequence and marks the first row of each
 * group. Sending builds a feedback entry, hands it to UserExperienceBiz, posts its text through
 * ZteHttpClient, then redraws the list and clears the box. The touch listener only recolours the
 * send button while it is pressed.
 */
package com.talletia.android.ztelink.activity.about.feedback;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.about.feedback.bean.FeedbackChatInfo;
import com.talletia.android.ztelink.activity.about.feedback.bean.ResultInfo;
import com.talletia.android.ztelink.business.UserExperienceBiz;
import com.talletia.android.ztelink.httptransfer.HttpHandler;
import com.talletia.android.ztelink.httptransfer.ZteHttpClient;
import com.talletia.android.ztelink.utils.AppInfoUtil;
import com.talletia.android.ztelink.utils.SystemUtils;

import java.util.ArrayList;

public class FeedbackChatFragment extends Fragment {
    public FeedbackChatFragment() {
    }

    /**
     * Keeps the caller's list reference as it is; the adapter later reads this same object, so
     * rows show whatever that list holds at redraw time.
     */
    public FeedbackChatFragment(ArrayList<ArrayList<FeedbackChatInfo>> feedbacks) {
        _chatList = feedbacks;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening the chat page clears the not-read flag whenever UserExperienceBiz reports a new
        // reply.
        if (UserExperienceBiz.getInstance().hasNewFeedbackReply()) {
            UserExperienceBiz.getInstance().clearNotReadFlag();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feedbck_chat, container, false);
        // 绑定ListView
        _chatListView = (ListView) view.findViewById(R.id.listView_feedback_chat);
        // The adapter takes the Activity as its context, which it uses to inflate rows and to read
        // the today and yesterday strings.
        _listAdapter = new FeedbackChatAdapter(_chatList, getActivity());
        _chatListView.setAdapter(_listAdapter);
        // 编辑框
        _contentEditText = (EditText) view.findViewById(R.id.editText_feedback_chat_content);
        // 发送按钮
        _sendBtn = (TextView) view.findViewById(R.id.btn_feedback_chat_send);
        // Click and touch listeners both sit on the send button; the touch listener returns false,
        // so the click still fires after the colour change.
        _sendBtn.setOnClickListener(new FeedbackChatSendClickListener());
        _sendBtn.setOnTouchListener(new FeedbackChatSendTouchListener());

        return view;
    }

    private class FeedbackChatSendTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            TextView tv = (TextView) view;
            // Pressing sets the dialog text colour and lifting restores gray; any other action
            // leaves the colour as it is.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tv.setTextColor(getActivity().getResources().getColor(R.color.dialog_text));
                break;
            case MotionEvent.ACTION_UP:
                tv.setTextColor(getActivity().getResources().getColor(R.color.gray));
                break;
            }
            return false;
        }
    }

    private class FeedbackChatSendClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only an empty string is rejected; text made only of spaces is still sent.
            if (_contentEditText.getText().toString().isEmpty()) {
                return;
            }
            // One Time reading supplies both the id and the stored time, so the two always come
            // from the same moment for an entry.
            Time time = new Time();
            time.setToNow();
            // 将用户反馈加入消息列表
            FeedbackChatInfo feedbackInfo = new FeedbackChatInfo();
            // The user's own message is stored as already read.
            feedbackInfo.setIsread(FeedbackChatInfo.ISREAD_READ);
            feedbackInfo.setFeedbackid((int) time.toMillis(false));
            feedbackInfo.setContent(_contentEditText.getText().toString());
            feedbackInfo.setType(FeedbackChatInfo.TYPE_FEEDBACK);
            feedbackInfo.setTime(String.valueOf(time.toMillis(false)));
            // add Chat info
            UserExperienceBiz.getInstance().addChatInfo(feedbackInfo);
            // send Chat info to Server
            sendChatInfo(feedbackInfo);
            // Redraws the rows from _chatList after the entry has been handed to
            // UserExperienceBiz; the send has only been started and is not waited on.
            _listAdapter.notifyDataSetChanged();
            // clean up editText content
            _contentEditText.setText("");
            // hide Keyboard
            SystemUtils.hideSoftKeyboard(getActivity());
        }

        private void sendChatInfo(FeedbackChatInfo feedbackInfo) {
            // Both callbacks only log, so a failed send is not shown to the user and nothing here
            // removes the entry from the list.
            HttpHandler<ResultInfo> handler = new HttpHandler<ResultInfo>() {
                @Override
                public void onSuccess(ResultInfo obj) {
                    Log.v("feedback_test", "sendChatInfo:onSuccess" + obj);
                }

                @Override
                public void onFailure(int errorCode) {
                    Log.v("feedback_test", "sendChatInfo:onFailure" + errorCode);
                }

            };
            // AppInfoUtil.getFeedbackInfo gets an empty email and only the typed content.
            ZteHttpClient.getInstance().sendFeedbackInfo(
                    AppInfoUtil.getFeedbackInfo(getActivity(), "", feedbackInfo.getContent()), handler);
        }

    }

    /**
     *feedback chat的layout布局，分左右两块，左边是回复，右边是手机端的反馈
     *
     */
    public class FeedbackChatAdapter extends BaseAdapter {

        /**
         * Groups of entries as handed in; the rows are these groups laid end to end.
         */
        private ArrayList<ArrayList<FeedbackChatInfo>> chatList;
        private Context context;

        public FeedbackChatAdapter(ArrayList<ArrayList<FeedbackChatInfo>> _chatList, Context _context) {
            chatList = _chatList;
            context = _context;
        }

        @Override
        public int getCount() {
            // The row count is the sum of the group sizes, e.g. groups of 2 and 3 give 5; an empty
            // group adds nothing.
            int count = 0;
            for (ArrayList<FeedbackChatInfo> child : chatList) {
                count += child.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Walks the groups in order while counting rows: with groups of 2 and 3, position 3 is
            // the second entry of the second group. A position past the end returns null.
            int pos = 0;
            for (ArrayList<FeedbackChatInfo> child : chatList) {
                for (FeedbackChatInfo chatinfo : child) {
                    if (pos == position) {
                        return chatinfo;
                    }
                    pos++;
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Must match the two values getItemViewType can return, 0 and 1.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // 每组消息的第一条返回1，其余返回0
            int pos = 0;
            // Same flattened walk as getItem: with groups of 2 and 3, positions 0 and 2 give 1 and
            // positions 1, 3 and 4 give 0; a position past the end also gives 0.
            for (ArrayList<FeedbackChatInfo> child : chatList) {
                int index = 0;
                for (FeedbackChatInfo chatinfo : child) {
                    if (position == pos && index == 0) {
                        return 1;
                    }
                    pos++;
                    index++;
                }
            }
            return 0;
        }

        private class ViewHolder {
            public TextView timeTextView;
            public LinearLayout leftLayout;
            public LinearLayout rightLayout;
            public TextView leftDetailTimeTextView;
            public TextView leftContentTextView;
            public TextView rightDetailTimeTextView;
            public TextView rightContentTextView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FeedbackChatInfo info = (FeedbackChatInfo) getItem(position);
            ViewHolder viewHolder = null;
            // Both view types use the same row layout; a recycled row keeps its ViewHolder in its
            // tag, so the lookups by id happen once per inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.feedback_chat_item, null);
                viewHolder = bindViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // showView sets every visibility and text on each call, because a recycled row still
            // carries the state of the entry it showed before.
            showView(viewHolder, info, position);
            return convertView;
        }

        private ViewHolder bindViewHolder(View convertView) {
            ViewHolder viewHolder;
            viewHolder = new ViewHolder();
            viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.textView_feedback_chat_time);
            viewHolder.leftLayout = (LinearLayout) convertView.findViewById(R.id.layout_feedback_left);
            viewHolder.leftContentTextView = (TextView) convertView
                    .findViewById(R.id.textView_feedback_chat_left_content);
            viewHolder.leftDetailTimeTextView = (TextView) convertView
                    .findViewById(R.id.textView_feedback_chat_detail_left_time);
            viewHolder.rightLayout = (LinearLayout) convertView.findViewById(R.id.layout_feedback_right);
            viewHolder.rightContentTextView = (TextView) convertView
                    .findViewById(R.id.textView_feedback_chat_right_content);
            viewHolder.rightDetailTimeTextView = (TextView) convertView
                    .findViewById(R.id.textView_feedback_chat_detail_right_time);
            return viewHolder;
        }

        private void showView(ViewHolder viewHolder, FeedbackChatInfo info, int position) {
            // 显示时间控件
            boolean isFeedback = info.getType().equals(FeedbackChatInfo.TYPE_FEEDBACK);
            // The date header shows only on a user feedback entry that starts a group; reply rows
            // and later rows of a group hide it.
            if (isFeedback && getItemViewType(position) == 1) {
                viewHolder.timeTextView.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.timeTextView.setVisibility(View.GONE);
            }
            // The date text is set even while hidden, so the row is fully reset for reuse.
            viewHolder.timeTextView.setText(getTimeFormatString(info.getTimeToLong()));
            // 显示layout
            viewHolder.rightLayout.setVisibility(isFeedback ? View.VISIBLE : View.GONE);
            viewHolder.leftLayout.setVisibility(isFeedback ? View.GONE : View.VISIBLE);
            // 显示内容收发时间
            TextView contentTextView = isFeedback ? viewHolder.rightContentTextView : viewHolder.leftContentTextView;
            TextView timeTextView = isFeedback ? viewHolder.rightDetailTimeTextView : viewHolder.leftDetailTimeTextView;
            contentTextView.setText(info.getContent());
            timeTextView.setText(getDetailTime(info.getTimeToLong()));
        }

        private String getTimeFormatString(long time) {
            Time today = new Time();
            today.setToNow();
            Time chatTime = new Time();
            chatTime.set(time);
            // Same year and day of year gives "today". The calendar day before gives "yesterday".
            // Anything else shows a four-digit year, month and day joined by dashes.
            if ((today.year == chatTime.year) && (today.yearDay == chatTime.yearDay)) {
                return context.getResources().getString(R.string.sms_time_today);
            }
            else if (Time.getJulianDay(today.toMillis(false), today.gmtoff)
                    - Time.getJulianDay(chatTime.toMillis(false), chatTime.gmtoff) == 1) {
                return context.getResources().getString(R.string.sms_time_yesterday);
            }
            else {
                return chatTime.format("%Y-%m-%d");
            }
        }

        private String getDetailTime(long time) {
            Time detailtime = new Time();
            detailtime.set(time);
            // Gives the 24-hour hour and minute with a leading space, e.g. 9:05 in the evening
            // gives " 21:05".
            return detailtime.format(" %H:%M");
        }
    }

    private BaseAdapter _listAdapter;
    /**
     * Starts empty, so the no-argument constructor still gives the adapter a list to read.
     */
    private ArrayList<ArrayList<FeedbackChatInfo>> _chatList = new ArrayList<ArrayList<FeedbackChatInfo>>();
    private ListView _chatListView;
    private EditText _contentEditText;
    private TextView _sendBtn;
}
