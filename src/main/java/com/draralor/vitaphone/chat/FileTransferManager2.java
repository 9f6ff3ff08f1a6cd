/*
 * Sends chat voice and picture files. An XMPP init packet announces the message, a background
 * thread PUTs the file over HTTPS to a URL ending in its checksum, and a ready packet follows once
 * the upload succeeds. For non-voice files, static maps keyed by checksum hold the upload state
 * and the waiting messages. A second message with the same content therefore reuses a finished
 * upload or waits on a running one instead of uploading again. Voice messages skip this sharing
 * and are tracked per message key. sendFileMessage and onUploadResult share one class-wide lock,
 * and results reach registered listeners on the upload thread.
 */
package com.draralor.vitaphone.chat;

import android.os.Message;
import android.util.Log;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.activity.friends.adapter.ChatMessageAdapter;
import com.draralor.vitaphone.activity.friends.bean.MessageHistoryTable;
import com.draralor.vitaphone.activity.friends.listener.MessageDispatcher;
import com.draralor.vitaphone.activity.friends.message.MessageListHistory;
import com.draralor.vitaphone.sync.XmppManager;
import com.draralor.vitaphone.views.PressButton;
import com.bravitec.frame.util.LogUtils;

import org.jivesoftware.smack.XMPPConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class FileTransferManager2 {
	private static final String logTag = "FileTransferManager2";
	
	
	public enum UploadState{
		UPDATE_SUCCESSED, UPDATE_FAIL, UPDATE_ING
	}
	
	/**
	 * Upload state per checksum, shared by every instance because the map is static. The checksum
	 * is the text before the first '@' in the message key, or the whole key when it has no '@'.
	 */
	private static Map<String,UploadState> uploadStates = new ConcurrentHashMap<String, FileTransferManager2.UploadState>();
	/**
	 * For each checksum, the non-voice messages (keyed by message key) that get a ready packet and
	 * a history update when that checksum's upload finishes.
	 */
	private static Map<String,Map<String,FileTransferMessage>> pendingFiles = new ConcurrentHashMap<String, Map<String,FileTransferMessage>>();
	
	/**
	 * This map is per instance and keyed by messageKey, so voice messages with the same checksum
	 * are each kept until their own result arrives.
	 */
	private Map<String, FileTransferMessage> voiceMessages = new ConcurrentHashMap<String, FileTransferMessage>();
	
	/**
	 * Dispatcher from XmppManager's friends hub, fetched once at construction; postHistoryMessage
	 * posts chat-history records to it.
	 */
	private MessageDispatcher handler;
	
	public FileTransferManager2() {
		handler = XmppManager.getInstance().getFriendsHub();
	}
	
	
	/**
	 * Entry point for sending one file message; if the init packet cannot be sent, nothing is
	 * recorded or uploaded. Example: key "ab12@h" gives checksum "ab12". If "ab12" is already
	 * UPDATE_SUCCESSED, only a ready packet goes out; if it is UPDATE_ING, the message joins the
	 * queue and waits.
	 */
	public void sendFileMessage(FileTransferMessage fileMessage){
		// Same lock as onUploadResult, so a result cannot land between the state check below and
		// the queue update.
		synchronized (FileTransferManager2.class) {
        if(!sendInitPacket(fileMessage)){
            return;
        }
        //入库
        postHistoryMessage(fileMessage);
        
        String messageKey = fileMessage.getMessageKey();
		String checksum = messageKey.split("@")[0];
		// getMsgType returns an Integer, so the type must be set; unboxing null throws
		// NullPointerException.
		int msgType = fileMessage.getMsgType();
		
		// Type 2 is voice: each voice message uploads on its own, even when its checksum matches
		// another, and uploadStates is not touched.
		if(msgType == 2){//语音
			voiceMessages.put(messageKey, fileMessage);
			MessageHistoryTable.saveFileHistoryTable(fileMessage);
			MessageListHistory.recordMessageInfo(fileMessage);
			uploadFile(checksum, fileMessage);
			return;
		}

		if (uploadStates.containsKey(checksum)) {
			UploadState state = uploadStates.get(checksum);
			if (state == UploadState.UPDATE_SUCCESSED) {//图片上传已经成功                     
				Log.i(logTag, "该文件已经上传成功过");
			    sendReadyPacket(fileMessage);
			    // No upload runs for this message, so its init info and listener callback (result
			    // 0) are set here directly.
			    fileMessage.setInitInfo(ChatMessageAdapter.formatScoreBarError(0, 0));
                MessageHistoryTable.saveFileHistoryTable(fileMessage);
                MessageListHistory.recordMessageInfo(fileMessage);
                notifyListeners(0, fileMessage);
			} else if (state == UploadState.UPDATE_ING) {     //图片上传中,就加入上传队列       
				// Queued only; the ready packet and history update come from onUploadResult when
				// the running upload for this checksum finishes.
				pendingFiles.get(checksum).put(messageKey, fileMessage);
				MessageHistoryTable.saveFileHistoryTable(fileMessage);
				Log.i(logTag, "上传中  就加入上传队列");
			} else if (state == UploadState.UPDATE_FAIL) { //上传失败
				Log.i(logTag, "上传失败");
				// A failed checksum is retried: the state goes back to UPDATE_ING and a fresh
				// queue holds just this message.
				uploadStates.put(checksum, UploadState.UPDATE_ING);
				Map<String, FileTransferMessage> list = new ConcurrentHashMap<String, FileTransferMessage>();
				list.put(messageKey, fileMessage);
				pendingFiles.put(checksum, list);
				MessageHistoryTable.saveFileHistoryTable(fileMessage);
				
				MessageListHistory.recordMessageInfo(fileMessage);
				uploadFile(checksum, fileMessage);
			}
		} else { 
			// First time this checksum is seen: start its state and queue, then upload.
			uploadStates.put(checksum, UploadState.UPDATE_ING);
			Map<String, FileTransferMessage> list = new ConcurrentHashMap<String, FileTransferMessage>();
			list.put(messageKey, fileMessage);
			pendingFiles.put(checksum, list);
			//保存到本地数据库
			MessageHistoryTable.saveFileHistoryTable(fileMessage);
			
			MessageListHistory.recordMessageInfo(fileMessage);
			uploadFile(checksum, fileMessage);
		}
		}

	}
	
	/**
	 * 聊天记录入库
	 */
	private void postHistoryMessage(FileTransferMessage fileMessage){
		// Builds a history record with both addresses cut to the part before '@' ("alice@host"
		// becomes "alice"), stamped with the current time. It posts the record to the dispatcher
		// as MSG_CHAT_MESSAGE after a successful init packet and before the upload starts.
		int msgType = fileMessage.getMsgType();
		String from = fileMessage.getFrom();
		String to = fileMessage.getTo();
		
		from = from.split("@")[0];
		to = to.split("@")[0];
		
		MessageHistoryTable history = new MessageHistoryTable();
		history.setMsgType(msgType);
		history.setDateTime(System.currentTimeMillis());
		history.setFrom(from);
		history.setTo(to);
		history.setMsgFrom(2);
		history.setSend(fileMessage.isSend());
		
		Message msg = new Message();
		msg.what = MessageDispatcher.MSG_CHAT_MESSAGE;
		msg.obj = history;
		
		handler.sendMessage(msg);
	}
	
	
	/**
	 * Called on the upload thread with result 0 for success or -1 for failure. Listeners hear only
	 * about the message whose upload ran; messages queued behind it get their ready packet and
	 * history update but no callback.
	 */
	private void onUploadResult(int result,String messageKey,int msgType){
		synchronized (FileTransferManager2.class) {
		String checksum = messageKey.split("@")[0];
		FileTransferMessage fileMsg;
		// Voice results are looked up by message key, and the entry is removed once handled.
		if (msgType == 2) {//语音
			fileMsg = voiceMessages.get(messageKey);
			if (result == 0) {
				sendReadyPacket(fileMsg);
				notifyListeners(0, fileMsg);
				Log.i(logTag, "语音上传成功----------------------------");
			} else{	
				Log.i(logTag, "语音上传失败================================");
			}
			MessageHistoryTable.updataMessageHistoryTableBody(fileMsg, result == 0 ? true : false);
			voiceMessages.remove(messageKey);
			return;
		}
		
		// The message that started this upload, still in the queue because the queue is only
		// replaced at the end of this method.
		fileMsg = pendingFiles.get(checksum).get(messageKey);
		if(result == 0){
			// Marked before the ready packets go out, so sends arriving after the lock is released
			// go straight to a ready packet.
			uploadStates.put(checksum, UploadState.UPDATE_SUCCESSED);
			sendPendingReadyPackets(checksum);
			notifyListeners(0, fileMsg);
			Log.i(logTag, "图片上传成功----------------------------");
		}else{
			uploadStates.put(checksum, UploadState.UPDATE_FAIL);
			notifyListeners(-1, fileMsg);
			Log.i(logTag, "图片上传失败================================");
		}
		updateHistoryBodies(checksum,result);
		// The queue is replaced with an empty map after either outcome, so the messages handled
		// here are not handled again. A later send after a failure builds its own queue anyway.
		Map<String, FileTransferMessage> map = new ConcurrentHashMap<String, FileTransferMessage>();
		pendingFiles.put(checksum, map);   
		}
	}
	
	/**
	 * A result of 0 marks each queued message's history body as succeeded, and any other result
	 * marks it as failed. The values are copied to an array before the loop.
	 */
	private void updateHistoryBodies(String checksum,int state){
		int size = pendingFiles.get(checksum).size();
		Object[] array = pendingFiles.get(checksum).values().toArray();	 
		for (int i = 0; i < size; i++) {
			FileTransferMessage fileBean = (FileTransferMessage) array[i];
			MessageHistoryTable.updataMessageHistoryTableBody(fileBean,state == 0 ? true : false);
		}		
	}
	
	
	
	/**
	 * Sends a ready packet for each queued message, including the one whose upload ran. The
	 * boolean from sendReadyPacket is not checked, so a packet that is not sent while disconnected
	 * is not retried here.
	 */
	private void sendPendingReadyPackets(String checksum){
		int size = pendingFiles.get(checksum).size();	 
		Object[] array = pendingFiles.get(checksum).values().toArray();	 
		
		for(int i = 0 ; i < size ; i++){
			FileTransferMessage fileBean = (FileTransferMessage) array[i];
			sendReadyPacket(fileBean);
		}	
	}
	
	/**
	 * Picks the source file by type: voice (2) from PressButton.audioRootPath, pictures (4) from
	 * PressButton.pictureDir. For any other type, or a missing file, it returns without starting a
	 * thread. onUploadResult is then never called, and the checksum's state stays as the caller
	 * left it.
	 */
	private void uploadFile(final String checksum,final FileTransferMessage fileMessage) {
		File src;
		final int msgType = fileMessage.getMsgType();
		if (msgType == 2) {   //语音
			src = new File(PressButton.audioRootPath + File.separator+ fileMessage.getFileName());
		} else if (msgType == 4) {  //图片
			
			String fName = fileMessage.getFileName();
			src = new File(PressButton.pictureDir + File.separator + fName);
		} else {  //其他文件 待处理
			return;
		}
		if (!src.exists()) {
			Log.i(logTag, "文件不该不存在 有问题");
			return;
		}
		final String messageKey = fileMessage.getMessageKey();
		final File source = src;
		// Each upload gets its own thread, and onUploadResult runs on it, so listeners are called
		// off the Android main thread.
		new Thread(new Runnable() {
			public void run() {
				HttpsURLConnection conn = null;
				BufferedInputStream bin = null;
				// SslContextHelper.initSslContext must have run first; otherwise this factory is
				// null.
				SSLSocketFactory context = SslContextHelper.getSslSocketFactory();
				try {
					// The checksum is the path segment, so the same content always targets one
					// remote file.
					// The "chat_file_upload_url" setting, which -Dvitah1.chatFileUploadUrl overrides.
					URL url = new URL(System.getProperty("vitah1.chatFileUploadUrl", VitaPhoneApplication.getVitaInstance().getString(R.string.chat_file_upload_url))+checksum);
					conn = (HttpsURLConnection) url.openConnection();
					conn.setSSLSocketFactory(context);
					conn.setRequestMethod("PUT");
					conn.setDoOutput(true);
					OutputStream os = conn.getOutputStream();
					BufferedOutputStream bos = new BufferedOutputStream(os);
					bin = new BufferedInputStream(new FileInputStream(source));
					// Copies the file in 512-byte chunks, flushing after each chunk.
					byte[] buf = new byte[512];
					int readLen = bin.read(buf);
					while (readLen != -1) {
						bos.write(buf, 0, readLen);// 将输入流写到输出流中
						bos.flush();
						readLen = bin.read(buf);
					}
					bos.flush();
					bos.close();
					// Reading the response code completes the request. Only 200 counts as success,
					// so a 201 or 204 reply is reported as -1.
					int code = conn.getResponseCode();
					if (code == HttpURLConnection.HTTP_OK) {   //成功
						LogUtils.info(logTag, "文件上传成功 " + "checksum = "
								+ checksum);
						onUploadResult(0,messageKey,msgType);
					} else {
						onUploadResult(-1,messageKey,msgType);
					}

				} catch (MalformedURLException e) {

					// Malformed URLs and I/O errors both report -1, so the checksum's state leaves
					// UPDATE_ING.
					onUploadResult(-1,messageKey,msgType);
					e.printStackTrace();
				} catch (IOException e) {

					 onUploadResult(-1,messageKey,msgType);
					e.printStackTrace();
				} finally {
			
					if (bin != null) {
						try {
							bin.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Runs on every path, closing the file stream and releasing the connection.
					if (conn != null) {
						conn.disconnect();
					}
				}
			}	
		}).start();
	}
	
	/**
	 * Returns false without sending when the connection's isConnected() check fails.
	 */
	private boolean sendInitPacket(FileTransferMessage fileMessage){
		String messageKey = fileMessage.getMessageKey();
		String fileName = fileMessage.getFileName();
		
		org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
		message.setSubject("FILE_TRANSFER_INIT");
		// The command subject is the key, the file name and a trailing 0, joined by ':'; for key
		// "k1@h" and file "a.jpg" it reads "k1@h:a.jpg:0".
		message.addSubject("command", messageKey+":"+fileName+":0");
		message.addSubject("init", fileMessage.getInitInfo()); 
	
		// from and to are joined to the domain here, so a from of "alice" with domain "h" gives
		// "alice@h".
		message.setFrom(fileMessage.getFrom()+"@"+fileMessage.getDomain());
	    message.setTo(fileMessage.getTo()+"@"+fileMessage.getDomain());
	    message.setProperty("type", fileMessage.getMsgType());
		
		// getConnection returns null until XmppConnectionManager.connect has run.
		if(XmppConnectionManager.getInstance().getConnection().isConnected()){
			XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
			connection.sendPacket(message);
			return true;
		}else{
			return false;
		}
		
		
	}
	
	/**
	 * Uses the same addressing as the init packet, but with subject FILE_TRANSFER_READY and a
	 * command of just key and file name ("k1@h:a.jpg"). It is sent only once an upload for the
	 * checksum has succeeded, and returns false without sending when disconnected.
	 */
	private boolean sendReadyPacket(FileTransferMessage fileMessage){
		String fileName = fileMessage.getFileName();
		String messageKey = fileMessage.getMessageKey();
		
		org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
		message.setFrom(fileMessage.getFrom()+"@"+fileMessage.getDomain());
	    message.setTo(fileMessage.getTo()+"@"+fileMessage.getDomain());	
		
		message.setSubject("FILE_TRANSFER_READY");
		message.addSubject("command", messageKey+":"+fileName);
		message.setProperty("type",fileMessage.getMsgType());
		message.addSubject("init",fileMessage.getInitInfo()); 
		
		if(XmppConnectionManager.getInstance().getConnection().isConnected()){
			XMPPConnection connection = XmppConnectionManager.getInstance().getConnection();
			connection.sendPacket(message);
			Log.i(logTag, "发送ready包=============sendFileReadyPacket=========");
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * Per instance, so a listener hears only about uploads started by this instance; Vector keeps
	 * add and remove synchronized.
	 */
	private List<TransferListener> listeners = new Vector<FileTransferManager2.TransferListener>();
	
	public interface TransferListener{
		void onTransferResult(int result, FileTransferMessage message);
	}
	
	public void addListener(TransferListener listener){
		listeners.add(listener);
	}
	
	public void removeListener(TransferListener listener){
		listeners.remove(listener);
	}
	
	
	/**
	 * Iterates a copy of the list, so a listener may add or remove listeners during its callback
	 * without a ConcurrentModificationException.
	 */
	private void notifyListeners(int result, FileTransferMessage message){
		for(TransferListener listener:listeners.toArray(new TransferListener[0])){
			listener.onTransferResult(result,message);
		}
	}
	
}
