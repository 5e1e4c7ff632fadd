/*
 * Hosts one web page in a DWebView and bridges its JavaScript calls to native features such as
 * media picking, file upload, payment sign-up, the app list, notification permission and title-bar
 * styling. The JsApi object registered in initJCView posts Messages to mHandler on the main
 * looper, with a Type ordinal in what and the call's parameters in obj. handleMessage dispatches
 * on that Type and answers the page by calling named JavaScript handlers through
 * mDWebView.callHandler. Presenter results for upload and silent login come back through the IView
 * callbacks and are answered the same way. The WebViewClient serves images, asset files and video
 * thumbnails for a fixed local host prefix through localResRedirect, and isShared limits which
 * files it will read. initJCView must run before setListener and initData, because both use
 * mDWebView and the title-bar views it finds.
 */
package com.mivato.controller.device.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.mivato.commonmodule.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.commonmodule.util.file.EncodeUtil;
import com.mivato.commonmodule.util.ui.StatusBarUtil;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.common.bean.JsApiResultBean;
import com.mivato.controller.common.bean.MediaPickBean;
import com.mivato.controller.common.enums.JsApiError;
import com.mivato.controller.common.view.widget.StatusView;
import com.mivato.controller.device.bean.AppBean;
import com.mivato.controller.device.bean.DeviceBean;
import com.mivato.controller.device.bean.PayResult;
import com.mivato.controller.device.bean.UploadFileParamBean;
import com.mivato.controller.device.bean.jsapi.MediaPickParamBean;
import com.mivato.controller.device.contract.IWebContract;
import com.mivato.controller.device.enums.WebTitleBarStyle;
import com.mivato.controller.device.model.web.JsApi;
import com.mivato.controller.device.presenter.WebPresenter;
import com.mivato.controller.device.view.dialog.DeviceInfoDialog;
import com.mivato.controller.device.view.fragment.ReadPDFFragment;
import com.mivato.controller.login.bean.UserBean;
import com.mivato.controller.login.view.fragment.LoginFragment;
import com.mivato.controller.server.NotificationMonitorService;
import com.mivato.controller.util.BitmapUtil;
import com.mivato.controller.util.DisplayUtil;
import com.mivato.controller.util.MivatoPathUtil;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.PackageUtils;
import com.mivato.controller.util.SystemUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.image.ImageLoadUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.DWebView;
import wendu.dsbridge.OnReturnValue;

/**
 * 使用dsbridge js和原生进行交互
 */
public class WebActivity extends JCActivity<WebPresenter> implements IWebContract.IView {

    /**************************************** UI Widget ****************************************/

    private ConstraintLayout titleBar;

    /**
     * Filled by onProgressChanged with the page's 0–100 load progress.
     */
    private ProgressBar mPbLoadProgress;

    /**
     * Floating close/more control. setStatusBar shows it only for URLs containing "?AT=", and both
     * setTitleBarStyle overloads restyle it.
     */
    private LinearLayout mLlH5TitleBar;

    private ImageView mIvDeviceInfo;

    private ImageView mIvTitleBack;

    private TextView mTvTitleLine;

    /**************************************** 变量 ****************************************/

    private static final String TAG = "webActivity";

    /**
     * Intent extra key for the page address. Both initData and setStatusBar read it.
     */
    private static final String URL = "url";

    /**
     * Request code that lets onActivityResult tell the web file chooser's result apart from other
     * results.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 100;

    /**
     * Intent extra key for the slash-separated package path that the AppBean start method builds.
     */
    private static final String PACKAGE_NAME = "packageName";

    private static final String MACHINE_CODE = "machineCode";

    private static final String APP_BEAN = "appBean";

    private static final String CHANGE_WIFI = "changeWifi";

    /**
     * Slash form of the package name, e.g. "com.a.b" becomes "/com/a/b". getAppInfoSuccess sends
     * it under the "url" key, and it is null when the activity was opened with a plain URL.
     */
    private String packageName;

    /**
     * Copied once in initData from the currently selected device. It stays null when no device is
     * selected.
     */
    private String machineCode;

    private boolean changeWifi = false;

    /**
     * Present only when the activity was started with an AppBean. It supplies the loading view's
     * icon and name and the packageName sent in getAppInfoSuccess.
     */
    private AppBean mAppBean;

    private DWebView mDWebView;

    private Object userName;

    private Object id;

    /**
     * File-chooser callback from the page, held from onShowFileChooser until onActivityResult
     * answers it. It is cleared after delivery so each callback is answered once.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // Logs the HTTP status only; the page keeps loading whatever the page itself shows.
            int statusCode = errorResponse.getStatusCode();
            System.out.println("statusCode:" + statusCode);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            System.out.println("request.isForMainFrame():" + request.isForMainFrame());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Any URL containing "tel:" opens the dialer instead of loading. The number is the
            // text after the last colon, e.g. "tel:12345" gives "12345". Returning true stops the
            // WebView from trying to load it.
            if (url.contains("tel:")){
                String phone = url.substring(url.lastIndexOf(':') + 1);
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Switches the status view from loading to content once the page has finished loading.
            hideLoading();
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        /**
         * 资源拦截：
         * 1、拦截图片资源：判断url是否以jeejiocontroller/img开头，如果是则使用本地图片
         * 2、拦截本地视频资源：判断url是否以jeejiocontroller/video4thumbnail开头，如果是则返回视频第一帧缩略图
         * 3、拦截assets下的资源：判断url是否以jeejiocontroller/assets/开头，如果是则读取assets中相应的文件
         * 4、其他情况继续执行super.shouldInterceptRequest(view, request)
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Interception needs WebResourceRequest.getUrl, which exists only from API 21. An
            // IOException, such as a missing asset, falls through to the normal network load.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    String url = request.getUrl().toString();
                    WebResourceResponse mWebResourceResponse = localResRedirect(url);
                    // A null result means the URL has none of the local prefixes, or the file was
                    // missing or refused.
                    if (mWebResourceResponse != null) return mWebResourceResponse;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, request);
        }
    };

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The progress bar receives the raw 0–100 value.
            mPbLoadProgress.setProgress(newProgress);
        }

        // Android 5.0及以上
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // The callback is kept until onActivityResult answers it. The intent accepts any MIME
            // type, and returning true tells the WebView that this activity will call the
            // callback.
            mFilePathCallback = filePathCallback;
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            startActivityForResult(Intent.createChooser(intent, "选择操作"), FILE_CHOOSER_REQUEST_CODE);
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            System.out.println("title:" + title + "////" + view.getUrl());
            // A title containing any of these markers replaces the page with the bundled
            // index.html, so the WebView's default error page is not shown.
            if (title.contains("404") || title.contains("500") || title.contains("Error")
                    || title.contains(getString(com.mivato.controller.R.string.common_web_error_not_found_text))
                    || title.contains(getString(com.mivato.controller.R.string.common_web_error_text))) {
                mDWebView.loadUrl("file:///android_asset/" + "index.html");// 避免出现默认的错误界面
            }
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

    };

    /**************************************** UI逻辑处理 ****************************************/

    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Turns message.what back into a Type. An unknown value returns false so the message
            // counts as unhandled.
            Type type = Type.getByOrdinal(message.what);
            if (type == null) {
                return false;
            }
            switch (type) {
                /* 获取app网页js客户端需要绑定的信息*/
                case GET_APP_INFO:
                    getAppInfoSuccess();
                    break;
                /*js层获取用户token刷新处理*/
                case GET_TOKEN:
                    getPresenter().silentLogin();
                    break;
                case FINISH:
                    finish();
                    break;
                case GET_STATUS_HEIGHT:
                    // obj carries the page's background hint as a string. "light" switches the
                    // floating control to its white style before the status-bar height is
                    // returned.
                    String bgColor = message.obj.toString();
                    if("light".equals(bgColor)) {
                        setTitleBarStyle();
                    }
                    getStatusHeightSuccess();
                    break;
                case GET_AUTH_INFO:
                    //web调的支付宝签约（授权）
                    Map<String, String> param = (Map)message.obj;
                    final String authInfo = param.get("url");
                    // payV2 blocks, so it runs on its own thread. The result is posted back as
                    // SDK_PAY_FLAG so the page is answered from the main-thread handler.
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(WebActivity.this);
                            Map<String, String> result = alipay.payV2(authInfo,true);
                            Log.i("msp", result.toString());
                            Message msg = new Message();
                            msg.what = Type.SDK_PAY_FLAG.ordinal();
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
                case SDK_PAY_FLAG: {
                    Map<String, String> payInfo =  (Map)message.obj;
                    // The page receives 1 for status 9000 and 0 for every other status. Any other
                    // fields of the SDK result are not passed on.
                    PayResult payResult = new PayResult(payInfo);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        mDWebView.callHandler("alipayResultStatus", new Object[]{1});
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        mDWebView.callHandler("alipayResultStatus", new Object[]{0});
                    }
                    break;
                }
                    /*跳转到app自己的pdf阅读页面时用*/
                case GET_PDF_URL:
                    // obj is a map whose "url" entry is opened in the app's own PDF reader.
                    Map<String, String> urlMap = (Map)message.obj;
                    String url = urlMap.get("url");
                    ReadPDFFragment.gotoReadPdfAct(getContext(), url);
                    break;
                case GET_DISPLAY_METRICS:
                    // Only the density factor is sent, for example 3.0 on a screen with three
                    // pixels per dp.
                    DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(WebActivity.this);
                    mDWebView.callHandler("getDisplayMetricsSuccess", new Object[]{displayMetrics.density});
                    break;
                case GET_PHONE_APP_LIST:
                    // The app list is sent whether or not notification access is granted. The
                    // permission check below only decides between the settings screen and the
                    // monitor service.
                    PackageUtils packageUtils = new PackageUtils(WebActivity.this);
                    // 将本地应用列表准备好并返回
                    mDWebView.callHandler("getAppListSuccess", new Object[]{packageUtils.getAllPackageInfos().getAppTargetJson().toString()});

                    // 处理开启通知监听的权限
                    boolean isOpen = MivatoUtil.isOpenNotiListenerPermission(WebActivity.this);
                    if (!isOpen) {
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                        startActivity(intent);
                    } else {
                        // 启动或通知栏消息监听服务
                        Intent serviceIntent = new Intent(WebActivity.this, NotificationMonitorService.class);
                        startService(serviceIntent);
                    }
                    break;
                    // 查询手机是否已开启通知监听的权限
                case GET_PHONE_NOTI_PERMISSION:
                    // The page gets the permission state first. Only when it is false does the
                    // settings screen open and a hint toast appear.
                    boolean logAccess = MivatoUtil.isOpenNotiListenerPermission(WebActivity.this);
                    mDWebView.callHandler("isOpenNotiPermissionSuccess", new Object[]{logAccess});
                    // 没开启通知监听服务权限的话，
                    if (!logAccess) {
                        // 跳到手机权限页面
                        Intent intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS); // 此为设置通知页面
                        startActivity(intent);
                        // 并给出提示
                        toastShort(getString(R.string.txt_save_error_tip));
                    }
                    break;
                case IMG_PICK:
                    // obj carries the pick options. A null result intent, such as after a cancel,
                    // returns early, so the page gets no reply.
                    final MediaPickParamBean mediaPickParamBean = (MediaPickParamBean) message.obj;
                    MediaPickActivity.start(getActivity(), mediaPickParamBean, new OnActivityResultCallBack() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (data == null) {
                                return;
                            }
                            final List<MediaPickBean> selectedList = (List<MediaPickBean>) data.getSerializableExtra("selectedList");
                            final String selectedJson = new Gson().toJson(selectedList);
                            // needBase64 is a Boolean, and null counts as false.
                            if (mediaPickParamBean.getNeedBase64() != null && mediaPickParamBean.getNeedBase64()) {
                                // 转base64是个耗时操作，开子线程转完之后再调回
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 将base64大字符串列表 统一返回
                                        if (selectedList != null) {
                                            // The base64 text is written into each bean in place,
                                            // so the wrapped JSON sent next includes it.
                                            for (int i = 0; i < selectedList.size(); i++) {
                                                MediaPickBean mediaPickBean = selectedList.get(i);
                                                mediaPickBean.setBase64(BitmapUtil.bitmap2Base64(mediaPickBean.getData()));
                                            }
                                        }
                                        mDWebView.callHandler("onImgPickResult", new Object[]{new Gson().toJson(new JsApiResultBean(1, selectedList))});
                                    }
                                }).start();
                            } else {
                                mDWebView.callHandler("onImgPickResult", new Object[]{new Gson().toJson(new JsApiResultBean(1, selectedList))});
                            }
                            // The legacy handler gets selectedJson, which was serialised before
                            // the base64 step, so it never carries base64. In the base64 case it
                            // can also arrive before onImgPickResult.
                            mDWebView.callHandler("imgPickResult", new Object[]{selectedJson});
                        }
                    });
                    break;

                case UPLOAD_FILE:
                    UploadFileParamBean uploadFileParamBean = (UploadFileParamBean) message.obj;
                    // Only files inside shared storage or the photo directory may be uploaded. Any
                    // other path is reported as a FileNotFoundException without reaching the
                    // presenter.
                    if (!isShared(new File(uploadFileParamBean.getFilePath()))) {
                        uploadFileFailure(new FileNotFoundException(uploadFileParamBean.getFilePath()));
                        break;
                    }
                    // The presenter later answers through uploadFileSuccess or uploadFileFailure.
                    getPresenter().uploadFile(uploadFileParamBean);
                    break;
                case VIDEO_PICK:
                    MediaPickParamBean videoPickParamBean = (MediaPickParamBean) message.obj;
                    MediaPickActivity.start(getActivity(), videoPickParamBean, new OnActivityResultCallBack() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            if (data == null) {
                                return;
                            }
                            // Sends the same selection twice: as a bare list to videoPickResult
                            // and wrapped in a result bean to onVideoPickResult.
                            List<MediaPickBean> selectedList = (List<MediaPickBean>) data.getSerializableExtra("selectedList");
                            mDWebView.callHandler("videoPickResult", new Object[]{new Gson().toJson(selectedList)});
                            mDWebView.callHandler("onVideoPickResult", new Object[]{new Gson().toJson(new JsApiResultBean(1, selectedList))});
                        }
                    });
                    break;
                case SET_TITLE_BAR_STYLE:
                    // obj is the WebTitleBarStyle the page asked for. The overload answers the
                    // page itself, including for unsupported values.
                    WebTitleBarStyle style = (WebTitleBarStyle) message.obj;
                    setTitleBarStyle(style);
                    break;
            }
            // Every known Type, including GET_AUTH_INFO whose result arrives later, counts as
            // handled.
            return true;
        }
    });

    @Override
    public boolean isImmersive() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    public void initJCView() {
        // The native title bar starts hidden. setStatusBar shows it again only for the two
        // agreement URLs.
        titleBar = findViewById(R.id.cl_title_bar);
        titleBar.setVisibility(View.GONE);
        mPbLoadProgress = findViewById(R.id.pb_load_progress);
        mDWebView = findViewById(R.id.d_web_view);
        // With a null namespace the JsApi methods are exposed without a prefix. JsApi receives
        // mHandler so its calls reach handleMessage on the main thread.
        mDWebView.addJavascriptObject(new JsApi(this, mHandler, mDWebView, App.getInstance()) , null);
        WebSettings settings = mDWebView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an HTTPS page load HTTP sub-resources, such as the local-prefix URLs that
            // localResRedirect serves.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        settings.setBlockNetworkImage(false); //不阻塞图片加载
        // A wide viewport together with overview mode scales the page so its width fits the
        // screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        //支持缩放
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);

        settings.setAllowUniversalAccessFromFileURLs(true);
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(true);
        mLlH5TitleBar = (LinearLayout) findViewById(R.id.ll_h5_title_bar);
        mIvDeviceInfo = (ImageView) findViewById(R.id.iv_h5_title_device);
        mIvTitleBack = (ImageView) findViewById(R.id.iv_h5_title_back);
        mTvTitleLine = (TextView) findViewById(R.id.tv_h5_title_line);

        // Must come after the findViewById calls above, because setStatusBar uses titleBar and the
        // h5 title-bar views.
        setStatusBar();
    }

    @Override
    public void setListener() {
        mDWebView.setWebChromeClient(mWebChromeClient);
        mDWebView.setWebViewClient(mWebViewClient);

        mDWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Downloads are not handled in the WebView. The URL is handed to whichever app
                // handles ACTION_VIEW.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    /***
     * 按返回键时，判断能否返回上一个页面时使用
     */
    @Override
    public void onBackPressed() {
        // The back key walks the page's history first and closes the activity only when there is
        // nothing to go back to.
        if (mDWebView != null && mDWebView.canGoBack()) {
            mDWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int initStatusViewContentViewId() {
        // The status view wraps fl_root, the container it switches between loading and content.
        return com.mivato.controller.R.id.fl_root;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra(URL);
        Log.d(TAG, "initData: " + url);

        // machineCode is left null when no device is selected, which makes getAppInfoSuccess
        // return without replying.
        if (UserManager.SINGLETON.getCurrentSelectDevice() != null) {
            machineCode = UserManager.SINGLETON.getCurrentSelectDevice().getMachineCode();
        }
        packageName = intent.getStringExtra(PACKAGE_NAME);
        changeWifi = intent.getBooleanExtra(CHANGE_WIFI, false);
        mAppBean = (AppBean) intent.getSerializableExtra(APP_BEAN);

        showLoadingView();
        // The load is posted 200 ms after showing the loading view. new Handler() binds to the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDWebView.loadUrl(url);
            }
        }, 200);
    }

    @Override
    public View initStatusViewLoadingView() {
        // Centres the loading content a little above the middle: the top padding is 40% of the
        // unused height. For example, a 2000 px screen with 500 px of content gives (2000 - 500) *
        // 0.4 = 600 px.
        View inflate = View.inflate(getContext(), com.mivato.controller.R.layout.layout_web_loading, null);
        View mFlRoot = inflate.findViewById(com.mivato.controller.R.id.fl_root);
        View mLlContent = inflate.findViewById(com.mivato.controller.R.id.ll_content);
        mLlContent.measure(0,0);
        int measuredHeight = mLlContent.getMeasuredHeight();
        int height = SystemUtil.getScreenHeight(getContext());
        mFlRoot.setPadding(0, (int)((height - measuredHeight) * 0.4f),0,0);
        return inflate;
    }

    @Override
    public void showLoadingView(){
        // Returns early when there is no status view yet, so nothing is shown.
        if(getStatusView() == null) {
            return;
        }
        getStatusView().changeStatus(StatusView.Status.LOADING);
        ImageView mIvLoading = (ImageView) getStatusView().getLoadingView().findViewById(com.mivato.controller.R.id.iv_loading);
        ImageLoadUtil.SINGLETON.loadImage(getContext(), com.mivato.controller.R.drawable.web_iv_loading_src, mIvLoading);
        // The app's icon and name appear only when the activity was opened for an AppBean.
        if(mAppBean!=null){
            ImageView mIvImage = (ImageView) getStatusView().getLoadingView().findViewById(com.mivato.controller.R.id.iv_img);
            TextView mTvName =(TextView) getStatusView().getLoadingView().findViewById(com.mivato.controller.R.id.tv_name);
            ImageLoadUtil.SINGLETON.loadImage(getContext(), mAppBean.getSmallImg(), mIvImage);
            mTvName.setText(mAppBean.getAppName());
        }

    }

    @Override
    public void uploadFileSuccess(String fileUrl) {
        // Reports the URL to the legacy handler and, unwrapped, to onUploadFileResult. The
        // OnReturnValue callback ignores the page's reply.
        mDWebView.callHandler("uploadFileSuccess", new Object[]{fileUrl}, new OnReturnValue<Object>() {
            @Override
            public void onValue(Object retValue) {
            }
        });
        mDWebView.callHandler("onUploadFileResult", new Object[]{fileUrl});
    }

    @Override
    public void uploadFileFailure(Exception e) {
        // The legacy handler gets the exception message. onUploadFileResult always gets the
        // NETWORK error code, whatever the exception was, including the FileNotFoundException from
        // UPLOAD_FILE.
        mDWebView.callHandler("uploadFileFailure", new Object[]{e.getMessage()}, new OnReturnValue<Object>() {
            @Override
            public void onValue(Object retValue) {
            }
        });
        JsApiResultBean jsApiResultBean = new JsApiResultBean(0, JsApiError.NETWORK.getErrorCode(), JsApiError.NETWORK.getErrorMsg());
        mDWebView.callHandler("onUploadFileResult", new Object[]{new Gson().toJson(jsApiResultBean)});
    }

    @Override
    public void silentLoginSuccess(UserBean userBean) {
        // Answers a GET_TOKEN request with the token from the new session.
        mDWebView.callHandler("getLoginTokenSuccess", new Object[]{userBean.getToken()});
    }

    @Override
    public void silentLoginFailure(Exception e) {
        // When preHandleException returns true the error counts as handled there; otherwise the
        // login screen opens.
        if (preHandleException(e)) {
            return;
        }
        //跳转到登录页面
        LoginFragment.start(getContext());
    }

    /**
     * Empty bodies: this screen takes no action on machine-info results.
     */
    @Override
    public void getMachineInfoSuccess(DeviceBean deviceBean) {

    }

    @Override
    public void getMachineInfoFailure(String msg) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //文件上传图片，回调处理
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            // A cancel or a missing intent gives null, which the page reads as no file chosen. The
            // callback is then cleared so it cannot be answered twice.
            Uri result = data != null && resultCode == RESULT_OK ? data.getData() : null;
            if (mFilePathCallback != null) {
                if (result == null) {
                    mFilePathCallback.onReceiveValue(null);
                } else {
                    mFilePathCallback.onReceiveValue(new Uri[]{result});
                }
                mFilePathCallback = null;
            }
        }
    }

    /**
     * 根据url设置状态栏及h5标题栏
     */
    public void setStatusBar() {
        // The checks run in order, and the first matching substring decides the bars. A URL
        // containing "?AT=", as the AppBean start method builds, gets the floating control.
        String url = getIntent().getStringExtra(URL);
        if (url.contains("http://zoology.example/com.example.fluffytoy.contentMarket/#/")) {
            StatusBarUtil.setStatusBarTranslucent(getActivity().getWindow(), true);
            StatusBarUtil.setStatusBarColor(getActivity().getWindow(), 0, true);
            titleBar.setVisibility(View.GONE);
        } else if (url.contains("https://agreement.example/userPrivacy.html")) {
            adjustImmerse();
            //状态栏透明
            StatusBarUtil.setStatusBarTranslucent(getActivity().getWindow(), true);
            //状态栏字体白色
            StatusBarUtil.setStatusBarColor(getActivity().getWindow(), 0, true);
            //加载刘海屏和沉浸状态栏时需要使用
            MivatoUtil.setTitleBar(this, (ConstraintLayout) findViewById(R.id.cl_title_bar), getString(R.string.app_name));
            titleBar.setVisibility(View.VISIBLE);
        } else if (url.contains("https://agreement.example/userAgreement.html")) {
            adjustImmerse();
            //状态栏透明
            StatusBarUtil.setStatusBarTranslucent(getActivity().getWindow(), true);
            //状态栏字体白色
            StatusBarUtil.setStatusBarColor(getActivity().getWindow(), 0, true);
            //加载刘海屏和沉浸状态栏时需要使用
            MivatoUtil.setTitleBar(this, (ConstraintLayout) findViewById(R.id.cl_title_bar), getString(R.string.app_name));
            titleBar.setVisibility(View.VISIBLE);
        } else if (url.contains("?AT=")) {
            titleBar.setVisibility(View.GONE);
            StatusBarUtil.setStatusBarStyle(getWindow(), true);
            StatusBarUtil.setStatusBarColor(getWindow(), 0, false);
            mLlH5TitleBar.setVisibility(View.VISIBLE);
            LinearLayout mLlH5TitleBar = (LinearLayout)findViewById(R.id.ll_h5_title_bar);
            // The control is 80×30 dp, pinned top-right, 7 dp below the status bar and 10 dp from
            // the right edge.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtil.dp2px(this, 80), DisplayUtil.dp2px(this,30));
            layoutParams.setMargins(0, StatusBarUtil.getStatusBarHeight(App.getInstance())+ DisplayUtil.dp2px(this, 7), DisplayUtil.dp2px(this,10), 0);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mLlH5TitleBar.setLayoutParams(layoutParams);
            mIvTitleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            mIvDeviceInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹出显示设备信息的dialog
                    new DeviceInfoDialog().show(getSupportFragmentManager());
                }
            });
        } else if (url.contains("netcfg.do")) { //熊宝配网页面不添加web header
            // Network-setup pages get no native title bar. Only the status-bar colour is set here.
            titleBar.setVisibility(View.GONE);
            StatusBarUtil.setStatusBarColor(getWindow(), 0, false);
        } else {
            // Any other URL gets no native title bar and no floating control, only the status-bar
            // style and colour.
            titleBar.setVisibility(View.GONE);
            StatusBarUtil.setStatusBarStyle(getWindow(), false);
            StatusBarUtil.setStatusBarColor(getWindow(), 0, false);
        }
    }

    /**
     * Pushes the native title bar below the status bar by its height. It expects the bar's layout
     * params to be RelativeLayout.LayoutParams.
     */
    private void adjustImmerse() {
        if (titleBar != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            lp.topMargin = SystemUtil.getStatusBarHeight(App.getInstance());
            titleBar.setLayoutParams(lp);
        }
    }

    private void getAppInfoSuccess() {
        // Replies only when both a device machine code and a package path exist, which happens
        // only for AppBean launches with a selected device. Otherwise the page's GET_APP_INFO
        // request gets no answer.
        if (TextUtils.isEmpty(machineCode) || TextUtils.isEmpty(packageName)) {
            return;
        }
        {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("url", packageName);
                // mAppBean is set whenever packageName is, because the AppBean start method puts
                // both extras.
                jsonObject.put("packageName", mAppBean.getPackageName());
                jsonObject.put("machineCode", machineCode);
                jsonObject.put("userId", UserManager.SINGLETON.getUserId());
                jsonObject.put("userCode", UserManager.SINGLETON.getUserCode());
                jsonObject.put("sessionId", UserManager.SINGLETON.getUserSessionId());
                jsonObject.put("loginToken", UserManager.SINGLETON.getUserToken());
                jsonObject.put("machineType", UserManager.SINGLETON.getCurrentSelectDevice().getMachineType());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 参数中含有会话和登录凭证，不写入日志
            Log.e(TAG, "getAppInfoSuccess");
            mDWebView.callHandler("getAppInfoSuccess", new Object[]{jsonObject.toString()}, new OnReturnValue<Object>() {
                @Override
                public void onValue(Object retValue) {
                }
            });
        }
    }

    /**
     * 设置h5页面标题栏背景样式
     */
    private void setTitleBarStyle() {
        // Same look as the LIGHT case of the overload, but sends no result to the page.
        // GET_STATUS_HEIGHT uses it.
        mLlH5TitleBar.setBackgroundResource(R.drawable.device_detail_h5_title_control_white_bg);
        mIvDeviceInfo.setImageResource(R.drawable.common_iv_more_src_3);
        mIvTitleBack.setImageResource(R.drawable.common_iv_close_src);
        mTvTitleLine.setBackgroundColor(Color.parseColor("#c0c0c0"));
    }

    /**
     * 设置h5页面标题栏背景样式
     * @param style 标题栏样式
     */
    private void setTitleBarStyle(WebTitleBarStyle style) {
        // LIGHT and DARK answer success. null or any other value answers
        // NOT_SUPPORT_NAVIGATION_STYLE, so the page gets a reply in every case.
        if(style == WebTitleBarStyle.LIGHT) {
            mLlH5TitleBar.setBackgroundResource(R.drawable.device_detail_h5_title_control_white_bg);
            mIvDeviceInfo.setImageResource(R.drawable.common_iv_more_src_3);
            mIvTitleBack.setImageResource(R.drawable.common_iv_close_src);
            mTvTitleLine.setBackgroundColor(0xffc0c0c0);
            mDWebView.callHandler("onSetTitleBarStyleResult", new Object[]{new Gson().toJson(new JsApiResultBean(1, null))});
        } else if(style == WebTitleBarStyle.DARK) {
            mLlH5TitleBar.setBackgroundResource(R.drawable.device_detail_h5_title_control_blue_bg);
            mIvDeviceInfo.setImageResource(R.drawable.common_iv_more_src_4);
            mIvTitleBack.setImageResource(R.drawable.common_iv_close_src_2);
            mTvTitleLine.setBackgroundColor(0x66ffffff);
            mDWebView.callHandler("onSetTitleBarStyleResult", new Object[]{new Gson().toJson(new JsApiResultBean(1, null))});
        } else {
            JsApiResultBean jsApiResultBean = new JsApiResultBean(0, JsApiError.NOT_SUPPORT_NAVIGATION_STYLE.getErrorCode(), JsApiError.NOT_SUPPORT_NAVIGATION_STYLE.getErrorMsg());
            mDWebView.callHandler("onSetTitleBarStyleResult", new Object[]{new Gson().toJson(jsApiResultBean)});
        }
    }

    /**
     * 将状态栏高度(dp)返回给web
     */
    private void getStatusHeightSuccess() {
        // The status-bar height is converted from px to dp, and the number is sent as its JSON
        // text.
        mDWebView.callHandler("getStatusHeightSuccess", new Object[]{new Gson().toJson(DisplayUtil.px2dp(this, SystemUtil.getStatusBarHeight(App.getInstance())))});
    }

    private WebResourceResponse localResRedirect(String url) throws IOException {
        if (url.startsWith("http://jeejiocontroller/img")) {
            String imgUrl = url.replace("http://jeejiocontroller/img", "");
            File file = new File(imgUrl);
            if (!file.exists()) {
                imgUrl = EncodeUtil.urlDecode(imgUrl);
                file = new File(imgUrl);
            }
            if (!file.exists() || !isShared(file)) {
                return null;
            }

            // The stream is handed to the WebView inside the response, and the WebView reads the
            // file from it.
            FileInputStream inputStream = new FileInputStream(file);
            String contentType = MivatoUtil.getMimeType(getContext(), file, MivatoUtil.getAuthority(getContext()));
            WebResourceResponse response = new WebResourceResponse(contentType, "UTF-8", inputStream);
            return response;

        } else if (url.startsWith("http://jeejiocontroller/assets/")){
            // The rest of the URL is a path inside assets. The MIME type is "image/" plus the
            // extension, with svg becoming "image/svg+xml"; e.g. "icons/a.png" is served as
            // image/png. A missing asset throws an IOException, which the caller catches.
            String urlLocalPath = url.replace("http://jeejiocontroller/assets/", "");
            AssetManager assets = getContext().getAssets();
            InputStream open = assets.open(urlLocalPath);
            String extName = urlLocalPath.substring(urlLocalPath.lastIndexOf(".")+1);
            if (TextUtils.equals("svg", extName)) {
                extName = extName + "+xml";
            }
            WebResourceResponse response = new WebResourceResponse("image/" + extName, "UTF-8", open);
            return response;

        }else if(url.startsWith("http://jeejiocontroller/video4thumbnail")){//视频取第一帧缩略图
            // Uses the same path decoding and isShared check as images. getFrameAtTime() with no
            // time picks the frame the retriever chooses near the start, and it is returned as
            // JPEG bytes.
            String videoNeedCutUrl = url.replace("http://jeejiocontroller/video4thumbnail", "");
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            try {
                //根据文件路径获取缩略图
                File file = new File(videoNeedCutUrl);
                if (!file.exists()) {
                    videoNeedCutUrl = EncodeUtil.urlDecode(videoNeedCutUrl);
                    file = new File(videoNeedCutUrl);
                }
                if (!file.exists() || !isShared(file)) {
                    return null;
                }
                mmr.setDataSource(videoNeedCutUrl);
                Bitmap bitmap = mmr.getFrameAtTime();
                if (bitmap == null) return null;
                byte[] bytes = BitmapUtil.bitmap2ByteArray(bitmap);
                InputStream is = new ByteArrayInputStream(bytes);
                WebResourceResponse webResourceResponse = new WebResourceResponse("image/jpeg", "UTF-8", is);
                return webResourceResponse;
            } catch (Exception e) {
                return null;
            } finally {
                // release 应该在 finally 中调用
                mmr.release();
            }
        }
        // URLs without a local prefix return null, and shouldInterceptRequest then loads them
        // normally.
        return null;
    }

    /**
     * A page may show and upload files from shared storage and the photos taken for it; no other
     * file of the app or the phone.
     */
    private static boolean isShared(File file) {
        try {
            // The canonical path resolves ".." and symlinks before comparing, so
            // "/sdcard/../data/x" does not count as shared. The separator added to each root stops
            // a sibling such as "/sdcardX" from matching. An IOException gives false.
            String path = file.getCanonicalPath();
            for (String dir : new String[]{Environment.getExternalStorageDirectory().getPath(), MivatoPathUtil.getTakePhotoPath()}) {
                if (path.startsWith(new File(dir).getCanonicalPath() + File.separator)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Values are sent through Message.what as ordinals, so reordering them changes the number each
     * value carries.
     */
    public enum Type {
        FINISH, // js界面关闭需要用
        DEVICE_TRY_CONNECT_NETWORK,
        CONNECT_NETWORK,
        GET_APP_INFO,
        GET_TOKEN,
        GET_WIFILIST, // 扫描wifi
        GET_STATUS_HEIGHT, // 获取h5状态栏的高度
        GET_AUTH_INFO,//先进行阿里sdk请求，前端传的字符串类型   web调的支付宝签约（授权）
        SDK_PAY_FLAG, // 支付宝回调
        GET_DISPLAY_METRICS, // 屏幕信息
        GET_PDF_URL,// h5跳转到app的pdf查看页面时用
        GET_PHONE_APP_LIST,// 获取手机上的应用列表
        GET_PHONE_NOTI_PERMISSION, // 获取手机上的应用通知读取权限
        IMG_PICK, // 选好图片路径
        UPLOAD_FILE, // 上传文件到服务器，得到相应路径
        VIDEO_PICK, // 选好视频
        SET_TITLE_BAR_STYLE; // 动态修改h5页面标题栏样式
        /**
         * Linear search that returns null for a number outside the enum, e.g. 99 or -1.
         */
        private static Type getByOrdinal(int ordinal) {
            for (Type type : Type.values()) {
                if (ordinal == type.ordinal()) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Called from onPageFinished to replace the loading view with the page.
     */
    public void hideLoading() {
        showContentView();
    }

    /**
     * 打开指定url
     * @param context
     * @param url
     */
    public static void start(Context context, String url) {
        // Opens a plain URL without an AppBean or package path, so GET_APP_INFO from such a page
        // gets no reply.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(URL, url);
        context.startActivity(intent);
    }

    /**
     * 启动设置
     * @param context
     * @param appBean
     * @param productKey
     * @param deviceName
     */
    public static void start(Context context, AppBean appBean, String productKey, String deviceName){
        Intent intent = new Intent(context, WebActivity.class);
        // "com.a.b" becomes "/com/a/b". The page URL is the app's setting URL plus "?AT=" and the
        // parameter JSON, which makes setStatusBar show the floating control.
        String mPackageName = "/" + appBean.getPackageName().replace(".", "/");
        intent.putExtra(PACKAGE_NAME, mPackageName);
        String settingUrl = appBean.getSettingUrl(); // 获取设置路径
        String h5ParameterMapJson = MivatoUtil.getH5ParameterMapJson(appBean.getPackageName(), deviceName, productKey);
        intent.putExtra(URL, settingUrl + "?AT=" + h5ParameterMapJson);
        intent.putExtra(APP_BEAN, appBean);
        context.startActivity(intent);
    }
}
