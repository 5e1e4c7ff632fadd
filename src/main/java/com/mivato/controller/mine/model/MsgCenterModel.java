package com.mivato.controller.mine.model;

import com.mivato.controller.mine.contract.IMsgCenterContract;

/**
 * 消息中心（新版界面）的 Model：请求与 MessageCenterModel 相同
 */
public class MsgCenterModel extends MessageCenterModel implements IMsgCenterContract.IModel {
}
