package com.mivato.commonmodule.base;

/**
 * View 层标记接口，每个契约的 IView 继承它
 */
public interface IBaseView {
    void toastShort(String msg);

    void toastLong(String msg);
}
