package com.talletia.ztelink.reserved.manager.interfaces;

/**
 * Marker for the manager interfaces; the facades and their *Implement classes share them.
 */
public interface BaseManagerInterface {
}
