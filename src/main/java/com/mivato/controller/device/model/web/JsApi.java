/*
 * Bridges JavaScript calls from a DWebView page to native Android features. Each
 * @JavascriptInterface method does one of two things. Some forward a Message to the shared
 * Handler, with what set to a WebActivity.Type ordinal and an optional payload. The rest do the
 * work here and answer by calling a named JS handler on mDWebView with a Gson-serialized
 * JsApiResultBean, where 1 means success and 0 carries an error code and message. Work that needs
 * permissions or the UI, such as the camera, location or pickers, is first moved off the bridge
 * thread through the Handler or runOnUiThread. Permission, activity-result, compression and
 * network callbacks then deliver the reply later.
 */
package com.mivato.controller.device.model.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.util.MediaPlayerHelper;
import com.mivato.commonmodule.util.activityresultutil.ActivityResultUtil;
import com.mivato.commonmodule.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.commonmodule.util.device.AppUtil;
import com.mivato.commonmodule.util.device.SDCardUtil;
import com.mivato.commonmodule.util.file.FileUtil;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.commonmodule.util.permissionutil.IOnRequestPermissionResultCallBack;
import com.mivato.commonmodule.util.permissionutil.PermissionUtil;
import com.mivato.commonmodule.util.ui.StatusBarUtil;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.common.bean.JsApiResultBean;
import com.mivato.controller.common.callback.JCCallback;
import com.mivato.controller.common.enums.JsApiError;
import com.mivato.controller.common.view.dialog.PermissionDialog;
import com.mivato.controller.constant.UrlConstant;
import com.mivato.controller.device.bean.DmMediaPickBean;
import com.mivato.controller.device.bean.UploadFileParamBean;
import com.mivato.controller.device.bean.jsapi.MediaPickParamBean;
import com.mivato.controller.device.bean.jsapi.TakePhotoParamBean;
import com.mivato.controller.device.bean.jsapi.TakePhotoResultBean;
import com.mivato.controller.device.enums.WebTitleBarStyle;
import com.mivato.controller.device.view.activity.DmMediaPickActivity;
import com.mivato.controller.device.view.activity.WebActivity;
import com.mivato.controller.http.CommonApi;
import com.mivato.controller.login.view.fragment.LoginFragment;
import com.mivato.controller.util.BitmapUtil;
import com.mivato.controller.util.MivatoPathUtil;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.ToastUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;
import com.mivato.networkmodule.util.NetworkStateHelper;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

import wendu.dsbridge.DWebView;

public class JsApi {
    /**
     * Uses the runtime class's simple name, so log lines carry the name of whatever class is
     * actually instantiated.
     */
    private final String TAG = getClass().getSimpleName();
    private FragmentActivity mFragmentActivity;
    private Handler mHandler;
    private DWebView mDWebView;
    private Context mContext;
    private long mUserId;
    private File mSittingDetectionPhoto;


    /**
     * Stores the four references unchanged. mContext serves resources, permission checks, Luban
     * and the location service. mFragmentActivity serves fragment managers, the window and
     * activity results. mUserId is read once here, so it reflects the user at construction time.
     */
    public JsApi(FragmentActivity fragmentActivity, Handler handler, DWebView mWebView, Context context) {
        mFragmentActivity = fragmentActivity;
        mHandler = handler;
        mDWebView = mWebView;
        mContext = context;
        mUserId = UserManager.SINGLETON.getUserId();
    }


    /**
     * The only method that returns a value straight to the page; every other method either stays
     * silent or replies through a JS handler.
     */
    @JavascriptInterface
    public boolean networkIsAvailable(Object args) {
        ShowLogUtil.info(TAG, "networkIsAvailable : " + NetworkStateHelper.SINGLETON.isAvailable());
        return NetworkStateHelper.SINGLETON.isAvailable();
    }

    /**
     * The argument is ignored; any reply comes from whatever the Handler does with the
     * GET_APP_INFO message.
     */
    @JavascriptInterface
    public void getAppInfo(Object args) {
        mHandler.sendEmptyMessage(WebActivity.Type.GET_APP_INFO.ordinal());
    }

    /**
     * Like getAppInfo, this only posts the GET_TOKEN ordinal and ignores the argument.
     */
    @JavascriptInterface
    public void getLoginToken(Object args) {
        mHandler.sendEmptyMessage(WebActivity.Type.GET_TOKEN.ordinal());
    }

    /**
     * Opens the login screen through LoginFragment.start with mContext; nothing is cleared in this
     * method itself.
     */
    @JavascriptInterface
    public void logout(Object args) {
        LoginFragment.start(mContext);
    }

    @JavascriptInterface
    public void finish(Object args) {
        mHandler.sendEmptyMessage(WebActivity.Type.FINISH.ordinal());
    }

    /**
     * Stops the shared player singleton whatever the argument holds; args must be non-null because
     * toString is called for the log.
     */
    @JavascriptInterface
    public void closeAudio(Object args) {
        Log.d("ttt", args.toString() + "---");
        MediaPlayerHelper.SINGLETON.stop();
    }

    /**
     * Expects {"resultValue":{"resultKey":"..."}}. Malformed JSON or a missing resultValue object
     * makes getJSONObject throw, which is answered with playAudioEnd "failure" before returning.
     */
    @JavascriptInterface
    public void playAudio(Object args) {
        Log.d("ttt", args.toString());
        String resultKey = "";
        try {
            JSONObject jsonObj = new JSONObject(args.toString());
            JSONObject result = jsonObj.getJSONObject("resultValue");
            resultKey = result.optString("resultKey", "");
        } catch (JSONException e) {
            mDWebView.callHandler("playAudioEnd", new Object[]{"failure"});
            e.printStackTrace();
            return;
        }

        // A missing or empty resultKey ends here without any playAudioEnd call, so the page gets
        // no reply in that case.
        if (TextUtils.isEmpty(resultKey))
            return;

        // The key is appended unescaped after the bucket host, so a key such as "a/b.mp3" becomes
        // two path segments of the URL.
        String url = "http://" + UrlConstant.BUCKETNAME + ".oss-cn-beijing.aliyuncs.com/" + resultKey;
        // Only onError and onComplete report back, as playAudioEnd "failure" or "success"; start,
        // progress and buffering events are ignored.
        MediaPlayerHelper.IOnMediaPlayerListener callback = new MediaPlayerHelper.IOnMediaPlayerListener() {
            @Override
            public void onStart(int duration) {
            }

            @Override
            public void onProgress(int currentPosition, int minute, int second, int minute1, int second1, int duration, int minute2, int second2) {
            }

            @Override
            public void onBufferingUpdate(int percent) {
            }

            @Override
            public void onError() {
                Log.d("ttt", "play onError");
                mDWebView.callHandler("playAudioEnd", new Object[]{"failure"});
            }

            @Override
            public void onComplete() {
                Log.d("ttt", "play onComplete");
                mDWebView.callHandler("playAudioEnd", new Object[]{"success"});
            }
        };
        MediaPlayerHelper.SINGLETON.playMusic(url, callback);
    }

    /**
     * A JS null arrives as an object whose string form is "null". It is mapped to "", so the
     * GET_STATUS_HEIGHT message always carries a String.
     */
    @JavascriptInterface
    public void getStatusHeight(Object obj) {
        ShowLogUtil.info(TAG, "getStatusHeight : obj--->" + obj);
        Message msg = mHandler.obtainMessage();
        msg.what = WebActivity.Type.GET_STATUS_HEIGHT.ordinal();
        if (!obj.toString().equals("null")) {
            msg.obj = obj.toString();
        } else {
            msg.obj = "";
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Only the "url" field is forwarded, wrapped in a one-entry map; a missing url becomes "".
     * Malformed JSON is only printed, and no message is sent.
     */
    @JavascriptInterface
    public void getAuthInfo(Object obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj.toString());
            String cbUrl = jsonObject.optString("url", "");
            Message msg = mHandler.obtainMessage();
            msg.what = WebActivity.Type.GET_AUTH_INFO.ordinal();
            Map<String, String> map = new HashMap<>();
            map.put("url", cbUrl);
            msg.obj = map;
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as getAuthInfo, but with the GET_PDF_URL ordinal: a one-entry map with "url",
     * or "" when it is absent.
     */
    @JavascriptInterface
    public void getPdfUrl(Object obj) {
        try {
            JSONObject jsonObject = new JSONObject(obj.toString());
            String cbUrl = jsonObject.optString("url", "");
            Message msg = mHandler.obtainMessage();
            msg.what = WebActivity.Type.GET_PDF_URL.ordinal();
            Map<String, String> map = new HashMap<>();
            map.put("url", cbUrl);
            msg.obj = map;
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the ordinal; the argument is not read.
     */
    @JavascriptInterface
    public void getDisplayMetrics(Object obj) {
        mHandler.sendEmptyMessage(WebActivity.Type.GET_DISPLAY_METRICS.ordinal());
    }

    /**
     * Same null-to-empty mapping as getStatusHeight, sent with the GET_PHONE_APP_LIST ordinal.
     */
    @JavascriptInterface
    public void getAppList(Object obj) {
        Log.d("getAppList", obj.toString());
        Message msg = mHandler.obtainMessage();
        msg.what = WebActivity.Type.GET_PHONE_APP_LIST.ordinal();
        if (!obj.toString().equals("null")) {
            msg.obj = obj.toString();
        } else {
            msg.obj = "";
        }
        mHandler.sendMessage(msg);
    }

    /**
     * Same null-to-empty mapping, sent with the GET_PHONE_NOTI_PERMISSION ordinal.
     */
    @JavascriptInterface
    public void isOpenNotiPermission(Object obj) {
        Log.d("isOpenNotiPermission", obj.toString());
        Message msg = mHandler.obtainMessage();
        msg.what = WebActivity.Type.GET_PHONE_NOTI_PERMISSION.ordinal();
        if (!obj.toString().equals("null")) {
            msg.obj = obj.toString();
        } else {
            msg.obj = "";
        }
        mHandler.sendMessage(msg);
    }

    /**
     * 图片选择
     *
     * @param obj 参数
     */
    @JavascriptInterface
    public void imgPick(Object obj) {
        ShowLogUtil.info(TAG, "imgPick : obj--->" + obj);
        // Gson returns null for "null" or empty input, which is why a default bean is created
        // below. wrapper() then runs on every bean before it is sent.
        MediaPickParamBean mediaPickParamBean = new Gson().fromJson(obj.toString(), MediaPickParamBean.class);
        if (mediaPickParamBean == null)
            mediaPickParamBean = new MediaPickParamBean();
        mediaPickParamBean.wrapper();
        Message.obtain(mHandler, WebActivity.Type.IMG_PICK.ordinal(), mediaPickParamBean).sendToTarget();
    }

    /**
     * 上传文件
     *
     * @param obj 参数
     */
    @JavascriptInterface
    public void uploadFile(Object obj) {
        ShowLogUtil.info(TAG, "uploadFile : obj--->" + obj);
        // The deserializer is registered for the raw Map type, so Map-typed fields of the bean are
        // read as string-to-string. Each value goes through getAsString, so a number 5 becomes
        // "5", while an object or JSON null value throws.
        UploadFileParamBean uploadFileParamBean = new GsonBuilder()
                .registerTypeAdapter(Map.class, new JsonDeserializer<Map<String, String>>() {
                    @Override
                    public Map<String, String> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                        Map<String, String> extParams = new HashMap<>();
                        JsonObject extParamsJsonObj = json.getAsJsonObject();
                        Set<Map.Entry<String, JsonElement>> entries = extParamsJsonObj.entrySet();
                        for (Map.Entry<String, JsonElement> entry : entries) {
                            extParams.put(entry.getKey(), entry.getValue().getAsString());
                        }
                        return extParams;
                    }
                })
                .create()
                .fromJson(obj.toString(), UploadFileParamBean.class);
        // Unlike imgPick, no default bean is made here, so a "null" argument is forwarded as a
        // null payload.
        Message.obtain(mHandler, WebActivity.Type.UPLOAD_FILE.ordinal(), uploadFileParamBean).sendToTarget();
    }

    @JavascriptInterface
    public void takePhoto(Object obj) {
        ShowLogUtil.info(TAG, "takePhoto : obj--->" + obj);
        // The bean is read much later inside the compression callback through isNeedBase64, so the
        // page must send an object rather than null.
        TakePhotoParamBean takePhotoParamBean = new Gson().fromJson(obj.toString(), TakePhotoParamBean.class);
        // Posted to the Handler so that the permission request and the camera start run on its
        // thread, not on the JavaBridge thread that calls this method.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PermissionUtil.requestPermission(mFragmentActivity.getSupportFragmentManager(), new IOnRequestPermissionResultCallBack() {
                    @Override
                    public void onSuccess() {
                        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // From Android N on, the output is a content URI, and the camera app needs
                        // this read grant on it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        //查看sdcard是否挂载
                        if (!SDCardUtil.isMounted()) {
                            ShowLogUtil.error(TAG, "SD 卡未挂载");
                            return;
                        }
                        // The file name is the current epoch millis, so a time of 123456 ms gives
                        // "123456.jpg" in the take-photo directory.
                        File photoFile = new File(MivatoPathUtil.getTakePhotoPath() + File.separator + System.currentTimeMillis() + ".jpg");
                        ShowLogUtil.info(photoFile.getAbsolutePath());
                        // The parent directory is created and an empty file is made for the camera
                        // to write into. An IOException ends with only a log and no reply.
                        photoFile.getParentFile().mkdirs();
                        try {
                            photoFile.createNewFile();
                        } catch (IOException e) {
                            ShowLogUtil.error(TAG, "takePhoto : e--->" + e.getMessage());
                            return;
                        }
                        Uri photoUri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                                FileProvider.getUriForFile(App.getInstance(), App.getInstance().getPackageName() + ".fileprovider", photoFile)
                                : Uri.fromFile(photoFile);
                        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                        ActivityResultUtil.startActivityForResult(mFragmentActivity, photoIntent, TAKE_PHOTO_REQUEST_CODE, new OnActivityResultCallBack() {
                            @Override
                            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                                // A cancelled capture skips this branch, so no reply is sent and
                                // the empty photo file stays on disk.
                                if (requestCode == TAKE_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                                    // Luban leaves images of about 100 KB or less uncompressed.
                                    // Paths rejected by the filter, meaning empty ones or ".gif",
                                    // are handed back uncompressed as well. In both cases
                                    // onSuccess receives the original file.
                                    Luban.with(mContext)
                                            .load(photoFile.getAbsolutePath())                                   //传入要压缩的图片
                                            .ignoreBy(100)                                  //忽略不压缩图片的大小
                                            .setTargetDir(photoFile.getParent())                        //设置压缩后文件存储位置
                                            .filter(new CompressionPredicate() {
                                                @Override
                                                public boolean apply(String path) {
                                                    return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                                                }
                                            })
                                            .setCompressListener(new OnCompressListener() {
                                                @Override
                                                public void onStart() {

                                                }

                                                @Override
                                                public void onSuccess(File file) {
                                                    // If Luban wrote a new file, the raw capture is
                                                    // deleted so only the compressed copy remains; if
                                                    // the paths match, the original is kept.
                                                    if (!file.getAbsolutePath().equals(photoFile.getAbsolutePath())) {
                                                        photoFile.delete();
                                                    }
                                                    // On success the page receives two calls:
                                                    // takePhotoSuccess with the bare path first, then
                                                    // onTakePhotoResult with the JSON result.
                                                    mDWebView.callHandler("takePhotoSuccess", new Object[]{file.getAbsolutePath()});
                                                    TakePhotoResultBean takePhotoResultBean = new TakePhotoResultBean();
                                                    takePhotoResultBean.setPath(file.getAbsolutePath());
                                                    // When base64 is requested, the reply waits for the
                                                    // async encoding. An encoding failure is reported
                                                    // with the same COMPRESS error code as a compression
                                                    // failure.
                                                    if (takePhotoParamBean.isNeedBase64()) {
                                                        BitmapUtil.bitmap2Base64Async(file.getAbsolutePath(), new JCCallback<String>() {
                                                            @Override
                                                            public void onSuccess(String data) {
                                                                takePhotoResultBean.setBase64(data);
                                                                mDWebView.callHandler("onTakePhotoResult",
                                                                        new Object[]{new Gson().toJson(new JsApiResultBean(1, takePhotoResultBean))});
                                                            }

                                                            @Override
                                                            public void onFailure(Exception e) {
                                                                mDWebView.callHandler("onTakePhotoResult",
                                                                        new Object[]{new Gson().toJson(new JsApiResultBean(0, JsApiError.COMPRESS.getErrorCode(), JsApiError.COMPRESS.getErrorMsg()))});
                                                            }
                                                        });
                                                    } else {
                                                        mDWebView.callHandler("onTakePhotoResult",
                                                                new Object[]{new Gson().toJson(new JsApiResultBean(1, takePhotoResultBean))});
                                                    }
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    // A compression error is answered with the COMPRESS
                                                    // error, and any files already written are left in
                                                    // place.
                                                    mDWebView.callHandler("onTakePhotoResult",
                                                            new Object[]{new Gson().toJson(new JsApiResultBean(0, JsApiError.COMPRESS.getErrorCode(), JsApiError.COMPRESS.getErrorMsg()))});
                                                }
                                            }).launch();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(List<String> deniedList) {
                        ShowLogUtil.error(TAG, "缺少必要权限 : list--->" + deniedList);
                        StringBuilder sb = new StringBuilder();
                        for (String s : deniedList) {
                            if (TextUtils.equals(s, Manifest.permission.CAMERA)) {
                                sb.append(mFragmentActivity.getString(R.string.common_permission_denied_camera)).append("\n");
                            }
                            if (TextUtils.equals(s, Manifest.permission.WRITE_EXTERNAL_STORAGE) || TextUtils.equals(s, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                sb.append(mFragmentActivity.getString(R.string.common_permission_denied_external_storage)).append("\n");
                            }
                        }
                        PermissionDialog.Builder builder = new PermissionDialog.Builder().setMessage(sb.toString());
                        PermissionDialog hint = new PermissionDialog();
                        hint.setBuilder(builder);
                        hint.show(mFragmentActivity.getSupportFragmentManager());
                        // The reply favours CAMERA over storage. A denial list that holds neither
                        // CAMERA nor WRITE_EXTERNAL_STORAGE shows the dialog but sends no
                        // onTakePhotoResult.
                        if (deniedList.contains(Manifest.permission.CAMERA)) {
                            mDWebView.callHandler("onTakePhotoResult",
                                    new Object[]{new Gson().toJson(new JsApiResultBean(0, JsApiError.CAMERA_PERMISSION_DENIED.getErrorCode(), JsApiError.CAMERA_PERMISSION_DENIED.getErrorMsg()))});
                        } else if (deniedList.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            mDWebView.callHandler("onTakePhotoResult",
                                    new Object[]{new Gson().toJson(new JsApiResultBean(0, JsApiError.STORAGE_PERMISSION_DENIED.getErrorCode(), JsApiError.STORAGE_PERMISSION_DENIED.getErrorMsg()))});
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            }
        });
    }

    /**
     * An instance field, so it is set at construction despite being declared below takePhoto. It
     * both starts the camera and filters the result.
     */
    private final int TAKE_PHOTO_REQUEST_CODE = 101;

    @JavascriptInterface
    public void videoPick(Object obj) {
        ShowLogUtil.info(TAG, "videoPick : obj--->" + obj);
        MediaPickParamBean mediaPickParamBean = new Gson().fromJson(obj.toString(), MediaPickParamBean.class);
        if (mediaPickParamBean == null)
            mediaPickParamBean = new MediaPickParamBean();
        // Read before wrapper() so the decision uses what the page sent. The video limit text is
        // set below only when the page gave none of its own.
        boolean defaultMaxCountText = mediaPickParamBean.isMaxCountTextDefault();
        mediaPickParamBean.wrapper();
        // The MIME types, title and empty-state image and text are forced to the video variants,
        // whatever the page sent.
        mediaPickParamBean.setMimeTypeArr(new MediaPickParamBean.MimeType[]{MediaPickParamBean.MimeType.VIDEO});
        MediaPickParamBean.TitleBar titleBar = mediaPickParamBean.getTitleBar();
        titleBar.setTitle(mContext.getResources().getString(R.string.media_pick_tv_title_text_2));
        MediaPickParamBean.Empty empty = mediaPickParamBean.getEmpty();
        empty.setImg(R.drawable.media_pick_iv_empty_src_2);
        empty.setText(mContext.getResources().getString(R.string.media_pick_tv_empty_text_2));
        if (defaultMaxCountText) {
            // The limit text is formatted with the bean's max count, so maxCount 9 fills the
            // resource string with 9.
            mediaPickParamBean.setMaxCountText(App.getInstance().getString(R.string.media_pick_toast_can_not_select_text_2, mediaPickParamBean.getMaxCount()));
        }
        Message.obtain(mHandler, WebActivity.Type.VIDEO_PICK.ordinal(), mediaPickParamBean).sendToTarget();
    }

    /**
     * 设置statusBar是否为深色模式
     *
     * @param obj {"statusBarDark":true}
     */
    @JavascriptInterface
    public void setStatusBarDark(Object obj) {
        ShowLogUtil.info(TAG, "setStatusBarDark : obj--->" + obj);
        // The key "statusBarDark" is checked first, then "dark". Neither present answers on the
        // generic "onResult" handler, not onSetStatusBarDarkResult.
        JsonObject bodyJsonObject = new Gson().fromJson(obj.toString(), JsonObject.class);
        JsonElement statusBarDarkElement = bodyJsonObject.get("statusBarDark");
        if (statusBarDarkElement == null) {
            statusBarDarkElement = bodyJsonObject.get("dark");
        }
        if (statusBarDarkElement == null) {
            mDWebView.callHandler("onResult", new Object[]{new Gson().toJson(new JsApiResultBean(0, JsApiError.MISSING_NECESSARY_PARAMETER.getErrorCode(), JsApiError.MISSING_NECESSARY_PARAMETER.getErrorMsg()))});
            return;
        }
        // getAsBoolean parses string and number primitives through Boolean.parseBoolean, so "true"
        // gives true but {"dark":1} gives false.
        boolean statusBarDark = statusBarDarkElement.getAsBoolean();
        // The window style change runs on the Handler's thread, and only then is success reported
        // on onSetStatusBarDarkResult.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                StatusBarUtil.setStatusBarStyle(mFragmentActivity.getWindow(), statusBarDark);
                mDWebView.callHandler("onSetStatusBarDarkResult", new Object[]{new Gson().toJson(new JsApiResultBean(1, null))});
            }
        });
    }

    @JavascriptInterface
    public void setTitleBarStyle(Object obj) {
        ShowLogUtil.info(TAG, "setTitleBarStyle : obj--->" + obj);
        JsonObject bodyJsonObject = new Gson().fromJson(obj.toString(), JsonObject.class);
        JsonElement styleElement = bodyJsonObject.get("style");
        // A missing "style" returns silently. Otherwise the result of getByParamName is forwarded
        // unchecked in the SET_TITLE_BAR_STYLE message.
        if (styleElement == null)
            return;
        String style = styleElement.getAsString();
        WebTitleBarStyle webTitleBarStyle = WebTitleBarStyle.getByParamName(style);
        Message.obtain(mHandler, WebActivity.Type.SET_TITLE_BAR_STYLE.ordinal(), webTitleBarStyle).sendToTarget();
    }

    @JavascriptInterface
    public void getLocation(Object obj) {
        ShowLogUtil.info(TAG, "getLocation : obj--->" + obj);
        // Posted to the Handler because requestLocationUpdates below, without an explicit Looper,
        // needs the calling thread to have one. Listener callbacks then arrive on that thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                PermissionUtil.requestPermission(mFragmentActivity.getSupportFragmentManager(), new IOnRequestPermissionResultCallBack() {
                    @Override
                    public void onSuccess() {
                        // The grant is checked again for both permissions. Either one missing is
                        // reported as LOCATION_PERMISSION_DENIED even though PermissionUtil
                        // reported success.
                        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            mDWebView.callHandler("onGetLocationResult", new Object[]{new Gson().toJson(new JsApiResultBean(0, JsApiError.LOCATION_PERMISSION_DENIED.getErrorCode(), JsApiError.LOCATION_PERMISSION_DENIED.getErrorMsg()))});
                            return;
                        }
                        final LocationManager locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
                        if (locationManager == null) {
                            mDWebView.callHandler("onGetLocationResult", new Object[]{new Gson().toJson(new JsApiResultBean(0, JsApiError.GET_LOCATION_SERVICE.getErrorCode(), JsApiError.GET_LOCATION_SERVICE.getErrorMsg()))});
                            return;
                        }
                        // Coarse accuracy, low power and no altitude or bearing let
                        // getBestProvider pick a cheap provider. Passing true limits the choice to
                        // enabled providers, so null means location is switched off.
                        Criteria criteria = new Criteria();
                        criteria.setAccuracy(Criteria.ACCURACY_COARSE); //低精度
                        criteria.setAltitudeRequired(false);//要不要海拔
                        criteria.setBearingRequired(false);//要不要方位信息
                        criteria.setPowerRequirement(Criteria.POWER_LOW); //耗电量 低功耗
                        String provider = locationManager.getBestProvider(criteria, true);
                        if (provider == null) {
                            mDWebView.callHandler("onGetLocationResult", new Object[]{new Gson().toJson(new JsApiResultBean(0, JsApiError.GET_LOCATION_MODE.getErrorCode(), JsApiError.GET_LOCATION_MODE.getErrorMsg()))});
                            return;
                        }
                        // The cached fix is returned without any age check, so an old position
                        // answers immediately and no updates are requested.
                        Location location = locationManager.getLastKnownLocation(provider);
                        if (location != null) {
                            ShowLogUtil.info(TAG, "longitude--->" + location.getLongitude() + ",latitude--->" + location.getLatitude());
                            Map<String, Double> resultMap = new HashMap<>();
                            resultMap.put("longitude", location.getLongitude());
                            resultMap.put("latitude", location.getLatitude());
                            mDWebView.callHandler("onGetLocationResult", new Object[]{new Gson().toJson(new JsApiResultBean(1, resultMap))});
                            return;
                        }
                        // The first update replies and unregisters this listener, so each
                        // getLocation call produces at most one success reply.
                        final LocationListener locationListener = new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                ShowLogUtil.info(TAG, "longitude--->" + location.getLongitude() + ",latitude--->" + location.getLatitude());
                                Map<String, Double> resultMap = new HashMap<>();
                                resultMap.put("longitude", location.getLongitude());
                                resultMap.put("latitude", location.getLatitude());
                                mDWebView.callHandler("onGetLocationResult", new Object[]{new Gson().toJson(new JsApiResultBean(1, resultMap))});
                                locationManager.removeUpdates(this);
                            }

                            @Override
                            public void onStatusChanged(String provider, int status, Bundle extras) {

                            }

                            @Override
                            public void onProviderEnabled(String provider) {

                            }

                            @Override
                            public void onProviderDisabled(String provider) {

                            }
                        };
                        // Asks for updates at least 3000 ms apart with no minimum distance, so any
                        // fix triggers onLocationChanged.
                        locationManager.requestLocationUpdates(provider, 3000, 0, locationListener);
                        // With no fix before the page closes, the updates end with it.
                        mFragmentActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
                            @Override
                            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                                if (event == Lifecycle.Event.ON_DESTROY) {
                                    locationManager.removeUpdates(locationListener);
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(List<String> deniedList) {
                        mDWebView.callHandler("onGetLocationResult", new Object[]{new Gson().toJson(new JsApiResultBean(0, JsApiError.LOCATION_PERMISSION_DENIED.getErrorCode(), JsApiError.LOCATION_PERMISSION_DENIED.getErrorMsg()))});
                    }
                }, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
            }
        });
    }

    /**
     * 获取设备唯一码
     */
    @JavascriptInterface
    public void getUniqueCode(Object obj) {
        // Answers synchronously on onGetUniqueCodeResult, always with code 1 and {"uniqueCode":
        // value}.
        ShowLogUtil.info(TAG, "getUniqueCode : obj--->" + obj);
        Map<String, String> resultMap = new HashMap<>();
        resultMap.put("uniqueCode", MivatoUtil.getUniqueCode());
        mDWebView.callHandler("onGetUniqueCodeResult", new Object[]{new Gson().toJson(new JsApiResultBean(1, resultMap))});
    }

    @JavascriptInterface
    public void dmMediaPick(Object obj) {
        ShowLogUtil.info(TAG, "dmMediaPick : obj--->" + obj);
        MediaPickParamBean param = new Gson().fromJson(obj.toString(), MediaPickParamBean.class);
        if (param == null)
            param = new MediaPickParamBean();
        param.wrapper();
        // The parameter is reassigned above, so this effectively final copy is what the anonymous
        // Runnable can capture.
        MediaPickParamBean finalMediaPickParamBean = param;
        mFragmentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The picker must start on the UI thread. The result callback ignores resultCode
                // and returns without replying when no data Intent comes back.
                DmMediaPickActivity.start(mFragmentActivity, finalMediaPickParamBean, new OnActivityResultCallBack() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data) {
                        if (data == null)
                            return;
                        List<DmMediaPickBean> selectedList = (List<DmMediaPickBean>) data.getSerializableExtra("selectedList");
                        // The base64 encoding runs on a new thread because it encodes every
                        // selected item. The reply is then sent from that thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The null check sits in the loop condition, so a missing list
                                // skips the loop and the reply carries null data. The base64
                                // string only serves to record its length as base64Size.
                                for (int i = 0; selectedList != null && i < selectedList.size(); i++) {
                                    DmMediaPickBean dmMediaPickBean = selectedList.get(i);
                                    String base64 = BitmapUtil.bitmap2Base64(dmMediaPickBean.getData(), false);
                                    dmMediaPickBean.setBase64Size(base64 == null ? 0 : base64.length());
                                }
                                mDWebView.callHandler("onDmMediaPickResult", new Object[]{new Gson().toJson(new JsApiResultBean(1, selectedList))});
                            }
                        }).start();
                    }
                });
            }
        });
    }

    @JavascriptInterface
    public void download(Object obj) {
        ShowLogUtil.info(TAG, "download : obj--->" + obj);
        // Only checks the storage permission and never requests it; without the grant the page
        // gets STORAGE_PERMISSION_DENIED at once.
        if (ActivityCompat.checkSelfPermission(mFragmentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            JsApiResultBean jsApiResultBean = new JsApiResultBean(0, JsApiError.STORAGE_PERMISSION_DENIED.getErrorCode(), JsApiError.STORAGE_PERMISSION_DENIED.getErrorMsg());
            mDWebView.callHandler("onDownloadResult", new Object[]{new Gson().toJson(jsApiResultBean)});
            return;
        }
        Map<String, String> map = new Gson().fromJson(obj.toString(), new TypeToken<Map<String, String>>() {
        }.getType());
        // Both "url" and "pkgName" are required. The rest of the map is carried back unchanged in
        // the success result.
        String url = map.get("url");
        String pkgName = map.get("pkgName");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(pkgName)) {
            JsApiResultBean jsApiResultBean = new JsApiResultBean(0, JsApiError.MISSING_NECESSARY_PARAMETER.getErrorCode(), JsApiError.MISSING_NECESSARY_PARAMETER.getErrorMsg());
            mDWebView.callHandler("onDownloadResult", new Object[]{new Gson().toJson(jsApiResultBean)});
            return;
        }
        // A URL with no dot ends here without any onDownloadResult reply.
        if (!url.contains(".")) return;
        // The name comes from time of day only, so 14:05:09.123 gives "140509123". Two downloads
        // in the same millisecond for one package would pick the same file.
        String downloadCompleteTime = new SimpleDateFormat("HHmmssSSS", Locale.CHINA).format(new Date(System.currentTimeMillis()));
        String fileType = FileUtil.getFileType(url);
        String fileName = downloadCompleteTime + "." + fileType;
        // Rejects names that would leave or nest under the third-app directory: "../x" fails
        // because getName gives "x", "a/b" fails, and "." and ".." are refused outright.
        if (!isSinglePathSegment(pkgName) || !isSinglePathSegment(fileName)) {
            JsApiResultBean jsApiResultBean = new JsApiResultBean(0, JsApiError.DOWNLOAD.getErrorCode(), JsApiError.DOWNLOAD.getErrorMsg());
            mDWebView.callHandler("onDownloadResult", new Object[]{new Gson().toJson(jsApiResultBean)});
            return;
        }
        File file = new File(MivatoPathUtil.getThirdAppPath(pkgName) + File.separator + fileName);
        File parentFile = file.getParentFile();
        // The mkdirs result is ignored. A createNewFile failure is caught and reported as the
        // DOWNLOAD error.
        parentFile.mkdirs();
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            JsApiResultBean jsApiResultBean = new JsApiResultBean(0, JsApiError.DOWNLOAD.getErrorCode(), JsApiError.DOWNLOAD.getErrorMsg());
            mDWebView.callHandler("onDownloadResult", new Object[]{new Gson().toJson(jsApiResultBean)});
            return;
        }
        OkHttpHelper.SINGLETON.getCaller(CommonApi.class).download(url, file).enqueue(new Callback<File>() {
            @Override
            public void onSuccess(File data) {
                // The reply copies the page's original map and adds "path". It is sent before the
                // media store update, so the page may hear success before the file is indexed.
                Map<String, Object> result = new HashMap<>(map);
                result.put("path", data.getAbsolutePath());
                mDWebView.callHandler("onDownloadResult", new Object[]{new Gson().toJson(new JsApiResultBean(1, result))});
                String mimeType = MivatoUtil.getMimeType(mFragmentActivity, data, AppUtil.getPackageName(mFragmentActivity) + ".fileprovider");
                MivatoUtil.updateMediaStore(mFragmentActivity, data, mimeType);
            }

            @Override
            public void onFailure(Exception e) {
                e.printStackTrace();
                JsApiResultBean jsApiResultBean = new JsApiResultBean(0, JsApiError.DOWNLOAD.getErrorCode(), JsApiError.DOWNLOAD.getErrorMsg());
                mDWebView.callHandler("onDownloadResult", new Object[]{new Gson().toJson(jsApiResultBean)});
            }
        });
    }

    /**
     * True only for a non-empty name that equals its own last path component and is not "." or
     * "..". So "com.example.app" passes, while "a/b", whose getName is "b", fails.
     */
    private static boolean isSinglePathSegment(String name) {
        return !TextUtils.isEmpty(name)
                && name.equals(new File(name).getName())
                && !".".equals(name)
                && !"..".equals(name);
    }

    @JavascriptInterface
    public void hideLoading(Object obj) {
        ShowLogUtil.info(TAG, "hideLoading : obj--->" + obj);
        // Requires that the activity given to the constructor is a WebActivity; any other type
        // makes the cast throw on the UI thread.
        mFragmentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((WebActivity) mFragmentActivity).hideLoading();
            }
        });
    }

    /**
     * 吐司
     *
     * @param obj {"content":"吐司内容","duration":"0是短时间,1是长时间"}
     */
    @JavascriptInterface
    public void toast(Object obj) {
        ShowLogUtil.info(TAG, "toast : obj--->" + obj);
        // A "null" argument gives a null map. That NullPointerException and a missing or
        // non-numeric duration are all caught below, and the call returns without a toast.
        Map<String, String> resultMap = new Gson().fromJson(obj.toString(), new TypeToken<Map<String, String>>() {
        }.getType());
        final String content;
        final int duration;
        try {
            content = resultMap.get("content");
            duration = Integer.parseInt(resultMap.get("duration"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The toast is shown on the UI thread with the parsed duration: per the doc above, 0 means
        // short and 1 means long.
        mFragmentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(content, duration);
            }
        });
    }

}
