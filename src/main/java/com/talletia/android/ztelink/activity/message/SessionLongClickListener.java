/*
 * Handles long presses on a message session list by offering to move the session's number between
 * the notice, normal and spam boxes. The constructor builds five menus of "move to" labels.
 * getBoxIndex picks one of them from the current box and from whether the number is a default
 * notify number. operatePhonebook turns the tapped position into adding or removing a Notify or
 * Block mark in PhonebookBiz. Subclasses supply the current box name and the default-number test.
 */
package com.talletia.android.ztelink.activity.message;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.sms.PhonebookBiz;
import com.talletia.android.ztelink.component.MessageSession;
import com.talletia.ztelink.bean.phonebook.data.MarkNumberType;

import java.util.ArrayList;
import java.util.List;

public abstract class SessionLongClickListener implements AdapterView.OnItemLongClickListener
{
    /**
     * Menus indexed by getBoxIndex: 0 spam/normal, 1 notice/spam, 2 notice/normal, 3 spam only, 4
     * notice only. The item order must match the position mapping in operatePhonebook.
     */
    private List<String[]> list = new ArrayList<String[]>();

    private Context context;

    public SessionLongClickListener(Context context)
    {
        this.context = context;

        final String move = context.getString(R.string.move_to);
        String notice = move + " " + context.getString(R.string.notice_message);
        String normal = move + " " + context.getString(R.string.normal_message);
        String spam = move + " " + context.getString(R.string.spam_message);

        String[] hasspam_notice = new String[2];
        hasspam_notice[0] = notice;
        hasspam_notice[1] = spam;

        String[] hasspam_normal = new String[2];
        hasspam_normal[0] = spam;
        hasspam_normal[1] = normal;

        String[] hasnotice_normal = new String[2];
        hasnotice_normal[0] = notice;
        hasnotice_normal[1] = normal;

        String[] has_spam = new String[1];
        has_spam[0] = spam;

        String[] has_notice = new String[1];
        has_notice[0] = notice;

        list.add(hasspam_normal);
        list.add(hasspam_notice);
        list.add(hasnotice_normal);
        list.add(has_spam);
        list.add(has_notice);
    }

    public abstract String getCurrentBox();

    public abstract boolean isDefaultNotifyNumber(String number);

    @Override
    public boolean onItemLongClick(AdapterView<?> av, View itemView, int position, long id)
    {
        final MessageSession data = (MessageSession) av.getItemAtPosition(position);

        // Sessions with mode 1 get no menu, and returning false leaves the long press unconsumed.
        if (data.getMode() == 1)
        {
            return false;
        }

        new AlertDialog.Builder(context).setItems(list.get(getBoxIndex(data.getPhone())), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                operatePhonebook(getCurrentBox(), which, data.getPhone());

            }
        }).show();

        return true;
    }

    /**
     * Maps the box and the tapped position to an operation code: 1 add Notify, 2 add Block, 3
     * remove Notify, 4 remove Block. In Notifications the menu is spam/normal, so position 0 adds
     * Block and position 1 removes Notify. An unknown box always gives 1.
     */
    public void operatePhonebook(String currentBox, int position, String number)
    {
        int operate = 0;
        switch (currentBox)
        {
            case "BlockList":
            {
                operate = position == 0 ? 1 : 4;
                break;
            }
            case "Notifications":
            {
                operate = position == 0 ? 2 : 3;
                break;
            }
            case "Ordinariness":
            {
                operate = position == 0 ? 1 : 2;
                break;
            }
            default:
                operate = 1;
                break;
        }

        operatePhonebook(operate, number);
    }

    /**
     * Code 0, or any value outside 1 to 4, changes nothing.
     */
    private void operatePhonebook(int operate, String number)
    {
        MarkNumberType type = null;

        switch (operate)
        {
            case 1:
                type = MarkNumberType.Notify;
                PhonebookBiz.getInstance().addMarkNumber(type, number);
                break;
            case 2:
                type = MarkNumberType.Block;
                PhonebookBiz.getInstance().addMarkNumber(type, number);
                break;
            case 3:
                type = MarkNumberType.Notify;
                PhonebookBiz.getInstance().removeMarkNumber(type, number);
                break;
            case 4:
                type = MarkNumberType.Block;
                PhonebookBiz.getInstance().removeMarkNumber(type, number);
                break;
            case 0:
            default:
                return;
        }
    }

    /**
     * A default notify number gets a single-item menu: spam in Notifications (index 3) and notice
     * in BlockList (index 4). Ordinariness and any unknown box always get menu 1, notice/spam.
     */
    private int getBoxIndex(String number)
    {
        switch (getCurrentBox())
        {
            case "Notifications":
            {
                if (isDefaultNotifyNumber(number))
                {
                    return 3;
                }
                else
                {
                    return 0;
                }
            }
            case "BlockList":
            {
                if (isDefaultNotifyNumber(number))
                {
                    return 4;
                }
                else
                {
                    return 2;
                }
            }
            case "Ordinariness":
            default:
                return 1;
        }
    }
}
