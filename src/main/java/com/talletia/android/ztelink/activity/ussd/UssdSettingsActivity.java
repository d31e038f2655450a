/*
 * Presents the USSD functions as a grid built from two parallel arrays, ID_TITLE for labels and
 * ID_ICON for images. A click maps the grid position to its title resource. It then either opens
 * UssdAutoDialActivity with a fixed code as the intent action or starts the bundle list, manual
 * dial or message screen. This screen stays open under those it starts.
 */
package com.talletia.android.ztelink.activity.ussd;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.message.MessageSessionActivity;
import com.talletia.ztelink.reserved.utils.SDKLog;

/**
 * USSD功能
 */
public class UssdSettingsActivity extends AbstractActivity
{
    /** 日志标签 */
    private static final String SETTINGS_TAG = "UssdSettingsActivity";

    /** USSD代码 -余额查询 */
    private static final String USSD_BALANCE = "*6363*3#";

    /** USSD代码 - 充值 */
    private static final String USSD_RECHARGE = "*6363*1#";

    /** USSD代码 - 流量查询 */
    private static final String USSD_USAGE = "*6363*4#";

    /** USSD代码 - 流量信息显示 */
    private static final String USSD_SHOW_MBB = "*6363*2#";

    /** USSD代码 - flow meter信息修改 */
    private static final String USSD_MODIFY_MBB = "*6363*6#";

    /** ussd标题序列 */
    private static final int[] ID_TITLE = {
            R.string.ussd_balance,
            R.string.ussd_usage,
            R.string.ussd_recharge,
            R.string.ussd_subscribe,
            R.string.ussd_show_mbb,
            R.string.ussd_modify_mbb,
            R.string.ussd_dial,
            R.string.ussd_sms};

    /**
     * Icons parallel ID_TITLE by index; getView reads both with the same position while getCount
     * uses only ID_TITLE.length, so the two arrays must keep the same length and order.
     */
    private static final int[] ID_ICON = {
            R.drawable.ussd_balance,
            R.drawable.ussd_usage,
            R.drawable.ussd_recharge,
            R.drawable.ussd_subscribe,
            R.drawable.ussd_show_mbb,
            R.drawable.ussd_modify_mbb,
            R.drawable.ussd_dial,
            R.drawable.ussd_sms};

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ussd_settings);
        setTitle(R.string.ussd_settings);

        GridView gridView = (GridView)findViewById(R.id.ussd_gridview);
        gridView.setAdapter(new GridViewAdapter(this));
        // listener is a field initialised when the activity is constructed, so it is already set
        // when onCreate runs.
        gridView.setOnItemClickListener(listener);
    }

    private final AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id)
        {
            // id equals position here, since getItemId returns the position.
            SDKLog.d(SETTINGS_TAG, "onItemClick, id: " + id);

            // 根据标题判断点击项
            switch (ID_TITLE[position])
            {
                // Switching on the title rather than the position means reordering ID_TITLE and
                // ID_ICON together needs no change here; a title with no case does nothing.
                case R.string.ussd_balance:
                    autoDialUssd(USSD_BALANCE);
                    break;

                case R.string.ussd_usage:
                    autoDialUssd(USSD_USAGE);
                    break;

                case R.string.ussd_recharge:
                    autoDialUssd(USSD_RECHARGE);
                    break;

                case R.string.ussd_subscribe:
                    // The bundle list finishes itself after dialing, so going back from the dial
                    // screen returns to this grid.
                    startActivity(new Intent(UssdSettingsActivity.this, UssdBundleListActivity.class));
                    break;

                case R.string.ussd_show_mbb:
                    autoDialUssd(USSD_SHOW_MBB);
                    break;

                case R.string.ussd_modify_mbb:
                    autoDialUssd(USSD_MODIFY_MBB);
                    break;

                case R.string.ussd_dial:
                    startActivity(new Intent(UssdSettingsActivity.this, UssdManualDialActivity.class));
                    break;

                case R.string.ussd_sms:
                    startActivity(new Intent(UssdSettingsActivity.this, MessageSessionActivity.class));
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 跳转自动拨号界面
     */
    private void autoDialUssd(String ussd)
    {
        SDKLog.d(SETTINGS_TAG, "autoDialUssd: " + ussd);

        // Unlike the bundle list, this does not finish, so closing the dial screen returns to the
        // grid.
        Intent intent = new Intent(UssdSettingsActivity.this, UssdAutoDialActivity.class);
        intent.setAction(ussd);
        startActivity(intent);
    }

    @Override
    public boolean isNeedLogin()
    {
        return true;
    }

    /**
     * Adapter over the static arrays; it holds the context only to reach resources and inflate
     * items.
     */
    class GridViewAdapter extends BaseAdapter
    {
        private final Context context;

        public GridViewAdapter(Context context)
        {
            this.context = context;
        }

        @Override
        public int getCount()
        {
            return ID_TITLE.length;
        }

        @Override
        public Object getItem(int position)
        {
            // Returns the label text for the position; the click listener does not use it.
            return context.getResources().getText(ID_TITLE[position]);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Each call inflates a new item view with no parent, then fills title and icon from
            // the arrays at the same position.
            View rootView = View.inflate(context, R.layout.item_ussd_settings, null);

            TextView title = (TextView)rootView.findViewById(R.id.item_title);
            ImageView icon = (ImageView)rootView.findViewById(R.id.item_icon);

            title.setText(ID_TITLE[position]);
            // The icon is set as the view's background, not its image source.
            icon.setBackgroundResource(ID_ICON[position]);

            return rootView;
        }
    }
}
