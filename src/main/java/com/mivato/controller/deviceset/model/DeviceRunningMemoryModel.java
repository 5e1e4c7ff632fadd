/*
 * Declares the contract's model type but adds no members or requests.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.deviceset.contract.IDeviceRunningMemoryContract;

public class DeviceRunningMemoryModel implements IDeviceRunningMemoryContract.IModel {
}
