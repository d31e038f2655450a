/*
 * Hosts a three-page file sharing screen: a grid of installed apps, a grid of photos and videos,
 * and a transfer history list, with a row of nearby devices above them. Tapping tiles on the first
 * two pages fills one shared send list, and tapping a device sets the target IP. The send button
 * hands both to the FileShareBiz singleton on a background thread. Progress comes back through a
 * callback that the screen registers in onResume and clears in onDestroy, and every callback
 * method posts its work to the UI thread before touching views. Selection state lives in Boolean
 * arrays indexed like each adapter's list, and the adapter constructors recreate these arrays
 * whenever a grid is rebound.
 */
package com.talletia.android.ztelink.activity.fileshare;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.FileShareBiz;
import com.talletia.android.ztelink.business.bizbean.DeviceInfo;
import com.talletia.android.ztelink.business.bizbean.FileInfo;
import com.talletia.android.ztelink.component.DeleteHistoryDialog;
import com.talletia.android.ztelink.httptransfer.ZTECallback;
import com.talletia.android.ztelink.permission.PermissionCode;
import com.talletia.android.ztelink.utils.DensityUtils;
import com.talletia.android.ztelink.utils.LogUtils;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.Result;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Owns every page, adapter and selection array; the nested adapters and listeners read and write
 * its fields directly.
 */
public class FileShareActivity extends AbstractActivity {

	/**
	 * Apps shown on the first page; positions here match _appItemSelected and the positions passed
	 * to AppClickListener.
	 */
	private List<ApplicationInfo> _applicationList = new ArrayList<ApplicationInfo>();

	/**
	 * Null until the first bindHistoryAdapter call in onResume. notifyDateChanged looks items up
	 * here with indexOf, so this must be the same list the history adapter shows.
	 */
	private List<FileInfo> _historyFileList = null;

	/**
	 * Photos followed by videos, rebuilt in bindAlbumAdapter; position i maps to
	 * _albumItemSelected[i] and to the grid position given to AlbumClickListener.
	 */
	private List<FileInfo> _AlbumList = new ArrayList<FileInfo>();

	/**
	 * Files picked on the app and album pages, in tap order; the send button sends them as one
	 * batch and refreshFileShareUI empties the list.
	 */
	private List<FileInfo> _sendFileList = new ArrayList<FileInfo>();

	private LinearLayout _deviceLinearLayout = null;

	private LinearLayout _applicationButtons = null;

	private ImageView _cursor = null;

	private ViewPager _mPager;

	private int _offset;// 移动条图片的偏移量

	private int _cursorWidth;

	private ListView _historyListView = null; // 传输历史页面

	private GridView _albumGridView = null; // 相册页面

	private HistoryAdapter _historyAdapter = null;

	private AlbumAdapter _albumAdapter = null;

	private ApplicationAdapter _applicationAdapter = null;

	private AnimationDrawable _aniDraw = null; // 正在搜索动画

	/**
	 * Row that currently shows the check mark; a device list redraw reassigns it only when a new
	 * row matches _selectedDeviceIp.
	 */
	private View _lastSelectedDeviceView = null; // 上次选中的设备View

	/**
	 * Kept across device list redraws, which re-mark the matching row. Null means no target, and
	 * the send button then refuses to send.
	 */
	private String _selectedDeviceIp = null; // 在设备列表中选中的设备IP

	/**
	 * Shared image loader singleton, configured in initData; onDestroy clears its memory cache.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	// 保存选取文件灰色背景框
	private Boolean _albumItemSelected[] = null;

	/**
	 * Selection flags for the app grid, created and cleared by each new ApplicationAdapter.
	 */
	private Boolean _appItemSelected[] = null;

	/**
	 * Page shown before the latest change; PageViewChangeListener reads it to pick the animation,
	 * then overwrites it.
	 */
	private int _currentPageIndex = 0; // 当前页索引值

	/**
	 * Registered with FileShareBiz in onResume and unregistered in onDestroy. Each method can be
	 * called off the UI thread, so each one posts its view work with runOnUiThread.
	 */
	private FileShareBiz.FileShareCallback fileShareCallback = new FileShareBiz.FileShareCallback() {

		@Override
		public void notifyError(final int errorCode) {
			FileShareActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Only error code 0 produces a toast; any other code is ignored here.
					if (errorCode == 0) {
						Toast.makeText(FileShareActivity.this, R.string.error_network,
								Toast.LENGTH_SHORT).show();
					}
				}

			});

		}

		@Override
		public void notifyWifiStateChanged() {
			FileShareActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					SystemUtils.returnHome(FileShareActivity.this, true);
				}

			});

		}

		@Override
		public void notifyDeviceListChanged(
				final Hashtable<String, DeviceInfo> deviceTable) {
			// 设备列表变化
			FileShareActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					redrawDeviceListView(deviceTable);
				}

			});

		}

		@Override
		public void notifyRebindingDateSet(final boolean changeItem) {
			FileShareActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (changeItem) {
						// Index 2 is the history page, the third view added in InitViewPager.
						_mPager.setCurrentItem(2);

					}
					// Rebinding rereads the history from FileShareBiz and replaces both the
					// adapter and _historyFileList, which notifyDateChanged searches.
					bindHistoryAdapter(_historyListView);
				}

			});

		}

		@Override
		public void notifyDateChanged(final FileInfo fi) {
			FileShareActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {

					// A result of -1 means the item is not in the list that is bound now, so
					// nothing is drawn.
					int i = _historyFileList.indexOf(fi);
					if (i == -1) {
						return;
					}
					// Each state is patched into the visible row only. The per-row updaters return
					// early when the row is scrolled off, and getView draws it later from the
					// FileInfo.
					int state = fi.getState();
					if (state == 5) {
						_historyAdapter.updateViewTransferState(i, _historyListView,
								R.string.fileshare_failed);
					} else if (state == 8) {
						_historyAdapter.updateViewTransferState(i, _historyListView,
								R.string.fileshare_queue);
					} else if (state == 2) {
						_historyAdapter.updateViewProgress(i, _historyListView, 100);
					} else if (state == 1) {
						// Progress is computed in long arithmetic before the int cast: 250 of 1000
						// bytes gives 25000 / 1000 = 25.
						int progress = (int) (fi.getSendbytes() * 100L / fi
								.getTotalbytes());
						_historyAdapter.updateViewStartTime(i, _historyListView,
								fi.getTimeMark());
						_historyAdapter
								.updateViewProgress(i, _historyListView, progress);
					} else if (state == 3) {
						// A negative percent makes updateViewProgress show the complete label; the
						// full rebind then redraws every row and its order.
						_historyAdapter.updateViewProgress(i, _historyListView, -1);
						bindHistoryAdapter(_historyListView);
					}
				}

			});

		}

		@Override
		public void notifyClearSelection() {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// false keeps the chosen device and clears only the file picks.
					refreshFileShareUI(false);
				}

			});

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fileshare);

		// Order matters: bindViews fetches the cursor and animation views, initData sets up the
		// image loader before any adapter calls displayImage, InitViewPager builds the pages and
		// positions the cursor, and checkIntent may switch pages, so it must come after
		// InitViewPager.
		bindViews();

		initData();

		InitViewPager();
		bindButtons();

		checkIntent();

		// Opening from a notification clicks the history title, which runs the same page switch
		// and title styling as a user tap.
		if (this.getIntent().getBooleanExtra("fromNotification", false)) {
			findViewById(R.id.text3).performClick();
		}
		setTitle(R.string.free_share);
	}

	private void bindViews() {
		_applicationButtons = (LinearLayout) this
				.findViewById(R.id.application_buttons);
		_deviceLinearLayout = (LinearLayout) this
				.findViewById(R.id.deviceInfoLinearLayout);
		// The searching image's drawable must be an AnimationDrawable, or this cast throws.
		_aniDraw = (AnimationDrawable) ((ImageView) findViewById(R.id.searching_imagevieew))
				.getDrawable();
		_cursor = (ImageView) findViewById(R.id.cursor);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onResume() {
		super.onResume();

		try {

			// Registering here rather than in onCreate means progress events reach this screen
			// again each time it returns to the foreground.
			FileShareBiz.getInstance().setFileShareCallback(fileShareCallback);

			// Both lists are rebound on every resume, so transfers and media changes made while
			// the screen was away are shown; bindAlbumAdapter also re-marks tiles that are already
			// in _sendFileList.
			bindHistoryAdapter(_historyListView);
			bindAlbumAdapter(_albumGridView);

			// Redraw the device list from the current device table after a short delay.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					// The table is read when the delayed task runs, not when it is posted.
					Hashtable<String, DeviceInfo> deviceTable = FileShareBiz
							.getInstance().get_deviceTable();
					redrawDeviceListView(deviceTable);
				}

			}, 500L);
		} catch (SecurityException ex) {
			// A SecurityException ends the screen and reports RESULT_CODE_STORAGE to the caller.
			setResult(PermissionCode.RESULT_CODE_STORAGE);

			this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		// Clearing the callback stops FileShareBiz from posting updates into a destroyed activity.
		FileShareBiz.getInstance().setFileShareCallback(null);
		imageLoader.clearMemoryCache();
		super.onDestroy();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.fileshare_help_menu, menu);
		// The help item uses a custom action view, so its tap is handled by this listener and not
		// by onOptionsItemSelected.
		LinearLayout item = (LinearLayout) menu.findItem(R.id.item_help).getActionView();
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FileShareActivity.this,
						FileShareHelpActivity.class);
				startActivity(intent);
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		item.getItemId();

		return super.onOptionsItemSelected(item);
	}

	private void checkIntent() {
		Intent intent = getIntent();
		String ipAddr = intent.getStringExtra("ipAddr");
		List<FileInfo> fileList = (List<FileInfo>) intent
				.getSerializableExtra("fileList");
		// Only when both extras are present does it acknowledge the sender's file list to
		// FileShareBiz and switch to the history page.
		if ((ipAddr != null) && (fileList != null)) {
			FileShareBiz.getInstance().ackSenderUserSelection(ipAddr,
					fileList, 1, false);
			_mPager.setCurrentItem(2);
		}
	}

	private void showDeviceSearching() {
		findViewById(R.id.searching_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.devicelist_scrollview).setVisibility(View.GONE);

		// The isRunning checks let show and hide run on every redraw without restarting the
		// animation.
		if (!_aniDraw.isRunning()) {
			_aniDraw.start();
		}
	}

	private void hideDeviceSearching() {
		if (_aniDraw.isRunning()) {
			_aniDraw.stop();
		}

		findViewById(R.id.searching_layout).setVisibility(View.GONE);
		findViewById(R.id.devicelist_scrollview).setVisibility(View.VISIBLE);
	}

	/**
	 * Decodes the cursor drawable only to read its width, then places the cursor inside its
	 * ImageView by an image matrix.
	 */
	private void InitCursorImageView() {
		// 将动画图片的宽度存到_cursorWidth
		_cursorWidth = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.cursor).getWidth();
		// DisplayMetrics就是一个描述普通的信息，包含屏幕大小和密度
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 获取分辨率宽度
		_offset = (dm.widthPixels / 3 - _cursorWidth) / 2; // 计算偏移量,因为有三个pageView

		// With a 1080-pixel screen and a 60-pixel cursor, _offset is (360 - 60) / 2 = 150, which
		// centres the cursor under the first of the three titles.
		Matrix matrix = new Matrix();
		matrix.postTranslate(_offset, 0);
		_cursor.setImageMatrix(matrix); // 设置动画初始位置

	}

	/**
	 * Rebuilds every device row from scratch. Hashtable enumeration order is unspecified, so row
	 * order can change between redraws. An empty table shows the searching animation instead of
	 * rows.
	 */
	private void redrawDeviceListView(Hashtable<String, DeviceInfo> deviceTable) {
		LayoutInflater inflater = FileShareActivity.this.getLayoutInflater();
		Enumeration<DeviceInfo> devices = deviceTable.elements();

		_deviceLinearLayout.removeAllViews(); // delete the original items

		if (deviceTable.size() == 0) {
			showDeviceSearching();
		} else {
			hideDeviceSearching();

			while (devices.hasMoreElements()) {
				DeviceInfo device = devices.nextElement();

				// Rows are inflated without a parent and added to the layout below.
				View item = inflater.inflate(R.layout.fileshare_device_item, null);

				String deviceLabel = device.getDeviceName();
				((TextView) item.findViewById(R.id.device_label))
						.setText(deviceLabel);
				((ImageView) item.findViewById(R.id.device_icon))
						.setImageResource(FileShareBiz.getInstance()
								.getDeviceImageIntByMac(
										device.getManufacture(),
										device.getMac_address()));

				// The row's tag holds its DeviceInfo, which DeviceItemClickListener reads to get
				// the IP.
				item.setTag(device);
				item.setOnClickListener(new DeviceItemClickListener());

				_deviceLinearLayout.addView(item);

				// Restores the check mark on the device chosen before the redraw, matched by IP
				// because the old row views were removed.
				if ((_selectedDeviceIp != null)
						&& _selectedDeviceIp.equals(device.getIpAddr())) {
					setItemChecked(item, true);
					_lastSelectedDeviceView = item;
				}
			}
			// FileShareBiz is told how many rows are shown, and doOnAddChild then centres them.
			FileShareBiz.getInstance().setDeviceNumInActivity(
					_deviceLinearLayout.getChildCount());
			doOnAddChild();
		}
	}

	private void initData() {
		// 初始化ImageLoader
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);

	}

	/**
	 * Called once from InitViewPager; the adapter constructor sizes _appItemSelected to the app
	 * list.
	 */
	private void bindAppAdapter(GridView gridView) {
		_applicationList = FileShareBiz.getInstance().getApplicationData();

		_applicationAdapter = new ApplicationAdapter(_applicationList);
		// 绑定数据
		gridView.setAdapter(_applicationAdapter);
		gridView.setOnItemClickListener(new AppClickListener());

	}

	private void bindHistoryAdapter(ListView listView) {
		// Each call builds a fresh adapter, so later per-row updates go through the new
		// _historyAdapter.
		_historyFileList = FileShareBiz.getInstance().getHistoryList();

		_historyAdapter = new HistoryAdapter(_historyFileList);
		listView.setAdapter(_historyAdapter);
		listView.setOnItemClickListener(new HistoryItemDeleteListener());

	}

	// 绑定相册和视频数据
	private void bindAlbumAdapter(GridView gridView) {
		// Videos are appended after photos, so grid positions past the photo count are videos.
		_AlbumList = FileShareBiz.getInstance().getAlbumData();
		List<FileInfo> videoList = FileShareBiz.getInstance().getVideoData();
		_AlbumList.addAll(videoList);
		// Creating the adapter resets _albumItemSelected to all false, so it must happen before
		// the loop below re-marks picks.
		_albumAdapter = new AlbumAdapter(_AlbumList);
		// The loop is skipped when nothing is picked. Otherwise each tile is turned into a
		// FileInfo, built the same way AlbumClickListener builds one and using the file's current
		// length, and it is compared with every pick.
		for (int i = 0; !_sendFileList.isEmpty() && i < _AlbumList.size(); i++) {
			String path = _AlbumList.get(i).getFilePath();
			FileInfo albumItem = new FileInfo(_AlbumList.get(i).getFilename(), path,
					FileShareBiz.getInstance().getFileLength(path));
			for (FileInfo selected : _sendFileList) {
				if (albumItem.isSameSelectedFile(selected)) {
					_albumItemSelected[i] = true;
				}
			}
		}
		gridView.setAdapter(_albumAdapter);
		gridView.setOnItemClickListener(new AlbumClickListener());

	}

	/**
	 * Page order is fixed as 0 apps, 1 album, 2 history; MyOnClickListener,
	 * PageViewChangeListener, checkIntent and the callbacks all rely on these indexes.
	 */
	private void InitViewPager() {
		_mPager = (ViewPager) findViewById(R.id.vPager);
		ArrayList<View> views = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		View view1 = inflater.inflate(R.layout.fileshare_app_page, null);
		View view2 = inflater.inflate(R.layout.fileshare_album_page, null);
		View view3 = inflater.inflate(R.layout.fileshare_history_page, null);
		views.add(view1);
		views.add(view2);
		views.add(view3);
		// 设置viewpager的适配器
		_mPager.setAdapter(new MyPagerAdapter(views));
		// 设置滑动监听
		_mPager.addOnPageChangeListener(new PageViewChangeListener());
		_mPager.setCurrentItem(0);

		// The page change listener was created above, before this call, so its field initialisers
		// saw _offset and _cursorWidth as 0; onPageSelected recomputes both before using them.
		InitTextView();// 初始化顶部title
		InitCursorImageView(); // 初始化顶部滑动条

		// 绑定APP页面
		GridView applicationGridView = (GridView) view1
				.findViewById(R.id.application_gridview);
		// 绑定相册页面
		_albumGridView = (GridView) view2.findViewById(R.id.album_gridview);
		// 绑定传输历史页面
		_historyListView = (ListView) view3.findViewById(R.id.history_listview);

		TextView saveDir = (TextView) view3
				.findViewById(R.id.transfer_file_save_dir);
		// Shows the folder that FileShareBiz reports for saved files.
		saveDir.setText(FileShareBiz.getInstance().getFileSaveDir());
		bindAppAdapter(applicationGridView);
	}

	// 绑定事件
	private void InitTextView() {
		TextView textView1 = (TextView) findViewById(R.id.text1);
		TextView textView2 = (TextView) findViewById(R.id.text2);
		TextView textView3 = (TextView) findViewById(R.id.text3);

		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
	}

	private void bindButtons() {
		Button sendButton = (Button) findViewById(R.id.send_button);
		Button cancelButton = (Button) findViewById(R.id.cancel_button);

		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// The device check runs first, so when neither a device nor a file is chosen, only
				// the missing-device message is shown.
				if (_selectedDeviceIp == null) {
					UIUtils.showErrorMessage(
							getResources().getString(
									R.string.user_not_selected), v.getContext());
				} else if (_sendFileList.isEmpty()) {
					UIUtils.showErrorMessage(
							getResources().getString(
									R.string.file_not_selected), v.getContext());
				} else {
					// The view switches to the history page before sending starts, and sendFile
					// runs off the UI thread.
					_mPager.setCurrentItem(2);
					new Thread(new Runnable() {
						@Override
						public void run() {
							FileShareBiz.getInstance().sendFile(
									_selectedDeviceIp, _sendFileList,
									1);
						}
					}).start();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// true also clears the chosen device, unlike notifyClearSelection, which passes
				// false.
				refreshFileShareUI(true);
			}
		});
	}

	/**
	 * 刷新文件共享界面
	 *
	 * @param noUserSelect 为true时同时取消选中的设备
	 */
	private void refreshFileShareUI(final boolean noUserSelect) {
		// 取消选中用户和文件，设置选中为false
		_sendFileList.clear();

		if (noUserSelect) {
			setItemChecked(_lastSelectedDeviceView, false);
			_selectedDeviceIp = null;
		}

		// Both arrays are created by the adapter constructors, so this needs bindAppAdapter and
		// bindAlbumAdapter to have run first.
		Arrays.fill(_appItemSelected, false);
		Arrays.fill(_albumItemSelected, false);

		// Invalidating makes both grids redraw every tile from the cleared flags.
		_applicationAdapter.notifyDataSetInvalidated();
		_albumAdapter.notifyDataSetInvalidated();
	}

	/**
	 * Swaps the selected_icon image of a device row or grid tile; a null view, such as when no
	 * device was chosen before, is ignored.
	 */
	private void setItemChecked(View item, boolean checked) {
		if (item == null) {
			return;
		}

		ImageView icon = (ImageView) item.findViewById(R.id.selected_icon);
		if (checked) {
			icon.setImageResource(R.drawable.item_selected);
		} else {
			icon.setImageResource(R.drawable.item_unselected);
		}
	}

	/**
	 * Chooses HH:mm for stamps less than 24 hours away whose day of month matches today, and a
	 * full date otherwise. Example: 23:00 yesterday, viewed at 08:00 today, is 9 hours away but on
	 * a different day, so it shows yyyy-MM-dd.
	 */
	private String getTimeFormat(long timeMark) {
		String format = "yyyy-MM-dd";
		long timeNow = new Date().getTime();
		if ((Math.abs(timeNow - timeMark) < 86400000L)
				&& (Math.abs(new Date().getDate() - new Date(timeMark).getDate()) == 0)){
			format = "HH:mm";
		}

		return format;
	}

	/**
	 * Holds the three prebuilt page views; pages are added to and removed from the container here,
	 * never inflated.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Index 0 puts the page first in the container's child order. The view itself is
			// returned as the key, so isViewFromObject matches by identity.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void startUpdate(ViewGroup container) {
		}
	}

	/**
	 * Tapping a title for a fixed page index lands here. It also sets the button row's visibility
	 * itself, because setCurrentItem on the page already shown does not fire onPageSelected.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int _index = 0;

		public MyOnClickListener(int i) {
			this._index = i;
		}

		@Override
		public void onClick(View v) {
			_mPager.setCurrentItem(_index);

			// The send and cancel buttons are hidden on the history page, which has nothing to
			// pick.
			if (_index == 2) {
				_applicationButtons.setVisibility(View.GONE);
			} else {
				_applicationButtons.setVisibility(View.VISIBLE);
			}
			onTextViewSelected(_index);
		}
	}

	/**
	 * Underlines the title for pageIndex in black and greys the other two; an index outside 0 to 2
	 * is only logged to file.
	 */
	private void onTextViewSelected(final int pageIndex) {
		TextView textView1 = (TextView) findViewById(R.id.text1);
		TextView textView2 = (TextView) findViewById(R.id.text2);
		TextView textView3 = (TextView) findViewById(R.id.text3);
		if (pageIndex == 0) {
			textView1.setBackground(FileShareActivity.this.getResources()
					.getDrawable(R.drawable.textview_underline_bg));

			textView1.setTextColor(FileShareActivity.this.getResources()
					.getColor(R.color.black));

			textView2.setBackground(null);
			textView2.setTextColor(FileShareActivity.this.getResources()
					.getColor(R.color.gray));

			textView3.setBackground(null);
			textView3.setTextColor(FileShareActivity.this.getResources()
					.getColor(R.color.gray));
		} else if (pageIndex == 1) {
			textView1.setBackground(null);
			textView1.setTextColor(FileShareActivity.this.getResources()
					.getColor(R.color.gray));

			textView2.setBackground(FileShareActivity.this.getResources()
					.getDrawable(R.drawable.textview_underline_bg));

			textView2.setTextColor(FileShareActivity.this.getResources()
					.getColor(R.color.black));

			textView3.setBackground(null);
			textView3.setTextColor(FileShareActivity.this.getResources()
					.getColor(R.color.gray));
		} else if (pageIndex == 2) {
			textView1.setBackground(null);
			textView1.setTextColor(FileShareActivity.this.getResources()
					.getColor(R.color.gray));

			textView2.setBackground(null);
			textView2.setTextColor(FileShareActivity.this.getResources()
					.getColor(R.color.gray));

			textView3.setBackground(FileShareActivity.this.getResources()
					.getDrawable(R.drawable.textview_underline_bg));

			textView3.setTextColor(FileShareActivity.this.getResources()
					.getColor(R.color.black));
		} else {
			LogUtils.saveLogToFile(new StringBuffer("fileshare:error page index selected"));
		}

	}


	/**
	 * 点击ViewPage标题切换
	 * 通过viewpage切换时改变移动条图片的位置
	 */
	class PageViewChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Distance between neighbouring title slots: with _offset 150 and a 60-pixel cursor, one
		 * is 360 and two is 720.
		 */
		int one = _offset * 2 + _cursorWidth;// 页卡1 -> 页卡2 偏移量
		int two = one * 2;// 页卡1 - > 页卡3 偏移量

		@Override
		public void onPageSelected(int pageIndex) {
			// Recomputed on every selection because the field initialisers ran before
			// InitCursorImageView set _offset.
			one = _offset * 2 + _cursorWidth;
			two = one * 2;
			Animation animation = null;
			// The animation ends at 0 for page 0, one for page 1 and two for page 2. Selecting the
			// page that is already current leaves animation null, so nothing moves.
			switch (pageIndex) {
			case 0:
				if (_currentPageIndex == 1) {
					animation = new TranslateAnimation(one, 0, 0, 0);
				} else if (_currentPageIndex == 2) {
					animation = new TranslateAnimation(two, 0, 0, 0);
				}
				_applicationButtons.setVisibility(View.VISIBLE);
				break;
			case 1:
				if (_currentPageIndex == 0) {
					animation = new TranslateAnimation(_offset, one, 0, 0);
				} else if (_currentPageIndex == 2) {
					animation = new TranslateAnimation(two, one, 0, 0);
				}
				_applicationButtons.setVisibility(View.VISIBLE);

				break;
			case 2:
				if (_currentPageIndex == 0) {
					animation = new TranslateAnimation(_offset, two, 0, 0);
				} else if (_currentPageIndex == 1) {
					animation = new TranslateAnimation(one, two, 0, 0);
				}
				_applicationButtons.setVisibility(View.GONE);

				break;
			}
			// Updated before the animation starts, so the next selection measures from this page.
			_currentPageIndex = pageIndex;
			if (animation != null) {
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				_cursor.startAnimation(animation);
			}

			onTextViewSelected(pageIndex);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	}

	// 历史传输适配器
	class HistoryAdapter extends BaseAdapter {

		private List<FileInfo> list = new ArrayList<FileInfo>();

		private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

		/**
		 * Thumbnails use the image loader with memory and disk caching; a failed load falls back
		 * to the generic file icon.
		 */
		public HistoryAdapter(List<FileInfo> list) {
			this.list = list;
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_stub)
					// 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.ic_empty)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.unknow_file_icon)
					// 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)
					// 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (contentView == null) {
				contentView = View.inflate(getApplicationContext(),
						R.layout.fileshare_history_item, null);
				viewHolder = new ViewHolder(contentView);
			} else {
				viewHolder = (ViewHolder) contentView.getTag();
			}

			FileInfo fi = (FileInfo) getItem(position);

			// Recycled rows keep their old visibility, so every optional view is reset here before
			// the row's state turns some of them back on.
			viewHolder.iconMageview.setImageResource(R.drawable.unknow_file_icon);
			viewHolder.transfer_progressbar.setVisibility(View.GONE); // 默认隐藏
			viewHolder.transfer_percent.setVisibility(View.GONE); // 默认隐藏
			viewHolder.transferStateTextView.setVisibility(View.GONE);// 默认隐藏
			viewHolder.transferStateTextView.setClickable(false);// 默认不可点击
			viewHolder.refuseButton.setVisibility(View.GONE); // 默认隐藏
			// .apk names get the app icon. Items whose direction is not 0 and whose state is not 3
			// get the unknown icon. All others, meaning any direction 0 item or any item in state
			// 3, load a thumbnail from the local sender or receiver path.
			if (fi.getFilename().endsWith(".apk")) { // 应用传输
				viewHolder.iconMageview
						.setImageResource(R.drawable.app_file_icon);
			} else if ((fi.getDirection() != 0)
					&& (fi.getState() != 3)) { // 设置未知文件图标
				viewHolder.iconMageview
						.setImageResource(R.drawable.unknow_file_icon);
			} else { // 照片
				imageLoader.displayImage("file://"
						+ list.get(position).getSenderOrReceiverFilePath(),
						viewHolder.iconMageview, options);
			}

			viewHolder.filenameTextview.setText(fi.getFilename());
			String senderOrReceiverDevice = " "
					+ FileShareBiz.getInstance().getDeviceNameFromIP(
							fi.getSenderOrReceiverIp());

			viewHolder.senderOrReceiver.setText(senderOrReceiverDevice);

			viewHolder.filesizeTextView.setText(FileShareBiz.getInstance()
					.getFileLengthByUnit(fi.getTotalbytes()));

			// Direction 0 shows the send label and 1 the receive label; any other value leaves
			// both label views as the recycled row had them.
			if (fi.getDirection() == 0) {
				viewHolder.sendToTextView.setText(FileShareActivity.this
						.getResources().getString(R.string.file_send));
				viewHolder.sendToTextView.setVisibility(View.VISIBLE);
				viewHolder.receiveFromTextView.setVisibility(View.GONE);
			} else if (fi.getDirection() == 1) {
				viewHolder.receiveFromTextView.setText(FileShareActivity.this
						.getResources().getString(R.string.file_receive));
				viewHolder.receiveFromTextView.setVisibility(View.VISIBLE);
				viewHolder.sendToTextView.setVisibility(View.GONE);
			}

			// A timeMark of 0 means no time, and the stamp stays invisible but keeps its space.
			viewHolder.timemarkTextView.setVisibility(View.INVISIBLE);
			if (fi.getTimeMark() != 0) {
				String dateFormat = getTimeFormat(fi.getTimeMark());
				SimpleDateFormat df = new SimpleDateFormat(dateFormat);
				viewHolder.timemarkTextView.setVisibility(View.VISIBLE);
				viewHolder.timemarkTextView.setText(df.format(new Date(fi
						.getTimeMark())));
			}

			// 传输历史传输状态
			if (fi.getState() == 0) { // 还没有进度
				viewHolder.transfer_progressbar.setVisibility(View.VISIBLE);
				viewHolder.transfer_percent.setVisibility(View.VISIBLE);
				viewHolder.transfer_progressbar.setProgress(0);
				viewHolder.transfer_percent.setText("0%");
			} else if (fi.getState() == 1) { // 传输过程中
				viewHolder.transfer_progressbar.setVisibility(View.VISIBLE);
				viewHolder.transfer_percent.setVisibility(View.VISIBLE);
				viewHolder.transferStateTextView.setVisibility(View.GONE);
				int progress = (int) (fi.getSendbytes() * 100L / fi.getTotalbytes());
				viewHolder.transfer_progressbar.setProgress(progress);
				viewHolder.transfer_percent.setText(String.valueOf(progress)
						.concat("%"));
			} else if (fi.getState() == 3) { // 传输完毕
				viewHolder.transferStateTextView.setVisibility(View.VISIBLE);
				viewHolder.transferStateTextView.setText(FileShareActivity.this
						.getResources().getString(
								R.string.fileshare_complete));
			} else if (fi.getState() == 4) { // 传输取消
				viewHolder.transferStateTextView.setVisibility(View.VISIBLE);
				viewHolder.transferStateTextView.setText(FileShareActivity.this
						.getResources().getString(R.string.cancel));
			} else if (fi.getState() == 6) { // 已拒绝
				viewHolder.transferStateTextView.setVisibility(View.VISIBLE);
				viewHolder.transferStateTextView.setText(FileShareActivity.this
						.getResources().getString(
								R.string.fileshare_has_rejected));
			} else if (fi.getState() == 8) { // 排队中
				viewHolder.transferStateTextView.setVisibility(View.VISIBLE);
				viewHolder.transferStateTextView.setText(FileShareActivity.this
						.getResources().getString(R.string.fileshare_queue));
				// Only queued (8) and waiting (-1) rows get a clickable label that cancels the
				// transfer.
				bindCancelListener(viewHolder.transferStateTextView, fi, position);
			} else if (fi.getState() == -1) { // 等待中
				viewHolder.transferStateTextView.setVisibility(View.VISIBLE);
				viewHolder.transferStateTextView.setText(FileShareActivity.this
						.getResources()
						.getString(R.string.fileshare_waiting));
				bindCancelListener(viewHolder.transferStateTextView, fi, position);
			} else if (fi.getState() == 5) { // 失败
				viewHolder.transferStateTextView.setVisibility(View.VISIBLE);
				viewHolder.transferStateTextView.setText(FileShareActivity.this
						.getResources().getString(
								R.string.fileshare_failed));
			}
			return contentView;
		}

		/**
		 * Rebinding sets a new listener each time, so a recycled label always cancels the item
		 * drawn in it now.
		 */
		private void bindCancelListener(final TextView textView, final FileInfo fi,
				final int position) {
			textView.setClickable(true);
			textView.setOnClickListener(new cancelListener(fi, position));
		}

		/**
		 * Captures the FileInfo and the position it had when the row was drawn.
		 */
		class cancelListener implements View.OnClickListener {
			private FileInfo fi = null;

			private int position;

			public cancelListener(FileInfo fi, int position) {
				this.fi = fi;
				this.position = position;
			}

			@Override
			public void onClick(View view) {
				// Disabling the label first blocks a second tap while the change is applied.
				view.setClickable(false);
				// State 4 is drawn as cancelled by getView, and the new time mark becomes the
				// row's time stamp.
				fi.setState(4);
				fi.setTimeMark(new Date().getTime());
				// The adapter's list is the same object as _historyFileList, so after the move
				// notifyDateChanged still finds the item by indexOf.
				changeItemInList(list, fi, position);

				// 通知适配器数据变化
				notifyDataSetChanged();

				// 文件写入文档
				List<FileInfo> dirtyList = new ArrayList<FileInfo>();
				// Only the changed item goes to FileShareBiz's history file writer, with true as
				// its last argument.
				dirtyList.add(fi);
				FileShareBiz.getInstance().writeHistoryListToFile(
						FileShareBiz.getInstance().getHistoryFilePath(),
						dirtyList, true);
			}

		}

		/**
		 * 更新列表中的进度条
		 *
		 * @param pos
		 * @param listView
		 * @param percent
		 */
		public void updateViewProgress(int pos, final ListView listView, final int percent) {
			// Updates the row view directly instead of rebinding. Rows outside the visible range
			// are skipped, and the child index is the position minus the first visible position:
			// position 12 with 10 first visible is child 2.
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int lastVisiblePosition = listView.getLastVisiblePosition();

			if ((pos < firstVisiblePosition) || (pos > lastVisiblePosition)) {
				return;
			}

			View view = listView.getChildAt(pos - firstVisiblePosition);
			final ViewHolder viewHolder = (ViewHolder) view.getTag();

			if ((percent < 0) || (percent > 100)) {// 超出范围时显示完成状态
				viewHolder.transfer_percent.setVisibility(View.INVISIBLE);
				viewHolder.transfer_progressbar.setVisibility(View.GONE);
				viewHolder.transferStateTextView.setVisibility(View.VISIBLE);
				viewHolder.transferStateTextView.setText(FileShareActivity.this
						.getResources().getString(
								R.string.fileshare_complete));
			} else {
				viewHolder.transfer_percent.setVisibility(View.VISIBLE);
				viewHolder.transfer_progressbar.setVisibility(View.VISIBLE);
				viewHolder.transferStateTextView.setVisibility(View.GONE);
				viewHolder.transfer_percent.setText(String.valueOf(percent)
						.concat("%"));
				viewHolder.transfer_progressbar.setProgress(percent);
			}
		}

		/**
		 * Hides the refuse button, then formats the stamp with the same getTimeFormat rule that
		 * getView uses.
		 */
		public void updateViewStartTime(int pos, final ListView listView, long timeMark) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int lastVisiblePosition = listView.getLastVisiblePosition();

			if ((pos < firstVisiblePosition) || (pos > lastVisiblePosition)) {
				return;
			}

			View view = listView.getChildAt(pos - firstVisiblePosition);
			final ViewHolder viewHolder = (ViewHolder) view.getTag();

			viewHolder.refuseButton.setVisibility(View.GONE);

			String dateFormat = getTimeFormat(timeMark);

			SimpleDateFormat df = new SimpleDateFormat(dateFormat);

			viewHolder.timemarkTextView.setVisibility(View.VISIBLE);
			viewHolder.timemarkTextView.setText(df.format(new Date(timeMark)));
		}

		/**
		 * Shows only the state label, from a string resource id such as fileshare_failed or
		 * fileshare_queue, and hides the bar, percent and refuse button.
		 */
		public void updateViewTransferState(int pos, final ListView listView,
				int stringResId) {
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			int lastVisiblePosition = listView.getLastVisiblePosition();

			if ((pos < firstVisiblePosition) || (pos > lastVisiblePosition)) {
				return;
			}

			View view = listView.getChildAt(pos - firstVisiblePosition);
			final ViewHolder viewHolder = (ViewHolder) view.getTag();

			viewHolder.refuseButton.setVisibility(View.GONE);
			viewHolder.transfer_percent.setVisibility(View.GONE);
			viewHolder.transfer_progressbar.setVisibility(View.GONE);
			viewHolder.transferStateTextView.setVisibility(View.VISIBLE);
			viewHolder.transferStateTextView.setText(stringResId);
		}

		/**
		 * Its constructor stores it as the row's tag, so recycled rows reach their views without
		 * further findViewById calls.
		 */
		class ViewHolder {

			public ImageView iconMageview; // 小图标

			public TextView filenameTextview; // 文件名

			public TextView timemarkTextView; // 时间

			public TextView senderOrReceiver; // 显示设备名

			public TextView receiveFromTextView; // 标识来源和接收对象

			public TextView sendToTextView; // 标识来源和接收对象

			public TextView transferStateTextView; // 标识传输状态

			public TextView filesizeTextView; // 文件大小

			public TextView transfer_percent;

			public ProgressBar transfer_progressbar; // 传输进度条

			public Button refuseButton; // 取消传输

			public ViewHolder(View view) {
				iconMageview = (ImageView) view.findViewById(R.id.history_icon);
				filenameTextview = (TextView) view
						.findViewById(R.id.history_filename_label);
				timemarkTextView = (TextView) view
						.findViewById(R.id.history_timemark);
				senderOrReceiver = (TextView) view
						.findViewById(R.id.senderOrReceiver_textview);
				receiveFromTextView = (TextView) view
						.findViewById(R.id.receivefrom_textview);
				sendToTextView = (TextView) view
						.findViewById(R.id.sendto_textview);
				transferStateTextView = (TextView) view
						.findViewById(R.id.transfer_state_textview);
				transfer_progressbar = (ProgressBar) view
						.findViewById(R.id.transfer_progressbar);
				refuseButton = (Button) view.findViewById(R.id.refuse_button);
				filesizeTextView = (TextView) view
						.findViewById(R.id.history_filesize);

				transfer_percent = (TextView) view
						.findViewById(R.id.transfer_percent);

				view.setTag(this);
			}
		}

	}

	/**
	 * The grid shows photos and videos from _AlbumList; the selection marks come from the
	 * activity's _albumItemSelected array.
	 */
	class AlbumAdapter extends BaseAdapter {

		List<FileInfo> list = null;

		private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

		public AlbumAdapter(List<FileInfo> list) {
			this.list = list;

			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_stub)
					// 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.ic_empty)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.ic_error)
					// 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)
					// 设置下载的图片是否缓存在SD卡中
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			// Each new album adapter creates a new selection array sized to its list, so every
			// tile starts as unselected after a rebind. Indexes match _AlbumList positions.
			_albumItemSelected = new Boolean[this.list.size()];
			Arrays.fill(_albumItemSelected, false);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (contentView == null) {
				contentView = View.inflate(getApplicationContext(),
						R.layout.fileshare_album_item, null);
				viewHolder = new ViewHolder(contentView);
			}

			// The holder is read back from the tag for new and recycled tiles alike, since the
			// ViewHolder constructor set it.
			viewHolder = (ViewHolder) contentView.getTag();

			// 点击显示选中，或者释放
			if (_albumItemSelected[position]) {
				viewHolder.selecteImageView
						.setImageResource(R.drawable.item_selected);
			} else {
				viewHolder.selecteImageView
						.setImageResource(R.drawable.item_unselected);
			}
			// 视频显示视频标识
			if (list.get(position).isVedio()) {
				viewHolder.icon_vedio.setVisibility(View.VISIBLE);
			} else {
				viewHolder.icon_vedio.setVisibility(View.GONE);
			}

			imageLoader.displayImage(
					"file://" + list.get(position).getFilePath(),
					viewHolder.displayImageView, options);

			return contentView;
		}

		class ViewHolder {

			ImageView selecteImageView;

			ImageView displayImageView;

			ImageView icon_vedio;

			public ViewHolder(View view) {
				selecteImageView = (ImageView) view
						.findViewById(R.id.selected_icon);
				displayImageView = (ImageView) view
						.findViewById(R.id.album_ImageView);
				icon_vedio = (ImageView) view
						.findViewById(R.id.imageView_icon_vedio);

				view.setTag(this);
			}
		}
	}

	/**
	 * Icons and labels are loaded from the PackageManager on each getView, without the image
	 * loader.
	 */
	class ApplicationAdapter extends BaseAdapter {

		private List<ApplicationInfo> list;

		public ApplicationAdapter(List<ApplicationInfo> list) {
			this.list = list;

			// Like AlbumAdapter, each new instance replaces the shared selection array with one
			// sized to its list and set to all false.
			_appItemSelected = new Boolean[list.size()];
			Arrays.fill(_appItemSelected, false);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (contentView == null) {
				contentView = View.inflate(getApplicationContext(),
						R.layout.fileshare_app_item, null);
				viewHolder = new ViewHolder(contentView);
			}

			viewHolder = (ViewHolder) contentView.getTag();

			ApplicationInfo info = (ApplicationInfo) getItem(position);

			// 点击后显示选中标志，再次点击消失
			if (_appItemSelected[position]) {
				viewHolder.selectedImageView
						.setImageResource(R.drawable.item_selected);
			} else {
				viewHolder.selectedImageView
						.setImageResource(R.drawable.item_unselected);
			}
			viewHolder.applicationImageView.setImageDrawable(info
					.loadIcon(getPackageManager()));
			viewHolder.applicationNameTextView.setText(info
					.loadLabel(getPackageManager()));

			return contentView;
		}

		class ViewHolder {
			ImageView applicationImageView;
			ImageView selectedImageView;
			TextView applicationNameTextView;

			public ViewHolder(View view) {
				applicationImageView = (ImageView) view
						.findViewById(R.id.application_icon);
				selectedImageView = (ImageView) view
						.findViewById(R.id.selected_icon);
				applicationNameTextView = (TextView) view
						.findViewById(R.id.application_label);

				view.setTag(this);
			}
		}
	}

	/**
	 * Tapping a history row offers deletion only when FileInfo.isTerminateState accepts its state;
	 * the dialog reports success through the callback built here.
	 */
	class HistoryItemDeleteListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View itemView,
								final int position, long id) {
			List<FileInfo> list = new ArrayList<FileInfo>();
			final FileInfo fi = _historyFileList.get(position);

			ZTECallback<Result> deleteCallback = new ZTECallback<Result>() {
				@Override
				public void onSuccess(Result response) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// On success the history is rebound and scrolled back to the tapped
							// position. The album grid is rebuilt too when the name, compared in
							// lower case, ends in .png, .jpg or .mp4.
							bindHistoryAdapter(_historyListView);
							if (position >= 0) {
								_historyListView.setSelection(position);
							}
							String fileStr = fi.getFilename().toLowerCase();
							if (fileStr.endsWith(".png") || fileStr.endsWith(".jpg") || fileStr.endsWith(".mp4")) {
								// 需要刷新album界面
								bindAlbumAdapter(_albumGridView);
							}
						}
					});
				}
			};

			if (FileInfo.isTerminateState(fi.getState())) {
				list.add(fi);
				new DeleteHistoryDialog(FileShareActivity.this, list,
						deleteCallback).show();
			}

		}
	}

	/**
	 * Toggles one album tile. The flag array decides whether to add or remove, and the FileInfo
	 * built here is matched against picks by isSameSelectedFile, not by identity.
	 */
	class AlbumClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View itemView,
								final int position, long id) {
			String filename = _AlbumList.get(position).getFilename();
			String filepath = _AlbumList.get(position).getFilePath();
			long fileSize = FileShareBiz.getInstance().getFileLength(filepath);

			FileInfo item = new FileInfo(filename, filepath, fileSize);

			// Either branch updates the flag and the tile's mark at once, without an adapter
			// refresh.
			if (_albumItemSelected[position]) {
				// 移除已经选中的文件，并更新UI
				for (int i = 0; i < _sendFileList.size(); i++) {
					if (item.isSameSelectedFile(_sendFileList.get(i))) {
						_sendFileList.remove(i);
					}
				}
				_albumItemSelected[position] = false;
				setItemChecked(itemView, false);
			} else {
				// 将要发送的文件添加到列表，并更新UI
                _sendFileList.add(item);
				_albumItemSelected[position] = true;
				setItemChecked(itemView, true);
			}
		}
	}

	/**
	 * An app is sent as its package file from sourceDir, named by its label plus .apk; the history
	 * page uses that suffix to pick the app icon.
	 */
	class AppClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View itemView,
								final int position, long id) {
			String appName = _applicationList.get(position)
					.loadLabel(getPackageManager()).toString();
			String appPath = _applicationList.get(position).sourceDir;
			long appSize = FileShareBiz.getInstance().getFileLength(appPath);

			// A label such as Notes becomes Notes.apk; this same name and path must be rebuilt to
			// match the pick again when it is removed.
			FileInfo item = new FileInfo(appName + ".apk", appPath, appSize);

			if (_appItemSelected[position]) {
				// 判断是否移除已经选中的文件，并更新UI
				for (int i = 0; i < _sendFileList.size(); i++) {
					if (item.isSameSelectedFile(_sendFileList.get(i))) {
						_sendFileList.remove(i);
					}
				}

				_appItemSelected[position] = false;
				setItemChecked(itemView, false);
			} else {
				// 将要发送的文件添加到列表，并更新UI
				_sendFileList.add(item);
				_appItemSelected[position] = true;
				setItemChecked(itemView, true);
			}
		}
	}

	class HistoryOpenListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, final View itemView,
								final int position, long id) {

		}
	}

	/**
	 * Single selection: tapping a new row moves the check mark to it, and tapping the checked row
	 * clears both the mark and the IP.
	 */
	class DeviceItemClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			if (_lastSelectedDeviceView != null) {
				setItemChecked(_lastSelectedDeviceView, false);

				if (v.equals(_lastSelectedDeviceView)) {
                    _lastSelectedDeviceView = null;
					_selectedDeviceIp = null;
					return;
				}
			}

            _lastSelectedDeviceView = v;
			setItemChecked(_lastSelectedDeviceView, true);
			_selectedDeviceIp = ((DeviceInfo) v.getTag()).getIpAddr();
		}
	}

	/**
	 * Centres a short device row by left padding. At density 3, 110 dp is 330 px, so two devices
	 * take 660 px on a 1080-px screen; the margin is 210 and the padding is 210 - 30 = 180. A row
	 * at least as wide as the screen keeps its current padding.
	 */
	private void doOnAddChild() {
		int screeenWidth = getScreenSize().x;
		int deviceNum = _deviceLinearLayout.getChildCount();
		if (deviceNum > 0) {
			int width = DensityUtils.dp2px(this, 110.0F) * deviceNum;
			if (width < screeenWidth) {
				int margin = (screeenWidth - width) / 2;
				_deviceLinearLayout.setPadding(margin -
						DensityUtils.dp2px(this, 10.0F),
						0, 0, 0);
			}
		}
	}

	/**
	 * 将条目移到第一个已完成条目之前，没有已完成条目时放到列表末尾
	 */
	private void changeItemInList(List<FileInfo> list, FileInfo dirItem, int position) {

		// Removes by the old position, then inserts before the first item FileShareBiz reports as
		// complete, or appends when it returns -1. Example: in [A, B, C] with only C complete,
		// cancelling A leaves [B, C] and inserts A at index 1, giving [B, A, C].
		list.remove(position);
		int firstSmallerIndex =  FileShareBiz.getInstance().findFirstCompleteItemInList(list);

		//为-1时,即没有完成传输的文件

		if (firstSmallerIndex >= 0) {
			list.add(firstSmallerIndex, dirItem);
		} else if (firstSmallerIndex == -1) {
			list.add(list.size(), dirItem);
		}
	}

}
