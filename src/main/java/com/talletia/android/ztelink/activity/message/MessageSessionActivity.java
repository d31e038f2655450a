/*
 * Shows the phone's SMS conversations as a swipeable list split into three categories
 * (notifications, ordinary and blocked) and lets the user open, delete or multi-select them.
 * refreshSessionList rebuilds all three category lists from SmsBiz, and dataList always holds a
 * copy of the one chosen by smsType; the tab handlers swap dataList between these cached lists
 * without reloading. viewMode switches the screen between normal browsing and a check mode, in
 * which selectCount, the title, the select-all button and the delete button are kept in step by
 * selectSession, selectAllSession and onCheckCountChange. Data loading is asynchronous: onResume
 * and deleteSessions call busy(), and doReceiver later calls unbusy() and refreshes when SmsBiz or
 * PhonebookBiz broadcasts finish.
 */
package com.talletia.android.ztelink.activity.message;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.sms.PhonebookBiz;
import com.talletia.android.ztelink.business.sms.SmsBiz;
import com.talletia.android.ztelink.component.BadgeView;
import com.talletia.android.ztelink.component.MessageSession;
import com.talletia.android.ztelink.component.SessionViewAdapter;
import com.talletia.android.ztelink.component.TimeRelativeLayout;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.component.swipemenulistview.SwipeMenu;
import com.talletia.android.ztelink.component.swipemenulistview.SwipeMenuCreator;
import com.talletia.android.ztelink.component.swipemenulistview.SwipeMenuItem;
import com.talletia.android.ztelink.component.swipemenulistview.SwipeMenuLayout;
import com.talletia.android.ztelink.component.swipemenulistview.SwipeMenuListView;
import com.talletia.android.ztelink.utils.DensityUtils;
import com.talletia.android.ztelink.utils.LanguageUtil;
import com.talletia.android.ztelink.utils.MyNotifications;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.sms.SmsContent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Activity whose list content, badges and menu are all derived from SmsBiz sessions, reclassified
 * on every refresh through typeChange.
 */
public class MessageSessionActivity extends AbstractActivity {
    public static final String SMS_PHONE_NUM = "SMS_PHONE_NUM";
    public static final String SMS_CONTACT = "SMS_CONTACT";
    public static final String SMS_GROUPDRAFT_NUM = "SMS_GROUPDRAFT_NUM";
    public static final String SMS_NEWSENDSTATE = "SMS_NEWSENDSTATE";
    private static final String TAG = "MessageSessionActivity";
    public enum TouchStatus {
        x, y, none
    }

    private boolean buttonHasPressedFlag;
    /**
     * Row index under the finger, recorded on ACTION_DOWN and reused on ACTION_UP/ACTION_CANCEL so
     * the same row's highlight is cleared; it can be ListView.INVALID_POSITION when the touch
     * misses every row.
     */
    private int position;
    private TouchStatus mTouchState;
    private float xLastPosition;
    /**
     * Y of the last ACTION_DOWN; compared with the release point to tell a scroll from a tap in
     * check mode.
     */
    private float yLastPosition;

    private SwipeMenuListView listView;
    private Context mContext;
    /**
     * Number of checked rows in check mode; starts at -1 and is reset to 0 by every refresh and
     * category switch.
     */
    private int selectCount = -1;
    // 0: normal mode, 1: check (multi-select) mode
    private int viewMode = 0;
    /**
     * Rows currently displayed; refilled from exactly one of the three category lists below,
     * depending on smsType.
     */
    private List<MessageSession> dataList = new ArrayList<MessageSession>();
    /**
     * Category lists filled by refreshSessionList, kept so a tab switch can repopulate dataList
     * without querying SmsBiz again.
     */
    private List<MessageSession> notifyList = new ArrayList<MessageSession>();
    private List<MessageSession> ordinaryList = new ArrayList<MessageSession>();
    private List<MessageSession> blockList = new ArrayList<MessageSession>();
    /**
     * Unread message totals per category, summed over each session's unread count and shown as
     * badges by setBtn.
     */
    private int unreadNotify = 0;
    private int unreadOrdinary = 0;
    private int unreadBlock = 0;
    private boolean isCheckReady = false;
    private BaseAdapter adapter = null;
    /**
     * Extra numbers always treated as notification senders by typeChange; filled once by
     * setNotifyNumber, guarded by isEmpty checks so entries are not duplicated.
     */
    private ArrayList<String> notifyNumber = new ArrayList<String>();
    /**
     * Current category; always one of the Type strings and compared against them with equals.
     */
    private String smsType;
    /**
     * Category requested through the launching intent; consumed and cleared by onResume right
     * after setNumberData sets it.
     */
    private String notifyType;
    /**
     * Row to scroll to after the next resume, or -1 when none; it starts at 0, so the first resume
     * with a non-empty list selects row 0.
     */
    private int notifySelect;
    /**
     * Category names indexed by the values typeChange returns: 0 notifications, 1 ordinary, 2
     * blocked.
     */
    private String[] Type = {"Notifications", "Ordinariness", "BlockList"};
    /**
     * Unread badges attached to the three category icons in onCreate and updated in setBtn.
     */
    BadgeView unreadNotifyView;
    BadgeView unreadOrdinaryView;
    BadgeView unreadBlockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_session);
        setTitle(R.string.sms);
        mContext = this;
        // Opens on the ordinary category unless an intent number later selects another one in
        // onResume.
        smsType = Type[1];


        listView = (SwipeMenuListView) findViewById(R.id.session_listview);

        //创建适配器
        adapter = new SessionViewAdapter(dataList, this);

        // Builds the swipe menu for each row; only rows whose menu view type is 1 get the single
        // delete item, so other rows have nothing to reveal.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {

                // create "delete" item
                if (menu.getViewType() == 1) {
                    // The delete item's width is 90dp converted to pixels for the current screen
                    // density, so it keeps the same physical size across devices.
                    SwipeMenuItem deleteItem = new SwipeMenuItem(
                            MessageSessionActivity.this);
                    // set item background
                    deleteItem.setBackground(getResources().getDrawable(R.drawable.swipe_delete));
                    // set item width
                    deleteItem.setWidth(DensityUtils
                            .dp2px(mContext, 90.0F));
                    // Index 0 in onMenuItemClick refers to this item, because it is the only one
                    // added.
                    deleteItem.setTitle(R.string.delete);
                    deleteItem.setTitleColor(getResources().getColor(R.color.white));
                    deleteItem.setTitleSize(18);
                    // add to menu
                    menu.addMenuItem(deleteItem);
                }

            }
        };

        // The creator must be set before setAdapter further down so rows built by the adapter get
        // their menus.
        listView.setMenuCreator(creator);

        listView.setSwipeDirection(1);

        addListViewClickListener();
        listView.setMoveId(R.id.session_relayout);
        listView.setMoveLeft(105);
        // Adapter is attached after all listeners and swipe settings are configured.
        listView.setAdapter(adapter);

        // Each badge is bound to one category icon; setBtn later sets their counts from the unread
        // totals.
        unreadNotifyView = new BadgeView(this);
        unreadOrdinaryView = new BadgeView(this);
        unreadBlockView = new BadgeView(this);
        unreadNotifyView.setTargetView(findViewById(R.id.sms_type_set_notify_img));
        unreadOrdinaryView.setTargetView(findViewById(R.id.sms_type_set_ordinary_img));
        unreadBlockView.setTargetView(findViewById(R.id.sms_type_set_block_img));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaving the list visible counts as reading: pending message notifications are cancelled
        // on every resume.
        MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_CANCEL_MESSAGE, null, null);
        // Without SMS support the screen shows an error and returns home instead of showing an
        // empty list.
        if (!SmsBiz.getInstance().isSupportSms()) {
            UIUtils.showErrorMessage(getResources().getString(R.string.sms_not_support), this);
            SystemUtils.returnHome(this, true);

        } else {
            // While data is still loading the screen goes busy; doReceiver refreshes it when the
            // load broadcast arrives.
            if (!this.loadSuccess()) {
                busy();
            } else {
                // The fixed notification numbers must be present before typeChange classifies any
                // session.
                if (notifyNumber.isEmpty()) {
                    setNotifyNumber();
                }
                //未能接收短信短信广播，在onresume接口中主动刷新界面
                if (viewMode == 0) {
                    // This must run before loadDefaultValue so notifyType can switch the category
                    // before refreshSessionList fills dataList. When a number is given, the
                    // category lists are rebuilt before getSelect searches them.
                    setNumberData();
                    // An empty string counts as no request, so the current category is kept.
                    if (notifyType != null && !notifyType.equals("")) {
                        smsType = notifyType;
                        notifyType = null;
                    }
                    loadDefaultValue();
                    // Forces a clean selection count even if refreshSessionList already set it,
                    // since check mode is off here.
                    selectCount = 0;
                    // Scrolls only when the pending row is inside the freshly loaded list, then
                    // clears the request so later resumes keep the user's scroll position.
                    if (notifySelect != -1 && notifySelect < dataList.size()) {
                        listView.setSelection(notifySelect);
                        notifySelect = -1;
                    }
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.smssession_menu, menu);

        // 设置删除按钮
        MenuItem menuItem = menu.findItem(R.id.sms_actionbar_delete);
        // The delete entry is hidden when the current category has no rows; invalidateOptionsMenu
        // calls elsewhere re-run this check after dataList changes.
        if (dataList.size() == 0) {
            menuItem.setVisible(false);
        } else {
            menuItem.setVisible(true);
        }

        // 设置新建短信按钮
        menuItem = menu.findItem(R.id.sms_new_message);
        // Creating a new message is offered only while SmsBiz does not report the storage as full.
        if (SmsBiz.getInstance().isSmsFull(1)) {
            menuItem.setVisible(false);
        } else {
            menuItem.setVisible(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Every action is ignored while busy, so nothing is started while a load or delete
                // is still in progress.
                if (isBusy()) {
                    return true;
                }
                finish();
                break;

            case R.id.sms_actionbar_delete:
                if (isBusy()) {
                    return true;
                }
                // Entering check mode hides the action bar and updates the check-mode title before
                // switching the rows' mode.
                ActionBar actionBar = getActionBar();
                actionBar.hide();
                onCheckCountChange();
                changeViewMode(1);
                return true;
            case R.id.sms_new_message:
                if (isBusy()) {
                    return true;
                }
                Intent intent = new Intent(this, MessageNewActivity.class);
                startActivity(intent);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Repaints the category bar from smsType: the selected tab gets white text and a selected
     * icon, the other two gray text and normal icons; unread badges are refreshed too.
     */
    private void setBtn() {
        ImageView notify_img = (ImageView) findViewById(R.id.sms_type_set_notify_img);
        ImageView ordinary_img = (ImageView) findViewById(R.id.sms_type_set_ordinary_img);
        ImageView block_img = (ImageView) findViewById(R.id.sms_type_set_block_img);
        TextView notify_text = (TextView) findViewById(R.id.sms_type_set_notify_text);
        TextView ordinary_text = (TextView) findViewById(R.id.sms_type_set_ordinary_text);
        TextView block_text = (TextView) findViewById(R.id.sms_type_set_block_text);
        unreadNotifyView.setBadgeCount(unreadNotify);
        unreadOrdinaryView.setBadgeCount(unreadOrdinary);
        unreadBlockView.setBadgeCount(unreadBlock);
        // If smsType matched none of the Type strings, only the badges would change.
        if (smsType.equals(Type[0])) {
            // 设置字体颜色
            block_text.setTextColor(getResources().getColor(R.color.highgray));
            ordinary_text.setTextColor(getResources().getColor(R.color.highgray));
            notify_text.setTextColor(getResources().getColor(R.color.white));
            // 设置sms_type_set按钮图标
            notify_img.setImageResource(R.drawable.sms_notify_selected);
            ordinary_img.setImageResource(R.drawable.sms_ordinary);
            block_img.setImageResource(R.drawable.sms_block);
        } else if (smsType.equals(Type[1])) {
            // 设置字体颜色
            block_text.setTextColor(getResources().getColor(R.color.highgray));
            ordinary_text.setTextColor(getResources().getColor(R.color.white));
            notify_text.setTextColor(getResources().getColor(R.color.highgray));
            // 设置sms_type_set按钮图标
            notify_img.setImageResource(R.drawable.sms_notify);
            ordinary_img.setImageResource(R.drawable.sms_ordinary_selected);
            block_img.setImageResource(R.drawable.sms_block);

        } else if (smsType.equals(Type[2])) {
            // 设置字体颜色
            block_text.setTextColor(getResources().getColor(R.color.white));
            ordinary_text.setTextColor(getResources().getColor(R.color.highgray));
            notify_text.setTextColor(getResources().getColor(R.color.highgray));
            // 设置sms_type_set按钮图标
            notify_img.setImageResource(R.drawable.sms_notify);
            ordinary_img.setImageResource(R.drawable.sms_ordinary);
            block_img.setImageResource(R.drawable.sms_block_selected);
        }
    }

    private void setNumber(TextView reView, int number) {
        if (number == 0) {
            reView.setVisibility(View.GONE);
        } else {
            reView.setVisibility(View.VISIBLE);
            if (number > 99) {
                reView.setText("99+");
            } else {
                reView.setText(number + "");
            }
        }
    }

    @Override
    protected void loadDefaultValue() {
        super.loadDefaultValue();

        // After the base class defaults, the session list is rebuilt from SmsBiz.
        refreshSessionList();
    }

    protected void addListViewClickListener() {
        // A tap toggles the row's check in check mode, or opens the conversation in normal mode.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's background is set directly here as well as through the adapter so the
                // tapped row changes at once.
                if (viewMode != 0) {
                    MessageSession messageSession = dataList.get(position);
                    // The flag is flipped on the item and selectSession writes the same value
                    // again, so the count change follows the new state.
                    messageSession.setCheck(!messageSession.isChecked());
                    selectSession(position, messageSession.isChecked());
                    TimeRelativeLayout relativeLayoutSession = (TimeRelativeLayout) view.findViewById(R.id.sms_session_item);
                    TimeRelativeLayout imaglinearLayout = (TimeRelativeLayout) view.findViewById(R.id.session_imaglinearlayout);
                    if (messageSession.isChecked() == false) {
                        relativeLayoutSession.setBackground(getResources().getDrawable(R.drawable.item_normal));
                        imaglinearLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    } else {
                        relativeLayoutSession.setBackground(getResources().getDrawable(R.drawable.item_pressed));
                        imaglinearLayout.setBackgroundColor(getResources().getColor(R.color.message_background_pressed));
                    }
                    notifydata();
                } else {
                    // The conversation screen receives the session's phone as a one-element list
                    // under SMS_PHONE_NUM.
                    Intent intent = new Intent(MessageSessionActivity.this, MessageChatActivity.class);
                    MessageSession ms = dataList.get(position);
                    ArrayList<String> phones = new ArrayList<String>();
                    phones.add(ms.getPhone());
                    intent.putStringArrayListExtra(SMS_PHONE_NUM, phones);
                    String tempName = ms.getContacts();
                    // The contacts string is passed as a group draft only when its first ';' is
                    // neither the first nor the last character: "Ann;Bob;" has it at 3 of 8 and
                    // qualifies, "Ann;" has it at its last position and does not.
                    if (tempName.indexOf(";") < tempName.length() - 1 && tempName.indexOf(";") > 0) {
                        intent.putExtra(SMS_GROUPDRAFT_NUM, tempName);
                    }
                    startActivity(intent);
                }
            }
        });

        // Long-press handling is delegated to SessionLongClickListener, which asks this activity
        // for the current category and the fixed notification numbers.
        listView.setOnItemLongClickListener(new SessionLongClickListener(this) {
            @Override
            public String getCurrentBox() {
                return smsType;
            }

            @Override
            public boolean isDefaultNotifyNumber(String phoneNumber) {
                // Only the fixed list is checked here, not PhonebookBiz's notification marks.
                return notifyNumber.contains(phoneNumber);
            }
        });

        // Swipe-menu click: index 0 is the delete item, which asks for confirmation before
        // deleting that one session.
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The row is captured when the menu is clicked, so the dialog deletes that
                        // session even if the list changes while it is open.
                        final MessageSession item = dataList.get(position);
                        ZteAlertDialog.showConfirmDialog(MessageSessionActivity.this, R.string.delete,
                                R.string.sms_delthesession, new DialogInterface.OnClickListener() {
                                    @Override public void onClick(DialogInterface dialog, int which) {
                                        List<MessageSession> datares = new ArrayList<MessageSession>();
                                        datares.add(item);
                                        deleteSessions(datares);
                                    }
                                });
                        break;
                }
                return false;
            }
        });

        // Drives the pressed highlight by hand and locks the left swipe in check mode; each branch
        // returns false so the list still performs its own scrolling, clicking and swiping.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A new gesture starts: the finger position and the row under it are
                        // stored for ACTION_UP.
                        mTouchState = TouchStatus.none;
                        xLastPosition = event.getX();
                        yLastPosition = event.getY();
                        position = listView.pointToPosition((int) event.getX(), (int) event.getY());

                        // Child views are indexed from the first visible row, so the adapter
                        // position is shifted; a miss gives a null view, which fails the
                        // instanceof test.
                        View convertView = listView.getChildAt(position - listView.getFirstVisiblePosition());
                        if (convertView instanceof SwipeMenuLayout) {
                            TimeRelativeLayout relativeLayoutSession = (TimeRelativeLayout) convertView.findViewById(R.id.sms_session_item);
                            TimeRelativeLayout imaglinearLayout = (TimeRelativeLayout) convertView.findViewById(R.id.session_imaglinearlayout);
                            relativeLayoutSession.setBackground(getResources().getDrawable(R.drawable.item_pressed));
                            imaglinearLayout.setBackgroundColor(getResources().getColor(R.color.message_background_pressed));
                        }
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        // Swiping open the delete menu is disabled in check mode and allowed again
                        // in normal mode.
                        if (viewMode == 1) {
                            listView.forbidLeft();
                        } else {
                            listView.ableLeft();
                        }
                        return false;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The row from ACTION_DOWN is reused, since the finger may have moved onto
                        // another row.
                        View convertView1 = listView.getChildAt(position - listView.getFirstVisiblePosition());
                        if (convertView1 instanceof SwipeMenuLayout) {
                            TimeRelativeLayout relativeLayoutSession = (TimeRelativeLayout) convertView1.findViewById(R.id.sms_session_item);
                            TimeRelativeLayout imaglinearLayout = (TimeRelativeLayout) convertView1.findViewById(R.id.session_imaglinearlayout);
                            if (viewMode == 0) {
                                relativeLayoutSession.setBackground(getResources().getDrawable(R.drawable.item_normal));
                                imaglinearLayout.setBackgroundColor(getResources().getColor(R.color.white));
                            } else {
                                // In check mode the highlight is cleared only when the finger
                                // moved more than 5 pixels vertically and the row is unchecked; a
                                // tap keeps it so onItemClick can set the final look from the
                                // check state.
                                if ((Math.abs(yLastPosition - event.getY()) > 5)
                                        && (dataList.get(position).isChecked() != true)) {
                                    relativeLayoutSession.setBackground(getResources().getDrawable(R.drawable.item_normal));
                                    imaglinearLayout.setBackgroundColor(getResources().getColor(R.color.white));
                                }
                            }
                        }
                        mTouchState = TouchStatus.none;
                        return false;
                }
                return false;
            }
        });

        ((Button) findViewById(R.id.message_deleteall)).setOnClickListener(new AllCheckedChangeListener() );
    }

    /**
     * Rebuilds every category from SmsBiz sessions: one MessageSession per number, summarising its
     * latest entry, unread count and size, then reloads dataList, the menu, the adapter, the empty
     * view and the tab bar.
     */
    private void refreshSessionList() {

        // Lists and unread totals are cleared first so a reload never double-counts earlier
        // sessions.
        Map<String, TreeMap<Long, SmsContent>> datas = SmsBiz.getInstance().getMessageSessions();
        notifyList.clear();
        ordinaryList.clear();
        blockList.clear();
        unreadNotify = 0;
        unreadOrdinary = 0;
        unreadBlock = 0;
        // With no sessions the three lists stay empty and dataList ends up empty.
        if (datas != null && datas.size() > 0) {
            Iterator<String> sortedMapValues = SmsBiz.getInstance().getSortedMapValue().iterator();
            // Keys come in SmsBiz's sorted order, which sets the row order within each category.
            do {
                String number = sortedMapValues.next();

                // The entry with the largest key in the session's TreeMap supplies the shown
                // phone, text, time and draft or failed state.
                SmsContent temp = datas.get(number).lastEntry().getValue();
                String phone = temp.getNumber();

                Boolean isGroups = false;
                // A draft group id on that entry marks the session as a group, whose contact
                // lookup uses every number in it.
                if (temp.getDraftGroupId() != null) {
                    isGroups = true;
                }

                // One pass counts unread received messages and, for groups, joins each non-empty
                // number with a trailing ';', e.g. messages to 111 and 222 give "111;222;".
                int unreadNum = 0;
                StringBuilder phoneStr = new StringBuilder();
                for (SmsContent content : datas.get(number).values()) {
                    if (content.getTag() == SmsContent.SmsTag.SMS_RECEIVE_UNREAD) {
                        unreadNum++;
                    }
                    if (isGroups == true && content.getNumber().length() > 0) {
                        phoneStr.append(content.getNumber());
                        phoneStr.append(";");
                    }
                }
                MessageSession item = new MessageSession();
                // Groups look up contacts by the joined number string, single sessions by their
                // own phone.
                String contractStr = isGroups ? phoneStr.toString() : phone;
                String contacts = PhonebookBiz.getInstance().findContactsByNumber(contractStr);
                item.setPhone(phone);
                item.setContacts(contacts.trim());
                item.setContent(temp.getContent().trim());
                item.setSendFail(temp.getTag() == SmsContent.SmsTag.DRAFT_SEND_FAIL);
                item.setTotalNums(datas.get(number).size());
                item.setUnreadNums(unreadNum);
                item.setTime(temp.getDate());
                item.setDraft(temp.getTag() == SmsContent.SmsTag.DRAFT_USER_SAVED);
                // The category is chosen from the latest entry's phone only, and the unread count
                // goes to that category's badge total.
                switch (typeChange(phone)) {
                    case 0:
                        notifyList.add(item);
                        unreadNotify += unreadNum;
                        break;
                    case 1:
                        ordinaryList.add(item);
                        unreadOrdinary += unreadNum;
                        break;
                    case 2:
                        blockList.add(item);
                        unreadBlock += unreadNum;
                        break;
                }
            } while (sortedMapValues.hasNext());
        }

        // The visible list is refilled from the category currently selected, keeping the user's
        // tab across reloads.
        dataList.clear();
        if (smsType.equals(Type[0])) {
            dataList.addAll(notifyList);
        } else if (smsType.equals(Type[1])) {
            dataList.addAll(ordinaryList);
        } else if (smsType.equals(Type[2])) {
            dataList.addAll(blockList);
        }

        // The options menu is rebuilt so the delete entry's visibility follows the new dataList
        // size.
        invalidateOptionsMenu();

        notifydata();

        // The rebuilt items have fresh check flags, so the selection count starts again from zero.
        selectCount = 0;
        updateSessionView();
        setBtn();
    }

    /**
     * Same entry into check mode as the action-bar delete item; public with a single View
     * parameter, the shape Android requires for handlers named in a layout's onClick attribute.
     */
    public void deleteButtonClickHandler(View view) {
        ActionBar actionBar = getActionBar();
        actionBar.hide();
        onCheckCountChange();
        changeViewMode(1);
    }

    /**
     * Switches to the notifications tab using the cached list, leaving check mode and clearing any
     * selection.
     */
    public void smsSetTypeNotify(View view) {
        // Tapping the already selected tab does nothing, so a selection in progress survives it.
        if (smsType.equals(Type[0]))
            return;
        smsType = Type[0];
        setBtn();

        // dataList is replaced before the menu and adapter refresh so both see the new category.
        dataList.clear();
        dataList.addAll(notifyList);

        invalidateOptionsMenu();

        ActionBar actionBar = getActionBar();
        actionBar.show();
        selectAllSession(false);
        // selectAllSession(false) runs first, clearing flags and highlights, before the rows go
        // back to normal mode.
        changeViewMode(0);
        updateSessionView();
        selectCount = 0;
    }

    public void smsSetTypeOrdinary(View view) {
        if (smsType.equals(Type[1]))
            return;
        smsType = Type[1];
        setBtn();

        dataList.clear();
        dataList.addAll(ordinaryList);

        invalidateOptionsMenu();

        ActionBar actionBar = getActionBar();
        actionBar.show();
        selectAllSession(false);
        changeViewMode(0);
        updateSessionView();
        selectCount = 0;
    }

    public void smsSetTypeBlock(View view) {
        if (smsType.equals(Type[2]))
            return;
        smsType = Type[2];
        setBtn();

        dataList.clear();
        dataList.addAll(blockList);

        invalidateOptionsMenu();

        ActionBar actionBar = getActionBar();
        actionBar.show();
        selectAllSession(false);
        changeViewMode(0);
        updateSessionView();
        selectCount = 0;
    }

    /**
     * Leaves check mode: action bar back, every row unchecked and selectCount set to 0 by
     * selectAllSession, rows back to normal mode.
     */
    public void cancelButtonClickHandler(View view) {
        ActionBar actionBar = getActionBar();
        actionBar.show();
        selectAllSession(false);
        changeViewMode(0);
        updateSessionView();
    }

    /**
     * Deletion of the checked rows happens only after the user confirms the dialog.
     */
    public void sureButtonClickHandler(View view) {
        ZteAlertDialog.showConfirmDialog(this, R.string.delete, getString(R.string.sms_delsession), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSelectSessions();
            }
        });
    }

    /**
     * Decides between the empty view and the list from SmsBiz's whole session map, so a category
     * with no rows still shows an empty list while other categories hold messages.
     */
    private void updateSessionView() {
        LinearLayout linearLayout_bottom = (LinearLayout) findViewById(R.id.message_linearlayout_bottom);
        LinearLayout linearLayout_null = (LinearLayout) findViewById(R.id.session_listnullLayout);
        Map<String, TreeMap<Long, SmsContent>> datas = SmsBiz.getInstance().getMessageSessions();

        // The bottom bar is hidden together with the list when there are no sessions at all.
        if (datas == null || datas.isEmpty()) {
            linearLayout_null.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            linearLayout_bottom.setVisibility(View.GONE);

        } else {
            linearLayout_null.setVisibility(View.GONE);
            linearLayout_bottom.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Sets one row's check flag and moves selectCount by one in the matching direction, then
     * refreshes the title, select-all label and delete button.
     */
    public void selectSession(int index, boolean isCheck) {
        // Out-of-range indices are ignored, leaving the count unchanged.
        if (index < 0 || index >= dataList.size()) return;
        ImageButton delbtn = (ImageButton) findViewById(R.id.message_deletebtn);
        dataList.get(index).setCheck(isCheck);
        // The count is not recomputed from the list, so callers must pass the row's real new state
        // once per change.
        selectCount = isCheck ? ++selectCount : --selectCount;
        onCheckCountChange();
        if (selectCount <= 0) {
            delbtn.setEnabled(false);
        } else {
            delbtn.setEnabled(true);
        }
    }

    /**
     * Sets every row's check flag, repaints the rows currently attached to the list directly, then
     * lets the adapter redraw the rest.
     */
    protected void selectAllSession(boolean isCheck) {
        for (MessageSession item : dataList) {
            item.setCheck(isCheck);
        }
        int i;
        // Only attached child views exist, so this loop covers the visible rows; the others get
        // their look from the adapter.
        if (isCheck) {
            for (int position = 0; position < listView.getChildCount(); position++) {
                SwipeMenuLayout convertView = (SwipeMenuLayout) listView.getChildAt(position);
                TimeRelativeLayout relativeLayoutSession = (TimeRelativeLayout) convertView.findViewById(R.id.sms_session_item);
                TimeRelativeLayout imaglinearLayout = (TimeRelativeLayout) convertView.findViewById(R.id.session_imaglinearlayout);
                relativeLayoutSession.setBackground(getResources().getDrawable(R.drawable.item_pressed));
                imaglinearLayout.setBackgroundColor(getResources().getColor(R.color.message_background_pressed));
            }
            // Selecting everything makes the count equal the list size, which onCheckCountChange
            // uses to switch the button to its select-none label.
            i = dataList.size();
        } else {
            for (int position = 0; position < listView.getChildCount(); position++) {
                SwipeMenuLayout convertView = (SwipeMenuLayout) listView.getChildAt(position);
                TimeRelativeLayout relativeLayoutSession = (TimeRelativeLayout) convertView.findViewById(R.id.sms_session_item);
                TimeRelativeLayout imaglinearLayout = (TimeRelativeLayout) convertView.findViewById(R.id.session_imaglinearlayout);
                relativeLayoutSession.setBackground(getResources().getDrawable(R.drawable.item_normal));
                imaglinearLayout.setBackgroundColor(getResources().getColor(R.color.white));
            }
            i = 0;
        }
        notifydata();
        // The count is assigned after notifydata, and onCheckCountChange then updates the title
        // and buttons from it.
        selectCount = i;
        onCheckCountChange();
    }

    /**
     * Select-all toggle: the button's current label is its state, set by onCheckCountChange.
     */
    class AllCheckedChangeListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            Button button = (Button) findViewById(R.id.message_deleteall);
            // The label shows select_all whenever not every row is checked, so a click then checks
            // all rows; otherwise it clears them.
            if (getString(R.string.select_all).equals(button.getText().toString())){
                selectAllSession(true);
            }else{
                selectAllSession(false);
            }

        }
    }


    /**
     * Stores the mode and pushes it into every current row so the adapter draws check-mode rows;
     * rows created later need the mode set again.
     */
    private void changeViewMode(int mode) {
        viewMode = mode;
        for (MessageSession item : dataList) {
            item.setMode(mode);
        }
        notifydata();

    }

    /**
     * Refreshes check-mode controls from selectCount: title text, select-all label and delete
     * button.
     */
    private void onCheckCountChange() {
        TextView titletext = (TextView) findViewById(R.id.message_chattitle);
        titletext.setGravity(Gravity.CENTER);
        String did_selecte = getString(R.string.did_selected);
        String title = null;
        // Russian puts the label before the count ("label: 3"); other languages put the count
        // first ("3 label").
        if (LanguageUtil.isGiveLanguage("ru")){
            title = did_selecte + ": " + selectCount;
        }else {
            title = selectCount + " " + did_selecte;
        }
        // With nothing selected the title shows a prompt instead of a count.
        titletext.setText(selectCount <= 0 ? getString(R.string.sms_clickchoose) : title);
        ImageButton delbtn = (ImageButton) findViewById(R.id.message_deletebtn);
        // The select-none label appears only when every row is checked; an empty list with a count
        // of 0 also counts as all checked.
        if (selectCount != dataList.size()){
            Button button = (Button) findViewById(R.id.message_deleteall);
            button.setText(getString(R.string.select_all));
        }else {
            Button button = (Button)findViewById(R.id.message_deleteall);
            button.setText(getString(R.string.selecte_none));
        }
        delbtn.setEnabled(selectCount > 0);
    }


    /**
     * Collects the checked rows of the current category, deletes them, then leaves check mode.
     */
    private void deleteSelectSessions() {
        List<MessageSession> datares = new ArrayList<MessageSession>();
        for (MessageSession item : dataList) {
            if (item.isChecked()) {
                datares.add(item);
            }
        }
        // deleteSessions only starts the removal; the rows stay in dataList until the next
        // refresh.
        deleteSessions(datares);
        // Check mode is left by triggering the cancel button's own click handling rather than
        // repeating it here.
        Button btn = (Button) findViewById(R.id.message_cancelbtn);
        btn.performClick();
    }

    /**
     * Turns sessions into message IDs via SmsBiz and starts one delete call; nothing here removes
     * rows, the list is rebuilt by refreshSessionList from doReceiver or onResume.
     */
    protected void deleteSessions(List<MessageSession> datas) {
        //删除短信没有顺序要求，待删列表，不用保持原来顺序
        List<Long> ids = new ArrayList<Long>();
        // Every message ID of each session's phone is collected, so a whole conversation is
        // deleted, not just its summary row.
        for (MessageSession item : datas) {
            ids.addAll(SmsBiz.getInstance().getMessageSessionID(item.getPhone()));
        }
        // busy() is entered only when SmsBiz accepts the request, blocking the menu and back key
        // until a broadcast arrives.
        if (SmsBiz.getInstance().deleteSms(ids)) {
            busy();
        }
    }

    /**
     * Tells the adapter created over dataList in onCreate to redraw; needed after every change to
     * dataList or to its items' flags.
     */
    public void notifydata() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Back finishes the screen in normal mode, or just leaves check mode.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // While busy in normal mode back is ignored, matching the action-bar home button.
            if (viewMode == 0) {
                if (isBusy()) {
                    return false;
                }
                finish();
                return false;
            } else {
                // Same steps as cancelButtonClickHandler, so back behaves like cancel in check
                // mode.
                ActionBar actionBar = getActionBar();
                actionBar.show();
                selectAllSession(false);
                changeViewMode(0);
                updateSessionView();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds the five load-progress actions to the base filter; doReceiver handles each one the same
     * way and the strings must match the sender's exactly.
     */
    @Override
    protected IntentFilter getServiceIntentFilter() {
        IntentFilter filter = super.getServiceIntentFilter();
        filter.addAction("SmsBiz Sms Load Finshed");
        filter.addAction("SmsBiz Capacity Load Once");
        filter.addAction("PhonebookBiz Load Phonebook Over");
        filter.addAction("SmsBiz Read Finished");
        filter.addAction("PhonebookBiz Mark Number Over");
        return filter;
    }

    /**
     * Any of the five actions rechecks SMS support and, once loading succeeded, leaves busy and
     * rebuilds the list; actions the base class handles are left to it.
     */
    @Override
    protected boolean doReceiver(Context context, Intent intent) {
        if (super.doReceiver(context, intent)) {
            return true;
        }

        String action = intent.getAction();

        switch (action) {
            case "SmsBiz Capacity Load Once":
            case "PhonebookBiz Load Phonebook Over":
            case "SmsBiz Sms Load Finshed":
            case "SmsBiz Read Finished":
            case "PhonebookBiz Mark Number Over":
                // Support can change after loading, so this repeats onResume's check and leaves
                // busy before going home.
                if (!SmsBiz.getInstance().isSupportSms()) {
                    unbusy();
                    UIUtils.showErrorMessage(getResources().getString(R.string.sms_not_support), this);
                    SystemUtils.returnHome(this, true);
                } else {
                    // Until loadSuccess is true the screen stays busy and waits for another
                    // broadcast.
                    if (this.loadSuccess()) {
                        unbusy();
                        // Same guard as onResume, so the fixed list is filled only once.
                        if (notifyNumber.isEmpty()) {
                            setNotifyNumber();
                        }
                        refreshSessionList();
                        // A refresh during check mode creates new items, so the mode is applied
                        // again and the title is updated for the count that the refresh reset to
                        // 0.
                        if (viewMode == 1) {
                            changeViewMode(1);
                            onCheckCountChange();
                        }
                    }
                }
                return true;
        }

        return false;
    }

    /**
     * Fills the fixed list that typeChange and the long-press listener treat as notification
     * senders; callers check isEmpty first, since calling it twice would add every entry again.
     */
    private void setNotifyNumber() {
        notifyNumber.add("10086");
        notifyNumber.add("10088");
        notifyNumber.add("17951");
        notifyNumber.add("10000");
        notifyNumber.add("17900");
        notifyNumber.add("10050");
        notifyNumber.add("10010");
        notifyNumber.add("10060");
    }

    /**
     * Reads the SMS_PHONE_NUM extra as a single String. When present, it picks the category to
     * open and the row to scroll to, once: the extra is then removed.
     */
    private void setNumberData() {
        Intent intent = getIntent();
        String number = intent.getStringExtra(SMS_PHONE_NUM);
        int index;
        if (number != null && !number.equals("")) {
            index = typeChange(number);
            notifyType = Type[index];
            refreshSessionList();
            notifySelect = getSelect(index, number);
            intent.removeExtra(SMS_PHONE_NUM);
        }
    }

    /**
     * Finds a number's row index within one category list, or -1 if absent; e.g. ordinary rows A,
     * B, C and number B give 1, which matches dataList once that category is shown.
     */
    private int getSelect(int type, String number) {
        int i = 0;
        // Searches a copy, so the category list itself is never changed here; an unknown type
        // leaves the copy empty and returns -1.
        ArrayList<MessageSession> tempList = new ArrayList<MessageSession>();
        switch (type) {
            case 0:
                tempList = new ArrayList<MessageSession>(notifyList);
                break;
            case 1:
                tempList = new ArrayList<MessageSession>(ordinaryList);
                break;
            case 2:
                tempList = new ArrayList<MessageSession>(blockList);
                break;
        }
        for (MessageSession item : tempList) {
            if (item.getPhone().equals(number)) {
                return i;
            }
            i++;
        }
        // No row with this phone, so onResume scrolls nowhere.
        return -1;
    }

    /**
     * Maps a number to a Type index; block membership is checked first, so a number that is both
     * blocked and a notification sender goes to the block list.
     */
    private int typeChange(String number) {
        if (PhonebookBiz.getInstance().isBelongToBlock(number)) {
            return 2;
        } else if (PhonebookBiz.getInstance().isBelongToNotify(number) || notifyNumber.contains(number)) {
            // Notification senders are either marked in PhonebookBiz or in the fixed notifyNumber
            // list; everything else is ordinary.
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

}
