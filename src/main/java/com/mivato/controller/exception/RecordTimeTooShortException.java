/*
 * Checked exception whose message is a fixed English string, not a localized resource.
 */
package com.mivato.controller.exception;

public class RecordTimeTooShortException extends Exception {
    public RecordTimeTooShortException() {
        super("record time less than 1 seconds");
    }
}
