/*
 * Lists the names of the router's auto APN profiles and, when opened from the mode dialog, lets
 * the user confirm auto mode. onCreate shows the confirm button only if the "check" extra equals
 * "dialog", and each onResume reloads the profile list into the ListView. Confirming chains two
 * router calls: the PPP status is read, and only when PPP is disconnected is the auto default APN
 * set, after which the activity finishes. setDefaultAccordingToApnVersion starts the same chain
 * when the router's APN version is anything but "1".
 */
package com.talletia.android.ztelink.activity.conn;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.component.ContentListViewAdapter;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.ppp.APNConfigItem;
import com.talletia.ztelink.bean.ppp.APNVer;
import com.talletia.ztelink.bean.ppp.ApnProfile;
import com.talletia.ztelink.bean.ppp.data.PppStatus;
import com.talletia.ztelink.reserved.manager.PppManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the activity for update apn auto settings.
 */
public class ConnControlAPNAutoSetActivity extends AbstractActivity
{
    private ListView listView;

    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conn_apn_autosettingfile);
        bindControl();

        Intent intent = getIntent();
        String desc = intent.getStringExtra("check");
        // Calling equals on the constant also covers a missing extra, which hides the button.
        if ("dialog".equals(desc))
        {
            confirmButton.setVisibility(View.VISIBLE);
        }
        else
        {
            confirmButton.setVisibility(View.GONE);
        }
        setTitle(R.string.apn_profile);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloading on each resume refreshes the list after returning from another screen.
        loadDefaultValue();
    }

    @Override
    public boolean isNeedLogin()
    {
        return true;
    }

    @Override
    public void loadDefaultValue()
    {
        // get the profile name list from the router
        SdkCallback<ApnProfile> callback = new SdkCallback<ApnProfile>()
        {

            @Override
            public void onSuccess(ApnProfile data)
            {
                showProfileNameList(data);
            }

            @Override
            public void onFailure(int errorCode)
            {
                // nothing to handle
            }
        };

        // Only the auto profile list of the returned ApnProfile is used.
        PppManager.getInstance().getApnProfileInfo(callback);
    }

    private void showProfileNameList(ApnProfile profileData)
    {
        List<String> autoProfiles = new ArrayList<String>();

        List<APNConfigItem> apnItemList = profileData.getApnAutoProfileList();

        // A null list gives a toast; a non-null empty list shows an empty adapter without one.
        if (apnItemList != null)
        {

            for (APNConfigItem apnItem : apnItemList)
            {
                autoProfiles.add(apnItem.getProfileName());
            }
            doShowProfileNameList(autoProfiles);
        }
        else
        {
            // the list is empty
            doShowProfileNameList(null);
        }
    }

    // if list is empty, show toast
    private void doShowProfileNameList(List<String> autoProfiles)
    {
        if (autoProfiles == null)
        {
            // The adapter is still built and the list still shown after the toast, with null as
            // its data.
            Toast.makeText(this, getString(R.string.apn_list_empty), Toast.LENGTH_LONG).show();
        }
        ContentListViewAdapter adapter = new ContentListViewAdapter(this, autoProfiles);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
    }

    private void bindControl()
    {
        listView = (ListView) findViewById(R.id.listView);
        confirmButton = (Button) findViewById(R.id.apn_button_confirm);
        // The confirm button skips the version step and goes straight to the PPP check.
        confirmButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                promptOnPppConnected();
            }
        });
    }

    // step 1. get the apn version; if it is not "1", check the ppp status
    private void setDefaultAccordingToApnVersion()
    {
        SdkCallback<APNVer> callback = new SdkCallback<APNVer>()
        {

            @Override
            public void onSuccess(APNVer resultObj)
            {
                // Version "1" ends the chain here; any other value, including null, goes on to the
                // PPP check.
                if (!"1".equals(resultObj.getApnVersion()))
                {
                    promptOnPppConnected();
                }
            }

            @Override
            public void onFailure(int errorCode)
            {
            }
        };
        PppManager.getInstance().getAPNVersion(callback);
    }

    private void setAutoDefaultApnAndQuit()
    {
        SdkCallback<Result> callback = new SdkCallback<Result>()
        {

            @Override
            public void onSuccess(Result data)
            {
                // set apn success
                ConnControlAPNAutoSetActivity.this.finish();
            }

            @Override
            public void onFailure(int errorCode)
            {
            }
        };

        // start to set default apn
        PppManager.getInstance().setAutoDefaultApn(callback);
    }

    // step 2. check whether ppp is connected
    // if ppp connected, show error message; otherwise set the default apn
    private void promptOnPppConnected()
    {
        // get connection status from the router

        SdkCallback<PppStatus> callback = new SdkCallback<PppStatus>()
        {

            @Override
            public void onSuccess(PppStatus data)
            {
                // the current apn can't be changed while connected
                if (data.isConnected())
                {
                    UIUtils.showErrorMessage(R.string.apn_cant_delete_current,
                            ConnControlAPNAutoSetActivity.this);
                }
                else
                {
                    // set default
                    setAutoDefaultApnAndQuit();
                }

            }

            @Override
            public void onFailure(int errorCode)
            {
            }
        };
        // A failed status request ends the chain silently, so the default APN is not set.
        PppManager.getInstance().getPppStatus(callback);
    }

}
