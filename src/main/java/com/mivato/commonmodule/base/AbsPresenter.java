package com.mivato.commonmodule.base;

import java.lang.ref.WeakReference;

/**
 * Presenter 基类：持有 View（弱引用）和 Model，由 AbsMVPActivity / AbsMVPFragment 负责 attach / detach
 */
public abstract class AbsPresenter<V extends IBaseView, M extends IBaseModel> {
    private WeakReference<V> mViewRef;
    private M mModel;

    public abstract M initModel();

    public void attachView(V view) {
        mViewRef = new WeakReference<>(view);
        mModel = initModel();
    }

    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }

    public V getView() {
        return mViewRef == null ? null : mViewRef.get();
    }

    public M getModel() {
        return mModel;
    }

    public boolean isViewAttached() {
        return getView() != null;
    }

    /**
     * 按子类声明的泛型参数创建 Presenter；参数是 AbsPresenter 本身或抽象类时返回 null
     */
    @SuppressWarnings("unchecked")
    static <P extends AbsPresenter> P create(Class<?> clazz) {
        java.lang.reflect.Type type = clazz.getGenericSuperclass();
        while (!(type instanceof java.lang.reflect.ParameterizedType) && clazz.getSuperclass() != null) {
            clazz = clazz.getSuperclass();
            type = clazz.getGenericSuperclass();
        }
        if (!(type instanceof java.lang.reflect.ParameterizedType)) {
            return null;
        }
        java.lang.reflect.Type arg = ((java.lang.reflect.ParameterizedType) type).getActualTypeArguments()[0];
        if (arg instanceof java.lang.reflect.ParameterizedType) {
            arg = ((java.lang.reflect.ParameterizedType) arg).getRawType();
        }
        if (!(arg instanceof Class) || java.lang.reflect.Modifier.isAbstract(((Class<?>) arg).getModifiers())) {
            return null;
        }
        try {
            return (P) ((Class<?>) arg).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create presenter " + arg, e);
        }
    }
}
