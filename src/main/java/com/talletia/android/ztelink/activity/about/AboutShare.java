/*
 * Shows the share screen with exactly one of two store entries visible. A language setting of "1"
 * or "2" shows the vendor market entry and hides the other store entry; any other setting does the
 * reverse. The up/home action finishes the activity.
 */
package com.talletia.android.ztelink.activity.about;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;

public class AboutShare extends AbstractActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_share);

		// share goes to the vendor market or to google play
		LinearLayout linShown;// store entry to show
		LinearLayout linHidden;// store entry to hide
		if (this.isChinese()) {
			linShown = (LinearLayout) this.findViewById(R.id.share_zte_market);
			linHidden = (LinearLayout) this.findViewById(R.id.share_google);
		} else {
			linShown = (LinearLayout) this.findViewById(R.id.share_google);
			linHidden = (LinearLayout) this.findViewById(R.id.share_zte_market);
		}
		// Both entries must exist in the layout, since each branch sets the visibility of both.
		linHidden.setVisibility(View.GONE);
		linShown.setVisibility(View.VISIBLE);
		setTitle(R.string.share);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	private boolean isChinese() {
		// The stored setting is a string compared against "1" and "2"; any other value, including
		// other numbers, is treated as not Chinese.
		if ((ApplicationConfiguration.get_languageSetting().equals(String
				.valueOf(1))
				|| ApplicationConfiguration.get_languageSetting().equals(
						String.valueOf(2))) ) {
			return true;
		}
		return false;
	}
}
