package com.talletia.android.ztelink.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.about.AboutGuidelines;
import com.talletia.android.ztelink.services.MonitorService;

/**
 * Shown when the stored agreed version differs from the current one. Accepting opens the guide,
 * which records the version; declining shuts the app down.
 */
public class PrivacyPolicyActivity extends AbstractActivity{

    private Button okBtn;
    private Button cancelBtn;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        bindControl();
    }
    
    private void bindControl()
    {
        okBtn       = (Button)findViewById(R.id.policy_ok);
        cancelBtn   = (Button)findViewById(R.id.policy_cancel);

        okBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The guide records the agreed version after its first-start test, then opens home.
                Intent intent = new Intent(PrivacyPolicyActivity.this,AboutGuidelines.class);
                // CLEAR_TOP removes activities above an existing AboutGuidelines. finish() keeps
                // Back from returning to the policy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        });
        
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The monitor service is stopped before System.exit ends the process, so declining
                // leaves neither running.
                stopService(new Intent(PrivacyPolicyActivity.this,MonitorService.class));
                System.exit(0);
            }
        });
    }
}
