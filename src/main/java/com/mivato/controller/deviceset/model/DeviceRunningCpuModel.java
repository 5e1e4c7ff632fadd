/*
 * Declares the contract's model type but adds no members or requests.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.deviceset.contract.IDeviceRunningCpuContract;

public class DeviceRunningCpuModel implements IDeviceRunningCpuContract.IModel {
}
