package com.mivato.commonmodule.base;

/**
 * 契约标记接口
 */
public interface IBaseContract {
}
