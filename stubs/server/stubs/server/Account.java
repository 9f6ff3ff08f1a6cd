// Test-side stand-in for the app's HTTP server (not app code): one user account it holds.
package stubs.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/** An account (aid) with its profile (pid), password, IM state, avatar and login tokens. */
public class Account {
    public final long aid;
    public final long pid;
    public String phone;
    public String password;
    /** IM password hash: md5 of the password, lower-case hex. */
    public String ehash;
    /** 0 until easemob_active has activated the IM account, then 1. */
    public int estatus;
    public long updatets;
    public byte[] photo;
    public String photoType;
    /** Profile fields as the app sends them (surname, firstname, sex 107/108, birthdate ms, height...). */
    public final Map<String, Object> profile = new LinkedHashMap<>();
    public final Set<String> tokens = new LinkedHashSet<>();
    /** Bound third-party logins, "logintype:unionid". */
    public final Set<String> thirdIds = new LinkedHashSet<>();
    public String thirdPartLoginname = "";

    Account(long aid, long pid, String phone, String password) {
        this.aid = aid;
        this.pid = pid;
        this.phone = phone;
        setPassword(password);
        this.updatets = System.currentTimeMillis();
        for (String k : new String[]{"surname", "firstname", "sex", "height", "weight", "bust", "bloodtype",
                "email", "ssn", "nativeplace", "nation", "job", "location", "address", "contactinfo"})
            profile.put(k, "");
        profile.put("birthdate", 0L);
        profile.put("weakhand", 0);
        profile.put("height", "0");
        profile.put("bloodtype", "0");
    }

    public void setPassword(String password) {
        this.password = password == null ? "" : password;
        if (!this.password.isEmpty()) this.ehash = md5(this.password);
        else if (ehash == null) this.ehash = md5(phone + ":" + aid);
    }

    /** Sets one profile field (as updata_userinfo would); returns this. */
    public Account set(String key, Object value) {
        if ("birthdate".equals(key) || "weakhand".equals(key)) {
            try {
                value = Long.parseLong(String.valueOf(value).trim());
            } catch (NumberFormatException e) {
                value = 0L;
            }
        }
        profile.put(key, value == null ? "" : value);
        updatets = System.currentTimeMillis();
        return this;
    }

    public String fullName() {
        return String.valueOf(profile.get("surname")) + profile.get("firstname");
    }

    /** The user as login, register and userprofile answer it (the app's UserInfo fields). */
    public Map<String, Object> userInfo() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pid", pid);
        m.put("aid", aid);
        m.put("account", phone);
        m.put("loginname", phone);
        m.put("phone", phone);
        m.put("thirdPartLoginname", thirdPartLoginname);
        m.putAll(profile);
        m.put("ehash", ehash);
        m.put("estatus", estatus);
        m.put("ofname", String.valueOf(aid));
        m.put("updatets", String.valueOf(updatets));
        m.put("username", fullName().isEmpty() ? phone : fullName());
        return m;
    }

    static String md5(String s) {
        return md5Bytes(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Bytes(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
