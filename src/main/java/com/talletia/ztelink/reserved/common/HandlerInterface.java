package com.talletia.ztelink.reserved.common;

/**
 * The next step after a response, set on a RespHandler with setNextAction.
 */
public interface HandlerInterface {
    void doNext(Object res);
}
