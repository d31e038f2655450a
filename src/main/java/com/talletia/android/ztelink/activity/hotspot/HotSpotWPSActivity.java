/*
 * Runs a screen that starts WPS on one access point of one chip, both chosen by intent extras. On
 * creation it binds the views, looks up the access point through HotSpotNewBiz, shows its SSID and
 * preselects a spinner entry. The spinner listener shows the PIN field only when the selected
 * entry's text is the PIN string. The right menu starts a chain of steps: check the PIN length,
 * ask for confirmation, stop if the SSID is hidden, then build WpsPageData and call startWps.
 * Success arrives as a broadcast and is shown as a toast.
 */
package com.talletia.android.ztelink.activity.hotspot;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.business.hotspot.WpsPageData;
import com.talletia.android.ztelink.component.ShowPasswdEditText;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.utils.ConfigUtil;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.hotspot.AccessPointInfo;

public class HotSpotWPSActivity extends AbstractActivity {
	private TextView _textViewSsidName;
	
	private Spinner _wpsModeSpinner;
	private EditText _pinInput;
	private View _pinlayout;

	/**
	 * Stays null if the lookup throws or finds nothing, so every later read checks it first.
	 */
	private AccessPointInfo _info;
	private int _accessPointIndex;
	private int _chipIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpe_hotspotwps);
		bindControl();
		setTitle(R.string.wps);
		loadDefaultValue();
	}

	protected void loadDefaultValue() {
		// Both indexes default to 1 when the extra is absent.
		_chipIndex = getIntent().getIntExtra("chipIndex",1);
		_accessPointIndex = getIntent().getIntExtra("accessPointIndex",1);
		
		// A failed lookup is only logged, and the screen stays open without an SSID shown.
		try {
			_info = HotSpotNewBiz.getInstance().findWiFiInfoByIndex(_chipIndex,_accessPointIndex);
		} catch (Exception e) {
			Log.e("WPSActivity", e.toString());
		}
		
		if (_info != null && _info.getSsidInfo() != null) {
			_textViewSsidName.setText(_info.getSsidInfo().getSSID());
		}
		// Selects the second entry, and the item listener then sets the PIN field's visibility
		// from that entry's text.
		_wpsModeSpinner.setSelection(1);
	}

	protected IntentFilter getServiceIntentFilter() {
		IntentFilter intentFilter = super.getServiceIntentFilter();
		// doReceiver compares against this same literal, so the two must change together.
		intentFilter.addAction("HotSpotBiz Start Wps Success");
		return intentFilter;
	}

	protected boolean doReceiver(Context context, Intent intent) {
		if (intent.getAction().equals("HotSpotBiz Start Wps Success")) {
			Toast.makeText(this, R.string.wps_on_save, Toast.LENGTH_LONG).show();
			return true;
		}
		// Any other action is left to the base class.
		return super.doReceiver(context, intent);
	}

	protected void doOnClickRightMenu() {
		okButtonClickHandler();
	}

	public void okButtonClickHandler() {
		if (!checkWpsInput()) {
			return;
		}
		
		ZteAlertDialog.showConfirmDialog(this,
				ConfigUtil.isOpSmartone5g()?R.string.start_wps:R.string.confirm,
				R.string.wps_confirm_content, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						checkSSIDState();
					}
				});
	}

	private boolean checkWpsInput() {//parse pin only
		// A hidden PIN field passes without a check. A visible one needs exactly 4 or 8
		// characters, so "12345" fails. Only the length is checked, not whether the characters are
		// digits.
		if (_pinlayout.getVisibility() == View.VISIBLE) {
			String pin = _pinInput.getText().toString();
			if(pin.isEmpty() || (pin.length() != 4 && pin.length() != 8)){
				UIUtils.showErrorMessage(R.string.wps_pin_length_check, this);
				return false;
			}
		}
		return true;
	}
	
	protected void checkSSIDState(){
		// A hidden SSID blocks WPS with a warning. Missing info lets the request go ahead.
		if(_info != null && _info.getSsidInfo() != null && _info.getSsidInfo().isHideHotSpot()){
			ZteAlertDialog.showWarningDialog(this, R.string.wps_ssid_broadcast_disable, null);
		}else{
			checkWpsState();
		}
	}
	
	protected void checkWpsState(){
		// Every position except 0 gives true. The PIN text is passed even when its field is
		// hidden.
		boolean mode = _wpsModeSpinner.getSelectedItemPosition()!=0;
		WpsPageData pageData = new WpsPageData(_chipIndex,_accessPointIndex).setWpsMode(mode, _pinInput.getText().toString());
		// A false result gives an immediate toast. The success toast comes only from the broadcast
		// handled in doReceiver.
		if (!HotSpotNewBiz.getInstance().startWps(pageData)) {
			Toast.makeText(this, R.string.wifi_unable_wps, Toast.LENGTH_SHORT).show();
		}
	}
	
	private void bindControl() {
		_wpsModeSpinner = (Spinner) findViewById(R.id.cpe_spinner_showwps);
		_pinlayout = findViewById(R.id.pin_layout);
		_pinInput = (EditText) findViewById(R.id.cpe_input_showpin);
		_textViewSsidName = (TextView) findViewById(R.id.hotspot_ssid_wpsname);
		
		_wpsModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Resolved once when the listener is built. Matching goes by displayed text, so the
			// spinner entries must use this same resource text.
			String pinStr = getResources().getString(R.string.pin);
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {				
				if (parent.getItemAtPosition(position).toString().equals(pinStr)) {
					_pinlayout.setVisibility(View.VISIBLE);
					((ShowPasswdEditText)_pinInput).showPassword(true);
				} else {
					_pinlayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}

	@Override
	public boolean isNeedLogin() {
		return true;
	}

	@Override
	protected int getAddMenu() {
		return 2;
	}
}
