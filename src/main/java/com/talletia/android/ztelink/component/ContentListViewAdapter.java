/*
 * Lists strings, with a null list treated as empty. Each row, when tapped, opens
 * ConnControlAPNSettingfileActivity with its text. getView inflates the arrow_style row layout,
 * caches its container and label in a ViewHolder, and sets the label from the list. A click
 * listener is attached to the row container each time the row is bound. The listener sends the
 * row's text as "name", the 1-based position as "position" and the fixed value "auto" as "mode".
 * checkedId records the position of the row most recently bound.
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
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.conn.ConnControlAPNSettingfileActivity;

import java.util.HashMap;
import java.util.List;

public class ContentListViewAdapter extends BaseAdapter
{
    static class ViewHolder
    {
        LinearLayout itemLayout;
        
        TextView textView;
    }
    
    /**
     * Set to the position of each row getView binds, so getCheckedId returns whichever row was
     * bound last, not a row the user picked.
     */
    private int checkedId = 0;
    
    HashMap<String, Boolean> states = new HashMap<String, Boolean>();
    
    private Context context;
    
    private LayoutInflater inflater;
    
    private List<String> userList;
    
    public ContentListViewAdapter(Context context, List<String> userList)
    {
        this.context = context;
        this.userList = userList;
        this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount()
    {
        // A null list counts as empty here, and getItem likewise returns null instead of looking
        // up a position.
        if (userList == null)
        {
            return 0;
        }
        return userList.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        if (userList == null)
        {
            return null;
        }
        return userList.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        return position;
    }
    
    public int getCheckedId()
    {
        return checkedId;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        checkedId = position;
        if (userList == null || getCount() == 0)
        {
            return null;
        }
        ViewHolder holder;
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.arrow_style, null);
            holder = new ViewHolder();
            holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.itemLayout);
            holder.textView = (TextView)convertView.findViewById(R.id.apn_textview);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }
        holder.textView.setText(userList.get(position));
        // The listener is set on every bind so a recycled row opens the entry for its current
        // position.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                // 取得被点击行显示的文字
                TextView mTextView = (TextView)v.findViewById(R.id.apn_textview);
                Intent intent = new Intent();
                Bundle mBundle = new Bundle();
                mBundle.putString("name", mTextView.getText().toString());
                // The position is sent 1-based, for example the first row sends 1.
                mBundle.putInt("position", position + 1);
                mBundle.putString("mode", "auto");
                intent.putExtras(mBundle);
                intent.setClass(context, ConnControlAPNSettingfileActivity.class);
                context.startActivity(intent);
                Log.i("listview", mTextView.getText().toString());
            }
        });
        return convertView;
    }
}
