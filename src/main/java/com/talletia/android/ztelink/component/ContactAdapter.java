/*
 * Shows a list of contact numbers, one row each, with a name line and a number line. getView
 * inflates the row layout once and caches its two TextViews in a ViewHolder stored as the row's
 * tag. setTextData then fills them for each position. When a contact has an empty name, the number
 * is used as the name and the separate number line is hidden.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.sms.ContactNumber;

import java.util.ArrayList;

/**
 * @ClassName: ContactAdapter 
 * @Description: 查看短信联系ListView的适配器
 */
public class ContactAdapter extends BaseAdapter
{
    /**
     * The constructor replaces this empty list with the caller's list by reference, so later
     * changes to that list reach the adapter.
     */
    private ArrayList<ContactNumber> _contactNumbers = new ArrayList<ContactNumber>();
    
    private LayoutInflater inflater;
    
    public ContactAdapter(ArrayList<ContactNumber> contactsnumber,
        Context context)
    {
        this._contactNumbers = contactsnumber;
        this.inflater = LayoutInflater.from(context);
    }
    
    @Override
    public int getCount()
    {
        return _contactNumbers.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        return _contactNumbers.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // Positions are used as ids, so an id doesn't follow an item when the list changes.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = new ViewHolder();
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.sms_each_contacts, null);
            holder.contacts = (TextView)convertView.findViewById(R.id.sms_each_contact_contact);
            holder.number = (TextView)convertView.findViewById(R.id.sms_each_contact_number);
            convertView.setTag(holder);
        }
        else
        {
            // A recycled row already carries its holder as its tag; the ViewHolder made at the top
            // of getView is only filled when a row is inflated.
            holder = (ViewHolder)convertView.getTag();
        }
        setTextData(holder, position);
        return convertView;
    }
    
    private void setTextData(ViewHolder holder, int position)
    {
        String number = _contactNumbers.get(position).getNumber();
        String contact = _contactNumbers.get(position).getContact();
        // For example, an entry whose name is "" shows its number on the name line, and the number
        // line is hidden with GONE.
        if (contact.isEmpty())
        {
            holder.number.setVisibility(View.GONE);
            contact = number;
        }
        else
        {
            // Shown again explicitly because a recycled row may have hidden it for an earlier
            // nameless entry.
            holder.number.setVisibility(View.VISIBLE);
        }
        // The number is set even while hidden, so the view never keeps a previous row's text.
        holder.number.setText(number);
        holder.contacts.setText(contact);
    }
    
    class ViewHolder
    {
        public TextView contacts;
        
        public TextView number;
    }
}
