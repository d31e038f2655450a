/*
 * Declares the device software-update requests that a subclass must send: update status, package
 * size and details, the user's chosen operation, auto-update settings and last check time, each
 * answered through a RespHandler typed with its bean.
 */
package com.talletia.ztelink.reserved.ahal.base;

import com.loopj.android.http.RequestHandle;
import com.talletia.ztelink.bean.update.data.UserChoice;
import com.talletia.ztelink.reserved.ahal.bean.CommonResult;
import com.talletia.ztelink.reserved.ahal.bean.UpdateLastCheckTime;
import com.talletia.ztelink.reserved.ahal.bean.UpdatePackageInfo;
import com.talletia.ztelink.reserved.ahal.bean.UpdatePackageSizeInfo;
import com.talletia.ztelink.reserved.ahal.bean.UpdateSetting;
import com.talletia.ztelink.reserved.ahal.bean.UpdateStatusInfo;
import com.talletia.ztelink.reserved.httptransfer.RespHandler;

/**
 * Unlike its sibling bases it declares no constructor, so the implicit public one applies; being
 * abstract, it is still built only through a subclass.
 */
public abstract class HttpApiDevUpdate extends AbstractHttpApiBase{
    public abstract RequestHandle getUpdateStatus(RespHandler<UpdateStatusInfo> respHandler);
    public abstract RequestHandle getPackageSizeInfo(RespHandler<UpdatePackageSizeInfo> respHandler);
    public abstract RequestHandle getPackageInfo(RespHandler<UpdatePackageInfo> respHandler);
    public abstract RequestHandle selectOperation(UserChoice opType, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle getAutoUpdateSetting(RespHandler<UpdateSetting> respHandler);
    /**
     * The same UpdateSetting bean type that getAutoUpdateSetting returns is sent back here.
     */
    public abstract RequestHandle setAutoUpdateSetting(UpdateSetting autoUpdateSettingParam, RespHandler<CommonResult> respHandler);
    public abstract RequestHandle getLastUpdateCheckTime(RespHandler<UpdateLastCheckTime> respHandler);
}
