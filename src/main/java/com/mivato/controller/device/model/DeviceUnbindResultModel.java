/*
 * Implements the empty result contract model and adds nothing.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.device.contract.IDeviceUnbindResultContract;

public class DeviceUnbindResultModel implements IDeviceUnbindResultContract.IModel {
}
