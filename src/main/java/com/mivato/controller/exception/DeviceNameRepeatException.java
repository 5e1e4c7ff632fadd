/*
 * Checked exception whose localized message is read from app resources, through the App instance,
 * when it is constructed.
 */
package com.mivato.controller.exception;

import com.mivato.controller.App;
import com.mivato.controller.R;

public class DeviceNameRepeatException extends Exception {
    public DeviceNameRepeatException() {
        super(App.getInstance().getString(R.string.device_tv_failure_info_text));
    }
}
