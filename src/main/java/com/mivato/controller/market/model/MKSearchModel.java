package com.mivato.controller.market.model;

import com.mivato.controller.market.contract.IMKSearchContract;

/**
 * @description: 搜索M层实现类
 */

public class MKSearchModel implements IMKSearchContract.IModel {
}
