/*
 * Binds a list of MessageSession objects to the rows of the message session list. getView inflates
 * a row only when no recycled view is given, and caches the row's child views in a ViewHolder
 * stored as the view's tag. On every call it then rebinds each visual property: TimeRelativeLayout
 * edge drawing, the pressed or normal background, text, counts, time, bold state, the delete check
 * box and the send-failure icon. The adapter reads the constructor's list directly, so the count
 * and items reflect that list as it stands at each call.
 */
package com.talletia.android.ztelink.component;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.message.MessageSessionActivity;

import java.util.List;

/**
 * 短信/消息会话适配器.
 * <p>
 * 会话列表中的Item组件. 具有可修改的Item和可改变显示效果的组件.
 * Item包括会话联系人，短信内容，是否加删除和短信草稿等信息.
 */
public class SessionViewAdapter extends BaseAdapter {
    /**
     * This is the caller's list itself, not a copy, and getView positions index straight into it.
     */
    private List<MessageSession> sessionList;
    private MessageSessionActivity activity;

    private static final String TAG = "SessionViewAdapter";

    /**
     * Caches the child views of one inflated row so a recycled row does not need findViewById
     * again.
     */
    class ViewHolder {
        public RightArrow arrow;
        public TextView tvContent;
        public TextView tvSendTime;
        public TextView tvSendMonth;
        public TextView tvSessionName;
        public TextView tvSessionNumsUnread;
        public TextView tvSessionNumsAll;
        public ImageView ibSendState;
        public CheckBox ibDelMsg;
        public RelativeLayout rlLayout;
        public TimeRelativeLayout timeRelativeLayout;
        public TimeRelativeLayout innertimeRelativeLayout;

        // Session text view should bold when have unread messages
        public void changeToBold(final boolean isBold) {
            // Fake bold is set on each text view's paint, so it must be switched off explicitly
            // when a recycled row is bound to a session with no unread messages.
            this.setBold(this.tvSendTime, isBold);
            this.setBold(this.tvSendMonth, isBold);
            this.setBold(this.tvContent, isBold);
            this.setBold(this.tvSessionName, isBold);
            this.setBold(this.tvSessionNumsUnread, isBold);
            this.setBold(this.tvSessionNumsAll, isBold);
        }

        private void setBold(final TextView textV, final boolean isBold) {
            textV.getPaint().setFakeBoldText(isBold);
        }
    }

    private LayoutInflater mInflater;

    public SessionViewAdapter(final List<MessageSession> messageObjects,
            final MessageSessionActivity activity) {
        this.sessionList = messageObjects;
        this.mInflater = LayoutInflater.from(activity);
        this.activity = activity;
    }

    /**
     * call by framework return the message session numbers.
     */
    @Override
    public int getCount() {
        return this.sessionList.size();
    }

    /**
     * call by framework return an object in the specified position
     */
    @Override
    public Object getItem(final int position) {
        return this.sessionList.get(position);
    }

    /**
     * call by framework return position
     */
    @Override
    public long getItemId(final int position) {
        // The id is just the position, so an item's id changes when items move in the list.
        return position;
    }

    /**
     * @param position
     *            index of the item in the adapter
     * @param view
     *            current item's view
     * @param parent
     *            parent of all items. The container which include a item's view.
     */
    @Override
    public View getView(final int position, View view, final ViewGroup parent) {
        ViewHolder holder = null;
        // A null view means there is nothing to recycle; otherwise the holder tagged on the
        // recycled view is reused.
        if (view == null) {
            // initial parameters of the message session item in message
            // session
            // activity.
            view = this.mInflater.inflate(R.layout.session_item, null);
            holder = initviewHolder(view, this.sessionList.get(position));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Runs before the binding below so the row's framing is set for its new position.
        this.myDraw(holder, position);

        final MessageSession session = this.sessionList.get(position);
        // set item display style when this item was selected
        if (session.isChecked()) {
            // Both branches set the backgrounds because a recycled row may still carry the other
            // state.
            holder.timeRelativeLayout.setBackground(this.activity.getResources().getDrawable(
                    R.drawable.item_pressed));
            holder.innertimeRelativeLayout.setBackgroundColor(this.activity.getResources()
                    .getColor(R.color.message_background_pressed));
        } else {
            holder.timeRelativeLayout.setBackground(this.activity.getResources().getDrawable(
                    R.drawable.item_normal));
            holder.innertimeRelativeLayout.setBackgroundColor(this.activity.getResources().getColor(
                    R.color.white));
        }
        // show content
        this.showSessionContent(session, holder);
        // show or hide the delete check box
        this.showSessionDel(position, session, holder);
        // show session failed message
        this.showSessionFailMessage(session, holder);

        return view;
    }

    private void showSessionFailMessage(final MessageSession session, final ViewHolder holder) {
        // check send message result
        if (session.hasSendFail()) {
            holder.ibSendState.setVisibility(View.VISIBLE);
        } else {
            holder.ibSendState.setVisibility(View.GONE);
        }
    }

    private void showSessionContent(final MessageSession session, final ViewHolder holder) {
        final StringBuilder builder = new StringBuilder();
        // set SMS draft string
        if (session.isDraft()) {
            // The draft tip is prepended to the content, so a draft shows as one combined text.
            builder.append(this.activity.getString(R.string.sms_draft_tips));
        }
        builder.append(session.getContent());
        holder.tvContent.setText(builder.toString());

        holder.tvSessionName.setTextColor(Color.BLACK);
        holder.tvSessionName.setText(session.getContacts());

        // For 3 unread out of 12 messages, the two views show "3" and "/12".
        holder.tvSessionNumsUnread.setText("" + session.getUnreadNums());
        holder.tvSessionNumsAll.setText("/" + session.getTotalNums());

        final String[] formatTime = session.getFormatTime();
        // getFormatTime supplies a two-element array: index 1 becomes the time text, and index 0,
        // when not empty, is shown as a month label.
        holder.tvSendTime.setText(formatTime[1]);
        // check whether we need show month
        if (formatTime[0].equals("")) {
            holder.tvSendMonth.setVisibility(View.GONE);
        } else {
            holder.tvSendMonth.setVisibility(View.VISIBLE);
            holder.tvSendMonth.setText(formatTime[0]);
        }

        // highlight the unread number and bold the item when there are unread
        // messages, use the common color otherwise.
        if (0 != session.getUnreadNums()) {
            // Any unread count other than zero highlights the count and bolds the row; zero
            // restores the common colour and normal weight.
            holder.tvSessionNumsUnread.setTextColor(this.activity.getResources().getColor(
                    R.color.dialog_text));
            holder.changeToBold(true);
        } else {
            holder.tvSessionNumsUnread.setTextColor(this.activity.getResources().getColor(
                    R.color.message_common_color));
            holder.changeToBold(false);
        }
    }

    /**
     * Mode 1 shows the delete check box and keeps the text block to its left. Any other mode hides
     * the box and sets the LEFT_OF anchor to 0, which clears that rule.
     */
    private void showSessionDel(final int position, final MessageSession session,
            final ViewHolder holder) {
        // check whether check box need to be set as visiable
        if (session.getMode() == 1) {
            holder.ibDelMsg.setVisibility(View.VISIBLE);
            ((RelativeLayout.LayoutParams) holder.rlLayout.getLayoutParams()).addRule(
                    RelativeLayout.LEFT_OF, R.id.session_deletesession);
            // The listener is cleared first so that setChecked during binding cannot trigger a
            // listener left on this recycled box by an earlier binding.
            holder.ibDelMsg.setOnCheckedChangeListener(null);
            holder.ibDelMsg.setChecked(session.isChecked());
        } else {
            holder.ibDelMsg.setVisibility(View.GONE);
            ((RelativeLayout.LayoutParams) holder.rlLayout.getLayoutParams()).addRule(
                    RelativeLayout.LEFT_OF, 0);
        }
    }

    // init the parameters of the item in this session list
    private ViewHolder initviewHolder(final View inflate, final MessageSession session) {
        // Looks up every child view once per inflated row.
        final ViewHolder holder = new ViewHolder();
        holder.ibDelMsg = (CheckBox) inflate.findViewById(R.id.session_deletesession);
        holder.tvContent = (TextView) inflate.findViewById(R.id.session_content);
        holder.tvSendTime = (TextView) inflate.findViewById(R.id.session_time);
        holder.tvSendMonth = (TextView) inflate.findViewById(R.id.session_month);
        holder.tvSessionName = (TextView) inflate.findViewById(R.id.session_name);
        holder.tvSessionNumsUnread = (TextView) inflate.findViewById(R.id.session_chartotal_unread);
        holder.tvSessionNumsAll = (TextView) inflate.findViewById(R.id.session_chartotal_all);
        holder.ibSendState = (ImageView) inflate.findViewById(R.id.session_sendmessagestate);
        holder.rlLayout = (RelativeLayout) inflate.findViewById(R.id.session_relayout);
        holder.timeRelativeLayout = (TimeRelativeLayout) inflate
                .findViewById(R.id.sms_session_item);
        holder.innertimeRelativeLayout = (TimeRelativeLayout) inflate
                .findViewById(R.id.session_imaglinearlayout);
        holder.arrow = (RightArrow) inflate.findViewById(R.id.session_arrow);
        return holder;
    }

    /**
     * Basic item type for this class.
     * 
     * @return always return one
     */
    @Override
    public int getItemViewType(final int position) {
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        // With a single row layout, any recycled view can be rebound to any position.
        return 1;
    }

    public void myDraw(final ViewHolder holder, final int position) {
        // initDraw comes first on every bind, before the position-based calls, and startInvalidate
        // comes last. With 5 sessions, position 0 gets setDrawUp(false), position 4 gets
        // setDrawdown(false), positions 1 to 3 get neither, and a single session gets both.
        holder.timeRelativeLayout.initDraw();
        holder.innertimeRelativeLayout.initDraw();
        if (position == 0) {
            holder.timeRelativeLayout.setDrawUp(false);
            holder.innertimeRelativeLayout.setDrawUp(false);
        }
        if (position == this.getCount() - 1) {
            holder.timeRelativeLayout.setDrawdown(false);
            holder.innertimeRelativeLayout.setDrawdown(false);
        }
        holder.timeRelativeLayout.startInvalidate();
        holder.innertimeRelativeLayout.startInvalidate();

    }

}
