/*
 * Keeps one shared copy of the device's GPS settings and timer data, loads them through GpsManager
 * and announces changes with SystemUtils.sendIndent. The _loadStatus field drives everything. When
 * doTimerTask runs in notLoad, loadGpsData fetches GpsInfo and chains into loadGpsPosition, which
 * sets Loaded and sends the load-successful action. While Loaded, each doTimerTask call refreshes
 * the timer data and sends the data-update action. The three user operations run only when Loaded
 * and hold Operating meanwhile. Their callback puts the status back to Loaded and sends a
 * data-update action whether or not the result reports success.
 */
package com.talletia.android.ztelink.business.gps;

import android.util.Log;

import com.talletia.android.ztelink.business.BaseBiz;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.gps.GpsInfo;
import com.talletia.ztelink.bean.gps.GpsTimerData;
import com.talletia.ztelink.bean.gps.data.GpsWorkType;
import com.talletia.ztelink.reserved.manager.GpsManager;

public class GpsBiz extends BaseBiz
{

    /**
     * Created lazily by getInstance; the private constructor means no other code can make a second
     * instance.
     */
    private static GpsBiz _instance      = null;

    /**
     * Goes from notLoad to Loading to Loaded, then between Loaded and Operating around each user
     * operation; isLoadSuccess is true only in Loaded.
     */
    private LoadStatus    _loadStatus;

    private GpsInfo       _gpsInfo;

    private GpsTimerData  _timerData;

    private GpsBiz()
    {
        super();
        initData();
    }

    /**
     * Synchronized so two threads making the first call cannot each build an instance.
     */
    public static synchronized GpsBiz getInstance()
    {
        if (_instance == null)
        {
            _instance = new GpsBiz();
        }
        return _instance;
    }

    public GpsInfo getGpsInfo()
    {
        return (GpsInfo)_gpsInfo.clone();
    }

    public GpsTimerData getGpsTimerData()
    {
        return (GpsTimerData)_timerData.clone();
    }

    public boolean isLoadSuccess()
    {
        return (_loadStatus == LoadStatus.Loaded);
    }

    /**
     * Reads the held GpsInfo, which before the first load completes is the default object from
     * initData, so the answer can change once loading finishes.
     */
    public boolean isSupportGps()
    {
        return _gpsInfo.isSupportGps();
    }

    public void switchGps(final boolean enable)
    {
        // Refuses while loading or while another operation is in flight, so operations never
        // overlap; the request is dropped without any broadcast.
        if (!isLoadSuccess())
        {
            return;
        }
        _loadStatus = LoadStatus.Operating;

        ZTECallback<Result> callback = new ZTECallback<Result>() {
            @Override
            public void onSuccess(Result result)
            {
                if (result.isSuccess())
                {
                    // Only the local working flag changes here; while Loaded, the next doTimerTask
                    // call replaces the timer data with a fresh copy from the device.
                    _timerData.setIsWorking(enable);
                }
                // Reset even on failure so later operations and timer refreshes are not blocked.
                _loadStatus = LoadStatus.Loaded;
                SystemUtils.sendIndent(GpsBizConstants.ACT_GpsBiz_Data_Update);
            }
        };
        GpsManager.getInstance().switchGps(enable, callback);
    }

    public void clearGpsResult()
    {
        if (!isLoadSuccess())
        {
            return;
        }
        _loadStatus = LoadStatus.Operating;

        ZTECallback<Result> callback = new ZTECallback<Result>() {
            @Override
            public void onSuccess(Result result)
            {
                if (result.isSuccess())
                {
                    _timerData.clear();
                }
                else
                {
                    Log.e("Gps", "clearGpsResult failed");
                }
                _loadStatus = LoadStatus.Loaded;
                SystemUtils.sendIndent(GpsBizConstants.ACT_GpsBiz_Data_Update);
            }
        };
        GpsManager.getInstance().clearGpsResult(callback);
    }

    public void changeGpsWorkType(final GpsWorkType work)
    {
        if (!isLoadSuccess())
        {
            return;
        }
        _loadStatus = LoadStatus.Operating;

        ZTECallback<Result> callback = new ZTECallback<Result>() {
            @Override
            public void onSuccess(Result result)
            {
                if (result.isSuccess())
                {
                    _gpsInfo.setWorkType(work);
                }
                else
                {
                    Log.e("Gps", "changeGpsWorkType failed");
                }
                _loadStatus = LoadStatus.Loaded;
                SystemUtils.sendIndent(GpsBizConstants.ACT_GpsBiz_Data_Update);
            }
        };
        GpsManager.getInstance().setGpsWorkType(work, callback);
    }

    @Override
    protected void initData()
    {
        super.initData();

        _gpsInfo = new GpsInfo();
        _timerData = new GpsTimerData();
        // Starting in notLoad makes the first doTimerTask call begin loading.
        _loadStatus = LoadStatus.notLoad;
    }

    @Override
    protected void doTimerTask()
    {
        super.doTimerTask();
        // Loading and Operating fall to default and request nothing.
        switch (_loadStatus)
        {
        case notLoad:
            loadGpsData();
            break;

        case Loaded:
            loadGpsPosition();

        default:
            break;
        }
    }

    private void loadGpsData()
    {
        // Set before the request so later ticks do not start a second load, and so loadGpsPosition
        // can tell a first load from a refresh.
        _loadStatus = LoadStatus.Loading;
        ZTECallback<GpsInfo> callback = new ZTECallback<GpsInfo>() {
            @Override
            public void onSuccess(GpsInfo info)
            {
                // Replaces the whole object; timer data is fetched next only if this info reports
                // GPS support.
                _gpsInfo = info;
                loadGpsPosition();
            }
        };
        GpsManager.getInstance().getGpsInfo(callback);
    }

    private void loadGpsPosition()
    {
        // Without GPS support there is no timer data to fetch: a first load still completes and
        // announces success, while a refresh does nothing.
        if (!isSupportGps())
        {
            if (_loadStatus == LoadStatus.Loading)
            {
                _loadStatus = LoadStatus.Loaded;
                SystemUtils.sendIndent(GpsBizConstants.ACT_GpsBiz_Load_Successful);
            }
            return;
        }
        ZTECallback<GpsTimerData> callback = new ZTECallback<GpsTimerData>() {
            @Override
            public void onSuccess(GpsTimerData data)
            {
                _timerData = data;
                // Loading means this ends the first load; any other status means a refresh, or
                // that an operation began meanwhile, and listeners get a data-update instead.
                if (_loadStatus == LoadStatus.Loading)
                {
                    _loadStatus = LoadStatus.Loaded;
                    SystemUtils.sendIndent(GpsBizConstants.ACT_GpsBiz_Load_Successful);
                }
                else
                {
                    SystemUtils.sendIndent(GpsBizConstants.ACT_GpsBiz_Data_Update);
                }
            }
        };
        GpsManager.getInstance().getGpsTimerData(callback);
    }

}
