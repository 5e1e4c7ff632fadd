/*
 * Empty model for the QR-code scan screen; it adds no members.
 */
package com.mivato.controller.device.model;

import com.mivato.controller.device.contract.IQRCodeScanContract;

public class QRCodeScanModel implements IQRCodeScanContract.IModel {
}
