/*
 * Drives the app from the launcher twice through the shared phone fixture, checking the activity
 * on top after each step. A first launch must go splash, privacy policy, guidelines, and home
 * after back; after quit, a second launch must go from splash straight to home.
 */
package com.talletia.android.ztelink.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.about.AboutGuidelines;
import com.talletia.android.ztelink.testing.PhoneTest;

import org.junit.Test;

/** The start from the launcher: the first run passes the privacy policy and the guide, a later one goes home. */
public class StartTest extends PhoneTest {
    @Test
    public void firstRunPassesPolicyAndGuideThenLaterStartGoesHome() {
        phone.launch();
        assertTrue(phone.top() instanceof SplashActivity);
        assertNotNull(((ImageView) phone.view(R.id.splashImage)).getDrawable());
        phone.run(1600);
        assertTrue(phone.top() instanceof PrivacyPolicyActivity);
        phone.click(R.id.policy_ok);
        assertTrue(phone.top() instanceof AboutGuidelines);
        phone.back();
        assertTrue(phone.top() instanceof HomeActivity_);

        phone.quit();
        // Counts the screens reached so far, so the last check looks only at the screens the
        // second launch added.
        int before = phone.reached().size();
        phone.launch();
        phone.run(1600);
        assertTrue(phone.top() instanceof HomeActivity_);
        assertEquals("[SplashActivity, HomeActivity_]", phone.reached().subList(before, phone.reached().size()).toString());
    }
}
