package com.talletia.android.ztelink.activity.about;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talletia.android.ztelink.activity.home.HomeActivity_;

import java.util.List;

/**
 * Pages of the guide, built beforehand. A tap on the last page enters the app: the home screen
 * opens and the guide closes.
 */
public class ViewPagerAdapter extends PagerAdapter
{
	private List<View> _views;
	private Activity _activity;

	public ViewPagerAdapter(List<View> views, Activity activity)
	{
		_views = views;
		_activity = activity;
		_views.get(_views.size() - 1).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(_activity, HomeActivity_.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				_activity.startActivity(intent);
				_activity.finish();
			}
		});
	}

	@Override
	public int getCount()
	{
		return _views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		container.addView(_views.get(position));
		return _views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}
}
