/*
 * Shows one market app's details and runs its install or update flow. initData reads the app id
 * from the arguments and asks the presenter for details. getAppDetailSuccess fills the views,
 * stores the bean and version, and sends the first status query. Each status result goes through
 * createOperateView, which switches between the action button and the progress or animation panel.
 * A Handler repeats the status query every POLLING_INTERVAL ms while the status is an in-progress
 * one. Pending polls are dropped in onPause and a new query is posted in onResume.
 */
package com.mivato.controller.market.view.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.util.CountDownHelper;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.view.activity.DeviceDetailActivity;
import com.mivato.controller.deviceset.titlebar.DeviceSetTitleBar;
import com.mivato.controller.market.bean.AppStatus;
import com.mivato.controller.market.bean.MKAppBean;
import com.mivato.controller.market.bean.MKAppDetailBean;
import com.mivato.controller.market.contract.IMKAppDetailContract;
import com.mivato.controller.market.presenter.MKAppDetailPresenter;
import com.mivato.controller.market.view.adapter.MKAppDetailAdapter;
import com.mivato.controller.market.view.dialog.MKBigImageDialog;
import com.mivato.controller.util.DisplayUtil;
import com.mivato.controller.util.TextUtil;
import com.mivato.image.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

public class MKAppDetailFragment extends JCFragment<MKAppDetailPresenter> implements IMKAppDetailContract.IView {

    /*轮询获取 app 状态间 interval*/
    private static final int POLLING_INTERVAL = 2000;

    /**
     * Bundle key under which start writes the app id and initData reads it back.
     */
    private static final String APPID = "appId";
    /**
     * The app name, shown in the title bar only after the page is scrolled past 360.
     */
    private String titleName;
    private long appId;
    private MKAppDetailAdapter mAdapter;
    /**
     * Preview image URLs from the detail bean. A tapped preview opens the big image dialog at the
     * same index.
     */
    private List<String> mImageList;
    /**
     * Shortened developer name (first 10 characters plus "..."), put back each time the supplier
     * row collapses.
     */
    private String developDealText;
    /**
     * Latest schedule value from a status result. Case 4 of createOperateView shows it only if it
     * is above the bar's current progress, so the bar never moves back: with the bar at 40, a
     * schedule of 35 leaves it at 40.
     */
    private int mCurrentProgress;

    private RelativeLayout mRlOperation;

    private TextView mTvState;
    private TextView mTvDownload;
    private View mViewAnimation;
    private RelativeLayout mRlAnimation;
    private RelativeLayout mRlState;
    private TextView mTvDetail;
    private ProgressBar mPbDownload;
    private DeviceSetTitleBar mTitleBar;
    private ScrollView mScrollView;
    private ImageView mIvHeadImg;
    private TextView mTvTitle;
    private RecyclerView mRvPreView;
    private TextView mTvIntro;
    private TextView mTvNews;
    private TextView mTvSupplier;
    private TextView mTvSort;
    private TextView mTvVersion;
    private TextView mTvAge;
    private TextView mTvSize;
    private TextView mTvNumber;
    private TextView mTvIntroMore;
    private TextView mTvNewsMore;
    private TextView mTvNewsDate;
    private RelativeLayout mRlSupplierMore;
    private ImageView mIvSupplierShow;
    private TextView mTvSupplierMore;
    private TextView mTvSupplierAll;
    private Button mBtnState;

    /**
     * Null until details load. Until then the state button's click handler returns early.
     */
    private MKAppDetailBean mDetailBean;
    /**
     * Version sent with every status query. The polling runnable does nothing while it is empty.
     */
    private String appVersion;
    //  判断操作（安装、更新）
    private boolean isUpdate;
    private CountDownHelper mCountDownHelper;

    //   开发者相关文字 boolean 值，来判定折叠
    private boolean developShowAll = true;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Posted from onResume, getAppStatusSuccess, getAppStatusFailure and doOperateSuccess. The
     * guard makes early posts harmless: before details arrive, appId or appVersion is missing and
     * no request is sent.
     */
    private Runnable mGetAppStatusRunnable = new Runnable() {
        @Override
        public void run() {
            if (appId != 0 && !TextUtils.isEmpty(appVersion)) {
                getPresenter().getAppStatus(appId, appVersion);
            }
        }
    };

    /**
     * Waits for layout through post, because getLineCount only reflects wrapped lines after the
     * view has been measured. With more than three lines the text is clamped to three and the
     * toggle is shown. With three or fewer the toggle is hidden. Each call attaches a fresh
     * listener, so its collapsed state starts over.
     */
    private void showAllText(final TextView tv_showAllText, final TextView tv_showMore) {
        tv_showAllText.post(new Runnable() {
            @Override
            public void run() {
                int lineCount = tv_showAllText.getLineCount();
                if (lineCount <= 3) {
                    tv_showMore.setVisibility(View.GONE);
                    // Exactly three lines already fit, so the ellipsis is cleared and the text
                    // shows uncut.
                    if (lineCount == 3) {
                        tv_showAllText.setEllipsize(null);
                    }
                } else if (lineCount > 3) {
//                    点击时通过 getLineCount() 方法动态显示“更多”
                    tv_showMore.setVisibility(View.VISIBLE);
//                    展示三行
                    tv_showAllText.setMaxLines(3);
                    tv_showMore.setOnClickListener(new View.OnClickListener() {
                        // Each text keeps its own state: true means collapsed.
                        private boolean collapsed = true;

                        @Override
                        public void onClick(View v) {
                            // collapsed true: a tap expands the text, and the next tap
                            // returns it to three ellipsized lines.
                            if (collapsed) {
                                collapsed = false;
//                            显示全部文本
                                tv_showAllText.setEllipsize(null);
                                // setSingleLine(false) also lifts the maximum line count, so the
                                // text can grow past the three-line clamp.
                                tv_showAllText.setSingleLine(false);
                                tv_showMore.setText(getResources().getString(R.string.mk_app_detail_recover));
                            } else {
                                collapsed = true;
                                // setLines fixes the height at exactly three lines, which the END
                                // ellipsis then truncates.
                                tv_showAllText.setLines(3);
                                tv_showAllText.setEllipsize(TextUtils.TruncateAt.END);
                                tv_showMore.setText(R.string.mk_app_detail_show);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Puts the id in a Bundle and opens ContainerActivity with this fragment class. initData later
     * reads the id from those arguments.
     */
    public static void start(Context context, long appId) {
        Bundle bundle = new Bundle();
        bundle.putLong(APPID, appId);
        context.startActivity(ContainerActivity.getJumpIntent(context, MKAppDetailFragment.class, bundle));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing null removes every pending poll, so no status request fires while the fragment
        // is paused.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts polling at once on every resume. The runnable's guard skips it until details
        // have supplied a version.
        mHandler.post(mGetAppStatusRunnable);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_app_detail;
    }

    @Override
    public void initJCView() {
        // Only binds the views. The adapter created at the end is attached to the RecyclerView
        // later, and only when preview images exist.
        mTitleBar = findViewByID(R.id.title_bar);
        mRlOperation = findViewByID(R.id.rl_app_detail_operation);
        /*详情*/
        mScrollView = findViewByID(R.id.cs_app_detail);
        mIvHeadImg = findViewByID(R.id.iv_app_detail_headimg);
        mTvTitle = findViewByID(R.id.tv_app_detail_title);
        mTvDetail = findViewByID(R.id.tv_app_detail_detail);
        mRvPreView = findViewByID(R.id.rv_app_detail_preview_banner);
        mTvIntro = findViewByID(R.id.tv_app_ddetail_intro_title);
        mTvIntroMore = findViewByID(R.id.tv_app_ddetail_intro_more);
        mTvNews = findViewByID(R.id.tv_main_app_detail_news_text);
        mTvNewsMore = findViewByID(R.id.tv_main_app_detail_news_more);
        mTvNewsDate = findViewByID(R.id.tv_main_app_detail_news_date);
        mTvSupplier = findViewByID(R.id.tv_app_detail_supplier_text);
        mRlSupplierMore = findViewByID(R.id.rl_app_detail_supplier_more);
        mIvSupplierShow = findViewByID(R.id.iv_supplier_show);
        mTvSupplierMore = findViewByID(R.id.tv_app_detail_supplier_more);
        mTvSupplierAll = findViewByID(R.id.tv_app_detail_supplier_all);
        mTvNumber = findViewByID(R.id.tv_app_detail_number_text);
        mTvSort = findViewByID(R.id.tv_app_detail_sort_text);
        mTvSize = findViewByID(R.id.tv_app_detail_size_text);
        mTvVersion = findViewByID(R.id.tv_app_detail_version_text);
        mTvAge = findViewByID(R.id.tv_app_detail_age_text);
        /*下载*/
        mBtnState = findViewByID(R.id.btn_app_detail_state);
        mPbDownload = findViewByID(R.id.pb_app_detail);
        mRlState = findViewByID(R.id.rl_app_detail_state);
        mTvState = findViewByID(R.id.tv_app_detail_state);
        mTvDownload = findViewByID(R.id.tv_app_detail_progress);
        mRlAnimation = findViewByID(R.id.rl_app_detail_animation);
        mViewAnimation = findViewByID(R.id.view_app_detail_animation);
        mAdapter = new MKAppDetailAdapter(getContext());
    }

    @Override
    public void setListener() {
        /*状态栏的 title展示控制*/
        if (Build.VERSION.SDK_INT >= 23) {
            mScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Past 360 px of scroll, the app name becomes the title and is placed between
                    // the back icon and the right-hand bar section. At or below 360, the default
                    // title returns and both rules are removed. This runs on every scroll event.
                    if (scrollY > 360) {
                        // With no app name yet, the title bar keeps whatever it showed before.
                        if (!TextUtils.isEmpty(titleName)) {
                            /*设置头标题*/
                            mTitleBar.setTitleText(titleName);
                            TextView tvTitle = mTitleBar.getTvTitle();
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
                            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.iv_left);
                            layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.ll_h5_title_bar);
                            tvTitle.setLayoutParams(layoutParams);
                            mTitleBar.invalidate();
                        }
                    } else {
                        mTitleBar.setTitleText(R.string.mk_app_detail_title);
                        TextView tvTitle = mTitleBar.getTvTitle();
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
                        layoutParams.removeRule(RelativeLayout.RIGHT_OF); //取消layout_toRightOf设置
                        layoutParams.removeRule(RelativeLayout.LEFT_OF); //取消layout_toLeftOf设置
                        tvTitle.setLayoutParams(layoutParams);
                        mTitleBar.invalidate();
                    }
                }
            });
        }

        // PreventRepeatOnClickListener filters repeated taps. The button also stays disabled, with
        // the loading view shown, until doOperateSuccess or doOperateFailure enables it again.
        mBtnState.setOnClickListener(new PreventRepeatOnClickListener(){
            @Override
            public void onNotRepeatClick(View v) {
                if (mDetailBean == null){
                    return;
                }
                installBtnSetEnabled(false);
                showLoadingView();
                // Sends operation code 3 when status 2 has set isUpdate, and 1 otherwise.
                getPresenter().doOperate(mDetailBean.getAppId(), mDetailBean.getAppKey(), isUpdate ? 3 : 1);
            }
        });

//        预览点击事件
        mAdapter.setOnItemClickListener(new IOnItemClickListener<String>() {
            @Override
            public void onItemClick(BaseViewHolder holder, String str, int position) {
                // Opens the preview dialog on the tapped position, and only when the image list is
                // non-empty.
                if (mImageList!=null&&mImageList.size() >0) {
                    MKBigImageDialog.newInstance((ArrayList<String>) mImageList, position)
                            .showNow(getChildFragmentManager(), "DialogFragment");
                }
            }
        });
    }

    @Override
    public void initData() {
        // Without arguments no request is made and appId stays 0, which keeps the polling runnable
        // inert.
        final Bundle arguments = getArguments();
        if (arguments != null) {
            appId = arguments.getLong(APPID);
            getPresenter().getAppDetail(appId);
        }
    }

    @Override
    protected void tryAgain() {
        // Retries the detail request with the appId taken from the arguments.
        getPresenter().getAppDetail(appId);
    }

    @Override
    public void getAppDetailSuccess(MKAppDetailBean bean) {
        showContentView();
        // A null bean still switches to the content view, but stores nothing. appVersion stays
        // empty, so polling never starts.
        if (bean == null) {
        } else {
            mDetailBean = bean;
            appVersion = bean.getVersion();
            if (!TextUtils.isEmpty(appVersion)) {
                // First status query, sent directly. After it, getAppStatusSuccess decides whether
                // polling continues.
                getPresenter().getAppStatus(appId, appVersion);
            }
            RequestOptions mRequestOptions = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE);
            // The head image is loaded with rounded corners, whose radius comes from the px26
            // dimension, and with animation disabled.
            RequestOptions fitCenterTransform = RequestOptions.bitmapTransform(new RoundedCorners(App.getInstance().getResources().getDimensionPixelOffset(R.dimen.px26))).dontAnimate();
            ImageLoadUtil.SINGLETON.loadImage(getContext(), bean.getBigImgUrl(), mIvHeadImg, fitCenterTransform);
            /*头标题userName*/
            titleName = bean.getAppName();
            mTvTitle.setText(titleName);
            mTvDetail.setText(bean.getAppTitle());
            mImageList = bean.getImgsList();
            // The horizontal preview list is set up only for a non-empty list. Otherwise the
            // RecyclerView has no adapter.
            if (mImageList != null && mImageList.size() > 0) {
                mRvPreView.setAdapter(mAdapter);
                LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
                mRvPreView.setLayoutManager(manager);
                mAdapter.setDataList(bean.getImgsList());
            }
            // Empty text shows "--" with the toggle hidden. Otherwise showAllText decides on the
            // toggle after layout.
            if (TextUtils.isEmpty(bean.getAppIntroduction())) {
                mTvIntro.setText("--");
                mTvIntroMore.setVisibility(View.GONE);
            } else {
                mTvIntro.setText(bean.getAppIntroduction());
                showAllText(mTvIntro, mTvIntroMore);
            }

            if (TextUtils.isEmpty(bean.getUpdateContent())) {
                mTvNews.setText("--");
                mTvNewsMore.setVisibility(View.GONE);
            } else {
                mTvNews.setText(bean.getUpdateContent());
                showAllText(mTvNews, mTvNewsMore);
            }
            // Mode 1 handles the developer row and mode 2 the category row.
            dealDeveloperTextShow(bean.getDeveloperName(), 1);
            mTvNumber.setText(bean.getAppId() + "");
            if (TextUtils.isEmpty(bean.getAppTypeName())) {
                dealDeveloperTextShow("--", 2);
            } else {
                dealDeveloperTextShow(bean.getAppTypeName(), 2);
            }
            mTvSize.setText(bean.getAppSizeValue());
            mTvVersion.setText(bean.getVersion());
            if (TextUtils.isEmpty(bean.getAdaptAgeValue())) {
                mTvAge.setText("--");
            } else {
                mTvAge.setText(bean.getAdaptAgeValue());
            }
        }
    }

    @Override
    public void getAppDetailFailure(Exception e) {
        if (!preHandleException(e)) {
            toastShort(e.getMessage());
        }
    }

    @Override
    public void getAppStatusSuccess(MKAppBean bean) {
        showContentView();
        // The schedule is stored before createOperateView, because case 4 reads it.
        int status = bean.getStatus();
        mCurrentProgress = bean.getSchedule();
        createOperateView(status);
        // Final statuses drop pending polls, and in-progress statuses post the next one 2000 ms
        // later. Removal runs first, so a freshly posted poll is not dropped by it. A status that
        // is neither stops polling until the next resume.
        if (AppStatus.isFinalStatus(status)) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (AppStatus.isEventStatus(status)) {
            mHandler.postDelayed(mGetAppStatusRunnable, POLLING_INTERVAL);
        }
    }

    @Override
    public void getAppStatusFailure(Exception e) {
        // Retries 2000 ms later only while the progress panel is visible, which means statuses 4,
        // 5 or 7. While the button shows, polling stops.
        preHandleException(e);
        if (mRlState.getVisibility() == View.VISIBLE) {
            mHandler.postDelayed(mGetAppStatusRunnable, POLLING_INTERVAL);
        }
    }

    @Override
    public void doOperateSuccess() {
//        请求安装时进入等待队列
        createOperateView(7);
        installBtnSetEnabled(true);
        showContentView();
        mHandler.postDelayed(mGetAppStatusRunnable, POLLING_INTERVAL);
    }

    @Override
    public void doOperateFailure(Exception e) {
        // Returns to the install state. createOperateView(1) clears isUpdate, so the next tap
        // sends code 1.
        createOperateView(1);
        installBtnSetEnabled(true);
        showContentView();
        if (!preHandleExceptionToast(e)) {
            toastShort(e.getMessage());
        }
    }

    /* 处理供应商文字变长的问题
     */
    public void dealDeveloperTextShow(final String text, int status) {
        // In mode 1, names longer than 12 characters go into the expandable row as 10 characters
        // plus "...": a 15-character name shows as 13. Shorter names go into the plain view. The
        // row's click listener is attached either way.
        if (status == 1) {
            if (text.length() > 12) {
                developDealText = text.substring(0, 10) + "...";
                mTvSupplier.setVisibility(View.GONE);
                mRlSupplierMore.setVisibility(View.VISIBLE);
                mTvSupplierMore.setText(developDealText);
            } else {
                mTvSupplier.setText(text);
            }
            mRlSupplierMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (developShowAll) {
                        developShowAll = false;
                        mTvSupplierAll.setText(text);
                        // After expanding, waits for the layout pass so the full-text view has a
                        // width before TextUtil.autoSplitText re-breaks the text. The listener
                        // removes itself, so it runs once per expansion. An empty result keeps the
                        // text set above.
                        mTvSupplierAll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                mTvSupplierAll.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                String text = TextUtil.autoSplitText(mTvSupplierAll, false);
                                if (!TextUtils.isEmpty(text)){
                                    mTvSupplierAll.setText(text);
                                }
                            }
                        });
                        mTvSupplierMore.setVisibility(View.GONE);
                        mTvSupplierAll.setVisibility(View.VISIBLE);
                        mIvSupplierShow.setImageResource(R.drawable.market_recover_icon);
                    } else {
                        developShowAll = true;
                        mTvSupplierMore.setVisibility(View.VISIBLE);
                        mTvSupplierMore.setText(developDealText);
                        mIvSupplierShow.setImageResource(R.drawable.market_show_icon);
                        mTvSupplierAll.setVisibility(View.GONE);
                    }
                }
            });
        } else if (status == 2) {
            // In mode 2, text longer than 12 characters hides the category view instead of setting
            // it. "--" has 2 characters, so it is shown.
            if (text.length() > 12) {
                mTvSort.setVisibility(View.GONE);
            } else {
                mTvSort.setText(text);
            }
        }
    }

    /*
    安装状态生成
     */
    private void createOperateView(int status) {
        // Maps status codes: 1 install, 2 update, 3 installed with a back-home action, 4
        // downloading, 5 installing, 6 reinstall, 7 waiting. Any other value changes no views, and
        // then only clears the animation. Only 1, 2 and 6 set isUpdate.
        switch (status) {
            case 1:
//                *未安装*
                isUpdate = false;
                mBtnState.setVisibility(View.VISIBLE);
                mRlState.setVisibility(View.GONE);
                mBtnState.setText(R.string.mk_app_detail_install);
                break;
            case 2:
//                *已安装且可更新*
                isUpdate = true;
                mBtnState.setVisibility(View.VISIBLE);
                mRlState.setVisibility(View.GONE);
                mBtnState.setText(R.string.mk_app_detail_update);
                break;
            case 3:
//                *已安装*
                mBtnState.setVisibility(View.VISIBLE);
                mRlState.setVisibility(View.GONE);
                mBtnState.setText(R.string.mk_app_detail_back_home);
                // Replaces the button's listener, so from then on a tap opens DeviceDetailActivity
                // instead of sending doOperate.
                mBtnState.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DeviceDetailActivity.start(getContext());
                    }
                });
                break;
            case 4:
//                正在下载
                mBtnState.setVisibility(View.GONE);
                mRlState.setVisibility(View.VISIBLE);
                mPbDownload.setVisibility(View.VISIBLE);
                mTvDownload.setVisibility(View.VISIBLE);
                mRlAnimation.setVisibility(View.GONE);
                mViewAnimation.setVisibility(View.GONE);

                mTvState.setText(R.string.mk_app_detail_downloading);
                // Keeps the shown progress from going backwards between polls.
                if (mCurrentProgress > mPbDownload.getProgress()) {
                    mPbDownload.setProgress(mCurrentProgress);
                    mTvDownload.setText(mCurrentProgress + "%");
                }
                break;
            case 5:
//                正在安装
                mBtnState.setVisibility(View.GONE);
                mRlState.setVisibility(View.VISIBLE);
                mPbDownload.setVisibility(View.GONE);
                mTvDownload.setVisibility(View.GONE);
                mRlAnimation.setVisibility(View.VISIBLE);
                mRlAnimation.setBackground(getResources().getDrawable(R.drawable.mk_app_detail_animation_bg));
                mViewAnimation.setVisibility(View.VISIBLE);

                mTvState.setText(R.string.mk_app_detail_installing);
                break;
            case 6:
//                    卸载后重新安装
                isUpdate = false;
                mBtnState.setVisibility(View.VISIBLE);
                mRlState.setVisibility(View.GONE);

                mBtnState.setText(R.string.mk_app_detail_reinstall);
                break;
            case 7:
//                 请求安装时,需等待
                mBtnState.setVisibility(View.GONE);
                mRlState.setVisibility(View.VISIBLE);
                mPbDownload.setVisibility(View.GONE);
                mTvDownload.setVisibility(View.GONE);
                mRlAnimation.setVisibility(View.VISIBLE);
                mRlAnimation.setBackground(getResources().getDrawable(R.drawable.mk_app_detail_waiting_bg));
                mViewAnimation.setVisibility(View.GONE);

                mTvState.setText(R.string.mk_app_detail_waiting);

            default:
                break;
        }
        // Only status 5 runs the sliding animation. The null check stops each poll from restarting
        // it, which would snap the bar back to its start. Every other status clears it.
        if (status == 5) {
//            避免重复启动动画
            if (mViewAnimation.getAnimation() == null) {
                translateAnimation();
            }

        } else {
            mViewAnimation.clearAnimation();
        }
    }

    private void installBtnSetEnabled(boolean enabled) {
        mBtnState.setEnabled(enabled);
    }

    /*
    平移动画
     */
    private void translateAnimation() {
        /*用一个DisplayMetrics对象来获取当前屏幕的属性,下面是获取屏幕宽度*/
        DisplayMetrics dm = new DisplayMetrics();
        // Screen width in pixels, read from the default display's metrics.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //获取屏幕宽度值
        int screenWidth = dm.widthPixels;
        // Slides the view along x, relative to its own position, from 200 dp before it to 200 dp
        // past the screen width, so it fully enters and leaves. At density 3 on a 1080 px screen,
        // that runs from -600 to 1680 px, once every 1500 ms.
        Animation translateAnimation = new TranslateAnimation(-DisplayUtil.dp2px(getContext(), 200), screenWidth + DisplayUtil.dp2px(getContext(), 200), 0, 0);
        translateAnimation.setDuration(1500);
        //反复平移
        translateAnimation.setRepeatMode(Animation.RESTART);
        //设置重复次数
        translateAnimation.setRepeatCount(Integer.MAX_VALUE);
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        //开始动画
        mViewAnimation.startAnimation(translateAnimation);
    }


    @Override
    public void showLoadingView() {
        // Narrows the loading view's root to the px220 width and shows the loading text before the
        // base class displays it.
        final View root_view = getLoadingView().findViewById(R.id.cl_root);
        final ViewGroup.LayoutParams layoutParams = root_view.getLayoutParams();
        layoutParams.width = this.getResources().getDimensionPixelSize(R.dimen.px220);
        root_view.setLayoutParams(layoutParams);
        TextView tvLoading = getLoadingView().findViewById(R.id.tv_loading);
        tvLoading.setText(getString(R.string.dialog_loading));
        tvLoading.setVisibility(View.VISIBLE);
        super.showLoadingView();
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.rl_app_detail;
    }
}
