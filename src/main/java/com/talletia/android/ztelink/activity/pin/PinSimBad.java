/*
 * Shows why the SIM cannot be used, picking the message from the "check" extra ("noSIM", "badSIM"
 * or "notSupport"). The OK button closes the screen for "notSupport" and opens the home screen in
 * every other case.
 */
package com.talletia.android.ztelink.activity.pin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.home.HomeActivity_;

public class PinSimBad extends AbstractActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pin_simbad); 
         setTitle(R.string.pin_management);
         
         Intent intent = this.getIntent();
         String sim_card = intent.getStringExtra("check");
         if("noSIM".equals(sim_card)){
             TextView no_sim_card = (TextView)findViewById(R.id.textView1);
             no_sim_card.setText(R.string.no_sim_card_message);
         }
         // "badSIM" shows the same no-SIM message as "noSIM" and adds a line saying the SIM needs
         // replacing.
         if("badSIM".equals(sim_card)){
             TextView no_sim_card = (TextView)findViewById(R.id.textView1);
             no_sim_card.setText(R.string.no_sim_card_message);
             TextView sim_need_replace = (TextView)findViewById(R.id.sim_isBad);
             sim_need_replace.setText(R.string.sim_status_needreplace);
          }
         if("notSupport".equals(sim_card)){
             TextView not_support = (TextView)findViewById(R.id.textView1);
             not_support.setText(R.string.traffic_not_support);
         }
    }

    /**
     * Reads the extra from the launching intent before the variable is reused for a new one. With
     * no extra, HomeActivity_ is started and this activity is not finished here.
     */
    public void btnOk(View v){
        Intent intent = this.getIntent();
        String sim_card = intent.getStringExtra("check");
        intent = new Intent();
        if("notSupport".equals(sim_card)){
            finish();
        }else{
            intent.setClass(this, HomeActivity_.class);
            startActivity(intent);
        }
    }
}
