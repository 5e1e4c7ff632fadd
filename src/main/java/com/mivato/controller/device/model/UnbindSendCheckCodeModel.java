package com.mivato.controller.device.model;

import com.mivato.controller.device.contract.IUnbindSendCheckCodeContract;

/**
* <p> Title: UnbindSendCheckCodeModel </p>
*/
public class UnbindSendCheckCodeModel implements IUnbindSendCheckCodeContract.IModel {
}
