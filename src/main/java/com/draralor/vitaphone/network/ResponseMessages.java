/*
 * Turns a response code and the server's message into the text shown to the user. A code with a
 * case gets its own string resource and the server text is discarded. Any other code keeps the
 * server text unless it is empty, in which case a generic request-error string is used. Codes 1001
 * to 1009 are plain numbers not named in ResponseCodes; 1006 is the code ResponseHandler passes on
 * a parse failure.
 */
package com.draralor.vitaphone.network;

import android.content.Context;
import android.text.TextUtils;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.VitaPhoneApplication;

public class ResponseMessages {

    /**
     * msg must be null or a String; the cast throws ClassCastException for other payloads, such as
     * a JSONObject passed as data for codes 0, 4 or 420.
     */
    public static String getErrorMessage(int responseCode, Object msg) {
        String message = "";
        // A null msg leaves message empty, which only matters in the default branch.
        if (msg != null) {
            message = (String) msg;
        }
        // Needs VitaPhoneApplication.onCreate to have run; before that getVitaInstance returns
        // null and this line throws NullPointerException.
        Context context = VitaPhoneApplication.getVitaInstance().getApplicationContext();
        // Example: code 102 with msg "bad password" returns the response_account_password_error
        // string, and the server text is dropped.
        switch (responseCode) {
            // 1xx general request codes: 101 to 106 and 109 to 121 have cases, while 107 and 108
            // reach the default branch.
            case ResponseCodes.LACK_NECESSARY_PARAS:
                message = context.getString(R.string.response_lack_necessary_paras);
                // Every case ends in break, so a resource string is never replaced by the default
                // branch's fallback.
                break;
            case ResponseCodes.ACCOUNT_PASSWORD_ERROR:
                message = context.getString(R.string.response_account_password_error);
                break;
            case ResponseCodes.ACCOUNT_USED:
                message = context.getString(R.string.response_account_used);
                break;
            case ResponseCodes.DATA_TRANSFORM_ERROR:
                message = context.getString(R.string.response_data_transform_error);
                break;
            case ResponseCodes.PERMISSION_DENIED:
                message = context.getString(R.string.response_permission_denied);
                break;
            case ResponseCodes.FILE_EMPTY:
                message = context.getString(R.string.response_file_empty);
                break;
            case ResponseCodes.DEVICE_INVALID:
                message = context.getString(R.string.response_device_invalid);
                break;
            case ResponseCodes.ACCOUNT_FORM_ERROR:
                message = context.getString(R.string.response_account_form_error);
                break;
            case ResponseCodes.USER_NOT_EXIST:
                message = context.getString(R.string.response_user_not_exist);
                break;
            case ResponseCodes.EMAIL_EMPTY:
                message = context.getString(R.string.response_email_empty);
                break;
            case ResponseCodes.EMAIL_ADDRESS_MISMATCH:
                message = context.getString(R.string.response_email_address_mismatch);
                break;
            case ResponseCodes.EMAIL_INVALID:
                message = context.getString(R.string.response_email_is_invalid);
                break;
            case ResponseCodes.PARAS_MUTEX:
                message = context.getString(R.string.response_paras_mutex);
                break;
            case ResponseCodes.REQUEST_TOO_FREQUENT:
                message = context.getString(R.string.response_request_is_too_frequent);
                break;
            case ResponseCodes.CODE_INVALID:
                message = context.getString(R.string.response_code_invalid);
                break;
            case ResponseCodes.PARAS_ILLEGAL:
                message = context.getString(R.string.response_paras_illegal);
                break;
            case ResponseCodes.OPERATION_NOT_SUPPORTED:
                message = context.getString(R.string.response_operation_not_supported);
                break;
            case ResponseCodes.ROLE_ID_INVALID:
                message = context.getString(R.string.response_role_id_is_invalid);
                break;
            case ResponseCodes.COVER_DATA:
                message = context.getString(R.string.response_cover_data);
                break;
            // 3xx device identity codes 301 and 302.
            case ResponseCodes.DEVICE_ID_INVALID:
                message = context.getString(R.string.response_device_id_is_invalid);
                break;
            case ResponseCodes.DEVICE_TYPE_INVALID:
                message = context.getString(R.string.response_device_type_is_invalid);
                break;
            // 4xx file upload codes 401 to 407; 404 has no case and keeps the server text.
            case ResponseCodes.TYPE_INVALID:
                message = context.getString(R.string.response_type_invalid);
                break;
            case ResponseCodes.FILE_EXIST:
                message = context.getString(R.string.response_file_exist);
                break;
            case ResponseCodes.FILE_NAME_ILLEGAL:
                message = context.getString(R.string.response_file_name_is_illegal);
                break;
            case ResponseCodes.CHECKSUM_MISMATCH:
                message = context.getString(R.string.response_checksum_mismatching);
                break;
            case ResponseCodes.ABNORMAL_RE_UPLOAD:
                message = context.getString(R.string.response_abnormal_re_upload);
                break;
            case ResponseCodes.FILE_OFFSET_ERROR:
                message = context.getString(R.string.response_file_offset_error);
                break;
            // 5xx invitation codes 502 to 506; 501 is not matched.
            case ResponseCodes.INVITE_ALREADY_EXIST:
                message = context.getString(R.string.response_invite_is_already_exist);
                break;
            case ResponseCodes.RELATIONSHIP_EXIST:
                message = context.getString(R.string.response_relationship_exist);
                break;
            case ResponseCodes.INVITE_CODE_INVALID:
                message = context.getString(R.string.response_invite_code_invalid);
                break;
            case ResponseCodes.CANNOT_INVITE_SELF:
                message = context.getString(R.string.response_cannot_invite_self);
                break;
            case ResponseCodes.INVITE_PERSON_NOT_EXIST:
                message = context.getString(R.string.response_invite_person_is_not_exist);
                break;
            // 6xx codes 601 to 603, covering API version, used ids and QR codes.
            case ResponseCodes.PROVIDE_API_VERSION:
                message = context.getString(R.string.response_provide_api_version);
                break;
            case ResponseCodes.SID_DID_USED:
                message = context.getString(R.string.response_sid_did_is_used);
                break;
            case ResponseCodes.QRCODE_INVALID:
                message = context.getString(R.string.response_qrcode_invalid);
                break;
            // 7xx account-field codes run from 701 to 719; 710 has no case and goes to default.
            case ResponseCodes.USERNAME_EMPTY:
                message = context.getString(R.string.response_username_empty);
                break;
            case ResponseCodes.USERNAME_FORM_ERROR:
                message = context.getString(R.string.response_username_form_error);
                break;
            case ResponseCodes.PASSWORD_EMPTY:
                message = context.getString(R.string.response_password_empty);
                break;
            case ResponseCodes.PASSWORD_FORM_INCORRECT:
                message = context.getString(R.string.response_password_form_incorrent);
                break;
            case ResponseCodes.PHONE_EMPTY:
                message = context.getString(R.string.response_phone_empty);
                break;
            case ResponseCodes.PHONE_FORM_INCORRECT:
                message = context.getString(R.string.response_phone_form_is_incorrent);
                break;
            case ResponseCodes.SURNAME_EMPTY:
                message = context.getString(R.string.response_surname_is_empty);
                break;
            case ResponseCodes.FIRSTNAME_EMPTY:
                message = context.getString(R.string.response_firstname_is_empty);
                break;
            case ResponseCodes.ADDRESS_EMPTY:
                message = context.getString(R.string.response_address_is_empty);
                break;
            case ResponseCodes.CODE_EMPTY:
                message = context.getString(R.string.response_code_is_empty);
                break;
            case ResponseCodes.OLD_PASSWORD_INCORRECT:
                message = context.getString(R.string.response_old_password_incorrent);
                break;
            case ResponseCodes.PHONE_NOT_EXIST:
                message = context.getString(R.string.response_phone_not_exist);
                break;
            // 714 to 719 are declared later in ResponseCodes than 713 but continue the same run
            // here.
            case ResponseCodes.HEAD_PHOTO_NOT_EXIST:
                message = context.getString(R.string.response_head_photo_not_exst);
                break;
            case ResponseCodes.SEX_EMPTY:
                message = context.getString(R.string.response_sex_empty);
                break;
            case ResponseCodes.OLD_PASSWORD_EMPTY:
                message = context.getString(R.string.response_old_password_empty);
                break;
            case ResponseCodes.OLD_PASSWORD_FORM_INCORRECT:
                message = context.getString(R.string.response_old_password_form_incorrent);
                break;
            case ResponseCodes.NEW_PASSWORD_EMPTY:
                message = context.getString(R.string.response_new_password_empty);
                break;
            case ResponseCodes.NEW_PASSWORD_FORM_ERROR:
                message = context.getString(R.string.response_new_password_form_error);
                break;
            // 8xx upload cache codes 801 to 803.
            case ResponseCodes.CACHE_CHECKSUM_FAILED:
                message = context.getString(R.string.response_cache_checksum_failed);
                break;
            case ResponseCodes.UPLOAD_FILE_EMPTY:
                message = context.getString(R.string.response_upload_file_empty);
                break;
            case ResponseCodes.FILE_LIMIT_EXCEEDED:
                message = context.getString(R.string.response_file_lemit_exceeded);
                break;
            // 901 to 904 cover profile updates and missing phone number or pid.
            case ResponseCodes.UPDATE_MORE_USERINFO:
                message = context.getString(R.string.response_update_more_userinfo);
                break;
            case ResponseCodes.UPDATE_FAILED:
                message = context.getString(R.string.response_update_failed);
                break;
            case ResponseCodes.PHONENUMBER_EMPTY:
                message = context.getString(R.string.response_phonenumber_is_empty);
                break;
            case ResponseCodes.PID_EMPTY:
                message = context.getString(R.string.response_pid_is_empty);
                break;
            // 950 to 962 cover device binding and file handling; the calibration codes 963 to 965
            // follow below.
            case ResponseCodes.DEVICE_NOT_EXIST:
                message = context.getString(R.string.response_device_is_not_exist);
                break;
            case ResponseCodes.DEVICE_HAS_BOUND:
                message = context.getString(R.string.response_device_has_bound);
                break;
            case ResponseCodes.UPDATE_PROFILE_DEVICE_FAILED:
                message = context.getString(R.string.response_update_profile_device_failed);
                break;
            case ResponseCodes.BIND_DEVICE_FAILED:
                message = context.getString(R.string.response_bind_device_failed);
                break;
            case ResponseCodes.STATUS_EMPTY:
                message = context.getString(R.string.response_status_is_empty);
                break;
            case ResponseCodes.DEVICENUMBER_EMPTY:
                message = context.getString(R.string.response_devicenumber_is_empty);
                break;
            case ResponseCodes.INSERT_DEVICE_FAILED:
                message = context.getString(R.string.response_insert_device_failed);
                break;
            case ResponseCodes.DEVICE_HAS_BOUND_YOURSELF:
                message = context.getString(R.string.response_device_has_bound_youself);
                break;
            case ResponseCodes.DEVICE_NOT_BOUND:
                message = context.getString(R.string.response_device_has_not_bound);
                break;
            case ResponseCodes.UNBIND_DEVICE_FAILED:
                message = context.getString(R.string.response_unbind_device_failed);
                break;
            case ResponseCodes.MD5_ERROR:
                message = context.getString(R.string.response_md5_is_error);
                break;
            case ResponseCodes.SAVE_FILE_ERROR:
                message = context.getString(R.string.response_save_file_error);
                break;
            case ResponseCodes.ANALYZE_FILE_ERROR:
                message = context.getString(R.string.response_analyze_file_error);
                break;
            // 963 to 965 are declared next to ONE in ResponseCodes but match here like any other
            // constant.
            case ResponseCodes.UPDATE_CALIBRATION_ERROR:
                message = context.getString(R.string.response_update_calibration_error);
                break;
            case ResponseCodes.UPDATE_MORE_THAN_ONE_CALIBRATION:
                message = context.getString(R.string.response_update_more_than_one_calibration);
                break;
            case ResponseCodes.BPTAG_EMPTY:
                message = context.getString(R.string.response_bptag_is_empty);
                break;
            // 1001 to 1009 are literal numbers with no ResponseCodes name; 1008 has no case and
            // reaches default.
            case 1001:
                message = context.getString(R.string.response_url_address_illegal);
                break;
            case 1002:
                message = context.getString(R.string.response_net_error_check);
                break;
            case 1003:
                message = context.getString(R.string.response_net_address_incorrent);
                break;
            case 1004:
                message = context.getString(R.string.response_server_error);
                break;
            case 1005:
                message = context.getString(R.string.response_unknown_error);
                break;
            // ResponseHandler reports this code whenever a JSON or map body fails to parse, so
            // those failures always show the data-parsing text.
            case 1006:
                message = context.getString(R.string.response_data_parsing_error);
                break;
            // 1005 and 1007 map to two different unknown-error resources.
            case 1007:
                message = context.getString(R.string.response_is_unknown_error);
                break;
            case 1009:
                message = context.getString(R.string.net_error_time_out);
                break;
            // Reached by 999, 0 to 5, 420, 1008 and every other unlisted code. Example: 999 with
            // msg "timeout" returns "timeout", while 999 with null or "" returns the
            // response_request_error string.
            default:
                // 默认提示
                if (TextUtils.isEmpty(message)) {
                    message = context.getString(R.string.response_request_error);
                }
                break;
        }
        // A known code always returns its resource text; an unknown one returns the server text,
        // or the fallback when that text is empty.
        return message;
    }

}
