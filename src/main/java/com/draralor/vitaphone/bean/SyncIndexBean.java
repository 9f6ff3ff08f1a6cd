/*
 * Pairs a remote sync file entry with the name of the matching local index file, through plain
 * getters and setters with no checks.
 */
package com.draralor.vitaphone.bean;

public class SyncIndexBean {
	
	/** 远端文件. */
    private SyncFileBean indexSync;
    /** 本地文件名称. */
    private String indexFileName;
    
    
	public SyncFileBean getIndexSync() {
		return indexSync;
	}
	public void setIndexSync(SyncFileBean indexSync) {
		this.indexSync = indexSync;
	}
	public String getIndexFileName() {
		return indexFileName;
	}
	public void setIndexFileName(String indexFileName) {
		this.indexFileName = indexFileName;
	}
    
	
	/**
	 * Only the local file name goes into the text; the remote entry is not printed.
	 */
	public String toString() {
        return "SyncFileBean{"
                + ", indexFileName=" + indexFileName
                + '}';
    }
	
}
