/*
 * Exposes hotspot operations through one shared object in which each operation hands its arguments
 * and callback unchanged to the shared HotSpotManager, adding only a fixed WhiteListoperation.None
 * when the MAC filter is set. Operations are grouped by topic: capability, access point and
 * per-chip settings at the top level, channel scanning and optimization in Optimization, DFS in
 * Dfs, guest limits in Guest, and country, channel, mode and bandwidth lookups in Utils. Results
 * arrive through the SdkCallback passed in, except in Utils, whose static methods return values
 * directly. The nested group objects are created together with the single instance and hold no
 * state of their own.
 */
package com.talletia.ztelink.h3g;

import android.graphics.Bitmap;

import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;
import com.talletia.ztelink.bean.hotspot.ApChannelInfo;
import com.talletia.ztelink.bean.hotspot.ChipAdvancedInfo;
import com.talletia.ztelink.bean.hotspot.ChipCapability;
import com.talletia.ztelink.bean.hotspot.ConnectedDeviceInfo;
import com.talletia.ztelink.bean.hotspot.GuestLimitationInfo;
import com.talletia.ztelink.bean.hotspot.H3gHotspotModuleCapability;
import com.talletia.ztelink.bean.hotspot.HostItem;
import com.talletia.ztelink.bean.hotspot.MacFilterInfo;
import com.talletia.ztelink.bean.hotspot.WakeupAndSleepTime;
import com.talletia.ztelink.bean.hotspot.data.ChipGroup;
import com.talletia.ztelink.bean.hotspot.data.DfsStatusCode;
import com.talletia.ztelink.bean.hotspot.data.HotspotCoverageCode;
import com.talletia.ztelink.bean.hotspot.data.WhiteListoperation;
import com.talletia.ztelink.bean.hotspot.data.WpsModeCode;
import com.talletia.ztelink.reserved.manager.HotSpotManager;

import java.util.List;
import java.util.Map;

public final class H3gHotspotManager {

    /**
     * Keeping the constructor private makes getInstance the only source of an H3gHotspotManager,
     * though the public static nested classes can still be constructed directly.
     */
    private H3gHotspotManager() {

    }

    /**
     * Set on the first getInstance call and never reset afterwards.
     */
    private static H3gHotspotManager _instance;

    /**
     * Being synchronized, concurrent first calls still create a single instance; every later call
     * also takes the class lock before returning it.
     */
    public static synchronized H3gHotspotManager getInstance() {
        if (_instance == null) {
            _instance = new H3gHotspotManager();
        }
        return _instance;
    }
	
    /**
     * Grouped APIs reached as fields of the single instance; because Utils has only static
     * methods, its lookups can also be called as H3gHotspotManager.Utils without this field.
     */
    public Dfs dfs = new Dfs();
	public Optimization optimization = new Optimization();
    public Guest guest = new Guest();
	public Utils utils = new Utils();


    /**
     * 接口：获取热点模块能力边界信息
     *
     * @param callback 回调：获取热点模块能力边界信息返回实例{@link com.talletia.ztelink.bean.hotspot.H3gHotspotModuleCapability}
     */
    public void getHotspotModuleCapability(SdkCallback<H3gHotspotModuleCapability> callback) {
        // The wrapper drops the H3g prefix from the name, but the call goes to the H3g-specific
        // capability query, unlike getChipCapabilityList, which reports per chip group.
        HotSpotManager.getInstance().getH3gHotspotModuleCapability(callback);
    }

    /**
     * 接口：获取各通道组能力信息列表
     *
     * @param callback 回调：获取各通道组能力信息列表返回的实例
     */
    public void getChipCapabilityList(SdkCallback<List<ChipCapability>> callback) {
        HotSpotManager.getInstance().getChipCapabilityList(callback);
    }

    /*****************************
     * 热点组的设置和查询
     *****************************/
	 
	 /**
     * 接口：获取热点名称、是否隐藏、加密方式、认证类型和密码
     * 
     * @param callback 回调：获取热点名称、是否隐藏、加密方式、认证类型和密码返回的实例{@link com.talletia.ztelink.bean.hotspot.AccessPointInfo}
     */
    public void getAccessPointList(SdkCallback<List<AccessPointInfo>> callback) {
        HotSpotManager.getInstance().getAccessPointList(callback);
    }
	
	/**
     * 接口：获取各通道组wifi网络设置信息，包括：网络模式，信道，频宽等信息
	 * 
     * @param callback 回调：获取各通道组wifi网络设置信息返回的实例{@link com.talletia.ztelink.bean.hotspot.ChipAdvancedInfo}
     */
    public void getChipAdvancedInfoList(SdkCallback<List<ChipAdvancedInfo>> callback) {
        HotSpotManager.getInstance().getChipAdvancedInfoList(callback);
    }

    /**
	 * 接口：设置指定通道组wifi网络设置信息，包括：网络模式，信道，频宽等信息
	 * 
	 * @param info 参数：通道组wifi网络设置信息
	 * @param callback 回调：设置指定通道组wifi网络设置信息返回的结果
	 */
    public void setChipAdvancedInfo(ChipAdvancedInfo info, SdkCallback<Result> callback) {
        // The info object goes through as is, so which chip group is changed is decided by its own
        // contents rather than by an index argument.
        HotSpotManager.getInstance().setChipAdvancedInfo(info, callback);
    }

    /**
     * 接口：查询设备覆盖范围
     *
     * @param callback 回调：查询设备覆盖范围返回实例
     */
    public void getHotspotCoverage(SdkCallback<HotspotCoverageCode> callback) {
        HotSpotManager.getInstance().getHotspotCoverage(callback);
    }
	
	/**
     * 接口：设置设备覆盖范围
     *
     * @param coverage 参数：设备覆盖范围
     * @param callback 回调：设置设备覆盖范围返回实例
     */
    public void setHotspotCoverage(HotspotCoverageCode coverage, SdkCallback<Result> callback) {
        // coverage has the same HotspotCoverageCode type that getHotspotCoverage delivers, so a
        // value read there can be written back unchanged.
        HotSpotManager.getInstance().setHotspotCoverage(coverage, callback);
    }

    /**
     * 接口：查询睡眠休眠时间
     * 
     * @param callback 回调：查询睡眠休眠时间返回实例
     */
    public void getWakeupAndSleepTime(SdkCallback<WakeupAndSleepTime> callback) {
        HotSpotManager.getInstance().getWakeupAndSleepTime(callback);
    }
	
	/**
     * 接口：设置睡眠休眠时间
     * 
     * @param callback 回调：设置睡眠休眠时间返回实例
     */
    public void setWakeupAndSleepTime(WakeupAndSleepTime wakeupAndSleepTime, SdkCallback<Result> callback) {
        // Takes the same WakeupAndSleepTime type that getWakeupAndSleepTime delivers, so a read,
        // edit and write round trip needs no conversion.
        HotSpotManager.getInstance().setWakeupAndSleepTime(wakeupAndSleepTime, callback);
    }

    /**
     * 接口：获取mac白名单信息
     *
     * @param callback 回调：获取mac白名单信息返回实例{@link com.talletia.ztelink.bean.hotspot.MacFilterInfo}
     */
    public void getMacFilterInfo(SdkCallback<MacFilterInfo> callback) {
        HotSpotManager.getInstance().getMacFilterInfo(callback);
    }
	
	/**
	 * 接口：设置mac白名单信息
	 * 
	 * @param callback 回调：设置mac白名单信息返回实例
	 */
    public void setMacFilterInfo(MacFilterInfo macFilterInfo, SdkCallback<Result> callback) {
        // The whitelist operation is fixed to WhiteListoperation.None here, so callers of this
        // wrapper cannot choose another one; the whole MacFilterInfo is sent together with that
        // value.
        HotSpotManager.getInstance().setMacFilterInfo(macFilterInfo, WhiteListoperation.None, callback);
    }

    /**
     * 接口：获取已连接设备从连接到当前的时间长度
     *
     * @param callback 回调：获取已连接设备从连接到当前的时间长度返回的时长
     */
    public void getConnectedDeviceDuration(SdkCallback<Map<String, String>> callback) {
        // Durations come back as a String to String map; the meaning of its keys and the format of
        // its values are set by HotSpotManager.
        HotSpotManager.getInstance().getConnectedDeviceDuration(callback);
    }
	
	/**
     * 接口：关闭热点
     * 
     */
    public void closeHotspotModule() {
        // No callback is taken, so the caller learns nothing from this call about success or
        // failure.
        HotSpotManager.getInstance().closeHotspotModule();
    }
	
	/**
     * 接口：打开wps
     * 
     * @param accesspointInfo 参数：热点的信息
	 * @param mode 参数： wps的模式
     * @param pin 参数：wps的pin码
     * @param callback 回调：打开wps返回的实例
     */
    public void openWps(AccessPointInfo accesspointInfo, WpsModeCode mode, String pin, SdkCallback<Result> callback) {
        // All four arguments go through unchanged, with no check here that pin fits the chosen
        // mode.
        HotSpotManager.getInstance().openWps(accesspointInfo, mode, pin, callback);
    }
	
	/**
     * 接口：设置wifi热点
     * 
     * @param info 参数：热点的信息
     * @param callback 回调：设置wifi热点返回的实例
     */
    public void setAccessPointInfo(AccessPointInfo info, SdkCallback<Result> callback) {
        HotSpotManager.getInstance().setAccessPointInfo(info, callback);
    }

    /**
     * 接口：获取wifi无数据休眠时间
     *
     * @param callback 回调：获取wifi无数据休眠时间返回的时长
     */
    public void getSleepTime(SdkCallback<Integer> callback) {
        HotSpotManager.getInstance().getSleepTime(callback);
    }
	
	/**
     * 接口：设置wifi无数据休眠时间
     *
     * @param callback 回调：设置wifi无数据休眠时间返回的结果
     */
    public void setSleepTime(int hotspotIdleTimeToSleep, SdkCallback<Result> callback) {
        // setSleepTime takes a plain int while getSleepTime delivers an Integer, so a value read
        // can be written back as is; no range check is done here.
        HotSpotManager.getInstance().setSleepTime(hotspotIdleTimeToSleep, callback);
    }

    /**
     * 接口：获取当前wps的状态
     *
     * @param callback 回调：获取wps连接状态
     */
    public void getWpsStatus(SdkCallback<Boolean> callback) {
        HotSpotManager.getInstance().getWpsStatus(callback);
    }

    /*****************************
     * 查询
     *****************************/

    /**
     * 接口：获取设备当前链接中列表
     *
     * @param callback 回调：获取设备当前链接中列表返回的集合
     */
    public void getCurrentlyConnectedDevicesInfo(SdkCallback<List<ConnectedDeviceInfo>> callback) {
        HotSpotManager.getInstance().getCurrentlyConnectedDevicesInfo(callback);
    }

    /**
     * 接口：设置设备当前链接中列表别名
     *
     * @param macAddress 参数：设备当前链接中mac地址
     * @param newName 参数：设备当前链接中新别名
     * @param callback 回调：设置设备当前链接中列表别名返回地结果
     */
    public void setCurrentlyConnectedDeviceAlias(String macAddress, String newName, SdkCallback<Result> callback) {
        // Both strings are passed unchanged, so the MAC address must already be in the form
        // HotSpotManager matches against its connected devices.
        HotSpotManager.getInstance().setCurrentlyConnectedDeviceAlias(macAddress, newName, callback);
    }
	
	/**
	 * 接口：获取热点二维码
	 *
	 * @param callback 回调：获取热点二维码返回的实例
	 */
    public void getQrcImage(String url, SdkCallback<Bitmap> callback) {
        // The url argument, absent from the javadoc, is passed through unchanged together with the
        // callback that receives the Bitmap.
        HotSpotManager.getInstance().getQrcImage(url, callback);
    }
	
	/**
	 * 接口：开关单个通道
	 * 
	 * @param chipGroup 参数：通道的枚举
	 * @param guestEnable 参数：访客是否启用
	 * @param callback 回调：开关单个通道返回的实例
	 */
	public void switchHotspotChip(ChipGroup chipGroup, boolean guestEnable, SdkCallback<Result> callback) {
		// chipGroup and guestEnable travel as a pair in one call rather than through separate
		// requests.
		HotSpotManager.getInstance().switchHotspotChip(chipGroup, guestEnable, callback);
	}
	
	/*****************************
     * 自动优化信道
     *****************************/

    public static class Optimization{
		
        /**
         * 接口：选择某个通道组进行扫描获取可用信道的信息
         * @param chipIndex 要扫描的通道组的index
         * @param callback 回调：选择某个通道组进行扫描获取可用信道的信息返回的实例
         */
        public void scanWifiChannel(int chipIndex, SdkCallback<List<ApChannelInfo>> callback) {
            // chipIndex is a plain int that is not checked here, so an index outside the known
            // chip groups is left to HotSpotManager to handle.
            HotSpotManager.getInstance().scanWifiChannel(chipIndex, callback);
        }

        /**
         * 接口：手动选择某个通道组的信道设置
         * @param chipIndex 要设置的通道组的index
         * @param selectedChannel 要设置的通道组的信道
         * @param callback 回调：手动选择某个通道组的信道设置返回的实例
         */
        public void selectWifiChannelManually(int chipIndex, int selectedChannel,  SdkCallback<Result> callback) {
            // selectedChannel is not compared here with the channels that scanWifiChannel
            // delivered for the same chipIndex.
            HotSpotManager.getInstance().selectWifiChannelManually(chipIndex, selectedChannel, callback);
        }

        /**
         * 接口：自动选择某个通道组的信道设置
         * @param chipIndex 要设置的通道组的index
         * @param callback 回调：自动选择某个通道组的信道设置返回的实例
         */
        public void optimizeWifiChannelAutomatically(int chipIndex, SdkCallback<Result> callback) {
            HotSpotManager.getInstance().optimizeWifiChannelAutomatically(chipIndex, callback);
        }

        /**
         * 接口：设置是否启用一键智能优化
         * @param enable true 启用，false 禁用
         * @param callback 回调：设置是否启用一键智能优化返回的实例
         */
        public void setAutoOptimizeWifiChannelStatus(boolean enable, SdkCallback<Result> callback) {
            // The flag written here is the value that getAutoOptimizeWifiChannelStatus later
            // reports back through its callback.
            HotSpotManager.getInstance().setAutoOptimizeWifiChannelStatus(enable, callback);
        }

        /**
         * 接口：获取一键智能优化是否被启用
         * @param callback 回调：获取一键智能优化是否被启用，返回的实例：true 启用，false 禁用
         */
        public void getAutoOptimizeWifiChannelStatus(SdkCallback<Boolean> callback) {
            HotSpotManager.getInstance().getAutoOptimizeWifiChannelStatus(callback);
        }
    }


    /*****************************
     * 支持DFS信息设置和查询
     *****************************/

    public static class Dfs{
        /**
         * 接口：获取当前Dfs状态
         * 
         * @param callback 回调：获取当前Dfs状态返回的实例{@link com.talletia.ztelink.bean.hotspot.data.DfsStatusCode}
         */
        public void getDfsStatus(SdkCallback<DfsStatusCode> callback) {
            // Reports a DfsStatusCode, which is separate from the plain on or off value that
            // getWifiDfsSwitch reads.
            HotSpotManager.getInstance().getDfsStatus(callback);
        }

        /**
         * 接口：设置wifi dfs开关
         *
         * @param enable DFS开关的布尔值
         * @param callback 回调：设置wifi dfs开关返回的结果
         */
        public void switchWifiDfs(boolean enable, SdkCallback<Result> callback) {
            // The boolean written here is what getWifiDfsSwitch reads back.
            HotSpotManager.getInstance().switchWifiDfs(enable, callback);
        }
		
		 /**
         * 接口：获取wifi dfs开关
         *
         * @param callback 回调：获取wifi dfs开关返回的结果
         */
        public void getWifiDfsSwitch(SdkCallback<Boolean> callback) {
            HotSpotManager.getInstance().getWifiDfsSwitch(callback);
        }
    }
		 
    /*****************************
     * 访客设置
     *****************************/
     
    public static class Guest{
        /**
         * 接口：获取访客相关设置
         *
         * @param callback 回调：获取访客相关设置返回的实例{@link com.talletia.ztelink.bean.hotspot.GuestLimitationInfo}
         */
        public void getGuestHotspotAccessLimitation(SdkCallback<GuestLimitationInfo> callback) {
            HotSpotManager.getInstance().getGuestHotspotAccessLimitation(callback);
        }
		
	
        /**
         * 接口：从访客黑名单中移除mac
         *
         * @param removedMacList 参数：要移除的设备列表
         * @param callback 回调：从访客黑名单中移除mac返回的实例
         */
        public void removeMacFromGuestBlockList(List<HostItem> removedMacList, SdkCallback<Result> callback) {
            // The list of HostItem entries is handed over as one batch, not removed item by item
            // here.
            HotSpotManager.getInstance().removeMacFromGuestBlockList(removedMacList, callback);
        }
		
		/**
         * 接口：设置/关闭访客有效期
         *
         * @param enable 参数：是否启用访客有效期
		 * @param expireTime 参数：访客有效期
         * @param callback 回调：设置/关闭访客有效期返回的结果
         */
        public void setGuestHotspotAccessExpireSpan(boolean enable, int expireTime, SdkCallback<Result> callback) {
            // expireTime is sent even when enable is false; no range or unit check is applied to
            // it here.
            HotSpotManager.getInstance().setGuestHotspotAccessExpireSpan(enable, expireTime, callback);
        }
    }
	
	/**
	 * All members are static and return values synchronously, unlike the callback-based methods
	 * elsewhere in the class.
	 */
	public static class Utils{
		/**
		 * 接口：获取2.4G频率的国家
		 *
		 * @return 支持的2.4G频率国家列表字典
		 */
		public static Map<String, String> getCountryList24G()
		{
			// Each call reads the utils field of the HotSpotManager instance again, so no lookup
			// result is kept here.
			return HotSpotManager.getInstance().utils.getCountryList24G();
		}
		
		/**
		 * 接口：获取5G频率的国家
		 *
		 * @return 支持的5G频率国家列表字典
		 */
		public static Map<String, String> getCountryList5G()
		{
			return HotSpotManager.getInstance().utils.getCountryList5G();
		}
		
		/**
		 * 接口：通过国家获取对应2.4G频率的信道
		 *
		 * @param countryCode 参数：国家字符串
		 * @return 2.4G频率信道列表
		 */
		public static Map<Integer, Integer> getChannelList24GByCountryCode(String countryCode)
		{
			// countryCode is passed unchanged, with no check here that it appears in the map from
			// getCountryList24G.
			return HotSpotManager.getInstance().utils.getChannelList24GByCountryCode(countryCode);
		}
		
		/**
		 * 接口：通过国家获取对应5G频率的信道
		 *
		 * @param countryCode 参数：国家字符串
		 * @return 5G频率信道列表
		 */
		public static Map<Integer, Integer> getChannelList5GByCountryCode(String countryCode)
		{
			// countryCode is passed unchanged, with no check here that it appears in the map from
			// getCountryList5G.
			return HotSpotManager.getInstance().utils.getChannelList5GByCountryCode(countryCode);
		}
		
		/**
		 * 接口：获取2.4G支持的无线网络模式
		 *
		 * @return 无线网络模式List
		 */
		public static int[] getWifiNetworkModeList24G()
		{
			// Modes are plain ints, and each one can be fed to getBandwidthListByWifiNetworkMode
			// to get its bandwidths.
			return HotSpotManager.getInstance().utils.getWifiNetworkModeList24G();
		}
		
		/**
		 * 接口：获取5g支持的无线网络模式
		 *
		 * @return 无线网络模式List
		 */
		public static int[] getWifiNetworkModeList5G()
		{
			return HotSpotManager.getInstance().utils.getWifiNetworkModeList5G();
		}
		
		/**
		 * 接口：获取指定无线网络模式下的频宽值列表
		 * 
		 * @param wifiNetworkMode 参数：需要对应频率的WiFi无线模式
		 * @return 频宽值列表
		 */
		public static int[] getBandwidthListByWifiNetworkMode(int wifiNetworkMode)
		{
			// The result depends only on the mode argument, not on the chosen band or country.
			return HotSpotManager.getInstance().utils.getBandwidthListByWifiNetworkMode(wifiNetworkMode);
		}
	}
}
