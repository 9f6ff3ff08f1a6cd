/*
 * Sends add and update requests for a case record to the server and reports each reply to the
 * java.util.Observable observers of one shared instance. Each call makes its own SyncCallback,
 * which keeps that request's file hash and image so the reply can be matched to it. When a reply
 * to the add message arrives, the callback marks the shared instance changed and notifies
 * observers with a SyncResult, whether or not the code is 0. Observers therefore have to be
 * registered on getInstance() before the replies come in.
 */
package com.draralor.vitaphone.activity.archives.casebook;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.network.ApiClient;
import com.draralor.vitaphone.network.ResponseCodes;

import java.util.Observable;

public class CaseBookSync extends Observable {

    public static final int ADD_REQUEST = 10000;
    public static final int UPDATE_REQUEST = 10001;

    private static CaseBookSync instance = null;

    /**
     * Creates the instance on the first call; later calls return the same one, and observers
     * register on it.
     */
    public static CaseBookSync getInstance() {
        if (instance == null) {
            instance = new CaseBookSync();
        }
        return instance;
    }

    private CaseBookSync() {

    }

    /**
     * Each call gets a fresh callback, so requests in flight at the same time keep their own name
     * and desc.
     */
    public void addCase(String userAccount, String filehash, String tag, String image) {
        new SyncCallback().add(userAccount, filehash, tag, image);
    }

    public void updateCase(String userAccount, String filehash, String tag, String image) {
        new SyncCallback().update(userAccount, filehash, tag, image);
    }

    /**
     * The value given to observers. The callback fills name with the file hash and desc with the
     * image string of the request being answered.
     */
    public static class SyncResult {
        private int code;
        private int requestId;
        private String name;
        private String desc;

        public SyncResult(int code, int requestId, String name, String desc) {
            this.code = code;
            this.requestId = requestId;
            this.name = name;
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setCode(int code) { this.code = code; }

        public int getCode() { return code; }

        public void setName(String name) { this.name = name; }

        public int getRequestId() {
            return requestId;
        }

        public void setRequestId(int requestId) {
            this.requestId = requestId;
        }

        public String getName() {
            return name;
        }
    }

    private class SyncCallback implements ResponseCodes {
        private ApiClient requestSender;
        private final String addOpCode = "3";
        private final String updateOpCode = "2";

        /**
         * Remember the file hash and image of this callback's request so observers can tell which
         * case a reply belongs to.
         */
        private String name = "";
        private String desc;

        SyncCallback() {
            requestSender = new ApiClient(this);
        }

        public void add(String userAccount, String filehash, String tag, String image) {
            name = filehash;
            desc = image;
            requestSender.editMhRecord(addOpCode, userAccount, filehash, tag, ADD_REQUEST);
        }

        public void update(String userAccount, String filehash, String tag, String image) {
            name = filehash;
            desc = image;
            requestSender.editMhRecord(updateOpCode, userAccount, filehash, tag, UPDATE_REQUEST);
        }

        @Override
        public void response(int code, Object data, int msgId, int requestId) {
            if (msgId == R.string.add_mh) {
                if (code == 0) {
                    // java.util.Observable sends nothing unless setChanged comes first. Both
                    // branches notify, so observers also receive failures and must read the code.
                    setChanged();
                    notifyObservers(new SyncResult(requestId, code, name, desc));
                } else {
                    setChanged();
                    notifyObservers(new SyncResult(requestId, code, name, desc));
                }
            }
        }
    }

}
