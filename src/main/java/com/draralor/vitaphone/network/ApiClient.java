/*
 * Turns each app-level request (login, registration, profile and health questionnaires,
 * measurement results, calibration, dynamic blood-pressure sessions, chat, device binding,
 * payments and diagnostics) into an HttpRequest.RequestBuilder and passes it to send, which
 * ApiClient inherits from RequestSender. A method that sends follows the same path: fill a String
 * map of form fields, choose the request type, URL resource id and URL placeholders, set flags
 * such as timeout, connection id, response type or host type, then call send a single time. No
 * reply is handled in this class, and it keeps no per-instance state of its own. Values such as
 * device type, serial number, firmware version and account id are read from the DeviceInfo
 * singleton and UserPrefs when a method runs, not cached. File uploads send an MD5 hex digest of
 * the file beside it, most of them computing it inside a Runnable handed to ThreadUtils.execute.
 */
package com.draralor.vitaphone.network;

import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;
import com.draralor.vitaphone.bean.ChangeCaliValueBean;
import com.draralor.vitaphone.bean.CrashBean;
import com.draralor.vitaphone.bean.DebugBean;
import com.draralor.vitaphone.bean.DeviceInfo;
import com.draralor.vitaphone.bean.DynamicMeasureTable;
import com.draralor.vitaphone.bean.FraminghamTable;
import com.draralor.vitaphone.bean.FuzhuTable;
import com.draralor.vitaphone.bean.GeneralTable;
import com.draralor.vitaphone.bean.HrDataBean;
import com.draralor.vitaphone.bean.HrvDataBean;
import com.draralor.vitaphone.bean.InviteFriendBean;
import com.draralor.vitaphone.bean.JiaZuTable;
import com.draralor.vitaphone.bean.ResultTable;
import com.draralor.vitaphone.bean.Spo2DataBean;
import com.draralor.vitaphone.bean.UpdateInfo;
import com.draralor.vitaphone.bean.UploadFileTable;
import com.draralor.vitaphone.bean.UserInfo;
import com.draralor.vitaphone.bean.XiangGuanJiBingShiTable;
import com.draralor.vitaphone.bean.YiBanQingKuangTable;
import com.draralor.vitaphone.util.AppUtils;
import com.draralor.vitaphone.util.UserPrefs;
import com.bravitec.frame.net.request.HttpRequest;
import com.bravitec.frame.net.request.HttpRequester;
import com.bravitec.frame.request.RequestSender;
import com.bravitec.frame.util.AppSession;
import com.bravitec.frame.util.DeviceUtils;
import com.bravitec.frame.util.LogUtils;
import com.bravitec.frame.util.ThreadUtils;
import com.bravitec.frame.crypto.DigestUtil;
import com.bravitec.frame.crypto.HexCodec;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApiClient extends RequestSender {

	/**
	 * Tag for LogUtils; in this class only uploadThreeCalibrate writes under it, while
	 * uploadDynamicPdfDoc logs under the literal tag "debug".
	 */
	private static final String logTag = "ApiClient";

	/**
	 * Hands a caller-chosen HttpRequester and the ResponseCodes straight to RequestSender; nothing
	 * else is set up here.
	 */
	public ApiClient(HttpRequester requester, ResponseCodes responseCodes) {
		super(requester, responseCodes);
	}

	/**
	 * Passes only the ResponseCodes, so which HttpRequester is used is left to RequestSender.
	 */
	public ApiClient(ResponseCodes responseCodes) {
		super(responseCodes);
	}

	/**
	 * 登录
	 * 
	 * @param username
	 * @param password
	 */
	public void login(String username, String password) {
		// The form carries the credentials under loginname and pswd plus the handset model and OS
		// version from DeviceUtils, read at call time. No connection id or response type is set,
		// so those stay at the builder's own initial values.
		Map<String, String> params = new HashMap<String, String>();
		params.put("loginname", username);
		params.put("pswd", password);
		params.put("pmodel", DeviceUtils.getPhoneModel());
		params.put("pversion", DeviceUtils.getSystemVersion());
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.login).setTimeout(true).setParams(params);
		send(request);
	}

	/**
	 * 退出登录
	 */
	public void logout() {
		Map<String, String> params = new HashMap<String, String>();
		// The only form field is the fixed pair space=space; nothing user-specific is put in the
		// body here.
		params.put("space", "space");
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.logout).setTimeout(true).setParams(params);
		send(request);
	}

	/**
	 * 获取验证码
	 * 
	 * @param phone
	 */
	public void getVerifyCode(String phone) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		// The phone number and the fixed type "7" go both into the URL placeholders and into the
		// form map, and the request is tagged with connection id 1. getPasswordResetCode uses the
		// same (phone, "7") placeholders but a different URL id, no body and no connection id.
		params.put("type", "7");

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_code).setUrlParams(phone, "7").setConnectionId(1).setTimeout(true).setParams(params);

		send(request);
	}

	/**
	 * 注册
	 * 
	 * @param phone
	 * @param verifyCode
	 *            验证码
	 * @param password
	 */
	public void register(String phone, String verifyCode, String password) {
		// Posts phone, code and password. Note the argument order here is (phone, verifyCode,
		// password) while resetPassword takes (phone, password, verifyCode); both send the same
		// three keys, so a caller swapping them would send the code as the password.
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("code", verifyCode);
		params.put("password", password);
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.register).setTimeout(true).setParams(params);
		send(request);
	}

	/**
	 * 激活环信
	 * 
	 * @param password
	 *            环信密码
	 */
	public void activateEasemob(String password) {
		// Only the password is sent in the form; no account field is added by this method.
		Map<String, String> params = new HashMap<String, String>();
		params.put("password", password);
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.easemob_active).setTimeout(true).setParams(params);
		send(request);
	}

	/**
	 * 获取历史测量数据
	 * 
	 * @param userID
	 * @param timestamp
	 *            时间戳
	 * @param type
	 *            测量类型
	 * @param direction
	 * @param connectionId
	 */
	public void getHistoryReport(String userID, String timestamp, int type, int direction, int connectionId) {
		// URL placeholders are filled in the order userID, type, direction, timestamp, so the
		// timestamp given second in the signature lands last. The ints become decimal text through
		// + "", e.g. type 2 and direction -1 give "2" and "-1". requestHistoryReport builds
		// exactly the same request.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.history_report).setTimeout(true).setUrlParams(userID, type + "", direction + "", timestamp).setConnectionId(connectionId).setResponseType(3);
		send(request);
	}

	/**
	 * 更新备注
	 * 
	 * @param pid
	 *            操作者ID
	 * @param label
	 *            备注
	 * @param userID
	 *            被操作者ID
	 */
	public void updateLabel(String pid, String label, String userID) {
		// Both ids are URL placeholders in the order pid then userID; only the label text travels
		// in the form body.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("label", label);
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.update_label).setTimeout(true).setUrlParams(pid, userID).setParams(params);
		send(request);
	}

	/**
	 * Sends four lifestyle answers from GeneralTable under highsalt, exercise, alcohol and smoke.
	 * Each getter result is joined with "" so whatever type it returns becomes its String form,
	 * and a null reference would be sent as the text null. The table's pid fills the single URL
	 * placeholder; uploadLifestyle posts to this same URL id with only highsalt and exercise.
	 */
	public void uploadGeneralTable(GeneralTable table) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("highsalt", "" + table.getHighsalt());
		params.put("exercise", "" + table.getExercise());
		params.put("alcohol", "" + table.getAlcohol());
		params.put("smoke", "" + table.getSmoke());
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_general).setTimeout(true).setUrlParams(table.getPid() + "").setConnectionId(0).setResponseType(3)
				.setParams(params);
		send(request);
	}

	/**
	 * Read counterpart of uploadGeneralTable. Across the questionnaire methods in this class,
	 * reads are tagged with connection id 1 and uploads with connection id 0, both with response
	 * type 3.
	 */
	public void getGeneralCheck(String pid) {
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.general_check).setTimeout(true).setUrlParams(pid + "").setConnectionId(1).setResponseType(3);
		send(request);
	}

	/**
	 * Fetches the family-history answers that uploadFamilyDisease writes; same placeholder and
	 * flag layout as getGeneralCheck.
	 */
	public void getFamilyDisease(String pid) {
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.family_disease).setTimeout(true).setUrlParams(pid + "").setConnectionId(1).setResponseType(3);
		send(request);
	}

	/**
	 * Five family-history flags from JiaZuTable, each stringified with "", go under the short keys
	 * gxy, gxb, tnb, ncz and qw; the key names must stay as they are since they are what the
	 * server receives.
	 */
	public void uploadFamilyDisease(JiaZuTable table) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gxy", "" + table.getGxy());
		params.put("gxb", "" + table.getGxb());
		params.put("tnb", "" + table.getTnb());
		params.put("ncz", "" + table.getNcz());
		params.put("qw", "" + table.getQw());

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_family_disease).setTimeout(true).setUrlParams(table.getPid() + "").setConnectionId(0).setResponseType(3)
				.setParams(params);
		send(request);
	}

	/**
	 * GET of the profile for one pid; pid + "" leaves a String unchanged except that a null pid
	 * becomes the text null in the URL.
	 */
	public void getUserProfile(String pid) {
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.userprofile).setTimeout(true).setUrlParams(pid + "").setConnectionId(1).setResponseType(3);
		send(request);
	}

	/**
	 * Builds the same URL id, placeholder and flags as getGeneralCheck; the only difference is the
	 * explicit setParams(null).
	 */
	public void getGeneralCheckRaw(String pid) {
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.general_check).setTimeout(true).setUrlParams(pid + "").setConnectionId(1).setResponseType(3)
				.setParams(null);
		send(request);
	}

	/**
	 * PUT to the same updata_userinfo URL id that updateUserInfo uses, but built from
	 * YiBanQingKuangTable and tagged with connection id 0 and response type 3. Server keys do not
	 * match getter names: bust comes from getYaowei, weakhand from getFeiguanyongshou, nativeplace
	 * from getJiguan and nation from getMinzu, so keep this mapping when editing. Most values are
	 * put as returned; only birthdate is stringified with "". appkey is always sent as an empty
	 * string.
	 */
	public void updateBasicInfo(YiBanQingKuangTable table) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("surname", table.getXingshi());
		params.put("firstname", table.getMingzi());
		params.put("sex", table.getSex());
		params.put("height", table.getHeight());
		params.put("weight", table.getWeight());
		params.put("bust", table.getYaowei());
		params.put("weakhand", table.getFeiguanyongshou());
		params.put("bloodtype", table.getBloodtype());
		params.put("birthdate", "" + table.getBirth());
		params.put("nativeplace", table.getJiguan());
		params.put("nation", table.getMinzu());
		params.put("job", table.getJob());
		params.put("address", table.getAddress());
		params.put("location", table.getLocation());
		params.put("appkey", "");
		params.put("ssn", table.getSsn());

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_PUT).setUrlId(R.string.updata_userinfo).setTimeout(true).setUrlParams(table.getPid() + "").setConnectionId(0).setResponseType(3)
				.setParams(params);
		send(request);
	}

	/**
	 * Writes only highsalt and exercise, to the same URL id as uploadGeneralTable, taking the
	 * String getters as returned; a null getter result is stored as a null map value rather than
	 * the text null.
	 */
	public void uploadLifestyle(YiBanQingKuangTable table) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("highsalt", table.getGaoyanyinshi());
		params.put("exercise", table.getJingchangyundong());

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_general).setTimeout(true).setUrlParams(table.getPid() + "").setConnectionId(0).setResponseType(3)
				.setParams(params);
		send(request);
	}

	/**
	 * The related-disease data is split over two URL ids: xiangguanjbs1 read here and
	 * xiangguanjbs2 read by getRelatedDiseaseDetail. Writes go to upload_xiangguan1 (POST,
	 * uploadRelatedDisease) and update_xiangguan2 (PUT, uploadAuxiliaryCheck).
	 */
	public void getRelatedDiseaseInfo(String pid) {
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.xiangguanjbs1).setTimeout(true).setUrlParams(pid + "").setConnectionId(1).setResponseType(3)
				.setParams(null);
		send(request);
	}

	/**
	 * Most conditions are sent as a triple of keys sharing a stem: the bare stem from the
	 * condition getter, stem plus yy from its _yongyao getter, and stem plus bc from its _time
	 * getter, e.g. xy, xyyy and xybc from getGaoxueya, getGaoxueya_yongyao and getGaoxueya_time.
	 * The pressure readings sys and dia and kfxt are mixed in between. Every value is stringified
	 * with "" except cyy, which is put as getChangyongyaos returns it.
	 */
	public void uploadRelatedDisease(XiangGuanJiBingShiTable table) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("xy", "" + table.getGaoxueya());
		params.put("xyyy", "" + table.getGaoxueya_yongyao());
		params.put("xybc", "" + table.getGaoxueya_time());
		params.put("sys", "" + table.getShousuoya());
		params.put("dia", "" + table.getShuzhangya());
		params.put("xzyc", "" + table.getXuezhiyichang());
		params.put("xzyy", "" + table.getXuezhiyichang_yongyao());
		params.put("xzbc", "" + table.getXuezhiyichang_time());
		params.put("tnb", "" + table.getTangniaobing());
		params.put("tnbyy", "" + table.getTangniaobing_yongyao());
		params.put("tnbbc", "" + table.getTangniaobing_time());
		params.put("kfxt", "" + table.getKongfuxuetang());
		params.put("gxb", "" + table.getGuanxinbing());
		params.put("gxbyy", "" + table.getGuanxinbing_yongyao());
		params.put("gxbbc", "" + table.getGuanxinbing_time());
		params.put("ncz", "" + table.getNaozuzhong());
		params.put("nczyy", "" + table.getNaozuzhong_yongyao());
		params.put("nczbc", "" + table.getNaozuzhong_time());
		params.put("dmyh", "" + table.getZhouweidongmaiyinghua());
		params.put("dmyhyy", "" + table.getZhouweidongmaiyinghua_yongyao());
		params.put("dmyhbc", "" + table.getZhouweidongmaiyinghua_time());
		params.put("qtxzb", "" + table.getOther());
		params.put("qtxzbyy", "" + table.getOther_yongyao());
		params.put("qtxzbbc", "" + table.getOther_time());
		params.put("cyy", table.getChangyongyaos());
		params.put("strokehistory", "" + table.getStrokehistory());
		params.put("fat", "" + table.getFat());
		params.put("smoke", "" + table.getSmoke());
		params.put("alcohol", "" + table.getAlcohol());
		params.put("alcohol_additional", "" + table.getAlcohol_additional());
		params.put("carotidstenosis", "" + table.getCarotidstenosis());
		params.put("cardiopathy", "" + table.getCardiopathy());
		params.put("cardiacfailure", "" + table.getCardiacfailure());
		params.put("arrhythmia", "" + table.getArrhythmia());
		params.put("acidemia", "" + table.getAcidemia());
		params.put("pad", "" + table.getPad());
		params.put("pocd", "" + table.getPocd());
		params.put("hcs", "" + table.getHcs());
		params.put("cephalagra", "" + table.getCephalagra());
		params.put("sdb", "" + table.getSdb());
		params.put("pepticulcer", "" + table.getPepticulcer());
		params.put("gb", "" + table.getGb());

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_xiangguan1).setTimeout(true).setUrlParams(table.getPid() + "").setConnectionId(0).setResponseType(3)
				.setParams(params);

		send(request);
	}

	/**
	 * PUT with two URL placeholders, pid then haid. The measurement values are put as their String
	 * getters return them, while each companion key ending in u is stringified with "", e.g. zdgc
	 * as returned and zdgcu as "" + getZdgcu(). The key dmddgc takes getDmggdc and dmddgcu takes
	 * getDmggdcu, with letters in a different order from the key.
	 */
	public void uploadAuxiliaryCheck(FuzhuTable table) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("zdgc", table.getZdgc());
		params.put("zdgcu", "" + table.getZdgcu());
		params.put("dmddgc", table.getDmggdc());
		params.put("dmddgcu", "" + table.getDmggdcu());
		params.put("gmddgc", table.getGmddgc());
		params.put("gmddgcu", "" + table.getGmddgcu());
		params.put("gysz", table.getGysz());
		params.put("gyszu", "" + table.getGyszu());
		params.put("xjg", table.getXjg());
		params.put("ns", table.getNs());
		params.put("nsd", table.getNsd());
		params.put("xqj", table.getXqj());
		params.put("xqn", table.getXqn());
		params.put("xql", table.getXql());
		params.put("xqg", table.getXqg());

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_PUT).setUrlId(R.string.update_xiangguan2).setTimeout(true).setUrlParams(table.getPid() + "", table.getHaid() + "").setConnectionId(0)
				.setResponseType(3).setParams(params);
		send(request);
	}

	/**
	 * Read of the values uploadAuxiliaryCheck writes, tagged with connection id 1.
	 */
	public void getAuxiliaryCheck(String pid) {
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.fuzhu_check).setTimeout(true).setUrlParams(pid + "").setConnectionId(1).setResponseType(3);
		send(request);
	}

	public void getRelatedDiseaseDetail(String pid) {
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.xiangguanjbs2).setTimeout(true).setUrlParams(pid + "").setConnectionId(1).setResponseType(3);
		send(request);
	}

	/**
	 * POST to upload_medicine with name and hword; getMedicine issues a GET to the same URL id
	 * with no body or placeholders.
	 */
	public void uploadMedicine(String name, String hword) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("hword", hword);

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_medicine).setTimeout(true).setParams(params);

		send(request);
	}

	public void getMedicine() {
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.upload_medicine).setTimeout(true);
		send(request);
	}

	/**
	 * GET with the phone and the fixed "7" as URL placeholders and no form body; resetPassword
	 * later carries the code the user received.
	 */
	public void getPasswordResetCode(String phone) {
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.password_reset_code).setTimeout(true).setUrlParams(phone, "7");
		send(request);
	}

	public void resetPassword(String phone, String password, String verifyCode) {
		// Posts phone, new password and code to password_reset; see register for the differing
		// argument order.
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("password", password);
		params.put("code", verifyCode);

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.password_reset).setTimeout(true).setParams(params);
		send(request);
	}

	public void updateUserInfo(UserInfo userInfo) {
		// Unlike updateBasicInfo, the phone number is sent under contactinfo and the email is
		// included, and getPid() is handed to setUrlParams as returned, without conversion to
		// String. Only birthdate is stringified. appkey is always an empty string.
		Map<String, String> params = new HashMap<String, String>();
		params.put("firstname", userInfo.getFirstname());
		params.put("surname", userInfo.getSurname());
		params.put("sex", userInfo.getSex());
		params.put("birthdate", userInfo.getBirthdate() + "");
		params.put("height", userInfo.getHeight());
		params.put("bloodtype", userInfo.getBloodtype());
		params.put("weight", userInfo.getWeight());
		params.put("email", userInfo.getEmail());
		params.put("contactinfo", userInfo.getPhone());
		params.put("address", userInfo.getAddress());
		params.put("location", userInfo.getLocation());
		params.put("appkey", "");
		params.put("ssn", userInfo.getSsn());

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_PUT).setUrlId(R.string.updata_userinfo).setTimeout(true).setParams(params).setUrlParams(userInfo.getPid());
		send(request);
	}

	public void updatePassword(long pid, String oldPwd, String newPwd) {
		// The long pid is passed straight to setUrlParams, which in this class also takes longs
		// and ints in startVisit, remarkVisit, getImageId, getMh and others.
		Map<String, String> params = new HashMap<String, String>();
		params.put("oldpwd", oldPwd);
		params.put("newpwd", newPwd);

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_PUT).setUrlId(R.string.update_password).setTimeout(true).setParams(params).setUrlParams(pid);

		send(request);
	}

	public void queryHistoryReport(String userID, String timestamp, long packageId, int type, int direction, int connectionId) {
		// Forwards to getHistoryReport; only userID, timestamp, type, direction and connectionId
		// reach the request.
		getHistoryReport(userID, timestamp, type, direction, connectionId);
	}

	/*
	 * 获取历史测量数据
	 */
	public void queryHistoryReportFlag(String userID, String timestamp, int type, int direction, int connectionId, boolean isRightNow) {
		// Forwards userID, timestamp, type, direction and connectionId to requestHistoryReport.
		requestHistoryReport(userID, timestamp, type, direction, connectionId);
	}

	/**
	 * 获取历史测量数据
	 * 
	 * @param userID
	 * @param timestamp
	 * @param direction
	 * @param connectionId
	 */
	public void queryHistoryReportTimed(String userID, String timestamp, int direction, int connectionId, boolean isRightNow, long packageId) {
		// Forwards with type fixed at 0, so callers of this variant cannot choose the measurement
		// type.
		requestHistoryReport(userID, timestamp, 0, direction, connectionId);
	}

	/**
	 * 获取历史测量数据
	 * 
	 * @param userID
	 * @param timestamp
	 * @param type
	 * @param direction
	 */
	public void queryHistoryReportTimedFull(String userID, String timestamp, int type, int direction, int connectionId, boolean isRightNow, long packageId) {
		// Forwards the same five values to requestHistoryReport as queryHistoryReportFlag does.
		requestHistoryReport(userID, timestamp, type, direction, connectionId);
	}

	public void requestHistoryReport(String userID, String timestamp, int type, int direction, int connectionId) {
		// Identical request to getHistoryReport: same URL id, placeholders userID, type,
		// direction, timestamp, caller's connection id and response type 3. requestHistory near
		// the end reaches this URL id too, but with a String type and no connection id.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.history_report).setTimeout(true).setUrlParams(userID, type + "", direction + "", timestamp).setConnectionId(connectionId).setResponseType(3);
		send(request);
	}

	private void getHistoryDataTrends(String userid, String tag, String packageID, int connectionID) {
		// Shared builder for the trend wrappers below; placeholders go in the order userid,
		// packageID, tag, with the tag supplied by each wrapper ("hrv", "breath", "hr" or "nibp").
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.history_data_trends).setTimeout(true).setUrlParams(userid, packageID + "", tag).setConnectionId(connectionID).setResponseType(3);
		send(request);
	}

	private void getSingleHistoryDataTrends(String userid, String tag, String packageID, String time, int connectionID) {
		// Per-point variant: placeholders are userid, packageID, time, tag, so the start time sits
		// before the tag. Only hr and nibp have public wrappers that reach it.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.single_history_data_trends).setTimeout(true).setUrlParams(userid, packageID + "", time, tag).setConnectionId(connectionID)
				.setResponseType(3);
		send(request);
	}

	public void getHrvTrends(String userid, String packageID, int connectionID) {
		// Fixes the tag to hrv; the breath, hr and nibp wrappers below differ only in that
		// literal.
		getHistoryDataTrends(userid, "hrv", packageID, connectionID);
	}

	public void getBreathTrends(String userid, String packageID, int connectionID) {
		getHistoryDataTrends(userid, "breath", packageID, connectionID);
	}

	public void getHrTrends(String userid, String packageID, int connectionID) {
		getHistoryDataTrends(userid, "hr", packageID, connectionID);
	}

	public void getHrTrendsDetail(String userid, String packageID, String starTimeSeconds, int connectionID) {
		// Detail request for one heart-rate point; starTimeSeconds is passed through as the time
		// placeholder unchanged.
		getSingleHistoryDataTrends(userid, "hr", packageID, starTimeSeconds, connectionID);
	}

	public void getNibpTrends(String userid, String packageID, int connectionID) {
		getHistoryDataTrends(userid, "nibp", packageID, connectionID);
	}

	public void getNibpTrendsDetail(String userid, String packageID, String starTimeSeconds, int connectionID) {
		// Same as getHrTrendsDetail with the nibp tag.
		getSingleHistoryDataTrends(userid, "nibp", packageID, starTimeSeconds, connectionID);
	}

	public void getHistoryDataAbnormal(String userid, long statTime, long endTime, String tag, int connectionID) {

		// The tag comes first in the URL, then userid and the two bounds as decimal text, e.g. tag
		// "hr", userid "12", statTime 1000 and endTime 2000 give placeholders ("hr", "12", "1000",
		// "2000").
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.history_data_abnormal).setTimeout(true).setUrlParams(tag, userid, statTime + "", endTime + "").setConnectionId(connectionID)
				.setResponseType(3);
		send(request);
	}

	/**
	 * 添加/删除病人联系人/家人
	 * 
	 * @param action
	 * @param pid_f
	 * @param pid_b
	 */
	public void changeFriend(int action, String pid_f, String pid_b) {
		Map<String, String> params = new HashMap<String, String>();
		// The action int is sent in the form as decimal text; pid_f and pid_b fill the URL
		// placeholders in the order given.
		params.put("action", action + "");
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.change_friend).setTimeout(true).setUrlParams(pid_f, pid_b).setParams(params);
		send(request);
	}

	public void changeDoc(int action, String pid_f, String pid_b, long groupID) {// 添加/删除病人下的医生
		// Here the URL placeholders are reversed relative to the signature and to changeFriend:
		// pid_b first, then pid_f. pid_f is also repeated in the body as actaid, signaction and
		// sign are fixed at "2" and "1", and groupID is sent as decimal text.
		Map<String, String> params = new HashMap<String, String>();
		params.put("action", action + "");
		params.put("actaid", pid_f + "");
		params.put("signaction", "2");
		params.put("sign", "1");
		params.put("groupid", groupID + "");
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.change_doc).setTimeout(true).setUrlParams(pid_b, pid_f).setParams(params);
		send(request);
	}

	public void uploadZonedResult(String userID,String strVer, String strTime, String strTimeZone, String result, int type) {
		new HashMap<String, String>();
	}

	public void uploadTimedResult(String userID,String strVer, String strTime, String result, int type) {
		new HashMap<String, String>();
	}

	public void getDeviceList(long pid) {
		// A GET that still attaches a form map; pid is the single URL placeholder.
		Map<String, String> params = new HashMap<String, String>();
		params.put("device", "401");// 固定值
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_device_list).setTimeout(true).setUrlParams(pid + "").setParams(params);
		send(request);
	}

	public void queryByDate(int pid, String date) {
		new HashMap<String, String>();
	}

	public void getUserList(long pid) {
		// GET with the pid as decimal text in the URL and no body.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.userlist).setTimeout(true).setUrlParams(pid + "");
		send(request);
	}

	public void sendText(String pid, long pid_to, String content, int chatType, int type) {
		// The message text goes under msg and both type ints as decimal text; pid and pid_to fill
		// the URL in that order.
		Map<String, String> params = new HashMap<String, String>();
		params.put("msg", content);
		params.put("chat_type", chatType + "");
		params.put("type", type + "");
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.send_text).setTimeout(true).setUrlParams(pid, pid_to + "").setParams(params);
		send(request);
	}

	public void startVisit(long uid, long fid) {
		// The body holds the literal text conversation_id under the key conversation_id; uid and
		// fid are passed to setUrlParams as longs.
		Map<String, String> params = new HashMap<String, String>();
		params.put("conversation_id", "conversation_id");
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.start_visit).setTimeout(true).setUrlParams(uid, fid).setParams(params);
		send(request);
	}

	public void remarkVisit(long vid, long uid, long fid, String remark, int score) {
		// The remark text travels under the key context and the score as decimal text; vid, uid
		// and fid fill three URL placeholders in that order.
		Map<String, String> params = new HashMap<String, String>();
		params.put("context", remark);
		params.put("score", score + "");
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.remark_visit).setTimeout(true).setUrlParams(vid, uid, fid).setParams(params);
		send(request);
	}

	public void sendTextDoc(String pid, long sender, String content, int chatType, int type, long docId, long gid) {
		// Same body as sendText, but the URL carries pid, sender and docId in that order.
		Map<String, String> params = new HashMap<String, String>();
		params.put("msg", content);
		params.put("chat_type", chatType + "");
		params.put("type", type + "");
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.send_text_doc).setTimeout(true).setUrlParams(pid, sender + "", docId + "").setParams(params);
		send(request);
	}

	public void sendFile(final long gid, final String pid, final long sender, final int chatType, final int type, final long extraId, final String filePath, final long extraSendType) {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				File target = new File(filePath);
				byte[] digest = null;
				String filehash = null;
				// Reading the whole file for the MD5 happens inside this Runnable rather than
				// inline in sendFile. If hashing throws, the stack trace is printed and filehash
				// stays null, and the upload below still goes ahead with a null filehash value in
				// the map.
				try {
					digest = DigestUtil.digestFile(target, "MD5");
					filehash = HexCodec.toHexString(digest);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Map<String, List<String>> uploadFileNames = new HashMap<String, List<String>>();
				List<String> uploadPath = new ArrayList<String>();
				uploadPath.add(filePath);
				// Every file upload in this class puts its paths under the multipart key file.
				uploadFileNames.put("file", uploadPath);

				Map<String, String> params = new HashMap<String, String>();
				params.put("chat_type", chatType + "");
				params.put("type", type + "");
				// The extraId argument is sent under the key duration; who is fixed at "1", the
				// same value the doctor message methods send.
				params.put("duration", extraId + "");
				params.put("filehash", filehash);
				params.put("who", "1");

				HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder();

				// URL choice: extraSendType 2 with a non-zero gid posts to send_doctor_file with
				// only gid; extraSendType 2 with gid 0 posts to send_file_doc with pid, sender and
				// "1"; any other extraSendType posts to send_file with pid and sender. Example:
				// extraSendType 2, gid 0, pid "8", sender 9 gives send_file_doc with ("8", "9",
				// "1").
				if (extraSendType == 2) {
					if (0 != gid) {
						builder.setUrlId(R.string.send_doctor_file).setUrlParams(gid + "");
					} else {
						builder.setUrlId(R.string.send_file_doc).setUrlParams(pid, sender + "", "1");
					}
				} else {
					builder.setUrlId(R.string.send_file).setUrlParams(pid, sender + "");
				}

				// The URL id and placeholders chosen above are kept on the same builder, then the
				// shared settings are added: POST, timeout off, connection 0, response type 3.
				HttpRequest.RequestBuilder request = builder.setRequestType(HttpRequest.REQUEST_POST).setTimeout(false).setUploadFiles(uploadFileNames).setConnectionId(0).setResponseType(3).setParams(params);
				send(request);
			}
		});
	}

	public void queryChat(String pid, int chatType) {
		new HashMap<String, String>();
	}

	public void querySender(String sender) {
		new HashMap<String, String>();
	}

	public void queryChatTypes(int type, int chatType) {
		new HashMap<String, String>();
	}

	public void searchUser(String pid) {
		// The first placeholder is the signed-in account id from UserPrefs.getAid(), read at call
		// time, and the second is the pid being searched; searchUserAid and searchUserAidAll use
		// the same pair with their own URL ids.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.search_user).setTimeout(true).setUrlParams(UserPrefs.getAid()+"", pid);
		send(request);
	}

	public void searchUserAid(String pid) {

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.search_user_aid).setTimeout(true).setUrlParams(UserPrefs.getAid()+"", pid);
		send(request);
	}

	public void searchUserAidAll(String pid) {

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.search_user_aid_all).setTimeout(true).setUrlParams(UserPrefs.getAid()+"", pid);
		send(request);
	}

	public void uploadPhoto(String pid, String filePath) {
		// TextUtils.isEmpty is true for both null and "", so either returns before anything is
		// built or sent. Unlike the other photo and file uploads, no MD5 is computed and the
		// request is built on the calling thread.
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		Map<String, List<String>> uploadFileNames = new HashMap<String, List<String>>();
		List<String> uploadPath = new ArrayList<String>();
		uploadPath.add(filePath);
		uploadFileNames.put("file", uploadPath);

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_photo).setTimeout(true).setUrlParams(pid).setUploadFiles(uploadFileNames).setConnectionId(0)
				.setResponseType(3);
		send(request);

	}

	public void uploadResult(ResultTable resultTable) {
		HashMap<String, String> params = new HashMap<String, String>();
		// Numeric fields are stringified with "", while the String getters (bptag, category,
		// humidity, fingertip, atmos) are put as returned. Keys and getters do not always match:
		// atmos comes from getAtoms, night_sleep from getNight and noon_sleep from getNoon.
		params.put("sts", resultTable.getSts() + "");
		params.put("ets", resultTable.getEts() + "");
		params.put("sys", resultTable.getSys() + "");
		params.put("dia", resultTable.getDia() + "");
		params.put("hr", resultTable.getHr() + "");
		params.put("spo2", resultTable.getSpo2() + "");
		params.put("bptag", resultTable.getBptag());
		params.put("category", resultTable.getCategory());
		params.put("csys", resultTable.getCsys() + "");
		params.put("cdia", resultTable.getCdia() + "");
		params.put("tea", resultTable.getTea() + "");
		params.put("coffee", resultTable.getCoffee() + "");
		params.put("smoke", resultTable.getSmoke() + "");
		params.put("alcohol", resultTable.getAlcohol() + "");
		params.put("sport", resultTable.getSport() + "");
		params.put("medicine", resultTable.getMedicine() + "");
		params.put("temperature", resultTable.getTemperature() + "");
		params.put("humidity", resultTable.getHumidity());
		params.put("fingertip", resultTable.getFingertip());
		params.put("atmos", resultTable.getAtoms());
		params.put("rest", resultTable.getRest() + "");
		params.put("mposture", resultTable.getMposture() + "");
		params.put("night_sleep", resultTable.getNight() + "");
		params.put("noon_sleep", resultTable.getNoon() + "");
		params.put("jsyl", resultTable.getJsyl() + "");
		params.put("tired", resultTable.getTired() + "");
		params.put("kynl", resultTable.getKynl() + "");
		params.put("ylzs", resultTable.getYlzs() + "");
		params.put("maxhr", resultTable.getMaxHr() + "");
		params.put("minhr", resultTable.getMinHr() + "");
		params.put("dxxl", resultTable.getDxxl() + "");
		params.put("xlbq", resultTable.getXlbq() + "");
		params.put("xdgs", resultTable.getXdgs() + "");
		params.put("xdgh", resultTable.getXdgh() + "");

		// The two companion readings npid, ncsys and ncdia with suffix 1 and 2 come from
		// ResultTable; uploadThreeCalibrate instead sends comparable ncsys and ncdia keys as
		// zeros.
		params.put("npid1", resultTable.getnPid1() + "");

		params.put("ncsys1", resultTable.getNcsys1() + "");
		params.put("ncdia1", resultTable.getNcdia1() + "");
		params.put("npid2", resultTable.getNpid2() + "");
		params.put("ncsys2", resultTable.getNcsys2() + "");
		params.put("ncdia2", resultTable.getNcdia2() + "");

		// 自校准参数
		params.put("ppt0", resultTable.getPpt0() + "");
		params.put("syncsys", resultTable.getSyncsys() + "");
		params.put("syncdia", resultTable.getSyncdia() + "");

		// 固件版本
		params.put("firmware",resultTable.getFirmware());
		//地理位置
		params.put("locate_id", String.valueOf(resultTable.getLocateId()));
		// data_source is taken from getDevice and status is converted with String.valueOf; the
		// mapping between these keys and getters must stay as written.
		params.put("data_source", resultTable.getDevice());
		params.put("status", String.valueOf(resultTable.getStatus()));

		// isnormal is chosen in two steps: it is 0 when both pressures are positive, then
		// overwritten with 16 if the heart rate is above 100 or below 60 (60 and 100 themselves
		// stay 0); it is 17 when either pressure is zero or negative, whatever the heart rate.
		// Example: sys 120, dia 80, hr 55 gives 16; sys 120, dia 80, hr 72 gives 0; sys 0, dia 80
		// gives 17.
		if (resultTable.getSys() > 0 && resultTable.getDia() > 0) {
			params.put("isnormal", String.valueOf(0));
			if (resultTable.getHr() > 100 || resultTable.getHr() < 60) {
				params.put("isnormal", String.valueOf(16));
			}

		} else {
			params.put("isnormal", String.valueOf(17));
		}
		params.put("dname",resultTable.getDname());

		// Only a ctype of exactly 1 adds ctype itself and the four cardiovascular keys; for any
		// other ctype none of them is sent.
		if (1 == resultTable.getCtype()) {
			params.put("ctype", resultTable.getCtype() + "");
			params.put("irregular_xlbq", resultTable.getIrregular_xlbq() + "");
			params.put("continuous_xlbq", resultTable.getContinuous_xlbq() + "");
			params.put("severe_xlbq", resultTable.getSevere_xlbq() + "");
			params.put("result", resultTable.getCardiovscularResult() + "");
		}

		// The single URL placeholder is the result's pid; no connection id or response type is set
		// here, unlike the questionnaire uploads.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_result).setTimeout(true).setUrlParams(resultTable.getPid() + "").setParams(params);
		send(request);

	}

	public void uploadCardiovascularResult(ResultTable resultTable) {
		HashMap<String, String> params = new HashMap<String, String>();

		// POST with pid then mid as URL placeholders. The pulse-wave ratio keys are put as their
		// String getters return them, while every other value is stringified with "".
		params.put("heart_abnormal_risk", resultTable.getHeart_abnormal_risk() + ""); // 心脏异常风险
		params.put("aortic_abnormal_risk", resultTable.getAortic_abnormal_risk() + ""); // 主动脉病变异常风险
		params.put("perl_cir_abnormal_risk", resultTable.getPerl_cir_abnormal_risk() + ""); // 外周循环异常风险
		// 脉搏波数据参数
		params.put("self_wave", resultTable.getSelf_wave()); // 自我型 波出现比例
		params.put("normal_wave", resultTable.getNormal_wave()); // 正常型 波出现比例
		params.put("pulse_rhythm_wave", resultTable.getPulse_rhythm_wave()); // 搏动节律型高 波出现比例
		params.put("peripheral_resistance_high_wave", resultTable.getPeripheral_resistance_high_wave()); // 外周阻力高型
																										// 波出现比例
		params.put("blood_vessel_aging_high_wave", resultTable.getBlood_vessel_aging_high_wave()); // 血管老化型
																									// 波出现比例
		params.put("qrs", resultTable.getQrs() + "");
		params.put("qt", resultTable.getQt() + "");
		params.put("qtc", resultTable.getQtc() + "");
		params.put("st", resultTable.getSt() + "");
		params.put("cardiac_output", resultTable.getCardiac_output() + ""); // 心输出量
		params.put("cardioconstriction", resultTable.getCardioconstriction() + ""); // 心收缩力
		params.put("vascular_elastic_coefficient", resultTable.getVascular_elastic_coefficient() + ""); // 血管弹力系数
		params.put("vascular_hardening_coefficient", resultTable.getVascular_hardening_coefficient() + ""); // 血管硬化系数
		params.put("peripheral_resistance", resultTable.getPeripheral_resistance() + ""); // 外周阻力

		params.put("vascular_age", resultTable.getVascular_age() + ""); // 血管年龄
		params.put("blood_perfusion_index", resultTable.getBlood_perfusion_index() + ""); // 血灌注指数
		params.put("vascular_global_state", resultTable.getVascular_global_state() + ""); // 血管整体功能状态
		params.put("vascular_abnormal_risk_index", resultTable.getVascular_abnormal_risk_index() + ""); // 血管异常风险指数
		params.put("vascular_pressure_tolerance", resultTable.getVascular_pressure_tolerance() + ""); // 血管带压能力
		params.put("pulse_mean_deviation", resultTable.getPulse_mean_deviation() + ""); // 搏动型均值偏差
		params.put("body_pressure_index", resultTable.getBody_pressure_index() + ""); // 动压指数
		params.put("srd_mean_deviation", resultTable.getSrd_mean_deviation() + ""); // 自呼型均值偏差
		params.put("vlf_mean_deviation", resultTable.getVlf_mean_deviation() + ""); // 电压型均值偏差
		
		params.put("parasympathetic_activity", resultTable.getParasympathetic_activity() + ""); // 副交感神经活度
		params.put("rmssd_mean_deviation", resultTable.getRmssd_mean_deviation() + ""); // RMSSD均值偏差
		params.put("apen_mean_deviation", resultTable.getApen_mean_deviation() + ""); // APEN均值偏差
		params.put("sympathetic_activity", resultTable.getSympathetic_activity() + ""); // 交感神经活度
		params.put("tp_mean_deviation", resultTable.getTp_mean_deviation() + ""); // TP均值偏差
		params.put("autonomic_nerve_equilibrium", resultTable.getAutonomic_nerve_equilibrium() + ""); // 自主神经平衡性
		
		//云心脉肺 之中的心血管结果 
		params.put("result", resultTable.getCardiovscularResult() + "");
		
		// Key case is what the server receives and must be kept: several keys are upper or mixed
		// case (PWV, Hb, Tab, SI, RI, PVI) and Vascular_compliance starts with a capital letter.
		params.put("lfnorm", resultTable.getLfNorm() + ""); // 低频归一
		params.put("hfnorm", resultTable.getHfNorm() + ""); // 高频归一
		params.put("PWV", resultTable.getPwv() + "");
		params.put("Hb", resultTable.getHb() + "");
		params.put("Tab", resultTable.getTab() + "");
		params.put("Hd", resultTable.getHd() + "");
		params.put("Tbd", resultTable.getTbd() + "");
		params.put("Hc", resultTable.getHc() + "");
		params.put("T", resultTable.getT() + "");
		params.put("SI", resultTable.getSI() + "");
		params.put("RI", resultTable.getRI() + "");
		params.put("PVI", resultTable.getPVI() + "");
		
		params.put("heart_beat_volume", resultTable.getHeart_beat_volume() + ""); // 心跳容积
		params.put("Vascular_compliance", resultTable.getVascular_compliance() + ""); // 血管顺应力
		params.put("circulation_volume", resultTable.getCirculation_volume() + ""); // 循环容积

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_cardiovascular_result).setTimeout(true).setUrlParams(resultTable.getPid() + "", resultTable.getMid() + "").setParams(params);
		send(request);

	}

	public void uploadHrvResult(HrvDataBean hrvBean) {
		// A null bean returns without sending. category is fixed at hrv and isnormal is always 0
		// for this upload, with no threshold check as in uploadResult.
		if (hrvBean == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sts", hrvBean.getStartTime() + "");
		params.put("ets", hrvBean.getStopTime() + "");
		params.put("hr", hrvBean.getHr() + "");
		params.put("maxhr", hrvBean.getMaxHr() + "");
		params.put("minhr", hrvBean.getMinHr() + "");
		params.put("category", "hrv");

		params.put("jsyl", hrvBean.getJsyl() + "");
		params.put("tired", hrvBean.getTired() + "");
		params.put("kynl", hrvBean.getKynl() + "");
		params.put("ylzs", hrvBean.getYlzs() + "");
		// 固件版本
		params.put("firmware",hrvBean.getFirmware());
		//地理位置
		params.put("locate_id", String.valueOf(hrvBean.getLocateId()));
		params.put("share", "0");
		params.put("data_source", hrvBean.getDeviceType());
		params.put("status", String.valueOf(hrvBean.getStatus()));
		params.put("isnormal", String.valueOf(0));

		params.put("share", String.valueOf(0));
		
		// dname and firmware are read from the DeviceInfo singleton at call time; because
		// HashMap.put replaces an existing key, the firmware value put earlier from the bean is
		// the one overwritten, so the device's version is what is sent.
		params.put("dname", DeviceInfo.getInstance().getDeviceSerialNumber());
		params.put("firmware", DeviceInfo.getInstance().getVersion());
		
		

		// The measuring user's id from getMeaPid fills the URL, not a pid taken from UserPrefs.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_hrv_result).setTimeout(true).setUrlParams(hrvBean.getMeaPid() + "").setParams(params);
		send(request);

	}

	public void uploadHrResult(HrDataBean bean) {
		// A null bean returns without sending; category is fixed at hr and isnormal is always 0.
		if (bean == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sts", bean.getStartTime() + "");
		params.put("ets", bean.getStopTime() + "");
		params.put("hr", bean.getHr() + "");
		params.put("maxhr", bean.getMaxHr() + "");
		params.put("minhr", bean.getMinHr() + "");
		params.put("category", "hr");
		// 固件版本
		params.put("firmware",bean.getFirmware());
		//地理位置
		params.put("locate_id", String.valueOf(bean.getLocateId()));
		params.put("data_source", bean.getDeviceType());
		params.put("status", String.valueOf(bean.getStatus()));
		params.put("isnormal", String.valueOf(0));

		params.put("share", String.valueOf(0));
		
		
		// As in uploadHrvResult, these puts replace the bean's firmware with the DeviceInfo
		// version and add the device serial number as dname.
		params.put("dname", DeviceInfo.getInstance().getDeviceSerialNumber());
		params.put("firmware", DeviceInfo.getInstance().getVersion());
		

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_hr_result).setTimeout(true).setUrlParams(bean.getMeaPid() + "").setParams(params);
		send(request);

	}

	public void uploadSpo2Result(Spo2DataBean hrvBean) {
		// A null bean returns without sending; category is fixed at spo2.
		if (hrvBean == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("sts", hrvBean.getStartTime() + "");
		params.put("ets", hrvBean.getStopTime() + "");
		params.put("hr", hrvBean.getHr() + "");
		params.put("category", "spo2");
		params.put("spo2", hrvBean.getSpo2() + "");
		// 固件版本
		params.put("firmware",hrvBean.getFirmware());
		//地理位置
		params.put("locate_id", String.valueOf(hrvBean.getLocateId()));
		params.put("data_source", hrvBean.getDeviceType());
		params.put("status", String.valueOf(hrvBean.getStatus()));

		// The threshold is inclusive at 95: a value of 95 or more sends isnormal 0, anything lower
		// sends 4. Example: 95 gives 0, 94 gives 4.
		if(hrvBean.getSpo2()>=95){
			params.put("isnormal", String.valueOf(0));
		} else {
			params.put("isnormal", String.valueOf(4));
		}
		
		params.put("share", String.valueOf(0));
		
		
		// Same DeviceInfo overwrite of firmware as in the other single-measurement uploads.
		params.put("dname", DeviceInfo.getInstance().getDeviceSerialNumber());
		params.put("firmware", DeviceInfo.getInstance().getVersion());
		

		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_spo2_result).setTimeout(true).setUrlParams(hrvBean.getMeaPid() + "").setParams(params);
		send(request);

	}

	public void uploadShowFile(final String pid, final String category, final String filePath, final long sts, final int connectionId) {

		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {

				// Same hashing pattern as sendFile: a hashing exception is printed and the upload
				// proceeds with a null filehash.
				File target = new File(filePath);
				byte[] digest = null;
				String filehash = null;
				try {
					digest = DigestUtil.digestFile(target, "MD5");
					filehash = HexCodec.toHexString(digest);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Map<String, List<String>> uploadFileNames = new HashMap<String, List<String>>();
				List<String> uploadPath = new ArrayList<String>();
				uploadPath.add(filePath);
				uploadFileNames.put("file", uploadPath);

				Map<String, String> params = new HashMap<String, String>();
				params.put("sts", sts + "");
				params.put("filehash", filehash);
				params.put("category", category);

				// Timeout is off and the connection id comes from the caller; sts is sent as
				// decimal text and the category string as given.
				HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_show_file).setTimeout(false).setUrlParams(pid + "").setUploadFiles(uploadFileNames).setConnectionId(connectionId)
						.setResponseType(3).setParams(params);
				send(request);
			}
		});
	}

	public void uploadFile(final String pid, final String category, final String filePath, final int atype, final long sts, final int connectionId) {

		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {

				// Same as uploadShowFile except that atype is added, the URL id is upload and
				// timeout is on.
				File target = new File(filePath);
				byte[] digest = null;
				String filehash = null;
				try {
					digest = DigestUtil.digestFile(target, "MD5");
					filehash = HexCodec.toHexString(digest);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Map<String, List<String>> uploadFileNames = new HashMap<String, List<String>>();
				List<String> uploadPath = new ArrayList<String>();
				uploadPath.add(filePath);
				uploadFileNames.put("file", uploadPath);

				Map<String, String> params = new HashMap<String, String>();
				params.put("atype", atype + "");
				params.put("sts", sts + "");
				params.put("filehash", filehash);
				params.put("category", category);

				HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload).setTimeout(true).setUrlParams(pid + "").setUploadFiles(uploadFileNames).setConnectionId(connectionId)
						.setResponseType(3).setParams(params);
				send(request);

			}
		});
	}

	public void uploadCaliFile(final String pid, final String category, final String filePath, final int atype, final int type, final String bptag, final int connectionId) {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				// Hashing failure is handled the same way as in the other Runnable uploads:
				// printed, then sent with a null filehash.
				File target = new File(filePath);
				byte[] digest = null;
				String filehash = null;
				try {
					digest = DigestUtil.digestFile(target, "MD5");
					filehash = HexCodec.toHexString(digest);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Map<String, List<String>> uploadFileNames = new HashMap<String, List<String>>();
				List<String> uploadPath = new ArrayList<String>();
				uploadPath.add(filePath);
				uploadFileNames.put("file", uploadPath);

				Map<String, String> params = new HashMap<String, String>();
				params.put("atype", atype + "");
				// bptag + "" turns a null bptag into the text null, and the type argument is sent
				// under the key sequence, not type.
				params.put("bptag", bptag + "");
				params.put("sequence", type + "");
				params.put("filehash", filehash);
				params.put("category", category);

				HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_cali).setTimeout(true).setUrlParams(pid + "").setUploadFiles(uploadFileNames).setConnectionId(connectionId)
						.setResponseType(3).setParams(params);
				send(request);
			}

		});
	}

	/**
	 * @param aid
	 * @param pid
	 * @param filePath
	 */
	public void uploadDynamicPdf(final String aid, final String pid, final String filePath) {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				// The file's MD5 is sent under md5 here, not filehash, with filetype fixed at "1".
				// URL placeholders are pid then aid; uploadDynamicPdfDoc reuses this URL id with
				// filetype "2" and its own argument order.
				Map<String, List<String>> uploadFileNames = new HashMap<String, List<String>>();
				File target = new File(filePath);
				byte[] digest = null;
				String filehash = null;
				try {
					digest = DigestUtil.digestFile(target, "MD5");
					filehash = HexCodec.toHexString(digest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				List<String> uploadPath = new ArrayList<String>();
				uploadPath.add(filePath);
				uploadFileNames.put("file", uploadPath);

				Map<String, String> params = new HashMap<String, String>();
				params.put("filetype", "1");
				params.put("md5", filehash);

				HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_dynamic_pdf).setTimeout(true).setUrlParams(pid, aid).setUploadFiles(uploadFileNames).setConnectionId(0)
						.setResponseType(3).setParams(params);
				send(request);
			}

		});
	}

	/**
	 * 上传标定参数值
	 * 
	 * @param isusecali
	 * @param bean
	 */
	public void uploadThreeCalibrate(boolean isusecali, ChangeCaliValueBean bean) {
		// bean.toString() is evaluated first, so a null bean throws NullPointerException before
		// any request is built.
		LogUtils.info(logTag, "下发标定参数：" + bean.toString());
		Map<String, String> params = new HashMap<String, String>();
		// rver and data_source depend on DeviceInfo's type at call time: DEVICE_H1 gives 3 and
		// 412, DEVICE_D1 gives 2 and 410, and any other type falls into the last branch and gets
		// the same values as H1.
		if (DeviceInfo.getInstance().getType() == DeviceInfo.DEVICE_H1) {
			params.put("rver", 3 + "");// 固定值
			params.put("data_source", 412 + "");
		} else if (DeviceInfo.getInstance().getType() == DeviceInfo.DEVICE_D1) {
			params.put("rver", 2 + "");// 固定值
			params.put("data_source", 410 + "");
		}else {
			params.put("rver", 3 + "");// 固定值
			params.put("data_source", 412 + "");
		}
		params.put("bptag", bean.getBptag());
		params.put("sequence", bean.getBptagNumber() + "");
		// The boolean becomes isok "1" or "0"; ctype is fixed at "3" for this upload.
		if (isusecali) {
			params.put("isok", String.valueOf(1));
		} else {
			params.put("isok", String.valueOf(0));
		}
		params.put("ctype", String.valueOf(3));
		params.put("sts", String.valueOf(bean.getSts()));
		params.put("ets", String.valueOf(bean.getEts()));

		params.put("age", String.valueOf(bean.getAge()));
		// Key names differ from the bean getters: the sex value goes under agent, getGxyyclm under
		// drug and getPsition under posture.
		params.put("agent", String.valueOf(bean.getSex()));
		params.put("height", String.valueOf(bean.getHeight()));
		params.put("weight", String.valueOf(bean.getWeight()));
		params.put("drug", String.valueOf(bean.getGxyyclm()));
		params.put("posture", String.valueOf(bean.getPsition()));
		params.put("sys", String.valueOf(bean.getSys()));
		params.put("dia", String.valueOf(bean.getDia()));
		params.put("size", String.valueOf(bean.getCaliValidCount()));

		// 标定参数以逗号分隔上传
		float[] cali = bean.getCaliArray();
		// pm is sent only when the array is non-null, has at least one entry and holds at least
		// getCaliValidCount values; otherwise the key is left out while size is still sent. The
		// first value always starts the string and the loop appends the rest up to the valid
		// count, so a count of 0 or 1 yields just cali[0]. Example: [1.5, 2.0, 3.25] with count 2
		// gives "1.5,2.0".
		if (cali != null && cali.length >= bean.getCaliValidCount() && cali.length >= 1) {
			StringBuffer valueBuffer = new StringBuffer(String.valueOf(cali[0]));
			for (int i = 1; i < bean.getCaliValidCount(); i++) {
				valueBuffer.append(",");
				valueBuffer.append(String.valueOf(cali[i]));
			}
			params.put("pm", valueBuffer.toString());
		}
		// The two companion reading slots are always sent with empty names and zero pressures by
		// this method.
		params.put("nloginname1", "");
		params.put("ncsys1", String.valueOf(0));
		params.put("ncdia1", String.valueOf(0));
		params.put("nloginname2", "");
		params.put("ncsys2", String.valueOf(0));
		params.put("ncdia2", String.valueOf(0));

		params.put("dname", DeviceInfo.getInstance().getDeviceSerialNumber());
		params.put("firmware", DeviceInfo.getInstance().getVersion());

		params.put("calitype", bean.getCalibrateDeviceType() + "");

		// The URL placeholder is the bean's user id, passed to setUrlParams as returned;
		// remove-before is set, with connection 0 and response type 3.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_three_calibrate).setTimeout(true).setUrlParams(bean.getUserId()).setRemoveBefore(true).setConnectionId(0)
				.setResponseType(3).setParams(params);
		send(request);
	}

	/**
	 * 拍照上传
	 * 
	 * @param filePath
	 * @param checkType
	 * @param pid
	 *            Pid
	 */
	public void uploadMh(List<String> filePath, int checkType, long pid) {
		// The caller's list is put under file as it is, so every path in it goes in one request;
		// no MD5 is computed, timeout is off and the request is tagged with connection id 1.
		HashMap<String, List<String>> uploadFileNames = new HashMap<String, List<String>>();
		uploadFileNames.put("file", filePath);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("checktype", checkType + "");
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_mh).setTimeout(false).setUrlParams(pid + "").setUploadFiles(uploadFileNames).setConnectionId(1).setResponseType(3)
				.setParams(params);
		send(request);
	}

	public void getMh(long pid, int pageSize, int pageNum, int checkType) {
		// (int) pid keeps only the low 32 bits, so a pid above 2147483647 reaches the URL as a
		// different number; the page size, page number and check type follow in that order.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_mh).setTimeout(true).setUrlParams((int) pid, pageSize, pageNum, checkType);
		send(request);
	}

	/**
	 * 获取图片的地址
	 * 
	 * @param pid
	 * @param fileId
	 *            文件上传后的fileId
	 */
	public void getImageId(long pid, long fileId) {
		// Both longs go to setUrlParams unconverted, pid first and the uploaded file's id second.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_imageid).setTimeout(true).setUrlParams(pid, fileId);
		send(request);
	}

	/**
	 * 检测更新最新安装包
	 * 
	 * @param updateInfo
	 */
	public void checkUpdateApk(UpdateInfo updateInfo) {
		// A null UpdateInfo returns without sending. Host type 0 is set, as for the doctor
		// directory, QR code, crash and debug requests; the placeholders are app name, language,
		// minimum API and device.
		if (updateInfo == null) {
			return;
		}
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setHostType(0).setUrlId(R.string.check_update_apk).setTimeout(true).setUrlParams(updateInfo.getAppName(), updateInfo.getLang(), updateInfo.getMinApi() + "", updateInfo.getDevice());

		send(request);
	}

	// 获取医生列表 主页搜索
	public void getDoctorList(int connectionId, int hospitalid, int areaid, int deptId, int gradeid, String lan, int size, int skip, int type) {

		// All eight values are stringified into placeholders in the order hospital, area,
		// department, grade, language, size, skip, type; a null lan would become the text null.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setHostType(0).setUrlId(R.string.get_doctor_list).setTimeout(true).setConnectionId(connectionId)
				.setUrlParams("" + hospitalid, "" + areaid, "" + deptId, "" + gradeid, "" + lan, "" + size, "" + skip, "" + type);
		send(request);
	}

	// 获取科室信息
	public void getDoctorDepartment() {
		// GET with host type 0 and neither placeholders nor body.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setHostType(0).setUrlId(R.string.get_doctor_department).setTimeout(true);
		send(request);
	}

	// 医生加入到联系人
	public void addDoctorList(String docId) {
		// Sent as a GET with the doctor id and a fixed "1" as placeholders, although it adds a
		// contact.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.doctor_add_list).setTimeout(true).setUrlParams(docId, "1");
		send(request);
	}

	public void downloadThreeCalibrate(String pid, int rver, int arr) {
		// Here rver is a caller argument, whereas uploadThreeCalibrate picks rver from the device
		// type; pid, rver and arr fill the URL in that order, with remove-before set.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.download_three_calibrate).setTimeout(true).setUrlParams(pid, rver + "", arr + "").setConnectionId(0)
				.setRemoveBefore(true).setResponseType(3);
		send(request);
	}

	public void getThreeCalibratePm(String pid, int sequence) {
		// The sequence number is the second placeholder after pid; remove-before is set and the
		// connection id is 0.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_three_calibrate_pm).setTimeout(true).setUrlParams(pid, sequence + "").setConnectionId(0).setTimeout(false)
				.setRemoveBefore(true).setResponseType(3);
		send(request);
	}

	public void changePowerPrivacy(int privacy, long pid_f, long pid_b, int type, int connectionId) {
		// privacy goes under passiveauth and type under authtype; pid_f and pid_b fill the URL in
		// that order with the caller's connection id.
		Map<String, String> param = new HashMap<String, String>();
		param.put("passiveauth", String.valueOf(privacy));
		param.put("authtype", String.valueOf(type));
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.change_power_privacy).setTimeout(true).setUrlParams(pid_f + "", pid_b + "").setConnectionId(connectionId).setParams(param);
		send(request);
	}

	public void uploadDynamicFirst(DynamicMeasureTable dynamicMeasureTable) {
		// A null table returns without sending; getMeaNumber is sent under dyntag and getCid under
		// cid.
		if (dynamicMeasureTable == null) {
			return;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("cid", dynamicMeasureTable.getCid() + "");
		param.put("dyntag", dynamicMeasureTable.getMeaNumber());
		param.put("sts", dynamicMeasureTable.getStartTime() + "");
		param.put("ets", dynamicMeasureTable.getStopTime() + "");
		// 数据来源
		if (DeviceInfo.getInstance().getType() == DeviceInfo.DEVICE_H1) {
			param.put("data_source", String.valueOf(412));
		} else if (DeviceInfo.getInstance().getType() == DeviceInfo.DEVICE_D1) {
			param.put("data_source", String.valueOf(410));
		}
		param.put("locate_id", "17");
		// 分钟上传
		param.put("duration", (int) ((dynamicMeasureTable.getStopTime() - dynamicMeasureTable.getStartTime()) / (60 * 1000)) + "");
		
		param.put("dperiod", dynamicMeasureTable.getDperiod());
		param.put("dinterval", dynamicMeasureTable.getDinterval() + "");
		param.put("nperiod", dynamicMeasureTable.getNperiod());
		param.put("ninterval", dynamicMeasureTable.getNinterval() + "");
		// getMeasureType goes under mtype; dname and firmware come from the table here, not from
		// DeviceInfo.
		param.put("mtype", dynamicMeasureTable.getMeasureType() + "");

		param.put("dname", dynamicMeasureTable.getDname());
		param.put("firmware", dynamicMeasureTable.getFirmware());
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.uplaod_dyn_first).setTimeout(true).setUrlParams(dynamicMeasureTable.getMeaUserPid()).setParams(param);
		send(request);
	}

	public void uploadDynamicSecond(String pid, long mtpid, boolean status, String content, long sts, long ets) {

		Map<String, String> param = new HashMap<String, String>();
		// content is added only when it is non-null and non-empty; status becomes "1" or "0".
		if (!TextUtils.isEmpty(content)) {
			param.put("content", content);
		}
		param.put("status", status ? 1 + "" : 0 + "");
		// 数据来源
		if (DeviceInfo.getInstance().getType() == DeviceInfo.DEVICE_H1) {
			// Same H1/D1-only data_source rule as uploadDynamicFirst.
			param.put("data_source", String.valueOf(412));
		} else if (DeviceInfo.getInstance().getType() == DeviceInfo.DEVICE_D1) {
			param.put("data_source", String.valueOf(410));
		}
		
		// Only ets is sent; sts is used solely to compute the minute duration, by the same integer
		// division as uploadDynamicFirst.
		param.put("ets", ets + "");
		// 分钟上传
		param.put("duration", (int) ((ets - sts) / (60 * 1000)) + "");
		
		// The serial number is read from DeviceInfo at call time; pid and mtpid fill the URL in
		// that order.
		param.put("dname", DeviceInfo.getInstance().getDeviceSerialNumber());
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.uplaod_dyn_second).setTimeout(true).setUrlParams(pid, mtpid + "").setParams(param);
		send(request);
	}

	public void uploadDynamicSecondDetail(String pid, long mtpid, boolean status, String content, long sts, long ets, int measureType, long getuptime, String nPeriod, String nInterval, String dPeriod, String dInterval) {
		Map<String, String> param = new HashMap<String, String>();
		// Same rules for content, status and data_source as uploadDynamicSecond, and the same URL
		// id and placeholders.
		if (!TextUtils.isEmpty(content)) {
			param.put("content", content);
		}
		param.put("status", status ? 1 + "" : 0 + "");
		// 数据来源
		if (DeviceInfo.getInstance().getType() == DeviceInfo.DEVICE_H1) {
			param.put("data_source", String.valueOf(412));
		} else if (DeviceInfo.getInstance().getType() == DeviceInfo.DEVICE_D1) {
			param.put("data_source", String.valueOf(410));
		}
		
		// Unlike uploadDynamicSecond, this variant also sends the day and night period and
		// interval strings and sts itself.
		param.put("dperiod", dPeriod);
		param.put("dinterval", dInterval + "");
		param.put("nperiod", nPeriod);
		param.put("ninterval", nInterval + "");
		param.put("sts", sts + "");
		param.put("ets", ets + "");
		// 分钟上传
		param.put("duration", (int) ((ets - sts) / (60 * 1000)) + "");
		
		param.put("mtype", measureType + "");
		// getuptime is included only when non-zero, so 0 means the key is left out.
		if (0 != getuptime) {
			param.put("getuptime", getuptime + "");
		}
		param.put("dname", DeviceInfo.getInstance().getDeviceSerialNumber());
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.uplaod_dyn_second).setTimeout(true).setUrlParams(pid, mtpid + "").setParams(param);
		send(request);
	}

	/**
	 * 下载动态血压数据
	 * 
	 * @param pid
	 * @param cid
	 * @param sequence
	 * @param connid
	 */
	public void downloadDynamicData(long pid, int cid, int sequence, int connid) {
		// The fourth placeholder is fixed at "2" after pid, cid and sequence; connid is the
		// caller's connection id.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.download_dynamic_data).setTimeout(true).setUrlParams(pid + "", cid + "", sequence + "", 2 + "").setConnectionId(connid)
				.setResponseType(3).setParams(null);
		send(request);
	}

	public void getDynamicRecordByMeasureNumber(long pid, String meaNumber) {
		// Tagged with connection id -1, the only negative connection id in this class; the measure
		// number string is the second placeholder.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_dynamic_record_by_measure_number).setTimeout(true).setUrlParams(pid + "", meaNumber).setConnectionId(-1)
				.setResponseType(3).setParams(null);
		send(request);
	}

	public void getDynId(String aid, String pid) {
		// The third placeholder is fixed at "2", as in downloadDynamicData.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_dynid).setTimeout(true).setUrlParams(aid, pid, 2 + "");
		send(request);
	}

	public void downloadDynamicDetail(long userId, long dynId) {
		// Both ids are stringified; userId first, dynId second.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.download_dynamic_detail).setTimeout(true).setUrlParams(userId + "", dynId + "");
		send(request);
	}

	public void getAuthority(long actionPid, long targetPid, String authType) {
		// Same placeholder layout (actor, target, auth type) as getDocAuthority; only the URL id
		// differs.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_authority).setTimeout(true).setUrlParams(actionPid + "", targetPid + "", authType);
		send(request);
	}

	/**
	 * 获取医患关系权限
	 * 
	 * @param actionPid
	 * @param targetPid
	 * @param authType
	 */
	public void getDocAuthority(long actionPid, long targetPid, String authType) {
		// Doctor-patient variant of getAuthority with the same three placeholders.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_doc_authority).setTimeout(true).setUrlParams(actionPid + "", targetPid + "", authType);
		send(request);
	}

	/**
	 * 更改医患关系权限
	 * 
	 * @param authType
	 * @param authValue
	 * @param actid
	 * @param connId
	 */
	public void changeDocAuthority(String authType, int authValue, long actid, int connId, long targetPid, long groupid) {
		// authkey is fixed at letdoc and authValue is sent as decimal text; actid and targetPid
		// fill the URL with the caller's connection id.
		Map<String, String> param = new HashMap<String, String>();
		param.put("authkey", "letdoc");
		param.put("authvalue", authValue + "");
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_PUT).setUrlId(R.string.change_doc_authority).setTimeout(true).setUrlParams(actid + "", targetPid + "").setConnectionId(connId).setParams(param);
		send(request);
	}

	/**
	 * 改变用户之间的权限值
	 * 
	 * @param authType
	 * @param authValue
	 * @param authKey
	 * @param connId
	 */
	public void changeAuthority(String authType, int authValue, String authKey, int connId, long actid, long targetid) {
		// The arguments cross over: authKey fills the authtype field and authType fills the
		// authkey field, so callers must pass them in the positions this code reads.
		Map<String, String> param = new HashMap<String, String>();
		param.put("authtype", authKey);
		param.put("authkey", authType);
		param.put("authvalue", authValue + "");
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_PUT).setUrlId(R.string.change_authority).setTimeout(true).setUrlParams(actid + "", targetid + "").setConnectionId(connId).setParams(param);
		send(request);
	}

	/**
	 * 获取医疗团队列表
	 */
	public void getTeam() {
		// GET with no placeholders or body.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_team).setTimeout(true);
		send(request);
	}

	/**
	 * 获取医生的团队列表
	 * 
	 * @param userId
	 */
	public void getDocTeam(long userId) {
		// The long userId goes to setUrlParams unconverted.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_doc_team).setTimeout(true).setUrlParams(userId);
		send(request);
	}

	/**
	 * 上传动态血压报告
	 * 
	 * @param uploadFile
	 */
	public void uploadDynamicReport(final UploadFileTable uploadFile) {

		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				// Hashing runs inside the Runnable as in the other report uploads; an exception
				// leaves md5 null and the upload still proceeds.
				Map<String, List<String>> uploadFileNames = new HashMap<String, List<String>>();
				File target = new File( uploadFile.getFilePath());
				byte[] digest = null;
				String filehash = null;
				try {
					digest = DigestUtil.digestFile(target, "MD5");
					filehash = HexCodec.toHexString(digest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				List<String> uploadPath = new ArrayList<String>();
				uploadPath.add( uploadFile.getFilePath());
				uploadFileNames.put("file", uploadPath);

				Map<String, String> params = new HashMap<String, String>();
				params.put("md5", filehash);
				
				params.put("dyntag", uploadFile.getMeaNum());
				
				params.put("sts", uploadFile.getStartTime() + "");
				params.put("ets", uploadFile.getStopTime() + "");

				//按分时上传
				long duration =  (uploadFile.getStopTime() - uploadFile.getStartTime())/(60*1000);
				params.put("dutation", duration + "");
				
				params.put("dperiod", uploadFile.getDperiod());
				params.put("dinterval", uploadFile.getDinterval() + "");

				params.put("nperiod", uploadFile.getNperiod());
				params.put("ninterval", uploadFile.getNinterval() + "");

				// getCpdfts goes under born and getDynamicJson under content; data_source comes
				// from the table, not from DeviceInfo, and locate_id is fixed at "17".
				params.put("born", uploadFile.getCpdfts());
				params.put("content", uploadFile.getDynamicJson());
				params.put("cid", uploadFile.getCid()+"");
				params.put("data_source", String.valueOf(uploadFile.getDataSource()));
				params.put("locate_id", "17");
				

				// Builds 07:00:00.000 on the calendar day of the start time, in the device's
				// default time zone.
				Calendar clendar = Calendar.getInstance();
				clendar.setTimeInMillis(uploadFile.getStartTime());
				clendar.set(Calendar.HOUR_OF_DAY, 7);
				clendar.set(Calendar.MINUTE, 0);
				clendar.set(Calendar.SECOND, 0);
				clendar.set(Calendar.MILLISECOND, 0);

				//结束时间无法大过第二天早晨七点				
				long ets = clendar.getTimeInMillis() + 24 * 60 * 60 * 1000;
				if (uploadFile.getStopTime() > ets) {
					params.put("getuptime", ets + "");
				} else {
					params.put("getuptime", uploadFile.getGetuptime() + "");
				}
				
				params.put("mtype", uploadFile.getMeasureType() + "");

				params.put("dname", DeviceInfo.getInstance().getDeviceSerialNumber());
				// Timeout is off for this upload; the user id is stringified into the URL, with
				// connection 0 and response type 3.
				HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_dynamic_report).setTimeout(false).setUrlParams(uploadFile.getUserId() + "").setUploadFiles(uploadFileNames).setConnectionId(0)
						.setResponseType(3).setParams(params);
				send(request);
			}
		});
	}

	// 注册获取省份
	public void getProvince(String query) {
		// A null or empty query is sent as "", so the key is always present with a non-null value;
		// getCity passes its query unchanged.
		Map<String, String> param = new HashMap<String, String>();
		param.put("query", TextUtils.isEmpty(query) ? "" : query);
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.get_province).setTimeout(true).setParams(param);
		send(request);
	}

	// 注册获取城市
	public void getCity(int stateid, String query) {
		Map<String, String> param = new HashMap<String, String>();
		// stateid is sent as decimal text; a null query is stored as a null map value.
		param.put("stateid", "" + stateid);
		param.put("query", query);
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.get_city).setTimeout(true).setParams(param);
		send(request);
	}

	/**
	 * 获取连续测量报告
	 * 
	 * @param pid
	 * @param cid
	 * @param start
	 */
	public void getContinueReport(long pid, int cid, int start) {
		// cid and start are widened to long so all three placeholders are passed as longs.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_continue_report).setTimeout(true).setUrlParams(pid, (long) cid, (long) start);
		send(request);
	}

	public void uploadContinueFile(long pid, long cpid, String path) {

		// Unlike the Runnable-based uploads, this digest runs on the caller's own thread before
		// send. A hashing exception leaves md5 null and the file is still sent.
		Map<String, List<String>> uploadFileNames = new HashMap<String, List<String>>();
		File target = new File(path);
		byte[] digest = null;
		String filehash = null;
		try {
			digest = DigestUtil.digestFile(target, "MD5");
			filehash = HexCodec.toHexString(digest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<String> uploadPath = new ArrayList<String>();
		uploadPath.add(path);
		uploadFileNames.put("file", uploadPath);
		Map<String, String> params = new HashMap<String, String>();
		params.put("md5", filehash);

		// pid and cpid are the URL placeholders as longs; timeout is on and no connection id is
		// set.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_continue_file).setTimeout(true).setUploadFiles(uploadFileNames).setParams(params).setUrlParams(pid, cpid);
		send(request);
	}

	/**
	 * 获取动态血压与连续测量的点数的细节数据报告
	 * 
	 * @param pid
	 */
	public void getContinueItemReport(long pid) {
		// GET with the long pid as the only placeholder.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_continue_item_report).setTimeout(true).setUrlParams(pid);
		send(request);
	}

	/**
	 * 上传动态血压与连续测量的点数的细节数据报告
	 * 
	 * @param pid
	 * @param cpid
	 * @param json
	 */
	public void postContinueItemReport(long pid, long cpid, long sts, long ets, int dataSource, int locate_id, String json) {
		// The map is sized 10 for seven entries; pid is in the body rather than the URL, and cpid
		// is sent under the key cid.
		Map<String, String> param = new HashMap<String, String>(10);
		param.put("pid", pid + "");
		param.put("cid", cpid + "");
		param.put("sts", sts + "");
		param.put("ets", ets + "");
		param.put("data_source", dataSource + "");
		param.put("locate_id", locate_id + "");
		param.put("json", json);
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.post_continue_item_report).setTimeout(true).setParams(param);
		send(request);
	}

	/**
	 * 获取二维码
	 * 
	 * @param qrCode
	 */
	public void getQrCode(String qrCode) {
		// Host type 0; the code string is the only placeholder.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setHostType(0).setUrlId(R.string.get_qr_code).setTimeout(true).setUrlParams(qrCode);
		send(request);
	}

	/**
	 * 上传闪退日志
	 * 
	 * @param crashBean
	 */
	public void uploadCrash(CrashBean crashBean) {
		// Combines the crash trace and its timestamp with phone type, app version and Android
		// version from UserPrefs; the app version goes under version here but under appVersion in
		// uploadDebug.
		Map<String, String> param = new HashMap<String, String>(10);
		param.put("trace", crashBean.getTrace());
		param.put("ts", "" + crashBean.getTs());
		param.put("phoneType", UserPrefs.getPhoneType());
		param.put("version", UserPrefs.getAppVersionName());
		param.put("androidVer", UserPrefs.getAndroidVersion());
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setHostType(0).setUrlId(R.string.upload_crash).setTimeout(true).setParams(param);
		send(request);
	}

	/**
	 * 上传调试信息
	 * 
	 * @param debugBean
	 */
	public void uploadDebug(DebugBean debugBean) {
		// getMethodProgress is sent under schedule and getParams under json; host type 0 as in
		// uploadCrash.
		Map<String, String> param = new HashMap<String, String>(10);
		param.put("classname", debugBean.getClassName());
		param.put("methodname", debugBean.getMethodName());
		param.put("schedule", debugBean.getMethodProgress() + "");
		param.put("ts", debugBean.getTs() + "");
		param.put("json", debugBean.getParams());
		param.put("appVersion", UserPrefs.getAppVersionName());
		param.put("phoneType", UserPrefs.getPhoneType());
		param.put("androidVer", UserPrefs.getAndroidVersion());
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setHostType(0).setUrlId(R.string.upload_debug).setTimeout(true).setParams(param);
		send(request);
	}

	/**
	 * 上传起床时间
	 * 
	 * @param pid
	 * @param cid
	 * @param getuptime
	 */
	public void putDynamicTime(long pid, long cid, long getuptime) {
		// PUT with pid and cid as long placeholders; getuptime is sent as decimal text.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("getuptime", getuptime + "");
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_PUT).setUrlId(R.string.put_dynamic_time).setTimeout(true).setUrlParams(pid, cid).setParams(params);
		send(request);
	}

	/**
	 * 删除动态血压的记录
	 * 
	 * @param pid
	 * @param cid
	 * @param dynid
	 */
	public void deleteDynamicItem(long pid, long cid, String dynid) {
		// Shares URL id and placeholders with restoreDynamicItem; isdelete "1" here and "0" there
		// is the only difference.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("isdelete", "1");
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_PUT).setUrlId(R.string.delete_dynamic_item).setTimeout(true).setUrlParams(pid + "", cid + "", dynid).setParams(params);
		send(request);
	}

	/**
	 * 恢复动态血压的记录
	 * 
	 * @param pid
	 * @param cid
	 * @param dynid
	 */
	public void restoreDynamicItem(long pid, long cid, String dynid) {

		// Same request as deleteDynamicItem except isdelete is "0".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("isdelete", "0");
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_PUT).setUrlId(R.string.delete_dynamic_item).setTimeout(true).setUrlParams(pid + "", cid + "", dynid).setParams(params);
		send(request);

	}

	/**
	 * 给医生上传动态血压报告
	 * 
	 * @param uid
	 * @param aid
	 * @param filePath
	 */
	public void uploadDynamicPdfDoc(final String uid, final String aid, final String filePath) {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {

				Map<String, List<String>> uploadFileNames = new HashMap<String, List<String>>();

				// 获取md5
				File target = new File(filePath);
				byte[] digest = null;
				String filehash = null;
				try {
					// The MD5 is computed inside the Runnable; a failure is printed and md5 is
					// then put as null.
					digest = DigestUtil.digestFile(target, "MD5");
					filehash = HexCodec.toHexString(digest);
				} catch (Exception e) {
					e.printStackTrace();
				}

				List<String> uploadPath = new ArrayList<String>();
				uploadPath.add(filePath);
				uploadFileNames.put("file", uploadPath);

				Map<String, String> params = new HashMap<String, String>();
				// filetype is "2" here versus "1" in uploadDynamicPdf; the two LogUtils lines
				// after this write both values under the tag debug.
				params.put("filetype", "2");
				params.put("md5", filehash);
				LogUtils.info("debug", params.get("filetype"));
				LogUtils.info("debug", params.get("md5"));

				// URL placeholders are aid then uid, reversed relative to the signature; timeout
				// is off and remove-before is set.
				HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_dynamic_pdf).setTimeout(false).setUrlParams(aid, uid).setUploadFiles(uploadFileNames).setConnectionId(0)
						.setRemoveBefore(true).setResponseType(3).setParams(params);
				send(request);
			}

		});

	}

	/**
	 * 获取当天最后一次的血压值
	 * 
	 * @param pid
	 * @param sts
	 */
	public void getDayLastMeasureResult(String pid, String sts) {
		// The URL takes sts first and pid second, the reverse of the parameter order.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.main_get_day_last_measure_result).setTimeout(true).setUrlParams(sts, pid);
		send(request);
	}

	/**
	 * 更新设备绑定状态
	 * @param pid 用户账号pid
	 * @param pName 蓝牙名字
	 * @param status 绑定状态
	 * @param dname 设备编号
	 */
	public void updateDeviceBindStatus(String pid, String pName, int status, String dname) {
		// pid is sent in the body, not the URL; the Bluetooth name goes under p_name and the
		// status as decimal text.
		HashMap<String, String> param = new HashMap<>();
		param.put("pid", pid);
		param.put("p_name", pName);
		param.put("status", status + "");
		param.put("dname", dname);
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_POST)
				.setUrlId(R.string.update_device_bind_status)
				.setTimeout(true)
				.setParams(param);
		send(request);
	}

	/**
	 * 激活、更新设备绑定状态
	 * @param pid 用户ID
	 * @param pName 蓝牙名字
	 */
	public void activateDeviceStatus(String pid, String loginname, String pName, String Dname) {
		// The device serial goes under dev_serial and the Bluetooth name under pname (not p_name
		// as in updateDeviceBindStatus); app_key is fixed at "206".
		HashMap<String, String> param = new HashMap<>();
		param.put("pid", pid);
		param.put("dev_serial", Dname);
		param.put("app_key", "206");
		param.put("pname", pName);
		param.put("loginname", loginname);
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_POST)
				.setUrlId(R.string.active_device_status)
				.setTimeout(true)
				.setParams(param);
		send(request);
	}

	/**
	 * 下单接口
	 */
	public void createWxOrder() {
		// type is fixed at "3" and trade_type at APP; the request uses host type 1, like the other
		// billing and service requests in this class.
		HashMap<String, String> param = new HashMap<>();
		param.put("type","3");
		param.put("trade_type", "APP");
		// System.currentTimeMillis() is called separately here and for out_trade_no, so the two
		// fields may carry different millisecond values.
		param.put("body", "APP-测试" + System.currentTimeMillis());
		// out_trade_no is the current time in milliseconds as decimal text followed directly by
		// the string AppUtils.randomString(17) returns.
		param.put("out_trade_no", System.currentTimeMillis() + AppUtils.randomString(17));
		param.put("total_fee", "1");
		// total_fee is a fixed "1"; the IP comes from AppSession.getIpAddress(true) at call time.
		param.put("spbill_create_ip", AppSession.getIpAddress(true));
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_POST)
				.setHostType(1)
				.setUrlId(R.string.wx_unified_order)
				.setTimeout(true)
				.setParams(param);
		send(request);
	}

	/**
	 * 获取所有服务包的类型
	 */
	public void getServicePackages() {
		// Host type 1 GET with no placeholders or body; getGoodList is built the same way with its
		// own URL id.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setHostType(1)
				.setUrlId(R.string.get_all_service_package)
				.setTimeout(true);
		send(request);
	}

	/**
	 * 获取商品列表
	 */
	public void getGoodList() {
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setHostType(1)
				.setUrlId(R.string.get_good_list)
				.setTimeout(true);
		send(request);
	}

	/**
	 * 获取用户余额
	 */
	public void getUserBalance(long pid) {
		// pid is the only placeholder, on host type 1.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setHostType(1)
				.setUrlParams(pid + "")
				.setUrlId(R.string.get_user_balance)
				.setTimeout(true);
		send(request);
	}

	/**
	 * 获取用户账单
	 * @param accountUserId
	 * @param startTime
	 * @param endTime
	 * @param billType
	 */
	public void getUserBills(long accountUserId, long startTime, long endTime, int pageIndex, int pageSize, int billType) {
		// An empty map is passed as the body; all six values are URL placeholders converted with
		// String.valueOf, in the order user, start, end, page index, page size, bill type.
		HashMap<String, String> params = new HashMap<>();
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setHostType(1)
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlId(R.string.get_user_bills)
				.setTimeout(true)
				.setUrlParams(String.valueOf(accountUserId),
						String.valueOf(startTime),
						String.valueOf(endTime),
						String.valueOf(pageIndex),
						String.valueOf(pageSize),
						String.valueOf(billType))
				.setParams(params);
		send(request);
	}

	/**
	 * 获取购买服务账单
	 * @param pid
	 * @param skip
	 */
	public void getBuyServiceRecord(long pid, int skip) {
		// pid then skip as decimal placeholders on host type 1.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setHostType(1)
				.setUrlParams(pid + "", skip + "")
				.setUrlId(R.string.get_buy_service_record)
				.setTimeout(true);
		send(request);
	}

	/**
	 * 获取最后一次未完成的动态/连续测量任务
	 * @param pid
	 */
	public void getUnfinishedDynamic(long pid) {
		// No host type is set, so this goes to the default host unlike the billing requests around
		// it.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlParams(pid + "")
				.setUrlId(R.string.get_last_unfinish_dynamic_or_continue)
				.setTimeout(true);
		send(request);
	}

	/**
	 * 上传订单收货地址
	 * @param orderId
	 * @param aid
	 * @param pname
	 * @param product
	 * @param price
	 * @param phone
	 * @param province
	 * @param city
	 * @param area
	 * @param address
	 */
	public void uploadOrderAddress(String orderId, long aid, String pname, String product, String price, String phone, String province, String city, String area, String address) {
		// area is sent under district and aid as decimal text; host type 1 with no URL
		// placeholders.
		HashMap<String, String> params = new HashMap<>();
		params.put("oid", orderId);
		params.put("aid", aid + "");
		params.put("pname", pname);
		params.put("product", product);
		params.put("price", price);
		params.put("phone", phone);
		params.put("province", province);
		params.put("city", city);
		params.put("district", area);
		params.put("address", address);
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_POST)
				.setHostType(1)
				.setParams(params)
				.setUrlId(R.string.upload_order_address)
				.setTimeout(true);
		send(request);
	}

	/**
	 * 获取心血管记录列表
	 * @param pid
	 * @param skip
	 * @param limit
	 */
	public void getCardiovascularList(long pid, int skip, int limit) {
		// pid, skip and limit become decimal placeholders in that order; getCardiovascularDetail
		// takes pid and mid.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlId(R.string.cardiovascular_list)
				.setTimeout(true)
				.setUrlParams(pid + "", skip + "", limit + "");
		send(request);
	}

	/**
	 * 获取心血管详情
	 * @param pid
	 * @param mid
	 */
	public void getCardiovascularDetail(long pid, long mid) {
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlId(R.string.cardiovascular_detail)
				.setTimeout(true)
				.setUrlParams(pid + "", mid + "");
		send(request);
	}

	public void downloadCardiovascularHrvWave(final String mid, final String pid, final String filePath) {
		ThreadUtils.execute(new Runnable() {
			@Override
			public void run() {
				// Posts the local file at filePath as a multipart upload with its MD5 under
				// filehash rather than fetching anything; hashing runs in the Runnable and a
				// failure leaves filehash null.
				File target = new File(filePath);
				byte[] digest = null;
				String filehash = null;
				try {
					digest = DigestUtil.digestFile(target, "MD5");
					filehash = HexCodec.toHexString(digest);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Map<String, List<String>> uploadFileNames = new HashMap<String, List<String>>();
				List<String> uploadPath = new ArrayList<String>();
				uploadPath.add(filePath);
				uploadFileNames.put("file", uploadPath);

				Map<String, String> params = new HashMap<String, String>();
				params.put("filehash", filehash);
				// Placeholders are mid then pid; no connection id is set, with timeout off and
				// response type 3.
				HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
						.setRequestType(HttpRequest.REQUEST_POST)
						.setUrlId(R.string.cardiovascular_hrv_wave_file)
						.setTimeout(false)
						.setUrlParams(mid, pid)
						.setUploadFiles(uploadFileNames)
						.setResponseType(3)
						.setParams(params);
				send(request);
			}
		});
	}

	public void uploadFraminghamReport(FraminghamTable table) {
		HashMap<String, String> params = new HashMap<>();
		// pid travels both in the body and as the URL placeholder; every field is stringified with
		// "", so a null object field becomes the text null.
		params.put("pid", "" + table.getPid());
		params.put("age", "" + table.getAge());
		params.put("sex", "" + table.getSex());
		params.put("zdgc", "" + table.getZdgc());
		params.put("smoke", "" + table.getSmoke());
		params.put("HDL", "" + table.getHDL());
		params.put("sys", "" + table.getSys());
		params.put("treatOrNot", "" + table.getTreatOrNot());
		params.put("evaluation_report", "" + table.getEvaluation_report());
		params.put("type", "" + table.getType());
		params.put("height", "" + table.getHeight());
		params.put("weight", "" + table.getWeight());
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_POST)
				.setUrlId(R.string.upload_framingham_report_url)
				.setTimeout(true)
				.setUrlParams("" + table.getPid())
				.setParams(params);
		send(request);
	}

	public void getFraminghamReport(long pid, int skip, int limit) {
		// pid, skip and limit as decimal placeholders; getFraminghamDefaults takes only pid.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlId(R.string.get_framingham_report_url)
				.setTimeout(true)
				.setUrlParams(pid + "", skip + "", limit + "");
		send(request);
	}

	public void getFraminghamDefaults(long pid) {
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlId(R.string.get_framingham_defaults)
				.setTimeout(true)
				.setUrlParams(pid + "");
		send(request);
	}

	/**
	 * 获取问诊列表
	 * @param pid
	 * @param doc_id
	 * @param last_cons_time
	 * @param skip
	 * @param limit
	 */
	public void getCounselingList(long pid, long doc_id, long last_cons_time, int skip, int limit) {
		// Five placeholders in order: pid, doctor id, last consultation time, skip, limit, all as
		// decimal text.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlId(R.string.get_counseling_list)
				.setTimeout(true)
				.setUrlParams(pid + "", doc_id + "", last_cons_time + "", skip + "", limit + "");
		send(request);
	}

	/**
	 * 获取医生服务设置
	 * @param docId
	 */
	public void getDoctorServerSetting(long docId) {
		// The second placeholder is fixed at "2" after the doctor id.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlId(R.string.get_doctor_server_setting)
				.setTimeout(true)
				.setUrlParams(docId + "", 2 + "");
		send(request);
	}

	/**
	 * 获取退款列表
	 * @param pid
	 * @param doc_id
	 * @param last_refu_time
	 * @param skip
	 * @param limit
	 */
	public void getRefundRecordList(long pid, long doc_id, long last_refu_time, int skip, int limit) {
		// Same five-placeholder layout as getCounselingList, with the last refund time in third
		// place.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlId(R.string.get_refund_record_list)
				.setTimeout(true)
				.setUrlParams(pid + "", doc_id + "", last_refu_time + "", skip + "", limit + "");
		send(request);
	}

	/**
	 * 发起退款
	 * @param pid
	 * @param trade_id
	 * @param refu_reason
	 */
	public void refundCounseling(long pid, String trade_id, String refu_reason) {
		// trade_id goes under oid and the reason under reason; + "" turns a null into the text
		// null.
		HashMap<String, String> params = new HashMap<>();
		params.put("oid", trade_id + "");
		params.put("reason", refu_reason + "");
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_POST)
				.setUrlId(R.string.refund_counseling)
				.setTimeout(true)
				.setUrlParams(pid + "")
				.setParams(params);
		send(request);
	}

	/**
	 * 发送非规范消息
	 * @param type
	 * @param msg
	 * @param doc_id
	 * @param duration
	 */
	public void sendDoctorUnconventionalMessage(int type, String msg, long doc_id, String duration) {
		// The doctor id travels in the body under id, whereas sendDoctorConventionalMessage puts
		// it in the URL; duration is sent under extStr and the type under extMsgType.
		HashMap<String, String> params = new HashMap<>();
		params.put("extMsgType", type + "");
		params.put("id", doc_id + "");
		params.put("who", "1");
		params.put("extStr", duration);
		params.put("msg", msg);
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_POST)
				.setUrlId(R.string.send_doctor_unconventional_massage)
				.setTimeout(true)
				.setParams(params);
		send(request);
	}

	/**
	 * 发送规范消息
	 * @param doc_id
	 * @param msg
	 */
	public void sendDoctorConventionalMessage(long doc_id, String msg) {
		// who is fixed at "1" and the doctor id is the only URL placeholder.
		HashMap<String, String> params = new HashMap<>();
		params.put("who", "1");
		params.put("msg", msg);
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_POST)
				.setUrlId(R.string.send_doctor_conventional_massage)
				.setTimeout(true)
				.setUrlParams(doc_id + "")
				.setParams(params);
		send(request);
	}

	/**
	 * 获取医生所有信息
	 * @param docId
	 */
	public void getDoctorAllInfo(long docId) {
		// GET with the doctor id as the only placeholder; getDoctorServer adds the service id
		// after it.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlId(R.string.get_doctor_all_info)
				.setTimeout(true)
				.setUrlParams(docId + "");
		send(request);
	}

	/**
	 * 获取医生某项服务的信息
	 * @param docId
	 * @param serverId
	 */
	public void getDoctorServer(long docId, long serverId) {
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlId(R.string.get_doctor_server)
				.setTimeout(true)
				.setUrlParams(docId + "", serverId + "");
		send(request);
	}

	/**
	 * 查询订单支付情况
	 * @param orderId
	 */
	public void getOrderPayState(String orderId) {
		// Host type 1; orderId + "" leaves a String as is and turns null into the text null.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setHostType(1)
				.setUrlId(R.string.get_order_pay_state)
				.setTimeout(true)
				.setUrlParams(orderId + "");
		send(request);
	}

	/**
	 * 获取第三方绑定信息
	 */
	public void getThirdBindInfo() {
		// GET with no placeholders or body.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlId(R.string.getThirdBindInfo)
				.setTimeout(true);
		send(request);
	}

	/**
	 * 获得第三方信息之后调用此接口
	 * @param unionid
	 * @param loginType
	 * @param nickname
	 * @param sex
	 * @param city
	 * @param country
	 * @param province
	 * @param headimgurl
	 * @param language
	 * @param devSerial
	 * @param call_status
	 */
	public void loginAfterThirdBind(String unionid,
									int loginType,
									String nickname,
									int sex,
									String city,
									String country,
									String province,
									String headimgurl,
									String language,
									String devSerial,
									String call_status) {
		// devSerial is sent under remark and the language under lan; handset model, OS version and
		// app version are read from DeviceUtils at call time and dtype is fixed at "1".
		Map<String, String> params = new HashMap<>();
		params.put("unionid", unionid);
		params.put("logintype", loginType + "");
		params.put("nickname", nickname);
		params.put("sex", sex + "");
		params.put("city", city);
		params.put("country", country);
		params.put("province", province);
		params.put("headimgurl", headimgurl);
		params.put("lan", language);
		params.put("remark", devSerial);
		params.put("brand", DeviceUtils.getPhoneModel());
		params.put("system_versions", DeviceUtils.getSystemVersion());
		params.put("app_versions", DeviceUtils.getAppVersion(VitaPhoneApplication.getVitaInstance()));
		params.put("dtype", "1");
		// loginType is used twice: as the logintype form field and as the request's connection id.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_POST)
				.setUrlId(R.string.loginAfterThirdBind)
				.setConnectionId(loginType)
				.setTimeout(true)
				.setParams(params);
		send(request);
	}

	/**
	 * 获取既往疾病目录列表
	 */
	public void getDiseaseHistoryDictionary() {
		// GET with no placeholders; getRelatedDiseaseHistoryDictionary is built the same way.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlId(R.string.getDiseaseHistoryDictionary)
				.setTimeout(true);
		send(request);
	}

	/**
	 * 获取相关疾病目录列表
	 */
	public void getRelatedDiseaseHistoryDictionary() {
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlId(R.string.getRelatedDiseaseHistoryDictionary)
				.setTimeout(true);
		send(request);
	}

	/**
	 * 获取既往疾病列表
	 * @param pid
	 */
	public void getDiseaseHistoryList(long pid) {
		// Read side of getOrModifyDiseaseHistoryList; modifyDiseaseHistory POSTs to the same URL
		// id with the same pid placeholder.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlId(R.string.getOrModifyDiseaseHistoryList)
				.setUrlParams(pid + "")
				.setTimeout(true);
		send(request);
	}

	/**
	 * 获取相关疾病列表
	 * @param pid
	 */
	public void getRelatedDiseaseHistoryList(long pid) {
		// Read side of getOrModifyRelatedDiseaseHistoryList, shared with
		// modifyRelatedDiseaseHistory.
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_GET)
				.setUrlId(R.string.getOrModifyRelatedDiseaseHistoryList)
				.setUrlParams(pid + "")
				.setTimeout(true);
		send(request);
	}

	/**
	 * 修改既往疾病资料
	 * @param pid
	 * @param updateContent
	 * @param deleteContent
	 * @param insertContent
	 */
	public void modifyDiseaseHistory(long pid, String updateContent, String deleteContent, String insertContent) {
		// The three content strings are put as given, so a null one is stored as a null map value;
		// a GET to this URL id reads the list instead.
		Map<String, String> params = new HashMap<>();
		params.put("updateContent", updateContent);
		params.put("deleteContent", deleteContent);
		params.put("insertContent", insertContent);
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_POST)
				.setUrlId(R.string.getOrModifyDiseaseHistoryList)
				.setUrlParams(pid + "")
				.setTimeout(true)
				.setParams(params);
		send(request);
	}

	/**
	 * 修改相关疾病资料
	 * @param pid
	 * @param updateContent
	 * @param deleteContent
	 * @param insertContent
	 */
	public void modifyRelatedDiseaseHistory(long pid, String updateContent, String deleteContent, String insertContent) {
		// Same three-field body as modifyDiseaseHistory, sent to the related-disease URL id.
		Map<String, String> params = new HashMap<>();
		params.put("updateContent", updateContent);
		params.put("deleteContent", deleteContent);
		params.put("insertContent", insertContent);
		HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
				.setRequestType(HttpRequest.REQUEST_POST)
				.setUrlId(R.string.getOrModifyRelatedDiseaseHistoryList)
				.setUrlParams(pid + "")
				.setTimeout(true)
				.setParams(params);
		send(request);
	}

	public void changeFriendState(int main, String pid, int connId, int state){

	}

	public void changeFriendTarget(int main, String pid, final String target,int connId, int state){

	}

	public void onInviteFriend(InviteFriendBean bean){
		// A null bean returns without sending. lookreport becomes "1" or "0", and the URL carries
		// the signed-in account id from UserPrefs rather than anything in the bean.
		if (bean == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account", bean.getAccount());
		params.put("relation", bean.getRelation());
		params.put("lookreport", bean.isLookReport() ? "1" : "0");
		params.put("roleid", bean.getRoleid() + "");
		params.put("type", bean.getInviteType() + "");
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.invate_old_users).setTimeout(true).setUrlParams(UserPrefs.getAid() + "").setParams(params));
	}

	public void onUserInfo(UserInfo userInfo) {}

	public void queryFriendPage(String pid, int skip, int limit) {

	}

	public void queryMessages(String pid, long startTime, long endTime, int type, boolean isRightNow, int connectionId) {
	}

	public void queryFriendReports(String pid, String target, int skip, int limit) {

	}

	public void queryHistoryPackage(String userID, String timestamp, long packageId, int type, int direction, int connectionId, boolean isRightNow) {
	}

	public void queryHistoryRange(String userID, String tag, long startTime, long endTime, int type, int connectionId) {
	}

	public void onShowFile(String startTime, String endTime, String url, String jsonObject){

	}

	public void onShareResult(String pid, boolean success, String message) {

	}

	public void onParams(Map<String, String> headParams){

	}

	public void onDoctorAuthList(String doctorAid, String pid) {

	}

	public void queryFriendHistoryRange(String userID, String tag, long startTime, long endTime, int type, int connectionId) {
	}

	public void uploadFriendResult(String userID, String strVer, String strTime, String result, int type) {
	}

	public void uploadFriendZonedResult(String userID, String strVer, String strTime, String strTimeZone, String result, int type) {
	}

	public void onEvent() {
	}

	public void uploadHashedFile(String filehash, String duration, String path) {

	}

	public void onUpdate() {

	}

	public void onFinish() {

	}

	public void getRemoveSaltLevel(String pid, String start){

	}

	public void getFocusList(String pid){

	}

	public void getDynamicTimes(String pmid) {

	}

	public void getUserDepartment(String hospitalid){

	}

	public void uploadDeviceData(String jsonObject){

	}

	public void getDentalCycle(String pid){

	}

	// Relation picker and new-friend requests (friends screens).
	public void getRelationList() {
		// Each of these three reads puts the current UserPrefs account id in the URL;
		// getNewFriendRelatedBy adds the relation as a second placeholder.
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_relation_list).setTimeout(true).setUrlParams(UserPrefs.getAid() + ""));
	}

	public void getNewFriendRelatedBy(String relation) {
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_new_friend_related_by).setTimeout(true).setUrlParams(UserPrefs.getAid() + "", relation));
	}

	public void getNewFriendInviteInfo() {
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.get_new_friend_invate_info_new).setTimeout(true).setUrlParams(UserPrefs.getAid() + ""));
	}

	// Device id check, associate and dissociate (BindController).
	public void checkDid(int type, String did) {
		// POST with the id type as decimal text and the device id; associateDevice and
		// dissociateDevice add the cancel flag and device type.
		HashMap<String, String> param = new HashMap<>();
		param.put("type", type + "");
		param.put("did", did);
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.check_did).setTimeout(true).setParams(param));
	}

	public void associateDevice(int type, String did, String mac, int isCancel, int deviceType) {
		// Same fields as dissociateDevice plus mac; is_cancel and device_type are sent as decimal
		// text.
		HashMap<String, String> param = new HashMap<>();
		param.put("type", type + "");
		param.put("did", did);
		param.put("mac", mac);
		param.put("is_cancel", isCancel + "");
		param.put("device_type", deviceType + "");
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.assoc_device).setTimeout(true).setParams(param));
	}

	public void dissociateDevice(int type, String did, int isCancel, int deviceType) {
		// Identical to associateDevice except for the URL id and the absence of mac.
		HashMap<String, String> param = new HashMap<>();
		param.put("type", type + "");
		param.put("did", did);
		param.put("is_cancel", isCancel + "");
		param.put("device_type", deviceType + "");
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.dissoc_device).setTimeout(true).setParams(param));
	}

	// Archives: case book pages and records, past and personal history.
	public void findMhList(String account, String customerCode, int page, int requestId) {
		// A GET that still sends a form map: customerCode goes under query, account and page fill
		// the URL, and requestId becomes the connection id.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("query", customerCode);
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.find_list_mh).setTimeout(true).setUrlParams(account, page).setParams(params).setConnectionId(requestId).setResponseType(3));
	}

	// Case-book record: op 1 adds (tag, filehash), 2 deletes record id, 3 renames record id to tag.
	public void editMhRecord(String op, String tag, String id, String filehash, int requestId) {
		// Null tag, id or filehash are replaced by "", so all four keys are always sent with
		// non-null values whatever the op.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("op", op);
		params.put("tag", tag == null ? "" : tag);
		params.put("id", id == null ? "" : id);
		params.put("filehash", filehash == null ? "" : filehash);
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.add_mh).setTimeout(true).setParams(params).setConnectionId(requestId).setResponseType(3));
	}

	// Case-book photo upload: how much of the file (by MD5) the server holds, then the file itself.
	public void checkProgress(String filehash, long size, int requestId) {
		// The caller supplies filehash and size; nothing is computed here. requestId is the
		// connection id, as in uploadProgress.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("filehash", filehash);
		params.put("size", size + "");
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.check_progress).setTimeout(true).setParams(params).setConnectionId(requestId).setResponseType(3));
	}

	public void uploadProgress(String filehash, long offset, String filePath, int requestId) {
		// Collections.singletonList gives an immutable one-element list. The offset is sent as
		// decimal text beside the caller's filehash, with timeout off.
		HashMap<String, List<String>> uploadFileNames = new HashMap<String, List<String>>();
		uploadFileNames.put("file", Collections.singletonList(filePath));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("filehash", filehash);
		params.put("offset", offset + "");
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.upload_progress).setTimeout(false).setParams(params).setUploadFiles(uploadFileNames).setConnectionId(requestId).setResponseType(3));
	}

	public void updatePastHistory(String jb, String ss, String ws, String sx) {
		// The four history strings go under jb, ss, ws and sx as given; no URL placeholder
		// identifies the user.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("jb", jb);
		params.put("ss", ss);
		params.put("ws", ws);
		params.put("sx", sx);
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.add_disease_history).setTimeout(true).setParams(params).setResponseType(3));
	}

	public void addHealthProfile(String profile) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The profile string is sent as given under profile, with response type 3.
		params.put("profile", profile);
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.add_health_profile).setTimeout(true).setParams(params).setResponseType(3));
	}

	// Code login, accepting an invitation, guardians, history, anonymous upload (sync managers).
	public void loginByVerifyCode(String phone, String authcode) {
		// The code goes under authcode, not code as in register and resetPassword.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("authcode", authcode);
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.verify_code_login).setTimeout(true).setParams(params));
	}

	public void acceptInvitation(String icode, boolean lookReport, String relation) {
		// lookReport becomes "1" or "0"; icode and relation are sent as given.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("icode", icode);
		params.put("lookreport", lookReport ? "1" : "0");
		params.put("relation", relation);
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.receive_old_invate_new).setTimeout(true).setParams(params));
	}

	public void getGuardianList(String loginId) {
		// The login id is the only URL placeholder.
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.guardianlist).setTimeout(true).setUrlParams(loginId));
	}

	public void requestHistory(String account, String familyIds, String type, String time, String deviceNo, int direction) {
		// Reaches the same history_report URL id as getHistoryReport with placeholders account,
		// type, direction, time; type is a String used as is and no connection id is set.
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_GET).setUrlId(R.string.history_report).setTimeout(true).setUrlParams(account, type, direction + "", time).setResponseType(3));
	}

	public void uploadAnonymousFile(String account, String filePath) {
		// No MD5 is computed for this upload; the account travels in the form and timeout is off.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		HashMap<String, List<String>> files = new HashMap<String, List<String>>();
		files.put("file", Collections.singletonList(filePath));
		send(new HttpRequest.RequestBuilder().setRequestType(HttpRequest.REQUEST_POST).setUrlId(R.string.anonymous_upload).setTimeout(false).setParams(params).setUploadFiles(files));
	}
}
