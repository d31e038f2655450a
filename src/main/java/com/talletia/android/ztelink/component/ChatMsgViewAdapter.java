/*
 * Feeds a chat ListView by turning each ChatMessage of a list shared with MessageChatActivity into
 * a row. Types 2, 3 and 5 inflate the right-hand bubble layout, and all other types the left one.
 * getView reuses a cached ViewHolder, then fills the row in a fixed order: send-state buttons,
 * delete checkbox, text and time, time divider. Row listeners keep the row's position. A checkbox
 * toggle reports back through showDelChoose. A long press offers delete (confirmed, then
 * deleteData) or copy to the clipboard.
 */
package com.talletia.android.ztelink.component;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.message.MessageChatActivity;

import java.util.List;

public class ChatMsgViewAdapter extends BaseAdapter
{
    
    private LayoutInflater mInflater;
    
    /**
     * The list is held by reference, not copied, so the activity's changes to it show up on the
     * next bind; listeners look up entries by position in it.
     */
    private List<ChatMessage> messagelist;
    
    private MessageChatActivity theActivity;
    
    private static final String TAG = "ChatMsgViewAdapter";
    
    public ChatMsgViewAdapter(List<ChatMessage> messagelist,
        MessageChatActivity theActivity)
    {
        this.messagelist = messagelist;
        this.mInflater = LayoutInflater.from(theActivity);
        this.theActivity = theActivity;
    }
    
    @Override
    public int getCount()
    {
        return this.messagelist.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return this.messagelist.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Uses the message's own id rather than its position, so an id stays with its message when
        // the list shifts.
        return this.messagelist.get(position).getId();
    }
    
    @Override
    public int getItemViewType(int position)
    {
        // The message type is returned as the view type, so ListView only hands getView a recycled
        // row inflated for the same type.
        return this.messagelist.get(position).getType();
    }
    
    /**
     * ListView needs every getItemViewType value to fall in 0..5, so message types must stay
     * within that range.
     */
    @Override
    public int getViewTypeCount()
    {
        // 六种类型
        return 6;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        ChatMessage chatMessage = messagelist.get(position);
        if (convertView == null)
        {
            // The layout is chosen only when a new row is inflated; a recycled row already matches
            // because recycling is grouped by view type.
            if (chatMessage.getType() == 2
                || chatMessage.getType() == 5
                || chatMessage.getType() == 3)
            {
                // 发送短信
                convertView = mInflater.inflate(
                    R.layout.chatting_item_msg_text_right, null);
            }
            else
            {
                // 接收短信
                convertView = mInflater.inflate(
                    R.layout.chatting_item_msg_text_left, null);
            }
            // The holder caches the child views once per inflated row, so later binds skip
            // findViewById.
            holder = createViewHolder(convertView, chatMessage);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        // Order matters: showDelCheckBox runs after showChatBubble so that, while the checkbox is
        // shown, it can hide the state and resend buttons that showChatBubble may have just made
        // visible.
        showChatBubble(position, chatMessage, holder);
        showDelCheckBox(position, chatMessage, holder);
        showChatContent(position, chatMessage, holder);
        showChatTimeDivider(chatMessage, holder);
        return convertView;
    }
    
    /**
     * 显示时间分隔条
     */
    private void showChatTimeDivider(ChatMessage chatMessage, ViewHolder holder)
    {
        // Only messages flagged as dividers show the time bar; every other row hides it with GONE,
        // which also clears a bar left over on a recycled row.
        if (chatMessage.isDivider())
        {
            holder.rlTimeDivider.setVisibility(View.VISIBLE);
            holder.tvDividerTimer.setText(chatMessage.getFormatDate(this.theActivity));
        }
        else
        {
            holder.rlTimeDivider.setVisibility(View.GONE);
        }
    }
    
    /**
     * 创建缓存
     * @param convertView
     * @return ViewHolder
     */
    private ViewHolder createViewHolder(View convertView,
        ChatMessage chatMessage)
    {
        ViewHolder holder = new ViewHolder();
        holder.tvContent = (TextView)convertView.findViewById(R.id.chat_showmessage);
        Point outSize = theActivity.getScreenSize();
        // Caps a bubble at 70% of the screen width, for example 1080 px wide gives a 756 px
        // maximum.
        holder.tvContent.setMaxWidth((int)(outSize.x * 0.7));
        holder.tvSendTime = (TextView)convertView.findViewById(R.id.chat_time);
        holder.ibDelMsg = (CheckBox)convertView.findViewById(R.id.chat_deletemessage);
        holder.ibSendState = (ImageButton)convertView.findViewById(R.id.chat_sendmessagestate);
        holder.ibResend = (ImageButton)convertView.findViewById(R.id.chat_sendresent);
        holder.rlTimeDivider = (RelativeLayout)convertView.findViewById(R.id.chat_relativelayout_dividertime);
        holder.tvDividerTimer = (TextView)convertView.findViewById(R.id.chat_dividertime);
        return holder;
    }
    
    /**
     * 显示聊天内容
     */
    private void showChatContent(int position, ChatMessage chatMessage,
        ViewHolder holder)
    {
        holder.tvSendTime.setText(chatMessage.getFormatTime());
        holder.tvContent.setText(chatMessage.getContent());
        // A new listener is set on every bind, so a recycled row reports its current position
        // rather than the one it was first built for.
        holder.tvContent.setOnLongClickListener(new LongClickListener(position));
    }
    
    /**
     * 显示删除短信复选框
     */
    private void showDelCheckBox(int position, ChatMessage chatMessage,
        ViewHolder holder)
    {
        if (chatMessage.displayCheck())
        {
            /**
             * 解决发送短信状态ImageButton与短信Item对齐排版问题
             */
            if (chatMessage.isSendMsg())
            {
                // The layout rules are changed on the shared params object in both branches,
                // because a recycled sent row may still carry the other branch's rules.
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)holder.tvContent.getLayoutParams();
                rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
                rp.addRule(RelativeLayout.LEFT_OF, R.id.chat_deletemessage);
            }
            holder.ibDelMsg.setVisibility(View.VISIBLE);
            // The listener is cleared before setChecked so restoring this message's state on a
            // recycled row cannot fire the previous row's listener and call showDelChoose.
            holder.ibDelMsg.setOnCheckedChangeListener(null);
            holder.ibDelMsg.setChecked(chatMessage.isChecked());
            // Attached only after the state is restored, so only real user toggles reach the
            // activity.
            holder.ibDelMsg.setOnCheckedChangeListener(new CheckChangeListener(position));
            /** 当复选框显示时隐藏发送状态按钮 */
            holder.ibSendState.setVisibility(View.GONE);
            holder.ibResend.setVisibility(View.GONE);
        }
        else
        {
            /**
             * 无删除复选框时，内容右对齐父布局
             */
            if (chatMessage.isSendMsg())
            {
                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)holder.tvContent.getLayoutParams();
                // Restores right alignment and drops the left-of-checkbox rule that the checkbox
                // branch may have added.
                rp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
                rp.addRule(RelativeLayout.LEFT_OF, 0);
            }
            // INVISIBLE, not GONE, so the checkbox keeps its layout space while hidden.
            holder.ibDelMsg.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * 显示气泡
     * @param position
     * @param chatMessage
     * @param holder void
     */
    private void showChatBubble(int position, ChatMessage chatMessage,
        ViewHolder holder)
    {
        // Type 5 shows the state indicator and type 3 the resend button; every other type hides
        // both, which resets recycled rows.
        switch (chatMessage.getType())
        {
            case 5:
                holder.ibSendState.setVisibility(View.VISIBLE);
                holder.ibResend.setVisibility(View.GONE);
                break;
            case 3:
                holder.ibSendState.setVisibility(View.GONE);
                holder.ibResend.setVisibility(View.VISIBLE);
                // The message is stored in the resend button's tag so whatever handles its click
                // can read it from the view.
                holder.ibResend.setTag(chatMessage);
                break;
            default:
                holder.ibSendState.setVisibility(View.GONE);
                holder.ibResend.setVisibility(View.GONE);
                break;
                
        }
        
    }
    /**
     * @ClassName: CheckChangeListener 
     * @Description: 删除短信复选框监听
     */
    class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
    {
        private int delIndex;
        
        public CheckChangeListener(int delIndex)
        {
            this.delIndex = delIndex;
        }
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            // Passes the position captured at bind time together with the new checked state.
            theActivity.showDelChoose(this.delIndex, isChecked);
        }
        
    }
    
    /**
     * @ClassName: LongClickListener 
     * @Description: 短信长按监听
     */
    class LongClickListener implements View.OnLongClickListener
    {
        private int delIndex;
        
        public LongClickListener(int delIndex)
        {
            this.delIndex = delIndex;
        }
        
        @Override
        public boolean onLongClick(View v)
        {
            // ListView中Item的TextView长按监听
            String[] listValues;
            // The order of these entries decides the which value that AlertOnClick.onClick gets: 0
            // is delete, 1 is copy.
            listValues = new String[]{
               theActivity.getString(R.string.sms_message_delete),
               theActivity.getString(R.string.copy)};
            new AlertDialog.Builder(theActivity).setItems(listValues,
                                                         new AlertOnClick(this.delIndex))
                .show();
            // Returning true consumes the long press, so no further click handling runs for it.
            return true;
        }
        
    }
    
    class AlertOnClick implements DialogInterface.OnClickListener
    {
        private int index;
        
        public AlertOnClick(int index)
        {
            this.index = index;
        }
        
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
                case 0:
                    showDeleteDialog();
                    break;
                case 1:
                    ClipboardManager cmb = (ClipboardManager)theActivity.getSystemService(MessageChatActivity.CLIPBOARD_SERVICE);
                    // The position is checked again against the current list size, because the
                    // list can shrink between binding the row and choosing copy.
                    if (this.index >= 0 && this.index < messagelist.size())
                    {
                        // Copies the trimmed text, without leading or trailing whitespace.
                        cmb.setText(messagelist.get(this.index).getContent().trim());
                    }
                    break;
                default:
                    break;
            }
        }
        
        private void showDeleteDialog()
        {
            // Deletion only happens when the confirm dialog's button is pressed; its listener then
            // passes the stored index to the activity.
            ZteAlertDialog.showConfirmDialog(theActivity,
                                             R.string.delete,
                                             new DialogInterface.OnClickListener() {
                                                 @Override
                                                 public void onClick(DialogInterface dialog,
                                                     int which)
                                                 {
                                                     theActivity.deleteData(AlertOnClick.this.index);
                                                 }
                                                 
                                             });
            
        }
        
    }
    
    /**
     * 缓存类
     * @ClassName: ViewHolder 
     * @Description: listview中每项组件数据结构
     */
    private static class ViewHolder
    {
        public ImageButton ibSendState;
        
        public ImageButton ibResend;
        
        public TextView tvContent;
        
        public TextView tvSendTime;
        
        public CheckBox ibDelMsg;
        
        public RelativeLayout rlTimeDivider;
        
        public TextView tvDividerTimer;
        
    }
    
}
