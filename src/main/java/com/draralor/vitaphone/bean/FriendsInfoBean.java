/*
 * Maps a friend of the signed-in account to a row of FriendsInfoBeans through ActiveAndroid and
 * keeps that table in step with server lists. Server JSON becomes beans in
 * createBeanFromJSONObject and createBeanListFromJsonarray. getDiffrent and addALL then store the
 * new beans, all through insertFriendTable, which keeps one row per aid and selfaid pair. The
 * owner's selfaid scopes every lookup, so the same friend can appear once for each local account.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.draralor.vitaphone.im.data.InviteFriendTable;
import com.draralor.vitaphone.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A friend (or doctor) of the signed-in account, kept in the local friend table; selfaid is the
 * owner's aid.
 */
@Table(name = "FriendsInfoBeans")
public class FriendsInfoBean extends Model implements Serializable {
    /**
     * Together with selfaid, aid is the key that every lookup and replace here uses.
     */
    @Column(name = "Aid")
    private long aid;
    @Column(name = "Pid")
    private long pid;
    @Column(name = "Selfaid")
    private long selfaid;
    @Column(name = "Loginname")
    private String loginname;
    @Column(name = "Username")
    private String username;
    @Column(name = "Surname")
    private String surname;
    @Column(name = "Firstname")
    private String firstname;
    @Column(name = "Fullname")
    private String fullname;
    @Column(name = "Sex")
    private int sex;
    @Column(name = "Birthdate")
    private long birthdate;
    @Column(name = "Email")
    private String email;
    @Column(name = "Phone")
    private String phone;
    @Column(name = "Conversation_id")
    private long conversation_id;
    @Column(name = "Groupid")
    private long groupid;
    @Column(name = "Relation")
    private String relation;
    @Column(name = "Rid")
    private int rid;
    @Column(name = "Role")
    private int role;
    @Column(name = "Activeauth")
    private int activeauth;
    /**
     * The invitation path sets both auth fields to 1, and updatePowerPrivacy rewrites only these
     * two on a stored row.
     */
    @Column(name = "Passiveauth")
    private int passiveauth;

    /**
     * Returns a new ArrayList every time, even when the query yields nothing, so callers can add
     * or remove items without a null check.
     */
    public static ArrayList<FriendsInfoBean> findAllFriend(long selfaid) {
        List<FriendsInfoBean> list = new Select().from(FriendsInfoBean.class).where("Selfaid = ?", selfaid).execute();
        return list == null ? new ArrayList<FriendsInfoBean>() : new ArrayList<FriendsInfoBean>(list);
    }

    public static FriendsInfoBean findBeanByAid(String aid, String selfaid) {
        return new Select().from(FriendsInfoBean.class).where("Aid = ? and Selfaid = ?", aid, selfaid).executeSingle();
    }

    /**
     * Delegates to findBeanByAid; note the owner comes first here, the reverse of findBeanByAid's
     * order.
     */
    public static boolean containFriend(String selfaid, String aid) {
        return findBeanByAid(aid, selfaid) != null;
    }

    /** With a group (team) id, the friend must also be in that group. */
    public static boolean containFriend(String selfaid, String aid, String groupid) {
        // Queries only FriendsInfoBeans; the ids arrive as strings and are bound as query
        // arguments.
        return new Select().from(FriendsInfoBean.class).where("Aid = ? and Selfaid = ? and Groupid = ?", aid, selfaid, groupid).executeSingle() != null;
    }

    /** Stores the friends of newList that the local list lacks; returns those. */
    public static List<FriendsInfoBean> getDiffrent(List<FriendsInfoBean> oldList, List<FriendsInfoBean> newList) {
        // Matching is by aid alone, so a friend already in oldList is not added again even if its
        // other fields changed, and a null oldList makes every new friend count. Example: old aids
        // {1, 2} and new aids {2, 3} give [3], which is then saved.
        List<FriendsInfoBean> diff = new ArrayList<FriendsInfoBean>();
        // A null newList returns an empty list and writes nothing.
        if (newList == null) return diff;
        for (FriendsInfoBean bean : newList) {
            boolean found = false;
            if (oldList != null) {
                for (FriendsInfoBean old : oldList) {
                    if (old.getAid() == bean.getAid()) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) diff.add(bean);
        }
        // Saving happens inside this call, so the returned list is already stored when the caller
        // gets it.
        addALL(diff);
        return diff;
    }

    public static void addALL(List<FriendsInfoBean> list) {
        if (list == null) return;
        // One transaction wraps all the inserts, so the whole batch commits in one write or not at
        // all.
        ActiveAndroid.beginTransaction();
        try {
            for (FriendsInfoBean bean : list) insertFriendTable(bean);
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            // endTransaction in finally closes the transaction even when an insert throws; if
            // setTransactionSuccessful has not run, the batch is rolled back.
            ActiveAndroid.endTransaction();
        }
    }

    /** Inserts or replaces the row of this friend for its owner. */
    public static void insertFriendTable(FriendsInfoBean bean) {
        // The ids are turned into strings because the where arguments are strings.
        FriendsInfoBean old = findBeanByAid("" + bean.getAid(), "" + bean.getSelfaid());
        // If the lookup returns this very object, deleting it first would remove the row that save
        // is about to write, so the identity check leaves that case to a plain save. Otherwise the
        // old row goes and bean is written, leaving a single row for the pair.
        if (old != null && old != bean) old.delete();
        bean.save();
    }

    public static void insertFriendTable(FriendsInfoBean bean, long selfaid) {
        // The owner is overwritten on bean before the replace, so the lookup and the saved row
        // both use the new selfaid.
        bean.setSelfaid(selfaid);
        insertFriendTable(bean);
    }

    /** A friend accepted from an invitation; conversationId is the chat session. */
    public static void insertFriendTable(InviteFriendTable table, long conversationId) {
        FriendsInfoBean bean = new FriendsInfoBean();
        bean.setAid(table.getAccount());
        bean.setPid(table.getInvitePid());
        bean.setSelfaid(table.getSelfaid());
        bean.setLoginname(table.getLoginname());
        bean.setSurname(table.getSurname());
        bean.setFirstname(table.getFirstname());
        bean.setFullname(table.getFullname());
        bean.setSex(table.getSex());
        bean.setBirthdate(table.getBirthdate());
        bean.setEmail(table.getEmail());
        bean.setPhone(table.getPhone());
        bean.setConversation_id(conversationId);
        // A friend accepted from an invitation gets both auth flags set to 1; username, groupid,
        // relation, rid and role keep their defaults of null or 0.
        bean.setActiveauth(1);
        bean.setPassiveauth(1);
        insertFriendTable(bean);
    }

    public static void updatePowerPrivacy(FriendsInfoBean bean) {
        FriendsInfoBean old = findBeanByAid("" + bean.getAid(), "" + bean.getSelfaid());
        // Unlike insertFriendTable, an existing row is updated in place: only the two auth fields
        // are copied onto it and its other columns are kept. With no stored row, the whole bean is
        // saved as given.
        if (old != null) {
            old.setPassiveauth(bean.getPassiveauth());
            old.setActiveauth(bean.getActiveauth());
            old.save();
        } else {
            bean.save();
        }
    }

    public static FriendsInfoBean createBeanFromJSONObject(JSONObject json) {
        // A null object yields null, which createBeanListFromJsonarray drops.
        if (json == null) return null;
        FriendsInfoBean bean = new FriendsInfoBean();
        bean.aid = JsonUtils.getLong(json, "aid");
        bean.pid = JsonUtils.getLong(json, "pid");
        bean.selfaid = JsonUtils.getLong(json, "selfaid");
        bean.loginname = JsonUtils.getString(json, "loginname");
        bean.username = JsonUtils.getString(json, "username");
        bean.surname = JsonUtils.getString(json, "surname");
        bean.firstname = JsonUtils.getString(json, "firstname");
        bean.fullname = JsonUtils.getString(json, "fullname");
        bean.sex = JsonUtils.getInt(json, "sex");
        bean.birthdate = JsonUtils.getLong(json, "birthdate");
        bean.email = JsonUtils.getString(json, "email");
        bean.phone = JsonUtils.getString(json, "phone");
        bean.conversation_id = JsonUtils.getLong(json, "conversation_id");
        bean.groupid = JsonUtils.getLong(json, "groupid");
        bean.relation = JsonUtils.getString(json, "relation");
        bean.rid = JsonUtils.getInt(json, "rid");
        bean.role = JsonUtils.getInt(json, "role");
        bean.activeauth = JsonUtils.getInt(json, "activeauth");
        bean.passiveauth = JsonUtils.getInt(json, "passiveauth");
        return bean;
    }

    public static ArrayList<FriendsInfoBean> createBeanListFromJsonarray(JSONArray array) {
        ArrayList<FriendsInfoBean> list = new ArrayList<FriendsInfoBean>();
        // A null array gives an empty list; optJSONObject returns null for entries that are not
        // objects, and those are skipped.
        for (int i = 0; array != null && i < array.length(); i++) {
            FriendsInfoBean bean = createBeanFromJSONObject(array.optJSONObject(i));
            if (bean != null) list.add(bean);
        }
        return list;
    }

    /** Copies every field of from into to. */
    protected static <T extends FriendsInfoBean> T copy(FriendsInfoBean from, T target) {
        // Private fields cannot be reached through the type variable T, so the target is first
        // held as a FriendsInfoBean. The Model row id is not copied, so a fresh target stays
        // unsaved and save would insert it as a new row.
        FriendsInfoBean to = target;
        to.aid = from.aid; to.pid = from.pid; to.selfaid = from.selfaid; to.loginname = from.loginname;
        to.username = from.username; to.surname = from.surname; to.firstname = from.firstname;
        to.fullname = from.fullname; to.sex = from.sex; to.birthdate = from.birthdate; to.email = from.email;
        to.phone = from.phone; to.conversation_id = from.conversation_id; to.groupid = from.groupid;
        to.relation = from.relation; to.rid = from.rid; to.role = from.role;
        to.activeauth = from.activeauth; to.passiveauth = from.passiveauth;
        return target;
    }

    public long getAid() { return aid; }
    public void setAid(long aid) { this.aid = aid; }
    public long getPid() { return pid; }
    public void setPid(long pid) { this.pid = pid; }
    public long getSelfaid() { return selfaid; }
    public void setSelfaid(long selfaid) { this.selfaid = selfaid; }
    public String getLoginname() { return loginname; }
    public void setLoginname(String loginname) { this.loginname = loginname; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getSurname() { return surname; }
    public void setSurname(String surname) { this.surname = surname; }
    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public String getFullname() { return fullname; }
    public void setFullname(String fullname) { this.fullname = fullname; }
    public int getSex() { return sex; }
    public void setSex(int sex) { this.sex = sex; }
    public long getBirthdate() { return birthdate; }
    public void setBirthdate(long birthdate) { this.birthdate = birthdate; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhone() { return phone; }
    public void setPhone(String phone) { this.phone = phone; }
    public long getConversation_id() { return conversation_id; }
    public void setConversation_id(long conversation_id) { this.conversation_id = conversation_id; }
    public long getGroupid() { return groupid; }
    public void setGroupid(long groupid) { this.groupid = groupid; }
    public String getRelation() { return relation; }
    public void setRelation(String relation) { this.relation = relation; }
    public int getRid() { return rid; }
    public void setRid(int rid) { this.rid = rid; }
    public int getRole() { return role; }
    public void setRole(int role) { this.role = role; }
    public int getActiveauth() { return activeauth; }
    public void setActiveauth(int activeauth) { this.activeauth = activeauth; }
    public int getPassiveauth() { return passiveauth; }
    public void setPassiveauth(int passiveauth) { this.passiveauth = passiveauth; }
}
