/*
 * Serves a fixed list of ready-made views to a ViewPager: page i is view i of the list, added to
 * the pager when it is needed and removed when the pager drops it, so the same view objects come
 * back each time.
 */
package com.talletia.android.ztelink.activity.about;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the guide, built beforehand.
 */
public class ViewPagerAdapter extends PagerAdapter
{
	private List<View> _views;

	public ViewPagerAdapter(List<View> views, Activity activity)
	{
		_views = views;
	}

	@Override
	public int getCount()
	{
		return _views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The page key returned by instantiateItem is the view itself, so identity is enough.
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
