/*
 * Lets the user choose manual or automatic wireless dialing, plus a roaming option that is only
 * shown for automatic dialing. On resume, while no PPP status is known, two independent requests
 * run: one fills the radios and checkbox from the current dial mode, the other stores the PPP
 * status. Saving is allowed only while that status is PPP_DISCONNECTED; it sends the chosen mode
 * to PppManager and closes the screen when the result reports success.
 */
package com.talletia.android.ztelink.activity.conn;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.ppp.ConnectionMode;
import com.talletia.ztelink.bean.ppp.data.DialMode;
import com.talletia.ztelink.bean.ppp.data.PppStatus;
import com.talletia.ztelink.reserved.manager.PppManager;

public class ConnControlWANWirelessActivity extends AbstractActivity {
	/**
	 * Null until getPppStatus answers, so the first resume loads the dial mode and saving is
	 * refused before the answer.
	 */
	private PppStatus status;// PPP连接状态

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conn_wan_wirelessmode);
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 状态为空时,重新加载拨号模式数据
		if (status == null) {
			loadDefaultValue();
		}
	}

	/**
	 * 事件监听
	 */
	public void addListener() {
		// The two radios are kept exclusive in code: checking one unchecks the other and shows or
		// hides the auto options. Unchecking is ignored, so the cascade stops after one step.
		final RadioButton manual = ((RadioButton) findViewById(R.id.wan_radiobutton_manual));
		final RadioButton auto = ((RadioButton) findViewById(R.id.wan_radiobutton_auto));
		manual.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					auto.setChecked(false);
					findViewById(R.id.wan_layout_auto).setVisibility(View.GONE);
				}
			}
		});
		auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					manual.setChecked(false);
					findViewById(R.id.wan_layout_auto).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 保存
	 * 
	 * @param v
	 */
	public void saveButtonClickHandler(View v) {
		// A dial-mode change is sent only while PPP is disconnected; any other status, or none
		// yet, shows the warning dialog.
		if (PppStatus.PPP_DISCONNECTED != status) {
			ZteAlertDialog.showWarningDialog(this, R.string.promt_set_conn_mode, null);
			return;
		}

		DialMode dialMode;
		RadioButton radioButton = (RadioButton) findViewById(R.id.wan_radiobutton_manual);
		CheckBox autoConnBoxCheckBox = (CheckBox) findViewById(R.id.conn_wireless_checkBox);
		// Neither radio is checked if the dial-mode load failed, so saving reports a failure
		// instead of guessing a mode.
		if (!radioButton.isChecked() && !((RadioButton) findViewById(R.id.wan_radiobutton_auto)).isChecked()) {
			UIUtils.showErrorMessage(getString(R.string.operation_fail), this);
			return;
		}

		if (radioButton.isChecked()) {
			dialMode = DialMode.MANUAL_DIAL;
		} else {
			dialMode = DialMode.AUTO_DIAL;
		}

		// The roaming checkbox value is sent even in manual mode, where its layout is hidden.
		ConnectionMode mode = new ConnectionMode(dialMode, autoConnBoxCheckBox.isChecked());

		SdkCallback<Result> callback = new SdkCallback<Result>() {

			@Override
			public void onFailure(int errorCode) {
				UIUtils.showErrorMessage(getString(R.string.operation_fail), ConnControlWANWirelessActivity.this);
			}

			@Override
			public void onSuccess(Result result) {
				// A delivered result can still report failure, which shows the same error as a
				// failed request.
				if (result.isSuccess()) {
					finish();
				} else {
					UIUtils.showErrorMessage(getString(R.string.operation_fail), ConnControlWANWirelessActivity.this);
				}
			}
		};
		PppManager.getInstance().setDialMode(mode, callback);
	}

	/**
	 * 关闭当前Activity
	 * 
	 * @param v
	 */
	public void cancelButtonClickHandler(View v) {
		back(v);
	}

	@Override
	public void loadDefaultValue() {
		SdkCallback<ConnectionMode> callback = new SdkCallback<ConnectionMode>() {

			@Override
			public void onSuccess(ConnectionMode mode) {
				LinearLayout outLayout = (LinearLayout) findViewById(R.id.wan_layout_auto);
				// The checkbox is only ever checked here, never cleared, so an earlier check stays
				// if roaming is disabled.
				if (DialMode.AUTO_DIAL == mode.getConnectionDialMode()) {
					((RadioButton) findViewById(R.id.wan_radiobutton_auto)).setChecked(true);
					outLayout.setVisibility(View.VISIBLE);
					if (mode.getIsEnableDialOnRoaming()) {
						((CheckBox) findViewById(R.id.conn_wireless_checkBox)).setChecked(true);
					}
				} else {
					((RadioButton) findViewById(R.id.wan_radiobutton_manual)).setChecked(true);
					outLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailure(int errorCode) {
				UIUtils.showErrorMessage(getString(R.string.operation_fail), ConnControlWANWirelessActivity.this);
			}

		};

		// The two requests are independent; their answers may come back in either order.
		PppManager.getInstance().getDialMode(callback);

		SdkCallback<PppStatus> callbackStatus = new SdkCallback<PppStatus>() {
			@Override
			public void onSuccess(PppStatus pppStatus) {
				status = pppStatus;
			}

			// A failed status request leaves status null, so the next resume reloads both values
			// and saving stays refused.
			@Override
			public void onFailure(int errorCode) {
			}
		};

		PppManager.getInstance().getPppStatus(callbackStatus);
	}

	@Override
	public boolean isNeedLogin() {
		return true;
	}
}
