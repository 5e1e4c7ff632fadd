/*
 * Unpacks a MivatoResultBean into its result list when the call succeeded, and otherwise turns the
 * error code into an exception. Offline codes become DeviceOfflineException and all other failures
 * a plain Exception.
 */
package com.mivato.controller.http;

import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.constant.Error;
import com.mivato.controller.exception.DeviceOfflineException;
import com.mivato.networkmodule.call.ResponseTransformer;

import java.util.List;

public class MivatoResultListTransformer<T> implements ResponseTransformer<MivatoResultBean<T>, List<T>> {
    @Override
    public List<T> transform(MivatoResultBean<T> response) throws Exception {
        // Both checks must pass; for example, status 200 with success 0 still takes the error
        // branch.
        if (response.getStatusCode() == 200 && response.getSuccess() == 1) {
            return response.getResultList();
        } else {
            Error error = Error.getByCode(response.getErrorCode());
            // An error code that maps to no Error entry falls back to the server's own message.
            if (error == null) {
                throw new Exception(response.getMessage());
            }

            // Either offline code gives a distinct exception type that callers can catch apart
            // from other failures.
            if (error == Error.ERROR_CODE_DEVICE_OFFLINE || error == Error.ERROR_CODE_DEVICE_OFFLINE_MARKET) {
                throw new DeviceOfflineException(response.getMessage());
            }

            // Other known codes take the message from the Error entry, not from the server.
            throw new Exception(error.getMsg());
        }
    }
}
