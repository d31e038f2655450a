/*
 * Turns a week of wake/sleep entries into list rows, one row per distinct setting, each listing
 * the days that share it. updateListData must be given the week list before rows are drawn. It
 * rebuilds two parallel lists, a day bitmask per group and that group's first entry, and also a
 * mask of days with no setting. Each row shows the group's wake and sleep times as its title and
 * the comma-joined day names from its mask as its content.
 */
package com.talletia.android.ztelink.activity.power;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.ztelink.bean.hotspot.HotspotWakeSleepInfo;

import java.util.ArrayList;
import java.util.List;

public class WeekWakeSleepAdapter extends BaseAdapter {
	/**
	 * Parallel to wakeSleepList: entry i is the bitmask of days sharing wakeSleepList entry i.
	 */
	private List<Integer> useFlagList = new ArrayList<Integer>();
	private List<HotspotWakeSleepInfo> wakeSleepList = new ArrayList<HotspotWakeSleepInfo>();
	private Context context;
	private int emptyFlag;
	/**
	 * Localised day names indexed 0 = Sunday, matching the bit order.
	 */
	private String[] weekNames = new String[7];

	public WeekWakeSleepAdapter(Context context) {
		this.context = context;
		weekNames[0] = context.getString(R.string.SUN);
		weekNames[1] = context.getString(R.string.MON);
		weekNames[2] = context.getString(R.string.TUE);
		weekNames[3] = context.getString(R.string.WED);
		weekNames[4] = context.getString(R.string.THU);
		weekNames[5] = context.getString(R.string.FRI);
		weekNames[6] = context.getString(R.string.SAT);
	}
	
	// Groups days with equal wake/sleep settings; each day is one bit, Sunday first.
	public void updateListData(List<HotspotWakeSleepInfo> list) {
		// All state is reset, so a second call replaces the groups rather than adding to them.
		useFlagList.clear();
		wakeSleepList.clear();
		emptyFlag = 0;
		int flag = 1<<0;
		
		for (HotspotWakeSleepInfo hotspotWakeSleepInfo : list) {
			if (hotspotWakeSleepInfo.isEmpty()) {
				// Empty days get no row and are recorded only in emptyFlag.
				emptyFlag |= flag;
			} else {
				updateListData(hotspotWakeSleepInfo, flag);
			}

			// The bit moves on for every entry, empty or not, so list position i stays tied to bit
			// i.
			flag <<= 1;
		}
	}
	
	private void updateListData(HotspotWakeSleepInfo hotspotWakeSleepInfo, int flag) {
		// Linear search by equals(). A match ORs this day's bit into that group, so Monday (2)
		// joining a Sunday group (1) makes 3. With no match, a new group starts holding this
		// entry.
		for (int i = 0; i < useFlagList.size(); i++) {
			if (wakeSleepList.get(i).equals(hotspotWakeSleepInfo)) {
				int value = useFlagList.get(i) |  flag;
				useFlagList.set(i, value);
				return;
			}
		}
		
		useFlagList.add(flag);
		wakeSleepList.add(hotspotWakeSleepInfo);
	}
	
	public int getEmptyFlag() {
		return emptyFlag;
	}
	
	@Override
	public int getCount() {
		return useFlagList.size();
	}

	@Override
	public Object getItem(int position) {
		// The item is the group's day bitmask as an Integer, not the wake/sleep entry.
		return useFlagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// Rows are recycled; the holder kept in the tag saves the view lookups on reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.week_sleep_wake_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.week_sleep_wake_item_title);
			holder.content = (TextView) convertView.findViewById(R.id.week_sleep_wake_item_content);
			convertView.setTag(holder);	
		} else {
			holder = (ViewHolder) convertView.getTag();	
		}
		holder.title.setText(this.getTitleText(position));
		holder.content.setText(this.getContentText(position));
		
		return convertView;
	}
	
	private class ViewHolder{
		public TextView title;
		public TextView content;
	}
	
	private String getTitleText(int position) {
		HotspotWakeSleepInfo data = wakeSleepList.get(position);
		// Wake time comes first in the title, then sleep time.
		return data.getWakeTime() + " - " + data.getSleepTime();
	}
	
	
	private String getContentText(int position) {
		int flag = 1<<0;
		String text = "";

		for (int i = 0; i < 7; i++, flag <<=1) {
			if ((useFlagList.get(position) & flag) != 0) {
				text += weekNames[i] + ",";
			}
		}
		
		// Drops the trailing comma; for example, mask 5 gives Sunday's and Tuesday's names joined
		// by a single comma.
		return text.substring(0, text.length() - 1);
	}
}
