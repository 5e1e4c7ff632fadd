package com.mivato.controller.util;

import com.mivato.commonmodule.util.SharedPreferencesHelper;
import com.mivato.controller.App;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.login.bean.UserBean;

/**
 * 当前登录的用户（应用会话）。登录时把 loginKey 存到应用级 SharedPreferences，下次启动据此静默登录
 */
public enum UserManager {
    SINGLETON;

    private static final String SP_LOGIN_KEY = "loginKey";

    private long mUserId;
    private String mUserCode;
    private String mUsername;
    private String mUserHeadImg;
    private String mUserPhoneNumber;
    private String mUserEmail;
    private String mUserSystemAccount;
    private String mUserToken;
    private String mUserSessionId;
    private String mUserLoginKey;
    private int mUserGender;
    private String mUserBirthday;
    private boolean mLogin;
    private DeviceBean mCurrentSelectDevice;
    private SharedPreferencesHelper mSharedPreferencesHelper;

    public synchronized void login(UserBean userBean) {
        mUserId = userBean.getId();
        mUserCode = userBean.getUserCode();
        mUsername = userBean.getUserName();
        mUserHeadImg = userBean.getImgUrl();
        mUserPhoneNumber = userBean.getUserPhone();
        mUserEmail = userBean.getUserEmail();
        mUserSystemAccount = userBean.getSystemAccount();
        mUserToken = userBean.getToken();
        mUserSessionId = userBean.getSessionId();
        mUserLoginKey = userBean.getLoginKey();
        mUserGender = userBean.getGender();
        mUserBirthday = userBean.getBirthday();
        mSharedPreferencesHelper = new SharedPreferencesHelper(App.getInstance(), "user_" + mUserId);
        mLogin = true;
        ((App) App.getInstance()).getSharedPreferencesHelper().putString(SP_LOGIN_KEY, mUserLoginKey);
    }

    public synchronized void logout() {
        mLogin = false;
        mUserToken = null;
        mUserLoginKey = null;
        mCurrentSelectDevice = null;
        mSharedPreferencesHelper = null;
        ((App) App.getInstance()).getSharedPreferencesHelper().remove(SP_LOGIN_KEY);
        // 退出登录也断开 IM 连接
        com.mivato.jmessagemodule.JMClient.SINGLETON.logout();
    }

    public boolean isLogin() {
        return mLogin;
    }

    /**
     * 当前用户的 SharedPreferences，未登录时为 null
     */
    public SharedPreferencesHelper getSharedPreferencesHelper() {
        return mSharedPreferencesHelper;
    }

    public long getUserId() {
        return mUserId;
    }

    public String getUserCode() {
        return mUserCode;
    }

    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getUserHeadImg() {
        return mUserHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        mUserHeadImg = userHeadImg;
    }

    public String getUserPhoneNumber() {
        return mUserPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        mUserPhoneNumber = userPhoneNumber;
    }

    public String getUserEmail() {
        return mUserEmail;
    }

    public void setUserEmail(String userEmail) {
        mUserEmail = userEmail;
    }

    public String getUserSystemAccount() {
        return mUserSystemAccount;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public String getUserSessionId() {
        return mUserSessionId;
    }

    public String getUserLoginKey() {
        return mUserLoginKey;
    }

    public int getUserGender() {
        return mUserGender;
    }

    public void setUserGender(int userGender) {
        mUserGender = userGender;
    }

    public String getUserBirthday() {
        return mUserBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        mUserBirthday = userBirthday;
    }

    public DeviceBean getCurrentSelectDevice() {
        return mCurrentSelectDevice;
    }

    public void setCurrentSelectDevice(DeviceBean currentSelectDevice) {
        mCurrentSelectDevice = currentSelectDevice;
    }
}
