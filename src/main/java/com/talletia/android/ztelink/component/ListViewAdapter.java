/*
 * Backs a list of names where each row shows a label and a radio button, and the selected row is
 * recorded in the states map, keyed by row position as a string. The constructor marks the given
 * checkedId as selected and also keeps it as defaultPosition. A radio click clears every entry,
 * records the clicked row, updates checkedId and redraws the list. A click elsewhere on the row
 * opens the APN settings screen for that row. Because recycled views carry no selection of their
 * own, getView reads states on every bind to set each radio.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.conn.ConnControlAPNSettingfileActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ListViewAdapter extends BaseAdapter {
    /**
     * Position-to-selected map; positions never drawn have no entry, and getView treats a missing
     * entry as false and stores it.
     */
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    private List<String> userList;
    private Context context;
    private int checkedId = 0;
    private int defaultPosition = 0;

    public ListViewAdapter(Context context, List<String> userList, int checkedId) {
        super();
        this.context = context;
        this.userList = userList;
        Set<String> keySet = states.keySet();
        for (String i : keySet) {
            states.put(i, false);
        }

        this.checkedId = checkedId;
        // defaultPosition keeps the constructor's value, while checkedId later follows radio
        // clicks.
        this.defaultPosition = checkedId;
        states.put(String.valueOf(checkedId), true);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return userList == null ? 0 : userList.size();
    }

    @Override
    public Object getItem(int position) {
        return userList == null ? null : userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setCheckedItem() {
    }

    public int getCheckedId() {
        return checkedId;
    }

    public int getDefaultPosition() {
        return defaultPosition;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (userList == null || getCount() == 0) {
            return null;
        }
        final RadioButton radio;
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.radio_style, null);
            holder = new ViewHolder();
            holder.itemLayout = (LinearLayout) convertView
                    .findViewById(R.id.itemLayout);
            holder.textView = (TextView) convertView
                    .findViewById(R.id.apn_textview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The radio is looked up on every bind rather than cached at inflation, and the holder
        // field is overwritten each time.
        radio = (RadioButton) convertView
                .findViewById(R.id.apn_radioButton_automobile1);
        holder.radioButton = radio;
        holder.textView.setText(userList.get(position));

        // Listeners are set again on each bind so the captured position matches the row this
        // recycled view now shows.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView textView = (TextView) v
                        .findViewById(R.id.apn_textview);
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putString("name", textView.getText().toString());
                b.putInt("position", position);
                // Sends the position given to the constructor, not the latest radio choice held in
                // checkedId.
                b.putInt("checkedid", getDefaultPosition());
                b.putString("mode", "manual");
                intent.putExtras(b);
                intent.setClass(context, ConnControlAPNSettingfileActivity.class);
                context.startActivity(intent);
                Log.i("listview", textView.getText().toString());
            }
        });

        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every entry first keeps at most one true value; e.g. with {"0":true}
                // and a click on row 3 the map becomes {"0":false,"3":true} and checkedId becomes
                // 3.
                Set<String> keySet = states.keySet();
                for (String i : keySet) {
                    states.put(i, false);
                }
                states.put(String.valueOf(position), radio.isChecked());
                if (radio.isChecked()) {
                    checkedId = position;
                }
                // The redraw is what unchecks the previously selected row, since its radio is
                // reset from the map.
                ListViewAdapter.this.notifyDataSetChanged();
            }
        });

        boolean res = false;
        // The null test comes first so the unboxing comparison never sees a missing entry.
        if (states.get(String.valueOf(position)) == null
                || states.get(String.valueOf(position)) == false) {
            res = false;
            states.put(String.valueOf(position), false);
        } else
            res = true;

        holder.radioButton.setChecked(res);

        return convertView;
    }

    static class ViewHolder {
        LinearLayout itemLayout;
        TextView textView;
        RadioButton radioButton;
    }
}
