/*
 * Declares the device-center HTTP calls: device list, details, binding and unbinding, naming and
 * pinning, app lists and tokens, region, time zone and language lists, messages, message settings
 * and feedback. Every method is a JSON POST and returns an AbsCall. Each result type is a
 * MivatoResultBean, except getMachineInfoByAP, connectDeviceAP and deviceConnectRealssid, which
 * return raw types and take their address from an @Url argument. @FixedParam adds a constant field
 * to a call, for example platTag 2 on four of the message calls or machineType 4 on
 * activateBrainHealth. Wire field names come from @Param, not from the Java parameter names, so
 * mGwsId in closeAllApps is sent as userCode and msgTagType in clearMessage is sent as msgType.
 */
package com.mivato.controller.http;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.AppDetailBean;
import com.mivato.controller.device.bean.AppTokenBean;
import com.mivato.controller.device.bean.BrandBean;
import com.mivato.controller.device.bean.CarouselBean;
import com.mivato.controller.device.bean.ConectDeviceBean;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.DeviceSettingGroupBean;
import com.mivato.controller.device.bean.GetDeviceListResultBean;
import com.mivato.controller.device.bean.RelateStateBean;
import com.mivato.controller.deviceset.bean.DeviceLanguageBean;
import com.mivato.controller.deviceset.bean.DeviceMessageAppBean;
import com.mivato.controller.deviceset.bean.DeviceRegionBean;
import com.mivato.controller.deviceset.bean.DeviceZoneBean;
import com.mivato.controller.mine.bean.MessageListBean;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineMessageTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.networkmodule.annotation.Api;
import com.mivato.networkmodule.annotation.FixedParam;
import com.mivato.networkmodule.annotation.Json;
import com.mivato.networkmodule.annotation.Param;
import com.mivato.networkmodule.annotation.Post;
import com.mivato.networkmodule.annotation.Url;
import com.mivato.networkmodule.call.AbsCall;

import java.util.Map;

/**
 * Several methods share one endpoint and differ only in their parameters or result type.
 * queryCarouselInfo, settingOption and translate all post to /translate, with the target operation
 * in url and its arguments in the paramBean map. setMessageReceiveType and setMessageNoDisturb
 * both post to /message/setMessageReceiveType, each with a different set of fields. getAppList and
 * getAppTotalCount are the same request with identical parameters, so renaming or changing one
 * endpoint path can affect more than one caller.
 */
@Api("https://gateway.example/machinegateway/devicecenter/device")
public interface DeviceApi {

    /**
     * 获取设备列表
     * @param userId
     * @param userCode
     * @return
     */
    @Json
    @Post("/machine/v2/getMachineManageList")
    AbsCall<MivatoResultBean<GetDeviceListResultBean>> getDeviceList(@Param("userId") long userId,
                                                                     @Param("userCode") String userCode);

    /**
     * 获取设备详情
     * @param machineCode
     * @param userCode
     * @return
     */
    @Json
    @Post("/machine/v2/getMachineInfo")
    AbsCall<MivatoResultBean<DeviceBean>> getMachineInfo(@Param("machineCode") String machineCode,
                                                         @Param("userCode") String userCode);

    /**
     * 获取设备激活或绑定状态
     * @param machineCode
     * @return
     */
    @Json
    @Post("/machine/v2/getDeviceBindStatus")
    AbsCall<MivatoResultBean<RelateStateBean>> getDeviceBindState(@Param("machineCode") String machineCode);


    /**
     * 脑健康设备激活
     * @param machineCode
     * @return
     */
    @FixedParam(paramName = "machineType", paramValue = "4")
    @Json
    @Post("/machine/v2/relateMachineAndUser")
    AbsCall<MivatoResultBean<String>> activateBrainHealth(@Param("userId") long userId,
                                                          @Param("machineCode") String machineCode,
                                                          @Param("userCode") String userCode);

    /**
     * 设备置顶
     * @param machineCode
     * @param userCode
     * @param userId
     * @return
     */
    @Json
    @Post("/machine/v2/stickMachine")
    AbsCall<MivatoResultBean<Object>> setDeviceTop(@Param("machineCode") String machineCode,
                                                                  @Param("userCode") String userCode,
                                                                  @Param("userId") long userId);

    /**
     * 设备命名
     * @param machineCode
     * @param userCode
     * @param machineName
     * @return
     */
    @Json
    @Post("/setting/v2/setDeviceInfo")
    AbsCall<MivatoResultBean<Object>> setDeviceInfo(@Param("machineCode") String machineCode,
                                                                   @Param("userCode") String userCode,
                                                                   @Param("machineName") String machineName);

    /**
     * 设备解绑
     * @param machineCode
     * @param userCode
     * @param userId
     * @param ubindingType
     * @return
     */
    @Json
    @Post("/machine/v2/unbindMachine")
    AbsCall<MivatoResultBean<Object>> deviceUnbind(@Param("machineCode") String machineCode,
                                                                  @Param("userCode") String userCode,
                                                                  @Param("userId") long userId,
                                                                  @Param("ubindingType") int ubindingType);


    /**
     * 跨网情况下向服务器查询ssid设备信息
     * @param url
     * @return
     */
    @Json
    @Post
     AbsCall<ConectDeviceBean> getMachineInfoByAP(@Url String url);

    /**
     * 连接设备ap热点
     * @param url
     * @return
     */
    @Json
    @Post
    AbsCall<Object> connectDeviceAP(@Url String url);

    /**
     * 设备连接用户真实ssid
     * @param url
     * @param userCode
     * @param sysAccount
     * @param uid
     * @param ssid
     * @param pwd
     * @return
     */
    @Json
    @Post
    AbsCall<Object> deviceConnectRealssid(@Url String url,
                                             @Param("userCode") String userCode,
                                             @Param("sysAccount") String sysAccount,
                                             @Param("uid") long uid,
                                             @Param("ssid") String ssid,
                                             @Param("pwd") String pwd);

    /**
     * 获取品牌信息,品牌信息
     * @param machineCode
     * @return
     */
    @Json
    @Post("/machine/v2/getPublicityInfo")
    AbsCall<MivatoResultBean<BrandBean>> getBrandInfo(@Param("machineCode") String machineCode);


    /**
     * 获取运行中的app
     * @param pageNum
     * @param pageSize
     * @param machineCode
     * @return
     */
    @Json
    @Post("/app/v2/listMachineRunApps")
    AbsCall<MivatoResultBean<AppDetailBean>> getRunningApp(@Param("pageNum") Integer pageNum,
                                                     @Param("pageSize") Integer pageSize,
                                                     @Param("machineCode") String machineCode);
    /**
     * 关闭所有app
     * @param machineCode
     * @param userId
     * @param url
     * @return
     */
    @Json
    @Post("/machine/v2/closeAllApps")
    AbsCall<MivatoResultBean<Object>> closeAllApps(@Param("machineCode") String machineCode,
                                                   @Param("source") int source,
                                                   @Param("userId") long userId,
                                                   @Param("url") String url,
                                                   @Param("userCode") String mGwsId);

    /**
     * 获取地区数据
     * @param type
     * @param keyword
     * @return
     */
    @FixedParam(paramName="state" ,paramValue="1")
    @Json
    @Post("/setting/listDistrict")
    AbsCall<MivatoResultBean<DeviceRegionBean>> getRegionList(@Param("type") String type,@Param("keyword") String keyword);

    /**
     * 获取时区数据
     * @param type
     * @param blurry
     * @return
     */
    @Json
    @Post("/setting/listRegion")
    AbsCall<MivatoResultBean<DeviceZoneBean>> getTimeZoneList(@Param("type")String type,
                                                              @Param("blurry") String blurry);

    /**
     * 获取语言数据
     * @param blurry
     * @return
     */
    @Json
    @Post("/setting/listLanguage")
    AbsCall<MivatoResultBean<DeviceLanguageBean>> getLanguageList(@Param("blurry") String blurry);

    /**
     * 边框和屏保数据
     * @param url
     * @param userId
     * @param machineCode
     * @param paramBean
     * @return
     */
    @Json
    @Post("/translate")
    AbsCall<MivatoResultBean<CarouselBean>> queryCarouselInfo(@Param("url") String url,
                                                              @Param("userId") long userId,
                                                              @Param("machineCode") String machineCode,
                                                              @Param("paramBean") Map<String, Object> paramBean);
    /**
     * 设备设置更多通用接口参数
     * @param url
     * @param userId
     * @param machineCode
     * @param paramBean
     * @return
     */
    @Json
    @Post("/translate")
    AbsCall<MivatoResultBean<Object>> settingOption(@Param("url") String url,
                                                    @Param("userId") long userId,
                                                    @Param("machineCode") String machineCode,
                                                    @Param("paramBean") Map<String, Object> paramBean);


    /**
     * 获取应用token
     * @param userId
     * @param packageName
     * @return
     */
    @Json
    @Post("/apptoken/geAppToken")
    AbsCall<MivatoResultBean<AppTokenBean>> getAppToken(@Param("userId") long userId,
                                                        @Param("packageName") String packageName);

    /**
     * 调用设备接口
     * @param appId
     * @param eventType
     * @param machineCode
     * @param themeId
     * @param url
     * @param userId
     * @param source
     * @param appKey
     * @param userCode
     * @return
     */
    @Json
    @Post("/machine/invokingMachine")
    AbsCall<MivatoResultBean<Object>> invokeMachineOption(@Param("appId") long appId,
                                                          @Param("eventType") int eventType,
                                                          @Param("machineCode") String machineCode,
                                                          @Param("themeId") int themeId,
                                                          @Param("url") String url,
                                                          @Param("userId") long userId,
                                                          @Param("source") int source,
                                                          @Param("appKey") String appKey,
                                                          @Param("userCode") String userCode);

    /**
     * 获取应用
     * @param pageNum
     * @param pageSize
     * @param machineCode
     * @return
     */
    @Json
    @Post("/app/v2/listMachineAppInfo")
    AbsCall<MivatoResultBean<AppDetailBean>> getAppList(@Param("pageNum") int pageNum,
                                                    @Param("pageSize") int pageSize,
                                                    @Param("machineCode") String machineCode);

    /**
     * 获取应用总数
     * @param pageNum
     * @param pageSize
     * @param machineCode
     * @return
     */
    @Json
    @Post("/app/v2/listMachineAppInfo")
    AbsCall<MivatoResultBean<AppDetailBean>> getAppTotalCount(@Param("pageNum") int pageNum,
                                                        @Param("pageSize") int pageSize,
                                                        @Param("machineCode") String machineCode);

    //消息接口-------------------------------------------------------------------------------------------------
    /**
     * 获取单条消息的内容
     * @param machineCode
     * @param userId
     * @param businessTag
     * @return
     */
    @FixedParam(paramName = "platTag", paramValue = "2")
    @Json
    @Post("/message/v2/messageCenterList")
    AbsCall<MivatoResultBean<MineMessageTypeBean>> getMessageCenterList(@Param("machineCode") String machineCode,
                                                                        @Param("userId") long userId,
                                                                        @Param("businessTag") int businessTag);

    /**
     * 获取设备消息列表
     * @param machineCode
     * @param notifiType
     * @param userId
     * @param pageNum
     * @param pageSize
     * @param businessTag
     */
    @FixedParam(paramName = "platTag", paramValue = "2")
    @Json
    @Post("/message/v2/getMessagesList2")
    AbsCall<MivatoResultBean<MessageListBean>> getMessageList(@Param("machineCode") String machineCode,
                                                              @Param("notifiType") String notifiType,
                                                              @Param("userId") long userId,
                                                              @Param("pageNum") int pageNum,
                                                              @Param("pageSize") int pageSize,
                                                              @Param("businessTag") int businessTag);

    /**
     * 查看全部为已读
     * @param machineCode
     * @param userId
     * @param businessTag
     * @return
     */
    @FixedParam(paramName = "platTag", paramValue = "2")
    @Json
    @Post("/message/v2/clearAllMessages")
    AbsCall<MivatoResultBean<Object>> clearMessage(@Param("machineCode") String machineCode,
                                                   @Param("msgType") String msgTagType,
                                                   @Param("userId") long userId,
                                                   @Param("businessTag") int businessTag);

    /**
     * 设置消息已读
     * @param machineCode
     * @param notifiType
     * @param userId
     * @param businessTag
     * @return
     */
    @FixedParam(paramName = "platTag", paramValue = "2")
    @Json
    @Post("/message/v2/markMessageRead")
    AbsCall<MivatoResultBean<Object>> readMessage(@Param("machineCode") String machineCode,
                                                 @Param("notifiType") String notifiType,
                                                 @Param("userId") long userId,
                                                 @Param("businessTag") int businessTag);

    /**
     * 是否有消息
     * @param userId
     * @param businessTag
     * @return
     */
    @Json
    @Post("/message/v2/getMessageReadStatus")
    AbsCall<MivatoResultBean<Integer>> getUnReadMessage(@Param("userId") long userId,
                                                      @Param("businessTag") int businessTag,
                                                      @Param("machineCode") String machineCode);



    //反馈接口-------------------------------------------------------------------------------------------------
    /**
     * 发送意见反馈
     * @param userId
     * @param source
     * @param feedbackType
     * @param feedbackDetail
     * @param telPhone
     * @return
     */
    @Json
    @Post("/feedback/submitFeedbackResults")
    AbsCall<MivatoResultBean<Object>> sendFeedback(@Param("userId") long userId,
                                                   @Param("source") int source,
                                                   @Param("feedbackType") int feedbackType,
                                                   @Param("feedbackDetail") String feedbackDetail,
                                                   @Param("telPhone") String telPhone);

    /**
     * 设备消息应用列表
     * @param userId
     * @param machineCode
     */
    @Json
    @Post("/app/getApplicationListForMessage")
    AbsCall<MivatoResultBean<DeviceMessageAppBean>> getDeviceMessageAppList(@Param("userId") long userId,
                                                                            @Param("machineCode") String machineCode);

    //获取我的消息开关
    @Json
    @Post("/message/getMessageWay")
    AbsCall<MivatoResultBean<MineSettingMessageTypeBean>> getMineMessageDefaultSet(@Param("userId") long userId);
    //获取设备消息开关
    @Json
    @Post("/message/getMessageType")
    AbsCall<MivatoResultBean<MineSettingMessageTypeBean>> getDeviceMessageDefaultSet(@Param("machineCode") String machineCode,
                                                                                     @Param("userId") long userId);

    /**
     * 设置消息接收类型
     * @param userId
     * @param messageType
     * @param messageWay
     * @param machineCode
     * @return
     */
    @Json
    @Post("/message/setMessageReceiveType")
    AbsCall<MivatoResultBean<Object>> setMessageReceiveType(@Param("userId") long userId,
                                                            @Param("messageType") String messageType,
                                                            @Param("messageWay") String messageWay,
                                                            @Param("machineCode") String machineCode);

    /**
     * 设置应用消息接收状态
     * @param msgType
     * @param userId
     * @param machineCode
     * @param packageName
     * @param swichStatus
     * @return
     */
    @Json
    @Post("/app/switchApplicationMessage")
    AbsCall<MivatoResultBean<Object>> setAppMessageReceiveStatus(@Param("msgType") String msgType,
                                                                 @Param("userId") long userId,
                                                                 @Param("machineCode") String machineCode,
                                                                 @Param("packageName") String packageName,
                                                                 @Param("swichStatus") int swichStatus);

    /**
     * 设置消息免打扰
     * @param userId
     * @param notDisturb
     * @param startTime
     * @param endTime
     * @param machineCode
     * @return
     */
    @Json
    @Post("/message/setMessageReceiveType")
    AbsCall<MivatoResultBean<Object>> setMessageNoDisturb(@Param("userId") long userId,
                                                          @Param("notDisturb") int notDisturb,
                                                          @Param("startTime") String startTime,
                                                          @Param("endTime") String endTime,
                                                          @Param("machineCode") String machineCode);

    /**
     * 获取消息类型
     * @param sortNo
     * @return
     */
    @Json
    @Post("/message/getType")
    AbsCall<MivatoResultBean<MineMessageSetTypeBean>> getMessageReceiveType(@Param("sortNo") int sortNo);

    /**
     * 获取设备设置列表
     * @param parentCode
     * @param machineCode
     * @return
     */
    @Json
    @Post("/setting/v2/getDeviceSettingList")
    AbsCall<MivatoResultBean<DeviceSettingGroupBean>> getDeviceSetList(@Param("parentCode") String parentCode,
                                                                       @Param("machineCode") String machineCode);

    /**
     * 设备操作接口
     * @param machineCode
     * @param userId
     * @param url
     * @param paramBean
     */
    @Json
    @Post("/translate")
    AbsCall<MivatoResultBean<Object>> translate(@Param("machineCode") String machineCode,
                                                @Param("userId") long userId,
                                                @Param("url") String url,
                                                @Param("paramBean") Map<String, Object> paramBean);
}
