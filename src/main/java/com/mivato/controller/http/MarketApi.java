/*
 * Declares the app-market calls as annotated interface methods. Each names a POST path under the
 * @Api base, marks the body as JSON and maps its arguments to named fields, while @FixedParam
 * entries add constant fields the caller never passes. Every call returns an AbsCall typed with
 * MivatoResultBean, the wrapper whose status code, success flag and error code
 * MivatoResultValueTransformer and TokenInterceptor inspect. The home, search and banner lists are
 * the calls that send machineTypeV.
 */
package com.mivato.controller.http;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.device.bean.UpdateableCountBean;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.bean.MKAppDetailBean;
import com.mivato.controller.market.bean.MKHomeBannerBean;
import com.mivato.networkmodule.annotation.Api;
import com.mivato.networkmodule.annotation.FixedParam;
import com.mivato.networkmodule.annotation.FixedParams;
import com.mivato.networkmodule.annotation.Json;
import com.mivato.networkmodule.annotation.Param;
import com.mivato.networkmodule.annotation.Post;
import com.mivato.networkmodule.annotation.Url;
import com.mivato.networkmodule.call.AbsCall;

@Api("https://api.example/appgateway/appmarketgateway/appmarket/appMarket")
public interface MarketApi {
    @Json
    @Post("/soft/getAppUpdateListOnDevice")
    AbsCall<MivatoResultBean<MKAppBean>> getAppUpdate(@Param("userId") long userId,
                                                      @Param("userCode") String userCode,
                                                      @Param("machineCode") String machineCode);

    /**
     * Besides the three identity fields, sends appId and appVersion to name one app and version.
     */
    @Json
    @Post("/soft/getAppStatus")
    AbsCall<MivatoResultBean<MKAppBean>> getAppStatus(@Param("userId") long userId,
                                                      @Param("userCode") String userCode,
                                                      @Param("machineCode") String machineCode,
                                                      @Param("appId") long appId,
                                                      @Param("appVersion") String appVersion);

    /**
     * eventType, source and url are declared as constants here, while doOperate posts the same
     * source and url with an eventType chosen by the caller.
     */
    @FixedParams(value = {
            @FixedParam(paramName = "eventType", paramValue = "3"),
            @FixedParam(paramName = "source", paramValue = "2"),
            @FixedParam(paramName = "url", paramValue = "/mivato/install")
    })
    @Json
    @Post("/soft/updateAllAppOnDevice")
    AbsCall<MivatoResultBean<Object>> updateAllApp(@Param("userId") long userId,
                                                   @Param("userCode") String userCode,
                                                   @Param("machineCode") String machineCode);

    /**
     * Unlike most calls here, sends no userCode; the app is picked by id and the reply is parsed
     * as MKAppDetailBean.
     */
    @Json
    @Post("/soft/getAppDetail")
    AbsCall<MivatoResultBean<MKAppDetailBean>> getAppDetail(@Param("id") long id,
                                                            @Param("userId") long userId,
                                                            @Param("machineCode") String machineCode);

    /**
     * The only call with no user id or machine code: plat_tag is fixed and machineTypeV is the
     * sole caller argument.
     */
    @FixedParam(paramName = "plat_tag", paramValue = "2")
    @Json
    @Post("/adv/listAdv")
    AbsCall<MivatoResultBean<MKHomeBannerBean>>  getHomeBanner(@Param("machineTypeV") String machineTypeV);

    /**
     * pageSize is the caller's: 10 for one page, or all pages so far when the list is reloaded.
     */
    @Json
    @Post("/soft/listNewAppsByDm")
    AbsCall<MivatoResultBean<MKAppBean>> getHomeNew(@Param("pageNum") int pageNum,
                                                    @Param("pageSize") int pageSize,
                                                    @Param("userId") long userId,
                                                    @Param("userCode") String userCode,
                                                    @Param("machineCode") String machineCode,
                                                    @Param("machineTypeV") String machineTypeV);

    /**
     * pageNum and pageSize are declared as fixed values 1 and 10, so unlike getHomeNew this call
     * cannot page and always asks for the first page of ten.
     */
    @FixedParams(value = {
            @FixedParam(paramName = "pageNum",paramValue = "1"),
            @FixedParam(paramName = "pageSize",paramValue = "10")
    })
    @Json
    @Post("/soft/listRecommendAppsByDm")
    AbsCall<MivatoResultBean<MKAppBean>> getHomeRecommend(@Param("userId") long userId,
                                                          @Param("userCode") String userCode,
                                                          @Param("machineCode") String machineCode,
                                                          @Param("machineTypeV") String machineTypeV);

    /**
     * Uses the same three identity fields as getAppUpdate but returns only an UpdateableCountBean.
     */
    @Json
    @Post("/soft/countUpdatableApps")
    AbsCall<MivatoResultBean<UpdateableCountBean>> getUpdateableCount(@Param("userId") long userId,
                                                                      @Param("userCode") String userCode,
                                                                      @Param("machineCode") String machineCode);

    /**
     * Sends only userId with no device fields; clearHistorySearch takes the same single argument.
     */
    @Json
    @Post("/soft/getSearchRecord")
    AbsCall<MivatoResultBean<String>> getHistorySearch(@Param("userId") long userId);

    @Json
    @Post("/soft/getAppSearchResult")
    AbsCall<MivatoResultBean<MKAppBean>> getSearchResult(@Param("userId") long userId,
                                                         @Param("machineCode") String machineCode,
                                                         @Param("keyword") String keyword,
                                                         @Param("machineTypeV") String machineTypeV);

    @Json
    @Post("/soft/delAllSearchRecord")
    AbsCall<MivatoResultBean<Object>> clearHistorySearch(@Param("userId") long userId);

    /**
     * Same constant source and url as updateAllApp, but eventType comes from the caller, who also
     * names one app by appId and appKey.
     */
    @FixedParams(value = {
            @FixedParam(paramName = "source", paramValue = "2"),
            @FixedParam(paramName = "url", paramValue = "/mivato/install")
    })
    @Json
    @Post("/soft/invokingMachineByDm")
    AbsCall<MivatoResultBean<Object>> doOperate(@Param("userId") long userId,
                                                     @Param("userCode") String userCode,
                                                     @Param("appId") long appId,
                                                     @Param("appKey") String appKey,
                                                     @Param("machineCode") String machineCode,
                                                     @Param("eventType") int eventType);


    @FixedParams(value = {
            @FixedParam(paramName = "source", paramValue = "2"),
            @FixedParam(paramName = "eventStatus", paramValue = "2")
    })
    @Json
    @Post
    AbsCall<MivatoResultBean<MKAppBean>> getEventAppList(@Url String url,
                                                            @Param("machineCode") String machineCode);

}
