/*
 * Holds one TCP connection, either dialed out or accepted as a server, with a UTF-8 reader and
 * writer, and queues messages while no writer exists. initSocket must run before writes can
 * succeed. handleUnSendMsg then flushes the queue in order and keeps whatever could not be
 * written. waitLock and notifyLock let one thread block until another signals or the timeout runs
 * out.
 */
package cc.talletro.ihome.wan.socket;

import cc.talletro.ihome.wan.util.DesUtil;
import cc.talletro.ihome.wan.util.Logger;
import cc.talletro.ihome.wan.util.MD5Util;
import cc.talletro.ihome.wan.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class BaseSocketThread extends Thread {
	protected final static int timeout = 30000;// 30s
    protected final static int connectTimeout = 3000; // 3s
    /**
     * 30000 * 6 + 500 = 180500 ms, the longest a read may block before timing out.
     */
    protected final static int soTimeout = timeout * 6 + 500;// 180s +500ms
    
	protected boolean server = false;
	
	public int state = 0;
	
    public int retryCount;
    private ServerSocket serverSocket = null;
    private Socket socket = null;
    protected BufferedReader reader = null;
    private BufferedWriter writer = null;
    
    protected int retries = 0;
    
    /** Messages that queued up in unconnected state */
    private List<String> unsentMessages = new ArrayList<String>();
    private boolean locked = false;
	
    public DesUtil cipher;
    
    public String sessionId;
    public String[] ipList;
    public String[] hosts;
    
	public BaseSocketThread(String name) {
		super(name);
	}
	
	protected Socket initSocket(String hostname, int port) throws IOException {
    	Logger.d("initSocket--" + hostname + ":" + port);
    	
    	if(server) {
    		serverSocket = new ServerSocket(port);
    		// accept blocks until a client connects, and only that one connection is served.
    		socket = serverSocket.accept();
    	} else {
    		socket = new Socket();
        	InetSocketAddress remoteAddr = new InetSocketAddress(hostname, port);
        	socket.connect(remoteAddr, connectTimeout);
    	}
    	
    	socket.setSoTimeout(soTimeout);
    	reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
    	writer = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "utf-8"));
    	return socket;
    }
    
	public void waitLock(long timeout) {
		synchronized(this) {
			try {
				Logger.d("waitLock--isLocked=" + locked);
				// A second caller returns at once instead of waiting, so only one thread can wait
				// at a time.
				if(locked) {
					return;
				} else {
					locked = true;
					this.wait(timeout);
					// This runs whether the wait was woken by notifyLock or ran out its timeout.
					locked = false;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void notifyLock() {
		synchronized(this) {
			Logger.d("notifyLock--isLocked=" + locked);
			// With nobody waiting, the signal is dropped rather than saved for a later waitLock.
			if(locked) {
				locked = false;
				this.notify();
			} else {
				return;
			}
		}
	}

	public void closeSocket(String name) {
    	try {
    		Logger.d(name + "--closeSocket");
    		if (socket != null) {
    			// Clearing writer makes writeMessage return false, so later messages can be queued
    			// instead of written.
    			reader = null;
    			writer = null;
    			socket.close();
    			socket = null;
            }
    		
    		if(serverSocket != null) {
    			serverSocket.close();
    			serverSocket = null;
    		}
    	} catch (IOException e) {
			e.printStackTrace();
		}
    }
	
	
	public int getCapacity() {
		if (ipList == null) {
			return -1;
		} else {
			// Three per address, so two addresses give 6; -1 means no list has been set.
			return ipList.length*3;
		}
	}

	public boolean isConnected() {
		return socket != null && socket.isConnected();
	}
	
	public void addUnSendMsg(boolean wantEncrypt, String msg) {
		Logger.d("addUnSendMsg--" + wantEncrypt + ":" + msg);
		synchronized(unsentMessages) {
			if (!StringUtil.isNullOrEmpty(msg)) {
				// Encryption happens when a message is queued, using the cipher current at that
				// moment, so messages queued before setEncryptKey stay plain.
				if(wantEncrypt && cipher != null){
					msg = cipher.encrypt(msg);
				} 
				unsentMessages.add(msg);
			}
		}
	}

	public void clearUnSendMsg() {
		Logger.d("clearUnSendMsg");
		synchronized(unsentMessages) {
			unsentMessages.clear();
		}
	}

	public void setEncryptKey(String encryKey){
		String key = MD5Util.encrypt(encryKey).substring(0, 8);
		cipher = new DesUtil();
		cipher.setKey(key);
	}
	
	protected void handleUnSendMsg() {
		synchronized(unsentMessages) {
			if(!unsentMessages.isEmpty()){
				int n = unsentMessages.size();
				int sent = 0;
				for (int i = 0; i < n; i++) {
					String msg = unsentMessages.get(i);
					Logger.d("handleUnSendMsg-->"+msg);
					if (!writeMessage(msg)) {
						break;
					}
					sent++;
				}
				// Only the written prefix is removed; for example, with five queued and the third
				// failing, sent is 2 and the last three remain for the next call.
				unsentMessages.subList(0, sent).clear();
			}
		}
	}
	
	public synchronized void sendMessage(String msg) {
		// The result is dropped here, so unlike handleUnSendMsg a failed write is not kept for
		// retry.
		writeMessage(msg);
	}
	
	private synchronized boolean writeMessage(String msg) {
		// Null or empty counts as success, so such messages are removed from the queue rather than
		// retried.
		if (msg == null || ("").equals(msg)) {
			return true;
		}
		if (writer == null) {
			return false;
		}
		try {
			// Each message is ended by CRLF, which serves as the frame boundary on the wire.
			writer.write(msg + "\r\n");
			writer.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
	
}
