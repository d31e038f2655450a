/*
 * Feeds a list with SD-card entries shared over HTTP, one row per entry showing name, date, an
 * icon and, in operate mode, a selection checkbox. Rows reuse views through a ViewHolder stored as
 * the view's tag. Small pictures get thumbnails fetched by the image loader from a URL built from
 * the gateway address and current share path; documents and other files get a static icon chosen
 * by extension. selectAll and selectNone write the checked flag into the entries themselves, and
 * row binding reads it back.
 */
package com.talletia.android.ztelink.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.HostWifiBiz;
import com.talletia.android.ztelink.business.httpshare.HTTPShareBiz;
import com.talletia.android.ztelink.utils.ShowDataUtils;
import com.talletia.ztelink.bean.sdcard.SdCardFileInfo;

import java.util.ArrayList;

public class HttpShareFileAdapter extends BaseAdapter {
	Context context;
	/**
	 * The constructor replaces this with the caller's list, so changes the caller makes to that
	 * list appear here after notifyDataSetChanged.
	 */
	ArrayList<SdCardFileInfo> fileInfos = new ArrayList<SdCardFileInfo>();
	private DisplayImageOptions options;
	boolean isOperateMode = false;
	String[] vedioType = new String[]{  "avi", "rm", "mpeg", "mp4", "mov","qt", "rmvb"};  
	String[] musicType = new String[]{"mp3","wma","wmv","aac"};
	String[] pictureType = new String[]{"png","bmp","gif","jpg","jpeg","ico"};
	String[] textType = new String[]{"txt","doc"};
	String[] apkType = new String[]{"apk"};
	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes; only pictures strictly smaller than this are fetched as
	 * thumbnails.
	 */
	public static final int IMAGE_PRELOAD_SIZE = 2 * 1024 * 1024; // 2M

	public HttpShareFileAdapter(ArrayList<SdCardFileInfo> fileInfos,
			Context context) {
		this.fileInfos = fileInfos;
		this.context = context;
		// Shows a stub while loading and the picture icon for empty or failed URIs. Caching in
		// memory and on disk avoids refetching as rows scroll, and RGB_565 uses two bytes per
		// pixel.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.icon_picture)
				.showImageOnFail(R.drawable.icon_picture)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return fileInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return fileInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are inflated and looked up only for a new row; a recycled row carries its
		// holder in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.http_share_file_data, null);
			viewHolder = initHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		initLayoutData(position, viewHolder);
		return convertView;
	}

	private ViewHolder initHolder(View convertView) {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.fileIcon = (ImageView) convertView
				.findViewById(R.id.http_share_file_data_icon);
		viewHolder.checkBox = (CheckBox) convertView
				.findViewById(R.id.http_share_file_data_checkbox);
		viewHolder.fileName = (TextView) convertView
				.findViewById(R.id.http_share_file_data_file_name);
		viewHolder.updateDate = (TextView) convertView
				.findViewById(R.id.http_share_file_data_update_date);
		viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.http_share_file_data);
		return viewHolder;
	}

	private void initLayoutData(int position, ViewHolder viewHolder) {
		SdCardFileInfo fileInfo = fileInfos.get(position);
		viewHolder.fileName.setText(fileInfo.getFileName());
		viewHolder.updateDate.setText(ShowDataUtils.transFormatTime(fileInfo.getLastUpdateTime()));
		// The checkbox state comes from the entry rather than the view, so a recycled row shows
		// the right state for its new position.
		if (isOperateMode) {
			viewHolder.checkBox.setVisibility(View.VISIBLE);
			viewHolder.checkBox
					.setChecked(fileInfos.get(position).isChecked());
		} else {
			// Clearing the box before hiding it means no stale tick appears when operate mode
			// returns.
			viewHolder.checkBox.setChecked(false);
			viewHolder.checkBox.setVisibility(View.GONE);
		}
		// The attribute "document" gets the folder icon and never a thumbnail.
		if (fileInfo.getAttribute().equals("document")) {
			viewHolder.fileIcon.setImageResource(R.drawable.icon_folder);
		} else {
			if (isImagePreLoad(fileInfo)) {
				String imageUri = getDownLoadImageUrl(fileInfo);
				HTTPShareBiz.getInstance().getImageLoaderObject()
						.displayImage(imageUri, viewHolder.fileIcon, options);
			} else {
				viewHolder.fileIcon.setImageResource(getDrawabeResIdByFileName(fileInfo.getFileName()));
			}
		}
	}

	private String getDownLoadImageUrl(SdCardFileInfo fileInfo) {
		// The URL is the gateway address, then "/mmc2", then the current share path and the file
		// name; any separators come only from the current path.
		String imageDownLoadUrl = "http://"
				+ HostWifiBiz.getInstance().getGatewayAddr() + "/mmc2"
				+ HTTPShareBiz.getInstance().getCurrentPath()
				+ fileInfo.getFileName();
		return imageDownLoadUrl;
	}

	class ViewHolder {
		CheckBox checkBox;
		ImageView fileIcon;
		TextView fileName;
		TextView updateDate;
		RelativeLayout relativeLayout;
	}

	private boolean isImagePreLoad(SdCardFileInfo fileInfo) {
		for (String str : pictureType) {
			// Matches on the lowercased name's ending, so "PHOTO.JPG" qualifies if it is under the
			// size limit.
			if (fileInfo.getFileName().toLowerCase().endsWith(str)
					&& fileInfo.getSize() < IMAGE_PRELOAD_SIZE) {
				return true;
			}
		}
		return false;
	}

	private int getDrawabeResIdByFileName(String fileName) {
		int drawableId = R.drawable.icon_unkonwn;
		// The extension is the text after the last dot. A name with no dot, such as "readme",
		// keeps the unknown icon.
		String[] split = fileName.split("\\.");
		if(split != null && split.length >= 2){
			String subfix = split[split.length-1];
			// Lists are checked in the order music, video, picture, text, apk, and the first match
			// wins.
			for(String str : musicType){
				if(subfix.equalsIgnoreCase(str)){
					drawableId = R.drawable.icon_music;
					return drawableId;
				}
			}
			for(String str : vedioType){
				if(subfix.equalsIgnoreCase(str)){
					drawableId = R.drawable.icon_vedio;
					return drawableId;
				}
			}
			for(String str : pictureType){
				if(subfix.equalsIgnoreCase(str)){
					drawableId = R.drawable.icon_picture;
					return drawableId;
				}
			}
			for(String str : textType){
				if(subfix.equalsIgnoreCase(str)){
					drawableId = R.drawable.icon_text;
					return drawableId;
				}
			}
			for(String str : apkType){
				if(subfix.equalsIgnoreCase(str)){
					drawableId = R.drawable.icon_apk;
					return drawableId;
				}
			}
		}
		return drawableId;
	}
	
	public void enableOperateMode(boolean enable) {
		isOperateMode = enable;
	}

	public boolean isOperateMode() {
		return isOperateMode;
	}
	
	public void selectAll()
	{
		for(int i=0;i<fileInfos.size();i++)
		{
			fileInfos.get(i).setIsChecked(true);
		}
		// Redraws the list so the new ticks show at once.
		this.notifyDataSetChanged();
	}
	
	public void selectNone()
	{
		for(int i=0;i<fileInfos.size();i++)
		{
			// No notifyDataSetChanged here, so visible rows keep their old ticks until the list
			// next redraws.
			fileInfos.get(i).setIsChecked(false);
		}
	}
}
