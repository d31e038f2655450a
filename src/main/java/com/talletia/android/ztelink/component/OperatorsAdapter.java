/*
 * Supplies a list widget with one row per NetworkData, showing the operator name, its network type
 * and an arrow on the selected row. getView inflates or reuses a row, then setData fills the texts
 * and setDefference applies the selection look from _index. The list passed to the constructor is
 * kept by reference, not copied, so the count follows that list.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talletia.android.ztelink.R;
import com.talletia.ztelink.bean.network.NetworkData;
import com.talletia.ztelink.bean.network.data.NetworkDataStatus;

import java.util.ArrayList;

public class OperatorsAdapter extends BaseAdapter
{

    ArrayList<NetworkData> _networkDatas = new ArrayList<NetworkData>();
    LayoutInflater mInflater;
    Context mContext;
    /**
     * Position of the selected row, or -1 for none. It is set from outside and read in each
     * getView.
     */
    int _index = -1;

    public OperatorsAdapter(ArrayList<NetworkData> networkDatas, Context context)
    {
        this._networkDatas = networkDatas;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public int getIndex()
    {
        return _index;
    }

    public void setIndex(int index)
    {
        this._index = index;
    }

    @Override
    public int getCount()
    {
        return _networkDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return _networkDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = new ViewHolder();
        // Row views are reused by the list, so the child lookups run only when a new row is
        // inflated; they are then cached in the view's tag.
        if (convertView == null)
        {
            convertView = mInflater.inflate(R.layout.conn_operators_item, null);
            holder.name = (TextView) convertView.findViewById(R.id.operator_name);
            holder.network = (TextView) convertView.findViewById(R.id.operator_network);
            holder.leftArrow = (RightArrow) convertView.findViewById(R.id.operator_leftArrow);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both calls also run for reused rows, so each must set the state it touches in both
        // branches, or a row would keep the look of the item it showed before.
        this.setData(holder, position);
        this.setDefference(holder, position);

        return convertView;
    }

    private void setDefference(ViewHolder holder, int position)
    {
        // The -1 test keeps every row unmarked while nothing is selected.
        if ((_index != -1) && _index == position)
        {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.dialog_text));
            holder.leftArrow.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.name.setTextColor(mContext.getResources().getColor(R.color.black));
            holder.leftArrow.setVisibility(View.GONE);
        }
    }

    private void setData(ViewHolder holder, int position)
    {
        String name = "";
        // With no operator name, the network type becomes the title and the second line is hidden.
        // Otherwise the operator is the title and the type moves to the second line.
        if (_networkDatas.get(position).getOperator().isEmpty())
        {
            name = _networkDatas.get(position).getNetworkType().toString();
            holder.network.setVisibility(View.GONE);
        }
        else
        {

            name = _networkDatas.get(position).getOperator();
            holder.network.setVisibility(View.VISIBLE);
            holder.network.setText(_networkDatas.get(position).getNetworkType().toString());
            holder.leftArrow.setArrowColor(mContext.getResources().getColor(R.color.dialog_text));
        }

        // A forbidden network keeps its title but gets the localized forbidden text appended in
        // brackets.
        if (_networkDatas.get(position).getNetworkStatus() == NetworkDataStatus.FORBIDDEN)
        {
            name = name + "(" + mContext.getResources().getText(R.string.network_result_forbidden) + ")";
        }

        holder.name.setText(name);
    }

    private class ViewHolder
    {
        TextView name;
        TextView network;
        RightArrow leftArrow;
    }
}
