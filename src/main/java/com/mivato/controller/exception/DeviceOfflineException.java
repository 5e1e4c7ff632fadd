/*
 * Checked exception that carries whatever detail message the caller passes in.
 */
package com.mivato.controller.exception;

public class DeviceOfflineException extends Exception {
    public DeviceOfflineException(String detailMessage) {
        super(detailMessage);
    }
}
