/*
 * Shows a list of image strings in a swipeable ViewPager inside a window-sized dialog, opened at a
 * chosen index. newInstance packs the list and index into the fragment arguments. initData reads
 * them back, builds the pager adapter and jumps to that index. The hide button dismisses the
 * dialog. initView must run before setListener and initData, because both use the views it looks
 * up.
 */
package com.mivato.controller.market.view.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.market.view.adapter.MKBigImageAdapter;

import java.util.ArrayList;
import java.util.List;

public class MKBigImageDialog extends JCDialogFragment {

    private ViewPager mImageShowViewPager;
    private TextView mBtnImageHide;

    private int position;
    private List<String> list ;

    public static String IMAGE_SRC = "image_src";
    public static String IMAGE_POSITION = "image_position";
    /**
     * newInstance and initData share these keys; changing only one side would leave the list null
     * and the position at 0.
     */
    public static String IMAGE_LIST = "image_list";

    @Override
    public void initView() {
        mImageShowViewPager = (ViewPager) findViewByID(R.id.vp_image_show);
        mBtnImageHide = (TextView) findViewByID(R.id.btn_img_hide);
    }

    @Override
    public void setListener() {
        mBtnImageHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();

        // Without arguments, position stays 0 and list stays null, and that null list is handed
        // straight to the adapter.
        if (bundle != null){
            position = bundle.getInt(IMAGE_POSITION);
            list = bundle.getStringArrayList(IMAGE_LIST);
        }
        MKBigImageAdapter adapter = new MKBigImageAdapter(list,getActivity());
        // Puts a gap between neighbouring pages while the user swipes.
        mImageShowViewPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.px36));
        mImageShowViewPager.setAdapter(adapter);
        // Set after setAdapter so the index points into the loaded pages; position 2 opens the
        // third image.
        mImageShowViewPager.setCurrentItem(position);
    }

    @Override
    public Dialog customDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // With MATCH_PARENT in both directions the window fills the screen, so BOTTOM gravity only
        // matters if these sizes are made smaller.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
        return dialog;
    }

    public static MKBigImageDialog newInstance(ArrayList<String> imgList,int position) {
        Bundle args = new Bundle();
        args.putStringArrayList(IMAGE_LIST, imgList);
        args.putInt(IMAGE_POSITION,position);
        MKBigImageDialog fragment = new MKBigImageDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int initLayoutId() {
        return R.layout.dialog_market_big_imagview;
    }
}
