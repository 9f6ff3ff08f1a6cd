// Test-side stand-in for the app's HTTP server (not app code): accounts, login, profile, update.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Accounts routes: codes go to an inbox that a test reads (no SMS); login checks the
 * password and answers the app's error codes (network/ResponseCodes); a login answers a "vtoken"
 * header, which the other routes check.
 */
public class AccountRoutes extends Routes {
    // network/ResponseCodes values the app handles
    static final int LACK_NECESSARY_PARAS = 101, ACCOUNT_PASSWORD_ERROR = 102, ACCOUNT_USED = 103,
            USER_NOT_EXIST = 111, CODE_INVALID = 117, USERNAME_EMPTY = 701, PASSWORD_EMPTY = 703,
            PHONE_EMPTY = 705, PHONE_FORM_INCORRECT = 706, CODE_EMPTY = 711, PHONE_NOT_EXIST = 713,
            OLD_PASSWORD_EMPTY = 716, NEW_PASSWORD_EMPTY = 718, UPLOAD_FILE_EMPTY = 802,
            THIRD_BOUND_ELSEWHERE = 660, THIRD_PHONE_INVALID = 663;

    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, List<String>> inbox = new LinkedHashMap<>();
    private final Map<String, String> liveCode = new LinkedHashMap<>();
    private final List<Map<String, Object>> medicines = new ArrayList<>();
    private final Map<String, Map<String, Object>> updates = new LinkedHashMap<>();
    private final Map<String, byte[]> apks = new LinkedHashMap<>();
    private final Random random = new Random();
    private long nextAid, nextPid;

    AccountRoutes(StubServer server) {
        super(server);
        reset();
    }

    @Override
    protected void reset() {
        synchronized (server) {
            accounts.clear();
            inbox.clear();
            liveCode.clear();
            medicines.clear();
            updates.clear();
            apks.clear();
            nextAid = 10001;
            nextPid = 50001;
        }
    }

    // ---- test-only control calls ----

    /** Creates an account as register would (profile empty). */
    public Account addAccount(String phone, String password) {
        synchronized (server) {
            Account a = new Account(nextAid++, nextPid++, phone, password);
            accounts.add(a);
            return a;
        }
    }

    /** Creates an account with a complete profile (name, sex 107/108, birth date in ms). */
    public Account addAccount(String phone, String password, String surname, String firstname, String sex, long birthdate) {
        synchronized (server) {
            return addAccount(phone, password).set("surname", surname).set("firstname", firstname)
                    .set("sex", sex).set("birthdate", birthdate);
        }
    }

    /** The latest code sent to a phone (its inbox), null when none. */
    public String lastCode(String phone) {
        synchronized (server) {
            List<String> l = inbox.get(phone);
            return l == null || l.isEmpty() ? null : l.get(l.size() - 1);
        }
    }

    public List<String> inbox(String phone) {
        synchronized (server) {
            return new ArrayList<>(inbox.getOrDefault(phone, new ArrayList<>()));
        }
    }

    public Account byPhone(String phone) {
        synchronized (server) {
            for (Account a : accounts) if (a.phone.equals(phone)) return a;
            return null;
        }
    }

    public Account byPid(long pid) {
        synchronized (server) {
            for (Account a : accounts) if (a.pid == pid) return a;
            return null;
        }
    }

    public Account byAid(long aid) {
        synchronized (server) {
            for (Account a : accounts) if (a.aid == aid) return a;
            return null;
        }
    }

    public Account byToken(String token) {
        if (token == null || token.isEmpty()) return null;
        synchronized (server) {
            for (Account a : accounts) if (a.tokens.contains(token)) return a;
            return null;
        }
    }

    public List<Account> all() {
        synchronized (server) {
            return new ArrayList<>(accounts);
        }
    }

    /** Binds a third-party login (1 WeChat, 2 QQ) to an account. */
    public void bindThird(Account a, int loginType, String unionId) {
        synchronized (server) {
            a.thirdIds.add(loginType + ":" + unionId);
        }
    }

    /** Whether an IM login (name = huanxin prefix + aid) with this password would pass. */
    public boolean imPasswordOk(long aid, String pwd) {
        Account a = byAid(aid);
        return a != null && a.estatus == 1 && a.ehash.equalsIgnoreCase(pwd);
    }

    /** Publishes an app version that check_update_apk reports and download_apk_url serves. */
    public void publishUpdate(String appName, int verCode, String verName, String log, byte[] apk) {
        synchronized (server) {
            Map<String, Object> u = map("appname", appName, "apkname", appName, "apkpath", "", "lang", "",
                    "apptype", "apk", "vername", verName, "vercode", verCode, "minapi", 0, "log", log,
                    "checksum", Account.md5Bytes(apk), "isforce", 0);
            updates.put(appName, u);
            apks.put(appName + "/" + verName, apk);
        }
    }

    // ---- routes ----

    @Override
    protected void register() {
        onPublic("get_code", r -> sendCode(r, false));
        onPublic("password_reset_code", r -> sendCode(r, true));
        onPublic("register", this::register);
        onPublic("login", this::login);
        onPublic("sdk_login", this::login);
        onPublic("verify_code_login", this::codeLogin);
        onPublic("thirdLoginAccountStatus", this::thirdStatus);
        onPublic("thirdLogin", this::thirdLogin);
        onPublic("thirdLoginBind", this::thirdBind);
        onPublic("password_reset", this::resetPassword);
        on("easemob_active", this::activateIm);
        on("userprofile", r -> {
            Account a = byPid(r.argLong(0, -1));
            return a == null ? Reply.err(USER_NOT_EXIST, "用户不存在") : Reply.ok(a.userInfo());
        });
        on("update_password", this::updatePassword);
        on("updata_userinfo", this::updateUserInfo);
        on("upload_photo", this::uploadPhoto);
        onPublic("download_photo", r -> {
            Account a = byPid(r.argLong(0, -1));
            if (a == null || a.photo == null) return Reply.status(404);
            return Reply.bytes(a.photoType, a.photo);
        });
        on("get_qr_code", r -> {
            Account a = byAid(r.argLong(0, -1));
            if (a == null) return Reply.err(USER_NOT_EXIST, "用户不存在");
            return Reply.ok(map("aid", a.aid, "url", a.aid + "&&&" + a.fullName()));
        });
        on("upload_medicine", this::medicine);
        on("logout", r -> {
            r.account.tokens.remove(r.token);
            return Reply.ok();
        });
        onPublic("check_update_apk", r -> {
            Map<String, Object> u = updates.get(r.arg(0));
            return u == null ? Reply.ok() : Reply.ok(u);
        });
        onPublic("download_apk_url", r -> {
            byte[] apk = apks.get(r.arg(0) + "/" + r.arg(1));
            return apk == null ? Reply.status(404) : Reply.bytes("application/vnd.android.package-archive", apk);
        });
    }

    private Reply sendCode(Request r, boolean mustExist) {
        String phone = r.arg(0).isEmpty() ? r.get("phone") : r.arg(0);
        if (phone.isEmpty()) return Reply.err(PHONE_EMPTY, "手机号为空");
        if (!phone.matches("\\+?\\d{5,15}")) return Reply.err(PHONE_FORM_INCORRECT, "手机号格式不正确");
        if (mustExist && byPhone(phone) == null) return Reply.err(PHONE_NOT_EXIST, "手机号不存在");
        String code = String.format("%06d", random.nextInt(1000000));
        inbox.computeIfAbsent(phone, k -> new ArrayList<>()).add(code);
        liveCode.put(phone, code);
        return Reply.ok(map("phone", phone));
    }

    /** null when the code is the live one for the phone (and uses it up), else the refusal. */
    private Reply useCode(String phone, String code) {
        if (code == null || code.isEmpty() || "null".equals(code)) return Reply.err(CODE_EMPTY, "验证码为空");
        if (!code.equals(liveCode.get(phone))) return Reply.err(CODE_INVALID, "验证码错误");
        liveCode.remove(phone);
        return null;
    }

    private Reply session(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        a.tokens.add(token);
        return Reply.ok(a.userInfo()).header("vtoken", token);
    }

    private Reply register(Request r) {
        String phone = r.get("phone");
        if (phone.isEmpty()) return Reply.err(PHONE_EMPTY, "手机号为空");
        if (!r.has("password")) return Reply.err(PASSWORD_EMPTY, "密码为空");
        if (byPhone(phone) != null) return Reply.err(ACCOUNT_USED, "该手机号已注册");
        Reply refused = useCode(phone, r.get("code"));
        if (refused != null) return refused;
        return session(addAccount(phone, r.get("password")));
    }

    private Reply login(Request r) {
        String name = r.has("loginname") ? r.get("loginname") : r.get("thridloginname");
        String pswd = r.has("pswd") ? r.get("pswd") : r.get("password");
        if (name.isEmpty()) return Reply.err(USERNAME_EMPTY, "用户名为空");
        if (pswd.isEmpty()) return Reply.err(PASSWORD_EMPTY, "密码为空");
        Account a = byPhone(name);
        if (a == null) return Reply.err(USER_NOT_EXIST, "用户不存在");
        if (a.password.isEmpty() || !a.password.equals(pswd)) return Reply.err(ACCOUNT_PASSWORD_ERROR, "用户名或密码错误");
        return session(a);
    }

    private Reply codeLogin(Request r) {
        String phone = r.get("phone");
        if (phone.isEmpty()) return Reply.err(PHONE_EMPTY, "手机号为空");
        Account a = byPhone(phone);
        if (a == null) return Reply.err(USER_NOT_EXIST, "用户不存在");
        Reply refused = useCode(phone, r.get("authcode"));
        return refused != null ? refused : session(a);
    }

    private Account byThird(String type, String unionId) {
        for (Account a : accounts) if (a.thirdIds.contains(type + ":" + unionId)) return a;
        return null;
    }

    private Reply thirdStatus(Request r) {
        if (!r.has("unionid") || !r.has("logintype")) return Reply.err(LACK_NECESSARY_PARAS, "缺少必要参数");
        // step 2: bound to an account, log in; step 1: a phone must be bound first
        return Reply.ok(map("step", byThird(r.get("logintype"), r.get("unionid")) != null ? 2 : 1));
    }

    private Reply thirdLogin(Request r) {
        Account a = byThird(r.get("logintype"), r.get("unionid"));
        return a == null ? Reply.err(USER_NOT_EXIST, "用户不存在") : session(a);
    }

    private Reply thirdBind(Request r) {
        String phone = r.get("phone");
        if (!r.has("unionid") || !r.has("logintype")) return Reply.err(LACK_NECESSARY_PARAS, "缺少必要参数");
        if (!phone.matches("\\+?\\d{5,15}")) return Reply.err(THIRD_PHONE_INVALID, "手机号无效");
        Account other = byThird(r.get("logintype"), r.get("unionid"));
        Account a = byPhone(phone);
        if (other != null && other != a) return Reply.err(THIRD_BOUND_ELSEWHERE, "该账号已关联其他手机号");
        Reply refused = useCode(phone, r.get("phoneCode"));
        if (refused != null) return refused;
        if (a == null) {
            a = addAccount(phone, "");
            a.set("firstname", r.get("nickname"));
        }
        a.thirdIds.add(r.get("logintype") + ":" + r.get("unionid"));
        a.thirdPartLoginname = phone;
        return session(a);
    }

    private Reply resetPassword(Request r) {
        String phone = r.get("phone");
        if (phone.isEmpty()) return Reply.err(PHONE_EMPTY, "手机号为空");
        Account a = byPhone(phone);
        if (a == null) return Reply.err(PHONE_NOT_EXIST, "手机号不存在");
        if (!r.has("password")) return Reply.err(PASSWORD_EMPTY, "密码为空");
        Reply refused = useCode(phone, r.get("code"));
        if (refused != null) return refused;
        a.setPassword(r.get("password"));
        a.tokens.clear();
        return Reply.ok();
    }

    private Reply activateIm(Request r) {
        Account a = r.account;
        if (a == null) return Reply.err(StubServer.PERMISSION_DENIED, "未登录");
        if (r.has("password")) {
            if (!a.password.isEmpty() && !a.password.equals(r.get("password")))
                return Reply.err(ACCOUNT_PASSWORD_ERROR, "密码错误");
            a.ehash = Account.md5(r.get("password"));
        }
        a.estatus = 1;
        return Reply.ok(map("aid", a.aid, "estatus", a.estatus));
    }

    /** The account a /{pid} route acts on: it must be the caller's own. */
    private Account own(Request r) {
        Account a = byPid(r.argLong(0, -1));
        return a != null && (r.account == null || r.account == a) ? a : null;
    }

    private Reply updatePassword(Request r) {
        Account a = own(r);
        if (a == null) return Reply.err(StubServer.PERMISSION_DENIED, "无权限");
        if (!r.has("oldpwd")) return Reply.err(OLD_PASSWORD_EMPTY, "原密码为空");
        if (!r.has("newpwd")) return Reply.err(NEW_PASSWORD_EMPTY, "新密码为空");
        if (!a.password.equals(r.get("oldpwd"))) return Reply.err(ACCOUNT_PASSWORD_ERROR, "原密码错误");
        a.setPassword(r.get("newpwd"));
        return Reply.ok();
    }

    private Reply updateUserInfo(Request r) {
        Account a = own(r);
        if (a == null) return Reply.err(StubServer.PERMISSION_DENIED, "无权限");
        for (Map.Entry<String, String> e : r.form.entrySet()) {
            if (e.getKey().equals("appkey") || e.getValue() == null || "null".equals(e.getValue())) continue;
            a.set(e.getKey(), e.getValue());
        }
        return Reply.ok(a.userInfo());
    }

    private Reply uploadPhoto(Request r) {
        Account a = own(r);
        if (a == null) return Reply.err(StubServer.PERMISSION_DENIED, "无权限");
        Request.FilePart f = r.file("file");
        if (f == null || f.bytes.length == 0) return Reply.err(UPLOAD_FILE_EMPTY, "上传文件为空");
        a.photo = f.bytes;
        a.photoType = f.bytes.length > 3 && (f.bytes[0] & 0xff) == 0x89 ? "image/png" : "image/jpeg";
        a.updatets = System.currentTimeMillis();
        return Reply.ok(map("pid", a.pid, "updatets", String.valueOf(a.updatets)));
    }

    private Reply medicine(Request r) {
        if (!"GET".equals(r.method)) {
            if (!r.has("name")) return Reply.err(LACK_NECESSARY_PARAS, "缺少必要参数");
            for (Map<String, Object> m : medicines)
                if (m.get("name").equals(r.get("name"))) return Reply.ok(medicines);
            medicines.add(map("id", medicines.size() + 1, "name", r.get("name"), "hword", r.get("hword"),
                    "aid", r.account.aid));
        }
        return Reply.ok(medicines);
    }

    /** The drug library that upload_medicine holds. */
    public List<Map<String, Object>> medicines() {
        synchronized (server) {
            return new ArrayList<>(medicines);
        }
    }
}
