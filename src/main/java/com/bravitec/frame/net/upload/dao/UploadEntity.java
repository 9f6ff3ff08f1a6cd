/*
 * Holds one upload's resumable state as a row of UPLOAD_ENTITY, mapped by UploadEntityDao;
 * UploadTask writes it after each chunk and reads chunk and chunks to resume.
 */
package com.bravitec.frame.net.upload.dao;

/**
 * 上传实体
 */
public class UploadEntity {
    private String uploadId;//文件唯一id
    /**
     * As written by UploadTask, the next chunk to send, numbered from 1; chunks + 1 means every
     * chunk was sent.
     */
    private int chunk;//当前分块
    private int chunks;//分块总数
    private String url;//上传目标路径
    /**
     * UploadTask stores an empty string here.
     */
    private String saveDirPath;//文件存储路径
    private String fileName;//文件存在名
    /**
     * Integer so a NULL column reads back as null; holds UploadTask status codes, where 5 means
     * complete.
     */
    private Integer uploadStatus;//文件状态

    public UploadEntity(String uploadId, int chunk, int chunks, String url,
                        String saveDirPath, String fileName, Integer uploadStatus) {
        this.uploadId = uploadId;
        this.chunk = chunk;
        this.chunks = chunks;
        this.url = url;
        this.saveDirPath = saveDirPath;
        this.fileName = fileName;
        this.uploadStatus = uploadStatus;
    }

    public UploadEntity() {

    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDirPath() {
        return saveDirPath;
    }

    public void setSaveDirPath(String saveDirPath) {
        this.saveDirPath = saveDirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public int getChunk() {
        return chunk;
    }

    public void setChunk(int chunk) {
        this.chunk = chunk;
    }

    public Integer getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(Integer uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

    public int getChunks() {
        return chunks;
    }

    public void setChunks(int chunks) {
        this.chunks = chunks;
    }
}
