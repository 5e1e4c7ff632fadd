package com.mivato.controller.http;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.mine.bean.AccountBean;
import com.mivato.controller.mine.bean.MineUploadIconBean;
import com.mivato.networkmodule.annotation.Api;
import com.mivato.networkmodule.annotation.FixedParam;
import com.mivato.networkmodule.annotation.FixedParams;
import com.mivato.networkmodule.annotation.Json;
import com.mivato.networkmodule.annotation.LogLevel;
import com.mivato.networkmodule.annotation.Multipart;
import com.mivato.networkmodule.annotation.Param;
import com.mivato.networkmodule.annotation.Post;
import com.mivato.networkmodule.call.AbsCall;
import com.mivato.networkmodule.interceptor.LogInterceptor;

import java.io.File;

/**
 * Base URL for every call below. register, login, the code-based logins and silentLogin always
 * send platform=control and tool=2. statistics fixes deviceType=2 and loginPlatform=1. Several
 * wire names differ from the Java parameter names, and the wire name is what the server reads.
 * register sends the account as userPhone, while login and resetPassword send it as userKey.
 * silentLogin sends keyText as loginKey. statistics sends phoneModel as deviceBrand.
 * updateUserInfo sends userBirt as userBirth. checkEmailCheckCode sends the address as recievEmail
 * and the code as code, while getEmailCheckCode uses toAddress. resetPassword and changePassword
 * both put the new password in userPasswd; changePassword adds oldPasswd. silentLogin receives the
 * two halves returned by RSA.getKey, in that order, plus the device id as sessionId. uploadIconImg
 * is multipart, carries a File part, and logs at BASIC level rather than at body level. fileType
 * is sent as a String.
 */
@Api("https://api.example/usergateway/usergateway/user/user")
public interface UserApi {
    /**
     * 注册
     * @param userAccount 账号
     * @param userVerifyCode 校验码
     * @param sessionId 会话 id
     * @return 注册成功时返回的信息
     */
    @FixedParams(value = {
            @FixedParam(paramName = "platform", paramValue = "control"),
            @FixedParam(paramName = "tool", paramValue = "2")
    })
    @Json
    @Post("/sso/v2/verificationCodePhoneRegist")
    AbsCall<MivatoResultBean<UserBean>> register(@Param("userPhone") String userAccount,
                                                   @Param("validateCode") String userVerifyCode,
                                                   @Param("sessionId") String sessionId);

    /**
     * 注册（旧版：验证码已先校验，手机号或邮箱二选一，另一个为 null）
     * @param userPhone 手机号
     * @param userEmail 邮箱地址
     * @param platform 平台
     * @param tool 工具类型
     * @param regCode 注册设备 id
     * @return 注册成功时返回的信息
     */
    @Json
    @Post("/sso/v2/verificationCodePhoneRegist")
    AbsCall<MivatoResultBean<UserBean>> register(@Param("userPhone") String userPhone,
                                                   @Param("userEmail") String userEmail,
                                                   @Param("platform") String platform,
                                                   @Param("tool") int tool,
                                                   @Param("regCode") String regCode);

    /**
     * 设置密码或者忘记密码
     * @param userAccount 账号
     * @param passWord 新密码
     * @return 结果
     */
    @Json
    @Post("/users/setOrChangePassword")
    AbsCall<MivatoResultBean<Object>> resetPassword(@Param("userKey") String userAccount,
                                                                   @Param("userPasswd") String passWord);

    /**
     * 账号密码登录
     * @param userAccount 账号
     * @param passWord 密码
     * @param sessionId 会话 id
     * @return 登录成功时返回的用户信息
     */
    @FixedParams(value = {
            @FixedParam(paramName = "platform", paramValue = "control"),
            @FixedParam(paramName = "tool", paramValue = "2")
    })
    @Json
    @Post("/sso/accountLogin")
    AbsCall<MivatoResultBean<UserBean>> login(@Param("userKey") String userAccount,
                                                   @Param("userPasswd") String passWord,
                                                   @Param("sessionId") String sessionId);

    /**
     * 邮箱验证码登录
     * @param userEmail 邮箱地址
     * @param emailVerifyCode 登录验证码
     * @param sessionId 会话 id
     * @return 登录成功时返回的用户信息
     */
    @FixedParams(value = {
            @FixedParam(paramName = "platform", paramValue = "control"),
            @FixedParam(paramName = "tool", paramValue = "2")
    })
    @Json
    @Post("/sso/EmailLogin")
    AbsCall<MivatoResultBean<UserBean>> emailCheckCodeLogin(@Param("userEmail") String userEmail,
                                                                            @Param("validateCode") String emailVerifyCode,
                                                                            @Param("sessionId") String sessionId);

    /**
     * 手机验证码登录
     * @param phoneNumber 手机号
     * @param phoneNumberVerifyCode 登录验证码
     * @param sessionId 会话 id
     * @return 登录成功时返回的用户信息
     */
    @FixedParams(value = {
            @FixedParam(paramName = "platform", paramValue = "control"),
            @FixedParam(paramName = "tool", paramValue = "2")
    })
    @Json
    @Post("/sso/validateLogin")
    AbsCall<MivatoResultBean<UserBean>> phoneNumberCheckCodeLogin(@Param("userPhone") String phoneNumber,
                                                                           @Param("validateCode") String phoneNumberVerifyCode,
                                                                           @Param("sessionId") String sessionId);

    /**
     * 获取邮箱验证码
     * @param userEmail 邮箱地址
     */
    @Json
    @Post("/users/sendValidateEmail")
    AbsCall<MivatoResultBean<Object>> getEmailCheckCode(@Param("toAddress") String userEmail);

    /**
     * 获取手机验证码
     * @param phoneNumber 手机号
     * @param sceneType 场景类型
     */
    @Json
    @Post("/users/getPhoneVeridateCode")
    AbsCall<MivatoResultBean<Object>> getPhoneCheckCode(@Param("phoneNum") String phoneNumber,
                                                                          @Param("sceneType") String sceneType);

    /**
     * 校验图形验证码
     * @param verifyCode 图形验证码的内容
     */
    @Json
    @Post("/users/validatePic")
    AbsCall<MivatoResultBean<Object>> checkPictureCheckCode(@Param("validateCode") String verifyCode);

    /**
     * 校验手机验证码
     * @param phoneNumber 手机号
     * @param phoneNumberVerifyCode 验证码
     */
    @Json
    @Post("/users/verifyMsg")
    AbsCall<MivatoResultBean<Object>> checkPhoneCheckCode(@Param("userPhone") String phoneNumber,
                                                                            @Param("validateCode") String phoneNumberVerifyCode);

    /**
     * 校验邮箱验证码
     * @param userEmail 邮箱地址
     * @param emailVerifyCode 验证码
     */
    @Json
    @Post("/users/jugdeEmailValidateCode")
    AbsCall<MivatoResultBean<Object>> checkEmailCheckCode(@Param("recievEmail") String userEmail,
                                                                            @Param("code") String emailVerifyCode);

    /**
     * 账号静默登录
     * @param publicText keyArrays[0]
     * @param keyText keyArrays[1]
     * @param sessionId 会话 id
     * @return 登录数据
     */
    @FixedParams(value = {
            @FixedParam(paramName = "platform", paramValue = "control"),
            @FixedParam(paramName = "tool", paramValue = "2")
    })
    @Json
    @Post("/sso/silentLogin")
    AbsCall<MivatoResultBean<UserBean>> silentLogin(@Param("publicText") String publicText,
                                                      @Param("loginKey") String keyText,
                                                      @Param("sessionId") String sessionId);

    /**
     * 统计app登录过程信息
     * @param userId   用户id
     * @param deviceSystem   系统版本 eg 6.0.1
     * @param loginType  登录方式
     * @param loginRegion  登录地区
     * @param appVersion  app版本
     * @param phoneModel  手机型号 eg: LE X725
     * @param deviceId 设备 id
     */
    @Json
    @FixedParams(value = {
            @FixedParam(paramName = "deviceType", paramValue = "2"),
            @FixedParam(paramName = "loginPlatform", paramValue = "1")
    })
    @Post("/sso/v2/userLogin")
    AbsCall<MivatoResultBean<Object>> statistics(@Param(value = "userId") long userId,
                                                   @Param(value = "deviceSystem") String deviceSystem,
                                                   @Param(value = "loginType") int loginType,
                                                   @Param(value = "loginRegion") String loginRegion,
                                                   @Param(value = "appVersion") String appVersion,
                                                   @Param(value = "deviceBrand") String phoneModel,
                                                   @Param(value = "deviceId") String deviceId);

    /**
     * 更新用户信息包括:用户头像、用户名、生日、性别的修改
     *
     * @param userId   用户iD
     * @param imgUrl   头像url
     * @param userName 名字
     * @param status   性别 1 2
     * @param userBirt 生日
     */
    @Json
    @Post("/person/changeUserInfoControl")
    AbsCall<MivatoResultBean<Object>> updateUserInfo(@Param(value = "userId") long userId,
                                                                        @Param(value = "imgUrl") String imgUrl,
                                                                        @Param(value = "userName") String userName,
                                                                        @Param(value = "status") int status,
                                                                        @Param(value = "userBirth") String userBirt);

    /**
     * 修改用户头像
     * @param userId 用户id
     * @param folderName 用户文件夹名称
     * @param fileType 1头像2背景
     * @param imageFile image文件
     */
    @Multipart
    @LogLevel(LogInterceptor.Level.BASIC)
    @Post("/person/addImag")
    AbsCall<MivatoResultBean<MineUploadIconBean>> uploadIconImg(@Param("userId") long userId,
                                                                      @Param("folderName") String folderName,
                                                                      @Param("fileType") String fileType,
                                                                      @Param("file") File imageFile);

    /**
     * 修改登录密码
     * @param userKey 账号id，手机号码或者邮箱
     * @param oldPasswd 旧密码
     * @param newPasswd 新密码
     */
    @Json
    @Post("/users/resetPasswords")
    AbsCall<MivatoResultBean<Object>> changePassword(@Param("userKey") String userKey,
                                                      @Param("oldPasswd") String oldPasswd,
                                                      @Param("userPasswd") String newPasswd);

    /**
     * 绑定手机信息
     *
     * @param userKey 账号id，手机号码或者邮箱
     * @param userPhone 手机号码
     * @param validateCode 验证码
     */
    @Json
    @Post("/users/bindingPhoneNumber")
    AbsCall<MivatoResultBean<Object>> bindSecurityPhone(@Param("userKey") String userKey,
                                                                          @Param("userPhone") String userPhone,
                                                                          @Param("validateCode") String validateCode);

    /**
     * 绑定邮箱信息
     *
     * @param userKey 账号id，手机号码或者邮箱
     * @param userEmail 邮箱地址
     * @param validateCode 邮箱验证码
     */
    @Json
    @Post("/users/bindingEmailAdress")
    AbsCall<MivatoResultBean<Object>> bindSecurityEmail(@Param("userKey") String userKey,
                                                                          @Param("userEmail") String userEmail,
                                                                          @Param("validateCode") String validateCode);

    /**
     * 获取安全信息
     *
     * @param userCode 用户编码
     */
    @Json
    @Post("/users/accountSecurity")
    AbsCall<MivatoResultBean<AccountBean>> getSecurityInfo(@Param("userCode") String userCode);


    /**
     * status is always sent as 2. The reply is typed UserBean rather than Object.
     */
    @FixedParam(paramName = "status", paramValue = "2")
    @Json
    @Post("/users/judgeIsUserExist")
    AbsCall<MivatoResultBean<UserBean>> judgeUserExist(@Param("userKey") String userKey);

    /**
     * Sends no parameters of its own.
     */
    @Json
    @Post("/sso/userLogout")
    AbsCall<MivatoResultBean<Object>> logout();
}
