/*
 * Browses the files of a shared SD card through the HTTPShareBiz singleton, showing a breadcrumb
 * path bar, the file list, a capacity panel and a bottom toolbar. Reads are started on
 * HTTPShareBiz, and the broadcasts it sends arrive in doReceiver. There refreshData copies
 * HTTPShareBiz's current files into _curentFiles, the same list the adapter renders. A long press
 * switches the adapter into operate mode, which swaps the bottom toolbar and lets the download,
 * delete and rename handlers act on the checked items. The breadcrumb labels in _childViews must
 * stay in step with HTTPShareBiz's current path, because both the path bar and the back key pop
 * and rebuild them.
 */
package com.talletia.android.ztelink.activity.httpshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.httpshare.HTTPShareBiz;
import com.talletia.android.ztelink.component.FileNameTextWatcher;
import com.talletia.android.ztelink.component.HttpShareFileAdapter;
import com.talletia.android.ztelink.component.HttpshareTitle;
import com.talletia.android.ztelink.component.ZteAlertDialog;
import com.talletia.android.ztelink.utils.CalculateUtil;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.ztelink.bean.sdcard.SdCardCapacity;
import com.talletia.ztelink.bean.sdcard.SdCardFileInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * SD卡共享首页
 * 
 */
public class HttpShareMainActivity extends AbstractActivity
{
	/**
	 * Built over _curentFiles itself, so changing that list and calling notifyDataSetChanged is
	 * how the list view is updated.
	 */
	HttpShareFileAdapter _adapter;

	ListView _fileList;

	LinearLayout _container;

	LinearLayout _bottom;

	LinearLayout _bottomLayout;

	LinearLayout _bottomOperateModeLayout;

	ImageButton _selectNone;

	ImageButton _selectAll;

	ImageButton _delete;

	/**
	 * Set when basic info was not loaded at creation; onResume or the Load Basic Success broadcast
	 * then does the first root read. While it is set, updateView keeps the busy indicator showing.
	 */
	boolean _notRead = false;

	/**
	 * Snapshot of HTTPShareBiz's current files; the checked flags on these items are the selection
	 * used by download, delete and rename.
	 */
	ArrayList<SdCardFileInfo> _curentFiles = new ArrayList<SdCardFileInfo>();

	private ImageButton renameView;

	LinearLayout _capacityContainer;

	TextView _aviTxt;

	TextView _totalTxt;

	ProgressBar _progressBar;

	RelativeLayout _httpShareMain;

	private static final int MSG_REFRESH = 1;

	/**
	 * Breadcrumb labels below the root, in path order, each ending with " >"; a label's position
	 * here equals the index its PathClickListener holds.
	 */
	ArrayList<TextView> _childViews = new ArrayList<TextView>();

	/**
	 * Menu action view; stays null until onCreateOptionsMenu runs, hence the null check in
	 * doOnMenuChanged.
	 */
	private HttpshareTitle titleView;

	/**
	 * Installed by updateView only when no operation is running or failed and the first read has
	 * been done.
	 */
	private class ListViewScrollWatch implements AbsListView.OnScrollListener
	{

		public ListViewScrollWatch()
		{
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
		{
			// The capacity panel shows only at the top of the list, at the root (no breadcrumbs)
			// and while idle; in any other case it is hidden.
			if (0 == firstVisibleItem && !HTTPShareBiz.getInstance().isOperating() && _childViews.isEmpty())
			{
				showCapacityView();
			}
			else
			{
				_capacityContainer.setVisibility(View.GONE);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{

		}

	}

	/**
	 * Jumps back to the breadcrumb level at index and re-reads that directory.
	 */
	private class PathClickListener implements View.OnClickListener
	{
		private int index;

		public PathClickListener(int index)
		{
			this.index = index;
		}

		@Override
		public void onClick(View v)
		{
			// Clicking the last label, the current directory, only logs, as does any click while
			// an operation is running or has failed.
			if (-1 != index && index < _childViews.size() - 1
				&& !HTTPShareBiz.getInstance().isOperating() && !HTTPShareBiz.getInstance().isOperateFailed())
			{
				// Drops every label after index; with labels [a >, b >, c >] and index 0, b and c
				// are removed, leaving [a >].
				while (index != _childViews.size() - 1)
				{
					_container.removeView(_childViews.get(index + 1));
					_childViews.remove(index + 1);
				}
				// Rebuilds the path by turning each " >" into "/": labels "a >" and "b >" give
				// "/a/b/".
				String path = "/";
				for (TextView view : _childViews)
				{
					path += view.getText().toString().replace(" >", "/");
				}
				HTTPShareBiz.getInstance().operateRead(path);
				refreshData();
			}
			else
			{
				Log.e("PathClickListener", "index = " + index);
			}
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.http_share_main);
		initData();
		setTitle(R.string.sd_card_share);
		// A running operation means the current path is already set, so the breadcrumbs are
		// rebuilt from it instead of starting a new read.
		if (HTTPShareBiz.getInstance().isOperating())
		{
			initChildViews();
		}
		else if (HTTPShareBiz.getInstance().loadBasicSuccess())
		{
			HTTPShareBiz.getInstance().readRootFiles();
		}
		else
		{
			_notRead = true;
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Performs the deferred first read once basic info is available; without an SD card the
		// page closes.
		if (HTTPShareBiz.getInstance().loadBasicSuccess() && _notRead)
		{
			if (HTTPShareBiz.getInstance().isSdcardOk())
			{
				_notRead = false;
				HTTPShareBiz.getInstance().readRootFiles();
				refreshData();
			}
			else
			{
				Toast.makeText(this, R.string.httpshare_no_sdcard, Toast.LENGTH_SHORT).show();
				finish();
			}
			// Skips the usual refresh below, since the root read has just been requested.
			return;
		}
		// 当文件操作是在详情页的操作，重新读取全部的文件列表
		if (!_adapter.isOperateMode())
			refreshData();
		// The no-argument readFiles re-reads the current directory, unless an operation is still
		// running.
		if (HTTPShareBiz.getInstance().loadBasicSuccess() && !HTTPShareBiz.getInstance().isOperating())
			HTTPShareBiz.getInstance().readFiles();
	}

	@Override
	protected void onDestroy()
	{
		// Clears HTTPShareBiz's image loader memory and disk caches when the page is destroyed.
		HTTPShareBiz.getInstance().getImageLoaderObject().clearMemoryCache();
		HTTPShareBiz.getInstance().getImageLoaderObject().clearDiskCache();
		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.httpshare_selected, menu);
		// The cancel and selected-count items show only in operate mode; enableOperateMode calls
		// invalidateOptionsMenu, which re-runs this method.
		menu.findItem(R.id.item_httpshare_cancel).setVisible(_adapter.isOperateMode());
		menu.findItem(R.id.item_httpshare_selected).setVisible(_adapter.isOperateMode());
		titleView = (HttpshareTitle) menu.findItem(R.id.item_httpshare_selected).getActionView();
		// On Android M and later the selected count is recounted here, because the menu is rebuilt
		// whenever operate mode toggles.
		if (SystemUtils.getSdkVersion() >= Build.VERSION_CODES.M)
		{
			if (_adapter.isOperateMode())
			{
				int selectedCount = 0;
				for (SdCardFileInfo info : _curentFiles)
				{
					if (info.isChecked())
					{
						selectedCount++;
					}
				}
				titleView.setSelectedCount(selectedCount);
			}
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.item_httpshare_cancel)
		{
			enableOperateMode(false);
			_adapter.notifyDataSetChanged();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected IntentFilter getServiceIntentFilter()
	{
		// Adds the HTTPShareBiz broadcasts that doReceiver handles to the base filter.
		IntentFilter filter = super.getServiceIntentFilter();
		filter.addAction("HTTPShareBiz Load Files Success");
		filter.addAction("HTTPShareBiz No Sdcard");
		filter.addAction("HTTPShareBiz Is Exist");
		filter.addAction("HTTPShareBiz No Exist");
		filter.addAction("HTTPShareBiz Create Folder Success");
		filter.addAction("HTTPShareBiz Load Files One Page");
		filter.addAction("HTTPShareBiz Load Basic Success");
		return filter;
	}

	@Override
	protected boolean doReceiver(Context context, Intent intent)
	{
		String action = intent.getAction();
		switch (action)
		{
			// Both a full load and a single page of results just redisplay the current file list.
			case "HTTPShareBiz Load Files Success":
			case "HTTPShareBiz Load Files One Page":
				refreshData();
				return true;
			case "HTTPShareBiz No Sdcard":
				Toast.makeText(this, R.string.httpshare_no_sdcard, Toast.LENGTH_SHORT).show();
				refreshData();
				return true;
			case "HTTPShareBiz Is Exist":
				Toast.makeText(this, R.string.httpshare_file_exist, Toast.LENGTH_SHORT).show();
				refreshData();
				return true;
			case "HTTPShareBiz No Exist":
				Toast.makeText(this, R.string.httpshare_no_file, Toast.LENGTH_SHORT).show();
				refreshData();
				return true;
			// Same handling as the deferred read in onResume: read the root if the SD card is
			// ready, otherwise show a toast and close.
			case "HTTPShareBiz Load Basic Success":
				if (HTTPShareBiz.getInstance().isSdcardOk())
				{
					_notRead = false;
					HTTPShareBiz.getInstance().readRootFiles();
					refreshData();
				}
				else
				{
					Toast.makeText(this, R.string.httpshare_no_sdcard, Toast.LENGTH_SHORT).show();
					finish();
				}
				return true;
		}
		// Actions not matched above go to the base class.
		return super.doReceiver(context, intent);
	}

	/**
	 * Pushes a breadcrumb for the directory, then asks HTTPShareBiz to read it by that name.
	 */
	private void loadChildPath(String path)
	{
		addTitleView(path);
		HTTPShareBiz.getInstance().readFiles(path);
		refreshData();
	}

	/**
	 * Every refresh leaves operate mode and clears the selection before copying the new file list,
	 * so a refresh always discards checked items.
	 */
	private void refreshData()
	{
		enableOperateMode(false);

		_curentFiles.clear();
		_curentFiles.addAll(HTTPShareBiz.getInstance().getCurrentFiles());

		updateView();
		_adapter.notifyDataSetChanged();
	}

	private void updateView()
	{
		// While busy, failed or not yet read, the toolbar and capacity panel are hidden and the
		// scroll listener removed, so scrolling cannot bring the panel back.
		if (HTTPShareBiz.getInstance().isOperating() || HTTPShareBiz.getInstance().isOperateFailed() || _notRead)
		{
			_bottom.setVisibility(View.GONE);
			_fileList.setOnScrollListener(null);
			_capacityContainer.setVisibility(View.GONE);
			findViewById(R.id.http_share_main_title_busy).setVisibility(View.VISIBLE);
		}
		else
		{
			findViewById(R.id.http_share_main_title_busy).setVisibility(View.GONE);
			_bottom.setVisibility(View.VISIBLE);
			_capacityContainer.setVisibility(View.VISIBLE);
			_fileList.setOnScrollListener(new ListViewScrollWatch());
		}

		if (HTTPShareBiz.getInstance().isOperateFailed())
		{
			findViewById(R.id.http_share_main_title_error).setVisibility(View.VISIBLE);
			Toast.makeText(this, R.string.httpshare_read_file_failure, Toast.LENGTH_LONG).show();
		}
		else
		{
			findViewById(R.id.http_share_main_title_error).setVisibility(View.GONE);
		}
	}

	/**
	 * The new label's index is the list size before it is added, i.e. its own position in
	 * _childViews.
	 */
	private void addTitleView(String pathNode)
	{
		TextView view = new TextView(this);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		view.setText(pathNode + " >");
		view.setOnClickListener(new PathClickListener(_childViews.size()));
		_childViews.add(view);
		_container.addView(view);
	}

	private void initData()
	{
		_container = (LinearLayout) findViewById(R.id.http_share_main_title_container);
		_bottom = (LinearLayout) findViewById(R.id.bottom_container);
		_bottomLayout = (LinearLayout) findViewById(R.id.bottom);
		_bottomOperateModeLayout = (LinearLayout) findViewById(R.id.bottom_operate_mode);
		_selectAll = (ImageButton) findViewById(R.id.select_all);
		_selectNone = (ImageButton) findViewById(R.id.select_none);
		_delete = (ImageButton) findViewById(R.id.delete);
		_fileList = (ListView) findViewById(R.id.http_share_main_files);
		_adapter = new HttpShareFileAdapter(_curentFiles, this);
		_fileList.setAdapter(_adapter);
		renameView = (ImageButton) findViewById(R.id.imageBtn_rename);
		_capacityContainer = (LinearLayout) findViewById(R.id.http_share_capacity);
		_progressBar = (ProgressBar) findViewById(R.id.http_share_capacity_progressbar);
		_aviTxt = (TextView) findViewById(R.id.http_share_capacity_avi_text);
		_totalTxt = (TextView) findViewById(R.id.http_share_capacity_total_text);
		_httpShareMain = (RelativeLayout) findViewById(R.id.http_share_main);
		initRefreshListView();
		bindListener();
	}

	private void initChildViews()
	{
		// 获取当前路径等级数组
		String[] paths = HTTPShareBiz.getInstance().getCurrentPath().split("/");
		// A two-element split such as "/a" gives ["", "a"] and adds no label.
		if (2 == paths.length)
		{
			return;
		}
		for (int i = 1; i < paths.length - 1; i++)
		{
			addTitleView(paths[i]);
		}
	}

	private void initRefreshListView()
	{
		_fileList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// In operate mode a tap toggles the item's checked flag and updates the menu and
				// toolbar instead of opening anything.
				if (_adapter.isOperateMode())
				{
					view.findViewById(R.id.http_share_file_data_checkbox).performClick();
					_curentFiles.get(position).setIsChecked(!_curentFiles.get(position).isChecked());
					doOnMenuChanged();
				}
				else
				{
					SdCardFileInfo info = _curentFiles.get(position);
					if (!HTTPShareBiz.getInstance().isOperating() && !HTTPShareBiz.getInstance().isOperateFailed())
					{
						// Only directories open on a tap, and only while idle; a tap on a plain
						// file does nothing.
						if (info.isDocument())
						{
							loadChildPath(info.getFileName());
						}
					}
				}
			}
		});
		_fileList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				// A long press starts operate mode with the pressed item checked; it is ignored
				// while busy or when operate mode is already on.
				if (!HTTPShareBiz.getInstance().isOperating() && !HTTPShareBiz.getInstance().isOperateFailed()
					&& !_adapter.isOperateMode())
				{
					view.findViewById(R.id.http_share_file_data_checkbox).performClick();
					_curentFiles.get(position).setIsChecked(!_curentFiles.get(position).isChecked());
					enableOperateMode(true);
					_adapter.notifyDataSetChanged();
					doOnMenuChanged();
				}
				// Returning true consumes the long press, so no ordinary click follows it.
				return true;
			}
		});
		// The adapter was already set in initData; this sets the same instance again.
		_fileList.setAdapter(_adapter);
	}

	private void bindListener()
	{
		TextView rootPathTitle = (TextView) findViewById(R.id.http_share_main_title_rootpath);
		// The root label has its own listener instead of a PathClickListener and is not stored in
		// _childViews.
		rootPathTitle.setText(getString(R.string.httpshare_home) + " >");
		rootPathTitle.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				goToRootPath();
			}
		});
	}

	/**
	 * Fills the capacity panel from HTTPShareBiz's cached capacity: free and total sizes as
	 * display text, and the left percent as the progress bar value.
	 */
	private void showCapacityView()
	{
		_capacityContainer.setVisibility(View.VISIBLE);
		SdCardCapacity sdCardCapacity = HTTPShareBiz.getInstance().getCachedCapacity();
		String aviValue = CalculateUtil.getDisplayValue(sdCardCapacity.getSdCardFreeSize());
		String totalValue = CalculateUtil.getDisplayValue(sdCardCapacity.getSdCardTotalSize());
		_aviTxt.setText(aviValue);
		_totalTxt.setText(totalValue);
		_progressBar.setProgress(HTTPShareBiz.getInstance().getCachedCapacity().getLeftPercent());
	}

	private RelativeLayout.LayoutParams getCapacityParams()
	{
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_container);
		return layoutParams;
	}

	/**
	 * Swaps the normal and operate-mode bottom bars; turning it off also clears the selection and
	 * restores the select-all button. The options menu is rebuilt in either case.
	 */
	private void enableOperateMode(boolean enable)
	{
		_adapter.enableOperateMode(enable);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up_in);
		animation.setDuration(200);
		_bottomLayout.setVisibility(enable ? View.GONE : View.VISIBLE);
		_bottomOperateModeLayout.setVisibility(enable ? View.VISIBLE : View.GONE);
		(enable ? _bottomOperateModeLayout : _bottomLayout).setAnimation(animation);
		if (!enable)
		{
			_adapter.selectNone();
			_selectAll.setVisibility(View.VISIBLE);
			_selectNone.setVisibility(View.GONE);
		}
		invalidateOptionsMenu();
	}

	/**
	 * Builds a single-line name field with FileNameTextWatcher attached, then opens the
	 * create-folder dialog with it.
	 */
	public void onCreateFolader(View view)
	{
		final EditText folderName = new EditText(HttpShareMainActivity.this);
		folderName.setBackgroundResource(R.drawable.zte_dialog_edittext_border);
		folderName.setTextColor(getResources().getColor(R.color.black));
		folderName.setSingleLine(true);
		folderName.addTextChangedListener(new FileNameTextWatcher());
		onCreateFolder(folderName);
	}

	public void goToRootPath()
	{
		// Acts only when below the root and idle; it reads the root and clears every breadcrumb.
		if (!_childViews.isEmpty() && !HTTPShareBiz.getInstance().isOperating() && !HTTPShareBiz.getInstance().isOperateFailed())
		{
			HTTPShareBiz.getInstance().readRootFiles();
			_childViews.clear();
			_container.removeAllViews();
			refreshData();
		}
	}

	private void onCreateFolder(final EditText folderName)
	{
		final AlertDialog dialog = ZteAlertDialog.showConfirmDialog(HttpShareMainActivity.this,
			R.string.create, folderName, null);
		// The create action is attached to the dialog's negative button: it trims the name, asks
		// HTTPShareBiz to create the folder, refreshes and closes the dialog.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				String folderNameText = folderName.getText().toString().trim();
				HTTPShareBiz.getInstance().createFolder(folderNameText);

				refreshData();
				dialog.dismiss();
			}
		});
	}

	public void onClickHistory(View view)
	{
		startActivity(new Intent(this, HttpShareHistoryActivity.class));
	}

	/**
	 * A single checked directory aborts the whole download with a warning, and nothing is queued.
	 */
	public void onClickDownload(View view)
	{
		ArrayList<SdCardFileInfo> selectedFiles = new ArrayList<SdCardFileInfo>();
		for (SdCardFileInfo sdCardFileInfo : _curentFiles)
		{
			if (sdCardFileInfo.isChecked())
			{
				if (sdCardFileInfo.isDocument())
				{
					// not support downloading directory
					ZteAlertDialog.showWarningDialog(this,
						R.string.prompt,
						R.string.file_download_contains_dir, null);
					return;
				}
				selectedFiles.add(sdCardFileInfo);
			}
		}
		// When the files fit locally, they are queued, operate mode ends and the history page
		// opens with forPage set to 1.
		if (checkeLocalCapacity(selectedFiles))
		{
			HTTPShareBiz.getInstance().addDownloadQueue(HTTPShareBiz.getInstance().SDInfo2FileInfo(selectedFiles));
			enableOperateMode(false);
			Intent intent = new Intent(this, HttpShareHistoryActivity.class);
			intent.putExtra("forPage", 1);
			startActivity(intent);
			refreshData();
		}
		else
		{
			ZteAlertDialog.showWarningDialog(this,
				R.string.prompt,
				R.string.file_download_larger_than_local_space, null);
		}
	}

	public void onClickDelete(View view)
	{
		ZteAlertDialog.showConfirmDialog(this, R.string.delete_confirm, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Checked names are each followed by "*": a.txt and b.jpg give "a.txt*b.jpg*".
				StringBuilder fileString = new StringBuilder();
				for (SdCardFileInfo sdCardFileInfo : _curentFiles)
				{
					if (sdCardFileInfo.isChecked())
					{
						fileString.append(sdCardFileInfo.getFileName());
						fileString.append("*");
					}
				}
				HTTPShareBiz.getInstance().deleteFiles(fileString.toString());
				refreshData();
			}
		});
	}

	public void onClickRename(View view)
	{
		final EditText folderNameEditText = new EditText(HttpShareMainActivity.this);
		folderNameEditText.setBackgroundResource(R.drawable.zte_dialog_edittext_border);
		folderNameEditText.setTextColor(getResources().getColor(R.color.black));
		folderNameEditText.setSingleLine(true);
		folderNameEditText.addTextChangedListener(new FileNameTextWatcher());
		String oldName = "";
		// Takes the last checked file's name; doOnMenuChanged shows the rename button only when
		// exactly one item is checked.
		for (SdCardFileInfo sdCardFileInfo : _curentFiles)
		{
			if (sdCardFileInfo.isChecked())
			{
				oldName = sdCardFileInfo.getFileName();
			}
		}
		folderNameEditText.setText(oldName);
		final String finalOldName = oldName;

		// Preselects the name without its extension: for "photo.jpg" the dot is at 5, so "photo"
		// (0 to 5) is selected; a name with no dot is selected whole.
		int extNameIndex = oldName.lastIndexOf(".");
		if (extNameIndex != -1)
		{
			folderNameEditText.setSelection(0, extNameIndex);
		}
		else
		{
			folderNameEditText.setSelection(0, oldName.length());
		}
		ZteAlertDialog.showConfirmDialog(this, R.string.httpshare_rename,
			folderNameEditText, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					String newName = folderNameEditText.getText().toString();
					HTTPShareBiz.getInstance().renameFile(finalOldName, newName);

					refreshData();
				}
			});
	}

	/**
	 * Counts checked items to set toolbar visibility: rename only at exactly one, delete at one or
	 * more. The menu counter is also updated once it exists.
	 */
	private void doOnMenuChanged()
	{
		int selectedCount = 0;
		for (SdCardFileInfo info : _curentFiles)
		{
			if (info.isChecked())
			{
				selectedCount++;
			}
		}

		if (selectedCount != 1)
		{
			renameView.setVisibility(View.GONE);
		}
		else
		{
			renameView.setVisibility(View.VISIBLE);
		}

		if (titleView != null)
		{
			titleView.setSelectedCount(selectedCount);
		}

		_delete.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
	}

	public void uploadFile(View view)
	{
		Intent intent = new Intent(this, HttpUploadItemActivity.class);
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key first leaves operate mode, then is ignored while busy or failed, then moves
		// up one directory; only at the root does it fall through to the default.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			if (_adapter.isOperateMode())
			{
				enableOperateMode(false);
				_adapter.notifyDataSetChanged();
				// Returning without calling super keeps the activity open.
				return false;
			}
			if (HTTPShareBiz.getInstance().isOperating() || HTTPShareBiz.getInstance().isOperateFailed())
			{
				return false;
			}
			// When HTTPShareBiz reports it moved to the parent, the last breadcrumb is popped to
			// match.
			if (HTTPShareBiz.getInstance().backToFatherPath())
			{
				if (!_childViews.isEmpty())
				{
					_container.removeView(_childViews.get(_childViews.size() - 1));
					_childViews.remove(_childViews.size() - 1);
				}
				refreshData();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Checks every item through the adapter and swaps the select-all button for select-none.
	 */
	public void selectAll(View view)
	{
		_adapter.selectAll();
		doOnMenuChanged();
		_selectNone.setVisibility(View.VISIBLE);
		_selectAll.setVisibility(View.GONE);
	}

	public void selectNone(View view)
	{
		_adapter.selectNone();
		doOnMenuChanged();
		_selectAll.setVisibility(View.VISIBLE);
		_selectNone.setVisibility(View.GONE);
		_adapter.notifyDataSetChanged();
	}

	private boolean checkeLocalCapacity(ArrayList<SdCardFileInfo> selectedFiles)
	{
		// Sums the sizes of the selected files; a null list counts as zero bytes.
		long selectedFilesSize = 0;
		if (selectedFiles != null)
		{
			for (SdCardFileInfo sdCardFileInfo : selectedFiles)
			{
				selectedFilesSize += sdCardFileInfo.getSize();
			}
		}
		long avi = 0;
		StatFs stat;
		// Measures external storage when it is mounted, otherwise the data directory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			String path = Environment.getExternalStorageDirectory().getPath();
			stat = new StatFs(path);
		}
		else
		{
			File path = Environment.getDataDirectory();
			stat = new StatFs(path.getPath());
		}
		// Both factors are cast to long before multiplying: 4096-byte blocks × 1,000,000 free
		// blocks is 4,096,000,000, beyond the int range. Free space must be strictly larger than
		// the total.
		avi = (long) stat.getBlockSize() * (long) stat.getAvailableBlocks();
		return avi > selectedFilesSize;
	}

	@Override
	public boolean isNeedLogin()
	{
		return true;
	}
}
