/*
 * Binds the home screen: onCreate sets R.layout.activity_home, looks up each view HomeActivity
 * reads into its inherited fields, registers itself as the click listener of four views and only
 * then calls initComponents. onClick maps each of those four ids to a HomeActivity action.
 */
package com.talletia.android.ztelink.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.component.CircleMenuLayout;
import com.talletia.android.ztelink.component.DispatchEventFrameLayout;
import com.talletia.android.ztelink.component.RoundButton;
import com.talletia.android.ztelink.component.TrafficView;
import com.talletia.android.ztelink.component.residemenu.SlidingPaneLayout;

/**
 * The home screen as started everywhere, in the form AndroidAnnotations generates for
 * HomeActivity: it sets the layout, binds the views HomeActivity reads, wires the clicks only
 * this binding reaches and then runs initComponents.
 */
public final class HomeActivity_ extends HomeActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs before setContentView, so at that point this class has assigned none
        // of the view fields below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        trafficView = (TrafficView) findViewById(R.id.trafficView);
        chargingImg = (ImageView) findViewById(R.id.chargingImg);
        mMainMenuList = (ListView) findViewById(R.id.mMainMenuList);
        pie = (CircleMenuLayout) findViewById(R.id.pie);
        smsUnread = (ImageView) findViewById(R.id.smsUnread);
        simLock = (ImageView) findViewById(R.id.simLock);
        sideMenu = (ImageView) findViewById(R.id.sideMenu);
        roundButton = (RoundButton) findViewById(R.id.roundButton);
        popUp = (FrameLayout) findViewById(R.id.popUp);
        sp = (SlidingPaneLayout) findViewById(R.id.sp);
        frameLayout = (DispatchEventFrameLayout) findViewById(R.id.frameLayout);
        // One listener serves all four views; onClick tells them apart by view id.
        sideMenu.setOnClickListener(this);
        roundButton.setOnClickListener(this);
        popUp.setOnClickListener(this);
        // popUpButton is not kept in a field; only its click is needed.
        findViewById(R.id.popUpButton).setOnClickListener(this);
        // Called last, after every view field above has been assigned.
        initComponents();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sideMenu:
                toggleMenu();
                break;
            case R.id.roundButton:
                showMore();
                break;
            case R.id.popUp:
                clickPopUp();
                break;
            case R.id.popUpButton:
                goSettings();
                break;
            // Any other id is ignored.
            default:
                break;
        }
    }
}
