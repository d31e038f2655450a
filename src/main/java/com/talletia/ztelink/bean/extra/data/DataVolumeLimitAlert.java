package com.talletia.ztelink.bean.extra.data;

/**
 * How far the used traffic is against the configured limit.
 */
public enum DataVolumeLimitAlert {
    NotReached,
    ReachedAlertPercent,
    ExceedDataLimit
}
