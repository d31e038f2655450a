/*
 * Parses text that begins with "WIFI:" into an ssid, a password and an encryption type, then
 * passes them to a WifiConnect, asking the user first when Wi-Fi is already connected. sliceString
 * must run before connect, because connect uses whatever the three fields hold at that moment. A
 * failed parse leaves all three fields empty.
 */
package com.talletia.android.ztelink.activity.wifi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.HostWifiBiz;
import com.talletia.android.ztelink.component.WifiConnect;

public class HandData {

    String ssid = "";
    String password = "";
    String encrypt = "";

    Context mContext;

    public HandData(Context context) {
        mContext = context;
    }

    /**
     * Returns true only when the prefix matches, every segment is a known T:, P: or S: field, and
     * at least one field is non-empty. Example: "WIFI:S:home;T:WPA;P:pw;;" becomes
     * "S:home;T:WPA;P:pw;;", and split drops the trailing empty pieces, so all three fields are
     * set. A bare "WIFI:" gives one empty segment, which setData rejects. Success doesn't clear
     * the fields first, so a value from an earlier call survives when its segment is absent.
     */
    public boolean sliceString(String s)
    {
        boolean rtn = false;

        if (!s.startsWith("WIFI:")) {
            return rtn;
        }

        s = splitTotal(s);

        String[] sTemps = splitData(s);
        for (String sTemp : sTemps)
        {
            if (!setData(sTemp))
            {
                ssid = "";
                password = "";
                encrypt = "";
                rtn = false;
                return rtn;
            }
        }

        if (!ssid.isEmpty() || !password.isEmpty() || !encrypt.isEmpty())
        {
            rtn = true;
        }

        return rtn;
    }

    private String splitTotal(String s){
        return s.substring(5);
    }

    private String[] splitData(String s){
        return s.split(";");
    }

    /**
     * An empty or unrecognised segment returns false. A repeated key overwrites the earlier one,
     * so the last one wins.
     */
    private boolean setData(String s){
        boolean result = true;

        if(s.startsWith("T:")){
            encrypt = s.substring(2);
        }
        else if(s.startsWith("P:"))
        {
            password = s.substring(2);
        }
        else if(s.startsWith("S:"))
        {
            ssid = s.substring(2);
        }
        else
        {
            result = false;
        }
        return result;
    }

    public void connect(final WifiConnect wifi){
        // Copied into finals so the dialog listeners capture the values as they are now, not as
        // later parses leave them.
        final String ssid1 = ssid;
        final String password1 = password;
        final String encrypt1 = encrypt;

        if (HostWifiBiz.getInstance().isWifiConnected()) {
            new AlertDialog.Builder(mContext)
            .setMessage(mContext.getResources().getString(R.string.disconnect_wifi))
            .setPositiveButton(mContext.getResources().getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // Rechecked at click time, so confirming does nothing if Wi-Fi dropped
                            // while the dialog was open.
                            if(HostWifiBiz.getInstance().isWifiConnected()){
                                wifi.Connect(ssid1, password1, encrypt1);
                            }
                        }
                    })
            .setNegativeButton(mContext.getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        // Requires the context to be a MipcaActivityCapture; the cast throws
                        // otherwise.
                        public void onClick(DialogInterface dialog, int which) {
                        	((MipcaActivityCapture) mContext).goHome();
                        }
                    }).show();
        } else {
            wifi.Connect(ssid1, password1, encrypt1);
        }
    }
}
