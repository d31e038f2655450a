/*
 * Collects a first piece of feedback: an optional email and the content, submitted from a menu
 * item that is enabled only while the content is non-empty. Submitting hides the keyboard, checks
 * the email and builds a FeedbackInfo through AppInfoUtil. With a network it then sends the info,
 * records it as a chat entry in UserExperienceBiz and may swap the container to the chat page. The
 * menu item is cached in onPrepareOptionsMenu and read by the content watcher, so the watcher can
 * run before the item exists.
 */
package com.talletia.android.ztelink.activity.about.feedback;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.about.feedback.bean.FeedbackChatInfo;
import com.talletia.android.ztelink.activity.about.feedback.bean.FeedbackInfo;
import com.talletia.android.ztelink.business.UserExperienceBiz;
import com.talletia.android.ztelink.component.SysApplication;
import com.talletia.android.ztelink.httptransfer.ZteHttpClient;
import com.talletia.android.ztelink.utils.AppInfoUtil;
import com.talletia.android.ztelink.utils.NetworkUtils;
import com.talletia.android.ztelink.utils.StringUtils;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.android.ztelink.utils.UIUtils;

import org.apache.http.Header;

public class FeedbackMainFragment extends Fragment
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Lets this fragment add its submit item to the activity menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_feedback_main, container, false);
        setHasOptionsMenu(true);
        bindView(view);
        checkInputStatus();
        return view;
    }

    protected void clearContent()
    {
        _editContent.setText("");
        _editTextEmail.setText("");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        inflater.inflate(R.menu.default_submit, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu)
    {
        // Each preparation caches the item, starts it disabled, and hides it once
        // UserExperienceBiz reports a valid chat page.
        _buttonSumbit = menu.findItem(R.id.menu_right_btn);
        _buttonSumbit.setEnabled(false);
        _buttonSumbit.setVisible(!UserExperienceBiz.getInstance().isChatPageValid());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the submit item is handled here; any other item goes to the default handling.
        if (item.getItemId() == R.id.menu_right_btn)
        {
            submitFeedbackInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class FeedBackhandler extends TextHttpResponseHandler
    {

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
        {
            Log.v("feedback_test", "_feedbackHandler:onFailure" + statusCode);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String responseString)
        {
            Log.v("feedback_test", "_feedbackHandler:onSuccess : " + responseString);
        }
    }

    private void bindView(View view)
    {
        _editTextEmail = (EditText) view.findViewById(R.id.edit_text_email);
        _editContent = (EditText) view.findViewById(R.id.edit_text_content);
        // Gives a plain text field the email keyboard layout.
        _editTextEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    private void checkInputStatus()
    {
        _editContent.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The watcher can fire before onPrepareOptionsMenu has cached the item, so a null
                // item is skipped.
                if (_buttonSumbit != null)
                {
                    // Any content, even a single space, enables submitting; clearing the content
                    // disables it again.
                    _buttonSumbit.setEnabled(s.length() > 0);
                }
            }
        });

    }

    private boolean checkEmailFormat()
    {
        // An empty email is allowed because the field is optional; any other text must pass
        // StringUtils.isEmailValid, or a toast is shown and false is returned.
        if (("").equals(_editTextEmail.getText().toString()))
        {
            return true;
        }
        else if (!StringUtils.isEmailValid(_editTextEmail.getText().toString())
                || !(_editTextEmail.getText().length() > 0))
        {
            Toast.makeText(getActivity(), R.string.feedback_email_invalid_tip, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private void submitFeedbackInfo()
    {
        // The keyboard is hidden first, even when the email check then stops the submit.
        SystemUtils.hideSoftKeyboard(getActivity());
        if (!checkEmailFormat())
        {
            return;
        }

        _feedBackInfo = AppInfoUtil.getFeedbackInfo(getActivity(), _editTextEmail.getText().toString(), _editContent
                .getText().toString());

        // Sending, the local chat entry and the page switch happen only with a network. The input
        // is cleared only when it was sent.
        if (NetworkUtils.isCurrentNetworkAvailable(getActivity()))
        {
            ZteHttpClient.getInstance().sendFeedbackInfo(_feedBackInfo, _feedbackHandler);
            // The chat entry is added before changeToChatPage checks isChatPageValid, so that
            // check runs with the new entry already handed over.
            UserExperienceBiz.getInstance().addChatInfo(toFeedbackChatInfo(_feedBackInfo));
            changeToChatPage();
            UIUtils.showErrorMessage(R.string.thanks_for_feedback, getActivity());
            clearContent();
        }
        else
        {
            // Without a network nothing is sent or recorded, and the typed text stays in place.
            UIUtils.showErrorMessage(R.string.error_network, SysApplication.getInstance());
        }
    }

    private FeedbackChatInfo toFeedbackChatInfo(FeedbackInfo feedbackInfo)
    {
        // Only time, type and content are set; the read flag and id are left unset, unlike entries
        // made on the chat page.
        FeedbackChatInfo feedbackChatinfo = new FeedbackChatInfo();
        Time time = new Time();
        time.setToNow();
        feedbackChatinfo.setTime(String.valueOf(time.toMillis(false)));
        feedbackChatinfo.setType(FeedbackChatInfo.TYPE_FEEDBACK);
        // The content comes from getRespcontent of the FeedbackInfo built on submit.
        feedbackChatinfo.setContent(feedbackInfo.getRespcontent());
        return feedbackChatinfo;
    }

    private void changeToChatPage()
    {
        // When the chat page is not valid, the form stays on screen and clearContent empties it
        // afterwards.
        if (UserExperienceBiz.getInstance().isChatPageValid())
        {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.layout_feedback_fragment, new FeedbackChatFragment(UserExperienceBiz.getInstance()
                    .getBuildList()));
            ft.commit();
            // Rebuilds the menu so it matches the page now shown.
            getActivity().invalidateOptionsMenu();
        }
    }

    private EditText _editTextEmail;
    private EditText _editContent;
    private MenuItem _buttonSumbit;
    /**
     * One handler serves every send; it only logs the outcome.
     */
    private final TextHttpResponseHandler _feedbackHandler = new FeedBackhandler();
    /**
     * Replaced by a newly built object on each submit.
     */
    private FeedbackInfo _feedBackInfo = new FeedbackInfo();
}
