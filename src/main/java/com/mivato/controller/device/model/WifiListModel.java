package com.mivato.controller.device.model;

import com.mivato.controller.device.contract.IWifiListContract;

/**
* <p> Title: WifiListModel </p>
*/
public class WifiListModel implements IWifiListContract.IModel {
}
