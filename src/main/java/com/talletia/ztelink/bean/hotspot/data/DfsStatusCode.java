package com.talletia.ztelink.bean.hotspot.data;

/**
 * DFS state of the 5 GHz radio: idle, checking a channel for radar before use, or a radar was
 * detected and the channel left.
 */
public enum DfsStatusCode {
    DFS_IDLE,
    DFS_CHANNEL_CHECKING,
    DFS_RADAR_DETECTED
}
