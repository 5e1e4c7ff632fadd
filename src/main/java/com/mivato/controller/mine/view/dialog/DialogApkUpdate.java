/*
 * Update prompt for a new app version. The caller fills a Builder with the version name, the
 * description lines, the force flag and the query flag, then passes it with setBuilder. initData
 * reads that builder into the views, and the two buttons either start or query the download
 * through the listener or decline the update. The dialog cannot be closed with back or an outside
 * tap, and show commits without throwing when state is already saved.
 */
package com.mivato.controller.mine.view.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCDialogFragment;
import com.mivato.controller.mine.adapter.RvAppUpdateDescribe;
import com.mivato.controller.mine.util.DownloadHelper;

import java.util.List;

/**
 * Apk更新  对话框
 */

public class DialogApkUpdate
        extends JCDialogFragment
        implements View.OnClickListener
{
    public static final String TAG = "DialogApkUpdate";
    private final Context mContext = getContext();
    private RecyclerView mRecyclerView;
    private ImageView mTransparencyView;
    private QueryClickListener mQueryClickListener;
    /**
     * Copied from the builder. While false, the upgrade button asks the listener to start the
     * download and then sets it true. While true, the button instead looks up the saved download
     * id and queries that download.
     */
    private boolean mIsCkFlag;

    private TextView mVerNameView;
    private TextView mImmUpgradeView;
    private TextView mNoUpgradeView;
    private View mPlaceView;

    private Builder mBuilder;
    /**
     * Only 0 lets the user decline. Any other value hides the decline button and shows a
     * placeholder view in its place.
     */
    private int mIsForce;


    //******************************** 公有 ********************************
    public void setQueryClickListener(QueryClickListener listener)
    {
        this.mQueryClickListener = listener;
    }

    public void setBuilder(Builder builder)
    {
        this.mBuilder = builder;
    }

    //******************************** 内部抽象接口 ********************************
    public interface QueryClickListener
    {
        void onCancel();

        void onClick();
    }

    //******************************** 内部实现 ********************************
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.dialog_apk_tv_imm_upgrade:
            {
                funImmUpgrade();
                break;
            }

            case R.id.dialog_apk_tv_no_upgrade:
            {
                funNoUpgrade();
                break;
            }

            default:
            {
                break;
            }
        }
    }

    private void funImmUpgrade()
    {
        // With no listener the upgrade button only closes the dialog; the flag is left unchanged.
        if (mQueryClickListener != null)
        {
            if (!mIsCkFlag)
            {
                mQueryClickListener.onClick();
                mIsCkFlag = true;
            }
            else
            {
                if (getActivity() != null)
                {
                    // Reads the download id that was saved under this preference key and hands it
                    // to DownloadHelper, together with the host activity, to look up that
                    // download.
                    long id = ((App) App.getInstance())
                            .getSharedPreferencesHelper()
                            .getLong("apkUpdateDownloadId");
                    DownloadHelper.getInstance().queryById(id,getActivity());
                }
            }
        }

        // The dialog is dismissed in every branch, including when no activity is attached.
        this.dismiss();
    }

    private void funNoUpgrade()
    {
        // Closes the dialog first, then tells the listener the update was declined.
        this.dismiss();

        if (mQueryClickListener != null)
            mQueryClickListener.onCancel();
    }

    private void exitMyApp()
    {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    //******************************** 生命周期 ********************************
    @Override
    public void initView()
    {
        mVerNameView = findViewByID(R.id.dialog_apk_tv_ver_name);
        mRecyclerView = findViewByID(R.id.dialog_apk_rv_ver_describe);
        mImmUpgradeView = findViewByID(R.id.dialog_apk_tv_imm_upgrade);
        mNoUpgradeView = findViewByID(R.id.dialog_apk_tv_no_upgrade);
        mPlaceView = findViewByID(R.id.dialog_apk_place);
        mTransparencyView = findViewByID(R.id.dialog_apk_iv_transparency);
    }

    @Override
    public void setListener()
    {
        // Turns off back-press and outside-touch dismissal, so the dialog only closes through its
        // buttons.
        setCancelable(false);

        mImmUpgradeView.setOnClickListener(this);
        mNoUpgradeView.setOnClickListener(this);
    }

    @Override
    public void initData()
    {
        // Without a builder, every view keeps its layout defaults and the list gets no adapter.
        if (mBuilder != null)
        {
            mIsCkFlag = mBuilder.isCkFlag;

            String name = String.format(getString(R.string.apk_update_dialog_new_version_name), mBuilder.newVerName);
            mVerNameView.setText(name);

            mIsForce = mBuilder.isForce;
            // Example: isForce 0 shows the decline button. isForce 1 hides it and shows the
            // placeholder, so the user can only upgrade.
            if (mIsForce == 0)
            {
                mNoUpgradeView.setVisibility(View.VISIBLE);
                mPlaceView.setVisibility(View.GONE);
            }
            else
            {
                mNoUpgradeView.setVisibility(View.GONE);
                mPlaceView.setVisibility(View.VISIBLE);
            }

            List<String> datas = mBuilder.describe;
            // More than five lines keeps the list height from the layout and shows the fade
            // overlay; for example, 7 lines stay in that fixed box. Five or fewer lines, or a null
            // list, let the list wrap its content with no overlay; for example, 3 lines take only
            // their own height.
            if (datas != null && datas.size() > 5)
            {
                ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
                mRecyclerView.setLayoutParams(lp);

                mTransparencyView.setVisibility(View.VISIBLE);
            }
            else
            {
                ViewGroup.LayoutParams lp = mRecyclerView.getLayoutParams();
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                mRecyclerView.setLayoutParams(lp);

                mTransparencyView.setVisibility(View.GONE);
            }

            RvAppUpdateDescribe adapter = new RvAppUpdateDescribe(getContext());
            // The adapter receives the builder's list as is, which may be null.
            adapter.setDataList(datas);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        }
    }

    @Override
    public int initLayoutId()
    {
        return R.layout.dialog_apk_update;
    }

    /**
     * A null manager or a null transaction shows nothing. commitAllowingStateLoss lets the dialog
     * be added even after the host saved its state, where a plain commit would throw.
     */
    @Override
    public void show(FragmentManager manager, String tag)
    {
        if (manager != null)
        {
            FragmentTransaction transaction = manager.beginTransaction();
            if (transaction != null)
            {
                transaction.add(this, tag);
                transaction.commitAllowingStateLoss();
            }
        }
    }

    //******************************** 功能接口 ********************************
    public static class Builder
    {
        private boolean isCkFlag; //控制 查询安装包 与 下载安装包
        private int isForce; //0.普通 1.强制
        private String newVerName; //新版本号
        private List<String> describe; //新版本描述

        public Builder setIsCkFlag(boolean isCkFlag)
        {
            this.isCkFlag = isCkFlag;
            return this;
        }

        public Builder setIsForce(int isForce)
        {
            this.isForce = isForce;
            return this;
        }

        public Builder setNewVerName(String newVerName)
        {
            this.newVerName = newVerName;
            return this;
        }

        public Builder setDescribe(List<String> describe)
        {
            this.describe = describe;
            return this;
        }
    }
}
