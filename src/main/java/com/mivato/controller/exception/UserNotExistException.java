/*
 * Checked exception that holds the detail message the caller supplies.
 */
package com.mivato.controller.exception;

public class UserNotExistException extends Exception {
    public UserNotExistException(String detailMessage) {
        super(detailMessage);
    }
}
