/*
 * Shows the file-share help screen, where one word of the step-one text is a link that opens
 * AboutShare. A hidden tap counter on one help item shows device and provider details in a toast.
 * The text view is given LinkMovementMethod, without which the ClickableSpan would receive no
 * taps.
 */
package com.talletia.android.ztelink.activity.fileshare;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.about.AboutShare;
import com.talletia.android.ztelink.utils.AutoAPNDataBaseHelper;

import java.util.List;

public class FileShareHelpActivity extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
	setContentView(R.layout.fileshare_help);
	ClickableSpan clickSpan = new ClickableSpan() {

	    @Override
	    public void onClick(View widget) {
		Intent intent = new Intent(FileShareHelpActivity.this,AboutShare.class);
		startActivity(intent);
	    }
	};
	SpannableString string = new SpannableString(getString(R.string.here));
	// The span covers the whole linked word, from index 0 to its length, so any tap on that word
	// starts AboutShare.
	string.setSpan(clickSpan, 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
	stringBuilder
	        .append(getResources().getString(R.string.step1_start) + " ")
	        .append(string)
	        .append(" " + getResources().getString(R.string.step1_end));
	((TextView) findViewById(R.id.help_with_link_textview)).setText(stringBuilder);
	((TextView) findViewById(R.id.help_with_link_textview)).setMovementMethod(LinkMovementMethod.getInstance());
	View help5View = findViewById(R.id.fileshare_help5);
	help5View.setOnClickListener(new Help5OnClickListener());
	setTitle(getResources().getString(R.string.fileshare_help));
    }

    class Help5OnClickListener implements View.OnClickListener {
	/**
	 * The count lives in this listener instance, so it starts again at zero whenever the activity
	 * is created again.
	 */
	private int clickCount = 0;

	@Override
	public void onClick(View v) {
	    clickCount++;
	    // The toast appears only on exactly the ninth tap; later taps keep raising the count and
	    // never match again.
	    if (9 == clickCount) {
		Toast.makeText(FileShareHelpActivity.this, getDeviceAndProviderInfo(), Toast.LENGTH_SHORT).show();
	    }
	}

	private String getDeviceAndProviderInfo() {
	    StringBuilder result = new StringBuilder();
	    result.append(Build.MANUFACTURER + ";");
	    result.append(Build.MODEL + ";");
	    TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	    String imsi = tm.getSubscriberId();
	    // The provider lookup runs only for an IMSI longer than five characters, using its first
	    // five characters as the database key; a null IMSI skips the provider part.
	    if (imsi != null && imsi.length() > 5) {
		List<String> providers = AutoAPNDataBaseHelper.getInstance().getProviderFromDataBase(imsi.substring(0, 5));
		for (String provider : providers) {
		    result.append(provider + ";");
		}
	    }
	    // Every appended part ends with ";" and the manufacturer is always appended, so the last
	    // character is always ";" and is dropped. For example, "Maker;Model;A;" becomes
	    // "Maker;Model;A".
	    int index = result.length() - 1;
	    return result.toString().substring(0, index);
	}
    }
}
