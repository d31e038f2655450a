/*
 * Models one file in a send or receive transfer: its name, path, size, bytes sent, state,
 * direction and start and end timestamps. Calling setTimeMarkEnd recomputes the transfer speed
 * from the two timestamps, so setTimeMark must come first for a speed to be produced. Equality and
 * hashing use name, path, size, start timestamp and direction, while isSameSelectedFile compares
 * only name, size and path. The app icon is transient and is not serialized. toString joins fields
 * with tabs and resolves the peer IP to a device name through the FileShareBiz singleton.
 */
package com.talletia.android.ztelink.business.bizbean;

import android.graphics.drawable.Drawable;

import com.talletia.android.ztelink.business.FileShareBiz;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileInfo implements Cloneable, Serializable {

	/**
	 * isTerminateState treats states 3, 4, 5, 6 and 9 as final; initial, start, in-transfer,
	 * finished, quit and waiting states are not.
	 */
	public  static final int FILE_START = 0;
	public static final int FILE_TRANSFER_SUCCESS = 3;
	public static final int FILE_SKIP = 4;
	public static final int FILE_TRANSFER_FAILED = 5;
	public static final int FILE_CANCEL = 9;
	public static final String toStringSplit = "\t";
	/** 文件初始状态 */
	public  static final int FILE_INITIAL = - 2;
	public  static final int FILE_IN_TRANSFER = 1;
	public  static final int FILE_FINISHED = 2;
	public static final int FILE_REJECTED = 6;
	public static final int FILE_QUIT_FLAG = 7;
	/** 文件在等待传输队列中状态 */
	public static final int FILE_WAITING_QUEUE = 8;
	
	private String filename = null;
	private String filePath = "";
	private boolean isVedio = false;
	private boolean isAPK = false;
	private String senderOrReceiverIp = null;
	private String senderOrReceiverFilePath = null;
	private long totalbytes = -1;
	private long sendbytes = 0;
	private int state = FILE_INITIAL;
	private int direction = -1;
	/**
	 * Countdown read by getRefreshSpeed and restored to REFRESH_SPEED by resetRefreshSpeed.
	 */
	private int refreshSpeed = 10;

	private long timeMarkAsGroupId = 0;
	private long selectTimeMark = 0;
	private long timeMark = 0;//开始传输时间戳
	private long timeMarkEnd = -1;//传输结束时间戳
	private String transSpeed = "";
	transient private Drawable appIcon = null;

	/**
	 * FILE_WAITING_IN_LIST and FILE_UNKNOWN share the value -1.
	 */
	public static final int FILE_WAITING_IN_LIST = -1;
	public static final int FILE_UNKNOWN = -1;
	public static final int FILE_APK = 0;
	public static final int FILE_ALBUM = 1;
	public static final int FILE_VIDEO = 2;
	public static final int FILE_MUSIC = 3;
	private int type = FILE_UNKNOWN;

	public static final int SEND = 0;
	public static final int RECEIVE = 1;
	public static final int REFRESH_SPEED = 10;
	/**
	 * isPicture tests these as suffixes of the lower-cased filename.
	 */
	String[] pictureType = { "png", "bmp", "gif", "jpg", "jpeg", "ico", ".mp4" };

	public FileInfo() {
	}

	public FileInfo(String name, long total) {
		this.filename = name;
		this.totalbytes = total;
		this.filePath = "";
	}

	public FileInfo(String name, String filepath, long total) {
		this.filename = name;
		this.filePath = filepath;
		this.totalbytes = total;
	}

	public FileInfo(String name, String filepath, long total, int type) {
		this.filename = name;
		this.filePath = filepath;
		this.totalbytes = total;
		this.type = type;
	}

	public FileInfo(String filename, String filepath, long total, boolean isVedio) {
		this.filename = filename;
		this.filePath = filepath;
		this.totalbytes = total;
		this.isVedio = isVedio;
	}

	/** Returns the file only for a non-empty path without ".." that is not a directory. */
	public File getLocalFile(String path) {
		// A path that does not exist yet is still returned as a File; only empty, ".."-containing
		// or existing-directory paths give null.
		if (path.length() == 0 || path.contains("..")) {
			return null;
		}
		File localFile = new File(path);
		if (localFile.isDirectory()) {
			return null;
		}
		return localFile;
	}

	/**
	 * The caller owns the returned reader and must close it; it decodes with the platform default
	 * charset.
	 */
	public BufferedReader getBufferedReader(File file) throws IOException {
		InputStream input = new FileInputStream(file);
		return new BufferedReader(new InputStreamReader(input));
	}

	public int getRefreshSpeed() {
		// Post-decrement: returns 10, then 9, 8 and so on, going negative if resetRefreshSpeed is
		// never called.
		return refreshSpeed--;
	}

	public void resetRefreshSpeed() {
		refreshSpeed = REFRESH_SPEED;
	}

	public int getType() {
		return type;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public long getSelectTimeMark() {
		return selectTimeMark;
	}

	public void setSelectTimeMark(long time) {
		selectTimeMark = time;
	}

	public void setGroupId(long time) {
		timeMarkAsGroupId = time;
	}


	public long getGroupId() {
		return timeMarkAsGroupId;
	}

	public String calculateTransSpeed() {
		// timeMarkEnd starts at -1, so with a start time set the span is negative and the cached
		// transSpeed is returned until a real end time arrives.
		if(timeMarkEnd != 0 && timeMark != 0)
		{
			long timeSpan = timeMarkEnd - timeMark;
			if (timeSpan <= 0) {
				return transSpeed;
			}
			// The result is totalbytes per millisecond, times 1000, divided by 1024 and then by
			// 1024, stored as a plain decimal string.
			double dSpeedKB = (double) totalbytes / timeSpan * 1000d / 1024d;
			// Example: 10485760 bytes over 5000 ms gives 2097.152 bytes/ms, times 1000 over 1024
			// is 2048, over 1024 again gives "2.0".
			String strTrans = String.valueOf(dSpeedKB / 1024.0);
			return transSpeed = strTrans;
		}
		else
		{
			return  transSpeed;
		}
	}
	
	public long getTimeMark() {
		return timeMark;
	}

	public void setTimeMark(long time) {
		timeMark = time;
	}
	
	public void setTimeMarkEnd(long time) {
		timeMarkEnd = time;
		// Also stores the recomputed speed in transSpeed, which toString prints.
		calculateTransSpeed();
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public String getFilename() {
		// A null filename is reported as "", which equals and isSameSelectedFile rely on.
		return filename == null ? "" : filename;
	}

	public String getFilePath() {
		return filePath == null ? "" : filePath;
	}

	public String getCurrentTimeString() {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		long time = new Date().getTime();
		return sdf.format(time);
	}

	public void setFilePath(String filepath) {
		this.filePath = filepath;
	}

	public long getTotalbytes() {
		return totalbytes;
	}

	public void setTotalbytes(long totalbytes) {
		this.totalbytes = totalbytes;
	}

	public long getSendbytes() {
		return sendbytes;
	}

	public void setSendbytes(long sendbytes) {
		this.sendbytes = sendbytes;
	}

	public String getSenderOrReceiverIp() {
		return senderOrReceiverIp;
	}

	public void setSenderOrReceiverIp(String senderOrReceiverIp) {
		this.senderOrReceiverIp = senderOrReceiverIp;
	}

	public String getSenderOrReceiverFilePath() {
		return senderOrReceiverFilePath;
	}
	
	public void setSenderOrReceiverFilePath(String senderOrReceiverFilePath) {
		this.senderOrReceiverFilePath = senderOrReceiverFilePath;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public int getDirection() {
		return direction;
	}

	@Override
	public int hashCode() {
		// Folds each long into an int by XOR of its high and low halves, and uses the same fields
		// as equals so equal objects hash alike.
		int hash = filename.hashCode() + filePath.hashCode() + (int) (totalbytes ^ (totalbytes >>> 32))*31
				+ (int) (timeMark ^ (timeMark >>> 32))*37 + direction;
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		if (obj instanceof FileInfo){
			FileInfo fileInfo = (FileInfo) obj;
			// Compares the other object's getters with this object's raw fields.
			if(fileInfo.getTimeMark() == timeMark && fileInfo.getFilename().equals(filename)
					&& fileInfo.getTotalbytes() == totalbytes && fileInfo.getFilePath().equals(filePath)
					&& fileInfo.getDirection() == direction){
				return true;
			}
		}
		return false;
	}

	public boolean isSameSelectedFile(FileInfo other)
	{
		// Ignores timeMark and direction, so the same file chosen at different times, or for
		// either direction, matches.
		return  other.getFilename().equals(filename) && other.getTotalbytes() == totalbytes
				 && other.getFilePath().equals(filePath);

	}
	@Override
	public String toString() {
		// The device name is looked up at call time, so the same object can print differently as
		// the peer list changes.
		return timeMark + toStringSplit + filename + toStringSplit + direction + toStringSplit
				+ senderOrReceiverFilePath + toStringSplit + FileShareBiz.getInstance().getDeviceNameFromIP(senderOrReceiverIp)
				+ toStringSplit + state + toStringSplit + totalbytes + toStringSplit + transSpeed;
	}
	
	public Object clone() {  
		FileInfo o = null;  
        try {  
            // Object.clone makes a shallow copy, so the pictureType array and appIcon are shared
            // with the copy.
            o = (FileInfo) super.clone();   
        } catch (CloneNotSupportedException e) {  
            e.printStackTrace();  
        }  
        return o;
	}
	
	public boolean isPicture() {
		for (String s : pictureType) {
			if (filename.toLowerCase().endsWith(s)) {
				return true;
			}
		}
		return false;
	}

	public boolean isVedio() {
		// True if either the type is FILE_VIDEO or the flag was set by the boolean constructor.
		return (type == FILE_VIDEO) || isVedio;
	}
	
	public boolean getIsAPK() {
		// True if either the type is FILE_APK or setIsAPK(true) was called.
		return (type == FILE_APK) || isAPK;
	}


	public void setIsAPK(boolean isAPK) {
		this.isAPK = isAPK;
	}

	public static  boolean  isTerminateState(int state)
	{
		return (state == FILE_TRANSFER_SUCCESS) || (state == FILE_SKIP)
				|| (state == FILE_TRANSFER_FAILED) || (state == FILE_CANCEL) || state == FILE_REJECTED;
	}
}
