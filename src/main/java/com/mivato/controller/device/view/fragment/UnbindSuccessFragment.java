/*
 * Shows the fragment_unbind_success layout and wires its back button to start MainActivity; it has
 * no views to bind and no data to load.
 */
package com.mivato.controller.device.view.fragment;

import android.content.Intent;
import android.view.View;

import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.contract.IUnbindSuccessContract;
import com.mivato.controller.device.presenter.UnbindSuccessPresenter;

public class UnbindSuccessFragment
        extends JCFragment<UnbindSuccessPresenter>
        implements IUnbindSuccessContract.IView {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_unbind_success;
    }

    @Override
    public void initJCView() {

    }

    @Override
    public void setListener() {
        findViewByID(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity with a plain intent and no flags; this fragment is not
                // finished here.
                startActivity(new Intent(getContext(), MainActivity.class));
            }
        });
    }

    @Override
    public void initData() {

    }
}
