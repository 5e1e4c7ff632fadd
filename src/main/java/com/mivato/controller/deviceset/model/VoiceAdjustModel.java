/*
 * Empty model that only satisfies IVoiceAdjustContract.IModel for the presenter's initModel.
 */
package com.mivato.controller.deviceset.model;

import com.mivato.controller.deviceset.contract.IVoiceAdjustContract;

public class VoiceAdjustModel implements IVoiceAdjustContract.IModel {
}
