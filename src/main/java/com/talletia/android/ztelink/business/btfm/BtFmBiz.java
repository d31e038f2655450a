/*
 * Keeps one shared copy of Bluetooth and FM settings fetched through BluetoothManager and
 * FmManager, and connects the local A2DP profile to the Bluetooth MAC those settings report. Timer
 * ticks first load Bluetooth data and then FM data, retrying after a failure. Once loaded, each
 * tick refreshes the Bluetooth lists and reports each step through SystemUtils.sendIndent. A
 * connect asks the remote side to switch Bluetooth on and become discoverable, then sets the
 * target MAC and starts local discovery. The broadcasts handled in doReceiver then bond with or
 * connect the found target, sharing the target MAC and found flag as state.
 */
package com.talletia.android.ztelink.business.btfm;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talletia.android.ztelink.business.BaseBiz;
import com.talletia.android.ztelink.business.DeviceBiz;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.bluetooth.BluetoothDeviceInfo;
import com.talletia.ztelink.bean.bluetooth.BluetoothInfo;
import com.talletia.ztelink.bean.callback.CallbackInterface;
import com.talletia.ztelink.bean.fm.FmSettingInfo;
import com.talletia.ztelink.reserved.manager.BluetoothManager;
import com.talletia.ztelink.reserved.manager.FmManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BtFmBiz extends BaseBiz {

    private static BtFmBiz _instance = null;

    /**
     * Goes notLoad, then Loading while a fetch is pending, then Loaded or Failure; doTimerTask
     * retries from notLoad or Failure only.
     */
    private LoadStatus _basicLoadStatus;

    private BluetoothInfo _bluetoothInfo;

    /**
     * Set only by bluetoothConnectForLocal; cleared on any ACL connect, on a reported connect
     * error, or when the adapter is missing at a switch change.
     */
    private String _targetDeviceMac = "";

    /**
     * True once discovery has found the current target.
     */
    private boolean _targetFound = false;

    /**
     * Both lists are refilled in place with clear and addAll, so a list reference returned by a
     * getter stays current across refreshes.
     */
    private List<BluetoothDeviceInfo> _pairedList = new ArrayList<>();

    private List<BluetoothDeviceInfo> _unpairedList = new ArrayList<>();

    /**
     * Filled asynchronously by the profile listener, so it stays null until the A2DP proxy
     * connects.
     */
    private BluetoothA2dp _mBTA2DP;

    private FmSettingInfo _fmInfo;

    // 本地蓝牙已连接
    private final static int STATE_LOCAL_CONNECTED = 2;

    /**
     * Caps the unpaired-list refreshes after a search: ticks 1 to 9 refresh it, and tick 10
     * reports the search as finished.
     */
    final int searchTimerMaxCount = 10;

    private int searchTimerCount = 0;

    private BluetoothProfile.ServiceListener mProfileServiceListener;

    public static synchronized BtFmBiz getInstance() {
        if (_instance == null) {
            _instance = new BtFmBiz();
        }
        return _instance;
    }

    public List<BluetoothDeviceInfo> getPairedList() {
        return _pairedList;
    }

    /**
     * Scans the whole list without stopping early, and the MAC match is case-sensitive, unlike the
     * case-insensitive matches in the broadcast handlers.
     */
    public Boolean checkMacNotInPairedList(String otherDeviceMac) {
        Boolean result = Boolean.valueOf(true);
        for (BluetoothDeviceInfo item : this._pairedList) {
            if (otherDeviceMac.equals(item.getMac())) {
                result = Boolean.valueOf(false);
            }
        }
        return result;
    }

    public Boolean checkMacInPairedList(String otherDeviceMac) {
        for (BluetoothDeviceInfo item : this._pairedList) {
            if (otherDeviceMac.equals(item.getMac())) {
                return true;
            }
        }
        return false;
    }

    public Boolean checkMacInPairedListConnected(String otherDeviceMac) {
        for (BluetoothDeviceInfo item : this._pairedList) {
            if (otherDeviceMac.equals(item.getMac()) && item.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public Boolean checkMacInPairedListDisconnect(String otherDeviceMac) {
        for (BluetoothDeviceInfo item : this._pairedList) {
            if (otherDeviceMac.equals(item.getMac()) && !item.isConnected()) {
                return true;
            }
        }
        return false;
    }

    public List<BluetoothDeviceInfo> getUnpairedList() {
        return _unpairedList;
    }

    protected void initData() {
        _basicLoadStatus = LoadStatus.notLoad;

        _bluetoothInfo = new BluetoothInfo();

        _fmInfo = new FmSettingInfo();

        _targetDeviceMac = "";
    }

    public BluetoothInfo getBluetoothInfo() {
        return _bluetoothInfo;
    }

    public FmSettingInfo getFmInfo() {
        return _fmInfo;
    }

    public boolean isLocalSupportBluetooth() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the connect sequence is started, not when a connection exists. It starts
     * only when no connect is pending, an adapter exists, the data is loaded, and the local state
     * is not 2, the value of BluetoothAdapter.STATE_CONNECTED.
     */
    public boolean connectedToDevice() {
        boolean bResult = false;

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        int nState = getLocalBluetoothConnection();
        if (_targetDeviceMac.isEmpty() && adapter != null && isLoaded() && nState != STATE_LOCAL_CONNECTED) {
            bluetoothConnectForDevice(_bluetoothInfo.isBtEnabled(), _bluetoothInfo.isBtDiscoverable());
            bResult = true;
        }

        return bResult;
    }

    public int getLocalBluetoothConnection() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Reflection is used because getConnectionState is not public API; any failure,
            // including a missing adapter, falls through to STATE_DISCONNECTED.
            Method getConnectionState = adapter.getClass().getMethod("getConnectionState");
            int nReturn = (int)getConnectionState.invoke(adapter);
            return nReturn;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return BluetoothAdapter.STATE_DISCONNECTED;
    }

    public boolean isBusinessConnecting() {
        return !_targetDeviceMac.isEmpty();
    }

    public boolean isLoaded() {
        boolean isLoaded = false;
        if (_basicLoadStatus == LoadStatus.Loaded) {
            isLoaded = true;
        }
        return isLoaded;
    }

    private void initBizData() {
        ZTECallback<BluetoothInfo> callback = new ZTECallback<BluetoothInfo>() {
            @Override
            public void onSuccess(BluetoothInfo bluetoothInfo) {
                //蓝牙数据加载成功
                _bluetoothInfo = bluetoothInfo;
                // Lists are copied before the FM request, so they can be filled even if that
                // request later fails.
                _pairedList.clear();
                _pairedList.addAll(_bluetoothInfo.getPairedList());
                _unpairedList.clear();
                _unpairedList.addAll(_bluetoothInfo.getUnpairedList());
                // 获取 fm 数据
                ZTECallback<FmSettingInfo> getFmInfoCallback = new ZTECallback<FmSettingInfo>() {
                    @Override
                    public void onSuccess(FmSettingInfo fmInfo) {
                        //基础数据加载成功
                        _fmInfo = fmInfo;
                        // Loaded is set only after both fetches succeed; either failure sets
                        // Failure so the next timer tick reloads everything.
                        _basicLoadStatus = LoadStatus.Loaded;

                        SystemUtils.sendIndent(BtFmConstants.ACT_CarSetting_LoadBasic_Success);
                    }

                    @Override
                    public void onFailure(int retCode) {
                        _basicLoadStatus = LoadStatus.Failure;
                    }

                };
                FmManager.getInstance().getFmSettingInfo(getFmInfoCallback);
            }

            @Override
            public void onFailure(int retCode) {
                _basicLoadStatus = LoadStatus.Failure;
            }
        };

        _basicLoadStatus = LoadStatus.Loading;
        BluetoothManager.getInstance().getBluetoothInfo(callback);
    }

    //刷新蓝牙数据.
    private void refreshBluetoothData() {
        // Counting stops at searchTimerMaxCount plus 2, which is 12. Once a search has run its
        // course, later ticks add nothing more and no longer refresh the unpaired list or repeat
        // the finished event.
        if (searchTimerCount <= (searchTimerMaxCount + 1)) {
            searchTimerCount ++;
        }
        ZTECallback<BluetoothInfo> callback = new ZTECallback<BluetoothInfo>() {
            @Override
            public void onSuccess(BluetoothInfo bluetoothInfo) {
                //蓝牙数据刷新成功
                _bluetoothInfo = bluetoothInfo;
                _pairedList.clear();
                _pairedList.addAll(_bluetoothInfo.getPairedList());
                SystemUtils.sendIndent(BtFmConstants.ACT_CarSetting_Refresh_Paired_List);

                // searchTimerCount starts at 0, so ticks before any searchDevices call also
                // refresh the unpaired list until the count reaches the cap.
                if (searchTimerCount < searchTimerMaxCount) {
                    _unpairedList.clear();
                    _unpairedList.addAll(_bluetoothInfo.getUnpairedList());
                    SystemUtils.sendIndent(BtFmConstants.ACT_CarSetting_Refresh_Unpaired_List);
                } else if (searchTimerCount == searchTimerMaxCount) {
                    SystemUtils.sendIndent(BtFmConstants.ACT_CarSetting_Search_Finished);
                }
            }

            @Override
            public void onFailure(int retCode) {
            }
        };
        BluetoothManager.getInstance().getBluetoothInfo(callback);
    }

    public void refreshFmData() {
        // Only success is handled here; on failure the previous FM data is kept.
        ZTECallback<FmSettingInfo> callback = new ZTECallback<FmSettingInfo>() {
            @Override
            public void onSuccess(FmSettingInfo fmInfo) {
                //FM 数据刷新成功
                _fmInfo = fmInfo;
            }
        };
        FmManager.getInstance().getFmSettingInfo(callback);
    }

    @Override
    protected void doTimerTask() {
        // While Loading, neither branch runs, so no second fetch starts while one is pending.
        if (_basicLoadStatus == LoadStatus.notLoad || _basicLoadStatus == LoadStatus.Failure) {
            initBizData();
        }
        if (_basicLoadStatus == LoadStatus.Loaded) {
            refreshBluetoothData();
        }
    }

    @Override
    protected boolean checkOnTimerWithWifi() {
        boolean result = false;
        // Timer work also requires that DeviceBiz reports both Bluetooth and FM support.
        if (super.checkOnTimerWithWifi() && DeviceBiz.getInstance().isSupportBluetooth()
                && DeviceBiz.getInstance().isSupportFm())
        {
            result = true;
        }
        return result;
    }

    protected IntentFilter getServiceIntentFilter() {
        IntentFilter intentFilter = super.getServiceIntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        // Scan mode changes have no case in doReceiver and are only passed on to the base class.
        intentFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        return intentFilter;
    }

    /**
     * A non-empty _targetDeviceMac means a connect is in progress. An ACL connect of any device
     * ends it, and discovery ending while it is still set and not yet found reports an error.
     */
    protected boolean doReceiver(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
        case BluetoothDevice.ACTION_BOND_STATE_CHANGED: // 状态改变的广播
            connectAfterPaired(intent);
            break;
        case BluetoothDevice.ACTION_FOUND: // 找到设备的广播
            checkDiscoveryDevice(intent);
            break;
        case BluetoothAdapter.ACTION_STATE_CHANGED: // 监听蓝牙开关
            onBluetoothSwichChanged();
            break;
        case BluetoothDevice.ACTION_ACL_CONNECTED: // 设备连接成功的广播
            _targetDeviceMac = "";
            SystemUtils.sendIndent(BtFmConstants.ACT_CarSetting_Connect_Success);
            break;
        case BluetoothAdapter.ACTION_DISCOVERY_FINISHED: // 扫描结束广播
            if (!_targetDeviceMac.isEmpty() && !_targetFound) {
                SystemUtils.sendIndent(BtFmConstants.ACT_CarSetting_Connect_Error);
                _targetDeviceMac = "";
            }
            break;
        default:
            break;
        }

        return super.doReceiver(context, intent);
    }

    private void checkDiscoveryDevice(Intent intent) {
        if(_targetDeviceMac.isEmpty())
            return;

        BluetoothDevice device = intent
                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (!_targetDeviceMac.equalsIgnoreCase(device.getAddress()))// 判断搜索到的设备是否是指定的设备
            return;

        _targetFound = true;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Cancelling discovery fires DISCOVERY_FINISHED, but _targetFound is already true by then,
        // so no connect error is reported.
        bluetoothAdapter.cancelDiscovery();

        int bondState = device.getBondState();
        // An unbonded target starts bonding, and the result comes back through BOND_STATE_CHANGED
        // to connectAfterPaired. A bonded target is connected at once, and any other bond state
        // does nothing.
        operateConnect(bondState, device);
    }

    public void searchDevices(CallbackInterface callback) {
        BluetoothManager.getInstance().searchBluetoothDevice(callback);
        // Resetting the counter restarts the ten-tick window in which refreshBluetoothData
        // refreshes the unpaired list.
        this.searchTimerCount = 0;
    }

    private void connectAfterPaired(Intent intent) {
        // A missing extra defaults to -1, which is treated as not bonded. A bond by any device
        // triggers this, but only the target gets connected; a failed bond of the target ends it.
        int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
        if (bondState == BluetoothDevice.BOND_BONDED) {// 已配对
            connectPairedDevice();
        } else if (bondState == BluetoothDevice.BOND_NONE && _targetFound) {// 配对失败
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            if (device != null && _targetDeviceMac.equalsIgnoreCase(device.getAddress())) {
                SystemUtils.sendIndent(BtFmConstants.ACT_CarSetting_Connect_Error);
                _targetDeviceMac = "";
            }
        }
    }

    private void connectPairedDevice() {
        if (_targetDeviceMac.isEmpty())
            return;

        // 判断本地设备的已经配对好的设备
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Takes the first bonded device whose address matches the target, ignoring case, and stops
        // there.
        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
        for (BluetoothDevice device : bondedDevices) {// 已配对好的设备
            if (!device.getAddress().equalsIgnoreCase(_targetDeviceMac))// 找到该设备
                continue;

            try {
                SystemUtils.sendIndent(BtFmConstants.ACT_CarSetting_Connecting);
                connect(device);
            } catch (Exception e) {
                e.printStackTrace();
            }

            break;
        }
    }

    private void onBluetoothSwichChanged() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no pending target, this only keeps the MAC cleared. Otherwise it waits for the
        // enabled state and restarts discovery, which completes the enable() path in
        // bluetoothConnectForLocal.
        if (_targetDeviceMac.isEmpty() || bluetoothAdapter == null) {
            _targetDeviceMac = "";
            return;
        }

        if (!bluetoothAdapter.isEnabled())
            return;

        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();

        bluetoothAdapter.startDiscovery();// 再次搜索设备
    }

    private void operateConnect(int bondState, BluetoothDevice device){
        switch (bondState) {
        case BluetoothDevice.BOND_NONE:// 没有配对
            try {
                // createBond is called through reflection, and any exception is printed with
                // nothing reported to the caller.
                BluetoothDevice.class.getMethod("createBond").invoke(device);
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        case BluetoothDevice.BOND_BONDED:// 已经配对了
            connect(device);
            break;
        }
    }
    /**
     * 连接指定的设备
     */
    private void connect(BluetoothDevice device){
        try {
            // Already-connected devices are skipped. If the proxy has not arrived yet, the call
            // throws and the catch only prints the trace.
            if (_mBTA2DP.getConnectionState(device) != BluetoothA2dp.STATE_CONNECTED) {
                Method connect = _mBTA2DP.getClass().getMethod("connect", BluetoothDevice.class);
                connect.invoke(_mBTA2DP, device);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 设备连接处理
     */
    private void bluetoothConnectForLocal() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        _targetDeviceMac = _bluetoothInfo.getBtDeviceMac();
        _targetFound = false;
        // When Bluetooth is off, discovery starts later from onBluetoothSwichChanged, after the
        // adapter reports it is enabled.
        if (!bluetoothAdapter.isEnabled()) {
            // 当前未处于开启状态
            bluetoothAdapter.enable();// 开启蓝牙
        } else {
            if (bluetoothAdapter.isDiscovering())
                bluetoothAdapter.cancelDiscovery();

            bluetoothAdapter.startDiscovery();
        }
    }

    private void bluetoothConnectForDevice(boolean isEnable, boolean isDiscoverable) {

        // Each step runs the next only on a successful Result: switch on, then discoverable, then
        // the local connect. A failure at any step stops the chain with the target MAC still
        // empty.
        ZTECallback<Result> callbackDiscoverable = new ZTECallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                if(result.isSuccess())
                    bluetoothConnectForLocal();
            }
        };
        ZTECallback<Result> callbackSwitch = new ZTECallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                if(result.isSuccess())
                    operateDeviceBluetoothDiscoverable(true, callbackDiscoverable);
            }
        };

        if(!isEnable) {
            operateDeviceBluetoothSwitch(true, callbackSwitch);
        } else if (!isDiscoverable){
            operateDeviceBluetoothDiscoverable(true, callbackDiscoverable);
        } else {
            // Both flags are already set, so a successful Result goes straight to the last step
            // without asking the remote side again.
            callbackDiscoverable.operateSuccess(new Result(true));
        }
    }

    private void operateDeviceBluetoothSwitch(boolean isEnable, ZTECallback<Result> callback) {
        BluetoothManager.getInstance().enableBluetooth(isEnable, callback);
    }

    private void operateDeviceBluetoothDiscoverable(boolean isDiscoverable, ZTECallback<Result> callback) {
        BluetoothManager.getInstance().setBluetoothDiscoverable(isDiscoverable, callback);
    }

    protected BtFmBiz() {
        mProfileServiceListener = new BluetoothProfile.ServiceListener() {

            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                _mBTA2DP = (BluetoothA2dp)proxy;
            }

            @Override
            public void onServiceDisconnected(int profile) {
            }
        };
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            // The A2DP proxy arrives later through mProfileServiceListener. Without an adapter it
            // is never requested.
            mBluetoothAdapter.getProfileProxy(getContext(),
                    mProfileServiceListener, BluetoothProfile.A2DP);
        }

        initData();
    }

}
