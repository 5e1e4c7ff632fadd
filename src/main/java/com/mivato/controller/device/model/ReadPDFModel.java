package com.mivato.controller.device.model;

import com.mivato.controller.device.contract.IReadPDFContract;

/**
* <p> Title: ReadPDFModel </p>
*/
public class ReadPDFModel implements IReadPDFContract.IModel {
}
