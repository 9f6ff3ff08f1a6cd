/*
 * Stores doctors in the DoctorsInfoBeans table with the inherited friend columns, and converts
 * between doctor and friend objects by copying every column. These static methods hide the
 * FriendsInfoBean ones of the same name, so calls through this class query the doctor table. The
 * inherited two-argument containFriend still queries FriendsInfoBeans.
 */
package com.draralor.vitaphone.bean;

import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

/**
 * A doctor of the signed-in account, kept in its own table with the friend columns.
 */
@Table(name = "DoctorsInfoBeans")
public class DoctorsInfoBean extends FriendsInfoBean {

    public static DoctorsInfoBean findBeanByAid(String aid, String selfaid) {
        return new Select().from(DoctorsInfoBean.class).where("Aid = ? and Selfaid = ?", aid, selfaid).executeSingle();
    }

    public static boolean containFriend(String selfaid, String aid, String groupid) {
        return new Select().from(DoctorsInfoBean.class).where("Aid = ? and Selfaid = ? and Groupid = ?", aid, selfaid, groupid).executeSingle() != null;
    }

    public static void insertFriendTable(DoctorsInfoBean bean) {
        // As with friends, the old row for the same aid and selfaid pair is deleted before saving,
        // which leaves one row for the pair.
        DoctorsInfoBean old = findBeanByAid("" + bean.getAid(), "" + bean.getSelfaid());
        if (old != null && old != bean) old.delete();
        bean.save();
    }

    public static FriendsInfoBean fromDoctorInfoBeanToFriendInfoBean(DoctorsInfoBean doctor) {
        return copy(doctor, new FriendsInfoBean());
    }

    public static DoctorsInfoBean fromFriendInfoBeanToDoctorInfoBean(FriendsInfoBean friend) {
        return copy(friend, new DoctorsInfoBean());
    }
}
