/*
 * Maps numeric error codes to user-facing messages: each constant pairs a code with a message
 * string, and getByCode turns a raw code back into its constant. Messages for the login and
 * network cases are fetched from string resources through App.getInstance() while the enum class
 * initializes. That instance must therefore be ready before any Error constant is first used, and
 * the text stays fixed for the life of the class. The first group, apart from the device-name and
 * network codes, carries an empty message.
 */
package com.mivato.controller.constant;

import com.mivato.controller.App;
import com.mivato.controller.R;

public enum Error {

    /**
     * Constants declared with an empty message give callers nothing to show, so getMsg() returns
     * "" rather than null for them.
     */
    ERROR_CODE_TOKEN_IS_NULL(8520001, ""),
    ERROR_CODE_TOKEN_TIME_OUT(8520002, ""),
    ERROR_CODE_SESSION_ID_ERROR(8520003, ""),
    ERROR_CODE_ALREADY_LOGOUT(8520004, ""),
    ERROR_CODE_TOKEN_CONFLICT(8520005, ""),
    ERROR_CODE_SESSION_ID_IS_NULL(8520006, ""),
    ERROR_CODE_DEVICE_OFFLINE(85130009, ""),
    ERROR_CODE_DEVICE_NAME_REPEAT(85130048, App.getInstance().getString(R.string.device_tv_failure_info_text)),
    ERROR_CODE_DEVICE_OFFLINE_MARKET(85070006, ""),
    ERROR_CODE_REPEAT_REQUEST(8520007, ""),
    ERROR_CODE_NOT_NET(800000, App.getInstance().getString(R.string.common_network_unavailable)),


    // 登录界面 错误码 以 9000 开头
    // 用户名
    ACCOUNT_MODE_USERNAME_EMPTY(900000, App.getInstance().getString(R.string.login_tv_account_error_empty)),
    ACCOUNT_MODE_USERNAME_NO_EXIST(900001, App.getInstance().getString(R.string.login_tv_account_error_no_exist)),
    /**
     * Shares its message resource with ACCOUNT_MODE_USERNAME_NO_EXIST, so two different codes show
     * the same text; ACCOUNT_MODE_MOBILE_INVALID_BACK_SYSTEM pairs with
     * ACCOUNT_MODE_MOBILE_INVALID the same way.
     */
    ACCOUNT_MODE_USERNAME_NOT_EXIST_BACK_SYSTEM(85010004, App.getInstance().getString(R.string.login_tv_account_error_no_exist)),
    // 手机号
    ACCOUNT_MODE_MOBILE_EMPTY(900010, App.getInstance().getString(R.string.login_tv_mobile_error_empty)),
    ACCOUNT_MODE_MOBILE_INVALID(900011, App.getInstance().getString(R.string.login_tv_mobile_error_invalid)),
    ACCOUNT_MODE_MOBILE_NOT_EXIST(900012, App.getInstance().getString(R.string.login_tv_mobile_error_no_exist)),
    ACCOUNT_MODE_MOBILE_NOT_EXIST_RE_INPUT(900013, App.getInstance().getString(R.string.login_tv_mobile_error_no_exist_re_input)),
    ACCOUNT_MODE_MOBILE_ERROR_NOT_SEND_SMS(900014, App.getInstance().getString(R.string.login_tv_mobile_error_not_send_sms)),
    ACCOUNT_MODE_MOBILE_INVALID_BACK_SYSTEM(85010029, App.getInstance().getString(R.string.login_tv_mobile_error_invalid)),
    // 邮箱
    ACCOUNT_MODE_EMAIL_EMPTY(900020, App.getInstance().getString(R.string.login_tv_email_error_empty)),
    ACCOUNT_MODE_EMAIL_INVALID(900021, App.getInstance().getString(R.string.login_tv_email_error_invalid)),
    ACCOUNT_MODE_EMAIL_NOT_EXIST_RE_INPUT(900022, App.getInstance().getString(R.string.login_tv_email_error_not_exist_re_input)),
    ACCOUNT_MODE_EMAIL_ERROR_NOT_SEND_EMAIL(900023, App.getInstance().getString(R.string.login_tv_email_error_not_send_email)),
    // 密码
    VERIF_MODE_PWD_EMPTY(900030, App.getInstance().getString(R.string.login_et_input_pwd)),
    VERIF_MODE_PWD_INVALID_RE_INPUT(900031, App.getInstance().getString(R.string.login_tv_pwd_error_invalid_re_input)),
    VERIF_MODE_PWD_OLD_PWD_ERROR_RE_INPUT(900032, App.getInstance().getString(R.string.login_tv_pwd_error_old_pwd_error_re_input)),
    VERIF_MODE_PWD_ERROR_RE_INPUT(85160003, App.getInstance().getString(R.string.login_tv_pwd_error_error_re_input)),
    // 验证码
    VERIF_MODE_VERIFCODE_EMPTY(900040, App.getInstance().getString(R.string.login_et_input_verifcode)),
    VERIF_MODE_VERIFCODE_INVALID(900041, App.getInstance().getString(R.string.login_tv_verifcode_error_invalid)),
    VERIF_MODE_VERIFCODE_ERROR_RE_INPUT(8510006, App.getInstance().getString(R.string.login_tv_verifcode_error_over_time_re_input));

    int mCode;
    String mMsg;

    Error(int code, String msg) {
        mCode = code;
        mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }

    /**
     * Scans values() in order and returns the first constant whose code matches; all codes are
     * distinct, so at most one fits. An unknown code such as 1 yields null, which callers must
     * check before calling getMsg().
     */
    public static Error getByCode(int code) {
        for (Error error : Error.values()) {
            if (error.getCode() == code) {
                return error;
            }
        }
        return null;
    }
}
