/*
 * Stores settings as key-value pairs in a properties file named feedback.cfg, inside a fixed
 * folder at the root of external storage, but only while that storage is mounted. putData, getData
 * and deleteData each open and parse the file again, so nothing is cached between calls. putData
 * relies on deleteData to remove an older entry for the key before it appends the new one.
 * deleteFile removes the folder's files and then the folder.
 */
package com.talletia.feedback.sdk;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class ExStorageManager
{
	private String fileDirName = "com.talletia.feedback.file";
	public void deleteFile()
	{
		File targetDir = getTargetDir();
		// Does nothing when storage is unmounted or the folder is missing.
		if (targetDir == null || !targetDir.exists() || !targetDir.isDirectory())
			return;
		File[] subFiles = targetDir.listFiles();
		for (File f : subFiles)
		{
			f.delete();
		}
		targetDir.delete();
	}
	
	public void deleteData(String key)
	{
		File targetDir = getTargetDir();
		if (targetDir == null || !targetDir.exists())
			return;
		File desfile = new File(targetDir,"feedback.cfg");
		try
		{
			FileInputStream fileIn = new FileInputStream(desfile);
			Properties prop = new Properties();
			prop.load(fileIn);
			fileIn.close();
			// Rewrites the whole file without the key; the other entries are kept.
			prop.remove(key);
			// 将删除后的属性写回文件
			FileOutputStream fileOut = new FileOutputStream(desfile);
			prop.store(fileOut, "");
			fileOut.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	public void putData(String key,Object data)
	{
		File targetDir = getTargetDir();
		if(targetDir == null)
			return;
		if (!targetDir.exists())
		{
			targetDir.mkdir();
		}
		File desfile = new File(targetDir,"feedback.cfg");
		
		try
		{
			//先删除掉同名key值得属性  然后再添加
			this.deleteData(key);
			
			// Append mode: each call adds a new header block plus one entry. load later reads
			// every entry line, and the earlier copy of the key was removed first, so each key
			// appears once.
			FileOutputStream fileOut = new FileOutputStream(desfile,true);
			Properties prop = new Properties();
			
			prop.put(key, data);
			prop.store(fileOut, "");
			fileOut.close();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null when the storage is not mounted; every caller checks for null before doing any
	 * file work.
	 */
	private File getTargetDir()
	{
		if(isExternalStorageUsable())
		{
			File directory = Environment.getExternalStorageDirectory();  
			String path = directory.getPath()+"/"+fileDirName;
			return new File(path);
		}
		return null;
	}
	
	/**
	 * Returns the stored value as a String, or null when storage is unmounted, the file or key is
	 * missing, or reading fails.
	 */
	public Object getData(String key)
	{
		File targetDir = getTargetDir();
		String ret = null;
		if(targetDir == null || !targetDir.exists())
		{
			return null;
		}
		//目标文件
		File desFile = new File(targetDir,"feedback.cfg");
		
		try
		{
			FileInputStream fileIn = new FileInputStream(desFile);
			Properties prop = new Properties();
			prop.load(fileIn);
			fileIn.close();
			Object value = prop.get(key);
			if(value != null)
			{
				ret = value.toString();
			}
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	private boolean isExternalStorageUsable()
	{
		//检查SD卡是否可进行读写、创建文件和目录等操作
		boolean mExternalStorageUsable;
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts as usable; other states, including read-only, make every
		// operation return early.
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
		    // We can read and write the media
		    mExternalStorageUsable = true;
		}
		else
		{
		    // Something else is wrong. It may be one of many other states, but all we need
		    //  to know is we can neither read nor write
		    mExternalStorageUsable = false;
		}
		return mExternalStorageUsable;
	}
}
