/*
 * Implements the empty send contract model and adds nothing.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.device.contract.IDeviceUnbindSendCheckCodeContract;

public class DeviceUnbindSendCheckCodeModel implements IDeviceUnbindSendCheckCodeContract.IModel {
}
