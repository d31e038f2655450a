/*
 * Composes a new SMS: the user types or picks a recipient and writes a body, then either sends it
 * by opening the chat screen or, on back or up, saves it as a draft. The recipient field drives a
 * suggestion list through PhoneNumberWatcher. _number holds the number resolved from a suggestion
 * or the contact picker, and any typed edit clears it, so code that sets the field text itself
 * detaches the watcher first. Sending and draft saving both prefer _number over the raw field
 * text, which may read "name/number". doBack enables the send button and finishes the screen after
 * a draft save; it runs on resume and when the capacity-load broadcast arrives.
 */
package com.talletia.android.ztelink.activity.message;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.business.sms.ContactNumber;
import com.talletia.android.ztelink.business.sms.PhonebookBiz;
import com.talletia.android.ztelink.business.sms.SmsBiz;
import com.talletia.android.ztelink.component.ContactAdapter;
import com.talletia.android.ztelink.component.MessageEditTextWatch;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.utils.StringUtils;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.sms.SmsContent;

import java.util.ArrayList;
import java.util.List;

public class MessageNewActivity extends AbstractActivity
{
    private ListView _listView;

    private BaseAdapter _adapter;

    /**
     * Suggestions shown in _listView. ContactAdapter shares this list, and PhoneNumberWatcher
     * refills it in place, so the adapter sees each change after notifyDataSetChanged.
     */
    private ArrayList<ContactNumber> _info;

    private EditText _phoneNumber;

    private EditText _messageContent;

    private RelativeLayout _bottom;

    /**
     * Number resolved from a suggestion or the contact picker. Empty means the field holds only
     * typed text, which must then pass PhonebookBiz.isValid.
     */
    private String _number = "";

    private PhoneNumberWatcher _watcher;

    /**
     * Set once a draft save has started, so doBack finishes the screen instead of updating the
     * send button.
     */
    private boolean _hasSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_new);

        initData();
        bindListener();

        setTitle(R.string.sms_new);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // While loadSuccess reports false the screen stays busy. The capacity broadcast handled in
        // doReceiver later unbusies it and runs doBack.
        if (!loadSuccess())
        {
            busy();
        }
        else
        {
            doBack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                // The action bar up button saves a draft the same way the back key does.
                saveDraft();

                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean isNeedLogin()
    {
        return true;
    }

    @Override
    protected IntentFilter getServiceIntentFilter()
    {
        IntentFilter serviceIntentFilter = super.getServiceIntentFilter();
        // Adds the capacity-load action so that doReceiver below is called for it.
        serviceIntentFilter.addAction("SmsBiz Capacity Load Once");
        return serviceIntentFilter;
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent)
    {
        String action = intent.getAction();
        switch (action)
        {
            case "SmsBiz Capacity Load Once":
            {
                unbusy();
                doBack();

                // Warns when storage is full; saveDraft and doBack make the same isSmsFull(1)
                // check.
                checkCapacityFull();

                return true;
            }
        }
        return super.doReceiver(context, intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Back is routed to saveDraft instead of the superclass, and saveDraft decides when
            // the screen finishes.
            saveDraft();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initData()
    {
        _listView = (ListView) findViewById(R.id.new_message_phonelist);
        _bottom = (RelativeLayout) findViewById(R.id.new_message_relativelayout_bottom);
        _phoneNumber = (EditText) findViewById(R.id.new_message_phonenumber);
        _messageContent = (EditText) findViewById(R.id.new_message_content);
        _info = new ArrayList<ContactNumber>();
        _adapter = new ContactAdapter(_info, this);
        _number = "";
        _watcher = new PhoneNumberWatcher();
        _hasSave = false;
    }

    private void bindListener()
    {
        _listView.setAdapter(_adapter);
        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id)
            {
                // Picking a suggestion hides the list and shows the contact name, or the number
                // when the name is empty.
                _listView.setVisibility(View.GONE);
                String name = _info.get(position).getContact();
                if (name.isEmpty())
                {
                    name = _info.get(position).getNumber();
                }
                // The watcher is detached while the text is set, so its onTextChanged does not
                // clear _number or reopen the list.
                _phoneNumber.removeTextChangedListener(_watcher);
                _phoneNumber.setText(name);
                _phoneNumber.addTextChangedListener(_watcher);

                // The real number is kept apart from the displayed name, which may not be a valid
                // number.
                _number = _info.get(position).getNumber();
            }
        });

        TextView showCounts = (TextView) findViewById(R.id.new_message_showcounts);
        _messageContent.addTextChangedListener(new MessageEditTextWatch(showCounts, _messageContent));
        _phoneNumber.addTextChangedListener(_watcher);
        _phoneNumber.setOnFocusChangeListener(new PhoneNumberFocusListener());
    }

    private void saveDraft()
    {
        // With storage full nothing is saved and the screen simply closes.
        if (SmsBiz.getInstance().isSmsFull(1))
        {
            finish();
            return;
        }

        // Set before the checks below so that doBack will finish the screen. The invalid-number
        // branch resets it so doBack does not close the screen while the dialog is open.
        _hasSave = true;

        String number = _phoneNumber.getText().toString();
        String smsContent = _messageContent.getText().toString();

        if (smsContent.isEmpty())
        {
            finish();
            return;
        }

        // A draft is saved only when the recipient text is non-empty and either _number is set or
        // the typed text passes isValid. Text in the "name/number" form from the picker is
        // accepted through _number even if the text itself would not validate.
        if (!number.isEmpty() && (!_number.isEmpty() || PhonebookBiz.getInstance().isValid(number)))
        {
            if (!_number.isEmpty())
            {
                number = _number;
            }

            List<Long> delete= new ArrayList<Long>();

            // An existing non-group draft for this number (id -1 means none) is replaced.
            // Identical content closes with nothing to do; otherwise the old id is queued for
            // deletion in the same saveSms call.
            SmsContent hasGroupRecord = SmsBiz.getInstance().getNotGroupDraftByNumber(number);
            if (hasGroupRecord.getId() != -1L)
            {
                if (smsContent.equals(hasGroupRecord.getContent()))
                {
                    finish();
                    return;
                }

                delete.add(Long.valueOf(hasGroupRecord.getId()));
            }

            List<SmsContent> update = new ArrayList<SmsContent>();
            SmsContent _content = new SmsContent();
            _content.setContent(smsContent);
            // The new draft gets id -1, the same value the lookup above uses for no record.
            _content.setId(-1L);
            _content.setNumber(number);
            update.add(_content);

            SmsBiz.getInstance().saveSms(update, delete);

            // The screen is not finished here; with _hasSave set, doBack finishes it the next time
            // it runs.
            busy();

            return;
        }
        else
        {
            // Cleared so that doBack keeps the screen open until the user confirms giving up the
            // draft.
            _hasSave = false;
            ZteAlertDialog.showConfirmDialog(this, R.string.confirm,
                    R.string.invalid_number_give_up, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }
                    });

            return;
        }
    }

    public void sendClickHandler(View view)
    {
        String number = _phoneNumber.getText().toString();
        String smsContent = _messageContent.getText().toString();

        // Uses the same recipient rule as saveDraft: empty text, or typed text that fails isValid
        // with nothing resolved, is rejected with a warning.
        if (number.isEmpty() || (_number.isEmpty() && !PhonebookBiz.getInstance().isValid(number)))
        {
            ZteAlertDialog.showWarningDialog(this, R.string.invalid_number, null);
            return;
        }

        if (!_number.isEmpty())
        {
            number = _number;
        }

        // Starting the intent array rebuilds the task as home, then session, then chat, and this
        // screen closes.
        startActivities(goToChat(smsContent, number));

        finish();
    }

    public void onClickSelect(View view)
    {
        // Opens the system picker for phone-number entries; onActivityResult matches request code
        // 1.
        Intent select = new Intent(Intent.ACTION_PICK);
        select.setType(Phone.CONTENT_TYPE);

        startActivityForResult(select, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != 1)
        {
            return;
        }

        if (Activity.RESULT_OK == resultCode)
        {
            Uri contactData = data.getData();
            // Reads the display name and number from the first row of the picked entry. The
            // finally block closes the cursor whether reading succeeds or throws.
            Cursor c = this.getContentResolver().query(contactData, null, null, null, null);
            if (c != null)
            {
                try
                {
                    if (c.moveToFirst())
                    {
                        String nameStr = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
                        String phoneNumberStr = c.getString(c.getColumnIndex(Phone.NUMBER));
                        // deleteErrorChar drops characters it does not accept, so _number holds
                        // only accepted characters.
                        phoneNumberStr = deleteErrorChar(phoneNumberStr);
                        _number = phoneNumberStr;
                        _phoneNumber.removeTextChangedListener(_watcher);
                        // The field shows "name/number", but sending and saving use _number.
                        _phoneNumber.setText(nameStr + "/" + phoneNumberStr);
                        _phoneNumber.addTextChangedListener(_watcher);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    c.close();
                }
            }
        }
    }

    private Intent[] goToChat(String smsContent, String number)
    {
        // Builds the array for startActivities. Index 0 restarts the task at home, index 1 is the
        // session screen, and index 2, the chat screen, ends up on top.
        Intent[] intents = new Intent[3];

        // 0 home
        intents[0] = Intent.makeRestartActivityTask(new ComponentName(this, HomeActivity_.class));

        // 1 session
        intents[1] = new Intent(this, MessageSessionActivity.class);
        // The session screen gets the number as a plain String, while the chat screen gets it in
        // an ArrayList under the same key.
        intents[1].putExtra("SMS_PHONE_NUM", number);

        // 2 chat
        intents[2] = new Intent(this, MessageChatActivity.class);
        // Single-top reuses the chat screen if it is already on top instead of stacking a second
        // copy.
        intents[2].setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        ArrayList<String> phonenums = new ArrayList<String>();
        phonenums.add(number);
        intents[2].putExtra("SMS_PHONE_NUM", phonenums);
        intents[2].putExtra("content", smsContent);

        return intents;
    }

    private void checkCapacityFull()
    {
        if (SmsBiz.getInstance().isSmsFull(1))
        {
            UIUtils.showErrorMessage(getResources().getString(R.string.sms_capacity_is_full), this);
        }
    }

    private void doBack()
    {
        if (_hasSave)
        {
            finish();
            return;
        }

        // The send button is clickable only when the SIM reports initialization complete and
        // storage is not full.
        if (HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isSimInitComplete()
                && !(SmsBiz.getInstance().isSmsFull(1)))
        {
            findViewById(R.id.message_sendmessage).setClickable(true);
        }
        else
        {
            findViewById(R.id.message_sendmessage).setClickable(false);
        }
    }

    // Keeps only valid phone number characters; a '+' is kept only at the start
    private String deleteErrorChar(String str)
    {
        String result = "";
        if (str == null || str.isEmpty())
        {
            return result;
        }
        for (int i = 0; i < str.length(); i++)
        {
            // Each character is tested on its own. In "+1+2" the leading '+' is kept and the '+'
            // at index 2 is dropped; in " +1" the '+' at index 1 is dropped as well. Other
            // characters are kept only when StringUtils.isPhoneNumberValid accepts them alone.
            String tempStr = str.substring(i, i + 1);
            if (tempStr.equals("+"))
            {
                if (i == 0)
                {
                    result += tempStr;
                }
            }
            else if (StringUtils.isPhoneNumberValid(tempStr))
            {
                result += tempStr;
            }
        }
        return result;
    }

    /**
     * Refreshes the suggestion list on every edit of the recipient field.
     */
    class PhoneNumberWatcher implements TextWatcher
    {
        @Override
        public void afterTextChanged(Editable editable)
        {
            // onTextChanged runs first and shows the list, so an emptied field hides it here
            // again. The search still runs with the empty string.
            if (editable.toString().isEmpty())
            {
                _listView.setVisibility(View.GONE);
            }
            _info.clear();
            _info.addAll(PhonebookBiz.getInstance().searchNumber(editable.toString()));
            _adapter.notifyDataSetChanged();
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count)
        {
            // Any typed edit invalidates the resolved number, so the typed text must be validated
            // again or resolved again.
            _number = "";
            _listView.setVisibility(View.VISIBLE);
        }
    }

    class PhoneNumberFocusListener implements View.OnFocusChangeListener
    {
        @Override
        public void onFocusChange(View v, boolean hasFocus)
        {
            // On leaving the field, typed text with no resolved number is cleared if it fails
            // isValid. The watcher is detached first so the suggestion list is not reopened.
            if (!hasFocus)
            {
                if (_number.isEmpty())
                {
                    if (!PhonebookBiz.getInstance().isValid(_phoneNumber.getText().toString()))
                    {
                        _phoneNumber.removeTextChangedListener(_watcher);
                        _phoneNumber.setText("");
                        _phoneNumber.addTextChangedListener(_watcher);
                    }
                }
            }
        }
    }
}
