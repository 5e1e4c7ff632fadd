/*
 * Integer error-code constants shared as interface fields; the first seven are seven-digit 852000x
 * values, while the last three are eight-digit codes in other ranges.
 */
package com.mivato.controller.constant;

public interface IErrorCode {

    //session的exception
    int ERROR_CODE_TOKEN_IS_NULL = 8520001;
    int ERROR_CODE_TOKEN_TIME_OUT = 8520002;
    int ERROR_CODE_SESSION_ID_ERROR = 8520003;
    int ERROR_CODE_ALREADY_LOGOUT = 8520004;
    int ERROR_CODE_TOKEN_CONFLICT = 8520005;
    int ERROR_CODE_SESSION_ID_IS_NULL = 8520006;
    int ERROR_CODE_REPEAT_REQUEST = 8520007;
    int ERROR_CODE_DEVICE_OFFLINE= 85130009;
    int ERROR_CODE_DEVICE_NAME_REPEAT = 85130048;
    int ERROR_CODE_DEVICE_OFFLINE_MARKET = 85070006;

}
