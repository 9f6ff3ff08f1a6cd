/*
 * Builds a bindable profile form from an optional UserInfo, using the same field names as the
 * profile JSON keys.
 */
package com.draralor.vitaphone.bean.healthprofile;

import android.databinding.ObservableField;

import com.draralor.vitaphone.bean.UserInfo;

public class ProfileBean {

    public ObservableField<String> surname;
    public ObservableField<String> firstname;
    public ObservableField<Long> birthdate;
    public ObservableField<Integer> sex;
    public ObservableField<String> bust;
    public ObservableField<String> weight;
    public ObservableField<Integer> height;
    public ObservableField<Integer> weakhand;
    public ObservableField<Integer> bloodtype;
    public ObservableField<String> nativeplace;       //籍贯
    public ObservableField<String> nation;            //民族
    public ObservableField<String> job;               //职业
    public ObservableField<String> location;
    public ObservableField<String> address;
    public ObservableField<String> ssn;

    /**
     * Every field gets an empty or zero default first, so with a null user the form is blank but
     * no field is null.
     */
    public ProfileBean(UserInfo user) {
        surname = new ObservableField<>("");
        firstname = new ObservableField<>("");
        birthdate = new ObservableField<>(0L);
        sex = new ObservableField<>(0);
        bust = new ObservableField<>("");
        weight = new ObservableField<>("");
        height = new ObservableField<>(0);
        weakhand = new ObservableField<>(0);
        bloodtype = new ObservableField<>(0);
        nativeplace = new ObservableField<>("");
        nation = new ObservableField<>("");
        job = new ObservableField<>("");
        location = new ObservableField<>("");
        address = new ObservableField<>("");
        ssn = new ObservableField<>("");

        if (user == null) {
            return;
        }
        // The full name goes into surname and firstname is cleared, so the name is not split
        // across the two fields.
        surname.set(user.getFullName());
        firstname.set("");
        birthdate.set(user.getBirthdate());
        // sex, height and bloodtype arrive as strings and must be plain integers such as "170".
        // Text like "" or "170.5" makes Integer.parseInt throw NumberFormatException out of the
        // constructor.
        sex.set(Integer.parseInt(user.getSex()));
        bust.set(user.getBust());
        weight.set(user.getWeight());
        height.set(Integer.parseInt(user.getHeight()));
        // weakhand is copied without parsing, unlike the three converted fields around it.
        weakhand.set(user.getWeakhand());
        bloodtype.set(Integer.parseInt(user.getBloodtype()));
        nativeplace.set(user.getNativeplace());
        nation.set(user.getNation());
        job.set(user.getJob());
        location.set(user.getLocation());
        address.set(user.getAddress());
        ssn.set(user.getSsn());

    }
}
