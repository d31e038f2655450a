/*
 * Lets a phone browse, edit and exchange files with a remote memory card through SdCardManager,
 * and keeps the state a screen reads, announcing each change as a named notice through
 * SystemUtils.sendIndent. Browsing goes operateRead, then an existence check, then
 * getSDFileListByPageIndex, which pages into _currentFiles and sets _currentPath; create, rename
 * and delete set _operateStatus to Operating and end by re-reading the folder or by a status
 * helper. Transfers are copied into a history list and the shared _waitingList, and handleNext
 * starts only the head. Success and failure paths remove the head and call handleNext again, while
 * cancels remove the given item, so the queue advances one transfer at a time. Finished items are
 * appended to a history text file, which the constructor reads back; each doTimerTask call polls
 * card info and capacity.
 */
package com.talletia.android.ztelink.business.httpshare;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.talletia.android.ztelink.R;
import com.talletia.android.ztelink.business.ApplicationConfiguration;
import com.talletia.android.ztelink.business.BaseBiz;
import com.talletia.android.ztelink.business.FileShareBiz;
import com.talletia.android.ztelink.business.NotificationsData;
import com.talletia.android.ztelink.business.bizbean.FileInfo;
import com.talletia.android.ztelink.component.SysApplication;
import com.talletia.android.ztelink.utils.MyNotifications;
import com.talletia.android.ztelink.utils.SystemUtils;
import com.talletia.ztelink.SdCardUploadDownloadCallback;
import com.talletia.ztelink.SdkCallback;
import com.talletia.ztelink.bean.Result;
import com.talletia.ztelink.bean.sdcard.SdCardCapacity;
import com.talletia.ztelink.bean.sdcard.SdCardFileInfo;
import com.talletia.ztelink.bean.sdcard.SdCardFileInfoList;
import com.talletia.ztelink.bean.sdcard.SdCardInfo;
import com.talletia.ztelink.bean.sdcard.data.SdCardFileStatus;
import com.talletia.ztelink.bean.sdcard.data.SdCardMode;
import com.talletia.ztelink.bean.sdcard.data.SdCardState;
import com.talletia.ztelink.reserved.manager.SdCardManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Transfer state codes set here: 0 before an upload starts, 1 while transferring, 3 on success, 5
 * when an upload fails or cannot go (no room, no card, a failed capacity or existence check), and
 * 9 once cancelled. Direction 0 is upload and 1 is download. _operateStatus tracks
 * file-list operations; _operateBasic tracks loading the card info.
 */
public class HTTPShareBiz extends BaseBiz {

	/**
	 * File name joined straight onto FileShareBiz.getHistoryFileDir(); no separator is added
	 * between them.
	 */
	private static final String HTTP_SHARE_HISTORY_FILENAME = "history1.txt";

	/**
	 * Folder being browsed; the paths built here start at "/" and end in "/", and names are
	 * appended to it directly. It changes only once a listing actually starts.
	 */
	private String _currentPath;

	/**
	 * Total record count reported by the first page of the listing in progress, or -1 when none is
	 * in progress; later pages must report the same total.
	 */
	private int _currentFilesCount;

	private int _orderBy;

	/**
	 * Values held by _operateStatus and _operateBasic; they are compared with equals, so only
	 * their text matters.
	 */
	private static final String Operating = "Operating";

	private static final String Operate_Over = "Operate Over";

	private static final String Not_Operate = "Not Operate";

	private static final String Operate_Failure = "Operate Failure";

	/**
	 * Entries gathered across all pages of the current listing; getCurrentFiles hands out this
	 * same list, not a copy.
	 */
	private ArrayList<SdCardFileInfo> _currentFiles;

	/**
	 * Last capacity reported by the card; a failed refresh keeps the old value.
	 */
	private SdCardCapacity _cachedSDCardCapacity;

	private SdCardInfo _sdCachedCardInfo;

	/**
	 * Callback of the most recently started upload; cancelUpload cancels through it.
	 */
	private SdCardUploadDownloadCallback<Result> _uploadHandler;

	/**
	 * Callback of the most recently started download; cancelTransfer(FileInfo) cancels through it.
	 */
	private DownloadFileCallback _downloadHandler;

	private String _operateStatus;

	private String _operateBasic;

	/**
	 * Upload history shown to the user; queued items are placed ahead of the index
	 * findFirstCompleteItemInList returns.
	 */
	private List<FileInfo> _uploadHistoryList;

	private List<FileInfo> _downloadHistoryList;

	/**
	 * Held while upload history is queued into, reordered or copied out.
	 */
	private final Object _uploadHistoryListLock = new Object();

	/**
	 * Held when download history is reordered on success and when it is copied out.
	 */
	private final Object _downloadHistoryListLock = new Object();

	/**
	 * Serialises writes to the history file so lines from two finishing transfers do not
	 * interleave.
	 */
	private final Object _historyFileWriteLock = new Object();

	/**
	 * Queue of pending transfers; index 0 is the one being worked on, and each finish or failure
	 * removes index 0.
	 */
	private List<FileInfo> _waitingList;

	private final Object _waitingListLock = new Object();

	// Upload head whose checks or transfer have already been started; guarded by _waitingListLock.
	private FileInfo _startedUpload;

	// ---------------- image load -----------------------------------------//
	protected ImageLoader imageLoader;

	// --------------- end image load --------------------------------------//
	private FileShareBiz _fileShareBiz;

	private SdCardManager _sdCardManager;

	private MyNotifications _myNotifications;

	/**
	 * Eager singleton: the constructor runs once, when the class loads, reading the history file
	 * and initialising ImageLoader.
	 */
	private static HTTPShareBiz _instance = new HTTPShareBiz();

	protected HTTPShareBiz() {
		// Must be set before getHttpshareHistoryPath is used below.
		this._fileShareBiz = FileShareBiz.getInstance();
		this._sdCardManager = SdCardManager.getInstance();
		this._myNotifications = MyNotifications.getInstance();

		this._currentPath = "/";
		this._currentFilesCount = -1;
		this._orderBy = 0;
		this._currentFiles = new ArrayList<SdCardFileInfo>();
		this._cachedSDCardCapacity = new SdCardCapacity();
		this._sdCachedCardInfo = new SdCardInfo();
		this._uploadHandler = null;
		this._downloadHandler = null;
		this._operateStatus = Operate_Over;
		this._operateBasic = Not_Operate;

		// The history lists must exist before readHistoryFromFile fills them.
		this._uploadHistoryList = new ArrayList<FileInfo>();
		this._downloadHistoryList = new ArrayList<FileInfo>();
		File historyFile = new File(getHttpshareHistoryPath());
		// The fresh FileInfo is used only to open a reader on the file.
		readHistoryFromFile(historyFile, new FileInfo());

		// The queue starts empty; entries read from history are shown but never re-queued.
		this._waitingList = new ArrayList<FileInfo>();

		// ---------------- image load ---------------------//
		this.imageLoader = ImageLoader.getInstance();
		// Image loading runs two steps below normal thread priority, keeps one size of each image
		// in memory, names disk-cache files by MD5 and serves the newest request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				SysApplication.getInstance().getApplicationContext())
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		this.imageLoader.init(config);
		// -------------- end image load ---------------------//
	}

	public static synchronized HTTPShareBiz getInstance() {
		return _instance;
	}

	/**
	 * Replaces collaborators and shared collections wholesale; the lists passed in are used in
	 * place, so later changes made here show in the caller's lists.
	 */
	public void setDeps(List<FileInfo> waitingList,
			FileShareBiz fileShareBiz,
			SdCardManager sdCardManager,
			MyNotifications myNotifications,
			ArrayList<SdCardFileInfo> currentFiles,
			SdCardInfo sdCardInfo,
			SdCardCapacity cachedCapacity,
			List<FileInfo> downloadHistory,
			List<FileInfo> uploadHistory,
			ImageLoader imageLoader,
			SdCardUploadDownloadCallback<Result> uploadHandler,
			DownloadFileCallback downloadHandler) {
		_waitingList = waitingList;
		_fileShareBiz = fileShareBiz;
		_sdCardManager = sdCardManager;
		_myNotifications = myNotifications;
		_currentFiles = currentFiles;
		_sdCachedCardInfo = sdCardInfo;
		_cachedSDCardCapacity = cachedCapacity;
		_downloadHistoryList = downloadHistory;
		_uploadHistoryList = uploadHistory;
		this.imageLoader = imageLoader;
		_uploadHandler = uploadHandler;
		_downloadHandler = downloadHandler;
	}

	/**
	 * Sets the status strings and the browsing path directly, bypassing the normal operations.
	 */
	public void setUnmockableDeps(String operateStatus,
			String operateBasic,
			String currentPath) {
		_currentPath = currentPath;
		_operateBasic = operateBasic;
		_operateStatus = operateStatus;
	}

	private String getHttpshareHistoryPath() {
		return _fileShareBiz.getHistoryFileDir()
				+ HTTP_SHARE_HISTORY_FILENAME;
	}

	public String getCurrentPath() {
		return this._currentPath;
	}

	public ArrayList<SdCardFileInfo> getCurrentFiles() {
		return this._currentFiles;
	}

	/**
	 * True while a file-list operation or a card-info load is under way.
	 */
	public boolean isOperating() {
		boolean flag = false;
		if (this._operateStatus.equals(Operating)
				|| this._operateBasic.equals(Operating))
			flag = true;
		return flag;
	}

	public boolean isOperateFailed() {
		return this._operateStatus.equals(Operate_Failure);
	}

	public boolean loadBasicSuccess() {
		return this._operateBasic.equals(Operate_Over);
	}

	public SdCardInfo getCachedSDCardInfo() {
		return this._sdCachedCardInfo;
	}

	/**
	 * All three must hold; before the first successful card-info load this reads a fresh
	 * SdCardInfo, whose state and mode decide the result.
	 */
	public boolean isSdcardOk() {
		return (this._sdCachedCardInfo.getSdCardState() == SdCardState.SD_CARD_AVAILABLE)
				&& (this._sdCachedCardInfo.getSdCardMode() == SdCardMode.HTTP_MODE)
				&& ApplicationConfiguration.isEnabledHttpshare();
	}

	public SdCardCapacity getCachedCapacity() {
		return this._cachedSDCardCapacity;
	}

	public void readRootFiles() {
		this.operateRead("/");
	}

	public void readFiles() {
		this.operateRead(this._currentPath);
	}

	public void readFiles(String folderName) {
		// Example: current path "/docs/" and folder "a" read "/docs/a/".
		this.operateRead(this._currentPath + folderName + "/");
	}

	/**
	 * Example: "/docs/a/" drops its last "/" to "/docs/a", the last "/" is at index 5, and
	 * "/docs/" is read. From "/" the trimmed path is "", no "/" is found, and false is returned.
	 * The path must not be empty.
	 */
	public boolean backToFatherPath() {
		String path = this._currentPath;
		path = path.substring(0, path.length() - 1);
		int index = path.lastIndexOf("/");
		if (index == -1) {
			return false;
		} else {
			String readPath = path.substring(0, index + 1);
			operateRead(readPath);
			return true;
		}
	}

	/**
	 * Empties the shown list at once, then lists only if the path exists; on a missing folder or
	 * card _currentPath keeps its old value.
	 */
	public void operateRead(final String path) {
		this._currentFiles.clear();
		this._operateStatus = Operating;

		SdkCallback<SdCardFileStatus> checkHandler = new SdkCallback<SdCardFileStatus>() {
			@Override
			public void onSuccess(SdCardFileStatus fileStatus) {
				if (fileStatus == SdCardFileStatus.FILE_EXIST) {
					getSDFileListByPageIndex(path, 1);
				} else if (fileStatus == SdCardFileStatus.FILE_NOT_EXIST) {
					onNoExist();
				} else {
					onNoSdcard();
				}
			}

			@Override
			public void onFailure(int errorCode) {
				// Marks failure and sends the page notice so the screen refreshes with the empty
				// list.
				_operateStatus = Operate_Failure;
				SystemUtils.sendIndent("HTTPShareBiz Load Files One Page");
			}
		};
		this.checkFileExists(path, checkHandler);
	}

	public void createFolder(String folderName) {
		// No trailing "/" here, since this names the folder itself.
		final String path = this._currentPath + folderName;

		this._operateStatus = Operating;
		SdkCallback<SdCardFileStatus> existHandler = new SdkCallback<SdCardFileStatus>() {
			@Override
			public void onSuccess(SdCardFileStatus fileStatus) {
				// The folder is created only when the path is absent; then the current folder is
				// re-read.
				if (fileStatus == SdCardFileStatus.FILE_NOT_EXIST) {
					doCreateFolder(path);
				} else if (fileStatus == SdCardFileStatus.FILE_EXIST) {
					onExist();
				} else {
					onNoSdcard();
				}
			}

			@Override
			public void onFailure(int errorCode) {
				// Re-reading the current folder is what takes the status out of Operating after a
				// failed check.
				readFiles();
			}
		};
		this.checkFileExists(path, existHandler);
	}

	/**
	 * Each item is copied with direction 1 and its remote path kept as the sender path. The copies
	 * go into history before the index findFirstCompleteItemInList returns, or at the end when it
	 * is negative, and are then queued.
	 */
	public void addDownloadQueue(List<FileInfo> fileInfoList) {
		List<FileInfo> downloadList = new ArrayList<FileInfo>();
		for (FileInfo cur : fileInfoList) {
			FileInfo fi = new FileInfo(cur.getFilename(), cur.getFilePath(),
					cur.getTotalbytes(), cur.getType());
			fi.setSenderOrReceiverFilePath(cur.getFilePath());
			fi.setDirection(1);
			downloadList.add(fi);
		}
		int completedIndex = this._fileShareBiz.findFirstCompleteItemInList(_downloadHistoryList);
		if (completedIndex >= 0) {
			_downloadHistoryList.addAll(completedIndex, downloadList);
		} else {
			_downloadHistoryList.addAll(downloadList);
		}
		addToTransferQueue(downloadList);
	}

	/**
	 * Appends under the lock, then tries to start the head; when a transfer is already running
	 * handleNext starts nothing.
	 */
	public void addToTransferQueue(List<FileInfo> transferList) {
		synchronized (_waitingListLock) {
			_waitingList.addAll(transferList);
		}
		handleNext();
	}

	public void handleNext() {
		FileInfo ci = null;
		boolean handling = false;
		synchronized (_waitingListLock) {
			// Only the head of the waiting list is ever transferred. If the head is already
			// running (state 1) or is an upload already started, nothing new starts. An empty
			// list yields null, which handleTransfer ignores.
			if (!_waitingList.isEmpty()) {
				ci = _waitingList.get(0);
				handling = ci.getState() == 1 || ci == _startedUpload;
				// Marking the upload here stops a second handleNext call from starting its
				// capacity check again while the asynchronous checks run, before its state becomes
				// 1. State-4 items are left unmarked because handleTransfer skips them.
				if (!handling && ci.getDirection() == 0 && ci.getState() != 4) {
					_startedUpload = ci;
				}
			}
		}

		// Called outside the lock, since starting a transfer calls into the card manager and may
		// come back into handleNext.
		if (!handling)
			handleTransfer(ci);
	}

	/**
	 * Sends uploads (direction 0) to the capacity check and downloads (direction 1) to the local
	 * space check; any other direction starts nothing.
	 */
	private void handleTransfer(FileInfo ci) {
		if (ci == null) {
			return;
		} else if (ci.getState() == 4) {
			return;
		}

		if (ci.getDirection() == 0) {
			checkSpaceForUpload(ci);
		} else if (ci.getDirection() == 1) {
			downloadSDCardFile(ci);
		}
	}

	/**
	 * Measures external storage when mounted, else the data directory. Free bytes are block size
	 * times available blocks, both widened to long before multiplying: 4096 × 1000 = 4,096,000, so
	 * a 5,000,000-byte file counts as full.
	 */
	private boolean isLocalFull(FileInfo fi) {
		boolean isLocalFull = false;
		StatFs stat = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String path = Environment.getExternalStorageDirectory().getPath();
			stat = new StatFs(path);
		} else {
			File path = Environment.getDataDirectory();
			stat = new StatFs(path.getPath());
		}
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		long filesize = fi.getTotalbytes();
		long canuse = blockSize * availableBlocks;
		if (canuse < filesize) {
			isLocalFull = true;
		}
		return isLocalFull;
	}

	private void downloadSDCardFile(FileInfo fi) {
		// No room: the head is dropped and the next item started, without changing its state or
		// writing history.
		if (isLocalFull(fi)) {
			_waitingList.remove(0);
			handleNext();
			return;
		}
		File localFile = null;
		String path = _fileShareBiz.getFileSaveDir();
		String name = fi.getFilename();
		localFile = fi.getLocalFile(path + name);
		// Append a timestamp to the name until no local file has it
		while (localFile.exists()) {
			int lastPointIndex = name.lastIndexOf(".");
			if (lastPointIndex == -1) {
				name += System.currentTimeMillis() / 1000;
			} else {
				StringBuilder sb = new StringBuilder(name);
				name = sb.insert(lastPointIndex,
						(System.currentTimeMillis() / 1000) + "").toString();

			}
			localFile = fi.getLocalFile(path + name);

		}

		fi.setTimeMark(new Date().getTime());
		// State 1 is set before the asynchronous remote check so handleNext treats this head as
		// running.
		fi.setState(1);

		// Kept in the field so cancelTransfer(FileInfo) can cancel this download.
		_downloadHandler = new DownloadFileCallback(fi, localFile);
		packageDownload(fi.getFilePath(), localFile, _downloadHandler);
	}

	/**
	 * Confirms the remote file exists before downloading it; any failure drops the head and starts
	 * the next item.
	 */
	private void packageDownload(String filePath, File localFile,
	                             DownloadFileCallback handler) {
		final DownloadFileCallback downloadFileCallback = handler;
		final String filePathCp = filePath;
		final File localFileCp = localFile;
		SdkCallback<Result> packageHandler = new SdkCallback<Result>() {
			@Override
			public void onSuccess(Result result) {
				_sdCardManager.downloadSdCardFile(filePathCp, localFileCp,
						downloadFileCallback);
			}

			@Override
			public void onFailure(int errorCode) {

				_waitingList.remove(0);
				handleNext();
			}
		};
		this.checkDownLoad(filePath, packageHandler);
	}

	/**
	 * Removes index 0 without checking which item it is, so it must be called only when the
	 * finished transfer is the head.
	 */
	public void doFinishFileTransfer() {
		synchronized (_waitingListLock) {
			if (!_waitingList.isEmpty()) {
				_waitingList.remove(0);
			}
		}
		this.handleNext();
	}

	/**
	 * Turns an existence check into success or failure for packageHandler. A missing file or card
	 * also ends the operating state and sends its notice, then fails with -1.
	 */
	public void checkDownLoad(final String filePath,
	                          final SdkCallback<Result> packageHandler) {
		SdkCallback<SdCardFileStatus> existHandler = new SdkCallback<SdCardFileStatus>() {
			@Override
			public void onSuccess(SdCardFileStatus fileStatus) {
				if (fileStatus == SdCardFileStatus.FILE_EXIST) {
					packageHandler.onSuccess(new Result(true));
				} else {
					if (fileStatus == SdCardFileStatus.FILE_NOT_EXIST) {
						onNoExist();
					} else {
						onNoSdcard();
					}
					packageHandler.onFailure(-1);
				}
			}

			@Override
			public void onFailure(int errorCode) {
				packageHandler.onFailure(errorCode);
			}
		};
		this.checkFileExists(filePath, existHandler);
	}

	/**
	 * Success ends polling, since onTimerTask asks only while _operateBasic is Not_Operate;
	 * failure puts it back there so the next tick retries.
	 */
	private void getSDCardInfo() {
		SdkCallback<SdCardInfo> cardInfoHandler = new SdkCallback<SdCardInfo>() {
			@Override
			public void onSuccess(SdCardInfo cardInfo) {
				_sdCachedCardInfo = cardInfo;
				_operateBasic = Operate_Over;
				SystemUtils.sendIndent("HTTPShareBiz Load Basic Success");
			}

			@Override
			public void onFailure(int errorCode) {
				_operateBasic = Not_Operate;
			}
		};
		this._sdCardManager.getSdCardInfo(cardInfoHandler);
	}

	private void doCreateFolder(String path) {
		final String pathCp = path;

		SdkCallback<Result> createFolderHandler = new SdkCallback<Result>() {
			@Override
			public void onSuccess(Result result) {
				// Re-read after a refusal too, which also ends the operating state.
				readFiles();
			}

			@Override
			public void onFailure(int errorCode) {
				readFiles();
			}
		};
		this._sdCardManager.createFolder(pathCp, createFolderHandler);
	}

	public void renameFile(final String oldName, final String newName) {
		// Only the new name is checked; it must not already exist in the current folder.
		final String newPath = this._currentPath + newName;

		this._operateStatus = Operating;
		SdkCallback<SdCardFileStatus> existHandler = new SdkCallback<SdCardFileStatus>() {
			@Override
			public void onSuccess(SdCardFileStatus fileStatus) {
				if (fileStatus == SdCardFileStatus.FILE_NOT_EXIST) {
					// _currentPath is read again when the check returns, so the rename uses
					// whatever folder is current then.
					String oldPathInner = _currentPath + oldName;
					String newPathInner = _currentPath + newName;
					moveOrRenameFile(oldPathInner, newPathInner);
				} else if (fileStatus == SdCardFileStatus.FILE_EXIST) {
					onExist();
				} else {
					onNoSdcard();
				}
			}

			@Override
			public void onFailure(int errorCode) {
				readFiles();
			}
		};
		this.checkFileExists(newPath, existHandler);
	}

	public void deleteFiles(final String files) {
		deleteFiles(files, this._currentPath);
	}

	/**
	 * A reported unsuccessful result only ends the operating state; a successful result or a
	 * transport failure re-reads the folder.
	 */
	private void deleteFiles(final String files, String basePath) {
		this._operateStatus = Operating;

		SdkCallback<Result> deleteHandler = new SdkCallback<Result>() {
			@Override
			public void onSuccess(Result result) {
				if (result.isSuccess()) {
					readFiles();
				} else {
					_operateStatus = Operate_Over;
				}
			}

			@Override
			public void onFailure(int errorCode) {
				readFiles();
			}
		};
		this._sdCardManager.deleteFiles(files, basePath, deleteHandler);
	}

	/**
	 * Requests one page; each success appends it, sends the page notice and asks for the next page
	 * until getPageNumber() is not above indexPage. With 3 pages, pages 1, 2 and 3 are requested,
	 * and at 3 the listing ends as Operate_Over.
	 */
	private void getSDFileListByPageIndex(final String path,
	                                      final int indexPage) {
		this._currentPath = path;

		SdkCallback<SdCardFileInfoList> fileListHandler = new SdkCallback<SdCardFileInfoList>() {
			@Override
			public void onSuccess(SdCardFileInfoList infoList) {
				if (indexPage == 1) {
					_currentFiles.clear();
					_currentFilesCount = -1;
				}

				// If the total changes between pages, for example 120 on page 1 and 121 on page 2,
				// the listing is abandoned as failed rather than mixing two states of the folder.
				if (_currentFilesCount != -1
						&& infoList.getTotalRecord() != _currentFilesCount) {

					_operateStatus = Operate_Failure;
					_currentFilesCount = -1;
					SystemUtils.sendIndent("HTTPShareBiz Load Files One Page");

					return;
				}

				_currentFilesCount = infoList.getTotalRecord();

				final List<SdCardFileInfo> sdFileInfoList = infoList
						.getFileInfo();
				_currentFiles.addAll(sdFileInfoList);
				SystemUtils.sendIndent("HTTPShareBiz Load Files One Page");

				if (infoList.getPageNumber() > indexPage) {
					getSDFileListByPageIndex(path, indexPage + 1);
				} else {
					_currentFilesCount = -1;
					_operateStatus = Operate_Over;

					SystemUtils.sendIndent("HTTPShareBiz Load Files Success");
				}
			}

			@Override
			public void onFailure(int errorCode) {
				_currentFilesCount = -1;
				_operateStatus = Operate_Failure;
				SystemUtils.sendIndent("HTTPShareBiz Load Files One Page");
			}
		};
		this._sdCardManager.getSdCardFileListByPageIndex(path, indexPage,
				fileListHandler);
	}

	/**
	 * Skipped until the cached card info says the card is usable.
	 */
	public void getSDCardCapacity() {
		if (!isSdcardOk()) {
			return;
		}
		SdkCallback<SdCardCapacity> capacityHandler = new SdkCallback<SdCardCapacity>() {
			@Override
			public void onSuccess(SdCardCapacity capacity) {
				_cachedSDCardCapacity = capacity;
			}

			@Override
			public void onFailure(int errorCode) {
			}
		};
		this._sdCardManager.getSdCardCapacity(capacityHandler);
	}

	private void moveOrRenameFile(String oldPath, String newPath) {
		SdkCallback<Result> handler = new SdkCallback<Result>() {
			@Override
			public void onSuccess(Result result) {
				readFiles();
			}

			@Override
			public void onFailure(int errorCode) {
				readFiles();
			}
		};
		moveOrRenameFile(oldPath, newPath, handler);
	}

	private void moveOrRenameFile(String oldPath, String newPath,
	                              SdkCallback<Result> handler) {
		_sdCardManager.renameFolder(oldPath, newPath, handler);
	}

	/**
	 * Free space must be strictly larger than the file; equal sizes fail. On a pass the state
	 * resets to 0 before the existence check.
	 */
	public void checkSpaceForUpload(final FileInfo fi) {
		SdkCallback<SdCardCapacity> capacityHandler = new SdkCallback<SdCardCapacity>() {
			@Override
			public void onSuccess(SdCardCapacity capacity) {
				if (capacity.getSdCardFreeSize() > fi.getTotalbytes()) {
					fi.setState(0);
					checkExistAndUpload(fi);
				} else {
					onUploadFailed(fi);
				}
			}

			@Override
			public void onFailure(int errorCode) {
				onUploadFailed(fi);
			}
		};
		this._sdCardManager.getSdCardCapacity(capacityHandler);
	}

	/**
	 * A name clash gets a time-stamped name; a free name on an APK gets ".apk" added; no card or a
	 * failed check ends the upload as failed.
	 */
	private void checkExistAndUpload(final FileInfo fi) {
		SdkCallback<SdCardFileStatus> handler = new SdkCallback<SdCardFileStatus>() {
			@Override
			public void onSuccess(SdCardFileStatus status) {
				if (status == SdCardFileStatus.FILE_EXIST) {
					String renamedFileName = renameUploadFile(fi);
					fi.setFilename(renamedFileName);
				} else if (status == SdCardFileStatus.NO_SDCARD) {
					onUploadFailed(fi);
					return;
				} else {
					if (fi.getIsAPK()) {
						fi.setFilename(fi.getFilename() + ".apk");
					}
				}
				uploadSDCardFile(fi);
			}

			@Override
			public void onFailure(int errorCode) {
				Log.e("zxq", "check Exist path failure error code=" + errorCode);
				onUploadFailed(fi);
			}
		};
		// The upload goes into the folder being browsed when the check is made.
		this.checkFileExists(_currentPath + fi.getFilename(), handler);
	}

	/**
	 * Found by indexOf, so matching uses FileInfo.equals. The item is moved to the index
	 * findFirstCompleteItemInList returns for the list without it, or to the end when that is
	 * negative; absent items leave the list unchanged.
	 */
	public void adjustInHistoryList(List<FileInfo> historyList, FileInfo fi) {
		// Move the item in front of the first completed item in the list.
		int index = historyList.indexOf(fi);
		if (index == -1) {
			return;
		}
		historyList.remove(index);
		int completedIndex = this._fileShareBiz.findFirstCompleteItemInList(historyList);
		if (completedIndex >= 0) {
			historyList.add(completedIndex, fi);
		} else {
			historyList.add(fi);
		}
	}

	/**
	 * Stamps the start time, stores the callback in _uploadHandler for cancelUpload, sets state 1
	 * and starts the transfer; a missing local file goes straight to the failure path.
	 */
	private void uploadSDCardFile(final FileInfo fi) {
		fi.setTimeMark(new Date().getTime());
		_uploadHandler = new SdCardUploadDownloadCallback<Result>() {
			// Last whole percent reported: 512 of 2048 bytes is 25, and further progress still at
			// 25 sends no notification or notice.
			int percent = 0;

			@Override
			public void onSuccess(Result result) {
				// The progress notification is cleared whatever the outcome.
				_myNotifications.handleNotifications(MyNotifications.NOTIFICATION_CANCEL_SD_UP, getContext(), null);
				if (!result.isSuccess()) {
					onUploadFailed(fi);
					return;
				}
				// State 3 is set before reordering history and writing the line, so both see the
				// item as finished; only then does the queue advance.
				fi.setState(3);
				SystemUtils.sendIndent(
						"HTTPShareBiz Upload Update ProgressBar", "fileinfo",
						fi);
				synchronized (_uploadHistoryListLock) {
					adjustInHistoryList(_uploadHistoryList, fi);
				}
				SystemUtils.sendIndent("HTTPShareBiz Upload Up List");
				writeHistoryToFile(fi);
				doFinishFileTransfer();
			}

			@Override
			public void onFailure(int errorCode) {
				_myNotifications.handleNotifications(MyNotifications.NOTIFICATION_CANCEL_SD_UP, getContext(), null);
				onUploadFailed(fi);
			}

			@Override
			public void onProgress(long bytesWriten, long totalSize) {
				fi.setSendbytes(bytesWriten);
				String title = getContext().getString(R.string.traffic_up)
						+ " : " + fi.getFilename();
				int currentpercent = (int) (bytesWriten * 100.00 / totalSize);
				if (this.percent != currentpercent) {
					NotificationsData data = new NotificationsData(title,
							bytesWriten, totalSize);
					_myNotifications.handleNotifications(MyNotifications.NOTIFICATION_SD_UP, getContext(), data);
					SystemUtils.sendIndent(
							"HTTPShareBiz Upload Update ProgressBar", "fileinfo",
							fi);
					Log.i("zxq", "bytesWriten=" + bytesWriten + " totalSize="
							+ totalSize);
				}
				this.percent = currentpercent;
			}

		};
		try {
			Log.i("zxq", "uploading " + fi.getFilename());
			fi.setState(1);
			this._sdCardManager.uploadSdCardFile(new File(fi.getFilePath()),
					fi.getFilename(), _uploadHandler);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			onUploadFailed(fi);
		}
	}

	/**
	 * The head upload ends as failed (5): its row and history say so, and the next one starts.
	 */
	private void onUploadFailed(FileInfo fi) {
		fi.setState(5);
		SystemUtils.sendIndent("HTTPShareBiz Upload Update ProgressBar", "fileinfo", fi);
		writeHistoryToFile(fi);
		doFinishFileTransfer();
	}

	private void checkFileExists(String sdcardFilePath,
	                             SdkCallback<SdCardFileStatus> f) {
		this._sdCardManager.checkFileExists(sdcardFilePath, f);
	}

	@Override
	protected void doTimerTask() {
		onTimerTask();
		getSDCardCapacity();
		super.doTimerTask();
	}

	private void onTimerTask() {
		if (_operateBasic.equals(Not_Operate)) {
			_operateBasic = Operating;
			getSDCardInfo();
		}
	}

	@Override
	protected void initData() {
		_operateStatus = Operate_Over;
		_operateBasic = Not_Operate;

		this._currentFilesCount = -1;
		this._currentFiles.clear();
		this._currentPath = "/";

		this._cachedSDCardCapacity = new SdCardCapacity();
		this._sdCachedCardInfo = new SdCardInfo();
		this._orderBy = 0;

		_myNotifications.handleNotifications(MyNotifications.NOTIFICATION_CANCEL_SD_DOWN, getContext(), null);
		_myNotifications.handleNotifications(MyNotifications.NOTIFICATION_CANCEL_SD_UP, getContext(), null);
	}

	/**
	 * Each of these helpers ends the operating state and sends its notice.
	 */
	private void onNoSdcard() {
		_operateStatus = Operate_Over;
		SystemUtils.sendIndent("HTTPShareBiz No Sdcard");
	}

	private void onNoExist() {
		_operateStatus = Operate_Over;
		SystemUtils.sendIndent("HTTPShareBiz No Exist");
	}

	private void onExist() {
		_operateStatus = Operate_Over;
		SystemUtils.sendIndent("HTTPShareBiz Is Exist");
	}

	/**
	 * Builds download items from listing entries, each with path _currentPath plus its name, for
	 * example "/docs/" + "a.txt", and direction 1.
	 */
	public List<FileInfo> SDInfo2FileInfo(List<SdCardFileInfo> SDInfoList) {

		List<FileInfo> list = new ArrayList<FileInfo>();

		for (SdCardFileInfo sdInfo : SDInfoList) {

			FileInfo f = new FileInfo(sdInfo.getFileName(), _currentPath
					+ sdInfo.getFileName(), sdInfo.getSize());
			f.setDirection(1);
			list.add(f);
		}
		return list;
	}

	/**
	 * Cancels through _uploadHandler, the callback of the most recent upload. handleNext runs
	 * whether or not the cancel worked, so the queue keeps moving.
	 */
	public boolean cancelUpload(FileInfo fi) {
		boolean successCancel = cancelTransfer(_uploadHandler, fi);
		if (successCancel) {
			_myNotifications.handleNotifications(MyNotifications.NOTIFICATION_CANCEL_SD_UP, getContext(), null);
			synchronized (_uploadHistoryListLock) {
				adjustInHistoryList(_uploadHistoryList, fi);
			}
			writeHistoryToFile(fi);
			SystemUtils.sendIndent("HTTPShareBiz Upload Up List");
		}
		handleNext();

		return successCancel;
	}

	public boolean cancelTransfer(FileInfo fi) {
		return cancelTransfer(_downloadHandler, fi);
	}

	/**
	 * Only a running item (state 1) asks the handler to stop; every item is marked 9 anyway. Queue
	 * removal happens only if the stop worked, and the result is false when the item was not
	 * queued. Example: a pending state-0 item is marked 9, removed, and true is returned.
	 */
	public boolean cancelTransfer(SdCardUploadDownloadCallback handler, FileInfo fi) {
		boolean sucess = true;
		int state = fi.getState();
		if (state == 1) {
			if (handler != null) {
				sucess = handler.cancel();
			}
		}
		fi.setState(9);
		synchronized (_waitingListLock) {
			if (sucess) {
				sucess = this._waitingList.remove(fi);
			}
		}

		return sucess;
	}

	/**
	 * On success clears the download notification, moves the item in history, appends its line and
	 * refreshes the list; handleNext then runs in every case.
	 */
	public boolean cancelDownload(FileInfo fi) {
		boolean suc = cancelTransfer(fi);
		if (suc) {
			_myNotifications.handleNotifications(MyNotifications.NOTIFICATION_CANCEL_SD_DOWN, getContext(), null);
			adjustInHistoryList(_downloadHistoryList, fi);
			writeHistoryToFile(fi);
			SystemUtils.sendIndent("HTTPShareBiz Download UpdateList");
		}
		handleNext();

		return suc;
	}

	/**
	 * Same as addDownloadQueue but with direction 0, and the history insert is made under the
	 * upload lock.
	 */
	public void addUploadQueue(List<FileInfo> uploadList) {
		List<FileInfo> uploadQueue = new ArrayList<FileInfo>();
		for (FileInfo cur : uploadList) {
			FileInfo fi = new FileInfo(cur.getFilename(), cur.getFilePath(),
					cur.getTotalbytes(), cur.getType());
			fi.setSenderOrReceiverFilePath(fi.getFilePath());
			fi.setDirection(0);
			uploadQueue.add(fi);
		}
		synchronized (_uploadHistoryListLock) {
			int completedIndex = this._fileShareBiz.findFirstCompleteItemInList(_uploadHistoryList);
			if (completedIndex >= 0) {
				_uploadHistoryList.addAll(completedIndex, uploadQueue);
			} else {
				_uploadHistoryList.addAll(uploadQueue);
			}
		}
		addToTransferQueue(uploadQueue);
	}

	/**
	 * The time string goes before the last dot: "report.pdf" gives "report_T.pdf", an APK "setup"
	 * gives "setup_T.apk" and "notes" gives "notes_T". A name starting with its only dot, ".cfg",
	 * gives "_T.cfg".
	 */
	private String renameUploadFile(FileInfo fi) {
		String fileName = fi.getFilename();
		String timeString = fi.getCurrentTimeString();

		int lastPointIndex = fileName.lastIndexOf('.');
		if (lastPointIndex == -1) {
			if (fi.getIsAPK()) {
				return fileName + "_" + timeString + ".apk";
			} else {
				return fileName + "_" + timeString;
			}
		} else {
			String name = fileName.substring(0, lastPointIndex);
			String ext = fileName.substring(lastPointIndex);
			return name + "_" + timeString + ext;
		}

	}

	public ImageLoader getImageLoaderObject() {
		return this.imageLoader;
	}

	/**
	 * A new list is copied under the lock so callers can iterate while transfers reorder history;
	 * the FileInfo items themselves are shared.
	 */
	public List<FileInfo> getUploadHistoryList() {
		List<FileInfo> re = new ArrayList<FileInfo>();
		synchronized (_uploadHistoryListLock) {
			if (!_uploadHistoryList.isEmpty()) {
				re.addAll(_uploadHistoryList);
			}
			return re;
		}
	}

	public List<FileInfo> getDownloadHistoryList() {
		List<FileInfo> re = new ArrayList<FileInfo>();
		synchronized (_downloadHistoryListLock) {
			if (!_downloadHistoryList.isEmpty()) {
				re.addAll(_downloadHistoryList);
			}
			return re;
		}
	}

	/**
	 * The file is only appended to here, so each call adds one line and reading it back yields one
	 * entry per line written.
	 */
	public void writeHistoryToFile(FileInfo file) {
		List<FileInfo> fileList = new ArrayList<FileInfo>();
		fileList.add(file);
		writeHistoryListToFile(getHttpshareHistoryPath(), fileList, true);
	}

	/**
	 * Writing stops at the first item with no name or a total of -1, skipping it and all later
	 * items. An IOException is printed and dropped, and try-with-resources closes the writer.
	 */
	public void writeHistoryListToFile(String path,
	                                   List<FileInfo> fileList,
	                                   boolean append) {
		if (fileList == null) {
			return;
		}
		synchronized (_historyFileWriteLock) {
			try (FileWriter fw = new FileWriter(new File(path), append)) {
				for (FileInfo fi : fileList) {
					if (fi.getFilename() == null || fi.getTotalbytes() == -1) {
						break;
					}
					fw.write(fi.toString());
					fw.write("\r\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Lines are appended oldest first, so both lists are reversed after reading to put the newest
	 * first. A missing file leaves the lists unchanged, and a read error skips the reversal.
	 */
	public void readHistoryFromFile(File file, FileInfo fi) {
		if (!file.exists()) {
			return;
		}

		BufferedReader bufferedReader = null;
		try {

			String fileIteminfo = null;
			bufferedReader = fi.getBufferedReader(file);
			while ((fileIteminfo = bufferedReader.readLine()) != null) {
				handleOneFileItem(fileIteminfo);
			}
			Collections.reverse(_uploadHistoryList);
			Collections.reverse(_downloadHistoryList);

		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Fields are tab-separated: 0 time mark, 1 name, 2 direction, 3 path, 4 address, 5 state, 6
	 * total bytes. Direction 0 goes to upload history and any other value to download history; a
	 * bad number drops that line only.
	 */
	private void handleOneFileItem(String fileIteminfo) {
		try {
			String[] infos = fileIteminfo.split("\t");
			FileInfo file = new FileInfo(infos[1], "", -1L);
			file.setTimeMark(Long.parseLong(infos[0]));
			file.setDirection(Integer.parseInt(infos[2]));
			file.setSenderOrReceiverIp(infos[4]);
			file.setSenderOrReceiverFilePath(infos[3]);
			file.setState(Integer.parseInt(infos[5]));
			long totalBytes = Long.parseLong(infos[6]);
			file.setTotalbytes(totalBytes);

			if (file.getDirection() == 0) {
				_uploadHistoryList.add(file);
			} else {
				_downloadHistoryList.add(file);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Empties the queue without stopping a running transfer or changing any item's state.
	 */
	public void stopQueue() {
		_waitingList.clear();
	}

	/**
	 * One instance per download; it holds the item and its local target so progress and completion
	 * update them.
	 */
	public class DownloadFileCallback extends SdCardUploadDownloadCallback<Result> {
		FileInfo fileInfo;

		File localFile;

		int percent = 0;

		public DownloadFileCallback(FileInfo fileInfo, File localFile) {
			this.fileInfo = fileInfo;
			this.localFile = localFile;
		}

		@Override
		public void onProgress(long bytesWriten, long totalSize) {
			// The reported total may exceed the item's size; the difference is subtracted.
			// Example: total 1100 for a 1000-byte file gives offset 100, so 600 written counts as
			// 500, or 50%. Updates happen only while the count is positive and not past the total.
			long writePos = bytesWriten;
			long sizeOffset = totalSize - fileInfo.getTotalbytes();
			long writeTotalSize = writePos - sizeOffset;

			String title = getContext().getString(R.string.traffic_down)
					+ " : " + fileInfo.getFilename();
			if (writePos <= totalSize && writeTotalSize > 0) {

				fileInfo.setSendbytes(writeTotalSize);
				if (this.percent != (int) (writeTotalSize * 100.00 / fileInfo
						.getTotalbytes())) {
					NotificationsData data = new NotificationsData(title,
							writeTotalSize, fileInfo.getTotalbytes());
					_myNotifications.handleNotifications(MyNotifications.NOTIFICATION_SD_DOWN, getContext(), data);
					SystemUtils.sendIndent(
							"HTTPShareBiz Download Update ProgressBar", "fileinfo",
							fileInfo);

				}
				this.percent = (int) (writeTotalSize * 100.00 / fileInfo
						.getTotalbytes());
			}
		}

		@Override
		public void onSuccess(Result result) {
			// The saved path becomes the local file, history is reordered and appended, and the
			// queue advances before the notification is cleared.
			fileInfo.setState(3);
			fileInfo.setSenderOrReceiverFilePath(localFile.getAbsolutePath());
			SystemUtils.sendIndent("HTTPShareBiz Download Update ProgressBar",
					"fileinfo", fileInfo);
			synchronized (_downloadHistoryListLock) {
				adjustInHistoryList(_downloadHistoryList, fileInfo);
			}
			SystemUtils.sendIndent("HTTPShareBiz Download UpdateList");

			writeHistoryToFile(fileInfo);
			doFinishFileTransfer();
			_myNotifications.handleNotifications(MyNotifications.NOTIFICATION_CANCEL_SD_DOWN, getContext(), null);
		}

		@Override
		public void onFailure(int errorCode) {
			// The state is not changed and no history is written; the head is removed and the next
			// item started only when the queue is not empty.
			_myNotifications.handleNotifications(MyNotifications.NOTIFICATION_CANCEL_SD_DOWN, getContext(), null);
			if (_waitingList.size() > 0) {
				_waitingList.remove(0);
				handleNext();
			}
		}
	}
}
