/*
 * Carries one case photo's upload status between CaseUploadManager and its listeners: file path,
 * server id, state, time, tag, and the task index that keys pendingCases.
 */
package com.draralor.vitaphone.activity.archives.casebook;

public class UpdateCaseBean {
    private String filePath;
    /**
     * CaseUploadManager sets -1 here while an upload is pending or after it fails.
     */
    private long id;// 图片在服务器的id
    private int state;//1-- uploading,0--success，-1--failed
    private long time;//上传时间
    private String tag;
    /**
     * Also the key of this bean in CaseUploadManager.pendingCases and the id of its upload task.
     */
    private long index;//请求时的索引

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Sets only id and path; state, time and index stay 0, and tag stays null.
     */
    public UpdateCaseBean(long id, String filePath) {
        super();
        this.id = id;
        this.filePath = filePath;
    }

    public UpdateCaseBean() {
        super();
    }

    @Override
    public String toString() {
        return "UpdateCaseBean [id=" + id + ", filePath=" + filePath + ", state=" + state + ", time=" + time + ", tag=" + tag + ", index=" + index + "]";
    }

}
