/*
 * Unchecked IllegalArgumentException whose message is a localized resource string fetched through
 * the App instance when it is created.
 */
package com.mivato.controller.exception;

import com.mivato.controller.App;
import com.mivato.controller.R;

public class PhoneNumberLengthException extends IllegalArgumentException {
    public PhoneNumberLengthException(){
        super(App.getInstance().getString(R.string.common_phone_number_length_error_message));
    }
}
