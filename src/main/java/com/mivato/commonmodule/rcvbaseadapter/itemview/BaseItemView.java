package com.mivato.commonmodule.rcvbaseadapter.itemview;

import android.content.Context;

import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.HashMap;
import java.util.Map;

/**
 * Description: 多类型列表的一种条目，由 RcvMultipleBaseAdapter 按注册顺序选用
 */
public abstract class BaseItemView<T> {
    private Context mContext;
    private int mLayoutId;
    private RcvMultipleBaseAdapter<T> mRcvBaseAdapter;
    private Class<?> mItemType;

    public BaseItemView(Context context, int layoutId) {
        mContext = context;
        mLayoutId = layoutId;
    }

    /**
     * 默认：条目数据是本 ItemView 泛型参数的实例时匹配（null 不匹配）
     */
    public boolean isForViewType(T item, int position) {
        if (mItemType == null) mItemType = itemType(getClass());
        return item != null && mItemType.isInstance(item);
    }

    public abstract void bindViewHolder(BaseViewHolder holder, T data, int position);

    public Context getContext() {
        return mContext;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    public RcvMultipleBaseAdapter<T> getRcvBaseAdapter() {
        return mRcvBaseAdapter;
    }

    public void setRcvBaseAdapter(RcvMultipleBaseAdapter<T> rcvBaseAdapter) {
        mRcvBaseAdapter = rcvBaseAdapter;
    }

    /**
     * The class given for T along the superclass chain; Object when it is left raw or generic.
     */
    private static Class<?> itemType(Class<?> cls) {
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        for (Class<?> c = cls; c != null && c != BaseItemView.class; c = c.getSuperclass()) {
            Type sup = c.getGenericSuperclass();
            if (!(sup instanceof ParameterizedType)) continue;
            ParameterizedType p = (ParameterizedType) sup;
            TypeVariable<?>[] params = ((Class<?>) p.getRawType()).getTypeParameters();
            Type[] args = p.getActualTypeArguments();
            for (int i = 0; i < args.length; i++) {
                bound.put(params[i], args[i] instanceof TypeVariable && bound.containsKey(args[i]) ? bound.get(args[i]) : args[i]);
            }
        }
        Type t = bound.get(BaseItemView.class.getTypeParameters()[0]);
        if (t instanceof ParameterizedType) t = ((ParameterizedType) t).getRawType();
        return t instanceof Class ? (Class<?>) t : Object.class;
    }
}
