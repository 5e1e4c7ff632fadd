/*
 * Contact list adapter that registers a contact row view and an empty-result view. It also maps a
 * section index to the position of the first contact carrying that value.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.itemview.EmptyItemView;
import com.mivato.controller.R;
import com.mivato.controller.chat.bean.MivatoUserBean;

/**
 * 功能：通讯录列表适配器
 */
public class RcvAllContactAdapter extends RcvMultipleBaseAdapter<MivatoUserBean> {

    public RcvAllContactAdapter(Context context, int contactLayoutId) {
        super(context);
        addItemView(new RcvAllContactItemView(getContext(), contactLayoutId));
        addItemView(new EmptyItemView<MivatoUserBean>(getContext(), R.layout.layout_rcv_contact_result_empty));
    }

    /**
     * Scans linearly and returns the first position whose getPt value equals sectionIndex, or -1
     * when none matches. TextUtils.equals treats two nulls as equal.
     */
    public int getPositionForSection(String sectionIndex) {
        for (int i = 0; i < getDataList().size(); i++) {
            String sortLetters = getDataList().get(i).getPt();
            if (TextUtils.equals(sortLetters, sectionIndex)){
                return i;
            }
        }

        return -1;
    }

}
