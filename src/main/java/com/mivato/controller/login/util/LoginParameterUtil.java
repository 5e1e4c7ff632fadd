/*
 * Static helpers for the login forms. One formats a username for display, and two validate the
 * account and the verification code. Each validator returns the error message text, or null when
 * the input is accepted, so callers proceed only on null.
 */
package com.mivato.controller.login.util;

import android.text.TextUtils;

import com.mivato.controller.constant.Error;
import com.mivato.controller.login.enums.AccountMode;
import com.mivato.controller.login.enums.VerifMode;
import com.mivato.controller.util.MivatoUtil;

import java.util.regex.Pattern;

public class LoginParameterUtil {
    
    /**
     * 用户名加密处理
     */
    public static String encryptionUsername(String username) {
        // Any string containing "@" goes to email formatting and anything else to phone
        // formatting. A null username throws NullPointerException.
        if (username.contains("@")) {
            return MivatoUtil.formatEmail(username);
        } else {
            return MivatoUtil.formatPhoneNumber(username);
        }
    }

    /**
     * 校验共有的用户名（手机号或邮箱）
     */
    public static String checkAccountParameter(AccountMode accountMode, String username) {
        // USERNAME mode only rejects empty input. MOBILE and EMAIL use the same whole-string
        // patterns as the reset presenter, for example "13812345678" passes. A null or other mode
        // returns null.
        if (accountMode == AccountMode.USERNAME) {
            if (TextUtils.isEmpty(username)) {
                return Error.ACCOUNT_MODE_USERNAME_EMPTY.getMsg();
            }
        } else if (accountMode == AccountMode.MOBILE) {
            if (TextUtils.isEmpty(username)) {
                return Error.ACCOUNT_MODE_MOBILE_EMPTY.getMsg();
            } else {
                if (!Pattern.matches("1[0-9]{10}", username)) {
                    return Error.ACCOUNT_MODE_MOBILE_INVALID.getMsg();
                }
            }
        } else if (accountMode == AccountMode.EMAIL) {
            if (TextUtils.isEmpty(username)) {
                return Error.ACCOUNT_MODE_EMAIL_EMPTY.getMsg();
            } else {
                if (!Pattern.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}", username)) {
                    return Error.ACCOUNT_MODE_EMAIL_INVALID.getMsg();
                }
            }
        }
        return null;
    }

    /**
     * 校验共有的登录或找回密码验证码
     */
    public static String checkVerifParameter(VerifMode verifMode, String verifCode) {
        // PWD only needs to be non-empty. VERIF_CODE must be exactly 6 characters of any kind, so
        // "12345" fails and "12a45b" passes.
        if (verifMode == VerifMode.PWD) {
            if (TextUtils.isEmpty(verifCode)) {
                return Error.VERIF_MODE_PWD_EMPTY.getMsg();
            }
        } else if (verifMode == VerifMode.VERIF_CODE) {
            if (TextUtils.isEmpty(verifCode)) {
                return Error.VERIF_MODE_VERIFCODE_EMPTY.getMsg();
            } else {
                if (verifCode.length() != 6) {
                    return Error.VERIF_MODE_VERIFCODE_INVALID.getMsg();
                }
            }
        }
        // Null means the code was accepted. It is also the result for a null or unhandled mode.
        return null;
    }
}
