/*
 * Declares a single JSON POST call that sends userId, userCode, packageName and messageContent and
 * returns an untyped MivatoResultBean.
 */
package com.mivato.controller.http;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.networkmodule.annotation.Api;
import com.mivato.networkmodule.annotation.Json;
import com.mivato.networkmodule.annotation.Param;
import com.mivato.networkmodule.annotation.Post;
import com.mivato.networkmodule.call.AbsCall;

/**
 * 消息推送的接口
 *
 */
@Api("https://api.example/mobilepush/mobilePush/apppush")
public interface MessagePushApi {
    /**
     * The result is typed as Object, so callers can check only the wrapper's status fields, not a
     * payload.
     */
    @Json
    @Post("/addPushMessages")
    AbsCall<MivatoResultBean<Object>> pushMessage(@Param("userId") long userId,
                                                                        @Param("userCode") String userCode,
                                                                        @Param("packageName") String packageName,
                                                                        @Param("messageContent") String messageContent);
}
