/*
 * Keeps the stored mobile-data switch in step with the device and drives the PPP data connection
 * from it on timer ticks. A load-status field gates the work: the first ready tick loads the
 * switch from the device, and later ticks read the switch state from HomeBiz's current status,
 * fetch the dial mode, then connect or disconnect according to the switch and roaming. Android
 * hotspots only get the initial load, because the periodic part skips them.
 */
package com.talletia.android.ztelink.business;

import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.extra.data.SwitchStatus;
import com.talletia.ztelink.bean.ppp.ConnectionMode;
import com.talletia.ztelink.bean.ppp.data.PppStatus;
import com.talletia.ztelink.reserved.manager.PppManager;

public class DataBiz extends BaseBiz
{
    private static final String TAG = "DataBiz";

    private static DataBiz _instance = new DataBiz();

    private HomeBiz _homeBiz = HomeBiz.getInstance();

    private PppManager _pppManager = PppManager.getInstance();

    /**
     * notLoad until the first ready tick, Loading while a request is outstanding, and Loaded
     * afterwards. Operating and Failure are never set in this class.
     */
    private LoadStatus _loadStatus;

    public static synchronized DataBiz getInstance()
    {
        return _instance;
    }

    private DataBiz()
    {
        initData();
    }

    @Override
    protected void initData()
    {
        super.initData();

        _loadStatus = LoadStatus.notLoad;
    }

    @Override
    protected void doTimerTask()
    {
        super.doTimerTask();

        // Only onSuccess sets Loaded, so while a request is outstanding ticks do nothing here. A
        // reset through initData returns the status to notLoad.
        switch (_loadStatus)
        {
            case notLoad:
                loadLocalMobileSwitch();
                break;
            case Loading:
                break;
            case Loaded:
                runTimerTask();
                break;
            case Operating:
                break;
            case Failure:
                break;
            default:
                break;
        }
    }

    private void loadLocalMobileSwitch()
    {
        _loadStatus = LoadStatus.Loading;

        if (_homeBiz.isAndroidHotspot()) {
            loadAndroidDevice();
        } else {
            loadCommonDevice();
        }
    }

    private void loadAndroidDevice()
    {
        ZTECallback<SwitchStatus> cb = new ZTECallback<SwitchStatus>()
        {
            @Override
            public void onSuccess(SwitchStatus status)
            {
                String mobileSwitch = (status == SwitchStatus.SWITCH_ON) ? ApplicationConfiguration.LocalMobileSwitch_ON : ApplicationConfiguration.LocalMobileSwitch_OFF;
                ApplicationConfiguration.set_localMobileSwitch(mobileSwitch);
                _loadStatus = LoadStatus.Loaded;
            }
        };
        _pppManager.getMobileDataSwitch(cb);
    }

    private void loadCommonDevice()
    {
        ZTECallback<PppStatus> cb = new ZTECallback<PppStatus>()
        {
            @Override
            public void onSuccess(PppStatus status)
            {
                loadConmmonDeviceMobileSwitch(status);
                _loadStatus = LoadStatus.Loaded;
            }
        };
        _pppManager.getPppStatus(cb);
    }

    /**
     * A null status, or a setting that init never loaded, forces off. Otherwise the switch stays
     * off only when PPP is down and it was already off; for example, a cached off with PPP
     * connected becomes on.
     */
    private void loadConmmonDeviceMobileSwitch(PppStatus status)
    {
        if (status == null || ApplicationConfiguration.get_localMobileSwitch() == null)
        {
            ApplicationConfiguration.set_localMobileSwitch(ApplicationConfiguration.LocalMobileSwitch_OFF);
            return;
        }

        if (!status.isConnected() && ApplicationConfiguration.get_localMobileSwitch().equals(ApplicationConfiguration.LocalMobileSwitch_OFF))
        {
            ApplicationConfiguration.set_localMobileSwitch(ApplicationConfiguration.LocalMobileSwitch_OFF);
        } else
        {
            ApplicationConfiguration.set_localMobileSwitch(ApplicationConfiguration.LocalMobileSwitch_ON);
        }
    }

    private void runTimerTask()
    {
        if (_homeBiz.isAndroidHotspot()) {
            return;
        }

        // Unboxed for the comparison, so it must be non-null. A value of 1 maps to off and any
        // larger value to on, after which a broadcast announces the change; 0 or below leaves the
        // setting untouched.
        Integer dataSwitchState = _homeBiz.getCurrStatus().getPppInfo().getDataSwitchState();
        if (dataSwitchState > 0)
        {
            String mobileSwitch = (dataSwitchState == 1) ? ApplicationConfiguration.LocalMobileSwitch_OFF : ApplicationConfiguration.LocalMobileSwitch_ON;
            ApplicationConfiguration.set_localMobileSwitch(mobileSwitch);

            SystemUtils.sendIndent("HomeBiz DataSwitchState changed");
        }

        // Asynchronous: the connect or disconnect decision happens in _roamHandler once the dial
        // mode arrives.
        _pppManager.getDialMode(_roamHandler);
    }

    private ZTECallback<ConnectionMode> _roamHandler = new ZTECallback<ConnectionMode>()
    {
        @Override
        public void onSuccess(ConnectionMode mode)
        {
            DataBiz.this.handleMobileDataSwitchForNormalDevice(mode);
        }
    };

    private void handleMobileDataSwitchForNormalDevice(ConnectionMode mode)
    {
        // Nothing happens until the SIM reports that its initialisation is complete.
        if (_homeBiz.getCurrStatus().getDeviceInfo().isSimInitComplete())
        {
            if (ApplicationConfiguration.get_localMobileSwitch().equals(ApplicationConfiguration.LocalMobileSwitch_ON))
            {
                onTimer_LocalMobileSwitchIsOn(mode);
            } else
            {
                onTimer_LocalMobileSwitchIsOff();
            }
        }
    }

    /**
     * When connected and roaming with roaming dial disabled, it disconnects. When disconnected, it
     * connects unless roaming with roaming dial disabled. Any other PPP state is left alone.
     */
    private void onTimer_LocalMobileSwitchIsOn(ConnectionMode mode)
    {
        if (_homeBiz.isPPPConnected())
        {
            if (_homeBiz.getCurrStatus().getPppInfo().isRoam())
            {
                if (!mode.getIsEnableDialOnRoaming()) {
                    _pppManager.disconnect(null);
                }
            }
        } else if (_homeBiz.isPPPDisConnected())
        {
            if (HomeBiz.getInstance().getCurrStatus().getPppInfo().isRoam())
            {
                if (mode.getIsEnableDialOnRoaming()) {
                    _pppManager.connect(null);
                }
            } else {
                _pppManager.connect(null);
            }
        }
    }

    private void onTimer_LocalMobileSwitchIsOff()
    {
        if (_homeBiz.isPPPConnected()) {
            _pppManager.disconnect(null);
        }
    }

    /**
     * The result is ignored and the cached switch isn't updated here. For Android hotspots the
     * timer doesn't refresh it either, so the setting changes only on the next load after
     * initData.
     */
    public void setMobileDataSwitchForAndroidDevice(SwitchStatus switchStatus)
    {
        ZTECallback<Result> cb = new ZTECallback<Result>()
        {
            @Override
            public void onSuccess(Result result)
            { }
        };
        _pppManager.setMobileDataSwitch(switchStatus, cb);
    }
}
