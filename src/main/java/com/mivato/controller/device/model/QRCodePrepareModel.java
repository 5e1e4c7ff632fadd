/*
 * Empty model for the QR-code prepare screen; it declares no members.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.device.contract.IQRCodePrepareContract;

public class QRCodePrepareModel implements IQRCodePrepareContract.IModel {
}
