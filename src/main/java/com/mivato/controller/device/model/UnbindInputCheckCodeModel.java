/*
 * Sends and checks verification codes by phone or by email, using four stateless UserApi calls.
 * Each reply is unwrapped by MivatoResultValueTransformer before it reaches the callback. Nothing
 * here links a send to a later check; the server must keep the issued code between the two calls.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.device.contract.IUnbindInputCheckCodeContract;
import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

/**
* <p> Title: UnbindInputCheckCodeModel </p>
*/
public class UnbindInputCheckCodeModel implements IUnbindInputCheckCodeContract.IModel {
    @Override
    public void getPhoneCheckCode(String phone, Callback<Object> callback) {
        // The second argument is a fixed string that every phone request carries; only the phone
        // number varies.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .getPhoneCheckCode(phone, "SMS_150776032")
                .transform(new MivatoResultValueTransformer<Object>())
                .enqueue(callback);
    }

    @Override
    public void getEmailCheckCode(String email, Callback<Object> callback) {
        // The email request carries only the address, with no extra fixed argument.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .getEmailCheckCode(email)
                .transform(new MivatoResultValueTransformer<Object>())
                .enqueue(callback);
    }

    @Override
    public void checkPhoneCheckCode(String phone, String phoneCheckCode, Callback<Object> callback) {
        // The phone and the code entered by the user go together in one request, and the result is
        // unwrapped the same way as the send calls.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .checkPhoneCheckCode(phone, phoneCheckCode)
                .transform(new MivatoResultValueTransformer<Object>())
                .enqueue(callback);
    }

    @Override
    public void checkEmailCheckCode(String email, String emailCheckCode, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class)
                .checkEmailCheckCode(email, emailCheckCode)
                .transform(new MivatoResultValueTransformer<Object>())
                .enqueue(callback);
    }
}
