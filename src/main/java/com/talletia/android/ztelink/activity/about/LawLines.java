/*
 * Shows the lawlines layout in an activity and closes it when the action bar home item is chosen;
 * any other menu item goes to the AbstractActivity handling.
 */
package com.talletia.android.ztelink.activity.about;

import android.os.Bundle;
import android.view.MenuItem;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;

public class LawLines extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lawlines);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
