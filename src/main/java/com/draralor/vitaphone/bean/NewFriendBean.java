/*
 * Models one friend or relation entry and builds lists of them from a JSON array.
 * createFromJSONArray walks the array by index and hands each element to createFromJSONObject,
 * which reads every key through JsonUtils and copies the value into the matching field. toString
 * prints every field for logging.
 */
package com.draralor.vitaphone.bean;

import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewFriendBean implements Serializable {

    /**
     * Filled from the JSON key "username", not "account".
     */
    private String account;
    private String icode;
    private String surname;
    private String firstname;
    /**
     * Read from the JSON key "roldId" under the same spelling.
     */
    private int roldId;
    private String relation;
    private long ts;
    /**
     * Filled from the JSON key "status".
     */
    private int state;
    private int pid;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIcode() {
        return icode;
    }

    public void setIcode(String icode) {
        this.icode = icode;
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getRoldId() {
        return roldId;
    }

    public void setRoldId(int roldId) {
        this.roldId = roldId;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NewFriendBean{");
        sb.append("account='").append(account).append('\'');
        sb.append(", icode='").append(icode).append('\'');
        sb.append(", surname='").append(surname).append('\'');
        sb.append(", firstname='").append(firstname).append('\'');
        sb.append(", relation='").append(relation).append('\'');
        // roldId is an int but is printed inside quotes like the string fields.
        sb.append(", roldId='").append(roldId).append('\'');
        sb.append(", ts=").append(ts);
        sb.append(", pid=").append(pid);
        sb.append(", state=").append(state);
        sb.append('}');
        return sb.toString();
    }

    public static List<NewFriendBean> createFromJSONArray(JSONArray infoArray){
        // A null array returns null, not an empty list, so callers must handle both.
        if(infoArray == null){
            return null;
        }
        List<NewFriendBean> infoBeanList = new ArrayList<NewFriendBean>();
        // Any exception ends the loop quietly and the items parsed so far are returned; for
        // example, if the element at index 3 of 5 is not an object, the list holds only the first
        // three beans.
        try {
            for (int i = 0; i < infoArray.length(); i++) {
                infoBeanList.add(createFromJSONObject(infoArray.getJSONObject(i)));
            }
        }catch ( Exception e){

        }
        return infoBeanList;
    }


    private static NewFriendBean createFromJSONObject(JSONObject object){
        NewFriendBean bean = new NewFriendBean();
        // A null object yields a bean with default fields instead of null.
        if(object == null){
            return bean;
        }
        // What each key yields when it is missing or has another type depends on JsonUtils; this
        // method copies the result as is.
        String icode = JsonUtils.getString(object,"icode");
        String username = JsonUtils.getString(object,"username");
        String relation = JsonUtils.getString(object,"relation");
        String surname = JsonUtils.getString(object,"surname");
        String firstname = JsonUtils.getString(object,"firstname");
        int status = JsonUtils.getInt(object,"status");
        long ts = JsonUtils.getLong(object,"ts");
        int pid = JsonUtils.getInt(object,"pid");
        int roldId = JsonUtils.getInt(object,"roldId");
        bean.setAccount(username);
        bean.setFirstname(firstname);
        bean.setIcode(icode);
        bean.setState(status);
        bean.setSurname(surname);
        bean.setTs(ts);
        bean.setPid(pid);
        bean.setRelation(relation);
        bean.setRoldId(roldId);
        return bean;
    }
}
