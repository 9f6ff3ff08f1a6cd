/*
 * Plain record for one file transfer: name, local and remote locations, MD5 checksum, size and a
 * start/end position pair, plus integer state codes. Every field is a reference type, so an unset
 * value reads as null, not zero.
 */
package com.draralor.vitaphone.chat;

public class TransferRecord {

    /**
     * The state codes are plain ints. This class has no state field of its own, so callers keep
     * the current state elsewhere.
     */
    public static final int STATE_IDLE = 0; // 空闲
    public static final int STATE_READY = 0x01;
    public static final int STATE_RUNNING = 0x01; //运行
    public static final int STATE_PAUSED = 0x02; //暂停
    public static final int STATE_FINISHED = 0x03; //结束
    private String fileName;
    private String filePath;
    private String fileMd5;
    private Integer fileSize;
    private String remoteUrl;
    private String localPath;
    private String remark;
    /**
     * Boxed Integer positions. Unboxing either one into an int before it is set throws
     * NullPointerException.
     */
    private Integer startPos;
    private Integer endPos;

    public Integer getStartPos()
    {
        return startPos;
    }

    public void setStartPos(Integer startPos)
    {
        this.startPos = startPos;
    }

    public Integer getEndPos()
    {
        return endPos;
    }

    public void setEndPos(Integer endPos)
    {
        this.endPos = endPos;
    }

    // getter and setter
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
