/*
 * Shows media files from device storage in a four-column grid and returns the ones the user
 * selects to the caller. A caller opens it through start with a MediaPickParamBean. That bean sets
 * the title bar, the bottom button style and the empty view, and its mime type list picks the
 * query strategy in loadData. The presenter fetches pages with that strategy and reports back
 * through getMediaListSuccess or getMediaListFailure. The strategy's page number is the shared
 * state that refresh, load-more and both callbacks read and change. Tapping the right title text
 * or the confirm button puts the adapter's selected list into the result intent under
 * SELECTED_LIST with RESULT_CODE.
 */
package com.mivato.controller.device.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.activityresultutil.ActivityResultUtil;
import com.mivato.commonmodule.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.commonmodule.util.permissionutil.IOnRequestPermissionResultCallBack;
import com.mivato.commonmodule.util.permissionutil.PermissionUtil;
import com.mivato.commonmodule.widget.RefreshLayout;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.common.AbsMediaPickStrategy;
import com.mivato.controller.common.IMMediaPickStrategy;
import com.mivato.controller.common.ImgPickStrategy;
import com.mivato.controller.common.MimeTypePickStrategy;
import com.mivato.controller.common.VideoPickStrategy;
import com.mivato.controller.common.bean.MediaPickBean;
import com.mivato.controller.common.view.widget.EmptyView;
import com.mivato.controller.device.bean.jsapi.MediaPickParamBean;
import com.mivato.controller.device.contract.IMediaPickContract;
import com.mivato.controller.device.presenter.MediaPickPresenter;
import com.mivato.controller.device.view.adapter.RcvMediaAdapter;
import com.mivato.controller.device.view.decoration.GridDividerDecoration;

import java.io.Serializable;
import java.util.List;

/**
 * @Description: 选择媒体文件页面
 */
public class MediaPickActivity extends JCActivity<MediaPickPresenter> implements IMediaPickContract.IView {

    /**
     * Intent extra key under which start stores the parameter bean and initJCView reads it back.
     */
    private static final String MEDIA_PICK_PARAM_BEAN = "mediaPickParamBean";
    /**
     * Result code passed to setResult when the user confirms; the back and close buttons finish
     * without setting it.
     */
    public static final int RESULT_CODE = 200;
    /**
     * Extra key for the selected list, which is stored in the result intent as a Serializable.
     */
    public static final String SELECTED_LIST = "selectedList";

    private MediaPickParamBean mMediaPickParamBean;
    private RefreshLayout mRefreshLayout;
    private RcvMediaAdapter mRcvMediaAdapter;
    /**
     * Query strategy chosen by loadData, which also holds the current page number. It stays null
     * until loadData runs, which is why both refresh listeners check it before using it.
     */
    private AbsMediaPickStrategy mMediaPickStrategy;
    private TextView mTvTitle;
    private TextView mTvRight;
    private LinearLayout mLlMenuButton;
    private Button mBtnConfirm;
    private RelativeLayout mRlBottomView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_pick;
    }

    @Override
    public void initJCView() {
        // Null if the activity was started without this extra; initData guards its styling on
        // that.
        mMediaPickParamBean = (MediaPickParamBean) getIntent().getSerializableExtra(MEDIA_PICK_PARAM_BEAN);
        // If either storage permission is missing, both are requested together. When they are
        // granted, onSuccess loads the data; when they are denied, a toast is shown and the
        // activity closes.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestPermission(getSupportFragmentManager(), new IOnRequestPermissionResultCallBack() {
                @Override
                public void onSuccess() {
                    loadData();
                }

                @Override
                public void onFailure(List<String> deniedPermissionList) {
                    toastShort("需要读取外部存储权限");
                    finish();
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        mTvTitle = (TextView) findViewByID(R.id.tv_title);
        mTvRight = (TextView) findViewByID(R.id.tv_right);
        mLlMenuButton = (LinearLayout) findViewByID(R.id.ll_menu_button);
        mRefreshLayout = (RefreshLayout) findViewByID(R.id.refresh_layout);
        mRlBottomView = (RelativeLayout) findViewByID(R.id.rl_bottom_view);
        RecyclerView rcvMedia = (RecyclerView) findViewByID(R.id.rcv_media);
        ((DefaultItemAnimator) rcvMedia.getItemAnimator()).setSupportsChangeAnimations(false);
        GridLayoutManager glm = new GridLayoutManager(getContext(), 4);
        rcvMedia.setLayoutManager(glm);
        // The span count here must match the layout manager's 4 columns, or the column margins
        // would be worked out for the wrong number of columns.
        rcvMedia.addItemDecoration(new GridDividerDecoration.Builder()
                .setSpanCount(4)
                .setColumnMargin(getResources().getDimensionPixelSize(R.dimen.px24))
                .setLeftColumnMargin(getResources().getDimensionPixelSize(R.dimen.px32))
                .setRightColumnMargin(getResources().getDimensionPixelSize(R.dimen.px32))
                .setRowMargin(getResources().getDimensionPixelSize(R.dimen.px24))
                .build());
        rcvMedia.setAdapter(mRcvMediaAdapter = new RcvMediaAdapter(getContext()));
        mRcvMediaAdapter.setMediaPickParamBean(mMediaPickParamBean);
        mBtnConfirm = (Button) findViewByID(R.id.btn_confirm);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.iv_left).setOnClickListener(mOnClickListener);
        findViewByID(R.id.iv_close).setOnClickListener(mOnClickListener);
        mTvRight.setOnClickListener(mOnClickListener);
        // Refresh restarts at page 0 and load-more asks for the next page. getMediaListFailure
        // moves the page back after a failed load-more, so the next attempt asks for the same page
        // again.
        mRefreshLayout.setOnRefreshLoadMoreListener(new RefreshLayout.IOnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (mMediaPickStrategy == null) {
                    return;
                }
                mMediaPickStrategy.setPage(0);
                getPresenter().getMediaList(getContext(), mMediaPickStrategy);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                if (mMediaPickStrategy == null) {
                    return;
                }
                mMediaPickStrategy.setPage(mMediaPickStrategy.getPage() + 1);
                getPresenter().getMediaList(getContext(), mMediaPickStrategy);
            }
        });
        mBtnConfirm.setOnClickListener(mOnClickListener);
        mRcvMediaAdapter.setOnSelectedListener(new RcvMediaAdapter.OnSelectedListener() {
            @Override
            public void onSelected(MediaPickBean mediaPickBean, int position, boolean isSelected) {
                // The state is recomputed from the adapter's whole selected list, not from the one
                // item toggled, so the enabled flag and the count stay consistent. The count is
                // passed to both formats, so with 3 selected and an enabled format such as "Send
                // (%d)" the button reads "Send (3)".
                boolean isEnableSend = mRcvMediaAdapter.getSelectedList().size() > 0;
                mTvRight.setEnabled(isEnableSend);
                mBtnConfirm.setEnabled(isEnableSend);
                if (isEnableSend) {
                    mBtnConfirm.setText(String.format(mMediaPickParamBean.getBottomButton().getTextEnabled(), mRcvMediaAdapter.getSelectedList().size()));
                } else {
                    mBtnConfirm.setText(String.format(mMediaPickParamBean.getBottomButton().getText(), mRcvMediaAdapter.getSelectedList().size()));
                }
            }
        });
    }

    @Override
    public void initData() {
        if (mMediaPickParamBean != null) {
            mTvTitle.setText(mMediaPickParamBean.getTitleBar().getTitle());
            mTvRight.setVisibility(mMediaPickParamBean.getTitleBar().getTvRightVisibility());
            mLlMenuButton.setVisibility(mMediaPickParamBean.getTitleBar().getLlMenuButtonVisibility());
            mRlBottomView.setVisibility(mMediaPickParamBean.getBottomButton().getVisibility());
            // StateListDrawable uses the first state set that matches, so the enabled drawable
            // must be added first. The empty state set added after it matches any state and acts
            // as the disabled fallback.
            StateListDrawable defSld = new StateListDrawable();
            GradientDrawable enableGradientDrawable = new GradientDrawable();
            // Color.parseColor throws IllegalArgumentException on a color string it cannot parse,
            // so each color field in the bean must be a valid color string.
            enableGradientDrawable.setColor(Color.parseColor(mMediaPickParamBean.getBottomButton().getBgColorEnabled()));
            enableGradientDrawable.setStroke(mMediaPickParamBean.getBottomButton().getStrokeWidth(), Color.parseColor(mMediaPickParamBean.getBottomButton().getStrokeColor()));
            enableGradientDrawable.setCornerRadius(mMediaPickParamBean.getBottomButton().getRoundCornerRadius());
            defSld.addState(new int[]{android.R.attr.state_enabled}, enableGradientDrawable);
            GradientDrawable unableGradientDrawable = new GradientDrawable();
            unableGradientDrawable.setColor(Color.parseColor(mMediaPickParamBean.getBottomButton().getBgColor()));
            unableGradientDrawable.setStroke(mMediaPickParamBean.getBottomButton().getStrokeWidth(), Color.parseColor(mMediaPickParamBean.getBottomButton().getStrokeColor()));
            unableGradientDrawable.setCornerRadius(mMediaPickParamBean.getBottomButton().getRoundCornerRadius());
            defSld.addState(new int[]{}, unableGradientDrawable);
            mBtnConfirm.setBackground(defSld);
            // Same ordering rule as the background: the enabled color comes first and the empty
            // state set is the fallback for the disabled state.
            ColorStateList textColorStateList = new ColorStateList(
                    new int[][]{
                            new int[]{android.R.attr.state_enabled}, // enabled
                            new int[]{} // default
                    },
                    new int[]{
                            Color.parseColor(mMediaPickParamBean.getBottomButton().getTextColorEnabled()), Color.parseColor(mMediaPickParamBean.getBottomButton().getTextColor())
                    }
            );
            mBtnConfirm.setTextColor(textColorStateList);
            // The size is applied in raw pixels, so the bean's value is not scaled like sp.
            mBtnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMediaPickParamBean.getBottomButton().getTextSize());
            // The first label uses the disabled-state format with the current selection count,
            // which is 0 before any data has loaded.
            mBtnConfirm.setText(String.format(mMediaPickParamBean.getBottomButton().getText(), mRcvMediaAdapter.getSelectedList().size()));

            // The empty view created in initStatusViewEmptyView is updated here in place with the
            // bean's image and text.
            ImageView ivEmpty = (ImageView) getStatusView().getEmptyView().findViewById(R.id.iv_empty);
            TextView tvEmpty = (TextView) getStatusView().getEmptyView().findViewById(R.id.tv_empty);
            ivEmpty.setImageResource(mMediaPickParamBean.getEmpty().getImg());
            tvEmpty.setText(mMediaPickParamBean.getEmpty().getText());
        }
        // This runs even when the bean is null; loadData then falls back to a MimeTypePickStrategy
        // built with null.
        loadData();
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    @Override
    public View initStatusViewEmptyView() {
        return new EmptyView(getContext(), mMediaPickParamBean.getEmpty().getImg(), mMediaPickParamBean.getEmpty().getText());
    }

    @Override
    public void getMediaListSuccess(List<MediaPickBean> mediaPickBeanList) {
        mRefreshLayout.stopRefreshAndLoadMore();
        // Page 0 means a first load or a refresh, so the adapter replaces its list; later pages
        // are appended. The empty check looks at the adapter's full list, so a later page that
        // comes back empty still leaves the content view shown.
        mRcvMediaAdapter.addDataList(mediaPickBeanList, mMediaPickStrategy.getPage() == 0);
        if (mRcvMediaAdapter.getDataList().size() == 0) {
            showEmptyView();
        } else {
            showContentView();
        }
    }

    @Override
    public void getMediaListFailure(Exception e) {
        mRefreshLayout.stopRefreshAndLoadMore();
        // This undoes the increment from onLoadMore so the failed page is asked for again next
        // time; page 0 is never lowered below zero.
        if (mMediaPickStrategy.getPage() > 0) {
            mMediaPickStrategy.setPage(mMediaPickStrategy.getPage() - 1);
        }
        //如果是上拉加载更多的时候，如果图片都删除了需要给用户显示
        if (mRcvMediaAdapter.getDataList().size() == 0) {
            showEmptyView();
        } else {
            showContentView();
        }
    }

    private void loadData() {
        // A single mime type maps to its own strategy class. Two or more types are turned into
        // their selection args and queried together. For example, [IMG, VIDEO] becomes a
        // two-element array holding IMG's and VIDEO's selection args. A null bean, null list or
        // empty list gives a MimeTypePickStrategy built with null.
        if (mMediaPickParamBean != null && mMediaPickParamBean.getMimeTypeArr() != null && mMediaPickParamBean.getMimeTypeArr().length != 0) {
            if (mMediaPickParamBean.getMimeTypeArr().length == 1) {
                if (mMediaPickParamBean.getMimeTypeArr()[0] == MediaPickParamBean.MimeType.IMG) {
                    mMediaPickStrategy = new ImgPickStrategy();
                } else if (mMediaPickParamBean.getMimeTypeArr()[0] == MediaPickParamBean.MimeType.VIDEO) {
                    mMediaPickStrategy = new VideoPickStrategy();
                } else if (mMediaPickParamBean.getMimeTypeArr()[0] == MediaPickParamBean.MimeType.IM) {
                    mMediaPickStrategy = new IMMediaPickStrategy();
                }
            } else {
                String[] mimeTypeSet = new String[mMediaPickParamBean.getMimeTypeArr().length];
                for (int i = 0; i < mMediaPickParamBean.getMimeTypeArr().length; i++) {
                    mimeTypeSet[i] = mMediaPickParamBean.getMimeTypeArr()[i].getSelectionArg();
                }
                mMediaPickStrategy = new MimeTypePickStrategy(mimeTypeSet);
            }
        } else {
            mMediaPickStrategy = new MimeTypePickStrategy(null);
        }
        // The loading view stays up until one of the presenter callbacks switches to the content
        // or empty view.
        showLoadingView();
        getPresenter().getMediaList(getContext(), mMediaPickStrategy);
    }

    /**
     * Entry point for callers. The intent carries the parameter bean, and the caller's callback is
     * handed to ActivityResultUtil along with the intent.
     */
    public static void start(FragmentActivity activity, MediaPickParamBean mediaPickParamBean, OnActivityResultCallBack onActivityResultCallBack) {
        Intent startIntent = new Intent(activity, MediaPickActivity.class);
        startIntent.putExtra(MEDIA_PICK_PARAM_BEAN, mediaPickParamBean);
        ActivityResultUtil.startActivityForResult(activity, startIntent, onActivityResultCallBack);
    }


    /**
     * Back and close finish without setting a result. The right title text and the confirm button
     * both return the current selection.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                case R.id.iv_close:
                    finish();
                    break;
                case R.id.tv_right:
                case R.id.btn_confirm:
                    Intent intent = new Intent();
                    // The cast lets the list go in as a Serializable extra; it throws
                    // ClassCastException at runtime if the adapter's list type does not implement
                    // Serializable.
                    intent.putExtra(SELECTED_LIST, (Serializable) mRcvMediaAdapter.getSelectedList());
                    ShowLogUtil.error("当前选择图片数为:" + mRcvMediaAdapter.getSelectedList().size());
                    setResult(RESULT_CODE, intent);
                    finish();
                    break;
            }
        }
    };
}
