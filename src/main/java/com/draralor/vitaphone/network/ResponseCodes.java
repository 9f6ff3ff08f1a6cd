/*
 * Names the numeric result codes a server reply can carry, grouped by hundreds: 1xx general, 3xx
 * device ids, 4xx file upload, 5xx invitations, 6xx API and QR code, 7xx account fields, 8xx
 * upload cache, 9xx profile, device and calibration, and 999 unknown. ResponseMessages maps most
 * of them to string resources, and ResponseHandler uses FOUR and UNKNOWN_ERROR_DEFAULT directly.
 * Extending ResponseCallback lets callback implementers use the names unqualified.
 */
package com.draralor.vitaphone.network;

import com.bravitec.frame.request.ResponseCallback;

public interface ResponseCodes extends ResponseCallback {

    /**
     * There is no 404 entry; ResponseMessages sends such a code to its default branch.
     */
    int TYPE_INVALID = 401;
    int FILE_EXIST = 402;
    int FILE_NAME_ILLEGAL = 403;
    int CHECKSUM_MISMATCH = 405;
    int ABNORMAL_RE_UPLOAD = 406;
    int FILE_OFFSET_ERROR = 407;

    int INVITE_ALREADY_EXIST = 502;
    int RELATIONSHIP_EXIST = 503;
    int INVITE_CODE_INVALID = 504;
    int CANNOT_INVITE_SELF = 505;
    int INVITE_PERSON_NOT_EXIST = 506;

    int PROVIDE_API_VERSION = 601;
    int SID_DID_USED = 602;
    int QRCODE_INVALID = 603;

    int USERNAME_EMPTY = 701;
    int USERNAME_FORM_ERROR = 702;
    int PASSWORD_EMPTY = 703;
    int PASSWORD_FORM_INCORRECT = 704;
    int PHONE_EMPTY = 705;
    int PHONE_FORM_INCORRECT = 706;
    int SURNAME_EMPTY = 707;
    int FIRSTNAME_EMPTY = 708;
    int ADDRESS_EMPTY = 709;
    int CODE_EMPTY = 711;
    int OLD_PASSWORD_INCORRECT = 712;
    int PHONE_NOT_EXIST = 713;

    /**
     * ONE through FIVE have no message mapping; for FOUR, ResponseHandler hands the reply's data
     * to the listener instead of its message.
     */
    int ONE = 1;
    int UPDATE_CALIBRATION_ERROR = 963;
    int UPDATE_MORE_THAN_ONE_CALIBRATION = 964;
    int BPTAG_EMPTY = 965;

    /**
     * ResponseHandler sends this when a reply has no code; ResponseMessages has no case for it, so
     * the server text or the generic message is shown.
     */
    int UNKNOWN_ERROR_DEFAULT = 999;
    /**
     * 714 to 719 continue the 7xx account-field run declared above.
     */
    int HEAD_PHOTO_NOT_EXIST = 714;
    int SEX_EMPTY = 715;
    int OLD_PASSWORD_EMPTY = 716;
    int OLD_PASSWORD_FORM_INCORRECT = 717;
    int NEW_PASSWORD_EMPTY = 718;
    int NEW_PASSWORD_FORM_ERROR = 719;

    int CACHE_CHECKSUM_FAILED = 801;
    int UPLOAD_FILE_EMPTY = 802;
    int FILE_LIMIT_EXCEEDED = 803;
    int UPDATE_MORE_USERINFO = 901;
    int UPDATE_FAILED = 902;
    int PHONENUMBER_EMPTY = 903;
    int PID_EMPTY = 904;

    int DEVICE_NOT_EXIST = 950;
    int DEVICE_HAS_BOUND = 951;
    int UPDATE_PROFILE_DEVICE_FAILED = 952;
    int BIND_DEVICE_FAILED = 953;
    int STATUS_EMPTY = 954;
    int DEVICENUMBER_EMPTY = 955;
    int INSERT_DEVICE_FAILED = 956;
    int DEVICE_HAS_BOUND_YOURSELF = 957;
    int DEVICE_NOT_BOUND = 958;
    int UNBIND_DEVICE_FAILED = 959;
    int MD5_ERROR = 960;
    int SAVE_FILE_ERROR = 961;
    int ANALYZE_FILE_ERROR = 962;

    int TWO = 2;
    int THREE = 3;
    int FOUR = 4;
    int FIVE = 5;

    int LACK_NECESSARY_PARAS = 101;
    int ACCOUNT_PASSWORD_ERROR = 102;
    int ACCOUNT_USED = 103;
    int DATA_TRANSFORM_ERROR = 104;
    int PERMISSION_DENIED = 105;
    int FILE_EMPTY = 106;
    int DEVICE_INVALID = 109;
    int ACCOUNT_FORM_ERROR = 110;
    int USER_NOT_EXIST = 111;
    int EMAIL_EMPTY = 112;
    int EMAIL_ADDRESS_MISMATCH = 113;
    int EMAIL_INVALID = 114;
    int PARAS_MUTEX = 115;
    int REQUEST_TOO_FREQUENT = 116;
    int CODE_INVALID = 117;
    int PARAS_ILLEGAL = 118;
    int OPERATION_NOT_SUPPORTED = 119;
    int ROLE_ID_INVALID = 120;
    int COVER_DATA = 121;

    int DEVICE_ID_INVALID = 301;
    int DEVICE_TYPE_INVALID = 302;
}
