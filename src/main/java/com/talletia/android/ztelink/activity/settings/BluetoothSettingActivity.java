/*
 * A settings screen that shows the device's Bluetooth switches plus two device lists: paired
 * devices and devices found by scanning. Taps and long-press menu choices call BluetoothManager to
 * pair, unpair, connect or disconnect. A successful call does not end the operation: it records
 * the target MAC and the expected outcome in _checkMac and _checkItem, and leaves the busy state
 * on. Each later "CarSetting Refresh Paired List" broadcast then asks BtFmBiz whether that outcome
 * has appeared, until it matches or the round budget runs out. Other broadcasts fill the switches
 * once basic data has loaded, refresh the scanned list and stop the search animation.
 */
package com.talletia.android.ztelink.activity.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.btfm.BtFmBiz;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.bluetooth.BluetoothDeviceInfo;
import com.talletia.ztelink.reserved.manager.BluetoothManager;

import java.util.ArrayList;
import java.util.List;

public class BluetoothSettingActivity  extends AbstractActivity
{
    private ToggleButton _bluetoothSwitch;

    private ToggleButton _bluetoothDiscoveredSwitch;

    private ListView _pairedListView;

    private ListView _scanedListView;

    private DevListAdapter _pairedAdapter;

    private DevListAdapter _unpairedAdapter;

    private TextView _bluetoothDiscoverTextView;

    private LinearLayout _bluetoothContentLayout;

    private ImageView _searchingImageView;

    /**
     * Paired-list refreshes left before a pending operation is reported as timed out;
     * resetCheckParameter restores it to 5.
     */
    private int _checkRound = 5;

    /**
     * MAC of the device whose pair, unpair, connect or disconnect result is awaited; empty while
     * nothing is pending.
     */
    private String _checkMac = "";
    
    /**
     * Which condition the next paired-list refresh must satisfy for _checkMac; check_nothing while
     * idle.
     */
    private CHECK_ITEM _checkItem = CHECK_ITEM.check_nothing;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_setting);
        setTitle(R.string.bluetooth_setting);
        bindView();
        
        // A scan starts as soon as the screen opens; the found devices arrive later through the
        // "Refresh Unpaired List" broadcast.
        searchBluetoothDevices();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-read the switch states on every resume, so they reflect changes made while the screen
        // was hidden.
        setDefaultValue();
    }

    private void bindView()
    {
        _bluetoothSwitch = (ToggleButton) findViewById(R.id.toggle_bluetooth_switch);
        _bluetoothSwitch.setOnCheckedChangeListener(new BlueToothSwitchListener());
        _bluetoothDiscoveredSwitch = (ToggleButton) findViewById(R.id.toggle_bluetooth_discover);
        _bluetoothDiscoveredSwitch.setOnCheckedChangeListener(new BlueToothDiscoverSwitchListener());
        _pairedListView = (ListView) findViewById(R.id.listView_bluetooth_paired);
        _scanedListView = (ListView) findViewById(R.id.listView_bluetooth_scaned);
        _bluetoothContentLayout = (LinearLayout) findViewById(R.id.layout_bluetooth_content);
        _bluetoothDiscoverTextView = (TextView) findViewById(R.id.textView_bluetooth_discover_prompt);
        // The adapters and click listeners each keep the list object returned here, so later
        // refreshes show new devices only if BtFmBiz changes those same list objects.
        _pairedAdapter = new DevListAdapter(BtFmBiz.getInstance().getPairedList(), true);
        _pairedListView.setAdapter(_pairedAdapter);
        // Fix the list's height to its rows now; refreshList and doReceiver repeat this after
        // every data change.
        setListViewHeightFitContent(_pairedListView);
        _pairedListView.setOnItemClickListener(new PairedListClickListener(
                BtFmBiz.getInstance().getPairedList()));
        _pairedListView.setOnItemLongClickListener(new PairedListLongClickListener(BtFmBiz
                .getInstance().getPairedList()));
        _unpairedAdapter = new DevListAdapter(BtFmBiz.getInstance().getUnpairedList(), false);
        _scanedListView.setAdapter(_unpairedAdapter);
        setListViewHeightFitContent(_scanedListView);
        _scanedListView.setOnItemClickListener(new UnpairedListClickListener(BtFmBiz
                .getInstance().getUnpairedList()));
        _searchingImageView = (ImageView) findViewById(R.id.imgSearching);
    }

    // 显示长按列表可操作项
    private void showLongClickDialog(final BluetoothDeviceInfo bluetoothDeviceInfo)
    {
        String[] items;
        // Index 0 is always unpair, and index 1 is disconnect or connect depending on the device's
        // state when the dialog opens.
        String[] connected = new String[] { getString(R.string.bluetooth_unpair),
                getString(R.string.disconnect) };
        String[] disConnected = new String[] { getString(R.string.bluetooth_unpair),
                getString(R.string.connect) };
        if (!bluetoothDeviceInfo.isConnected())
        {
            items = disConnected;
        }
        else
        {
            items = connected;
        }
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (which == 0)
                {
                    doUnpairBluetoothDevice(bluetoothDeviceInfo.getMac());
                }
                else if (which == 1)
                {
                    // The connection state is read again at click time, so index 1 acts on the
                    // device's current state.
                    if (bluetoothDeviceInfo.isConnected())
                    {
                        doDisconnectBluetoothDevice(bluetoothDeviceInfo.getMac());
                    }
                    else
                    {
                        doConnectedBluetoothDevice(bluetoothDeviceInfo.getMac());
                    }
                }
            }
        }).show();
    }
    
    /**
     * Called after a successful SDK request so both lists redraw and resize before the result
     * check begins.
     */
    private void refreshList()
    {
        _pairedAdapter.notifyDataSetChanged();
        setListViewHeightFitContent(_pairedListView);
        
        _unpairedAdapter.notifyDataSetChanged();
        setListViewHeightFitContent(_scanedListView);
    }

    private void doUnpairBluetoothDevice(final String mac)
    {
        busy();
        // Passing false asks the SDK to undo the pairing; on success the busy state stays on until
        // checkMacNotInPairedList confirms it or the rounds run out.
        BluetoothManager.getInstance().pairBluetoothDevice(mac, false, new SdkCallback<Result>()
        {
            @Override
            public void onSuccess(Result result)
            {
                _checkMac = mac;
                _checkItem = CHECK_ITEM.check_unpair_result;
                refreshList();
            }

            @Override
            public void onFailure(int i)
            {
                // On failure no check is armed, so busy is cleared here, where a success leaves it
                // to resetCheckParameter.
                unbusy();
                UIUtils.showErrorMessage(R.string.operation_fail, BluetoothSettingActivity.this);
            }

        });
    }

    private void doDisconnectBluetoothDevice(final String mac)
    {
        busy();
        // Passing false requests a disconnect; confirmation later comes from
        // checkMacInPairedListDisconnect.
        BluetoothManager.getInstance().connectBluetoothDevice(mac, false,
                new SdkCallback<Result>()
                {
                    @Override
                    public void onSuccess(Result result)
                    {
                        _checkMac = mac;
                        _checkItem = CHECK_ITEM.check_disconnect_result;
                        refreshList();
                    }

                    @Override
                    public void onFailure(int i)
                    {
                        unbusy();
                        UIUtils.showErrorMessage(R.string.operation_fail,
                                BluetoothSettingActivity.this);
                    }
                });
    }

    private void doConnectedBluetoothDevice(final String mac)
    {
        busy();
        // Passing true requests a connection; it is confirmed once BtFmBiz reports the MAC as
        // connected in the paired list.
        BluetoothManager.getInstance().connectBluetoothDevice(mac, true, new SdkCallback<Result>()
        {
            @Override
            public void onSuccess(Result result)
            {
                _checkMac = mac;
                _checkItem = CHECK_ITEM.check_connect_result;
                refreshList();
            }

            @Override
            public void onFailure(int i)
            {
                unbusy();
                UIUtils.showErrorMessage(R.string.operation_fail, BluetoothSettingActivity.this);
            }
        });
    }

    private void doPairBluetoothDevice(final String mac)
    {
        busy();
        // Passing true requests pairing; it succeeds from this screen's view only when the MAC
        // later shows up in the paired list.
        BluetoothManager.getInstance().pairBluetoothDevice(mac, true, new SdkCallback<Result>()
        {
            @Override
            public void onSuccess(Result result)
            {
                _checkMac = mac;
                _checkItem = CHECK_ITEM.check_pair_result;
                refreshList();
            }

            @Override
            public void onFailure(int i)
            {
                unbusy();
                UIUtils.showErrorMessage(R.string.operation_fail, BluetoothSettingActivity.this);
            }
        });
    }

    private void checkMacInPairedList()
    {
        // When the condition is met, clearing the check ends the busy state; otherwise the check
        // stays armed for the next refresh.
        if (BtFmBiz.getInstance().checkMacInPairedList(_checkMac))
        {
            resetCheckParameter();
        }
    }

    private void checkMacInPairedListConnected()
    {
        if (BtFmBiz.getInstance().checkMacInPairedListConnected(_checkMac))
        {
            resetCheckParameter();
        }
    }

    private void checkMacNotInPairedList()
    {
        if (BtFmBiz.getInstance().checkMacNotInPairedList(_checkMac))
        {
            resetCheckParameter();
        }
    }
    
    private void checkMacInPairedListDisconnect()
    {
        if (BtFmBiz.getInstance().checkMacInPairedListDisconnect(_checkMac))
        {
            resetCheckParameter();
        }
    }

    /**
     * Runs on each paired-list refresh broadcast, before the list is redrawn, and does nothing
     * while no operation is pending.
     */
    private void checkOperationTimeout()
    {
        if (_checkMac.equals(""))
        {
            return;
        }

        // Post-decrement: starting from 5, the check runs on five refreshes (values 5 down to 1),
        // and a sixth unmatched refresh sees 0, resets and shows the timeout error.
        if (_checkRound-- == 0)
        {
            resetCheckParameter();
            UIUtils.showErrorMessage(R.string.error_timeout,this);
            return;
        }

        switch (_checkItem)
        {
        case check_pair_result:
            checkMacInPairedList();
            break;
        case check_connect_result:
            checkMacInPairedListConnected();
            break;
        case check_unpair_result:
            checkMacNotInPairedList();
            break;
        case check_disconnect_result:
            checkMacInPairedListDisconnect();
            break;
        default:
            break;
        }
    }

    /**
     * Returns the screen to idle and is the only path that clears busy after a successful SDK
     * call.
     */
    private void resetCheckParameter()
    {
        _checkRound = 5;
        _checkMac = "";
        _checkItem = CHECK_ITEM.check_nothing;
        unbusy();
    }

    private void setDefaultValue()
    {
        // Before BtFmBiz has loaded, stay busy; the "LoadBasic Success" broadcast clears busy and
        // calls this again.
        if (!BtFmBiz.getInstance().isLoaded())
        {
            busy();
            return;
        }
        // setChecked fires the switch listeners when the state changes, so this can also send
        // enable and discoverable requests, and their callbacks update the content layout and
        // prompt text.
        _bluetoothSwitch.setChecked(BtFmBiz.getInstance().getBluetoothInfo().isBtEnabled());
        _bluetoothDiscoveredSwitch.setChecked(BtFmBiz.getInstance().getBluetoothInfo()
                .isBtDiscoverable());
    }

    protected IntentFilter getServiceIntentFilter()
    {
        // Adds this screen's broadcast actions to those the base class already listens for; each
        // is handled in doReceiver.
        IntentFilter intentFilter = super.getServiceIntentFilter();
        intentFilter.addAction("CarSetting LoadBasic Success");
        intentFilter.addAction("CarSetting Refresh Paired List");
        intentFilter.addAction("CarSetting Refresh Unpaired List");
        intentFilter.addAction("CarSetting Search Finished");
        return intentFilter;
    }

    protected boolean doReceiver(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Switching on the action string compares it with equals, so each case must match the
        // broadcast action exactly.
        switch (action)
        {
        case "CarSetting LoadBasic Success":
            unbusy();
            setDefaultValue();
            break;
        case "CarSetting Refresh Paired List":
            // The result check runs before the redraw, so a confirmed or timed-out operation
            // clears busy in the same broadcast.
            checkOperationTimeout();
            _pairedAdapter.notifyDataSetChanged();
            setListViewHeightFitContent(_pairedListView);
            break;
        case "CarSetting Refresh Unpaired List":
            _unpairedAdapter.notifyDataSetChanged();
            setListViewHeightFitContent(_scanedListView);
            break;
        case "CarSetting Search Finished":
            // Only hides the animation; the scanned list itself is updated through the separate
            // "Refresh Unpaired List" action.
            _searchingImageView.setVisibility(View.GONE);
            break;
        default:
            break;
        }
        // The base class still sees every action, including the four handled above.
        return super.doReceiver(context, intent);
    }

    public void onClickSearch(View v)
    {
        searchBluetoothDevices();
    }

    // 搜索蓝牙设备
    private void searchBluetoothDevices()
    {
        // Success needs no handling here, because scan results reach the screen through
        // broadcasts.
        ZTECallback callback = new ZTECallback<Result>()
        {
            @Override
            public void onSuccess(Result data)
            {
            }

        };
        BtFmBiz.getInstance().searchDevices(callback);
        _searchingImageView.setVisibility(View.VISIBLE);
        // The cast requires the ImageView's drawable to be an AnimationDrawable; the search icon
        // animates until the "Search Finished" broadcast hides it.
        AnimationDrawable rocketAnimation = (AnimationDrawable) _searchingImageView.getDrawable();
        rocketAnimation.start();
    }

    // Item height is measured once from the first row and applied to all rows
    private void setListViewHeightFitContent(ListView listView)
    {
        ListAdapter adapter = listView.getAdapter();
        int count = adapter.getCount();
        // With no rows the height is left as it was, so an emptied list keeps its previous height.
        if (count == 0)
        {
            return;
        }

        View listItem = adapter.getView(0, null, listView);
        // A 0 spec is MeasureSpec.UNSPECIFIED, so the row reports its natural height.
        listItem.measure(0, 0);
        int totalHeight = listItem.getMeasuredHeight() * count;

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds the dividers between rows; for example, 3 rows of 60 px with a 2 px divider give
        // 180 + 2 × 2 = 184 px.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    private class BlueToothSwitchListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked)
        {
            // isChecked is final so the callback can use it; the content layout changes only if
            // the SDK reports success.
            ZTECallback callback = new ZTECallback<Result>()
            {
                @Override
                public void onSuccess(Result data)
                {
                    if (data.isSuccess())
                    {
                        _bluetoothContentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                    }
                }
            };
            BluetoothManager.getInstance().enableBluetooth(isChecked, callback);
        }
    }

    private class BlueToothDiscoverSwitchListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked)
        {
            ZTECallback callback = new ZTECallback<Result>()
            {
                @Override
                public void onSuccess(Result data)
                {
                    if (data.isSuccess())
                    {
                        if (isChecked)
                        {
                            String openString = getString(R.string.bluetooth_discover_open);
                            // The device name is quoted and preceded by a space, so for a name
                            // CarKit the prompt ends with the text: "CarKit" in quotes.
                            String deviceName = " \""
                                    + BtFmBiz.getInstance().getBluetoothInfo().getBtDeviceName()
                                    + "\"";
                            _bluetoothDiscoverTextView.setText(openString + deviceName);
                        }
                        else
                        {
                            String closeString = getString(R.string.bluetooth_discover_close);
                            _bluetoothDiscoverTextView.setText(closeString);
                        }

                    }
                }
            };
            BluetoothManager.getInstance().setBluetoothDiscoverable(isChecked, callback);
        }
    }

    private class PairedListClickListener implements AdapterView.OnItemClickListener
    {
        private List<BluetoothDeviceInfo> _pairedList;

        public PairedListClickListener(List<BluetoothDeviceInfo> pairedList)
        {
            _pairedList = pairedList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Tapping a connected device does nothing; disconnecting is only offered in the
            // long-press dialog.
            if (_pairedList.get(position).isConnected())
                return;
            // 连接
            doConnectedBluetoothDevice(_pairedList.get(position).getMac());
        }
    }

    private class PairedListLongClickListener implements AdapterView.OnItemLongClickListener
    {
        private List<BluetoothDeviceInfo> _pairedDeviceList;

        public PairedListLongClickListener(List<BluetoothDeviceInfo> pairedList)
        {
            _pairedDeviceList = pairedList;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
        {
            BluetoothDeviceInfo btDeviceInfo = _pairedDeviceList.get(position);
            showLongClickDialog(btDeviceInfo);

            // Returning true consumes the long press, so no click event follows it.
            return true;
        }
    }

    private class UnpairedListClickListener implements AdapterView.OnItemClickListener
    {
        private List<BluetoothDeviceInfo> _unpairedList;

        public UnpairedListClickListener(List<BluetoothDeviceInfo> unpairedList)
        {
            _unpairedList = unpairedList;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Any tap on a scanned device starts pairing; a successful pairing is confirmed once
            // the MAC appears in the paired list.
            doPairBluetoothDevice(_unpairedList.get(position).getMac());
        }
    }

    /**
     * Used for both lists; bPaired decides whether the row's connection label is managed.
     */
    class DevListAdapter extends BaseAdapter
    {
        private List<BluetoothDeviceInfo> devList = new ArrayList<BluetoothDeviceInfo>();

        boolean bPaired;

        public DevListAdapter(List<BluetoothDeviceInfo> devList, boolean bPaired)
        {
            this.devList = devList;
            this.bPaired = bPaired;
        }

        @Override
        public int getCount()
        {
            // Reads the shared list on each call, so notifyDataSetChanged shows whatever that list
            // holds at the moment.
            return devList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return devList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder;
            // Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null)
            {
                convertView = View.inflate(getApplicationContext(), R.layout.bluetooth_paired_item,
                        null);
                holder = new ViewHolder(convertView);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            // Devices with an empty name are listed by their MAC.
            String deviceName = devList.get(position).getName().isEmpty() ? devList.get(position)
                    .getMac() : devList.get(position).getName();
            holder.tvName.setText(deviceName);

            if (bPaired)
            {
                if (devList.get(position).isConnected())
                {
                    holder.tvConnected.setVisibility(View.VISIBLE);
                    holder.tvConnected.setText(R.string.apstation_connected);
                }
                else
                {
                    // INVISIBLE keeps the label's space, so connected and unconnected rows stay
                    // the same height, which setListViewHeightFitContent's first-row measurement
                    // relies on.
                    holder.tvConnected.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

        class ViewHolder
        {
            public TextView tvName;

            public TextView tvConnected;

            public ViewHolder(View view)
            {
                tvName = (TextView) view.findViewById(R.id.device_name);
                tvConnected = (TextView) view.findViewById(R.id.connect_status);
                // Stored as the tag so getView can get it back from a recycled convertView.
                view.setTag(this);
            }
        }
    }

    /**
     * The outcome a pending operation expects: check_pair_result, check_connect_result,
     * check_unpair_result or check_disconnect_result each select one BtFmBiz query in
     * checkOperationTimeout.
     */
    public enum CHECK_ITEM
    {
        check_nothing,
        check_pair_result,
        check_connect_result,
        check_unpair_result,
        check_disconnect_result
    }

    @Override
    public boolean isNeedLogin()
    {
        // Marks this screen as one that requires a logged-in session.
        return true;
    }
}
