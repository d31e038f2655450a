/*
 * Runs the About screen. It fills in the public version name, sets whether the update and forum
 * rows are shown, and opens the share, guide, feedback and web pages. While the screen is resumed,
 * a single-thread scheduler polls every two seconds and posts a UI-thread refresh of the feedback
 * red point. onPause shuts the scheduler down and nulls it, so the next onResume creates a fresh
 * one. Repeated taps on the version row count down a tap counter that is reset on each resume, and
 * then reveal the inner version from package metadata.
 */
package com.talletia.android.ztelink.activity.about;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.about.feedback.FeedbackActivity;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.RedPointBiz;
import com.talletia.android.ztelink.utils.AppUpdate;
import com.talletia.android.ztelink.utils.ConfigUtil;
import com.talletia.android.ztelink.utils.LogUtils;
import com.talletia.android.ztelink.utils.UIUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class AboutInformationActivity extends AbstractActivity {

	private static int MaxTimes = 7;
	/**
	 * Taps remaining before the inner version appears; counts down from MaxTimes.
	 */
	private int times;
	ScheduledExecutorService _executorService;
	private ImageView feedbackRedpointImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_about_information);

		bindView();
		initVersionNumber();
		initAppUpdate();
		initFeedbackAndForums();
		setTitle(R.string.menu_about);
	}

	@Override
	public void onResume() {
		super.onResume();
		startTask();
		// Resetting on every resume means tap progress is lost when the screen is left.
		times=MaxTimes;
		findViewById(R.id.innerVersion).setVisibility(View.GONE);
		findViewById(R.id.aboutVersion).setClickable(true);
	}
	@Override
	protected void onPause()
	{
		super.onPause();
		stopTask();
	}
	
	private void startTask()
	{
		if(_executorService == null)
		{
			_executorService = Executors.newSingleThreadScheduledExecutor();
		}
		// The first run starts with no delay, and each later run starts two seconds after the
		// previous one ends. The view update is posted with runOnUiThread because the scheduler
		// thread must not touch views.
		_executorService.scheduleWithFixedDelay(new Runnable()
		{
			@Override
			public void run()
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refreshRedPoint();
					}
				});
			}
		}, 0, 2, TimeUnit.SECONDS);
	}

	private void stopTask()
	{
		if(_executorService != null)
		{
			// A shut-down executor rejects new tasks, so the reference is nulled to make startTask
			// build a new one.
			_executorService.shutdown();
			_executorService = null;
		}
	}

	private void bindView() {
		feedbackRedpointImageView = (ImageView) findViewById(R.id.imageView_feedback_redpoint);
	}

	private void initVersionNumber() {
		// show the app version name
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		String versionName = "";
		try {
			info = manager.getPackageInfo(this.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			versionName = info.versionName;
		} catch (Exception e1) {
			// On any lookup failure the version label shows an empty string.
			versionName = "";
			e1.printStackTrace();
		}
		TextView versionNumber = (TextView) findViewById(R.id.outVersionNumber);
		versionNumber.setText(versionName);
	}

	private void initAppUpdate() {
		LinearLayout linUpdate = (LinearLayout) findViewById(R.id.appUpdate);
		try {
			ApplicationInfo apInfo = getPackageManager().getApplicationInfo(
					getPackageName(), PackageManager.GET_META_DATA);
			// A package without a metadata bundle throws here and is caught, leaving the row's
			// visibility as the layout set it.
			String channel = apInfo.metaData.getString("CHANNEL_NAME");
			if ("google".equals(channel) || ConfigUtil.isCustomOp()) {
				linUpdate.setVisibility(View.GONE);
			} else {
				linUpdate.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initFeedbackAndForums() {
		LinearLayout linForums = (LinearLayout) findViewById(R.id.layout_forums);
		String langSetting = ApplicationConfiguration.get_languageSetting();
		try
		{
			// Language codes 1 and 2 show the forums row unless the operator check applies. Other
			// codes hide it, and a non-numeric setting hides it through the catch.
			int language = Integer.parseInt(langSetting);
			if(1 == language || 2 == language){
				linForums.setVisibility(ConfigUtil.isOpSmartone5g()?View.GONE:View.VISIBLE);
			}else{
				linForums.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			linForums.setVisibility(View.GONE);
			LogUtils.v("aboutinfo", e.toString());
		}
	}

	public void showInnerVersion(View view) {
		if (times>0) {
			// From 7 each tap decrements, so taps 1 to 7 bring the counter to 0 and the 8th tap
			// reveals the inner version.
			times--;
		}else{
			// Disables further taps once the inner version is shown.
			findViewById(R.id.aboutVersion).setClickable(false);
			findViewById(R.id.innerVersion).setVisibility(View.VISIBLE);
			ApplicationInfo local_ApplicationInfo = null;
			try {
				local_ApplicationInfo = getPackageManager()
						.getApplicationInfo(getPackageName(),
								PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (local_ApplicationInfo != null) {
				String fry_raomsg = local_ApplicationInfo.metaData
						.getString("zte_version");
				TextView nimber = (TextView) findViewById(R.id.innerVersionNumber);
				nimber.setText(fry_raomsg);
			}
		}
	}

	public void onClickShareZTELink(View v) {
		start(AboutShare.class);
	}

	public void onClickGuidelines(View v) {
		start(AboutGuidelines.class);
		// This activity is removed from the stack, so backing out of the guide does not return
		// here.
		finish();
	}

	public void onClickCheckUpdates(View v) {
		AppUpdate.getInstance().checkUpdate(this);
	}

	public void onClickFeedback(View v) {
		Intent intent = new Intent(AboutInformationActivity.this,
				FeedbackActivity.class);
		startActivity(intent);
	}

	public void onClickOfficialForums(View v) {
		try {
			Uri uri = Uri.parse("http://forum.router-maker.example/forum-1014-1.html");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		} catch (Exception e) {
			// Reached when, for example, no activity can handle the view intent.
			UIUtils.showErrorMessage(R.string.error_ussd_retry, this);
		}
	}

	private void start(Class cls) {
		Intent newIntent = new Intent(this, cls);
		this.startActivity(newIntent);
	}

	@Override
	protected void onDestroy() {
		AppUpdate.getInstance().clear();
		super.onDestroy();
	}

	private void refreshRedPoint()
	{
		// Re-read on each two-second poll so the red point follows changes made elsewhere.
		boolean showFeedback = RedPointBiz.getInstance().isRedPointVisible("redpoint_home_about_feedback");
		feedbackRedpointImageView.setVisibility(showFeedback ? View.VISIBLE : View.GONE);
	}
	
	public void onClickPrivacyPolicy(View view)
	{
		try
		{
			Uri uri = Uri.parse(getPrivacyPolicyUrlPath());
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}
		catch (Exception e)
		{
			UIUtils.showErrorMessage(R.string.error_ussd_retry, this);
		}
	}

	/**
	 * Language codes 1 and 2 pick one language variant of the page, and any other code or a parse
	 * failure picks the other. In both cases the operator check selects an operator-specific page.
	 */
	private String getPrivacyPolicyUrlPath()
	{
		try
		{
			int language = Integer.parseInt(ApplicationConfiguration.get_languageSetting());
			if(1 == language || 2 == language)
			{
				if (ConfigUtil.isOpSmartone5g()) {
					return "https://www.router-maker.example/cn/Privacy-Policy/SmartRouterPrivacyPolicy";
				}
				return "http://www.router-maker.example/cn/Privacy-Policy";
			}
			else{
				if (ConfigUtil.isOpSmartone5g()) {
					return "https://www.router-maker.example/en/Privacy-Policy/SmartRouterPrivacyPolicy";
				}
				return "http://www.router-maker.example/en/Privacy-Policy";
			}
		}
		catch (Exception e)
		{
			if (ConfigUtil.isOpSmartone5g()) {
				return "https://www.router-maker.example/en/Privacy-Policy/SmartRouterPrivacyPolicy";
			}
			return "http://www.router-maker.example/en/Privacy-Policy";
		}
	}
}
