/*
 * Numeric message kinds 1 to 4 received from a device, with lookup from the int value.
 */
package com.mivato.controller.common.enums;

public enum DeviceReceiveMessageType {
    IMG(1),
    VIDEO(2),
    LIVE(3),
    ALL(4);

    private int value;

    DeviceReceiveMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans all constants; a value outside 1 to 4, such as 0, yields null.
     */
    public static DeviceReceiveMessageType getTypeByValue(int i){
        for (DeviceReceiveMessageType value : DeviceReceiveMessageType.values()) {
            if (value.value == i){
                return value;
            }
        }
        return null;
    }
}
