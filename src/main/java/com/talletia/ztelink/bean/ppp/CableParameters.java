/*
 * Bundles a device's wired WAN settings into one value object. The constructor takes a flat list
 * of static-address strings, PPPoE credentials and a dial mode, and packs them into the nested
 * CpeStaticParam and CpePppoeParam holders. It keeps the connection mode and PPP status exactly as
 * given. Each nested holder defines field-by-field, null-tolerant equals and hashCode, and the
 * outer equals and hashCode build on those. PPP status can be read through its getter but plays no
 * part in equality, hashing or the text form, so two snapshots that differ only in link state
 * compare equal.
 */
package com.talletia.ztelink.bean.ppp;

import com.talletia.ztelink.bean.BeanBase;
import com.talletia.ztelink.bean.ppp.data.DialMode;
import com.talletia.ztelink.bean.ppp.data.LinkAction;
import com.talletia.ztelink.bean.ppp.data.PppStatus;

/**
 * 有线上网参数
 */
public class CableParameters extends BeanBase {

    /**
     * Built in the constructor, so it is never null once an instance exists, though any of its
     * five strings may be null.
     */
    private CpeStaticParam _cpeStaticParam;
    /**
     * Also built in the constructor, and its link action is always DISCONNECT whatever the caller
     * wants.
     */
    private CpePppoeParam  _cpePppoeParam;
    /**
     * Stored as passed and may be null; equals and hashCode defer to this object's own equals and
     * hashCode.
     */
    private CpeConnectionMode _cpeConnectionMode;
    /**
     * Reachable only through getPppStatus; equals, hashCode and toString all skip it.
     */
    private PppStatus _pppStatus;

    /**
     * Arguments are stored without checks, so nulls pass unchanged into the nested holders or the
     * fields.
     */
    public CableParameters(String username, String password,
                           DialMode pppoeDialMode, String staticWanIpaddr,
                           String staticWanNetmask, String staticWanGateway,
                           String staticWanPrimaryDns, String staticWanSecondaryDns,
                           CpeConnectionMode connectionMode, PppStatus pppStatus) {

        _cpeStaticParam = new CpeStaticParam(staticWanIpaddr, staticWanNetmask, staticWanGateway, staticWanPrimaryDns, staticWanSecondaryDns);
        // The PPPoE action is not a constructor argument, so every instance made here carries
        // LinkAction.DISCONNECT. Callers that need another action must build a CpePppoeParam
        // directly.
        _cpePppoeParam = new CpePppoeParam(username, password, pppoeDialMode, LinkAction.DISCONNECT);
        this._cpeConnectionMode = connectionMode;
        this._pppStatus = pppStatus;
    }

    public PppStatus getPppStatus() {
        return _pppStatus;
    }

    public CpeStaticParam getCpeStaticParam() {
        return _cpeStaticParam;
    }

    public CpePppoeParam getCpePppoeParam() {
        return _cpePppoeParam;
    }

    public CpeConnectionMode getCpeConnectionMode() {
        return _cpeConnectionMode;
    }

    /**
     * Two instances match when their static params, PPPoE params and connection mode each match. A
     * difference in PPP status alone still yields true.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CableParameters)) {
            return false;
        }

        CableParameters params = (CableParameters)o;
        // Each clause works the same way. If this side's field is non-null, the two fields must be
        // equal by equals; if it is null, the other side's field must also be null. The outer
        // negations turn each mismatch test into a match test.
        return (!(null != _cpeStaticParam ? !_cpeStaticParam.equals(params._cpeStaticParam) : null != params._cpeStaticParam)
                && !(null != _cpePppoeParam   ? !_cpePppoeParam.equals(params._cpePppoeParam)     : null != params._cpePppoeParam)
                && !(null != _cpeConnectionMode   ? !_cpeConnectionMode.equals(params._cpeConnectionMode)     : null != params._cpeConnectionMode));
    }

    /**
     * Mixes the same three fields that equals checks, so equal objects get the same hash, and a
     * null field adds 0. Example: a static-param hash of 1 with the other two at 0 gives (1 * 31 +
     * 0) * 31 + 0 = 961.
     */
    @Override
    public int hashCode() {
        int result = (null != _cpeStaticParam ? _cpeStaticParam.hashCode() : 0);
        result = 31 * result + (null != _cpePppoeParam   ? _cpePppoeParam.hashCode()   : 0);
        result = 31 * result + (null != _cpeConnectionMode   ? _cpeConnectionMode.hashCode()     : 0);
        return result;
    }

    @Override
    public String toString() {
        return "CableParameters{" +
                "_cpeStaticParam=" + _cpeStaticParam +
                ", _cpePppoeParam=" + _cpePppoeParam +
                ", _cpeConnectionMode=" + _cpeConnectionMode +
                "}";
    }

    /**
     * PPPoE settings: user name, password, dial mode and the link action to request. Values are
     * fixed at construction and have no setters.
     */
    public static class CpePppoeParam {
        private String _username;
        private String _password;
        private DialMode _dialMode;
        private LinkAction _action;
        /**
         * Stores all four values as passed, with no null or format check.
         */
        public CpePppoeParam(String username, String password, DialMode dialMode, LinkAction action) {
            _username = username;
            _password = password;
            _dialMode = dialMode;
            _action = action;
        }
        public String           getPppoeUsername() { return _username; }
        public String           getPppoePassword() { return _password; }
        public DialMode         getPppoeDialMode() { return _dialMode; }
        public LinkAction       getAction()        { return _action; }

        @Override
        public String toString() {
            return "CpePppoeParam{" +
                    "_username='" + _username + '\'' +
                    ", _password='" + _password + '\'' +
                    ", _dialMode=" + _dialMode +
                    ", _action=" + _action +
                    '}';
        }

        /**
         * Strings are compared with equals and null-checked on both sides. Dial mode and action
         * are compared with !=, that is by reference, which also counts two nulls as equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CpePppoeParam)) {
                return false;
            }

            CpePppoeParam param = (CpePppoeParam)o;
            return !(null != _username ? !_username.equals(param._username) : null != param._username)
                    && !(null != _password ? !_password.equals(param._password) : null != param._password)
                    && !(_dialMode != param._dialMode)
                    && !(_action != param._action);
        }

        /**
         * Uses the same four fields as equals, combined with the 31-multiplier scheme, with nulls
         * adding 0.
         */
        @Override
        public int hashCode() {
            int result = (null != _username ? _username.hashCode() : 0);
            result = 31 * result + (null != _password ? _password.hashCode() : 0);
            result = 31 * result + (null != _dialMode   ? _dialMode.hashCode()   : 0);
            result = 31 * result + (null != _action        ? _action.hashCode()        : 0);
            return result;
        }
    }

    public static class CpeStaticParam {
        private String _staticWanIpaddr;
        private String _staticWanNetmask;
        private String _staticWanGateway;
        private String _staticWanPrimaryDns;
        private String _staticWanSecondaryDns;
        public CpeStaticParam(String staticWanIpaddr, String staticWanNetmask,
                              String staticWanGateway, String staticWanPrimaryDns,
                              String staticWanSecondaryDns) {
            _staticWanIpaddr = staticWanIpaddr;
            _staticWanNetmask = staticWanNetmask;
            _staticWanGateway = staticWanGateway;
            _staticWanPrimaryDns = staticWanPrimaryDns;
            _staticWanSecondaryDns = staticWanSecondaryDns;
        }

        /**
         * Five null-tolerant string comparisons in declaration order, where the first mismatch
         * short-circuits to false.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof CpeStaticParam)) {
                return false;
            }

            CpeStaticParam param = (CpeStaticParam)o;
            return !(null != _staticWanIpaddr ? !_staticWanIpaddr.equals(param._staticWanIpaddr) : null != param._staticWanIpaddr)
                    && !(null != _staticWanNetmask ? !_staticWanNetmask.equals(param._staticWanNetmask) : null != param._staticWanNetmask)
                    && !(null != _staticWanGateway ? !_staticWanGateway.equals(param._staticWanGateway) : null != param._staticWanGateway)
                    && !(null != _staticWanPrimaryDns ? !_staticWanPrimaryDns.equals(param._staticWanPrimaryDns) : null != param._staticWanPrimaryDns)
                    && !(null != _staticWanSecondaryDns   ? !_staticWanSecondaryDns.equals(param._staticWanSecondaryDns)     : null != param._staticWanSecondaryDns);
        }

        /**
         * Folds the five strings in the same order as equals, with null counting as 0, so equal
         * objects hash alike.
         */
        @Override
        public int hashCode() {
            int result = (null != _staticWanIpaddr ? _staticWanIpaddr.hashCode() : 0);
            result = 31 * result + (null != _staticWanNetmask ? _staticWanNetmask.hashCode() : 0);
            result = 31 * result + (null != _staticWanGateway   ? _staticWanGateway.hashCode()   : 0);
            result = 31 * result + (null != _staticWanPrimaryDns ? _staticWanPrimaryDns.hashCode() : 0);
            result = 31 * result + (null != _staticWanSecondaryDns   ? _staticWanSecondaryDns.hashCode()     : 0);
            return result;
        }

        @Override
        public String toString() {
            return "CpeStaticParam{" +
                    "_staticWanIpaddr='" + _staticWanIpaddr + '\'' +
                    ", _staticWanNetmask='" + _staticWanNetmask + '\'' +
                    ", _staticWanGateway='" + _staticWanGateway + '\'' +
                    ", _staticWanPrimaryDns='" + _staticWanPrimaryDns + '\'' +
                    ", _staticWanSecondaryDns='" + _staticWanSecondaryDns + '\'' +
                    '}';
        }

        public String getStaticWanIpaddr() {
            return _staticWanIpaddr;
        }

        public String getStaticWanNetmask() {
            return _staticWanNetmask;
        }

        public String getStaticWanGateway() {
            return _staticWanGateway;
        }

        public String getStaticWanPrimaryDns() {
            return _staticWanPrimaryDns;
        }

        public String getStaticWanSecondaryDns() {
            return _staticWanSecondaryDns;
        }
    }
}
