/*
 * Shows the feedback screen. On creation it fills its fragment container with one of two pages:
 * the chat page, built from the grouped entries UserExperienceBiz returns, when that object
 * reports the chat page as valid, or the main submit form otherwise. Touches that reach the
 * activity itself hide the soft keyboard before normal handling.
 */
package com.talletia.android.ztelink.activity.about.feedback;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.UserExperienceBiz;
import com.talletia.android.ztelink.utils.SystemUtils;

public class FeedbackActivity extends AbstractActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle(R.string.feedback);
        // Resize mode shrinks the layout when the keyboard opens, so the input fields are pushed
        // up rather than covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        checkChatPage();
    };

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        SystemUtils.hideSoftKeyboard(this);
        return super.onTouchEvent(event);
    }

    private void checkChatPage()
    {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (UserExperienceBiz.getInstance().isChatPageValid())
        {
            ft.replace(R.id.layout_feedback_fragment, new FeedbackChatFragment(UserExperienceBiz.getInstance()
                    .getBuildList()));
        }
        else
        {
            ft.replace(R.id.layout_feedback_fragment, new FeedbackMainFragment());
        }
        ft.commit();
    }
}
