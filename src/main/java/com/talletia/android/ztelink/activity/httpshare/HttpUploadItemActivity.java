/*
 * Lets the user pick apps, pictures, videos and music from four swipeable grid pages and queue the
 * picks for upload through the HTTP share service. Each page's adapter allocates a Boolean array
 * with one slot per item, and the page's click listener shares that array. A click toggles a slot
 * and adds the item's FileInfo to, or removes it from, one send list shared by all pages.
 * Uploading checks each file against a 1 GiB limit and the total against the cached SD card free
 * size. It then queues the list, resets every page and opens the history screen. A capacity
 * broadcast reruns the same check.
 */
package com.talletia.android.ztelink.activity.httpshare;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.activity.AbstractActivity;
import com.talletia.android.ztelink.business.FileShareBiz;
import com.talletia.android.ztelink.business.bizbean.FileInfo;
import com.talletia.android.ztelink.business.httpshare.HTTPShareBiz;
import com.talletia.android.ztelink.utils.UIUtils;
import com.talletia.ztelink.bean.sdcard.SdCardCapacity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpUploadItemActivity extends AbstractActivity {
	/**
	 * Per-file upload limit of 1 GiB (1073741824 bytes); the int product still fits below
	 * Integer.MAX_VALUE before widening to long.
	 */
	public final long singleFileSizeRestrict = 1024 * 1024 * 1024; 
    /**
     * Page indexes shared by the pager, by _adapterList and by _textViewList, so all three must
     * keep the same order.
     */
    public static final int APP_PAGE = 0;
    public static final int ALBUM_PAGE = 1;
    public static final int VIDEO_PAGE = 2;
    public static final int MUSIC_PAGE = 3;

	private ViewPager _mPager; //页卡内容
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    List<TextView> _textViewList = new ArrayList<TextView>();
    List<BaseAdapter> _adapterList = new ArrayList<BaseAdapter>();
    
    /**
     * One slot per grid item, true when selected. Each array is allocated by its page's adapter
     * constructor and is aliased by that page's click listener, so it is reset in place and never
     * replaced.
     */
    private Boolean[] _appItemSelected = null;
    private Boolean[] _albumItemSelected = null;
    private Boolean[] _videoItemSelected = null;
    private Boolean[] _musicItemSelected = null;
    /**
     * Files picked across all four pages, in click order; this is what gets size-checked and
     * queued.
     */
    private List<FileInfo> _sendFileList = new ArrayList<FileInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.httpshare_upload_page);
		InitViewPager();
		
        // Lowered thread priority and LIFO order make the most recently requested thumbnails,
        // usually the ones on screen, load first. The MD5 generator turns file URIs into disk
        // cache file names.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .build();
            imageLoader.init(config);
		setTitle(R.string.share);
	}

	@Override
	protected void onDestroy() {
		// Both caches are emptied so thumbnails cached for this screen do not outlive it.
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
		super.onDestroy();
	}
	
	private void InitViewPager(){
		_mPager = (ViewPager) findViewById(R.id.vPager);
		final List<View> views = new ArrayList<View>();

        // Inflated with no parent because MyPagerAdapter attaches and detaches them itself.
        View appPage = getLayoutInflater().inflate(R.layout.fileshare_app_page, null);
        View albumPage = getLayoutInflater().inflate(R.layout.fileshare_album_page, null);
        View videoPage = getLayoutInflater().inflate(R.layout.fileshare_video_page, null);
        View musicPage = getLayoutInflater().inflate(R.layout.fileshare_music_page, null);
		
		views.add(appPage);
		views.add(albumPage);
		views.add(videoPage);
		views.add(musicPage);
		
		//填充ViewPager的数据适配器
		PagerAdapter mPagerAdapter = new MyPagerAdapter(views);
		
		_mPager.setAdapter(mPagerAdapter);
		_mPager.addOnPageChangeListener(new PageViewChangeListener());//页面变化时的监听器
        // Page 0 is selected before the tabs exist, so onTextViewSelected has nothing to highlight
        // yet.
        _mPager.setCurrentItem(0);
        InitTextView();
        
        GridView appGridView = (GridView) appPage.findViewById(R.id.application_gridview);
        GridView albumGridView = (GridView) albumPage.findViewById(R.id.album_gridview);
        GridView videoGridView = (GridView) videoPage.findViewById(R.id.video_gridview);
        GridView musicGridView = (GridView) musicPage.findViewById(R.id.music_gridview);
        // Order matters: each bind inserts at a fixed index of _adapterList, and add(index, ...)
        // fails if earlier indexes are still empty.
        bindAppAdapter(appGridView);
        bindAlbumAdapter(albumGridView);
        bindVideoAdapter(videoGridView);
        bindMusicAdapter(musicGridView);

	}
	
    private void bindAppAdapter(GridView appGridView) {
    	final List<FileInfo> appList = FileShareBiz.getInstance().getAppData();
    	// The adapter must be built before the listener below, because its constructor creates
    	// _appItemSelected; the listener keeps the array reference it is given.
    	ApplicationAdapter appAdapter = new ApplicationAdapter(appList);
    	appGridView.setAdapter(appAdapter);
    	_adapterList.add(APP_PAGE, appAdapter);
        appGridView.setOnItemClickListener(new ItemClickListener(appList,_appItemSelected));

    }

    private void bindAlbumAdapter(GridView albumGridView) {
    	final List<FileInfo> albumList = FileShareBiz.getInstance().getAlbumData();
    	MediaAdapter albumAdapter = new MediaAdapter(albumList,MediaAdapter.TYPE_ALBUM);
    	albumGridView.setAdapter(albumAdapter);
    	_adapterList.add(ALBUM_PAGE, albumAdapter);
        albumGridView.setOnItemClickListener(new ItemClickListener(albumList,_albumItemSelected));
    }
    
    private void bindVideoAdapter(GridView videoGridView) {
    	final List<FileInfo> videoList = FileShareBiz.getInstance().getVideoData();
    	MediaAdapter videoAdapter = new MediaAdapter(videoList,MediaAdapter.TYPE_VIDEO);
    	videoGridView.setAdapter(videoAdapter);
    	_adapterList.add(VIDEO_PAGE, videoAdapter);
        videoGridView.setOnItemClickListener(new ItemClickListener(videoList,_videoItemSelected));
    }
    
    private void bindMusicAdapter(GridView musicGridView) {
    	final List<FileInfo> musicList = FileShareBiz.getInstance().getMusicData();
    	MusicAdapter musicAdapter = new MusicAdapter(musicList);
    	musicGridView.setAdapter(musicAdapter);
    	_adapterList.add(MUSIC_PAGE, musicAdapter);
        musicGridView.setOnItemClickListener(new ItemClickListener(musicList,_musicItemSelected));
    }

    /**
     * Arrays are cleared with fill rather than reallocated, so adapters and listeners holding the
     * same references see the reset; notifyDataSetChanged then redraws every check icon as
     * unselected.
     */
    private void refreshUI(){
    	Arrays.fill(_appItemSelected, false);
    	Arrays.fill(_albumItemSelected, false);
    	Arrays.fill(_videoItemSelected, false);
    	Arrays.fill(_musicItemSelected, false);
		for (BaseAdapter adapter : _adapterList) {
			adapter.notifyDataSetChanged();
		}
    }
    
    private void InitTextView() {
        // Tabs are added in page order, so a tab's list index equals its page index.
        TextView textViewApp = (TextView) findViewById(R.id.text1);
        TextView textViewPicture = (TextView) findViewById(R.id.text2);
        TextView textViewVideo = (TextView) findViewById(R.id.text3);
        TextView textViewMusic = (TextView) findViewById(R.id.text4);
        _textViewList.add(textViewApp);
        _textViewList.add(textViewPicture);
        _textViewList.add(textViewVideo);
        _textViewList.add(textViewMusic);
        
        // These indexes are pager positions.
        textViewApp.setOnClickListener(new MyOnClickListener(APP_PAGE));
        textViewPicture.setOnClickListener(new MyOnClickListener(ALBUM_PAGE));
        textViewVideo.setOnClickListener(new MyOnClickListener(VIDEO_PAGE));
        textViewMusic.setOnClickListener(new MyOnClickListener(MUSIC_PAGE));
    }
	
    /**
     * Called from the layout's click handler. With nothing selected it only shows an error;
     * otherwise it checks sizes against the last cached SD card capacity.
     */
    public void uploadFile(View view){
    	
    	if(_sendFileList.isEmpty()){
    		UIUtils.showErrorMessage(getResources().getString(R.string.file_not_selected),HttpUploadItemActivity.this);
    		return;		
    	}

    	SdCardCapacity cachedSdCardCapacity = HTTPShareBiz.getInstance().getCachedCapacity();
    	checkUploadFileSize(cachedSdCardCapacity.getSdCardFreeSize());
    }
    
    private void checkUploadFileSize(long freeSize) {
    	// Only a result of 0 reaches the queue; codes 1 and 2 leave the selection intact so the
    	// user can deselect files.
    	int ret = doCheckUploadFileSize(_sendFileList, freeSize);
    	if(ret ==1){
    		UIUtils.showErrorMessage(R.string.file_too_large,HttpUploadItemActivity.this);
    		return;	
    	}
    	else if(ret ==2){
    		UIUtils.showErrorMessage(R.string.file_upload_larger_than_free_space,HttpUploadItemActivity.this);
    		return;	
    	}
		else if(ret ==0){
    		refreshUI();
    		Log.i("HttpUpload", "_sendFileLIst size = "+_sendFileList.size());
    		// The list is queued before it is cleared, and the selection flags are reset first so
    		// the grids match the empty list.
    		HTTPShareBiz.getInstance().addUploadQueue(_sendFileList);
    		_sendFileList.clear();
    		Intent uploadIntent = new Intent(this, HttpShareHistoryActivity.class);
    		startActivity(uploadIntent);
		}
	}
    
	/**
	 * 检查上传文件的尺寸是否满足.
	 * @param needCheckFileList
	 * @return	0: 成功; 1: 单个文件超过限制; 2: 不满足存储尺寸 .
	 */
	private int doCheckUploadFileSize(List<FileInfo> needCheckFileList, long freeSize) {
		// The per-file test runs inside the loop, so one oversized file returns 1 before totals
		// are compared. For example, files of 600 MB and 500 MB each pass, but their 1.1 GB sum
		// against 1 GB free returns 2.
		long needSaveSize = 0;
		for (FileInfo info : needCheckFileList) {
			final long totalbytes = info.getTotalbytes();
			if (totalbytes > singleFileSizeRestrict) {
				return 1;    //单个文件超过限制
			}
			needSaveSize += totalbytes;
		}
		
		if(needSaveSize > freeSize){
			return 2;
		}
		return 0;
	}
	
    /**
     * Clears the selection flags, the redrawn icons and the send list together so they stay in
     * step.
     */
    public void cancelFile(View view){
    	refreshUI();
    	_sendFileList.clear();
    }
    
    /**
     * Toggles one item on one page. itemList and itemBoolArray are the same list and array the
     * page's adapter uses, so a position indexes both.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener{
        private List<FileInfo> itemList;
        private Boolean[] itemBoolArray;
        
        public ItemClickListener(final List<FileInfo> list, Boolean[] boolArray) {
            itemList = list;
            itemBoolArray = boolArray;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	FileInfo selectFileInfo = itemList.get(position);
            // Deselecting removes every send-list entry that isSameSelectedFile matches, not just
            // the first.
            if(itemBoolArray[position]){
            	for(int i = 0;i<_sendFileList.size();i++){
            		FileInfo fileInfo = _sendFileList.get(i);
            		if(selectFileInfo.isSameSelectedFile(fileInfo)){
            			_sendFileList.remove(i);
            		}
            	}
            	itemBoolArray[position] = false;
            	// The clicked cell is updated directly instead of through notifyDataSetChanged;
            	// the shared flag keeps recycled cells correct when they are redrawn.
            	setItemChecked(view, false);
            }else{
            	_sendFileList.add(selectFileInfo);
            	itemBoolArray[position] = true;
            	setItemChecked(view,true);
            }

        }
    };

	/**
	 * Switches the pager to a fixed page when a tab is tapped and highlights that tab.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			_mPager.setCurrentItem(index);
			onTextViewSelected(index);
		}
	};
	
	/**
	 * Serves the four prebuilt page views. Each page view is its own key, so isViewFromObject
	 * compares identity, and destroyItem only detaches the view so it can be added again later.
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
			// Index 0 puts the page first among the container's children. The pager lays pages out
			// by position, not by child order.
			container.addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void startUpdate(ViewGroup container) {
		}
	}
	
	class PageViewChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// Keeps the tab highlight in step when the user swipes instead of tapping a tab.
			onTextViewSelected(arg0);
		}
    }
	
	/**
	 * Underlines the tab at position in black and clears the background of every other tab,
	 * greying its text.
	 */
	private void onTextViewSelected(final int position){
		for (int index = 0; index < _textViewList.size(); index++) {
			TextView textView = _textViewList.get(index);
			if (index != position) {
				textView.setBackground(null);
				textView.setTextColor(getResources().getColor(R.color.gray));
			} else {
				textView.setBackground(getResources().getDrawable(R.drawable.textview_underline_bg));
				textView.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}
	
	/**
	 * Grid of installed apps from FileShareBiz; each cell shows the FileInfo's icon and name plus
	 * a check icon driven by _appItemSelected.
	 */
	class ApplicationAdapter extends BaseAdapter{
		private List<FileInfo> list;
		
		public ApplicationAdapter(final List<FileInfo> dataList) {
			list = dataList;
			// Sized from the list at construction, so the flags match positions only while the
			// list keeps that length.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell gets a ViewHolder that stores itself as the tag; recycled cells reuse it
			// without further findViewById calls.
			if(null == convertView){
				convertView = View.inflate(getApplicationContext(),R.layout.fileshare_app_item, null);
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			FileInfo fileInfo = (FileInfo) getItem(position);
			
			if(_appItemSelected[position]){
				holder.selectedImageView.setImageResource(R.drawable.item_selected);
			}else{
				holder.selectedImageView.setImageResource(R.drawable.item_unselected);
			}
			
			holder.applicationImageView.setImageDrawable(fileInfo.getAppIcon());
			holder.applicationNameTextView.setText(fileInfo.getFilename());
			return convertView;
		}
		
		/**
		 * Caches the three child views of one app cell.
		 */
		class ViewHolder{
			public ImageView applicationImageView = null;
			public ImageView selectedImageView = null;
			public TextView applicationNameTextView = null;
			public ViewHolder(View convertView) {
				applicationImageView = (ImageView) convertView.findViewById(R.id.application_icon);
				selectedImageView = (ImageView)convertView.findViewById(R.id.selected_icon);
				applicationNameTextView = (TextView) convertView.findViewById(R.id.application_label);
				convertView.setTag(this);
			}
		}
		
	}
	
	/**
	 * Music grid reusing the app cell layout; every track shows the same fixed drawable instead of
	 * its own artwork.
	 */
	class MusicAdapter extends BaseAdapter{
		private List<FileInfo> list;
		
		public MusicAdapter(final List<FileInfo> dataList) {
			list = dataList;
			_musicItemSelected = new Boolean[list.size()];
			Arrays.fill(_musicItemSelected, false);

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
		public View getView(int position, View convertView, ViewGroup parent) {
			if(null == convertView){
				convertView = View.inflate(getApplicationContext(),R.layout.fileshare_app_item, null);
				new ViewHolder(convertView);
			}
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			FileInfo fileInfo = (FileInfo) getItem(position);
			
			if(_musicItemSelected[position]){
				holder.selectedImageView.setImageResource(R.drawable.item_selected);
			}else{
				holder.selectedImageView.setImageResource(R.drawable.item_unselected);
			}
			holder.applicationImageView.setImageDrawable(getResources().getDrawable(R.drawable.help));
			holder.applicationNameTextView.setText(fileInfo.getFilename());
			return convertView;
		}

		
		class ViewHolder{
			public ImageView applicationImageView = null;
			public ImageView selectedImageView = null;
			public TextView applicationNameTextView = null;
			public ViewHolder(View convertView) {
				applicationImageView = (ImageView) convertView.findViewById(R.id.application_icon);
				selectedImageView = (ImageView)convertView.findViewById(R.id.selected_icon);
				applicationNameTextView = (TextView) convertView.findViewById(R.id.application_label);
				convertView.setTag(this);
			}
		}
		
	}
	
	/**
	 * Thumbnail grid shared by the album and video pages; type selects which activity flag array
	 * it allocates and aliases.
	 */
	class MediaAdapter extends BaseAdapter{
		final static public int TYPE_ALBUM = 0;
		final static public int TYPE_VIDEO = 1;
		
		private DisplayImageOptions options;
		private List<FileInfo> list;
		private Boolean[] _itemSelectedArray = null;

		public MediaAdapter(final List<FileInfo> dataList, int type) {
			list = dataList;
			// Placeholders cover loading, empty URI and failure. RGB_565 stores two bytes per
			// pixel instead of four, and results are cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.ic_error)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			
			if(type == TYPE_ALBUM){
		    	_albumItemSelected = new Boolean[list.size()];
		    	Arrays.fill(_albumItemSelected, false);
		    	// The alias lets getView read flags without knowing which page this adapter
		    	// serves.
		    	_itemSelectedArray = _albumItemSelected;
			}else if(type == TYPE_VIDEO){
				_videoItemSelected = new Boolean[list.size()];
		    	Arrays.fill(_videoItemSelected, false);
		    	_itemSelectedArray = _videoItemSelected;
			}
	    	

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
		public View getView(int position, View convertView, ViewGroup parent) {
			if(null==convertView){
				convertView = View.inflate(getApplicationContext(), R.layout.fileshare_album_item, null);
				new ViewHolder(convertView);
			}
			
			ViewHolder holder = (ViewHolder) convertView.getTag();
			
			if(_itemSelectedArray[position]){
				holder.selectImageView.setImageResource(R.drawable.item_selected);
			}
			else{
				holder.selectImageView.setImageResource(R.drawable.item_unselected);
			}
			
			// The video badge shows only for items whose isVedio returns true.
			if(list.get(position).isVedio()){
				holder.icon_video.setVisibility(View.VISIBLE);
			}else{
				holder.icon_video.setVisibility(View.GONE);
			}
			
			imageLoader.displayImage("file://" + list.get(position).getFilePath(),holder.displayImageView, options);
			return convertView;
		}

		
		/**
		 * Caches the check icon, thumbnail and video badge of one media cell.
		 */
		class ViewHolder{
			public ImageView selectImageView = null;
			public ImageView displayImageView = null;
			public ImageView icon_video = null;
			
			public ViewHolder(View view) {
				selectImageView = (ImageView) view.findViewById(R.id.selected_icon);
				displayImageView = (ImageView) view.findViewById(R.id.album_ImageView);
				icon_video = (ImageView) view.findViewById(R.id.imageView_icon_vedio);
				view.setTag(this);
			}
		}
	}
    
	/**
	 * Each item layout carries an ImageView with id selected_icon; a null view is ignored.
	 */
	private void setItemChecked(View view, boolean isChecked) {
		if(view == null){
			return;
		}
		ImageView itemSelectedImageView = (ImageView)view.findViewById(R.id.selected_icon);
		if(isChecked){
			itemSelectedImageView.setImageResource(R.drawable.item_selected);
		}
		else {
			itemSelectedImageView.setImageResource(R.drawable.item_unselected);
		}
	}
    
    @Override
    protected IntentFilter getServiceIntentFilter() {
        // Extends the parent's filter so the capacity broadcast reaches doReceiver.
        IntentFilter intentFilter = super.getServiceIntentFilter();
        intentFilter.addAction("HTTPShareBiz Get Capacity");
        return intentFilter;
    }

    @Override
    protected boolean doReceiver(Context context, Intent intent) {
        String action = intent.getAction();
        switch (action) {
        // A fresh capacity reading reruns the size check on the current selection; a missing
        // cached capacity is skipped.
        case "HTTPShareBiz Get Capacity":
            SdCardCapacity cachedSdCardCapacity = HTTPShareBiz.getInstance().getCachedCapacity();
        	if(cachedSdCardCapacity != null){
        		checkUploadFileSize(cachedSdCardCapacity.getSdCardFreeSize());
        	}
            break;
        default:
            break;
        }
        // Every action, handled or not, is still passed on to the parent's receiver.
        return super.doReceiver(context, intent);
    }
    
	@Override
	public boolean isNeedLogin() {
		return true;
	}
}
