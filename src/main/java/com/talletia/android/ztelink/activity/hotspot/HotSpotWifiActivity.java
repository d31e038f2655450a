/*
 * Lists the devices attached to the hotspot and lets the user block, unblock or remove them
 * through swipe menus on up to three lists, choosing which lists to show from the filter mode
 * HotSpotNewBiz reports (1 white list, 2 black list, otherwise connected devices only). onCreate
 * binds the views and builds the swipe menu creators and listeners, and onResume then either waits
 * busy for the client list or draws from the data HotSpotNewBiz currently holds. Adapters are
 * created on the first render and refreshed in place afterwards, with each list's height stretched
 * to fit its rows. A swipe action sets busy and sends a request to HotSpotNewBiz, and the
 * broadcasts handled in doReceiver clear busy and redraw through loadDefaultValue.
 */
package com.talletia.android.ztelink.activity.hotspot;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.HostWifiBiz;
import com.talletia.android.ztelink.business.hotspot.HotSpotNewBiz;
import com.talletia.android.ztelink.business.hotspot.common.AttachInformation;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.component.swipemenulistview.SwipeMenu;
import com.talletia.android.ztelink.component.swipemenulistview.SwipeMenuCreator;
import com.talletia.android.ztelink.component.swipemenulistview.SwipeMenuItem;
import com.talletia.android.ztelink.component.swipemenulistview.SwipeMenuListView;
import com.talletia.android.ztelink.utils.MacManufactureUtil;
import com.talletia.android.ztelink.utils.StringUtils;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.hotspot.ConnectedDeviceInfo;
import com.talletia.ztelink.bean.hotspot.HostItem;

import java.util.ArrayList;
import java.util.List;

public class HotSpotWifiActivity extends AbstractActivity {
    private static final String TAG = HotSpotWifiActivity.class.getSimpleName();

    /**
     * Connected devices list, shown in every mode except white-list mode (1).
     */
    private SwipeMenuListView _accessDeviceListView;

    private DevicesListAdapter _accessAdapter;

    private SwipeMenuListView _blackDeviceListView;// 通过MAC过滤列表

    private DevicesBlockListAdapter _blackAdapter;

    /**
     * Header of the black list, always shown or hidden together with _blackDeviceListView.
     */
    private LinearLayout _blackDeviceTitle;

    private SwipeMenuListView _whiteDeviceListView;// 通过MAC过滤白名单列表

    private DevicesWhiteListAdapter _whiteAdapter;

    /**
     * The three creators and three listeners are built once in init(), which onCreate runs before
     * any list is wired, so the set*Info and loadMacFilterInfo methods attach them already filled
     * in.
     */
    private SwipeMenuCreator creator = null;

    private SwipeMenuCreator creatorBlacklist = null;

    private SwipeMenuCreator creatorWhiteList = null;

    private SwipeMenuListView.OnMenuItemClickListener accessItemListener = null;

    private SwipeMenuListView.OnMenuItemClickListener blackItemListener = null;

    private SwipeMenuListView.OnMenuItemClickListener whiteItemListener = null;

    /**
     * Built on the first tap of the add button and reused afterwards, with macInput as its content
     * each time.
     */
    private AlertDialog addDialog;

    private EditText macInput;

    private MacManufactureUtil macutil = null;

    /**
     * These three flags tell setAccessHeightBasedOnChildren which list and adapter pair to
     * measure.
     */
    private static final int AccessFlag = 0;

    private static final int WhiteFlag = 1;

    private static final int BlackFlag = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpe_hotspotwifi);
        macutil = new MacManufactureUtil(this);

        // Views are bound and menu creators and listeners built here, before onResume can render,
        // because the list setup methods read these fields.
        bindControl();
        init();
        setTitle(R.string.access_device);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until the client list has loaded, the screen stays busy and draws nothing; the lists are
        // drawn later, when doReceiver handles one of the business broadcasts.
        if (!HotSpotNewBiz.getInstance().isClientsListLoadSuccess()) {
            busy();

            return;
        }
        // A refresh is requested and the lists are drawn right away from what HotSpotNewBiz
        // currently holds; later results reach the screen through doReceiver.
        HotSpotNewBiz.getInstance().refreshCurrentlyConnectedDevicesInfo();
        loadDefaultValue();
    }

    @Override
    public boolean isNeedLogin() {
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.default_add, menu);
        // The add button is an action view, so its taps reach the layout's click listener below
        // rather than onOptionsItemSelected.
        LinearLayout addBtnLayout = (LinearLayout) menu.findItem(R.id.default_add_btn).getActionView();
        final MenuItem addMenuItem = menu.findItem(R.id.default_add_btn);

        // loadDefaultValue calls invalidateOptionsMenu on every render, so this check runs again
        // and the add button tracks the current filter mode.
        int mode = HotSpotNewBiz.getInstance().getFilterSupportMode();
        // mode 1: white list filtering
        if (mode == 1) {
            addMenuItem.setVisible(true);
            addBtnLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are ignored while an operation is still pending.
                    if (isBusy()) {
                        return;
                    }
                    showAddDialog(R.string.add_to_white_list);
                }
            });
        } else {
            addMenuItem.setVisible(false);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected IntentFilter getServiceIntentFilter() {
        // The base filter is extended with the business broadcasts; these action strings must
        // match the cases in doReceiver exactly or the events are never handled.
        IntentFilter filter = super.getServiceIntentFilter();
        filter.addAction("HotSpotBiz Load AttachDevice Once");
        filter.addAction("HotSpotBiz Option Block List Finished");
        filter.addAction("HotSpotBiz LoadDeviceInformationSuccess");
        filter.addAction("HotSpotBiz Reload HostName");
        filter.addAction("HotSpotBiz operation failed");
        return filter;
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
        // Redraws without clearing busy, so a busy state set in onResume or by a swipe action
        // stays until another of the handled broadcasts arrives.
        case "HotSpotBiz Load AttachDevice Once":
            loadDefaultValue();
            return true;
        // These broadcasts end a pending load or operation, so busy is cleared before the lists
        // are redrawn.
        case "HotSpotBiz Option Block List Finished":
        case "HotSpotBiz Reload HostName":
        case "HotSpotBiz LoadDeviceInformationSuccess":
            unbusy();
            loadDefaultValue();
            return true;
        // On failure the lists are still redrawn, so they show whatever HotSpotNewBiz now holds,
        // and a short failure toast follows.
        case "HotSpotBiz operation failed":
            unbusy();
            loadDefaultValue();
            Toast.makeText(this, getString(R.string.failed), Toast.LENGTH_SHORT).show();
            return true;
        }
        // Actions not listed here are left to the base activity.
        return super.doReceiver(context, intent);
    }

    @Override
    protected void loadDefaultValue() {
        // Forces onCreateOptionsMenu to run again so the add button matches the mode read below.
        invalidateOptionsMenu();
        int mode = HotSpotNewBiz.getInstance().getFilterSupportMode();
        // mode 1: white list, mode 2: black list
        if (1 == mode) {
            // White-list mode shows only the white list; the connected list and the black list
            // with its header are hidden.
            _accessDeviceListView.setVisibility(View.GONE);
            _blackDeviceListView.setVisibility(View.GONE);
            _blackDeviceTitle.setVisibility(View.GONE);

            _whiteDeviceListView.setVisibility(View.VISIBLE);
            goToWhiteOperateMode();
        } else {
            //black white list not exist or support
            _accessDeviceListView.setVisibility(View.VISIBLE);
            // Mode 2 adds the black list under the connected list; mode 0 or any other value hides
            // it.
            if (2 == mode) {
                _blackDeviceListView.setVisibility(View.VISIBLE);
                _blackDeviceTitle.setVisibility(View.VISIBLE);
            } else {
                _blackDeviceListView.setVisibility(View.GONE);
                _blackDeviceTitle.setVisibility(View.GONE);
            }
            _whiteDeviceListView.setVisibility(View.GONE);
            goToOtherMode();
        }
    }

    private void goToWhiteOperateMode() {
        // The first render in white-list mode builds and wires the adapter; later renders reuse
        // it.
        if (_whiteAdapter == null) {
            setWhiteDevicesInfo();
        }
        // The adapter gets both the MAC filter list and the connected devices; onWhiteItemClicked
        // treats positions below getConnectedCount() as connected rows.
        _whiteAdapter.updateConnectedInfo(HotSpotNewBiz.getInstance().getMacFilterList(),
                HotSpotNewBiz.getInstance().getAttachInformation().getConnectedDeviceInfoList());
        setAccessHeightBasedOnChildren(WhiteFlag);
    }


    private void goToOtherMode() {
        // The first render builds the adapter through setAccessDevicesInfo, which sizes the list
        // itself; later renders pass a fresh list and resize.
        if (_accessAdapter == null) {
            setAccessDevicesInfo();
        } else {
            _accessAdapter
                    .setData(HotSpotNewBiz.getInstance().getAttachInformation().getConnectedDeviceInfoList());
            _accessAdapter.notifyDataSetChanged();
            setAccessHeightBasedOnChildren(AccessFlag);
        }
        // _blackAdapter stays null until loadMacFilterInfo finds a non-empty filter list in mode 2
        // with operations supported, so creation is tried again on every render until then.
        if (_blackAdapter == null) {
            loadMacFilterInfo();
        } else {
            List<HostItem> blackList = genBlackList(HotSpotNewBiz.getInstance().getMacFilterList());
            // Shown only in mode 2 with at least one entry that has a MAC; because
            // setBlackListVisible(false) hides nothing in mode 2, an empty black list in mode 2
            // keeps its header visible.
            boolean isVisible = (2 == HotSpotNewBiz.getInstance()
                    .getFilterSupportMode()) && !blackList.isEmpty();
            if (isVisible) {
                setBlackListVisible(true);
            } else {
                setBlackListVisible(false);
            }
            _blackAdapter.setData(blackList);
            _blackAdapter.notifyDataSetChanged();
            setAccessHeightBasedOnChildren(BlackFlag);

        }
    }

    /**
     * Sets up the white list once, with the delete swipe menu and a tap that opens device details.
     */
    private void setWhiteDevicesInfo() {
        _whiteAdapter = new DevicesWhiteListAdapter(this, macutil);
        _whiteDeviceListView.setMoveId(R.id.session_relayout1_blacklist);
        _whiteDeviceListView.setMoveLeft(105);
        _whiteDeviceListView.setAdapter(_whiteAdapter);
        _whiteDeviceListView.setFocusable(false);
        _whiteDeviceListView.setMenuCreator(creatorWhiteList);
        _whiteDeviceListView.setOnMenuItemClickListener(whiteItemListener);
        _whiteDeviceListView.setOnSwipeListener(null);
        setAccessHeightBasedOnChildren(WhiteFlag);
        _whiteDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onWhiteItemClicked(position);
            }
        });
    }

    /**
     * Sets up the connected list and its tap handling; it builds a new adapter each time it is
     * called.
     */
    protected void setAccessDevicesInfo() {
        setAccessListUi();
        // mode 0: no filtering supported
        if (supportWiFiOperate()
                && (HotSpotNewBiz.getInstance().getFilterSupportMode() != 0)) {
            _accessDeviceListView.setMenuCreator(creator);
        } else {
            _accessDeviceListView.setMenuCreator(null);
        }
        _accessDeviceListView.setOnMenuItemClickListener(accessItemListener);
        _accessDeviceListView.setOnSwipeListener(null);
        _accessDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onAccessItemClicked(position);
            }
        });
    }

    /**
     * Builds the black list adapter only when there is something to show in mode 2; otherwise it
     * just hides the list when the mode allows it.
     */
    protected void loadMacFilterInfo() {
        List<HostItem> macFilterList = HotSpotNewBiz.getInstance().getMacFilterList();
        List<HostItem> blackList = genBlackList(macFilterList);

        // A null or empty filter list hides the black list, which only takes effect outside mode
        // 2.
        if (macFilterList == null || macFilterList.isEmpty()) {
            setBlackListVisible(false);
        } else {

            if ((2 == HotSpotNewBiz.getInstance().getFilterSupportMode())
                    && supportWiFiOperate()) {
                setBlackListVisible(true);
                // The emptiness check above uses the raw filter list, but the adapter gets the
                // filtered copy from genBlackList, which drops entries whose MAC is empty.
                _blackAdapter = new DevicesBlockListAdapter(this, blackList, macutil);
                _blackDeviceListView.setMoveId(R.id.session_relayout1_blacklist);
                _blackDeviceListView.setMoveLeft(105);
                _blackDeviceListView.setOnMenuItemClickListener(blackItemListener);
                _blackDeviceListView.setAdapter(_blackAdapter);
                _blackDeviceListView.setMenuCreator(creatorBlacklist);
                setAccessHeightBasedOnChildren(BlackFlag);
                _blackDeviceListView.setFocusable(false);
            }
        }
    }

    /**
     * Copies the list, skipping entries whose MAC is exactly the empty string; a null MAC is kept,
     * since "".equals(null) is false. Example: two entries, one with an empty MAC, give a list of
     * one.
     */
    private List<HostItem> genBlackList(List<HostItem> origin) {
        List<HostItem> dest = new ArrayList<HostItem>();
        for (HostItem item : origin) {
            if ("".equals(item.getMac())) {
                continue;
            } else {
                dest.add(item);
            }
        }
        return dest;
    }

    /**
     * Sets the list's height so every row shows without scrolling inside the page; only the first
     * row is measured, so all rows are taken to have the same height.
     */
    private void setAccessHeightBasedOnChildren(int viewFlag) {
        ListView listView;
        BaseAdapter adapter;
        // The flag picks the list and adapter pair; an unknown flag falls back to the connected
        // list.
        switch (viewFlag) {
        case AccessFlag:
            listView = this._accessDeviceListView;
            adapter = this._accessAdapter;
            break;
        case WhiteFlag:
            listView = this._whiteDeviceListView;
            adapter = this._whiteAdapter;
            break;
        case BlackFlag:
            listView = this._blackDeviceListView;
            adapter = this._blackAdapter;
            break;
        default:
            listView = this._accessDeviceListView;
            adapter = this._accessAdapter;
            break;
        }
        // An empty adapter leaves the height as it was, so a list that drops to zero rows keeps
        // its previous height.
        if (adapter.getCount() == 0) {
            return;
        } else {
            View listItem = adapter.getView(0, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, letting the row report its
            // natural height.
            listItem.measure(0, 0);

            int totalHeight = 0;
            totalHeight += listItem.getMeasuredHeight() * adapter.getCount();
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Rows plus the dividers between them: 3 rows of 120 px with a 2 px divider give 360 +
            // 2 * 2 = 364 px.
            params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));

            listView.setLayoutParams(params);
        }
    }

    /**
     * Converts dp to pixels with the screen density and truncates; 80 dp at density 2.0 gives 160
     * px.
     */
    private int dp2px(int dp) {
        int pixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                .getDisplayMetrics());
        return pixel;
    }

    protected void init() {
        // The three creators differ only in title (block, unblock, delete); each adds a single
        // item, which is why every listener below acts only on index 0.
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xEF, 0x77, 0x00)));
                deleteItem.setWidth(dp2px(80));
                deleteItem.setTitle(R.string.block);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        creatorBlacklist = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem blackDeleteItem = new SwipeMenuItem(getApplicationContext());
                blackDeleteItem.setBackground(new ColorDrawable(Color.rgb(0xEF, 0x77, 0x00)));
                blackDeleteItem.setWidth(dp2px(80));
                blackDeleteItem.setTitle(R.string.unblock);
                blackDeleteItem.setTitleSize(18);
                blackDeleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(blackDeleteItem);
            }
        };

        creatorWhiteList = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xEF, 0x77, 0x00)));
                deleteItem.setWidth(dp2px(80));
                deleteItem.setTitle(R.string.delete_device);
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        // White-list delete: the row's MAC is compared with the phone's own MAC, and a match only
        // shows a warning, so the phone can't remove itself.
        whiteItemListener = new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                case 0:
                    String localMac = HostWifiBiz.getInstance().getLocalMacAddress();
                    // White-list adapter rows are String arrays holding the MAC at index 0 and the
                    // host name at index 1.
                    String[] strings = (String[]) _whiteAdapter.getItem(position);
                    if (localMac.equalsIgnoreCase(strings[0])) {
                        Toast.makeText(HotSpotWifiActivity.this, R.string.block_self, Toast.LENGTH_LONG).show();
                        break;
                    } else {
                        HostItem filterItem = new HostItem();
                        filterItem.setMac(strings[0]);
                        filterItem.setHostname(strings[1]);
                        // Busy is set before the request and cleared when a result broadcast
                        // reaches doReceiver.
                        busy();
                        HotSpotNewBiz.getInstance().operateWhiteInfo(filterItem, true);
                    }
                    break;
                }
                return false;
            }
        };

        // Unblock sends the selected black list entry back through operateFilterInfo; the call
        // differs from the block action only in its second argument.
        blackItemListener = new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                case 0: // unblock
                    busy();
                    HostItem item = (HostItem) _blackAdapter.getItem(position);
                    HotSpotNewBiz.getInstance().operateFilterInfo(true, false, item);
                    break;
                }
                return false;
            }
        };

        accessItemListener = new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                case 0: // block
                    String localMac = HostWifiBiz.getInstance().getLocalMacAddress();
                    ConnectedDeviceInfo entity = (ConnectedDeviceInfo) _accessAdapter.getItem(position);
                    // Compared without regard to case, so the phone's own MAC matches whatever
                    // letter case the device reports, and the phone can't block itself; that path
                    // shows a warning and never sets busy.
                    if (entity.getMacAddr().equalsIgnoreCase(localMac)) {
                        Toast.makeText(HotSpotWifiActivity.this, R.string.block_self, Toast.LENGTH_LONG)
                                .show();
                    } else {
                        busy();
                        HostItem filterItem = new HostItem();
                        filterItem.setHostname(entity.getHostname());
                        filterItem.setMac(entity.getMacAddr());
                        HotSpotNewBiz.getInstance().operateFilterInfo(true, true, filterItem);
                    }
                    break;
                }
                return false;
            }
        };
    }

    private void bindControl() {
        _accessDeviceListView = (SwipeMenuListView) findViewById(R.id.hotspot_accessdevice_list);
        _blackDeviceTitle = (LinearLayout) findViewById(R.id.hotspot_blackdevice_title_gone);
        _blackDeviceListView = (SwipeMenuListView) findViewById(R.id.hotspot_blackdevice_list);
        _whiteDeviceListView = (SwipeMenuListView) findViewById(R.id.hotspot_white_list);
        // A single EditText is created here and reused as the add dialog's content, so it must
        // exist before showAddDialog runs.
        macInput = new EditText(this);
    }

    private void setBlackListVisible(boolean isVisible) {
        // Showing always applies, but hiding happens only outside mode 2, so in black-list mode
        // the header and list stay visible even when empty.
        if (isVisible) {
            _blackDeviceTitle.setVisibility(View.VISIBLE);
            _blackDeviceListView.setVisibility(View.VISIBLE);
        } else if (HotSpotNewBiz.getInstance().getFilterSupportMode() != 2) {
            _blackDeviceTitle.setVisibility(View.GONE);
            _blackDeviceListView.setVisibility(View.GONE);
        }
    }

    private void setAccessListUi() {
        AttachInformation entity = HotSpotNewBiz.getInstance().getAttachInformation();

        // The adapter is built on the current connected device list and the list is then sized to
        // fit it.
        _accessAdapter = new DevicesListAdapter(this, entity.getConnectedDeviceInfoList(), macutil);
        _accessDeviceListView.setMoveId(R.id.session_relayout1);
        _accessDeviceListView.setMoveLeft(105);
        _accessDeviceListView.setAdapter(_accessAdapter);
        setAccessHeightBasedOnChildren(AccessFlag);
        _accessDeviceListView.setFocusable(false);
    }

    private void onWhiteItemClicked(int position) {
        // Any open swipe menu is closed before opening the details.
        _whiteDeviceListView.smoothCloseMenu();
        // Only connected rows open details; positions at or past getConnectedCount() are ignored.
        if (position < _whiteAdapter.getConnectedCount()) {
            String[] item = (String[]) _whiteAdapter.getItem(position);
            goToDetail(item[0]);
        }
    }

    private void onAccessItemClicked(int position) {
        _accessDeviceListView.smoothCloseMenu();
        ConnectedDeviceInfo item = (ConnectedDeviceInfo) _accessAdapter.getItem(position);
        goToDetail(item.getMacAddr());
    }

    private void goToDetail(String macAddress) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The detail screen gets the MAC and the vendor name that macutil looks up from that MAC.
        bundle.putString("macAddress", macAddress);
        bundle.putString("manufacture", macutil.getManufacture(macAddress));
        intent.setClass(this, HotSpotDeviceDetailActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void showAddDialog(int title) {
        // On later taps the existing dialog is cleared, retitled and shown again instead of being
        // rebuilt.
        if (addDialog != null) {
            macInput.setText("");
            addDialog.setTitle(title);
            show();
            return;
        }
        // The first tap builds the dialog through ZteAlertDialog with macInput as its content.
        addDialog = ZteAlertDialog.showConfirmDialog(this, title, macInput, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String mac = macInput.getText().toString();
                // Only a MAC that passes StringUtils.isMacValid is sent to the white list;
                // anything else shows an error and sends nothing.
                if (StringUtils.isMacValid(mac)) {
                    HostItem filterItem = new HostItem();
                    filterItem.setMac(mac);
                    HotSpotNewBiz.getInstance().operateWhiteInfo(filterItem, false);
                } else {
                    UIUtils.showErrorMessage(R.string.invalid_mac_address, HotSpotWifiActivity.this);
                }
            }
        });
    }

    private void show() {
        Window window = addDialog.getWindow();
        // Resize mode keeps the input field above the soft keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        addDialog.setOnDismissListener(new ZteAlertDialog.DialogDismissListener(addDialog.getContext(), window));
        int dialogWidth = getScreenSize().x;
        addDialog.show();
        View parentPanel = addDialog.findViewById(R.id.parentPanel);
        // Padding is set after show() because the dialog's views exist only once it has been
        // shown; on a 1080 px wide screen this gives 108 px on each side.
        int margin = (int) (dialogWidth * 0.1);
        parentPanel.setPadding(margin, 0, margin, 0);
    }
}
