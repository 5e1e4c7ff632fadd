/*
 * Tells image media apart from video media with exactly two constants.
 */
package com.mivato.controller.device.enums;

public enum MediaType {
    IMG,
    VIDEO
}
