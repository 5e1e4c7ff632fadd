package com.mivato.controller.device.model;

import com.mivato.controller.device.contract.IUnbindSuccessContract;

/**
* <p> Title: UnbindSuccessModel </p>
*/
public class UnbindSuccessModel implements IUnbindSuccessContract.IModel {
}
