/*
 * Shows a paged four-column grid of media items to pick from, styled by a serializable param bean
 * that start() passes in and initJCView reads back. initData styles the title bar, bottom button
 * and empty view from that bean, then loadData asks the presenter for the page held in
 * mMediaPickStrategy. The presenter answers through getMediaListSuccess or getMediaListFailure,
 * which fill the adapter and switch between the empty and content views. Each load-more moves the
 * strategy's page forward, and a failed load moves it back. The chosen items are returned under
 * SELECTED_LIST with RESULT_CODE, either at once from the right title text or, from the confirm
 * button, only after getMachineInfoSuccess reports the current device as online.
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
import com.mivato.commonmodule.util.permissionutil.IOnRequestPermissionResultCallBack;
import com.mivato.commonmodule.util.permissionutil.PermissionUtil;
import com.mivato.commonmodule.widget.RefreshLayout;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.common.DmMediaPickStrategy;
import com.mivato.controller.common.view.widget.EmptyView;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.DmMediaPickBean;
import com.mivato.controller.device.bean.jsapi.MediaPickParamBean;
import com.mivato.controller.device.contract.IDmMediaPickContract;
import com.mivato.controller.device.presenter.DmMediaPickPresenter;
import com.mivato.controller.device.view.adapter.RcvDmMediaAdapter;
import com.mivato.controller.device.view.decoration.GridDividerDecoration;
import com.mivato.controller.device.view.dialog.DeviceInfoDialog;
import com.mivato.controller.util.UserManager;

import java.io.Serializable;
import java.util.List;

public class DmMediaPickActivity extends JCActivity<DmMediaPickPresenter> implements IDmMediaPickContract.IView {
    /**
     * Extra key shared by start() when storing the param bean and initJCView when reading it, so
     * both sides must use this constant.
     */
    private static final String MEDIA_PICK_PARAM_BEAN = "mediaPickParamBean";
    /**
     * Both return paths pass this custom code to setResult, so callers must compare against 200
     * rather than Activity.RESULT_OK.
     */
    public static final int RESULT_CODE = 200;
    public static final String SELECTED_LIST = "selectedList";

    private TextView mTvTitle, mTvRight;
    private LinearLayout mLlMenuButton;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRcv;
    private RelativeLayout mRlBottomView;
    private Button mBtnConfirm;
    private RcvDmMediaAdapter mRcvMediaAdapter;
    /**
     * Routes clicks from the title bar icons, the right title text and the bottom button by view
     * id.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                // Back and close finish without calling setResult, so the caller receives no
                // selection.
                case R.id.iv_left:
                case R.id.iv_close:
                    finish();
                    break;
                case R.id.iv_more:
                    DeviceInfoDialog deviceInfoDialog = new DeviceInfoDialog();
                    deviceInfoDialog.show(getActivity().getSupportFragmentManager());
                    break;
                // The right title text returns the selection straight away and skips the device
                // online check that btn_confirm goes through.
                case R.id.tv_right:
                    Intent intent = new Intent();
                    // The cast picks the Serializable overload of putExtra, so the adapter's list
                    // must be serializable at runtime or this cast throws ClassCastException.
                    intent.putExtra(SELECTED_LIST, (Serializable) mRcvMediaAdapter.getSelectedList());
                    setResult(RESULT_CODE, intent);
                    finish();
                    break;
                case R.id.btn_confirm:
                    // Confirm only starts a device lookup; the result is set later in
                    // getMachineInfoSuccess, and this line needs a current selected device to
                    // exist.
                    getPresenter().getMachineInfo(UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Holds the page number that onLoadMore advances, the presenter reads and the list callbacks
     * use to decide between replacing and rolling back.
     */
    private DmMediaPickStrategy mMediaPickStrategy = new DmMediaPickStrategy();
    private MediaPickParamBean mMediaPickParamBean;

    /**
     * Goes through ActivityResultUtil so the given callback receives the result set by this
     * activity.
     */
    public static void start(FragmentActivity activity, final MediaPickParamBean mediaPickParamBean, OnActivityResultCallBack onActivityResultCallBack) {
        Intent intent = new Intent(activity, DmMediaPickActivity.class);
        intent.putExtra(MEDIA_PICK_PARAM_BEAN, mediaPickParamBean);
        ActivityResultUtil.startActivityForResult(activity, intent, onActivityResultCallBack);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_pick;
    }

    @Override
    public void initJCView() {
        // Null when the activity is launched without this extra; initData checks for that before
        // styling.
        mMediaPickParamBean = (MediaPickParamBean) getIntent().getSerializableExtra(MEDIA_PICK_PARAM_BEAN);
        // If either storage permission is missing, both are requested; a grant triggers loadData,
        // and a denial shows a toast and closes the activity.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            PermissionUtil.requestPermission(getSupportFragmentManager(), new IOnRequestPermissionResultCallBack() {
                @Override
                public void onSuccess() {
                    loadData();
                }

                @Override
                public void onFailure(List<String> deniedPermission) {
                    toastShort("需要读取外部存储权限");
                    finish();
                }
            }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        mTvTitle = findViewByID(R.id.tv_title);
        mTvRight = findViewByID(R.id.tv_right);
        mLlMenuButton = findViewByID(R.id.ll_menu_button);
        mRefreshLayout = findViewByID(R.id.refresh_layout);
        // Pull-to-refresh is turned off, so only load-more paging is used.
        mRefreshLayout.canRefresh(false);
        mRlBottomView = findViewByID(R.id.rl_bottom_view);
        mRcv = findViewByID(R.id.rcv_media);
        ((DefaultItemAnimator) mRcv.getItemAnimator()).setSupportsChangeAnimations(false);
        // The span count of 4 here must match setSpanCount in the decoration below, or the margins
        // fall in the wrong columns.
        mRcv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRcv.addItemDecoration(new GridDividerDecoration.Builder()
                .setSpanCount(4)
                .setColumnMargin(getResources().getDimensionPixelSize(R.dimen.px24))
                .setLeftColumnMargin(getResources().getDimensionPixelSize(R.dimen.px32))
                .setRightColumnMargin(getResources().getDimensionPixelSize(R.dimen.px32))
                .setRowMargin(getResources().getDimensionPixelSize(R.dimen.px24))
                .setBottomRowMargin(getResources().getDimensionPixelSize(R.dimen.px24))
                .build());
        // setListener and initData use this adapter and the views found here, so they depend on
        // initJCView having run first.
        mRcv.setAdapter(mRcvMediaAdapter = new RcvDmMediaAdapter(getContext()));
        mRcvMediaAdapter.setMediaPickParamBean(mMediaPickParamBean);
        mBtnConfirm = findViewByID(R.id.btn_confirm);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.iv_left).setOnClickListener(mOnClickListener);
        findViewByID(R.id.iv_close).setOnClickListener(mOnClickListener);
        findViewByID(R.id.iv_more).setOnClickListener(mOnClickListener);
        mTvRight.setOnClickListener(mOnClickListener);
        mRefreshLayout.setOnRefreshLoadMoreListener(new RefreshLayout.IOnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before loading; if that load fails, getMediaListFailure
                // steps it back.
                mMediaPickStrategy.setPage(mMediaPickStrategy.getPage() + 1);
                loadData();
            }
        });
        mBtnConfirm.setOnClickListener(mOnClickListener);
        mRcvMediaAdapter.setOnSelectedListener(new RcvDmMediaAdapter.OnSelectedListener() {
            @Override
            public void onSelected(DmMediaPickBean dmMediaPickBean, int position, boolean isSelected) {
                // Runs on every toggle. For example, with two items selected both controls are
                // enabled and the enabled-text format receives 2; when the last item is cleared,
                // both are disabled and the plain format receives 0.
                boolean enable = mRcvMediaAdapter.getSelectedList().size() > 0;
                mTvRight.setEnabled(enable);
                mBtnConfirm.setEnabled(enable);
                if (enable) {
                    mBtnConfirm.setText(String.format(mMediaPickParamBean.getBottomButton().getTextEnabled(), mRcvMediaAdapter.getSelectedList().size()));
                } else {
                    mBtnConfirm.setText(String.format(mMediaPickParamBean.getBottomButton().getText(), mRcvMediaAdapter.getSelectedList().size()));
                }
            }
        });
    }

    @Override
    public void initData() {
        // Without a bean, none of the styling below is applied, but data still loads at the end.
        if (null != mMediaPickParamBean) {
            mTvTitle.setText(mMediaPickParamBean.getTitleBar().getTitle());
            mTvRight.setVisibility(mMediaPickParamBean.getTitleBar().getTvRightVisibility());
            mLlMenuButton.setVisibility(mMediaPickParamBean.getTitleBar().getLlMenuButtonVisibility());
            mRlBottomView.setVisibility(mMediaPickParamBean.getBottomButton().getVisibility());
            // StateListDrawable uses the first state that matches. The empty state set matches
            // every state, so it must be added after the enabled entry or the enabled look would
            // never show.
            StateListDrawable drawable = new StateListDrawable();
            GradientDrawable drawableEnabled = new GradientDrawable();
            drawableEnabled.setColor(Color.parseColor(mMediaPickParamBean.getBottomButton().getBgColorEnabled()));
            // intValue drops any fraction of a floating stroke width, for example 2.7 becomes 2.
            // Color.parseColor throws IllegalArgumentException on a colour string it cannot parse.
            drawableEnabled.setStroke(mMediaPickParamBean.getBottomButton().getStrokeWidth().intValue(), Color.parseColor(mMediaPickParamBean.getBottomButton().getStrokeColor()));
            drawableEnabled.setCornerRadius(mMediaPickParamBean.getBottomButton().getRoundCornerRadius());
            drawable.addState(new int[]{android.R.attr.state_enabled}, drawableEnabled);
            GradientDrawable disableDrawable = new GradientDrawable();
            disableDrawable.setColor(Color.parseColor(mMediaPickParamBean.getBottomButton().getBgColor()));
            disableDrawable.setStroke(mMediaPickParamBean.getBottomButton().getStrokeWidth().intValue(), Color.parseColor(mMediaPickParamBean.getBottomButton().getStrokeColor()));
            disableDrawable.setCornerRadius(mMediaPickParamBean.getBottomButton().getRoundCornerRadius());
            drawable.addState(new int[]{}, disableDrawable);
            mBtnConfirm.setBackground(drawable);
            // Uses the same first-match order as the background: enabled colour first, then the
            // catch-all entry.
            ColorStateList colorStateList = new ColorStateList(new int[][]{
                    new int[]{android.R.attr.state_enabled},
                    new int[]{}
            }, new int[]{
                    Color.parseColor(mMediaPickParamBean.getBottomButton().getTextColorEnabled()),
                    Color.parseColor(mMediaPickParamBean.getBottomButton().getTextColor())
            });
            mBtnConfirm.setTextColor(colorStateList);
            // The bean's size is applied in raw pixels, not sp.
            mBtnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_PX, mMediaPickParamBean.getBottomButton().getTextSize().floatValue());
            // Sets the starting label from the disabled-state format, filled with the current
            // selection count.
            mBtnConfirm.setText(String.format(mMediaPickParamBean.getBottomButton().getText(), mRcvMediaAdapter.getSelectedList().size()));
            // Replaces the default image and text from initStatusViewEmptyView with the bean's
            // empty-state content.
            ImageView ivEmpty = getStatusView().getEmptyView().findViewById(R.id.iv_empty);
            TextView tvEmpty = getStatusView().getEmptyView().findViewById(R.id.tv_empty);
            ivEmpty.setImageResource(mMediaPickParamBean.getEmpty().getImg());
            tvEmpty.setText(mMediaPickParamBean.getEmpty().getText());
        }
        loadData();
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.ll_content;
    }

    @Override
    public View initStatusViewEmptyView() {
        // Default empty-state image and text, used when no bean is present.
        return new EmptyView(getContext(), R.drawable.media_pick_iv_empty_src_1, getString(R.string.media_pick_tv_empty_text_1));
    }


    @Override
    public void getMediaListSuccess(List<DmMediaPickBean> dmMediaPickBeanList) {
        // Stops the load-more indicator before the adapter changes.
        mRefreshLayout.stopRefreshAndLoadMore();
        // The flag is true only for page 0, so the first page is treated differently from later
        // pages appended on load-more. The empty check that follows looks at the whole list, not
        // just this page.
        mRcvMediaAdapter.addDataList(dmMediaPickBeanList, mMediaPickStrategy.getPage() == 0);
        if (mRcvMediaAdapter.getDataList().size() == 0) {
            showEmptyView();
        } else {
            showContentView();
        }
    }

    @Override
    public void getMediaListFailure(Exception e) {
        mRefreshLayout.stopRefreshAndLoadMore();
        // Rolls the page back so the next load-more asks for the same page again. For example, if
        // page 2 fails, the page becomes 1 and the next onLoadMore requests 2 again. Page 0 is
        // never decremented.
        if (mMediaPickStrategy.getPage() > 0) {
            mMediaPickStrategy.setPage(mMediaPickStrategy.getPage() - 1);
        }
        // A failure with no items loaded shows the empty view; otherwise the items already loaded
        // stay visible.
        if (mRcvMediaAdapter.getDataList().size() == 0) {
            showEmptyView();
        } else {
            showContentView();
        }
    }

    @Override
    public void getMachineInfoSuccess(DeviceBean deviceBean) {
        // A non-zero online value counts as online and returns the selection. A null bean or a
        // value of 0 only shows the offline toast and leaves the activity open.
        if (deviceBean != null && deviceBean.getOnline() != 0) {
            Intent intent = new Intent();
            intent.putExtra(SELECTED_LIST, (Serializable) mRcvMediaAdapter.getSelectedList());
            setResult(RESULT_CODE, intent);
            finish();
        } else {
            toastShort(getString(R.string.common_device_offline));
        }
    }

    @Override
    public void getMachineInfoFailure(Exception e) {
        preHandleToast(e);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The loading view stays up until one of the list callbacks switches to the empty or
        // content view.
        showLoadingView();
        getPresenter().getMediaList(getContext(), mMediaPickStrategy);
    }
}
