package com.mivato.controller.mine.model;

import com.mivato.controller.mine.contract.IHelpFeedbackContract;

public class HelpFeedbackModel implements IHelpFeedbackContract.IModel {
}
