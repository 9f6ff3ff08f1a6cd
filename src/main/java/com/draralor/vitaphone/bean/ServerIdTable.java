/*
 * ActiveAndroid model of one service record between two account ids, with helpers that build
 * records from server JSON and fetch the newest stored one. Only the @Column fields (friendaid,
 * selfaid, serverId, start and apply times, serverTime, serverPrice) are saved to the
 * ServerIdTable table; the other four exist only in memory. createBeanListFromJsonarray passes
 * each array element to createBeanFromJSONObject, and findLastServer reads rows back by the two
 * account ids.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(name = "ServerIdTable")
public class ServerIdTable extends Model implements Serializable {

    @Column(name = "friendaid")
    private long friendaid;
    @Column(name = "selfaid")
    private long selfaid;

    @Column(name = "serverId")
    private long serverId;
    @Column(name = "serverStartTime")
    private long serverStartTime;
    @Column(name = "serverRevTime")
    private long serverRevTime;
    @Column(name = "serverTime")
    private int serverTime;
    @Column(name = "serverPrice")
    private float serverPrice;

    private int refundState;
    private long serverStopTime;
    private long currentServerTime;
    private int state;

    public ServerIdTable() {

    }

    public long getServerId() {
        return serverId;
    }

    public void setServerId(long serverId) {
        this.serverId = serverId;
    }

    public long getServerStartTime() {
        return serverStartTime;
    }

    public void setServerStartTime(long serverStartTime) {
        this.serverStartTime = serverStartTime;
    }

    public long getServerRevTime() {
        return serverRevTime;
    }

    public void setServerRevTime(long serverRevTime) {
        this.serverRevTime = serverRevTime;
    }

    public int getServerTime() {
        return serverTime;
    }

    public void setServerTime(int serverTime) {
        this.serverTime = serverTime;
    }

    public float getServerPrice() {
        return serverPrice;
    }

    public void setServerPrice(float serverPrice) {
        this.serverPrice = serverPrice;
    }

    public long getServerStopTime() {
        return serverStopTime;
    }

    public void setServerStopTime(long serverStopTime) {
        this.serverStopTime = serverStopTime;
    }

    public long getCurrentServerTime() {
        return currentServerTime;
    }

    public void setCurrentServerTime(long currentServerTime) {
        this.currentServerTime = currentServerTime;
    }


    public long getFriendaid() {
        return friendaid;
    }

    public void setFriendaid(long friendaid) {
        this.friendaid = friendaid;
    }

    public long getSelfaid() {
        return selfaid;
    }

    public void setSelfaid(long selfaid) {
        this.selfaid = selfaid;
    }

    public int getRefundState() {
        return refundState;
    }

    public void setRefundState(int refundState) {
        this.refundState = refundState;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }


    @Override
    public String toString() {
        return "ServerIdTable{" +
                "friendaid=" + friendaid +
                ", selfaid=" + selfaid +
                ", serverId=" + serverId +
                ", serverStartTime=" + serverStartTime +
                ", serverRevTime=" + serverRevTime +
                ", serverTime=" + serverTime +
                ", serverPrice=" + serverPrice +
                ", refundState=" + refundState +
                ", serverStopTime=" + serverStopTime +
                ", currentServerTime=" + currentServerTime +
                ", state=" + state +
                '}';
    }

    /**
     * @return 远程服务实体类
     * <p>
     * 通过医生id和患者id获取
     */
    public static ServerIdTable findLastServer(long friendaid, long selfaid) {
        // Sorts this pair's rows by id in descending order and keeps one, so the row with the
        // highest id wins; the ids are bound in the order selfaid, friendaid, matching the
        // placeholders in the clause.
        List<ServerIdTable> serverIdTables = new Select().from(ServerIdTable.class)
                .where("selfaid = ? and friendaid = ?", selfaid, friendaid).orderBy("id desc").limit(1).execute();
        // Returns null, not a new object, when the pair has no stored row.
        if (serverIdTables != null && serverIdTables.size() != 0) {
            return serverIdTables.get(0);
        } else return null;
    }


    public static List<ServerIdTable> createBeanListFromJsonarray(JSONArray jsonArray) {
        // Returns null rather than an empty list for a null or empty array, so callers must handle
        // both null and a list that may still be empty.
        if (jsonArray == null || jsonArray.length() == 0) return null;
        List<ServerIdTable> serverIdTables = new ArrayList<ServerIdTable>();
        // A single try wraps the whole loop, so the first element that throws ends parsing:
        // elements already converted are returned and all later ones are dropped. For example,
        // with five elements where the third is not an object, a list of two comes back.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                ServerIdTable serverIdTable = createBeanFromJSONObject(jsonArray.getJSONObject(i));
                if (serverIdTable != null) serverIdTables.add(serverIdTable);
            }
        } catch (Exception e) {
        }
        return serverIdTables;
    }

    public static ServerIdTable createBeanFromJSONObject(JSONObject json) {
        JsonUtils.getLong(json, "dpid");//    记录的该条服务谁给的,即谁提供的服务
        JsonUtils.getLong(json, "ppid");//    记录的该条服务谁申人,即谁得到的服务

        // Maps server keys to fields: id to serverId, sts to start time, ets to stop time,
        // server_time to serverTime, applyts to the apply time and curTime to currentServerTime.
        // Two similar keys go to different fields: status fills state, and state fills
        // refundState.
        long serverId = JsonUtils.getLong(json, "id");
        long startTime = JsonUtils.getLong(json, "sts");
        long endTime = JsonUtils.getLong(json, "ets");
        int serviceTiem = JsonUtils.getInt(json, "server_time");
        long revTime = JsonUtils.getLong(json, "applyts");
        long currentServerTime = JsonUtils.getLong(json, "curTime");
        int state = JsonUtils.getInt(json, "status");
        int refundState = JsonUtils.getInt(json, "state");

        // friendaid, selfaid and serverPrice are not set here and stay 0, so a caller that saves
        // this bean and later looks it up with findLastServer has to set both account ids first.
        ServerIdTable serverIdTable = new ServerIdTable();
        serverIdTable.setRefundState(refundState);
        serverIdTable.setServerId(serverId);
        serverIdTable.setServerStartTime(startTime);
        serverIdTable.setServerRevTime(revTime);

        serverIdTable.setServerStopTime(endTime);
        serverIdTable.setServerTime(serviceTiem);
        serverIdTable.setCurrentServerTime(currentServerTime);
        serverIdTable.setState(state);
        return serverIdTable;
    }


}
