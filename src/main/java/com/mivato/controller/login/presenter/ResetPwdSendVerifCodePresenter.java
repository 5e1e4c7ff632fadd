/*
 * Drives the screen that sends a password-reset verification code. It switches the view between
 * mobile and email input, inserts spaces into typed mobile numbers, and checks the entered account
 * locally. It then asks the model whether the user exists, and only after that requests a code by
 * SMS or email. The mode field is shared by every step, and the callbacks read it when they run.
 * So the error tips and the request chosen follow the mode at that moment. On success the view
 * moves to the check-code fragment with the space-free username.
 */
package com.mivato.controller.login.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.constant.Error;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.contract.IResetPwdSendVerifCodeContract;
import com.mivato.controller.login.enums.AccountMode;
import com.mivato.controller.login.model.ResetPwdSendVerifCodeModel;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

import java.io.IOException;
import java.util.regex.Pattern;

public class ResetPwdSendVerifCodePresenter
        extends AbsPresenter<IResetPwdSendVerifCodeContract.IView, IResetPwdSendVerifCodeContract.IModel>
        implements IResetPwdSendVerifCodeContract.IPresenter {

    /**
     * Starts as MOBILE. Every method branches only on MOBILE and EMAIL, so any other mode gets no
     * view switch, passes validation and sends no request.
     */
    private AccountMode mAccountMode = AccountMode.MOBILE;

    @Override
    public IResetPwdSendVerifCodeContract.IModel initModel() {
        return new ResetPwdSendVerifCodeModel();
    }

    @Override
    public void setAccountMode(AccountMode accountMode) {
        // The mode is stored before branching, so a value other than MOBILE or EMAIL is kept even
        // though the view is not redrawn.
        mAccountMode = accountMode;
        if (accountMode == AccountMode.MOBILE) {
            mAccountMode = AccountMode.MOBILE;
            getView().showAccountModeToMobileView();
        } else if (mAccountMode == AccountMode.EMAIL) {
            mAccountMode = AccountMode.EMAIL;
            getView().showAccountModeToEmailView();
        }
    }

    @Override
    public void triggerRetrieveMode() {
        // Flips between the two modes and redraws the matching input view. Any other mode is left
        // unchanged.
        if (mAccountMode == AccountMode.MOBILE) {
            mAccountMode = AccountMode.EMAIL;
            getView().showAccountModeToEmailView();
        } else if (mAccountMode == AccountMode.EMAIL) {
            mAccountMode = AccountMode.MOBILE;
            getView().showAccountModeToMobileView();
        }
    }

    @Override
    public AccountMode getAccountMode() {
        return mAccountMode;
    }

    @Override
    public void formatSpaceMobile(CharSequence s, int start, int count) {
        // Inputs shorter than 3 characters are left alone. Spaces are kept only at positions 3 and
        // 8, and a space is inserted whenever the rebuilt text reaches length 4 or 9. For example,
        // "13812345678" becomes "138 1234 5678".
        if (mAccountMode == AccountMode.MOBILE && s != null && s.length() >= 3) {
            StringBuilder mobile = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;	// 过滤第4位和第9位以外的空格
                } else {
                    mobile.append(s.charAt(i));
                    if ((mobile.length() == 4 || mobile.length() == 9) && mobile.charAt(mobile.length() - 1) != ' ') {
                        // 在字符位数第四位和第9位添加空格
                        mobile.insert(mobile.length() - 1, ' ');
                    }
                }
            }
            // 格式化后的字符串与原字符串不同时才刷新输入框
            if (!mobile.toString().equals(s.toString())) {
                // The cursor starts just after start. It moves by one depending on whether the
                // formatted text has a space at start and on count, which keeps the caret next to
                // the edited digit when a space is added or skipped.
                int index = start + 1;  // 光标位置
                // 判断传入的start位置字符，是不是空格的位置
                if (mobile.charAt(start) == ' ') {
                    if (count == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (count == 1) {
                        index--;
                    }
                }
                getView().showFormatSpaceMobileView(mobile.toString(), index);
            }
        }
    }

    @Override
    public void sendVerifCode(String username) {
        // Spaces are stripped so that a formatted "138 1234 5678" matches the 11-digit pattern,
        // and the stripped value is used for every later call.
        final String finalUsername = username.replace(" ", "");
        if (!checkRetrieveUsernameParameter(finalUsername)) {
            return;
        }

        // The code request runs only if the existence check succeeds.
        getModel().judgeUserExist(finalUsername, new Callback<UserBean>() {
            @Override
            public void onSuccess(UserBean database) {
                sendVerifCodeRequest(finalUsername);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                if (!isViewAttached()) {
                    return;
                }
                // Network or IO failures show the no-network message. Any other failure is
                // reported as the account not existing, with the wording chosen by mode.
                if (e instanceof NetworkUnavailableException | e instanceof IOException) {
                    getView().sendVerifCodeFailure(Error.ERROR_CODE_NOT_NET.getMsg());
                } else {
                    if (mAccountMode == AccountMode.MOBILE) {
                        getView().showUsernameInvalidTip(Error.ACCOUNT_MODE_MOBILE_NOT_EXIST_RE_INPUT.getMsg());
                    } else if (mAccountMode == AccountMode.EMAIL) {
                        getView().showUsernameInvalidTip(Error.ACCOUNT_MODE_EMAIL_NOT_EXIST_RE_INPUT.getMsg());
                    }
                }
            }
        });
    }

    /**
     * One callback is shared by the SMS and email requests. Success passes the space-free username
     * on to the next fragment.
     */
    private void sendVerifCodeRequest(final String username) {
        Callback callback = new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) {
                    return ;
                }
                getView().jumpToResetPwdCheckVerifCodeFragment(username);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return ;
                }
                // Non-network failures here mean the code could not be sent, so the tip differs
                // from the existence-check failure.
                if (e instanceof NetworkUnavailableException | e instanceof IOException) {
                    getView().sendVerifCodeFailure(Error.ERROR_CODE_NOT_NET.getMsg());
                } else {
                    if (mAccountMode == AccountMode.MOBILE) {
                        getView().showUsernameInvalidTip(Error.ACCOUNT_MODE_MOBILE_ERROR_NOT_SEND_SMS.getMsg());
                    } else if (mAccountMode == AccountMode.EMAIL) {
                        getView().showUsernameInvalidTip(Error.ACCOUNT_MODE_EMAIL_ERROR_NOT_SEND_EMAIL.getMsg());
                    }
                }
            }
        };
        if (mAccountMode == AccountMode.MOBILE) {
            getModel().getMobileVerifCode(username, callback);
        } else if (mAccountMode == AccountMode.EMAIL) {
            getModel().getEmailVerifCode(username, callback);
        }
    }

    /**
     * 检查接收验证码输入的账号是否合法
     *
     * @return true 输入信息合法，且未弹出提示框
     */
    private boolean checkRetrieveUsernameParameter(String username) {
        if (mAccountMode == AccountMode.MOBILE) {

            if (TextUtils.isEmpty(username)) {
                getView().showUsernameInvalidTip(App.getInstance().getString(R.string.reset_pwd_tv_input_login_account));
                return false;
            } else {
                if (!Pattern.matches("1[0-9]{10}", username)) {
                    getView().showUsernameInvalidTip(Error.ACCOUNT_MODE_MOBILE_INVALID.getMsg());
                    return false;
                }
            }
        } else if (mAccountMode == AccountMode.EMAIL) {

            if (TextUtils.isEmpty(username)) {
                getView().showUsernameInvalidTip(Error.ACCOUNT_MODE_EMAIL_EMPTY.getMsg());
                return false;
            } else {
                if (!Pattern.matches("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}", username)) {
                    getView().showUsernameInvalidTip(Error.ACCOUNT_MODE_EMAIL_INVALID.getMsg());
                    return false;
                }
            }
        }
        return true;
    }
}
