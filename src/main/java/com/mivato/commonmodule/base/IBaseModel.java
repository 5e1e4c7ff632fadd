package com.mivato.commonmodule.base;

/**
 * Model 层标记接口，每个契约的 IModel 继承它
 */
public interface IBaseModel {
}
