/*
 * Records friend invitations in a local ActiveAndroid table, keyed by the pid column, which holds
 * the owning account, and by the invited account string. insertInviteTable copies a friend bean's
 * profile into a new row once per pair, with the state and sync flags at 0. updateState and
 * updateSycn later raise those flags to 1 for the same pair. findAllData lists a pid's rows in
 * insertion order by id.
 */
package com.draralor.vitaphone.im.data;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.draralor.vitaphone.bean.FriendsInfoBean;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.util.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "InviteFriendTable")
public class InviteFriendTable extends Model implements Serializable {

    /**
     * Owning account, written through setAccount; every query filters on this column.
     */
    @Column(name = "Pid")
    private long pid;
    @Column(name = "InvitePid")
    private long invitePid;
    /**
     * The invited user's aid stored as text, matched together with pid to find one invitation.
     */
    @Column(name = "InviteAccount")
    private String inviteAccount;
    @Column(name = "Fullname")
    private String fullname;
    @Column(name = "Phone")
    private String phone;
    @Column(name = "Loginname")
    private String loginname;
    @Column(name = "Surname")
    private String surname;
    @Column(name = "Firstname")
    private String firstname;
    @Column(name = "Sex")
    private int sex;
    @Column(name = "Birthdate")
    private long birthdate;
    @Column(name = "Email")
    private String email;
    /**
     * The signed-in user's aid at insert time, taken from UserPrefs.
     */
    @Column(name = "selfaid")
    private long selfaid;
    @Column(name = "Conversation_id")
    private long conversation_id;
    /**
     * Sync flag: 0 on insert, 1 after updateSycn.
     */
    @Column(name = "Sycn")
    private int sycn;
    @Column(name = "Content")
    private String content;

    /**
     * Invitation state: 0 on insert, 1 after updateState.
     */
    @Column(name = "State")
    private int state;

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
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

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(long birthdate) {
        this.birthdate = birthdate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getSelfaid() {
        return selfaid;
    }

    public void setSelfaid(long selfaid) {
        this.selfaid = selfaid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getConversation_id() {
        return conversation_id;
    }

    public void setConversation_id(long conversation_id) {
        this.conversation_id = conversation_id;
    }

    public long getPid() {
        return pid;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getInvitePid() {
        return invitePid;
    }

    public void setInvitePid(long invitePid) {
        this.invitePid = invitePid;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    // The account is kept in the pid column.
    public long getAccount() {
        return pid;
    }

    public void setAccount(long account) {
        this.pid = account;
    }

    public int getSycn() {
        return sycn;
    }

    public void setSycn(int sycn) {
        this.sycn = sycn;
    }

    public String getInviteAccount() {
        return inviteAccount;
    }

    public void setInviteAccount(String inviteAccount) {
        this.inviteAccount = inviteAccount;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Returns all rows whose pid matches, oldest id first, or an empty list when none exist.
     */
    public static List<InviteFriendTable> findAllData(long pid) {
        List<InviteFriendTable> tables = new Select().from(InviteFriendTable.class).where("pid =?", pid).orderBy("id asc").execute();
        LogUtils.info("dana", tables.size() + "");
        if (tables == null || tables.size() == 0) {
            return new ArrayList<>();
        } else {
            return tables;
        }
    }

    /**
     * Sets state to 1 on rows matching both the invited account and pid; no row is created when
     * none match.
     */
    public static void updateState(String inviteAccount, String pid) {
        new Update(InviteFriendTable.class).set("state = ?", 1).where("inviteAccount = ? and pid =?", inviteAccount, pid).execute();
    }

    /**
     * Sets Sycn to 1 on rows matching the invited account and pid, leaving state unchanged.
     */
    public static void updateSycn(String inviteAccount, String pid) {
        new Update(InviteFriendTable.class).set("Sycn = ?", 1).where("inviteAccount = ? and pid =?", inviteAccount, pid).execute();
    }

    /**
     * Inserts one invitation for the bean's aid under pid unless such a row already exists. An
     * existing row is left as it is and is not refreshed from the bean.
     */
    public static void insertInviteTable(long pid, String content, FriendsInfoBean bean) {
        List<InviteFriendTable> invites = new Select().from(InviteFriendTable.class).where("InviteAccount = ? and pid =?", bean.getAid(), pid).execute();
        if (invites == null || invites.size() == 0) {
            InviteFriendTable table = new InviteFriendTable();
            table.setSurname(bean.getSurname());
            table.setFirstname(bean.getFirstname());
            table.setLoginname(bean.getUsername());
            table.setSelfaid(UserPrefs.getAid());
            table.setSex(bean.getSex());
            table.setBirthdate(bean.getBirthdate());
            table.setPhone(bean.getPhone());
            table.setEmail(bean.getEmail());
            table.setConversation_id(bean.getConversation_id());
            table.setContent(content);
            // Stored as text so it matches the string arguments that updateState and updateSycn
            // filter on.
            table.setInviteAccount(bean.getAid() + "");
            // Surname and first name are joined with no separator, so Li and Wei give LiWei.
            table.setFullname(bean.getSurname() + bean.getFirstname());
            // Puts pid into the pid column, which is what findAllData and the update helpers
            // filter on.
            table.setAccount(pid);
            table.setInvitePid(bean.getPid());
            table.setState(0);
            table.setSycn(0);
            // save returns the new row id, which is only logged.
            long result = table.save();
            LogUtils.info("dana", result + "");
        } else {
            // Logs 0 when the invitation is already stored.
            LogUtils.info("dana", "0");
        }
    }

}
