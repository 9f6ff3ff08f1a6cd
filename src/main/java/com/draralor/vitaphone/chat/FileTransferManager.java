/*
 * Handles file-transfer control messages from the friends message hub: it replies to init requests
 * and downloads announced images and voice clips over HTTPS into local directories. onMessage
 * routes by command. A ready command becomes a FileTransferMessage, which is recorded in history,
 * announced to listeners and passed to downloadFile. downloadFile polls the server on a new thread
 * until the file is available. onDownloadResult then reports 0 or -1 to listeners, sends a
 * received reply on success and updates stored history. Non-voice downloads are grouped in a
 * static map by the part of the key before '@', so a group in progress downloads only once.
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
import com.draralor.vitaphone.util.FileNameUtil;
import com.draralor.vitaphone.views.PressButton;
import com.bravitec.frame.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class FileTransferManager implements MessageDispatcher.MessageListener {
    private final String TAG = FileTransferManager.class.getSimpleName();

    /**
     * 初始化请求指令
     */
    public static final String INIT_COMMAND = "FILE_TRANSFER_INIT";
    /**
     * 服务器上传成功回复
     */
    public static final String READY_COMMAND = "FILE_TRANSFER_READY";
    /**
     * 客户端下载完成回复
     */
    public static final String RECEIVED_COMMAND = "FILE_TRANSFER_RECEIVED";
    /**
     * 接收方接收文件
     */
    public static final String ACCEPT_COMMAND = "FILE_TRANSFER_ACCEPT";
    /**
     * 本类的实例
     */
    private static FileTransferManager instance = null;
    /**
     * 文件下载队列，按key分组，同一组只下载一次
     */
    private static Map<String, Map<String, FileTransferMessage>> fileDownloads = new ConcurrentHashMap<String, Map<String, FileTransferMessage>>();
    /**
     * 语音的下载列表
     */
    private Map<String, FileTransferMessage> voiceDownloads = new ConcurrentHashMap<String, FileTransferMessage>();
    /**
     * The friends hub taken from XmppManager at construction; sendHistoryUpdate posts its history
     * rows here.
     */
    private MessageDispatcher handler;
    /**
     * A Vector, so add and remove from different threads are synchronized; notifyListeners
     * iterates over a copy of it.
     */
    private List<FileTransferListener> listeners = new Vector<FileTransferListener>();

    /**
     * 构造方法。
     */
    private FileTransferManager() {
        this.handler = XmppManager.getInstance().getFriendsHub();
    }

    /**
     * 实例化
     *
     * @return
     */
    public static FileTransferManager getInstance() {
        if (instance == null) {
            instance = new FileTransferManager();
        }
        return instance;
    }

    @Override
    public synchronized void onMessage(android.os.Message msg) {
        // Only MSG_FILE_TRANSFER messages are handled; any other message returns before any side
        // effect.
        if (msg.what != MessageDispatcher.MSG_FILE_TRANSFER) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(PressButton.pictureThumbDir);

        // The picture directory is created before the command is read, so even messages rejected
        // below leave it in place.
        File file = new File(sb.toString());
        if (!file.exists()) {
            file.mkdirs();
        }
        // msg.obj must be a ChatMessage; any other type throws ClassCastException.
        ChatMessage chatMessage = (ChatMessage) msg.obj;
        // The command travels in the ChatMessage's send-time field, not in its content.
        String command = chatMessage.getSendTime();

        if (command == null || command.equals("")) {
            return;
        }
        // Only INIT and READY lead to work; ACCEPT, RECEIVED and unknown commands change nothing.
        if (command.equals(INIT_COMMAND)) {
            /**
             * 如果是发送图片,语音,另一用户发送初始化请求,接受方就会回一个接收方,发送初始化的TOKEN.
             */
            sendAcceptReply(chatMessage);
        } else if (command.equals(READY_COMMAND)) {
            Log.i(TAG, "收到ready包################################################");

            /**
             * 此时接收方,发送方准备好文件,可以接受文件
             */
            if (chatMessage.getMsgType() == 2) {
                handleVoiceReady(chatMessage);
            } else {
                handleFileReady(chatMessage);
            }
        } else if (command.equals(ACCEPT_COMMAND)) {
            // 对方同意接收文件，不做处理
        } else if (command.equals(RECEIVED_COMMAND)){
            // 对方收到文件，不做处理
        }

    }

    private void handleFileReady(ChatMessage chatMessage) {
        String msgKey = chatMessage.getMsgId();
        // msgId has the form key:token. For example, "alice@host:a.png" gives key "alice@host",
        // and the stored file name is "alice", a dot, and the extension FileNameUtil.getExtension
        // takes from "a.png". A msgId without ':' throws ArrayIndexOutOfBoundsException.
        String[] msgKeys = msgKey.split(":");
        String key = msgKeys[0];
        String token = msgKey.split(":")[1];
        String token2 = key.split("@")[0];
        String token1 = FileNameUtil.getExtension(token);
        String fileName = token2 + "." + token1;

        FileTransferMessage fileMessage = new FileTransferMessage();
        fileMessage.setInitInfo(chatMessage.getFromAccount());
        fileMessage.setMessageKey(key);
        fileMessage.setFileName(fileName);
        fileMessage.setTo(chatMessage.getToAccount());
        // from is filled with the ready message's content, while its from account goes into
        // initInfo; sendTransferReceived and sendHistoryUpdate read from back.
        fileMessage.setFrom(chatMessage.getContent());
        fileMessage.setSend(false);
        fileMessage.setDomain("");
        fileMessage.setMsgType(chatMessage.getMsgType());

        // History is recorded and posted before the local check, so a file already on disk still
        // gets a chat entry.
        MessageListHistory.recordMessageInfo(fileMessage);
        sendHistoryUpdate(fileMessage);
        // When the file is already present, initInfo becomes formatScoreBarError(0, 0), history is
        // saved, and listeners get 0 with alreadyExist true. No download and no received reply
        // follow.
        if (localFileExists(fileMessage)) {
            //本地已有相同文件，直接完成
            String formatScoreBarError = ChatMessageAdapter.formatScoreBarError(0, 0);
            fileMessage.setInitInfo(formatScoreBarError);
            MessageHistoryTable.saveFileHistoryTable(fileMessage);
            notifyListeners(0, fileMessage, true);
            Log.i(TAG, "文件已经下载过");
            return;
        }
        // Result 1 marks the transfer as started; the row is saved before downloadFile, so it
        // exists when onDownloadResult updates it.
        notifyListeners(1, fileMessage, false);
        MessageHistoryTable.saveFileHistoryTable(fileMessage);
        downloadFile(fileMessage);
    }

    private void handleVoiceReady(ChatMessage chatMessage) {
        String msgKey = chatMessage.getMsgId();
        String[] split = msgKey.split(":");
        String key = split[0];
        String token = split[1];
        // username equals the token that onDownloadResult derives from the message key, so the
        // voiceDownloads entry put below is found there.
        String username = key.split("@")[0];

        FileTransferMessage fileMessage = new FileTransferMessage();
        fileMessage.setInitInfo(chatMessage.getFromAccount());
        fileMessage.setMessageKey(key);
        // For voice, the token itself is the file name, unlike handleFileReady.
        fileMessage.setFileName(token);
        fileMessage.setTo(chatMessage.getToAccount());
        fileMessage.setFrom(chatMessage.getContent());
        fileMessage.setSend(false);
        fileMessage.setDomain("");
        fileMessage.setMsgType(chatMessage.getMsgType());
        MessageListHistory.recordMessageInfo(fileMessage);
        sendHistoryUpdate(fileMessage);

        notifyListeners(1, fileMessage, false);
        // Stored before downloadFile, because onDownloadResult can run synchronously when the path
        // check fails. A second voice from the same user before the first completes replaces this
        // entry.
        voiceDownloads.put(username, fileMessage);
        MessageHistoryTable.saveFileHistoryTable(fileMessage);
        downloadFile(fileMessage);
    }

    private void sendHistoryUpdate(FileTransferMessage fileMessage) {
        // Builds a summary row with from and to swapped relative to the transfer message and cut
        // at '@', stamped with the current time and marked msgFrom 2. It posts the row to the hub
        // as MSG_CHAT_MESSAGE without saving it.
        int msgType = fileMessage.getMsgType();
        String from = fileMessage.getFrom().split("@")[0];
        String to = fileMessage.getTo().split("@")[0];
        MessageHistoryTable friendsChatTable = new MessageHistoryTable();
        friendsChatTable.setMsgType(msgType);
        friendsChatTable.setDateTime(System.currentTimeMillis());
        friendsChatTable.setFrom(to);
        friendsChatTable.setTo(from);
        friendsChatTable.setMsgFrom(2);
        friendsChatTable.setSend(fileMessage.isSend());
        Message msg = new Message();
        msg.what = MessageDispatcher.MSG_CHAT_MESSAGE;
        msg.obj = friendsChatTable;
        handler.sendMessage(msg);
    }

    /**
     * 文件下载结果回调
     *
     * @param result
     * @param msgKey
     * @param msgType
     */
    private synchronized void onDownloadResult(int result, String msgKey, int msgType) {
        // Called from the download thread or directly from downloadFile; being synchronized,
        // results are applied one at a time. The token is the key before '@', so "alice@host"
        // gives "alice".
        String[] split = msgKey.split("@");
        String token = split[0];
        boolean success = false;

        if (msgType == 2) {

            FileTransferMessage fileTransferMessage = this.voiceDownloads.get(token);


            // For voice, any result other than 0 counts as failure and sends no received reply.
            if (result == 0) {
                LogUtils.info(TAG, "语音下载成功");
                notifyListeners(0, fileTransferMessage, false);
                sendTransferReceived(fileTransferMessage);
                success = true;
            } else {
                LogUtils.info(TAG, "语音下载失败");
                notifyListeners(-1, fileTransferMessage, false);
            }

            MessageHistoryTable.updataMessageHistoryTableBody(fileTransferMessage, success);
            this.voiceDownloads.remove(token);
        } else {
            Map<String, FileTransferMessage> filemap = fileDownloads.get(token);
            // Only the message that started the group's download is notified; the others queued
            // under the same token get only their history updated, in updateHistoryStatus.
            FileTransferMessage fileTransferMessage = filemap.get(msgKey);
            if (result == 0) {
                LogUtils.info(TAG, "文件下载成功");
                notifyListeners(0, fileTransferMessage, false);
                sendTransferReceived(fileTransferMessage);
            } else if (result == -1) {
                LogUtils.info(TAG, "文件下载失败");
                notifyListeners(-1, fileTransferMessage, false);
            }
            // History is updated before removal, because updateHistoryStatus reads the group from
            // fileDownloads. Removing the group lets a later ready message for the same token
            // start a new download.
            updateHistoryStatus(token, result);
            fileDownloads.remove(token);
        }
    }

    /**
     * 根据下载结果更新数据库中的历史记录
     *
     * @param token
     * @param result
     */
    private void updateHistoryStatus(String token, int result) {
        // The group must still be present in fileDownloads. Every message queued in it, the
        // starter included, is marked successful only when result is 0.
        int size = fileDownloads.get(token).size();
        Object[] array = fileDownloads.get(token).values().toArray();

        for (int i = 0; i < size; i++) {
            MessageHistoryTable.updataMessageHistoryTableBody((FileTransferMessage) array[i], result == 0);
        }
    }

    public void sendTransferReceived(FileTransferMessage message) {
        // The reply goes to getFrom(), which holds the content of the ready message, and '@' is
        // appended to it. Nothing is sent when the isConnected() check fails.
        String toAccount = message.getFrom();
        String fromAccount = message.getTo();

        String messageKey = message.getMessageKey();
        Integer msgType = message.getMsgType();
        org.jivesoftware.smack.packet.Message msg = new org.jivesoftware.smack.packet.Message();
        // setTo receives the transfer message's to account, and setFrom receives its from value
        // with '@' appended.
        msg.setTo(fromAccount);
        msg.setFrom(toAccount + "@");

        // The message key travels as a "command" subject and the type as the "type" property; the
        // main subject carries RECEIVED_COMMAND.
        msg.addSubject("command", messageKey);
        msg.setProperty("type", msgType);

        msg.setSubject(RECEIVED_COMMAND);

        if(!XmppConnectionManager.getInstance().getConnection().isConnected()){
            return;
        }
        XmppConnectionManager.getInstance().getConnection().sendPacket(msg);
    }

    /**
     * 从服务器下载文件,并缓存到本地,文件未就绪(404)时循环查询
     *
     * @param fileTransferMessage
     */
    private synchronized void downloadFile(final FileTransferMessage fileTransferMessage) {
        final String msgKey = fileTransferMessage.getMessageKey();
        // Everything up to the thread start runs on the caller's thread; the token is the key
        // before '@'.
        final String token = msgKey.split("@")[0];
        // The file name from the transfer message, used as the last path segment.
        String username = fileTransferMessage.getFileName();      //文件名字
        final Integer msgType = fileTransferMessage.getMsgType(); //文件类型
        // The "chat_file_download_url" setting, which -Dvitah1.chatFileDownloadUrl overrides.
        final String url = System.getProperty("vitah1.chatFileDownloadUrl", VitaPhoneApplication.getVitaInstance().getString(R.string.chat_file_download_url));
        final String xchecksum;

        final String fullPath;
        final String baseDir;
        // Voice saves to audioRecvPath and requests the bare token. Other types save to
        // pictureThumbDir and request token + "/198", so token "alice" requests url + "alice/198".
        if (msgType == 2) {
            baseDir = PressButton.audioRecvPath;
            fullPath = PressButton.audioRecvPath + File.separator + username; //文件全路径名字
            xchecksum = token;
        } else {
            // When a group for this token is already downloading, the message joins that group's
            // map and returns; the single download then reports for the whole group.
            if (fileDownloads.containsKey(token)) {
                Log.i(TAG, "存在  就 放入队列");
                fileDownloads.get(token).put(msgKey, fileTransferMessage);
                return;
            } else {
                Map<String, FileTransferMessage> fileMapDownloads = new ConcurrentHashMap<String, FileTransferMessage>();
                fileMapDownloads.put(msgKey, fileTransferMessage);
                // The group is registered before the path check, so onDownloadResult finds it even
                // on the early failure below.
                fileDownloads.put(token, fileMapDownloads);
                baseDir = PressButton.pictureThumbDir;
                fullPath = PressButton.pictureThumbDir + File.separator + username;
                xchecksum = token + "/198";
            }
        }
        // A file name that resolves outside the target directory fails at once with -1, before any
        // network request.
        if (!isInsideDir(baseDir, username)) {
            onDownloadResult(-1, msgKey, msgType);
            return;
        }
        // The transfer runs on a new thread; onDownloadResult and listener callbacks for it then
        // run on that thread, not the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                SSLSocketFactory noSSLv3SocketFactory = SslContextHelper.getSslSocketFactory();
                BufferedInputStream bis = null;
                HttpsURLConnection httpsConnection = null;
                try {
                    // The URL is the plain concatenation of the configured prefix and xchecksum,
                    // with no separator added between them.
                    URL uri = new URL(url + xchecksum);

                    httpsConnection = (HttpsURLConnection) uri.openConnection();
                    // The socket factory comes from SslContextHelper and is applied again to each
                    // reconnection inside the loop.
                    httpsConnection.setSSLSocketFactory(noSSLv3SocketFactory);

                    int code;
                    int tries = 0;

                    // Repeats while the server answers 404, at most 15 requests (about 30 s), waiting
                    // 2 s before each request, including the first. An interrupt only logs and the
                    // loop continues.
                    do {
                        Log.i(TAG, "服务器是否准备好文件  xchecksum = " + xchecksum);
                        try {
                            Thread.sleep(2 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        code = httpsConnection.getResponseCode();
                        if (code == 404) {
                            // 同一连接的响应码会被缓存，需重新连接后再查询
                            httpsConnection.disconnect();
                            httpsConnection = (HttpsURLConnection) uri.openConnection();
                            httpsConnection.setSSLSocketFactory(noSSLv3SocketFactory);
                        }
                    } while (code == 404 && ++tries < 15);

                    // Any status other than 200, a 404 on the last request too, counts as failure.
                    // The body is copied in 512-byte chunks, with a flush after each.
                    if (code == 200) {
                        bis = new BufferedInputStream(httpsConnection.getInputStream());
                        // FileOutputStream replaces any existing file at fullPath.
                        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fullPath));
                        byte[] buf = new byte[512];
                        int len = bis.read(buf);
                        while (len != -1) {
                            bos.write(buf, 0, len);
                            bos.flush();
                            len = bis.read(buf);
                        }
                        bos.flush();
                        bos.close();
                        // Success is reported only after the output stream is closed, so listeners
                        // see the complete file.
                        onDownloadResult(0, msgKey, msgType);
                    } else {
                        onDownloadResult(-1, msgKey, msgType);
                    }
                } catch (MalformedURLException e) {
                    // MalformedURLException is itself an IOException; both paths report -1.
                    onDownloadResult(-1, msgKey, msgType);
                    e.printStackTrace();
                } catch (IOException e) {
                    onDownloadResult(-1, msgKey, msgType);
                    e.printStackTrace();
                } finally {
                    if (bis != null) {
                        try {
                            bis.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // httpsConnection refers to the last connection the retry loop opened, so only
                    // that one is disconnected here.
                    if (httpsConnection != null) {
                        httpsConnection.disconnect();
                    }
                }

            }
        }).start();
    }

    /**
     * 搜索本地文件路径下,是否存在
     *
     * @param msg
     * @return
     */
    private boolean localFileExists(FileTransferMessage msg) {
        String username = msg.getFileName();
        Integer msgType = msg.getMsgType();
        String filePath = "";
        // Type 2 looks in audioRecvPath and type 4 in pictureThumbDir; any other type leaves the
        // directory empty.
        if (msgType == 2) {
            filePath = PressButton.audioRecvPath;
        } else if (msgType == 4) {
            filePath = PressButton.pictureThumbDir;
        }
        // A name that resolves outside the directory counts as absent.
        if (!isInsideDir(filePath, username)) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(filePath);
        sb.append(File.separator);
        sb.append(username);
        File file = new File(sb.toString());
        if (file.exists()) {
            Log.i(TAG, "本地有相同checksum 的文件");
            return true;
        }
        return false;
    }

    /**
     * 判断文件名拼接后的路径是否仍位于目录内
     *
     * @param dir
     * @param name
     * @return
     */
    private static boolean isInsideDir(String dir, String name) {
        try {
            // Both paths are canonicalized, so ".." and links are resolved before comparing. For
            // example, dir "/d/x" with name "../y" gives "/d/y", which fails the prefix "/d/x/",
            // while "a.png" gives "/d/x/a.png", which passes. An empty name resolves to the
            // directory itself and fails; an IOException also yields false.
            String base = new File(dir + File.separator).getCanonicalPath();
            String target = new File(dir + File.separator + name).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 收到初始化请求后回复 accept
     *
     * @param msgIn
     */
    private void sendAcceptReply(ChatMessage msgIn) {
        String msgKey = msgIn.getMsgId();
        String init = msgIn.getFromAccount();
        String toAccount = msgIn.getToAccount();

        // The command subject is the key before ':', so msgId "alice@host:a.png" sends
        // "alice@host". The reply goes to the request's to account, with its from account as
        // "init", and nothing is sent when disconnected.
        String params = msgKey.split(":")[0];
        org.jivesoftware.smack.packet.Message msg = null;

        msg = new org.jivesoftware.smack.packet.Message();
        msg.setTo(toAccount);
        msg.addSubject("command", params);
        msg.setSubject(ACCEPT_COMMAND);
        msg.addSubject("init", init);

        if(!XmppConnectionManager.getInstance().getConnection().isConnected()){
            return;
        }
        XmppConnectionManager.getInstance().getConnection().sendPacket(msg);
    }

    /**
     * 通知回调
     *
     * @param listener
     */
    public void addListener(FileTransferListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FileTransferListener listener) {
        listeners.remove(listener);
    }

    /**
     * 消息状态发生变化时的回调函数
     *
     * @param result
     * @param msg
     * @param alreadyExist 是否已存在
     */
    private void notifyListeners(int result, FileTransferMessage msg, boolean alreadyExist) {
        // This is a snapshot of the Vector, taken under its lock.
        List<FileTransferListener> copy = new ArrayList<FileTransferListener>(listeners);
        // Iterating over the copy lets a listener add or remove listeners during its callback
        // without a ConcurrentModificationException.
        for (FileTransferListener l : copy) {
            l.onTransferChanged(result, msg, alreadyExist);
        }
    }

    /**
     * Results passed here are 1 when a download starts, 0 on success or when the file already
     * exists (alreadyExist true), and -1 on failure. Download results arrive on the download
     * thread.
     */
    public interface FileTransferListener {

        /**
         * 回调
         *
         * @param result       返回结果
         * @param msg          消息
         * @param alreadyExist 是否已存在
         */
        public void onTransferChanged(int result, FileTransferMessage msg, boolean alreadyExist);


    }

}
