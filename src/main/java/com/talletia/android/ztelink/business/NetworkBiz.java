/*
 * Runs the device's peer-to-peer network layer over the local network: JSON messages arrive by UDP
 * datagrams or by length-prefixed frames on long-lived TCP connections, and files are pushed over
 * a separate TCP port. Both kinds of incoming message go into one queue, drained by a single
 * thread that hands each one to the registered OnNetworkMsgCome callback. Per-peer TCP connections
 * are cached by IP, whether accepted by the server or opened on first send, and compound updates
 * to that cache run under _hashTableLock. Outgoing files pass from a list into a blocking queue; a
 * worker thread connects, writes header and body, while a companion thread reads the receiver's
 * byte-count acknowledgements and, when it ends, moves the next list entry into the queue.
 * setReceiveListener must run before any server or queue thread starts, because those threads call
 * the callback without a null check.
 */
package com.talletia.android.ztelink.business;

import android.net.wifi.WifiManager;
import android.util.Log;

import com.talletia.android.ztelink.business.bizbean.FileInfo;
import com.talletia.android.ztelink.business.bizbean.NetworkMessage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Owns every socket, queue and worker thread of the network layer; getInstance returns one lazily
 * created shared instance, though the public constructor does not prevent others.
 */
public class NetworkBiz extends BaseBiz{

	private static final String TAG = "NetWorkBiz";
	private static NetworkBiz _mgr = null;
	private final int _udpMsgListenPort = 15874;							//udp消息监听端口
	private final int _tcpMsgListenPort = 15875;							//tcp消息监听端口
	private final int _tcpFileListenPort = 15876;							//tcp文件传输监听端口
	/**
	 * Also the largest length readNBytesFromInputStream accepts; a 16-bit length prefix is at most
	 * 65535, so every framed JSON message fits under it.
	 */
	public static final int BUFFERSIZE = 1024*64;							//tcp socket内存
	private DatagramSocket _udpRecSocket = null;
	private ServerSocket _tcpMsgServerSocket = null;
	private ServerSocket _tcpFileServerSocket = null;
	/**
	 * Incoming file transfers, guarded by synchronizing on the list itself; closed entries are
	 * pruned each time a new transfer is added.
	 */
	private List<TransferFileAndSocketManager> _receiveFileAndSocketList = new ArrayList<TransferFileAndSocketManager>();
	/**
	 * The outgoing transfer most recently started by FileQueueService, kept so
	 * closeAllSendingSocket can close its socket.
	 */
	private TransferFileAndSocketManager _currentSendingFileAndSocket = null;
	private OnNetworkMsgCome _recCallback = null;

	private List<FileInfo> _waitAppResponseQueue = new ArrayList<FileInfo>();//从网络层收到的待应用层应答的队列
	private List<FileInfo> _waitUserResponseQueue = new ArrayList<FileInfo>();//应用层收到，待和用户确认的队列
	/**
	 * Consumed by FileQueueService; an entry with state 7 stops that thread and an entry with
	 * state 4 is skipped.
	 */
	private LinkedBlockingDeque<FileInfo> _sendingFileQueue = new LinkedBlockingDeque<FileInfo>();
	/**
	 * Files waiting to enter _sendingFileQueue; putAFileInfoSendingQueue takes from it only under
	 * _sendingFileListLock.
	 */
	private List<FileInfo> _sendingFileList = new ArrayList<FileInfo>();
	/**
	 * Shared by the UDP reader and every TCP read thread; a message with msg_type -1 stops
	 * MessageQueueService.
	 */
	private LinkedBlockingDeque<NetworkMessage> _networkMsgQueue = new LinkedBlockingDeque<NetworkMessage>();
	/**
	 * Keyed by the peer IP without the leading slash that InetAddress.toString adds; Hashtable
	 * locks each call, but get-then-put sequences here also hold _hashTableLock.
	 */
	private Hashtable<String, SocketLongConnectionManager> _socketHashTable = new Hashtable<String, SocketLongConnectionManager>();

	/**
	 * Error codes passed to HandleError.
	 */
	public final static int IOERROR = 0;
	public final static int SERVERLISTENERROR = 1;
	public final static int UDPMSGRECVERROR = 2;
	
	public final static Object _hashTableLock = new Object();
	public final static Object _sendingFileListLock = new Object();

	public interface OnNetworkMsgCome {
		void onNetworkMsgReceive(NetworkMessage nm);
		/**
		 * A call with len -1 and a null buffer is how a failed transfer is reported, for receives
		 * and also for sends.
		 */
		void OnReceiveFile(OutputStream os, byte[] buf, int len,FileInfo fi);	//接收文件回调（参数含接收文件相关信息）
		void OnSendOneFile(FileInfo fi);									//发送一个文件回调
		void OnFinishReceiveFile(OutputStream os, FileInfo fi);				//接收一个文件完成（参数含发送文件相关信息）
		void OnFinishSendFile(FileInfo fi);									//发送一个文件完成回调
		void HandleError(int err);
		/**
		 * Returns the stream the received bytes go to; returning null makes TcpFileHandler abort
		 * the transfer.
		 */
		OutputStream OnStartReceiveFile(String serverIpAddress, FileInfo fi);
		void OnStartSendFile(String remoteIPAddr, FileInfo fi);
	}
	
	public List<FileInfo> getSendingFileList() {
		return _sendingFileList;
	}
	
	/**
	 * Moves the head of the waiting list into the queue, waking FileQueueService; does nothing
	 * when the list is empty.
	 */
	public void putAFileInfoSendingQueue() {
		synchronized(_sendingFileListLock) {
			if (!_sendingFileList.isEmpty()) {
				_sendingFileQueue.offer(_sendingFileList.remove(0));
			}
		}
	}

	public Hashtable<String, SocketLongConnectionManager> getSocketHashtable() {
		return _socketHashTable;
	}

	/**
	 * Per-peer record: the long TCP connection, its output stream fetched once so every send
	 * writes the same stream, and millisecond marks of the last UDP and TCP activity.
	 */
	public class SocketLongConnectionManager{
		private long _udpTimeMark = 0;
		private long _tcpTimeMark = 0;
		private Socket _tcpLongConnection = null;
		public OutputStream os = null;
		public void setTcpLongConnection(Socket tcpSocket){
			_tcpLongConnection = tcpSocket;
		}
		public void setUdpTimemark(long timeMark){
			_udpTimeMark = timeMark;
		}
		public void setTcpTimemark(long timeMark){
			_tcpTimeMark = timeMark;
		}

		public long getUdpTimemark(){
			return _udpTimeMark;
		}
		public long getTcpTimemark(){
			return _tcpTimeMark;
		}
		public Socket getTcpLongConnection(){
			return _tcpLongConnection;
		}
	}

	/**
	 * Tears down transfer and message connections only; the listening sockets and queue threads
	 * keep running.
	 */
	public void closeOtherSocket() {
		closeAllSendingSocket();
		closeAllReceivingSocket();
		clearTcpLongConnection();
	}
	
	/**
	 * Precondition: all three servers have started; a null listening socket throws and the
	 * remaining steps are skipped. Closing the listening sockets makes their blocked accept or
	 * receive throw, so the server threads end and report through HandleError.
	 */
	public void closeListenSocketAndMsgLoop() {
		try {
			_udpRecSocket.close();
			_tcpMsgServerSocket.close();
			_tcpFileServerSocket.close();
			FileInfo fi = new FileInfo("",-1);
			fi.setState(7);
			_sendingFileQueue.offer(fi);//通知文件发送队列线程（FileQueueService）结束
			JSONObject quiteMessage = new JSONObject();
			quiteMessage.put("msg_type", -1);//通知消息队列线程（MessageQueueService）结束
			udpSendMessage("127.0.0.1", quiteMessage.toString(), false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Closes every cached connection before emptying the map; each connection's read thread then
	 * fails its next read and exits.
	 */
	private void clearTcpLongConnection() {
		synchronized(_hashTableLock) {
			Enumeration<SocketLongConnectionManager> eu = _socketHashTable.elements();
			while(eu.hasMoreElements()) {
				closeSocket(eu.nextElement().getTcpLongConnection());
			}
			_socketHashTable.clear();
		}
	}
	
	/**
	 * Closing the socket makes the heartbeat thread's read fail, so that transfer ends; each file
	 * still in the queue is reported as failed with length -1 but is left in the queue.
	 */
	private void closeAllSendingSocket() {
		if (_currentSendingFileAndSocket!=null) {
			closeSocket(_currentSendingFileAndSocket._socket);
		}
		
		for(FileInfo fi : _sendingFileQueue) {
			_recCallback.OnReceiveFile(null, null, -1, fi);
		}
	}
	
	private void closeAllReceivingSocket() {
		synchronized(_receiveFileAndSocketList) {
			for(TransferFileAndSocketManager sc : _receiveFileAndSocketList) {
				closeSocket(sc._socket);
			}
			_receiveFileAndSocketList.clear();
		}
	}
	
	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized NetworkBiz getInstance() {
		if(_mgr == null) {
			_mgr = new NetworkBiz();
		}
		return _mgr;
	}
	
	/**
	 * Appends without any lock.
	 */
	public void addToWaitAppResponseQueue(List<FileInfo> fi) {
		_waitAppResponseQueue.addAll(fi);
	}
	
	public List<FileInfo> getWaitAppResponseQueue() {
		return _waitAppResponseQueue;
	}
	
	public List<FileInfo> getWaitUserResponseQueue() {
		return _waitUserResponseQueue;
	}
	
	/**
	 * Each start method spawns a new thread; the server threads bind their port inside run.
	 */
	public void startUdpMsgServer() {
		new Thread(new UdpMsgServer()).start();
	}

	public void startTcpMsgServer() {
		new Thread(new TcpMsgServer()).start();
	}

	public void startTcpFileServer() {
		new Thread(new TcpFileServer()).start();
	}

	/**
	 * Both consumers block on their queues until an item arrives.
	 */
	public void startQueue() {
		new Thread(new MessageQueueService()).start();
		new Thread(new FileQueueService()).start();
	}

	// 可改进
	private NetworkMessage parseData(String ipAddr,byte[] bufData) {

		// Decodes the payload as UTF-8 JSON; if parsing fails or the top-level value is not an
		// object, the exception is caught and the JSON data is left unset, which handleSocketRead
		// checks for null.
		NetworkMessage nm = new NetworkMessage();
		nm.setIpAddr(ipAddr);

		String data = null;
		try {
			data = new String(bufData, 0, bufData.length,"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject parsedMsg = (JSONObject) jsonParser.nextValue();

			nm.setJsonData(parsedMsg);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return nm;
	}

	// 可改进
	private NetworkMessage parseData(DatagramPacket packet) {

		// Decodes only getLength bytes from getOffset, so only the received part of the reused
		// receive buffer is parsed; the sender IP has its leading slash stripped.
		NetworkMessage nm = new NetworkMessage();
		nm.setIpAddr(packet.getAddress().toString().substring(1));

		String data = null;
		try {
			data = new String(packet.getData(), packet.getOffset(),
					packet.getLength(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		try {
			JSONTokener jsonParser = new JSONTokener(data);
			JSONObject parsedMsg = (JSONObject) jsonParser.nextValue();

			nm.setJsonData(parsedMsg);
		} catch (Exception e) {

			e.printStackTrace();
		}
		return nm;
	}

	/**
	 * Any exception, such as a message without msg_type or without parsed JSON, is printed and the
	 * loop moves on, so such a message is dropped.
	 */
	class MessageQueueService implements Runnable {

		@Override
		public void run() {
			while (true) {
				try {
					NetworkMessage item = _networkMsgQueue.take();
					int msgType = item.getJsonData().getInt("msg_type");
					if (msgType == -1) {//收到结束通知
						Log.d(TAG, "MessageQueueService exit");
						return;
					}
					_recCallback.onNetworkMsgReceive(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Sends queued files one at a time on this thread.
	 */
	class FileQueueService implements Runnable {
		@Override
		public void run() {
			while (true) {
				try {
					FileInfo fi = _sendingFileQueue.take();
					if (fi.getState() == 7) {
						return;
					}
					else if (fi.getState() == 4) {
						continue;
					}
					sendFile(fi);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * The 30 s timeout applies to the heartbeat reads; the heartbeat thread starts before the
		 * body is written so acknowledgements are read while data is still going out.
		 */
		private void sendFile(FileInfo fi) throws Exception{
			String ipAddr = fi.getSenderOrReceiverIp();
			final Socket localSocket = new Socket(ipAddr, _tcpFileListenPort);
			_currentSendingFileAndSocket = new TransferFileAndSocketManager(localSocket, fi);
			
			localSocket.setSoTimeout(30000);
			OutputStream localOutputStream = localSocket.getOutputStream();
			
			new Thread(new HeartBeatReceiver(localSocket, fi)).start();//接收心跳
			
			sendOneFile(fi, localOutputStream);
		}
		
		/**
		 * Only states -2, -1 and 8 are sent; for any other state, or a missing file, nothing is
		 * written and the heartbeat thread waits until its read times out, then reports failure,
		 * closes the socket and queues the next file.
		 */
		private void sendOneFile(FileInfo fi, OutputStream localOutputStream) {
			int state = fi.getState();
			if (state==-2 || 
				state==-1 ||
				state==8) {
				File file = new File(fi.getFilePath());
				if (!file.exists()) {//判断文件存不存在
					return;
				}
				else {
					try {
						sendFileHeadAndBody(fi, localOutputStream);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		/**
		 * Header layout: four 0xff marker bytes, one filename-length byte (write(int) keeps only
		 * the low 8 bits), the filename in the platform charset, then the size as 8 little-endian
		 * bytes. A 5-byte name and size 300 give 4+1+5+8 = 18 bytes, the size part being 2C 01 00
		 * 00 00 00 00 00.
		 */
		private void sendFileHead(FileInfo fi, OutputStream localOutputStream)
				throws Exception {
			byte[] preSendBuffer = new byte[4];
			Arrays.fill(preSendBuffer, (byte) 0xff);
			
			String fileName = fi.getFilename();
			long totalBytes = fi.getTotalbytes();

			localOutputStream.write(preSendBuffer);//发送固定头四个字节
			
			localOutputStream.write(fileName.getBytes().length);//发送文件名长度
			localOutputStream.write(fileName.getBytes());//发送文件名
			localOutputStream.write(long2Byte(totalBytes));//发送文件总长度
			
			fi.setState(0);
		}

		/**
		 * Writes until totalbytes have gone out or the file ends, whichever comes first; the
		 * receiver counts down the size from the header, not the bytes actually sent.
		 */
		private void sendFileHeadAndBody(FileInfo fi, OutputStream localOutputStream)
				throws Exception {
			byte[] buffer = new byte[BUFFERSIZE];
			long totalbytes = fi.getTotalbytes();
			File file = new File(fi.getFilePath());
			
			Log.i("zxq", "SEND_FILE: filename="+fi.getFilename()+" path="+fi.getFilePath()+" fileSize:"+totalbytes);
			if (!file.exists()) {//判断文件存不存在
				return;
			}
			sendFileHead(fi, localOutputStream);
			
			fi.setState(1);
			_recCallback.OnStartSendFile(fi.getSenderOrReceiverIp(),fi);
			
			InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
			try {
			int readSum = 0;//在读写之间使用，不在和进度条扯上关系
			while (readSum != totalbytes) {
				int readLen = inputStream.read(buffer, 0, BUFFERSIZE);//这里其实只是读文件内容，读到内存中
				if (-1 == readLen) {//读完了
					break;
				}
				readSum += readLen;
				localOutputStream.write(buffer, 0, readLen);//发文件内容
			}
			} finally {
				inputStream.close();
			}
		}
			
		
		/**
		 * Reads the receiver's acknowledgement frames for one outgoing file; whatever the outcome,
		 * it closes the socket and then queues the next waiting file.
		 */
		private class HeartBeatReceiver implements Runnable{
			private Socket _socket;
			private FileInfo _fi;
			public HeartBeatReceiver(Socket socket, FileInfo fi) {
				_socket = socket; 
				_fi = fi;  
			}
			@Override
			public void run() {
				long totalbytes = _fi.getTotalbytes();
				long readfileReceivedByte = 0;
				try {
					InputStream localInputStream = _socket.getInputStream();
					String serverIpAddress = _socket.getInetAddress().toString().substring(1);
					while(true) {
						// Each acknowledgement carries the cumulative count received; -1 means the
						// stream ended or the count could not be read.
						readfileReceivedByte = readReceivedByte(localInputStream, serverIpAddress);
						if(readfileReceivedByte == -1) {
							_recCallback.OnReceiveFile(null, null, -1, _fi);
							break;
						}
						_fi.setSendbytes(readfileReceivedByte);
						_recCallback.OnSendOneFile(_fi);//发送一个文件回调
						// The loop ends only on an exact match with the declared size, which
						// triggers OnFinishSendFile below.
						if(readfileReceivedByte == totalbytes) {
							break;
						}
					}
					if(readfileReceivedByte == totalbytes)
						_recCallback.OnFinishSendFile(_fi);//发送一个文件完成回调
				} catch (IOException e) {
					_recCallback.OnReceiveFile(null, null, -1, _fi);
					e.printStackTrace();
				}

				closeSocket(_socket);
				 //当前传输结束，准备下一个传输
				
				putAFileInfoSendingQueue();
			}
			
			/**
			 * Frame: 2-byte little-endian length, then that many bytes of JSON; returns its
			 * recv_byte field, or -1 when the stream ends early or the field is missing.
			 */
			private long readReceivedByte(InputStream localInputStream, String serverIpAddress) throws IOException {
				//先读出json的长度
				byte[] buf = new byte[2];
				if(0!=readNBytesFromInputStream(localInputStream,buf, 2)) {
					return -1;
				}
				int jsonMsgLength = byte2Short(buf);

				//再读出json数据
				byte[] b = new byte[jsonMsgLength];
				if(0 != readNBytesFromInputStream(localInputStream, b, jsonMsgLength)){
					return -1;
				}
				NetworkMessage item = parseData(serverIpAddress,b);
				long recv_bytes = -1;
				try {
					recv_bytes = item.getJsonData().getLong("recv_byte");
				} catch (Exception e) {
					e.printStackTrace();
				}
				return recv_bytes;
			}
		}
	}
	
	/**
	 * Accepts null and only prints close errors.
	 */
	private void closeSocket(Socket sc) {
		if (sc != null) {
			try {
				sc.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Stores an accepted connection under its peer IP, replacing the stored socket, stream and TCP
	 * mark; the read thread of any earlier socket keeps its own reference.
	 */
	private void setLongConnectionToHashtable(Socket sc) {
		String ip = sc.getInetAddress().toString().substring(1);
		synchronized(_hashTableLock) {
			SocketLongConnectionManager slcMgr = _socketHashTable.get(ip);
			if (slcMgr==null) {
				slcMgr = new SocketLongConnectionManager();
				_socketHashTable.put(ip, slcMgr);
			}
			slcMgr.setTcpLongConnection(sc);
			slcMgr.setTcpTimemark(new Date().getTime());
			try {
				slcMgr.os = sc.getOutputStream();//创建出长连接时，就把其输出流变量创建出来，用于写socket
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the cached connection or, if none, connects to the peer's message port, starts its
	 * read thread and caches it; the connect runs while holding _hashTableLock, so other users of
	 * the table wait for it, and a failed connect leaves the table unchanged.
	 */
	private SocketLongConnectionManager getLongConnectionViaHashtable(String ip) throws IOException {
		synchronized(_hashTableLock) {
			SocketLongConnectionManager slcMgr = _socketHashTable.get(ip);
			if (slcMgr==null||slcMgr.getTcpLongConnection()==null) {
				slcMgr = new SocketLongConnectionManager();
				Socket tcpSocket = new Socket(ip, _tcpMsgListenPort);
				slcMgr.setTcpLongConnection(tcpSocket);//需要改进一下，异常处理
				slcMgr.setTcpTimemark(new Date().getTime());
				slcMgr.os = tcpSocket.getOutputStream();//创建出长连接时，就把其输出流变量创建出来，用于写socket

				Thread thread = new TcpLongMsgReadThread(tcpSocket);
				thread.start();
				_socketHashTable.put(ip, slcMgr);
			}
			return slcMgr;
		}
	}
	
	/**
	 * Frame: 2-byte little-endian length of the platform-charset bytes, then the bytes, so a
	 * 2-byte message goes out as 02 00 and the two bytes. Returns 0 on success; on failure returns
	 * -1 after dropping the cached connection so the next send reconnects.
	 */
	public int tcpSendMessage(String ip, String data) {
		Log.i(TAG, "SEND TCP MSG TO "+ip+" "+data);
		//获取TCP连接
		OutputStream os = null;
		try {
			SocketLongConnectionManager slcMgr = getLongConnectionViaHashtable(ip);
			os = slcMgr.os;
			
			//先发送json数据长度 
			byte[] shortData = short2Byte(data.getBytes().length);
			os.write(shortData, 0, shortData.length);
			
			//再发送json数据
			os.write(data.getBytes(), 0, data.getBytes().length);
		} catch (IOException e) {//这里有可能os为null，需要处理
			Log.e(TAG, "socket write error Or get outputstream error");
			clearSocketMangerViaIP(ip);//clear存在hashtable里的socket，因为写失败
 			e.printStackTrace();
 			
			return -1;
		}
		
		return 0;
	}
	
	/**
	 * A null IP is ignored; TcpLongMsgReadThread can pass null when it fails before learning the
	 * peer IP.
	 */
	private void clearSocketMangerViaIP(String ip) {
		if (ip==null) {
			return;
		}
		synchronized(_hashTableLock) {
			SocketLongConnectionManager slcMgr = _socketHashTable.get(ip);
			if (slcMgr!=null) {
				closeSocket(slcMgr.getTcpLongConnection());
			}
			_socketHashTable.remove(ip);//从hashtable中去除
		}
	}

	/**
	 * Uses a new socket per call and holds the multicast lock only around send; reply turns on the
	 * broadcast option. Failures are printed and not reported to the caller.
	 */
	public void udpSendMessage(String remoteIp, String message, boolean reply) {
		final WifiManager.MulticastLock sndLock = HostWifiBiz.getInstance().createMulticastLock("sndLock");
		try (DatagramSocket udpSenderSocket = new DatagramSocket()) {
			udpSenderSocket.setBroadcast(reply);

			DatagramPacket dp;
			try {
				// *****因为有异常，所以放在这里
				dp = new DatagramPacket(message.getBytes(), message.getBytes().length,
						InetAddress.getByName(remoteIp), _udpMsgListenPort);
				sndLock.acquire();
				try {
					udpSenderSocket.send(dp);
				} finally {
					sndLock.release();
				}
			} catch (IOException e) {

				e.printStackTrace();
			}
		} catch (SocketException e) {

			e.printStackTrace();
		}
	}
	
	public NetworkBiz() {
		
	}
	
	// 可改进
	public class UdpMsgServer implements Runnable {
		private Boolean IsThreadStop = false;

		@Override
		public void run() {
			final WifiManager.MulticastLock recLock = HostWifiBiz.getInstance().createMulticastLock("recLock");
			try {
				_udpRecSocket = new DatagramSocket(_udpMsgListenPort);
				_udpRecSocket.setBroadcast(true);

				byte[] bufData = new byte[1024];
				DatagramPacket dp = new DatagramPacket(bufData,
						bufData.length);
				try {
					while (!IsThreadStop) {

						recLock.acquire();
						try {
							_udpRecSocket.receive(dp);
						} finally {
							recLock.release();
						}
						// The UDP mark is refreshed only for peers that already have a TCP entry;
						// every datagram is queued even when its JSON did not parse.
						NetworkMessage item = parseData(dp);
						String ipAddr = item.getIpAddr();
						synchronized(_hashTableLock) {
							SocketLongConnectionManager slcMgr = _socketHashTable.get(ipAddr);
							if (slcMgr!=null) {
								slcMgr.setUdpTimemark(new Date().getTime());
							}
						}
						
						_networkMsgQueue.offer(item);
						if (item.getJsonData() != null && !ipAddr.equals(HostWifiBiz.getInstance().getLocalIPAddress())) {
							Log.i(TAG, "RECV UDP MSG"+ipAddr+" "+item.getJsonData().toString());
						}
				 		
					}

				} catch (IOException e) {// 这里应该加上一些东西
					_recCallback.HandleError(UDPMSGRECVERROR);
					e.printStackTrace();
				}
			} catch (Exception e1) {// 这里应该加上一些东西
				_recCallback.HandleError(SERVERLISTENERROR);
				e1.printStackTrace();
			} finally {
				if (_udpRecSocket != null) {
					_udpRecSocket.close();
				}
			}
		}

	}

	/**
	 * Each accepted connection is cached by peer IP and given its own read thread; the loop ends
	 * only when accept throws.
	 */
	public class TcpMsgServer implements Runnable {

		@Override
		public void run() {
			try {
				_tcpMsgServerSocket = new ServerSocket(_tcpMsgListenPort);//listen  for TCP messages
	            while(true) {  
	            	Socket tcpNewSocket = _tcpMsgServerSocket.accept();  
	            	String clientSocketIP = tcpNewSocket.getInetAddress().toString().substring(1);//将连接到的客户端socket缓存，以后只通过这个socket  
	                Log.i(TAG, "clientSocketIP = " + clientSocketIP); 
	                setLongConnectionToHashtable(tcpNewSocket);
	            	Thread thread = new TcpLongMsgReadThread(tcpNewSocket);
	            	thread.start();
	            }   
			} catch (IOException e) {
				//TODO:可能需要处理，此端口监听失败
				_recCallback.HandleError(SERVERLISTENERROR);
				e.printStackTrace();
			} 
		}

	}
	
	/**
	 * Reads length-prefixed JSON frames from one long connection and queues them until the stream
	 * ends or a payload is not JSON.
	 */
	private class TcpLongMsgReadThread extends Thread {
		private Socket _socket;
		
		public TcpLongMsgReadThread(Socket sc) {
			_socket = sc;
		}
		
		public void run() {
			String socketIP = null;
			
			try {
				InputStream is = _socket.getInputStream();
				socketIP =  _socket.getInetAddress().toString().substring(1);
				
				while(true) {//要不要加锁？
					try {//应该加上超时机制，对方设备循环向某一个端口发送udp时，不回复，会一直阻塞
						int ret = handleSocketRead(is, socketIP);
						if(ret==-1) {
							synchronized(_hashTableLock) {
								SocketLongConnectionManager slcMgr = _socketHashTable.get(socketIP);
								// Removes the entry only if it still holds this socket, so a newer
								// connection from the same peer stays cached.
								if (slcMgr!=null && slcMgr.getTcpLongConnection()==_socket) {
									_socketHashTable.remove(socketIP);
								}
							}
							closeSocket(_socket);
							break;
						}
					} catch (JSONException e) {
						Log.e(TAG, "JSON parse error");
						clearSocketMangerViaIP(socketIP);
						e.printStackTrace();
					}
				}
				
			} catch (Exception e) {
				Log.e(TAG, "read socket error");
				clearSocketMangerViaIP(socketIP);
				e.printStackTrace();
			}
		}
		
		/**
		 * Returns -1 when the stream ended or the payload did not parse, 0 otherwise; the message
		 * is queued before the peer's TCP mark is refreshed.
		 */
		private int handleSocketRead(InputStream is, String serverIpAddress) throws IOException, JSONException {
			int ret = 0;
			if (is==null) {
				ret = -1;
				return ret;
			}
			//读取json数据长度
			NetworkMessage item = getSocketMsg(serverIpAddress, is);
			if (item==null) {
				ret = -1;
				return ret;
			}
			
			if (item.getJsonData()==null) {
				ret = -1;
				return ret;
			}

			if (!serverIpAddress.equals(HostWifiBiz.getInstance().getLocalIPAddress())) {
				Log.i(TAG, "RECV TCP MSG "+item.getIpAddr()+" "+item.getJsonData().toString());
			}

			//首先发给消息队列
			_networkMsgQueue.offer(item);
			
			synchronized(_hashTableLock){
				SocketLongConnectionManager slcMgr = _socketHashTable.get(serverIpAddress);//同步就是不希望其他线程像向HashTable添加元素，但又不希望其他线程收不到数据
				if (slcMgr!=null) {
					slcMgr.setTcpTimemark(new Date().getTime());
				}
			}
			
			return ret;
		}
		
		/**
		 * Returns null if the stream ends inside either the 2-byte length or the body.
		 */
		private NetworkMessage getSocketMsg(String serverIpAddress, InputStream is) throws IOException, JSONException {
			byte[] buf = new byte[2];
			if (-1==readNBytesFromInputStream(is,buf,2)) {
				return null;
			}
			int jsonMsgLength = byte2Short(buf);
			
			//再读出json数据
			byte[] b = new byte[jsonMsgLength];
			if (-1==readNBytesFromInputStream(is,b,jsonMsgLength)) {
				return null;
			}
			
			return parseData(serverIpAddress,b);
		}
	}

	/**
	 * Starts one handler thread per accepted connection, so several files can be received at the
	 * same time.
	 */
	public class TcpFileServer implements Runnable {
		@Override
		public void run() {
			try {
				_tcpFileServerSocket = new ServerSocket(_tcpFileListenPort);//listen  for file transfer
				while (true) {
					final Socket tcpFileNewSocket = _tcpFileServerSocket.accept();  

					Log.i(TAG, "File Transfer Connect ip=" + tcpFileNewSocket.getInetAddress().toString().substring(1));
					new Thread(new TcpFileHandler(tcpFileNewSocket)).start();
				}
			} catch (IOException e) {
				_recCallback.HandleError(SERVERLISTENERROR);
				//TODO:可能需要处理，此端口监听失败
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives one file per connection: header, then body, acknowledging each chunk with a running
	 * byte count.
	 */
	private class TcpFileHandler implements Runnable {
		private Socket _socket;
		private String _serverIpAddress;
		private InputStream _localInputStream;
		private OutputStream _localOutputStream;
		
		public TcpFileHandler(Socket socket) {
			this._socket = socket;
			_serverIpAddress = _socket.getInetAddress().toString().substring(1);
			try {
				// If getting either stream fails, that stream stays null and run reports IOERROR.
				_socket.setSoTimeout(30000);//不能为0，否则就一直阻塞。。。。
				_localInputStream = _socket.getInputStream();
				_localOutputStream = _socket.getOutputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void run() {
			if (null==_localInputStream || _localOutputStream==null) {
				_recCallback.HandleError(IOERROR);
				return;
			}
			byte[] preReadBuffer = new byte[4];
			FileInfo fi = null;
			OutputStream fos = null;
			try {
				// The four bytes only consume the marker; their values are not checked.
				if (-1==readNBytesFromInputStream(_localInputStream, preReadBuffer, 4)) { //这里就关闭了，可能更加安全，保证4个字节过来，然后再决定读snd包
					return;
				}

					fi = receiveFileHead();
					fos = _recCallback.OnStartReceiveFile(_serverIpAddress,fi); 
					if (fos == null) {
						_recCallback.OnReceiveFile(fos, null, -1, fi);
						return;
					}
					
					// OnFinishReceiveFile runs only when every declared byte arrived; the finally
					// block closes both the socket and the stream from the callback.
					if(receiveOneFileBody(fi.getTotalbytes(), fi, fos)) {
						_recCallback.OnFinishReceiveFile(fos, fi);
					}
			} catch (SocketTimeoutException se) {
				Log.e(TAG, "Socket Read Timeout,when receive file data");
				if (fi != null) _recCallback.OnReceiveFile(fos, null, -1, fi);
				//超时后结束本次接收
			} catch (IOException e) {
				if (fi != null) _recCallback.OnReceiveFile(fos, null, -1, fi);//有异常就不要读了
				Log.e(TAG, "IOException");
				e.printStackTrace();
			} finally {
				closeSocket(_socket);
				if(fos != null) {//保险 可以去掉
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
			Log.i(TAG, "tcp client退出线程");
		}
		
		
		/**
		 * Reads a one-byte name length (0 to 255), the name and an 8-byte little-endian size;
		 * File.getName keeps only the last path element of the sent name. Registering the transfer
		 * lets closeAllReceivingSocket cancel it.
		 */
		private FileInfo receiveFileHead() throws IOException {
			//读出文件名长度
			byte[] bytesTemp = new byte[8];
			int filenameLength = _localInputStream.read();
			if (filenameLength == -1) {
				throw new IOException("unexpected end of stream");
			}
			
			byte[] buf = new byte[filenameLength]; 
			if (-1 == readNBytesFromInputStream(_localInputStream, buf, filenameLength)) {
				throw new IOException("unexpected end of stream");
			}
			String s = new File(new String(buf)).getName();
			
			if (-1 == readNBytesFromInputStream(_localInputStream, bytesTemp, 8)) {
				throw new IOException("unexpected end of stream");
			}
			long size = byte2Long(bytesTemp);
			
			Log.i("zxq", "RECEIVE_FILE: filenameLength="+filenameLength+" filename="+s+" size="+size);
			
			FileInfo fi = new FileInfo(s, size);
			addToRecvSocketList(new TransferFileAndSocketManager(_socket, fi));//当前接收时，通过这个看是否还有其他的正在接收
			fi.setState(0);
			return fi;
		}
		
		/**
		 * Drops entries whose sockets are closed before adding, so the list holds only live
		 * transfers plus this one.
		 */
		private void addToRecvSocketList(TransferFileAndSocketManager sfas) {
			synchronized(_receiveFileAndSocketList) {
				Iterator<TransferFileAndSocketManager> iterator = _receiveFileAndSocketList.iterator();
				while(iterator.hasNext()) { 
					TransferFileAndSocketManager tsm = iterator.next();
					if(tsm._socket.isClosed()) {
						iterator.remove(); 
					}
				}
				_receiveFileAndSocketList.add(sfas);
			}
		}
		
		/**
		 * Uses the same 2-byte length framing as tcpSendMessage; the sender's readReceivedByte
		 * expects a recv_byte field in the JSON.
		 */
		private void sendHeartBeatMsg(OutputStream os, long recv_byte) throws IOException {
			JSONObject item = FileShareBiz.getInstance().getHeartBeatJson(recv_byte);
			int dataLength = item.toString().getBytes().length;
			
			os.write(short2Byte(dataLength), 0, 2);
			os.write(item.toString().getBytes(), 0, dataLength);
		}
		
		/**
		 * Reads full 65536-byte buffers while at least that much remains, then reads capped at the
		 * remainder so nothing past the declared size is consumed. For 150000 bytes, two full
		 * reads leave 18928, and the second loop reads at most 18928. Returns false, after
		 * reporting -1, if the stream ends early.
		 */
		private boolean receiveOneFileBody(long remainbyte, FileInfo fi, OutputStream fos) throws IOException {
			byte[] readBuffer = new byte[BUFFERSIZE];
			int readLength = 0;
			
			fi.setState(1);
			
			while (remainbyte>=BUFFERSIZE) {
				readLength = _localInputStream.read(readBuffer, 0, BUFFERSIZE);
				if(-1 == readLength) {// read == -1: 另一端出现异常
					_recCallback.OnReceiveFile(fos, readBuffer, readLength, fi);
					return false;
				}
				remainbyte = remainbyte - readLength;
				fi.setSendbytes(fi.getTotalbytes()-remainbyte);
				
				_recCallback.OnReceiveFile(fos, readBuffer, readLength, fi);
				// Each chunk is acknowledged with the cumulative count, which the sender's
				// HeartBeatReceiver compares with the total.
				sendHeartBeatMsg(_localOutputStream, fi.getTotalbytes()-remainbyte);
			}
			while (remainbyte>0&&remainbyte<BUFFERSIZE) {
				readLength = _localInputStream.read(readBuffer, 0, (int)remainbyte);
				if(-1 == readLength) {
					_recCallback.OnReceiveFile(fos, readBuffer, readLength, fi);
					return false;
				}
				remainbyte = remainbyte - readLength;
				fi.setSendbytes(fi.getTotalbytes()-remainbyte);
				_recCallback.OnReceiveFile(fos, readBuffer, readLength, fi);
				sendHeartBeatMsg(_localOutputStream, fi.getTotalbytes()-remainbyte);
			}
			return true;
		}

	}

	// 从输入流中读满len个字节，流结束或参数非法时返回-1，成功返回0
	private int readNBytesFromInputStream(InputStream is, byte[] buf, int len) throws IOException {
		if (is == null || buf == null || len < 0 || len > BUFFERSIZE) {
			return -1;
		}
		int remain = len;
		int readSum = 0;
		// Loops because read may return fewer bytes than asked; readSum is both the write offset
		// and the progress.
		while (readSum != len) {
			int readLen = is.read(buf, readSum, remain);
			if (readLen == -1) {
				return -1;
			}
			readSum += readLen;
			remain = len - readSum;
		}
		return 0;
	}

	public void setReceiveListener(OnNetworkMsgCome myrec) {
		this._recCallback = myrec;
	}
	
	/**
	 * Little-endian and unsigned: {0x2C, 0x01} gives 300, and any value lies in 0 to 65535.
	 */
	public static int byte2Short(byte[] buf) {
		return ((buf[0] & 0xff) | (buf[1] & 0xff) << 8);
	}
	
	/**
	 * Inverse of long2Byte: buf[0] is the least significant byte.
	 */
	public static long byte2Long(byte[] buf) {// 7F FF FF FF FF FF FF FF最大值
		return (buf[0] & 0xffL)|((buf[1] & 0xffL) << 8)
		        | ((buf[2] & 0xffL) << 16)
		        | ((buf[3] & 0xffL) << 24)
		        | ((buf[4] & 0xffL) << 32)
		        | ((buf[5] & 0xffL) << 40)
		        | ((buf[6] & 0xffL) << 48)
		        | ((buf[7] & 0xffL) << 56);
	}

	/**
	 * Keeps only the low 16 bits, little-endian: 300 gives {0x2C, 0x01}, and 65536 gives {0, 0}.
	 */
	public static byte[] short2Byte(int s) {
		byte[] b = new byte[2];
		b[0] = (byte) s;
		b[1] = (byte) (s >> 8);

		return b;
	}

	/**
	 * Little-endian: 300 gives 2C 01 followed by six zero bytes.
	 */
	public byte[] long2Byte(long l) {
		byte[] b = new byte[8];// long 64位，8字节
		b[0] = (byte) l;
		b[1] = (byte) (l >> 8);
		b[2] = (byte) (l >> 16);
		b[3] = (byte) (l >> 24);
		b[4] = (byte) (l >> 32);
		b[5] = (byte) (l >> 40);
		b[6] = (byte) (l >> 48);
		b[7] = (byte) (l >> 56);

		return b;
	}

	/**
	 * Pairs a transfer's socket with its file so closing the socket cancels that transfer.
	 */
	private class TransferFileAndSocketManager {
    	public Socket _socket;
    	public FileInfo _fi;
    	public TransferFileAndSocketManager(Socket socket, FileInfo fi) {
    		_socket = socket;
    		_fi = fi;
    	}
    }
}
