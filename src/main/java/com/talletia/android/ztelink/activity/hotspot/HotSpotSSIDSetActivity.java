/*
 * Edit form for one access point's SSID name, broadcast flag, security mode, password,
 * no-forwarding flag and maximum connected devices. On the first resume after the WiFi module has
 * loaded, getSSIDName locates the access point through a side effect of getUsedStation, builds
 * both spinners and fills the fields; doAuthMode then selects the security mode. The save menu
 * item collects the form into WiFiSetPageData, checks the password and the SSID error labels kept
 * current by the text watcher, and after confirmation hands the data to saveAccessPoint. The
 * save-success broadcast only clears busy.
 */
package com.talletia.android.ztelink.activity.hotspot;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.business.hotspot.common.WiFiSetPageData;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.utils.StringUtils;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.device.data.ProductType;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.ChipCapability;
import com.talletia.ztelink.bean.hotspot.SsidInfo;
import com.talletia.ztelink.bean.hotspot.data.AuthMode;

import java.util.ArrayList;
import java.util.List;

public class HotSpotSSIDSetActivity extends AbstractActivity
{
    /**
     * Set in onCreate and cleared after the first successful load, so coming back to this screen
     * does not overwrite the user's unsaved edits with stored values.
     */
    private boolean _needLoadValue;

    private EditText _editTextSsidName;

    private LinearLayout _layoutPasswordGone;

    private TextView _textViewNoName;

    private TextView _textViewInvalidName;

    private Spinner _spinnerSecurityMode;

    private CheckBox _checkBoxBroadcastSsid;

    private CheckBox _checkBoxNoForwarding;

    private TextView _editTextPassword;

    private Spinner _spinnerMaxConnDevice;

    private TextView _textViewMaxConnDevice;

    private LinearLayout _layoutInfo;

    private View _layoutGone;

    private int _chipIndex = 0;

    private int _accessPointIndex = 0;

    /**
     * Set only as a side effect of getUsedStation, when it meets the entry with matching chip and
     * access point indices; every later method that reads the SSID info depends on that call
     * having run first.
     */
    private AccessPointInfo accessPointInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpe_hotspotssidset);

        // Views must be looked up before bindListener attaches the text watcher to the SSID field.
        bindControl();
        bindListener();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        _chipIndex = getIntent().getIntExtra("chipIndex", 1);
        _accessPointIndex = getIntent().getIntExtra("accessPointIndex",
                1);
        _needLoadValue = true;

        // 是否是CPE
        boolean isCPE = DeviceBiz.getInstance().getBasicDeviceInfo().getProductType() == ProductType.CPE;
        // The no-forwarding row is visible only when the product type is CPE; otherwise the
        // checkbox is hidden but its state is still read when saving.
        findViewById(R.id.cpe_hotspotssidset_noforwarding).setVisibility(isCPE ? View.VISIBLE
                : View.GONE);
        setTitle(R.string.setting);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // 判断基本信息中的WiFi模块是否加载成功
        if (!HotSpotNewBiz.getInstance().isWiFiModuleLoadSuccess())
        {
            busy();
            return;
        }

        // 绑定值
        if (_needLoadValue)
        {
            // If the module was not yet loaded the flag stays true, so the values are bound on a
            // later resume instead.
            loadDefaultValue();
            _needLoadValue = false;
        }
    }

    @Override
    protected void loadDefaultValue()
    {
        // getSSIDName must come first: its call to getUsedStation sets accessPointInfo, which
        // doAuthMode reads.
        getSSIDName();
        doAuthMode();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Without supportWiFiOperate no save item is inflated, so saveWiFi cannot be reached from
        // the menu.
        if (!supportWiFiOperate())
        {
            return super.onCreateOptionsMenu(menu);
        }
        // Inflate the menu; this adds items to the action bar if it is
        // present.
        getMenuInflater().inflate(R.menu.hotspot_save_wifi, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case R.id.hotspot_save_wifi:
                saveWiFi();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * 绑定加密模式下拉框及最大连接数下拉框
     */
    private void getSSIDName()
    {
        boolean selectable = true;

        try
        {
            // Offers what the chip allows minus the counts reserved by this chip's other enabled
            // access points. For example a chip maximum of 32 with 10 used gives 22, so a current
            // count of 8 lets the user pick from 1 to 22.
            int maxSize = HotSpotNewBiz
                    .getInstance()
                    .getChipCapabilityList()
                    .findChipCapabilityByChipIndex(_chipIndex)
                    .getMaxStationNumber() - getUsedStation();

            // If nothing is left, or less than the count already set, the list is fixed at the
            // current count and marked unselectable. With 30 of 32 used, 2 is below a current 8,
            // so the list runs 1 to 8 and the spinner is replaced by plain text.
            if (maxSize <= 0 || maxSize < accessPointInfo.getSsidInfo().getMaxConnectedCount())
            {
                selectable = false;
                maxSize = accessPointInfo.getSsidInfo().getMaxConnectedCount();
            }
            // The security spinner must exist before setNumberAdapter, because setNumberAdapter
            // also binds all the field values.
            setSpinnerSecurityMode();
            setNumberAdapter(maxSize, selectable);
        }
        catch (Exception e)
        {
            Log.e("HotSpotSsidSetActivity", e.toString());
        }
    }

    /**
     * 加密模式判断
     */
    private void doAuthMode()
    {
        SsidInfo info = accessPointInfo.getSsidInfo();
        int position = 0;
        // Legacy SHARED and WPAPSK map to position 3, the entry getAuthMode appends only for them;
        // disabling the spinner and password keeps that mode as it is when saving.
        if (info.getAuthMode() == AuthMode.SHARED
                || info.getAuthMode() == AuthMode.WPAPSK)
        {
            _editTextPassword.setEnabled(false);
            _spinnerSecurityMode.setEnabled(false);
            position = 3;
        }
        else
        {
            // A mode matching neither WPA2PSK nor WPAPSKWPA2PSK here keeps position 0, which is
            // OPEN.
            if (AuthMode.WPA2PSK == info.getAuthMode())
            {
                position = 1;
            }
            else if (AuthMode.WPAPSKWPA2PSK == info.getAuthMode())
            {
                position = 2;
            }
            _editTextPassword.setClickable(true);
            _spinnerSecurityMode.setEnabled(true);
        }
        _spinnerSecurityMode.setSelection(position);
    }

    /**
     * 获取同芯片其他已开启接入点占用的连接数，并记录当前接入点
     *
     * @return
     */
    private int getUsedStation()
    {
        int total = 0;
        for (AccessPointInfo temp : HotSpotNewBiz.getInstance()
                .getAccessPointList()
                .getAccessPointList())
        {
            // Counts only enabled access points on the same chip; the one being edited is skipped
            // because its own count is what the user is choosing.
            if (temp.getChipIndex() == _chipIndex)
            {
                if (temp.getAccessPointIndex() == _accessPointIndex)
                {
                    accessPointInfo = temp;
                    continue;
                }
                if (temp.isEnableHotSpotSwitch())
                {
                    total += temp.getSsidInfo().getMaxConnectedCount();
                }
            }
        }
        return total;
    }

    /**
     * 保存基本信息
     */
    public void saveWiFi()
    {
        WiFiSetPageData hotspotConfig = getHotspotConfigFromView();
        if (!checkInput(hotspotConfig))
        {
            return;
        }
        // The SSID has no check of its own here; the labels that checkSsidError shows or hides
        // stand in as its validity.
        if ((_textViewInvalidName.getVisibility() == View.VISIBLE)
                || (_textViewNoName.getVisibility() == View.VISIBLE))
        {
            return;
        }
        ZteAlertDialog.showConfirmDialog(this,
                R.string.prompt,
                R.string.wifi_disconnect_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1)
                    {
                        busy();
                        // The form is read again at confirmation time, so what is saved is what
                        // the fields hold when the user accepts.
                        HotSpotNewBiz.getInstance().saveAccessPoint(
                                getHotspotConfigFromView(),
                                _chipIndex,
                                _accessPointIndex);
                    }
                });
    }

    /**
     * 绑定控件
     */
    private void bindControl()
    {
        _editTextSsidName = (EditText) findViewById(R.id.hotspot_ssidset_ssidname);
        _textViewNoName = (TextView) findViewById(R.id.hotspot_ssidset_noname);
        _textViewInvalidName = (TextView) findViewById(R.id.hotspot_ssidset_invalidname);
        _spinnerSecurityMode = (Spinner) findViewById(R.id.hotspot_ssidset_securitymode);
        _checkBoxBroadcastSsid = (CheckBox) findViewById(R.id.hotspot_ssidset_ssidswitch);
        _checkBoxNoForwarding = (CheckBox) findViewById(R.id.checkbox_hotspot_no_forwarding);
        _editTextPassword = (EditText) findViewById(R.id.hotspot_ssidset_password);
        _spinnerMaxConnDevice = (Spinner) findViewById(R.id.hotspot_ssidset_maxconndevice);
        _textViewMaxConnDevice = (TextView) findViewById(R.id.text_hotspot_ssidset_maxconndevice);
        _layoutPasswordGone = (LinearLayout) findViewById(R.id.hotspot_ssidset_password_gone);
        _layoutInfo = (LinearLayout) findViewById(R.id.hotspot_ssidset_info);
        _layoutGone = findViewById(R.id.hotspot_ssidset_textview_gone);
    }

    /**
     * 绑定事件
     */
    private void bindListener()
    {
        // Each edit rechecks the SSID, which keeps the error labels consulted by saveWiFi in step
        // with the text.
        _editTextSsidName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
                checkSsidError(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // do nothing
            }
        });
    }

    /**
     * 绑定基本信息值
     *
     * @param selectable
     */
    private void bindHotspotBasicInfo(boolean selectable)
    {
        bindHotspotBasicInfoForPrimary(accessPointInfo.getSsidInfo(), selectable);
        // Places the cursor at the end of the loaded SSID instead of the start.
        _editTextSsidName.setSelection(_editTextSsidName.length());
    }

    /**
     * 绑定基本信息值
     */
    private void bindHotspotBasicInfoForPrimary(SsidInfo wiFiInfo,
            boolean selectable)
    {
        _editTextSsidName.setText(wiFiInfo.getSSID());
        // The checkbox means "broadcast", the inverse of the stored hide flag.
        if (wiFiInfo.isHideHotSpot())
        {
            _checkBoxBroadcastSsid.setChecked(false);
        }
        else
        {
            _checkBoxBroadcastSsid.setChecked(true);
        }
        _editTextPassword.setText(wiFiInfo.getPassword());
        // Spinner entries start at 1, so a count of N sits at position N-1;
        // getHotspotConfigFromView adds the 1 back.
        _spinnerMaxConnDevice.setSelection(wiFiInfo.getMaxConnectedCount() - 1);
        // When the count cannot be changed it is shown as text, and tapping that text explains the
        // limit.
        if (!selectable)
        {
            _spinnerMaxConnDevice.setVisibility(View.GONE);
            _textViewMaxConnDevice.setVisibility(View.VISIBLE);
            _textViewMaxConnDevice.setText(String.valueOf(accessPointInfo.getSsidInfo()
                    .getMaxConnectedCount()));
            _textViewMaxConnDevice.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    UIUtils.showErrorMessage(R.string.wifi_access_num_alert,
                            HotSpotSSIDSetActivity.this);
                }
            });
        }
        _checkBoxNoForwarding.setChecked(wiFiInfo.isNoForwarding());
    }

    /**
     * 获取基本信息值
     *
     * @return WiFiSetPageData
     */
    private WiFiSetPageData getHotspotConfigFromView()
    {
        WiFiSetPageData condition = new WiFiSetPageData();
        // Broadcast is stored as 0 when checked, matching the inverted hide flag, while
        // no-forwarding is stored as 1 when checked.
        condition
                .setSsidName(_editTextSsidName.getText().toString())
                .setBroadcast(_checkBoxBroadcastSsid.isChecked() ? 0 : 1)
                .setPassphrase(_editTextPassword.getText().toString())
                .setNoForwarding(_checkBoxNoForwarding.isChecked() ? 1 : 0)
                .setMaxAccessNum(_spinnerMaxConnDevice.getSelectedItemPosition() + 1);
        // Positions follow getAuthMode's list order. Position 3 keeps the current legacy mode, and
        // any other position saves OPEN.
        switch (_spinnerSecurityMode.getSelectedItemPosition())
        {
            case 0:
                condition.setAuthMode(AuthMode.OPEN);
                break;
            case 1:
                condition.setAuthMode(AuthMode.WPA2PSK);
                break;
            case 2:
                condition.setAuthMode(AuthMode.WPAPSKWPA2PSK);
                break;
            case 3:
                condition.setAuthMode(accessPointInfo.getSsidInfo().getAuthMode());
                break;
            default:
                condition.setAuthMode(AuthMode.OPEN);
                break;
        }
        return condition;
    }

    /**
     * 验证基本信息值的合法性
     *
     * @param data
     *            WiFiSetPageData
     * @return boolean <br/>
     *         true : 校验成功 <br/>
     *         false : 校验失败
     */
    private boolean checkInput(WiFiSetPageData data)
    {
        String password = data.getPassphrase();
        // Passwords under 8 characters pass only with OPEN; longer ones must satisfy
        // isHotspotPasswordValid whatever the mode. For example "abc" passes with OPEN and fails
        // with WPA2PSK.
        if (password.length() < 8)
        {
            if (!(data.getAuthMode() == AuthMode.OPEN))
            {
                UIUtils.showErrorMessage(R.string.passworddigiterr, this);
                return false;
            }
        }
        else if (!StringUtils.isHotspotPasswordValid(password))
        {
            UIUtils.showErrorMessage(R.string.password_invalid, this);
            return false;
        }
        return true;
    }

    /**
     * 验证基本信息中最大连接设备个数的合法性
     *
     * @param condition
     * @return boolean <br/>
     *         true : 校验成功 <br/>
     *         false : 超出最大可连接设备数量
     */
    private boolean checkMaxNumber(WiFiSetPageData condition)
    {
        int maxValue = condition.getMaxAccessNum();
        try
        {
            // Any exception while looking up the chip capability or the counts is ignored, and the
            // method then returns true.
            ChipCapability chipCapability = HotSpotNewBiz.getInstance()
                    .getChipCapabilityList()
                    .findChipCapabilityByChipIndex(_chipIndex);
            int usedStation = getOtherMaxConnectedAmount();
            if (maxValue < (chipCapability.getMaxStationNumber() - usedStation))
            {
                UIUtils.showErrorMessage(R.string.wifi_access_num_alert, HotSpotSSIDSetActivity.this);
                return false;
            }
        }
        catch (Exception e)
        {

        }
        return true;
    }

    /**
     * 验证SSID的合法性，并显示或隐藏错误提示
     *
     * @param s
     */
    private void checkSsidError(String s)
    {
        // An empty name shows only the no-name label. Otherwise the no-name label is cleared and
        // the invalid-name label follows isSsidValid, so at most one of the two labels is visible
        // at a time.
        if (checkSsidEmpty(s))
        {
            return;
        }
        if (!StringUtils.isSsidValid(s.toString()))
        {
            if (_textViewInvalidName.getVisibility() == View.GONE)
            {
                _textViewInvalidName.setVisibility(View.VISIBLE);
            }
        }
        else if (_textViewInvalidName.getVisibility() == View.VISIBLE)
        {
            _textViewInvalidName.setVisibility(View.GONE);
        }
    }

    /**
     * 验证SSID是否是空值
     *
     * @param s
     * @return
     */
    private boolean checkSsidEmpty(String s)
    {
        if (s.isEmpty())
        {
            _textViewNoName.setVisibility(View.VISIBLE);
            if (_textViewInvalidName.getVisibility() == View.VISIBLE)
            {
                _textViewInvalidName.setVisibility(View.GONE);
            }
            return true;
        }
        else
        {
            if (_textViewNoName.getVisibility() == View.VISIBLE)
            {
                _textViewNoName.setVisibility(View.GONE);
            }
        }
        return false;
    }

    /**
     * 绑定security mode下拉框.并响应该控件事件。
     */
    private void setSpinnerSecurityMode()
    {
        List<String> list = getAuthMode();

        // adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                list);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        _spinnerSecurityMode.setAdapter(adapter);
        _spinnerSecurityMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Position 0 is OPEN, which needs no password, so the password row is hidden;
                // every other position shows it.
                if (position != 0)
                {
                    _layoutPasswordGone.setVisibility(View.VISIBLE);
                }
                else
                {
                    _layoutPasswordGone.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
    }

    /**
     * 获取加密模式
     *
     * @return
     */
    private List<String> getAuthMode()
    {
        List<String> list = new ArrayList<>();
        list.add("OPEN");
        list.add("WPA2(AES)-PSK");
        list.add("WPA-PSK/WPA2-PSK");

        SsidInfo info = accessPointInfo.getSsidInfo();
        // A fourth entry is added only for the legacy modes, so in all other cases the list has
        // three items and position 3 cannot be selected.
        if (info.getAuthMode() == AuthMode.SHARED)
        {
            list.add("SHARED");
        }
        else if (info.getAuthMode() == AuthMode.WPAPSK)
        {
            list.add("WPAPSK");
        }
        return list;
    }

    private void setNumberAdapter(int maxSize, boolean selectable)
    {
        // 数据
        List<String> list = new ArrayList<>();
        // Entries run from "1" up to maxSize; a maxSize of zero or less leaves the list empty.
        for (int i = 1; i <= maxSize; i++)
        {
            list.add(String.valueOf(i));
        }
        // data
        String[] dataSource = list.toArray(new String[list.size()]);

        // adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_item,
                dataSource);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        _spinnerMaxConnDevice.setAdapter(adapter);

        // Field values are bound after the adapter is set so that the stored count has an entry to
        // select.
        bindHotspotBasicInfo(selectable);
    }

    private int getOtherMaxConnectedAmount()
    {
        // Sums the same counts as getUsedStation but leaves accessPointInfo untouched.
        int maxConnectedAmount = 0;

        for (AccessPointInfo info : HotSpotNewBiz.getInstance()
                .getAccessPointList()
                .getAccessPointList())
        {
            if (info.getChipIndex() == _chipIndex
                    && info.getAccessPointIndex() != _accessPointIndex
                    && info.isEnableHotSpotSwitch())
            {
                maxConnectedAmount += info.getSsidInfo().getMaxConnectedCount();
            }
        }
        return maxConnectedAmount;
    }

    @Override
    protected IntentFilter getServiceIntentFilter()
    {
        IntentFilter filter = super.getServiceIntentFilter();
        filter.addAction("HotSpotBiz Save WiFiInfo Success");
        return filter;
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Only clears busy; the form keeps its current values, and every action still reaches the
        // base class.
        if (action.equals("HotSpotBiz Save WiFiInfo Success"))
        {
            unbusy();
        }
        return super.doReceiver(context, intent);
    }

    @Override
    public boolean isNeedLogin()
    {
        return true;
    }
}
