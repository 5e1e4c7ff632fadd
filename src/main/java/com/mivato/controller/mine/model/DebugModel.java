package com.mivato.controller.mine.model;

import com.mivato.controller.device.model.DeviceDetailAppListFragmentModel;
import com.mivato.controller.mine.contract.IDebugContract;

/**
 * The app token of a package: the same request as the device app list's getAppToken.
 */
public class DebugModel extends DeviceDetailAppListFragmentModel implements IDebugContract.IModel {
}
