/*
 * Shows the device's monthly traffic usage and lets the user turn the traffic limit alert on or
 * off. Each load, on resume and on every poll, builds a TrafficParams snapshot from HomeBiz's
 * current polling status, feeds it to a fresh TrafficController, and draws the legend, the circle
 * chart and the daily flow from that controller's proxy. The action-bar toggle sends the switch
 * state through PppManager in two chained calls: it reads the clear settings first, then writes
 * the alert settings. The _switchState and _isSet fields are set on every load and decide which
 * layout is shown and whether the screen hands off to TrafficSettingActivity.
 */
package com.talletia.android.ztelink.activity.traffic;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.component.ChartButton;
import com.talletia.android.ztelink.component.TrafficBarChart;
import com.talletia.android.ztelink.component.TrafficCircleChart;
import com.talletia.android.ztelink.utils.MyNotifications;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.extra.PollingData;
import com.talletia.ztelink.bean.ppp.DailyFlowTrafficInfo;
import com.talletia.ztelink.bean.ppp.DataTrafficInfo;
import com.talletia.ztelink.bean.ppp.TrafficAlertInformation;
import com.talletia.ztelink.bean.ppp.data.TrafficLimitType;
import com.talletia.ztelink.reserved.manager.PppManager;

public class TrafficManagerActivity extends AbstractActivity {
    /**
     * 按钮是否开启的标志 true被设置开了 false没有进行设置
     */
    private boolean _switchState = false;
    /**
     * 流量是否设置的标志 流量总量和流量百分比不为0时认为设置过
     */
    private boolean _isSet = false;
    /**
     * 流量管理的ACTON BAR上的开关按钮
     */
    private ToggleButton _switchButton;//流量管理的ACTON BAR上的开关按钮
    private TrafficCircleChart _circleChart;//圆图
    private TrafficBarChart _barChart;//柱状图
    private ChartButton _changeChart;//图切换按钮
    /**
     * Replaced by a new instance on every load; the chart button listener uses whichever instance
     * the last load left here.
     */
    private TrafficController trafficController;//持有流量管理器 计算一些需要的数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traffic_manager);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The toggle exists only after onCreateOptionsMenu has run, so a resume can find it null;
        // in that case the menu callback applies _switchState itself.
        if (_switchButton != null) {
            _switchButton.setChecked(_switchState);
        }
        // Reloading on every resume makes values changed in TrafficSettingActivity appear when the
        // user comes back.
        loadTrafficInfo();
    }

    public void init() {
        bindControl();
        setTitle(R.string.trafic_management);
        ((CheckBox) findViewById(R.id.traffic_notify_show)).setChecked(ApplicationConfiguration.isEnableTrafficNotify());
    }

    /**
     * 添加开关开关按钮 设置事件
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.actionbar_togglebutton_menu, menu);
        MenuItem item_switcher = menu.findItem(R.id.item_togglebutton);
        View view = item_switcher.getActionView();
        // The item's action view is cast to a ToggleButton. Its listener reacts to clicks only, so
        // the setChecked calls in this class update the display without sending a request.
        _switchButton = (ToggleButton) view;
        _switchButton.setOnClickListener(new SwitchOnClickListener());
        _switchButton.setChecked(_switchState);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 将layout里面放的对象与xml对象绑定
     */
    public void bindControl() {
        _circleChart = (TrafficCircleChart) findViewById(R.id.traffic_circle_chart);
        _barChart = (TrafficBarChart) findViewById(R.id.traffic_bar_chart);
        _changeChart = (ChartButton) findViewById(R.id.button_chart_change);
        _changeChart.addChartChangeListener(new ChartBtnOnClickListener());
    }

    /**
     * 是否允许消息提醒事件如果没有允许则取消掉notify
     */
    public void onChangeNotify(View view) {
        boolean isChecked = ((CheckBox) view).isChecked();
        // The choice is stored so that init restores the checkbox the next time the screen is
        // created. Only unchecking has an effect here: it cancels the current traffic
        // notification.
        ApplicationConfiguration.set_enableTrafficNotify(isChecked);
        if (!isChecked) {
            MyNotifications.getInstance().handleNotifications(MyNotifications.NOTIFICATION_CANCEL_TRAFFIC_DATA, this, null);
        }
    }

    @Override
    protected void onPolling() {
        super.onPolling();
        loadTrafficInfo();
    }

    //加载管理数据
    private void loadTrafficInfo() {
        TrafficParams params = new TrafficParams(HomeBiz.getInstance().getCurrStatus());
        trafficController = new TrafficController();
        trafficController.update(params);
        // initSwitchState runs before refreshDataUI, so setCircleChart sees the _isSet value from
        // this load rather than from the previous one.
        initSwitchState(params);
        refreshDataUI(trafficController);
    }

    private void initSwitchState(TrafficParams params) {
        // Both values must be non-zero; for example, a limit of 1024 with an alert percent of 0
        // still counts as not set.
        _isSet = (params.getDataVolumeLimitSize() != 0)
                && (params.getDataVolumeAlertPercent() != 0);
        _switchState = params.getDataVolumeLimitSwitch();
        // If judgeIsSet redirects, finish only schedules the close, so the layout switch and the
        // redraw that follow still run.
        judgeIsSet();
        onSetSwitchState(_switchState);
    }

    /**
     * 未设置流量且已登录时进入流量设置界面
     */
    private void judgeIsSet() {
        // The redirect happens only while the device is logged in; otherwise the screen stays open
        // with the values it has.
        if (!_isSet && HomeBiz.getInstance().getCurrStatus().getDeviceInfo().isLogined()) {
            onClickTrafficSetting(null);
        }
    }

    private void onSetSwitchState(Boolean bValue) {
        _switchState = bValue;
        if (bValue) {
            ((LinearLayout) findViewById(R.id.layout_traffic_closed))
                    .setVisibility(View.GONE);
            ((LinearLayout) findViewById(R.id.layout_traffic_chart))
                    .setVisibility(View.VISIBLE);
        } else {
            ((LinearLayout) findViewById(R.id.layout_traffic_closed))
                    .setVisibility(View.VISIBLE);
            ((LinearLayout) findViewById(R.id.layout_traffic_chart))
                    .setVisibility(View.GONE);
        }
        ((LinearLayout) findViewById(R.id.layout_save))
                .setVisibility(View.VISIBLE);
    }

    public void onSwitchClicked(final boolean state) {
        // The polling snapshot is taken once, at click time, and both callbacks below build the
        // request from it.
        final PollingData data = HomeBiz.getInstance().getCurrStatus();
        // Handles the result of the write. A failed result or a failed call sets the toggle back,
        // because the click has already flipped its checked state.
        final SdkCallback<Result> sdkCallback = new SdkCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                if (result.isSuccess()) {
                    if (state) {
                        // Only switching on calls clearTrafficFlag and then onPolling, which
                        // reloads the screen at once; switching off only swaps the layouts.
                        HomeBiz.getInstance().clearTrafficFlag(false, false, false, false);
                        onPolling();
                    }
                    onSetSwitchState(state);
                } else {
                    UIUtils.showErrorMessage(
                            getString(R.string.error_ussd_retry),
                            TrafficManagerActivity.this);
                    _switchButton.setChecked(!state);
                }
            }

            @Override
            public void onFailure(int i) {
                _switchButton.setChecked(!state);
            }
        };

        // The clear date and clear switch are read first so the write sends them back unchanged.
        // Only the switch state comes from the click; the unit, limit and alert percent come from
        // the polling snapshot.
        SdkCallback<DataTrafficInfo> callback = new SdkCallback<DataTrafficInfo>() {
            @Override
            public void onSuccess(DataTrafficInfo dataTrafficInfo) {
                PppManager.getInstance().setTrafficAlertInfo(
                        new TrafficAlertInformation(state, data.getPppInfo().getDataVolumeLimitUnit(), transferData(data.getPppInfo().getTrafficLimitSize(), data.getPppInfo().getDataVolumeLimitUnit()), data
                                .getPppInfo().getTrafficLimitAlertPercent(), dataTrafficInfo.getClearDate(), dataTrafficInfo.getClearSwitch()), sdkCallback);
            }

            @Override
            public void onFailure(int i) {
                // If the read fails, the write still goes out, with clear date 1 and clear switch
                // true in place of the device values.
                PppManager.getInstance().setTrafficAlertInfo(
                        new TrafficAlertInformation(state, data.getPppInfo().getDataVolumeLimitUnit(), transferData(data.getPppInfo().getTrafficLimitSize(), data.getPppInfo().getDataVolumeLimitUnit()), data
                                .getPppInfo().getTrafficLimitAlertPercent(), 1, true), sdkCallback);
            }
        };
        // Starts the chain: the read decides the arguments of setTrafficAlertInfo, and its result
        // goes to sdkCallback.
        PppManager.getInstance().getDataTrafficInfo(callback);
    }

    // 时长按秒换算为小时，流量按字节换算为MB
    private float transferData(float total_data, TrafficLimitType type) {
        // Any type other than TIME is divided by 1048576. For example, a TIME limit of 7200 gives
        // 7200 / 3600 = 2.0, and a DATA limit of 2097152 gives 2097152 / 1048576 = 2.0.
        return total_data / (type == TrafficLimitType.TIME ? 3600.0F : 1.048576E06F);
    }

    private void refreshDataUI(TrafficController trafficParam) {
        Log.v("TrafficMng", "refreshDataUI");
        // The legend and the circle chart are drawn at once from the controller. The daily flow
        // arrives later through a callback and is handed to the proxy; the bar chart reads it only
        // when setBarChart runs.
        displayLegendData(trafficParam);
        setCircleChart(trafficParam);
        refreshDailyFlow(trafficParam);
    }

    private void displayLegendData(TrafficController controller) {
        TextView mealsValueText = (TextView) findViewById(R.id.textView_traffic_meals);
        TextView mealsUnitText = (TextView) findViewById(R.id.textView_traffic_meals_units);
        TextView usedValueText = (TextView) findViewById(R.id.textView_traffic_used);
        TextView usedUnitText = (TextView) findViewById(R.id.textView_traffic_used_units);
        TextView leftValueText = (TextView) findViewById(R.id.textView_traffic_left);
        TextView leftUnitText = (TextView) findViewById(R.id.textView_traffic_left_units);
        usedValueText.setText(controller.getProxy().getUsedLegendVal());
        usedUnitText.setText(controller.getProxy().getUsedLegendUnits());
        leftValueText.setText(controller.getProxy().getLeftLegendVal());
        leftUnitText.setText(controller.getProxy().getLeftLegendUnits());
        mealsValueText.setText(controller.getProxy().getTotalLegendVal());
        mealsUnitText.setText(controller.getProxy().getTotalLegendUnits());
    }

    /**
     * 点击流量设置跳转到流量设置页面
     */
    public void onClickTrafficSetting(View view) {
        Intent intent = new Intent(this, TrafficSettingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        //如果不设置流量进行返回在启动管理 然后退出流量管理 防止一直进入流量设置
        if (!_isSet) {
            finish();
        }
    }

    private void setCircleChart(TrafficController trafficParam) {
        _circleChart.setAlertIsSet(this._isSet);
        _circleChart.startWave();
        _circleChart.setDestPercent(trafficParam);
    }

    private void refreshDailyFlow(final TrafficController trafficParam) {
        SdkCallback<DailyFlowTrafficInfo> callback = new SdkCallback<DailyFlowTrafficInfo>() {
            @Override
            public void onSuccess(DailyFlowTrafficInfo dailyFlowTrafficInfo) {
                trafficParam.getProxy().refreshDailyFlow(dailyFlowTrafficInfo);
            }

            @Override
            public void onFailure(int i) {

            }
        };
        PppManager.getInstance().getDailyFlowList(callback);
    }

    private void setBarChart(TrafficController controller) {
        LinearLayout layout = (LinearLayout) findViewById(R.id.layout_traffic_notSupport_perDay);
        // The notice layout is shown exactly when the proxy reports no daily statistics support,
        // and the bar chart receives the same flag.
        if (!controller.getProxy().isSupportTrafficDailyStatist())
            layout.setVisibility(View.VISIBLE);
        else
            layout.setVisibility(View.GONE);

        _barChart.setSupportDailyStatist(controller.getProxy().isSupportTrafficDailyStatist());
        _barChart.setDailyTrafficHeight(controller.getProxy().getTrafficDailyHeight());
        _barChart.setDailyDatas(controller.getProxy().getTrafficDailyDatas());
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    private class SwitchOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            ToggleButton v_ToggleButton = (ToggleButton) v;
            // isChecked already holds the new state after the click, so that state is the one
            // requested.
            Boolean bState = v_ToggleButton.isChecked();
            onSwitchClicked(bState);
        }
    }

    private class ChartAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            // The wave stops during the slide-in and, at the end, restarts only if the circle view
            // (chart state 0) is the one now shown.
            _circleChart.stopWave();
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (_changeChart.getChartState() == 0) {
                _circleChart.startWave();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    private class ChartBtnOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            RelativeLayout barLayout = (RelativeLayout) findViewById(R.id.layout_traffic_bar);
            RelativeLayout circleLayout = (RelativeLayout) findViewById(R.id.layout_traffic_circle);
            Animation animation = AnimationUtils.loadAnimation(
                    TrafficManagerActivity.this, R.anim.translate_in);
            animation.setAnimationListener(new ChartAnimationListener());
            // Chart state 0 selects the circle view and any other value selects the bar view. Both
            // views use the same translate_in animation and redraw from trafficController, the
            // controller from the last load.
            if (_changeChart.getChartState() == 0) {
                circleLayout.setVisibility(View.VISIBLE);
                barLayout.setVisibility(View.GONE);
                circleLayout.startAnimation(animation);
                setCircleChart(trafficController);
            } else {
                barLayout.setVisibility(View.VISIBLE);
                circleLayout.setVisibility(View.GONE);
                barLayout.startAnimation(animation);
                setBarChart(trafficController);
            }
        }
    }
}
