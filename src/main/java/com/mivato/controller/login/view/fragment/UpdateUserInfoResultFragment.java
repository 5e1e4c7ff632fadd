/*
 * Shows the result of a user-info update as an image, a message and a back button. All three come
 * from arguments packed by the static start method. initData reads them back under the same
 * private key constants, and the button just closes the screen.
 */
package com.mivato.controller.login.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.login.contract.IUpdateUserInfoResultContract;
import com.mivato.controller.login.presenter.UpdateUserInfoResultPresenter;

public class UpdateUserInfoResultFragment extends JCFragment<UpdateUserInfoResultPresenter>
        implements IUpdateUserInfoResultContract.IView {
    /**
     * These keys are the only link between start and initData; both must use the same constants.
     */
    private static final String IV_RESULT_RES = "ivResultRes";
    private static final String TV_RESULT_TEXT = "tvResultText";
    private static final String BTN_BACK_TEXT = "btnBackText";

    private ImageView mIvResult;
    private TextView mTvResult;
    private Button mBtnBack;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_update_user_info_result;
    }

    @Override
    public void initJCView() {
        mIvResult = findViewByID(R.id.iv_success);
        mTvResult = findViewByID(R.id.tv_result);
        mBtnBack = findViewByID(R.id.btn_back);
    }

    @Override
    public void setListener() {
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this screen, whatever text the button shows.
                finish();
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // With no arguments the views keep their layout defaults.
        if (bundle == null) {
            return;
        }
        // Bundle.getInt returns 0 when the key is absent.
        mIvResult.setImageResource(bundle.getInt(IV_RESULT_RES));
        mTvResult.setText(bundle.getString(TV_RESULT_TEXT));
        mBtnBack.setText(bundle.getString(BTN_BACK_TEXT));
    }

    /**
     * res is passed to setImageResource as a resource id; the two strings fill the message and the
     * button label.
     */
    public static void start(Context context, int res, String result, String btnText) {
        Bundle bundle = new Bundle();
        bundle.putInt(IV_RESULT_RES, res);
        bundle.putString(TV_RESULT_TEXT, result);
        bundle.putString(BTN_BACK_TEXT, btnText);
        context.startActivity(ContainerActivity.getJumpIntent(context,
                UpdateUserInfoResultFragment.class, bundle));
    }
}
