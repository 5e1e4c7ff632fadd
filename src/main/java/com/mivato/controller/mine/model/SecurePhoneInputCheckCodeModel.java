/*
 * Network model for the secure phone code step: it requests an SMS check code for a number, then
 * binds that number as the security phone using the code the user typed. Calls are queued and
 * their results are forwarded unchanged to the caller's callback.
 */
package com.mivato.controller.mine.model;

import com.mivato.controller.http.MivatoResultValueTransformer;
import com.mivato.controller.http.UserApi;
import com.mivato.controller.mine.contract.ISecurePhoneInputCheckCodeContract;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

public class SecurePhoneInputCheckCodeModel implements ISecurePhoneInputCheckCodeContract.IModel {

    /**
     * Passed unchanged as the second argument of every getPhoneCheckCode request.
     */
    private static final String TEMPLATE_CODE = "SMS_150776032";

    @Override
    public void sendCheckCode(String phoneNumber, Callback<Object> callback) {
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).getPhoneCheckCode(phoneNumber,TEMPLATE_CODE).transform(new MivatoResultValueTransformer<Object>()).enqueue(callback);
    }

    @Override
    public void bindSecurityPhone(String newPhone, String authcode, Callback<Object> callback) {
        // The account is read from UserManager when the request is built, not supplied by the
        // caller.
        OkHttpHelper.SINGLETON.getCaller(UserApi.class).bindSecurityPhone(UserManager.SINGLETON.getUserSystemAccount(), newPhone, authcode).transform(new MivatoResultValueTransformer<Object>()).enqueue(callback);
    }
}
