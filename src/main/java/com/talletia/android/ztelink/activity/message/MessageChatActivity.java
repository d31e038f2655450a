/*
 * Shows one SMS conversation (or the last message of each of several recipients), lets the user
 * send, resend, delete and draft messages, and saves or removes drafts on leaving. Data comes from
 * the SmsBiz and PhonebookBiz singletons; sends, deletes and saves are handed to SmsBiz, and the
 * screen then calls busy() and waits for one of the broadcasts in getServiceIntentFilter.
 * doReceiver then either reloads through loadDefaultValue or, when onBackFlag was set by
 * saveDraft, finishes. chatList is shared with the adapter, so every change to it is followed by
 * notifyDataSetChanged. A separate selection mode, with the action bar hidden, drives multi-delete
 * through currentCount and each message's checked flag.
 */
package com.talletia.android.ztelink.activity.message;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.sms.PhonebookBiz;
import com.talletia.android.ztelink.business.sms.SmsBiz;
import com.talletia.android.ztelink.component.ChatMessage;
import com.talletia.android.ztelink.component.ChatMsgViewAdapter;
import com.talletia.android.ztelink.component.MessageEditTextWatch;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.utils.LanguageUtil;
import com.talletia.android.ztelink.utils.MyNotifications;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.sms.SmsContent;
import com.talletia.ztelink.bean.sms.SmsContent.SmsTag;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.TreeMap;

// 消息-》短信-》聊天记录 页面
public class MessageChatActivity extends AbstractActivity implements
        View.OnLayoutChangeListener {

    public static final String SMS_CONTENT = "SMS_MESSAGE_CONTENT"; // intent意图传递内容

    private static final String TAG = "MessageChatActivity";

    private EditText messageEt; // 聊天编辑框
    private BaseAdapter adapter; // 聊天信息适配器
    private ListView listView; // 聊天listview
    /**
     * Replaced in initData by the "SMS_PHONE_NUM" intent extra, and in the group-draft send by the
     * numbers found in that session; most logic branches on whether it holds one or more numbers.
     */
    private List<String> numberList = new ArrayList<String>(); // 号码列表
    /**
     * Kept equal to the number of checked messages by changeAllCheckState (all or zero) and
     * showDelChoose (plus or minus one); it drives the delete button, the title text and the
     * select-all label.
     */
    private int currentCount = 0; // 当前总的选中个数

    /**
     * The adapter holds this same list, so it must be mutated in place and never reassigned.
     */
    private List<ChatMessage> chatList = new LinkedList<ChatMessage>(); // 聊天记录
    /**
     * Filled with draft messages by loadSigleChatData; the id of its last entry is queued for
     * deletion when a message is sent or a new draft is saved.
     */
    private List<ChatMessage> chatDraftList = new LinkedList<ChatMessage>(); // 聊天草稿记录

    /**
     * Set by setContactsTitle when the "SMS_GROUPDRAFT_NUM" extra is present; it switches
     * sendMyMessage() to build recipients from the stored session.
     */
    private Boolean isGroupDraft = false; //是否为组联系人草稿
    private boolean isShow = true; // 是否为正常显示状态（非删除选择状态）
    /**
     * Set by saveDraft before an asynchronous save or delete; onResume and doReceiver then finish
     * instead of reloading.
     */
    private boolean onBackFlag = false; // 按下后退键标志

    private Handler handler = null; // 屏幕大小变化后，通过消息设置listview的位置

    /**
     * Cleared after sending in onResume so the text is sent only once.
     */
    private String content = ""; // 传入的待发送内容

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_chat);
        initData();
        addListener();
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right,
                               int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Fires only when both heights are known and the list's bottom edge moved up by more than
        // 100 px, for example from 1800 to 1200 (a 600 px drop); what 1 then scrolls the list to
        // the last message.
        if (bottom != 0 && oldBottom != 0 && oldBottom - bottom > 100) {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order of checks: no SMS support returns home; data not yet loaded sets busy and waits
        // for a broadcast; a pending back action finishes; otherwise the screen is reloaded unless
        // selection mode is active.
        MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_CANCEL_MESSAGE, null, null);
        if (!(SmsBiz.getInstance().isSupportSms())) {
            UIUtils.showErrorMessage(
                    getResources().getString(R.string.sms_not_support), this);
            SystemUtils.returnHome(this, true);
            return;
        } else {
            if (!loadSuccess()) {
                busy();
                return;
            }
        }
        if (onBackFlag) {
            finish();
            return;
        } else {
            messageEt.setEnabled(true);
        }
        if (isShow) {
            loadDefaultValue();
        }
        if (content != null && !content.isEmpty()) {
            sendMyMessage(content);
            content = "";
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.smschat_menu, menu);
        MenuItem item = menu.findItem(R.id.sms_actionbar_delete);
        // invalidateOptionsMenu in loadDefaultValue reruns this, so the delete item appears or
        // disappears as the history fills or empties.
        if (chatList.size() == 0) {
            item.setVisible(false);
        } else {
            item.setVisible(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home: {
                // Up navigation goes through the same draft logic as the back key rather than
                // closing at once.
                saveDraft();
                return true;
            }

            case R.id.sms_actionbar_delete: {
                if (isBusy()) {
                    return true;
                }
                // Entering selection mode: the action bar is hidden, the title becomes the
                // selection count and every message's checked state is set to false.
                ActionBar bar = getActionBar();
                bar.hide();
                isShow = false;
                showChooseView();
                changeChatData(true);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void loadDefaultValue() {
        super.loadDefaultValue();

        // 隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // get Intent 数据， 加载信息
        String message = getIntent().getStringExtra(SMS_CONTENT);

        // delete button 设置不可用，必须选中内容后才能可用
        ImageButton button = (ImageButton) findViewById(R.id.message_deletebtn);
        // setVisibleIfFull runs after loadChatData because it reads the edit text and
        // chatDraftList that loading fills in.
        button.setEnabled(false);

        setContactsTitle();
        loadChatData(message);
        setVisibleIfFull();

        // 如果聊天记录为空，则无删除按钮
        invalidateOptionsMenu();
    }

    protected void addListener() {

        // 设置屏幕大小变化的监听器
        listView.addOnLayoutChangeListener(this);

        // TouchListener
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    // 关闭键盘
                    closeKeyboard();
                }
                // Returning false lets the list still scroll and handle item taps after the
                // keyboard is closed.
                return false;
            }
        });

        // 全选/全不选事件
        Button button = (Button) findViewById(R.id.message_deleteall);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Button button = (Button) findViewById(R.id.message_deleteall);
                // The button label is the toggle state; totalChooseChange keeps it at "select all"
                // until every message is checked.
                if (getString(R.string.select_all).equals(button.getText().toString())) {
                    // 全选
                    changeAllCheckState(true);
                } else {
                    // 全不选
                    changeAllCheckState(false);
                }
            }
        });

        // show 文本变化，字符数改变监听事件
        TextView showText = (TextView)findViewById(R.id.message_showcounts);
        messageEt.addTextChangedListener(new MessageEditTextWatch(showText, messageEt));
    }

    /**
     * 内容发送
     */
    private void sendMyMessage(String str) {
        // 构造Message
        Time time = new Time();
        time.setToNow();
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        List<Long> smsToDeleteId = new ArrayList<Long>();
        // 填充
        for (String num : numberList) {
            // One outgoing message per recipient, all sharing the same timestamp and the type
            // value 5 that resend also uses.
            ChatMessage message = new ChatMessage(-1, num, time, str, 5, 0);
            messages.add(message);
        }

        // 短信id设置
        if (chatDraftList.size() != 0) {
            // Only the most recent draft id is passed, so sendSms can remove the draft the
            // outgoing text replaces.
            smsToDeleteId.add(chatDraftList.get(chatDraftList.size() - 1)
                    .getId());
        }

        // 时间分割条设置
        // 1. chatlist为空，则直接加入分割条
        // 2. 若否，则判断上一个时间与当前时间是否为同一天，若是，则不加分割条
        // 3. 若否，则加分割条
        if (chatList.size() == 0) {
            // Only the first new message decides the day divider, since all new messages share one
            // timestamp.
            messages.get(0).setDivider(true);
        } else {
            if (isSameDay(chatList.get(chatList.size() - 1).getTime(), time)) {
                messages.get(0).setDivider(false);
            } else {
                messages.get(0).setDivider(true);
            }
        }

        // 发送短信
        if (SmsBiz.getInstance().sendSms(messages, smsToDeleteId)) {
            // 友好刷新(直接完成刷新）
            chatList.addAll(messages);
            adapter.notifyDataSetChanged();
            listView.setSelection(chatList.size() - 1);

            // The list is updated before SmsBiz confirms; busy() then holds the screen until a
            // completion broadcast triggers a reload.
            busy();
        } else {
            UIUtils.showErrorMessage(getResources().getString(R.string.sms_capacity_is_full), this);
        }
    }

    private void sendMyMessage() {
        // 构造Message
        Time time = new Time();
        time.setToNow();
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        List<Long> smsToDeleteId = new ArrayList<Long>();

        // 填充
        if (isGroupDraft) {
            // For a group draft the recipients come from the stored session of the first number:
            // each entry with a non-empty number becomes a recipient, and its key is queued for
            // deletion so the draft entries are replaced by the sent ones.
            TreeMap<Long, SmsContent> sessionContents = SmsBiz.getInstance().getSessionByNumber(numberList.get(0));
            List<String> drafNumbers = new LinkedList<String>();

            if (sessionContents != null) {
                for (Long key : sessionContents.keySet()) {
                    if (sessionContents.get(key).getNumber().length() > 0) {
                        ChatMessage message = new ChatMessage(-1, sessionContents.get(key).getNumber(), time, messageEt.getText().toString(), 5, 0);
                        messages.add(message);
                        drafNumbers.add(sessionContents.get(key).getNumber());
                        if (!smsToDeleteId.contains(key)) {
                            smsToDeleteId.add(key);
                        }
                    }
                }
            }
            // No usable numbers in the session means nothing is sent and the typed text stays in
            // the box.
            if (messages.isEmpty()) {
                return;
            }
            // From here on the screen treats the draft's numbers as the recipients.
            numberList = drafNumbers;
        } else {
            for (String num : numberList) {
                ChatMessage message = new ChatMessage(-1, num, time, messageEt.getText().toString(), 5, 0);
                messages.add(message);
            }
            // 短信id设置
            if (chatDraftList.size() != 0) {
                smsToDeleteId.add(chatDraftList.get(chatDraftList.size() - 1).getId());
            }
        }

        // 时间分割条设置
        // 1. chatlist为空，则直接加入分割条
        // 2. 若否，则判断上一个时间与当前时间是否为同一天，若是，则不加分割条
        // 3. 若否，则加分割条
        if (chatList.size() == 0) {
            messages.get(0).setDivider(true);
        } else {
            if (isSameDay(chatList.get(chatList.size() - 1).getTime(), time)) {
                messages.get(0).setDivider(false);
            } else {
                messages.get(0).setDivider(true);
            }
        }

        // 发送短信
        if (SmsBiz.getInstance().sendSms(messages, smsToDeleteId)) {
            // 友好刷新
            chatList.addAll(messages);
            adapter.notifyDataSetChanged();
            listView.setSelection(chatList.size() - 1);
            // The box is cleared and disabled until the completion broadcast re-enables it in
            // doReceiver.
            messageEt.setText("");
            messageEt.setEnabled(false);
            busy();
        } else {
            UIUtils.showErrorMessage(getResources().getString(R.string.sms_capacity_is_full), this);
        }
    }

    public void sendClickHandler(View view) {

        // 点击发送时，如果是在选择删除的情况下，则强制调用“取消删除”方法
        Button button = (Button) findViewById(R.id.message_cancelbtn);
        // Clicking cancel first leaves selection mode before sending.
        button.performClick();
        // 发送短信（判断一下短信收件人是否超过1个）
        // 超过1个，则不发送
        if (numberList.size() > 1) {
            // Sending from this screen is only allowed for a single recipient; with more, the text
            // is left in the box.
            return;
        }
        // 发送内容是否为空
        // 如果为空，不做处理
        if (messageEt.getText().toString().isEmpty()) {
            return;
        }

        sendMyMessage();
    }

    public void resendClickHandler(View v) {
        // The row view's tag carries its ChatMessage; indexOf is -1 if a reload has already
        // replaced the list contents.
        ChatMessage message = (ChatMessage) v.getTag();
        int position = chatList.indexOf(message);

        // 有可能此次操作时间经过长，会被其他操作移除
        if (position != -1) {
            busy();
            List<Long> waitRemove = new ArrayList<Long>();
            List<ChatMessage> waitResend = new ArrayList<ChatMessage>();
            waitRemove.add(message.getId());
            // The old record's id is queued for deletion and the message is reset to id -1, type 5
            // and the current time, then moved to the end of the list so it shows as the newest
            // entry.
            message.setId(-1);
            message.setType(5);
            message.setTime();
            waitResend.add(message);
            chatList.remove(position);
            chatList.addAll(waitResend);
            adapter.notifyDataSetChanged();
            listView.setSelection(chatList.size() - 1);
            SmsBiz.getInstance().sendSms(waitResend, waitRemove);
        }

    }

    public void onCancelDel(View view) {
        ActionBar bar = getActionBar();
        bar.show();

        isShow = true;

        // 全不选
        changeAllCheckState(false);
        changeChatData(false);
        setContactsTitle();
    }

    public void onSureDelete(View view) {
        if (currentCount > 0) {

            // The confirmation text puts the count after the label for Russian and before it
            // otherwise, for example "label: 3" versus "3 label".
            ZteAlertDialog.showConfirmDialog(this, R.string.delete,
                    (LanguageUtil.isGiveLanguage("ru") ? getString(R.string.sms_delmessage) + ": " +
                            currentCount : "" + currentCount + " " + getString(R.string.sms_delmessage)),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            deleteList();
                        }
                    });

        }
    }

    private void deleteList() {
        List<Long> toDelete = new LinkedList<Long>();
        // 提交选中项，判断是否有选中项
        // --有：删除
        // --没有：不做处理
        for (ChatMessage message : chatList) {
            if (message.isChecked()) {
                toDelete.add(message.getId());
            }
        }

        // 删除完后，隐藏删除按钮,通过cancel按钮
        Button button = (Button) findViewById(R.id.message_cancelbtn);
        button.performClick();

        // 执行删除操作
        busy();
        SmsBiz.getInstance().deleteSms(toDelete);
    }

    protected void changeAllCheckState(boolean checked) {
        // 改变所有item的选中状态
        ImageButton deletebtn = (ImageButton) findViewById(R.id.message_deletebtn);
        for (ChatMessage message : chatList) {
            message.setChecked(checked);
        }

        adapter.notifyDataSetChanged();

        // 更新选中个数
        currentCount = checked ? chatList.size() : 0;

        // 设置删除按钮 是否有效
        if (currentCount > 0) {
            deletebtn.setEnabled(true);
        } else {
            deletebtn.setEnabled(false);
        }

        // item change后，更新选择标题
        showChooseView();
    }

    private void changeChatData(boolean checked) {
        Boolean state = null;
        // Entering selection sets every checked state to false; leaving it sets null, so the two
        // modes leave different values on each message.
        if (checked) {
            state = false;
        }
        for (ChatMessage message : chatList) {
            message.setChecked(state);
        }

        adapter.notifyDataSetChanged();
    }

    // 加载信息记录
    private void loadChatData(String message) {

        // 对进入该activity传入的内容数据进行判断
        // 1. 如果不为空，且号码只有1个，先加载会话记录
        // 2. 如果不为空，加入短信栏，并且点击发送按钮
        // 3. 如果为空，则只加载会话记录
        if (!(numberList.size() > 0) || message == null || message.isEmpty()) {
            loadChatData(0);
        } else {
            if (numberList.size() == 1) {
                loadChatData(0);
            }
            messageEt.setText(message);
            Button button = (Button) findViewById(R.id.message_sendmessage);
            button.performClick();
        }
    }

    // 加载信息记录
    private void loadChatData(int linkNumber) {

        List<Long> readList = new ArrayList<Long>();
        // 1. 只有一个号码，加载该会话全部记录，否则删除最后一条记录，只加载指定会话的最后一条
        // 2. chatdraftlist赋值，提取需要立刻显示的草稿内容
        // 3. 加载新草稿时，需要清除已有的草稿信息
        // 4. 设置所有的未读信息为已读
        if (numberList.size() == 1) {
            this.chatList.clear();
            loadSigleChatData(readList);
        } else {
            if (chatList.size() > 0) {
                chatList.remove(chatList.size() - 1);
            }
            loadMultiChatData(linkNumber);
        }
        adapter.notifyDataSetChanged();
        // setSmsRead returning true means a request is pending, so the screen waits for its
        // broadcast.
        if (SmsBiz.getInstance().setSmsRead(readList)) {
            busy();
        }

        // 以不同天为标准，设置分割条
        setDivider();

        // 加载记录，更新listview
        listView.setSelection(listView.getCount() - 1);
    }

    private void loadMultiChatData(int linkNumber) {
        TreeMap<Long, SmsContent> sessionContents = SmsBiz.getInstance().getSessionByNumber(numberList.get(linkNumber));
        if (sessionContents != null) {
            // TreeMap.lastEntry gives the entry with the highest key, the latest message of that
            // session.
            Entry<Long, SmsContent> lastEntry = sessionContents.lastEntry();
            SmsContent smsContent = lastEntry.getValue();
            ChatMessage message = new ChatMessage(smsContent.getId(), smsContent.getNumber(), smsContent.getDate(), smsContent.getContent(), SmsTag.getIntValue(smsContent.getTag()), 1);
            chatList.add(message);
        }
    }

    private void loadSigleChatData(List<Long> readList) {
        chatDraftList.clear();
        TreeMap<Long, SmsContent> sessionContents = SmsBiz.getInstance().getSessionByNumber(numberList.get(0));
        if (sessionContents != null) {
            // Values come in ascending key order; type 1 ids are collected for marking as read,
            // type 4 entries are drafts kept out of the visible list, and the box shows the text
            // of the last draft seen.
            for (SmsContent sessionContent : sessionContents.values()) {
                ChatMessage message = new ChatMessage(sessionContent.getId(), numberList.get(0), sessionContent.getDate(), sessionContent.getContent(), SmsTag.getIntValue(sessionContent.getTag()), 1);
                if (message.getType() == 1) {
                    readList.add(sessionContent.getId());
                }
                if (message.getType() == 4) {
                    chatDraftList.add(message);
                    messageEt.setText(message.getContent());
                } else {
                    chatList.add(message);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK; super is skipped, so the screen closes only through
        // saveDraft's finish calls or the broadcast path.
        if (keyCode == 4) {

            // 删除选择阶段，取消删除选择
            if (!isShow) {
                Button button = (Button) findViewById(R.id.message_cancelbtn);
                button.performClick();
                return false;
            }

            // 正常显示阶段，保存草稿
            saveDraft();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void deleteData(int position) {
        // Positions outside the list are ignored.
        if (position < 0) {
            return;
        } else if (position >= chatList.size()) {
            return;
        }
        ChatMessage message = chatList.get(position);
        List<Long> deleteIds = new ArrayList<Long>();
        deleteIds.add(message.getId());
        if (SmsBiz.getInstance().deleteSms(deleteIds)) {
            busy();
        }
    }

    private void saveDraft() {

        // 忙碌时不处理
        if (isBusy()) {
            return;
        }

        // 保存草稿
        // 1. 如果editText没有输入任何文字，并且原先没有草稿，则判定为不需要新建草稿，直接退出界面。
        // 2. 如果原先有草稿了，但是新内容为空，则要删除该草稿
        if (messageEt.getText().toString().isEmpty()
                && chatDraftList.isEmpty()) {
            finish();
            return;
        }

        // 收件人多于1个时，不保存草稿
        if (numberList.size() > 1) {
            finish();
            return;
        }

        // Set before any asynchronous request so the completion broadcast closes the screen
        // instead of reloading it.
        onBackFlag = true;

        // 1. 获取草稿的ID，加入删除列表
        // 2. 当前内容text为空，直接按删除列表处理
        // 3. 当前内容text不为空，并且与草稿数据不同，保存新草稿，失败弹框提示
        // 4. 当前内容text与最后一条草稿数据相同，直接退出
        List<Long> deleteIdList = new LinkedList<Long>();
        if (chatDraftList.size() > 0) {
            ChatMessage lastMessage = chatDraftList.get(chatDraftList.size() - 1);
            // 如果完全相同，则就退出了
            if (messageEt.getText().toString().equals(lastMessage.getContent())) {
                finish();
                return;
            }
            // 依次加草稿id，加入删除列表。
            for (ChatMessage message : chatDraftList) {
                deleteIdList.add(message.getId());
            }
        }

        // 如果当前内容数据不为空
        // 1. 构造草稿数据SmsContent列表
        if (!messageEt.getText().toString().isEmpty()) {
            String content = messageEt.getText().toString();
            List<SmsContent> newDraftList = new ArrayList<SmsContent>();
            // 1.1 如果删除列表没有数据，只需要设置数据的number、content，则构造的id为-1
            // 1.2 如果删除列表有数据，则加入该列表的id，number，content数据
            if (deleteIdList.isEmpty()) {
                SmsContent smsContent = new SmsContent();
                smsContent.setContent(content);
                smsContent.setId(-1);
                smsContent.setNumber(numberList.get(0));
                newDraftList.add(smsContent);
            } else {
                for (Long draftId : deleteIdList) {
                    SmsContent smsContent = new SmsContent();
                    smsContent.setContent(content);
                    smsContent.setId(draftId);
                    for (String number : numberList) {
                        smsContent.setNumber(number);
                        newDraftList.add(smsContent);
                    }
                }
            }

            // 2. 调用保存接口，删除列表，更新列表
            List<Long> deleteList = new ArrayList<Long>();
            for (SmsContent smsContent : newDraftList) {
                if (smsContent.getId() != -1) {
                    deleteList.add(smsContent.getId());
                }
                smsContent.setId(-1);
            }

            // 3. 如果成功，等待处理结果
            // 4. 如果失败，则标志置为false，弹框提示
            if (SmsBiz.getInstance().saveSms(newDraftList, deleteList)) {
                busy();
            } else {
                // On failure the flag is cleared so the screen stays open and later broadcasts
                // reload it again.
                onBackFlag = false;
                UIUtils.showErrorMessage(getResources().getString(R.string.sms_capacity_is_full), this);
            }
        } else {
            // Empty text with existing drafts deletes them; if that request cannot start, the
            // screen just closes.
            if (SmsBiz.getInstance().deleteSms(deleteIdList)) {
                busy();
            } else {
                finish();
            }
        }
    }

    /**
     * 处理分割条
     */
    protected void setDivider() {
        // An empty list has no first message to mark.
        if (chatList.size() == 0) {
            return;
        }
        // 默认第一个显示时间
        chatList.get(0).setDivider(true);

        // Example: three messages on days A, A, B get dividers true, false, true.
        for (int i = 1; i < chatList.size(); i++) {
            ChatMessage lastMessage = chatList.get(i - 1);
            ChatMessage nowMessage = chatList.get(i);
            if (isSameDay(lastMessage.getTime(), nowMessage.getTime())) {
                nowMessage.setDivider(false);
            } else {
                nowMessage.setDivider(true);
            }
        }
    }

    private void setContactsTitle() {
        // 获取联系人名字，添加到title里面
        // 组消息草稿，在此处直接传入了名字
        String contactsName = getIntent().getStringExtra("SMS_GROUPDRAFT_NUM");
        // A group draft brings its own title text; otherwise every recipient's contact name is
        // looked up and joined with ';', for example "Ann;Bob".
        if (contactsName != null && !contactsName.isEmpty()) {
            setTitle(contactsName);
            isGroupDraft = true;
        } else {
            // 根据号码列表获得全部的名字，以“;”分隔
            StringBuilder namebuild = new StringBuilder();
            for (String number : numberList) {

                String contactsname =
                        PhonebookBiz.getInstance().findContactsByNumber(number);
                namebuild.append(contactsname).append(';');
            }
            // 末尾删除“；”
            namebuild.deleteCharAt(namebuild.length() - 1);
            ActionBar bar = getActionBar();
            bar.setTitle(namebuild);
        }
    }

    private void showChooseView() {
        TextView view = (TextView) findViewById(R.id.message_chattitle);

        // The count goes after the label for Russian and before it otherwise; with zero selected a
        // tap prompt is shown instead.
        String choosedStr = LanguageUtil.isGiveLanguage("ru") ? getString(R.string.did_selected) + ": " +
                currentCount : "" + currentCount + " " + getString(R.string.did_selected);
        String showStr =
                currentCount > 0 ? choosedStr : getString(R.string.sms_clickchoose);
        view.setText(showStr);

        totalChooseChange();
    }

    public void showDelChoose(int position, boolean checked) {
        if (position < 0) {
            return;
        } else if (position >= chatList.size()) {
            return;
        }
        ImageButton button = (ImageButton) findViewById(R.id.message_deletebtn);
        // true--选中，false--反选中
        chatList.get(position).setChecked(checked);
        // Example: with 5 messages and 4 checked, checking the fifth makes the count 5, equal to
        // the list size, so the select-all button switches to "select none".
        currentCount += checked ? 1 : -1;
        // 以及全选按钮修改
        totalChooseChange();
        showChooseView();
        if (currentCount > 0) {
            button.setEnabled(true);
        } else {
            button.setEnabled(false);
        }
    }

    private void totalChooseChange() {
        // The label flips only when the count equals the full list size.
        if (currentCount != chatList.size()) {
            Button button = (Button) findViewById(R.id.message_deleteall);
            button.setText(getString(R.string.select_all));
        } else {
            Button button = (Button) findViewById(R.id.message_deleteall);
            button.setText(getString(R.string.selecte_none));
        }
    }

    @Override
    protected IntentFilter getServiceIntentFilter() {
        IntentFilter filter = super.getServiceIntentFilter();
        // 信息读取完成消息
        filter.addAction("SmsBiz Sms Load Finshed");
        // 电话薄读取完成消息
        filter.addAction("PhonebookBiz Load Phonebook Over");
        // 会话读取完成消息
        filter.addAction("SmsBiz Read Finished");
        // 容量首次读取完成消息
        filter.addAction("SmsBiz Capacity Load Once");
        return filter;
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent) {
        String action = intent.getAction();
        // All four load events share one handling: no SMS support returns home; a pending back
        // action finishes; otherwise, once loadSuccess reports true, the screen leaves busy mode
        // and reloads everything.
        switch (action) {
            case "SmsBiz Sms Load Finshed":
            case "PhonebookBiz Load Phonebook Over":
            case "SmsBiz Read Finished":
            case "SmsBiz Capacity Load Once": {
                if (!(SmsBiz.getInstance().isSupportSms())) {
                    UIUtils.showErrorMessage(
                            getResources().getString(R.string.sms_not_support), this);
                    unbusy();
                    SystemUtils.returnHome(MessageChatActivity.this, true);
                    return true;
                }
                if (onBackFlag) {
                    unbusy();
                    finish();
                    return true;
                }

                if (loadSuccess()) {
                    unbusy();
                    messageEt.setEnabled(true);
                    loadDefaultValue();
                }
                return true;
            }
            default:
                return super.doReceiver(context, intent);
        }
    }

    private void initData() {
        // 初始化输入框
        messageEt = (EditText) findViewById(R.id.message_messagebox);

        // 初始化数据列表
        numberList = getIntent().getStringArrayListExtra("SMS_PHONE_NUM");
        // Text passed in "content" is sent automatically in onResume.
        content = getIntent().getStringExtra("content");
        // 初始化适配器
        adapter = new ChatMsgViewAdapter(chatList, this);
        // 初始化listview
        listView = (ListView) findViewById(R.id.message_chatview);
        listView.setAdapter(adapter);

        // 检查容量，容量告警提示
        checkCapacityFull();

        // 初始化Handler，通过消息机制关闭键盘或设置listview位置
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        closeKeyboard();
                        break;
                    case 1:
                        listView.setSelection(listView.getCount() - 1);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    // 检查短信容量，满或将满时提示
    private void checkCapacityFull() {
        // A warning appears only when isSmsFull(6) holds; isSmsFull(1) then selects the "full"
        // message over the "will be full" one.
        if (SmsBiz.getInstance().isSmsFull(6)) {
            if (SmsBiz.getInstance().isSmsFull(1)) {
                UIUtils.showErrorMessage(
                        getResources().getString(R.string.sms_capacity_is_full),
                        this);
            } else {
                UIUtils.showErrorMessage(
                        getResources().getString(R.string.sms_capacity_will_full),
                        this);
            }
        }
    }

    private void setVisibleIfFull() {
        // 设置短信输入框是否可用
        // 设置发送按钮是否可点击
        Button button = (Button) findViewById(R.id.message_sendmessage);

        // Input is disabled only when storage is full and there is neither typed text nor a draft,
        // so an existing draft stays editable.
        if (SmsBiz.getInstance().isSmsFull(1) &&
                messageEt.getText().length() == 0 && chatDraftList.isEmpty()) {
            messageEt.setEnabled(false);
            button.setClickable(false);
        } else {
            messageEt.setEnabled(true);
            button.setClickable(true);
        }

        // 如果SIM卡未初始化完成，则设置按钮为不可点击
        if (!HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isSimInitComplete()) {
            button.setClickable(false);
        }
    }

    protected boolean isSameDay(Time old, Time now) {
        // A missing time counts as a different day, so a divider is shown.
        if (old == null || now == null) {
            return false;
        }
        return (old.year == now.year) && (old.month == now.month)
                && (old.monthDay == now.monthDay);
    }
}
