/*
 * Shows the device's GPS support, whether GPS is working, its work type and the last longitude and
 * latitude, all read from the GpsBiz singleton. The screen is redrawn on resume once GpsBiz has
 * loaded, and again whenever one of the two GpsBiz broadcasts registered in getServiceIntentFilter
 * arrives. Each button click calls busy() and then sends a request to GpsBiz. unbusy() is called
 * when a broadcast shows that GpsBiz has loaded.
 */
package com.talletia.android.ztelink.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.gps.GpsBiz;
import com.talletia.ztelink.bean.gps.GpsInfo;
import com.talletia.ztelink.bean.gps.GpsTimerData;
import com.talletia.ztelink.bean.gps.data.GpsWorkType;

public class GpsActivity extends AbstractActivity {

    private TextView    support;
    private ToggleButton isWorking;
    private ToggleButton workType;
    private TextView    longitude;
    private TextView    latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gps_main_layout);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If GpsBiz has not finished loading, the views keep their layout defaults; the "GpsBiz
        // Load Successful" broadcast fills them in later.
        if (!GpsBiz.getInstance().isLoadSuccess()) {
            return;
        }

        loadDefaultValue();
    }

    @Override
    protected IntentFilter getServiceIntentFilter() {
        IntentFilter intentFilter = super.getServiceIntentFilter();
        // doReceiver compares against these same literal strings, so a change to an action name
        // must be made in both places.
        intentFilter.addAction("GpsBiz Load Successful");
        intentFilter.addAction("GpsBiz Data Update");
        return intentFilter;
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
            case "GpsBiz Load Successful":
                unbusy();
                loadDefaultValue();
                return true;
            case "GpsBiz Data Update":
                // A data update that arrives before loading has finished still redraws the views
                // but leaves the busy state in place.
                if (GpsBiz.getInstance().isLoadSuccess()) {
                    unbusy();
                }
                loadDefaultValue();
                return true;
            default:
                return super.doReceiver(context, intent);
        }
    }

    private void initView() {
        support = (TextView) findViewById(R.id.gps_support);
        isWorking = (ToggleButton) findViewById(R.id.gps_is_work);
        workType = (ToggleButton) findViewById(R.id.gps_work_type);
        longitude = (TextView) findViewById(R.id.gps_longitude);
        latitude = (TextView) findViewById(R.id.gps_latitude);
    }

    @Override
    protected void loadDefaultValue() {
        super.loadDefaultValue();

        GpsInfo gpsInfo = GpsBiz.getInstance().getGpsInfo();

        support.setText(gpsInfo.isSupportGps() ? "ON" : "OFF");

        // When the device has no GPS support, the whole gps_function group is hidden, so its
        // toggles cannot be used.
        findViewById(R.id.gps_function).setVisibility(gpsInfo.isSupportGps() ? View.VISIBLE : View.GONE);

        isWorking.setChecked(GpsBiz.getInstance().getGpsTimerData().isWorking());
        // Checked means SINGLE. onClickButton maps checked to SINGLE and unchecked to PERIODIC, so
        // the two mappings must stay in step.
        workType.setChecked(gpsInfo.getWorkType() == GpsWorkType.SINGLE);

        // This sets isWorking a second time from the same GpsTimerData, so the timer data is what
        // decides the toggle's state.
        loadTimerData();
    }

    private void loadTimerData() {
        GpsTimerData gpsTimerData = GpsBiz.getInstance().getGpsTimerData();

        longitude.setText(gpsTimerData.getLongitude());
        latitude.setText(gpsTimerData.getLatitude());
        isWorking.setChecked(gpsTimerData.isWorking());
    }

    /**
     * Work is chosen by view id. A ToggleButton has already flipped when its click is delivered,
     * so isChecked() gives the state the user asked for. For example, tapping an unchecked
     * gps_work_type sends SINGLE.
     */
    public void onClickButton(View view) {
        switch (view.getId()) {
            case R.id.gps_is_work:
                busy();
                GpsBiz.getInstance().switchGps(((ToggleButton) view).isChecked());
                break;
            case R.id.gps_work_type:
                busy();
                GpsWorkType type = ((ToggleButton) view).isChecked() ? GpsWorkType.SINGLE : GpsWorkType.PERIODIC;
                GpsBiz.getInstance().changeGpsWorkType(type);
                break;
            case R.id.gps_clear:
                busy();
                GpsBiz.getInstance().clearGpsResult();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

}
