/*
 * Lets the user pick a wired WAN connection mode (DHCP, PPPoE or static IP) and edit its settings.
 * onCreate binds the views, the dial-mode spinner and the radio listener, then asks PppManager for
 * the current cable parameters without blocking; the answer fills the fields, checks the matching
 * radio and labels the save button. Checking a radio shows one of the three panels, sets
 * currentMode and resizes the filler layout. The save button sends the form for the current mode
 * to PppManager, which closes the screen on success. The PPP status is refreshed on each poll and
 * drives the button label.
 */
package com.talletia.android.ztelink.activity.conn;

import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.HomeBiz;
import com.talletia.android.ztelink.utils.StringUtils;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.ppp.CableParameters;
import com.talletia.ztelink.bean.ppp.CableParameters.CpePppoeParam;
import com.talletia.ztelink.bean.ppp.CableParameters.CpeStaticParam;
import com.talletia.ztelink.bean.ppp.CpeConnectionMode;
import com.talletia.ztelink.bean.ppp.data.CableMode;
import com.talletia.ztelink.bean.ppp.data.CpeMode;
import com.talletia.ztelink.bean.ppp.data.DialMode;
import com.talletia.ztelink.bean.ppp.data.LinkAction;
import com.talletia.ztelink.bean.ppp.data.PppStatus;
import com.talletia.ztelink.reserved.manager.PppManager;

import java.util.ArrayList;
import java.util.List;

public class ConnControlWANWiredActivity extends AbstractActivity {
	private final String TAG = "WANWiredActivity";
	private EditText editTextPppoeUsername;
	private EditText editTextPppoePassword;
	private EditText ipaddress;
	private EditText subnetmask;
	private EditText defaultgateway;
	private EditText primarydnssvr;
	private EditText secondarydnssvr;
	private LinearLayout pppoeLayout;
	private LinearLayout staticLayout;
	private LinearLayout dhcpLayout;
	private Spinner spinnerAutoManual;

	/**
	 * Cached settings: filled from the loaded CableParameters, then replaced by the values read
	 * from the form each time the user saves in that mode.
	 */
	private CpePppoeParam pppoeParameters;
	private CpeStaticParam staticParameters;
	/**
	 * Set by the load answer and replaced on each poll; only read when the mode is PPPoE and the
	 * spinner is at position 1 (manual).
	 */
	private PppStatus pppStatus;//ppp连接状态
	private Button wanSaveButton;
	/**
	 * Null until a radio change or a successful load; button relabeling and saving do nothing
	 * while it is null.
	 */
	private CpeConnectionMode currentMode;

	/**
	 * Spinner labels: position 0 is auto and position 1 is manual, the same indexes mapped to
	 * DialMode when loading and saving.
	 */
	List<String> list = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conn_wan_wiredmode);
		// Must run before loadDefaultValue, because the load callback writes into the views and
		// the spinner that bindControl looks up.
		bindControl();
		loadDefaultValue();
		this.setTitle(R.string.wan_conn_mode);
	}

	public void bindRadioListener() {
		RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.wan_radiogroup_modechange);
		// The save button label depends on the mode, so it is recomputed after every radio change,
		// whichever panel was chosen.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
					case R.id.wan_radiobutton_dhcp:
						changeToDhcpMode();
						break;
					case R.id.wan_radiobutton_pppoe:
						changeToPppoeMode();
						break;
					case R.id.wan_radiobutton_static:
						changeToStaticMode();
						break;
					default:
						break;
				}
				changeBtnWording();
			}
		});
	}

	/**
	 * Each changeTo method shows exactly one of the three panels, records the matching cable mode
	 * in currentMode and resizes the filler below the now visible panel.
	 */
	private void changeToPppoeMode(){
		pppoeLayout.setVisibility(View.VISIBLE);
		dhcpLayout.setVisibility(View.GONE);
		staticLayout.setVisibility(View.GONE);
		currentMode = new CpeConnectionMode(CpeMode.WIRELESS,CableMode.PPPOE);
		loadPPPOESpace();
	}

	private void changeToStaticMode(){
		pppoeLayout.setVisibility(View.GONE);
		dhcpLayout.setVisibility(View.GONE);
		staticLayout.setVisibility(View.VISIBLE);
		currentMode = new CpeConnectionMode(CpeMode.WIRELESS,CableMode.STATIC);
		loadStaticSpace();
	}

	private void changeToDhcpMode(){
		pppoeLayout.setVisibility(View.GONE);
		dhcpLayout.setVisibility(View.VISIBLE);
		staticLayout.setVisibility(View.GONE);
		currentMode = new CpeConnectionMode(CpeMode.WIRELESS,CableMode.DHCP);
		loadDhcpSpace();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initSpinner() {
		// Filled only once, so calling this again does not add the two labels a second time.
		if (list.isEmpty()) {
			list.add(getString(R.string.auto_select));
			list.add(getResources().getString(R.string.manual_select));
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.spinner_item, list);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinnerAutoManual.setAdapter(adapter);
		spinnerAutoManual.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);
				// With an ArrayAdapter the item id equals the position, so 0 means auto and 1
				// means manual.
				displayManulDialLayout((int)id);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});
	}

	private void displayManulDialLayout(int spinnerValue) {
		// Skips relabeling until a PPP status is known, since the PPPoE labels read pppStatus.
		if(pppStatus != null) {
			changeBtnWording();
		}
		loadPPPOESpace();
	}

	@Override
	public void loadDefaultValue() {
		SdkCallback<CableParameters> callback = new SdkCallback<CableParameters>() {
			@Override
			public void onSuccess(CableParameters parameters) {
				updateParamters(parameters);
				loadPPPOEData();
				loadStaticData();
				// Checking the radio fires the group listener, which shows the panel and sets
				// currentMode. If that radio was already checked no change event fires, so the
				// next line sets currentMode directly.
				setUiByWanMode(parameters.getCpeConnectionMode());
				currentMode = parameters.getCpeConnectionMode();
				/** 根据spinner和PPPOE链接状态变更按钮字样 */
				changeBtnWording();
			}

			@Override
			public void onFailure(int errorCode) {
				// On failure only a log line is written; the form stays empty and saving waits
				// until the user picks a mode.
				Log.i(TAG, "getpppoeparams Failure" + errorCode);
			}

		};
		PppManager.getInstance().getCpeCableParameter(callback);

	}

	/**
	 * 更新PPPoE、静态IP、PPP连接状态参数
	 * @param parameters
	 */
	private void updateParamters(CableParameters parameters) {
		pppoeParameters = parameters.getCpePppoeParam();
		staticParameters = parameters.getCpeStaticParam();
		pppStatus = parameters.getPppStatus();
	}

	/**
	 * DHCP、PPPoE、Static radio默认选项
	 * @param connectionMode
	 */
	private void setUiByWanMode(CpeConnectionMode connectionMode) {
		if(connectionMode.getCableMode() == CableMode.PPPOE) {
			RadioButton radioButton = (RadioButton)findViewById(R.id.wan_radiobutton_pppoe);
			radioButton.setChecked(true);
		} else if(connectionMode.getCableMode() == CableMode.STATIC) {
			RadioButton radioButton = (RadioButton)findViewById(R.id.wan_radiobutton_static);
			radioButton.setChecked(true);
		} else {
			RadioButton radioButton = (RadioButton)findViewById(R.id.wan_radiobutton_dhcp);
			radioButton.setChecked(true);
		}
	}

	/**
	 * 根据PPPoE Spinner、状态变更按钮字样
	 */
	private void changeBtnWording() {
		// Example: PPPoE with manual dial (position 1) and a connected link shows "disconnect";
		// manual with no link shows "connect"; auto dial, DHCP or static show "save". This matches
		// the LinkAction that getPppoeParamtersFromView builds for the same state.
		if(null == currentMode) {
			return;
		}
		if(currentMode.getCableMode() == CableMode.PPPOE) {
			if(1 == spinnerAutoManual.getSelectedItemPosition() &&pppStatus.isPppoeConnected())
				wanSaveButton.setText(getString(R.string.disconnect));
			else if(1 == spinnerAutoManual.getSelectedItemPosition() && !pppStatus.isPppoeConnected()) {
				wanSaveButton.setText(getString(R.string.connect));
			} else {
				wanSaveButton.setText(getString(R.string.save));
			}
		} else {
			wanSaveButton.setText(getString(R.string.save));
		}
	}

	/**
	 * 加载PPPoE现有数据
	 */
	private void loadPPPOEData() {
		// Marks both PPPoE fields as required.
		UIUtils.setAppendRedStar((TextView)findViewById(R.id.pppoe_username_label));
		UIUtils.setAppendRedStar((TextView)findViewById(R.id.pppoe_password_label));

		editTextPppoeUsername.setText(pppoeParameters.getPppoeUsername());
		// Moves the cursor to the end of the filled text; each field below repeats this.
		editTextPppoeUsername.setSelection(editTextPppoeUsername.length());
		editTextPppoePassword.setText(pppoeParameters.getPppoePassword());
		editTextPppoePassword.setSelection(editTextPppoePassword.length());
		// Manual dial selects spinner position 1; any other dial mode selects position 0 (auto).
		if (pppoeParameters.getPppoeDialMode() == DialMode.MANUAL_DIAL) {
			spinnerAutoManual.setSelection(1);
		} else {
			spinnerAutoManual.setSelection(0);
		}
	}

	/**
	 * 加载static现有数据
	 */
	private void loadStaticData() {
		UIUtils.setAppendRedStar((TextView)findViewById(R.id.wanfragment_static_ipaddress1));
		UIUtils.setAppendRedStar((TextView)findViewById(R.id.wanfragment_static_subnetmask1));
		UIUtils.setAppendRedStar((TextView)findViewById(R.id.wanfragment_static_defaultgateway1));
		UIUtils.setAppendRedStar((TextView)findViewById(R.id.wanfragment_static_primarydnssvr1));
		UIUtils.setAppendRedStar((TextView)findViewById(R.id.wanfragment_static_secondarydnssvr1));

		// These locals shadow the fields of the same names but find the same views that
		// bindControl stored.
		EditText ip = (EditText) findViewById(R.id.wanfragment_static_ipaddress);
		EditText subnetmask = (EditText) findViewById(R.id.wanfragment_static_subnetmask);
		EditText defaultgateway = (EditText) findViewById(R.id.wanfragment_static_defaultgateway);
		EditText primarydnssvr = (EditText) findViewById(R.id.wanfragment_static_primarydnssvr);
		EditText secondarydnssvr = (EditText) findViewById(R.id.wanfragment_static_secondarydnssvr);

		ip.setText(staticParameters.getStaticWanIpaddr());
		ip.setSelection(ip.length());
		subnetmask.setText(staticParameters.getStaticWanNetmask());
		subnetmask.setSelection(subnetmask.length());
		defaultgateway.setText(staticParameters.getStaticWanGateway());
		defaultgateway.setSelection(defaultgateway.length());
		primarydnssvr.setText(staticParameters.getStaticWanPrimaryDns());
		primarydnssvr.setSelection(primarydnssvr.length());
		secondarydnssvr.setText(staticParameters.getStaticWanSecondaryDns());
		secondarydnssvr.setSelection(secondarydnssvr.length());
	}

	/**
	 * Gives the filler layout whatever height is left below the fixed parts, so the buttons stay
	 * at the bottom.
	 */
	private void adjustLayoutHeight(ViewGroup child) {
		int content_layoutHeight = UIUtils.getLayoutHeight((LinearLayout) findViewById(R.id.content_layout));
		int button_layoutHeight = UIUtils.getLayoutHeight((LinearLayout) findViewById(R.id.button_layout));
		int current_layoutHeight = 0;
		if(null != child) {
			current_layoutHeight = UIUtils.getLayoutHeight(child);
		}
		Point point = getWindowSize();
		// 用窗口的高度减去content_layout的高度，再减去button的高度，再减去标题栏的高度，再减去current_layout的高度，再减去10个像素,作为other_layout的高度
		int other_layoutHeight = point.y - content_layoutHeight - button_layoutHeight - getActionBarHeight() - current_layoutHeight - 10;
		findViewById(R.id.other_layout).setLayoutParams(
				new LinearLayout.LayoutParams(point.x, other_layoutHeight > 0 ? other_layoutHeight : 0));
	}

	private void loadPPPOESpace() {
		adjustLayoutHeight((LinearLayout) findViewById(R.id.pppoe_layout));
	}

	private void loadStaticSpace() {
		adjustLayoutHeight((LinearLayout) findViewById(R.id.static_layout));
	}

	private void loadDhcpSpace() {
		// The DHCP panel is not measured; only the fixed parts are subtracted.
		adjustLayoutHeight(null);
	}

	private void bindControl() {
		// 返回
		Button cancleButton = (Button) this.findViewById(R.id.wan_button_cancel);
		cancleButton.setOnClickListener(new WanCancelOnClickListener());
		// 保存
		wanSaveButton = (Button) this.findViewById(R.id.wan_button_save);
		wanSaveButton.setOnClickListener(new WanSaveOnClickListener());
		// The spinner and the panels must be found before initSpinner and bindRadioListener, which
		// use them.
		spinnerAutoManual = (Spinner) findViewById(R.id.wanfragment_spinner_wanconnmode);

		editTextPppoeUsername = (EditText) this.findViewById(R.id.pppoe_username_edit);
		editTextPppoePassword = (EditText) this.findViewById(R.id.pppoe_password_edit);
		ipaddress = (EditText) this.findViewById(R.id.wanfragment_static_ipaddress);
		subnetmask = (EditText) this.findViewById(R.id.wanfragment_static_subnetmask);
		defaultgateway = (EditText) this.findViewById(R.id.wanfragment_static_defaultgateway);
		primarydnssvr = (EditText) this.findViewById(R.id.wanfragment_static_primarydnssvr);
		secondarydnssvr = (EditText) this.findViewById(R.id.wanfragment_static_secondarydnssvr);

		pppoeLayout = (LinearLayout)findViewById(R.id.pppoe_layout);
		staticLayout = (LinearLayout)findViewById(R.id.static_layout);
		dhcpLayout = (LinearLayout)findViewById(R.id.dhcp_layout);

		initSpinner();
		bindRadioListener();

		// When the intent extra "isAuto" is true the static option is hidden; a missing extra
		// counts as false and keeps it visible.
		boolean isAuto = getIntent().getBooleanExtra("isAuto", false);
		findViewById(R.id.wan_radiobutton_static).setVisibility(isAuto?View.GONE:View.VISIBLE);
	}

	private CpePppoeParam getPppoeParamtersFromView() {
		LinkAction linkAction = LinkAction.CONNECT;
		DialMode dialMode = DialMode.AUTO_DIAL;
		// Position 0 gives AUTO_DIAL with CONNECT. Position 1 gives MANUAL_DIAL and switches to
		// DISCONNECT when the link is up, so a manual click toggles the link. Any other position
		// shows an error but still returns AUTO_DIAL with CONNECT.
		int wanUpSpinnerValue = spinnerAutoManual.getSelectedItemPosition();
		if (wanUpSpinnerValue == 0) {
			dialMode = DialMode.AUTO_DIAL;
		} else if (wanUpSpinnerValue == 1) {
			dialMode = DialMode.MANUAL_DIAL;
			if (pppStatus.isPppoeConnected()) {
				linkAction = LinkAction.DISCONNECT;
			}
		} else {
			UIUtils.showErrorMessage("error response", this);
		}
		CpePppoeParam parameters = new CpePppoeParam(editTextPppoeUsername.getText().toString(),
				editTextPppoePassword.getText().toString(), dialMode, linkAction);
		return parameters;
	}

	private CpeStaticParam getStaticParametersFromView() {
		// Text is taken as typed, without trimming; the checks happen in saveStaticParam.
		CpeStaticParam parameters = new CpeStaticParam(ipaddress.getText().toString(),
				subnetmask.getText().toString(), defaultgateway.getText().toString(),
				primarydnssvr.getText().toString(), secondarydnssvr.getText().toString());
		return parameters;
	}

	class WanCancelOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Closes without saving anything.
			finish();
		}
	}

	class WanSaveOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Ignored until a mode is known; any mode other than PPPOE or STATIC is saved as DHCP.
			if(null == currentMode) {
				return;
			}
			if(currentMode.getCableMode() == CableMode.PPPOE) {
				savePppoeParam();
			} else if(currentMode.getCableMode() == CableMode.STATIC) {
				saveStaticParam();
			} else {
				saveDhcpParam();
			}
		}

		private void savePppoeParam() {
			// The cached parameters are replaced before validation, so rejected input still
			// overwrites them.
			pppoeParameters = getPppoeParamtersFromView();
			// A failed check shows a short toast and returns before any request is sent.
			if (!StringUtils.isPppUsernameValid(pppoeParameters.getPppoeUsername())) {
				Toast.makeText(ConnControlWANWiredActivity.this, R.string.username_invalid, Toast.LENGTH_SHORT).show();
				return;
			}

			if (!StringUtils.isPppUsernameValid(pppoeParameters.getPppoePassword())) {
				Toast.makeText(ConnControlWANWiredActivity.this, R.string.password_invalid, Toast.LENGTH_SHORT).show();
				return;
			}

			// Success closes the activity. Failure leaves it open and shows an error message.
			SdkCallback<Result> callback = new SdkCallback<Result>() {
				@Override
				public void onSuccess(Result e) {
					finish();
				}

				@Override
				public void onFailure(int errorCode) {
					UIUtils.showErrorMessage("error response", ConnControlWANWiredActivity.this);
				}

			};
			PppManager.getInstance().setCpePppoeModeAndParameter(pppoeParameters,callback);
		}

		private void saveStaticParam() {

			staticParameters = getStaticParametersFromView();
			// Checks run in order (IP, netmask, gateway against IP and mask, IP differing from
			// gateway, then both DNS servers) and only the first failure is reported. The IP and
			// gateway are compared as exact strings.
			if (!StringUtils.isIpValid(staticParameters.getStaticWanIpaddr())) {
				UIUtils.showErrorMessage(R.string.ip_check, ConnControlWANWiredActivity.this);
				return;
			} else if (!StringUtils.isNetmaskValid(staticParameters.getStaticWanNetmask())) {
				UIUtils.showErrorMessage(R.string.subnetmask_check, ConnControlWANWiredActivity.this);
				return;
			} else if (!StringUtils.isGatewayValid(staticParameters.getStaticWanIpaddr(),
					staticParameters.getStaticWanNetmask(), staticParameters.getStaticWanGateway())) {
				UIUtils.showErrorMessage(R.string.gateway_check, ConnControlWANWiredActivity.this);
				return;
			} else if (staticParameters.getStaticWanIpaddr().equals(staticParameters.getStaticWanGateway())) {
				UIUtils.showErrorMessage(R.string.ip_gate_not_same, ConnControlWANWiredActivity.this);
				return;
			} else if (!StringUtils.isIpValid(staticParameters.getStaticWanPrimaryDns())) {
				UIUtils.showErrorMessage(R.string.primary_dns_check, ConnControlWANWiredActivity.this);
				return;
			} else if (!StringUtils.isIpValid(staticParameters.getStaticWanSecondaryDns())) {
				UIUtils.showErrorMessage(R.string.secondary_dns_check, ConnControlWANWiredActivity.this);
				return;
			}

			SdkCallback<Result> callback = new SdkCallback<Result>() {
				@Override
				public void onSuccess(Result result) {
					finish();
				}

				@Override
				public void onFailure(int errorCode) {
					UIUtils.showErrorMessage("error response", ConnControlWANWiredActivity.this);
				}
			};
			// Sent only after every check passes; a failure keeps the screen open with the form
			// intact.
			PppManager.getInstance().setCpeStaticModeAndParameter(staticParameters,callback);
		}

		private void saveDhcpParam() {
			// DHCP needs no fields, so nothing is validated before the request.
			SdkCallback<Result> callback = new SdkCallback<Result>() {
				@Override
				public void onSuccess(Result result) {
					finish();
				}

				@Override
				public void onFailure(int errorCode) {
					UIUtils.showErrorMessage("error response", ConnControlWANWiredActivity.this);
				}
			};
			PppManager.getInstance().setCpeDhcpMode(callback);
		}

	}

	/**
	 * 轮询时更新ppp连接状态
	 */
	@Override
	protected void onPolling() {
		super.onPolling();
		// The status comes from the shared HomeBiz snapshot rather than a new request; the label
		// is then refreshed so connect and disconnect follow the live link.
		pppStatus = HomeBiz.getInstance().getCurrStatus().getPppInfo().getConnectionState();
		changeBtnWording();
	}

	@Override
	public boolean isNeedLogin() {
		return true;
	}
}
