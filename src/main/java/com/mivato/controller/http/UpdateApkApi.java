/*
 * Declares one JSON POST call that sends fileName and versionCode and returns an UpdateApkBean
 * inside a MivatoResultBean.
 */
package com.mivato.controller.http;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.login.bean.UpdateApkBean;
import com.mivato.networkmodule.annotation.Api;
import com.mivato.networkmodule.annotation.FixedParam;
import com.mivato.networkmodule.annotation.Json;
import com.mivato.networkmodule.annotation.Param;
import com.mivato.networkmodule.annotation.Post;
import com.mivato.networkmodule.call.AbsCall;

@Api("https://update.example/updateManage")
public interface UpdateApkApi {
    /**
     * setting is declared as a fixed value of 11 beside the two caller arguments.
     */
    @FixedParam(paramName = "setting", paramValue = "11")
    @Json
    @Post("/manager/getAppAndroidInfo")
    AbsCall<MivatoResultBean<UpdateApkBean>> checkApkNewVersion(@Param("fileName") String fileName,
                                                      @Param("versionCode") String versionCode);
}
