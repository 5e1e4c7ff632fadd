/*
 * Implements the guide model role with no behaviour of its own.
 */
package com.mivato.controller.login.model;

import com.mivato.controller.login.contract.IGuideContract;

public class GuideModel implements IGuideContract.IModel {

}
