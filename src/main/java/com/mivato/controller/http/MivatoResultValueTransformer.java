/*
 * Unwraps a MivatoResultBean into its result value, or turns the failure it reports into an
 * exception chosen from the server's error code.
 */
package com.mivato.controller.http;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.constant.Error;
import com.mivato.controller.exception.DeviceOfflineException;
import com.mivato.networkmodule.call.ResponseTransformer;

/**
 * Description: 接口风格实现类
 * 服务端会返回状态码、成功否、错误码在 body 中，于是我们这里当与状态码相关请求不是200时、
 * 或者成功否不为1时，还会解析包含这些错误信息得错误码，错误码是服务端定义的，因此这里
 * 我们根据错误码再来统一进行错误异常抛出<p></>
 *
 */

public class MivatoResultValueTransformer<T> implements ResponseTransformer<MivatoResultBean<T>, T> {

    @Override
    public T transform(MivatoResultBean<T> resultBean) throws Exception {
        if (resultBean.getStatusCode() == 200 && resultBean.getSuccess() == 1) {
            return resultBean.getResultValue();
        }

        // An error code Error does not know gets a plain Exception with the server's message;
        // known codes use the local message from Error.
        Error errorByCode = Error.getByCode(resultBean.getErrorCode());
        if (errorByCode == null) {
            throw new Exception(resultBean.getMessage());
        }

        // Both device-offline codes keep the server's message but throw DeviceOfflineException, so
        // callers can catch them apart from other failures.
        if (errorByCode == Error.ERROR_CODE_DEVICE_OFFLINE || errorByCode == Error.ERROR_CODE_DEVICE_OFFLINE_MARKET) {
            throw new DeviceOfflineException(resultBean.getMessage());
        }

        throw new Exception(errorByCode.getMsg());
    }
}
