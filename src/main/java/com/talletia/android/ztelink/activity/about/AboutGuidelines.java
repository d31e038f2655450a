/*
 * Shows a three-page swipeable guide with a row of dot indicators, one per page. onCreate builds
 * the page views sized from the screen dimensions and hands them to a ViewPager adapter, then
 * binds the dots. initDots must run after initViews because it sizes the dot array from _views.
 * Page changes move the lit dot, with _currentIndex recording which dot is lit. The back key
 * finishes the activity, first opening the home screen when the version in package metadata
 * differs from the stored one. onDestroy releases the bitmaps held by the page images.
 */
package com.talletia.android.ztelink.activity.about;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.component.DotImage;
import com.talletia.android.ztelink.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class AboutGuidelines extends AbstractActivity implements ViewPager.OnPageChangeListener
{
	private ViewPager _vp;
	private ViewPagerAdapter _vpAdapter;
	/**
	 * Page views in display order; onDestroy reads them by fixed positions 0 to 2, and the dot
	 * count follows this list's size.
	 */
	private List<View> _views;
	/**
	 * Indicators taken from the dot container's children in the same order as _views.
	 */
	private DotImage[] _dots;
	/**
	 * Index of the lit dot; setCurrentDot compares against it to skip redundant updates.
	 */
	private int _currentIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_guidelines);
		initViews();
		initDots();
	}

	private void initViews()
	{
		setLocalViews();

		_vpAdapter = new ViewPagerAdapter(_views,this);
		_vp = (ViewPager) findViewById(R.id.viewpager);
		_vp.setAdapter(_vpAdapter);
		_vp.setOnPageChangeListener(this);
	}

	private void initDots()
	{
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.about_guidelines_dot_relativeLayout);

		_dots = new DotImage[_views.size()];

		for (int i = 0; i < _views.size(); i++) {
			// Assumes the container's first _views.size() children are DotImage instances; fewer
			// children would give null and fail on the next line.
			_dots[i] = (DotImage) ll.getChildAt(i);
			// Every dot is reset first so that only index 0 ends up lit.
			_dots[i].freeInPosition();
		}

		_currentIndex = 0;
		_dots[_currentIndex].setInPosition();
	}

	private void setCurrentDot(int position)
	{
		// Out-of-range or unchanged positions are ignored; with three pages, position 3 or a
		// repeat of the current index returns early.
		if (position < 0 || position > _views.size() - 1
				|| _currentIndex == position) {
			return;
		}

		// Lights the new dot before clearing the old one, then records the new index.
		_dots[position].setInPosition();
		_dots[_currentIndex].freeInPosition();
		_currentIndex = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, 
			int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position)
	{
		setCurrentDot(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key is consumed here; every other key returns false without reaching the
		// superclass handler.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(isFirstStart()) {
				Intent intent = new Intent(AboutGuidelines.this,
						HomeActivity_.class);
				// If the home activity is already in the task, the activities above it are cleared
				// rather than a second copy being stacked.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
			finish();
			return true;
		}
		return false;
	}

	private void setPicWidth(ImageView pic,int width)
	{
		ViewGroup.LayoutParams lp = pic.getLayoutParams();
		// Integer percentage applied as multiply-then-divide: a 1080 px width gives 1080*8 = 8640,
		// then 8640/10 = 864 px.
		lp.width = width * 8/10;
		pic.setLayoutParams(lp);
	}

	private void setCloudHeight(ImageView cloud,int height)
	{
		ViewGroup.LayoutParams lp = cloud.getLayoutParams();
		// Same integer scheme at 35%: a 1920 px height gives 67200/100 = 672 px.
		lp.height = height * 35/100;
		cloud.setLayoutParams(lp);
	}

	private void setLocalViews() {
		Point p = getScreenSize();
		int screenWidth = p.x;
		int screenHeight = p.y;
		_views = new ArrayList<View>();
		// The call order fixes page indices 0, 1 and 2, which the dots and onDestroy rely on.
		setPage1View(screenWidth);
		setPage2View(screenWidth);
		setPage3View(screenWidth,screenHeight);
	}

	private void setPage1View(int width)
	{
		View secondView2 = LayoutInflater.from(this).inflate(
				R.layout.about_guidelines_ch_1, null);

		ImageView bgView = (ImageView)secondView2.findViewById(R.id.about_guidelines_1_background);
		bgView.setImageDrawable(SystemUtils.getBitmapDrawable(this,R.drawable.page1_background));
		ImageView picView = (ImageView)secondView2.findViewById(R.id.about_guidelines_1_pic);
		setPicWidth(picView,width);
		picView.setImageDrawable(SystemUtils.getBitmapDrawable(this,R.drawable.page1));

		TextView titleView = (TextView)secondView2.findViewById(R.id.about_guidelines_1_ch_title);
		titleView.setText(R.string.start_str1);

		_views.add(secondView2);
	}

	private void setPage2View(int width)
	{
		View firstView = LayoutInflater.from(this).inflate(
				R.layout.about_guidelines_ch_2, null);

		ImageView bgView = (ImageView)firstView.findViewById(R.id.about_guidelines_2_background);
		bgView.setImageDrawable(SystemUtils.getBitmapDrawable(this,R.drawable.page2_background));
		ImageView picView = (ImageView)firstView.findViewById(R.id.about_guidelines_2_pic);
		picView.setImageDrawable(SystemUtils.getBitmapDrawable(this,R.drawable.page2));

		TextView titleView = (TextView)firstView.findViewById(R.id.about_guidelines_2_ch_title);
		titleView.setText(R.string.start_str2);

		setPicWidth(picView,width);
		picView.setImageDrawable(SystemUtils.getBitmapDrawable(this,R.drawable.page2));

		_views.add(firstView);
	}

	private void setPage3View(int width,int height)
	{
		View thirdView2 = LayoutInflater.from(this).inflate(
				R.layout.about_guidelines_ch_3, null);
		TextView titleView = (TextView)thirdView2.findViewById(R.id.about_guidelines_3_ch_title);
		titleView.setText(R.string.start_str3);

		ImageView cloudView = (ImageView)thirdView2.findViewById(R.id.about_guidelines_3_cloud);
		setCloudHeight(cloudView,height);
		// The cloud bitmap is set as a background rather than an image drawable, so clearImage
		// cannot reach it and onDestroy releases it separately.
		cloudView.setBackground(SystemUtils.getBitmapDrawable(this,R.drawable.page3_cloud));

		ImageView picView = (ImageView)thirdView2.findViewById(R.id.about_guidelines_3_pic);
		setPicWidth(picView,width);
		picView.setImageDrawable(SystemUtils.getBitmapDrawable(this,R.drawable.page3));

		_views.add(thirdView2);
	}

	/**
	 * Returns true only when the version string in package metadata differs from the stored one,
	 * and stores the new value at the same time. A second call therefore returns false. If the
	 * package lookup fails, the result is false.
	 */
	private boolean isFirstStart()
	{
		boolean isFirst = false;
		ApplicationInfo local_ApplicationInfo = null;
		try{
			local_ApplicationInfo = getPackageManager(
					).getApplicationInfo(getPackageName(), 128);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		if(local_ApplicationInfo!=null)
		{
			Object obj = local_ApplicationInfo.metaData.getString("zte_version");
			String fry_version = ApplicationConfiguration.get_innerAppVersion();
			// equals takes the metadata value as an Object, so a null value counts as a mismatch
			// and is stored.
			if (fry_version.equals(obj)) {
				isFirst = false;
			} else {
				ApplicationConfiguration.set_innerAppVersion((String)obj);
				isFirst = true;
			}
		}
		return isFirst;
	}

	@Override
	protected void onDestroy() 
	{
		// Positions 0 to 2 match the add order in setLocalViews; each image is detached before its
		// bitmap is recycled.
		clearImage(0,R.id.about_guidelines_1_background);
		clearImage(0,R.id.about_guidelines_1_pic);
		clearImage(1,R.id.about_guidelines_2_background);
		clearImage(1,R.id.about_guidelines_2_pic);
		clearImage(2,R.id.about_guidelines_3_cloud);
		// The cloud's bitmap is the view background, so it is released here by the same
		// detach-then-recycle order.
		View cloud = _views.get(2).findViewById(R.id.about_guidelines_3_cloud);
		if (cloud != null && cloud.getBackground() instanceof BitmapDrawable) {
			Bitmap bg = ((BitmapDrawable) cloud.getBackground()).getBitmap();
			cloud.setBackground(null);
			if (bg != null && !bg.isRecycled()) {
				bg.recycle();
			}
		}
		clearImage(2,R.id.about_guidelines_3_pic);
		super.onDestroy();
		System.gc();
	}

	private void clearImage(int index,int id)
	{
		// Casts the drawable to BitmapDrawable, so this handles only images that hold a bitmap
		// drawable.
		View view = _views.get(index);
		ImageView iv = (ImageView)view.findViewById(id);
		if(iv!=null && iv.getDrawable()!=null){
			Bitmap old = ((BitmapDrawable)(iv.getDrawable())).getBitmap();
			// The drawable is detached before recycling so the view never draws a recycled bitmap.
			iv.setImageDrawable(null);  
			if(old != null && !old.isRecycled())  
			{
				old.recycle();  
			}  
		}
	}

	public void onClickCheckBox(View v)
	{
		// Looks the checkbox up inside the clicked view, flips its state by hand and saves the new
		// value to configuration.
		CheckBox checkBox = (CheckBox)v.findViewById(R.id.checkbox);
		boolean isCheck = !checkBox.isChecked();
		checkBox.setChecked(isCheck);
		ApplicationConfiguration.setSendUserInformationEnabled(isCheck);
	}

	@Override
	protected boolean doReceiver(Context context, Intent intent)
	{
		String action = intent.getAction();
		// Both listed actions are consumed here by returning true; any other action goes to the
		// superclass.
		switch (action)
		{
		case "HomeBiz Reached Alert Percent":
		case "HomeBiz Exceed Data Limit":
			return true;
		}
		return super.doReceiver(context, intent);
	}
}
