/*
 * Holds a dial mode and a nullable Boolean flag for dialing while roaming, as a value with no
 * setters and with field-based equality, hashing and text form.
 */
package com.talletia.ztelink.bean.ppp;

import com.talletia.ztelink.bean.BeanBase;
import com.talletia.ztelink.bean.ppp.data.DialMode;

/**
 * uniform bean of Connection Mode.
 */
public class ConnectionMode extends BeanBase {

    private DialMode _connectionDialMode;
    private Boolean _isEnableDialOnRoaming;

    public ConnectionMode(DialMode connectionDialMode,
                          Boolean isEnableDialOnRoaming) {
        _connectionDialMode = connectionDialMode;
        _isEnableDialOnRoaming = isEnableDialOnRoaming;
    }

    public DialMode getConnectionDialMode() {
        return _connectionDialMode;
    }

    public Boolean getIsEnableDialOnRoaming() {
        return _isEnableDialOnRoaming;
    }

    /**
     * Dial mode is compared by reference with !=. The Boolean flag is compared with equals, so two
     * distinct Boolean objects both holding true match, while null matches only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConnectionMode)) {
            return false;
        }

        ConnectionMode mode = (ConnectionMode)o;
        return !(_connectionDialMode != mode._connectionDialMode)
                && !(null != _isEnableDialOnRoaming ? !_isEnableDialOnRoaming.equals(mode._isEnableDialOnRoaming) : null != mode._isEnableDialOnRoaming);
    }

    /**
     * Combines both fields with the 31-multiplier scheme, with null counted as 0, covering exactly
     * the fields that equals checks.
     */
    @Override
    public int hashCode() {
        int result = (null != _connectionDialMode ? _connectionDialMode.hashCode() : 0);
        result = 31 * result + (null != _isEnableDialOnRoaming ? _isEnableDialOnRoaming.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ConnectionMode{" +
                "_connectionDialMode=" + _connectionDialMode +
                ", _isEnableDialOnRoaming=" + _isEnableDialOnRoaming +
                "}";
    }
}
