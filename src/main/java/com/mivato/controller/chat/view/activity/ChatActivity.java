/*
 * Runs a one-to-one chat screen with one peer, whose login name comes from the launching intent.
 * History loads through the presenter twenty messages per page. Older pages are put at the top on
 * pull-to-refresh. Incoming messages arrive through a listener registered on the JMClient
 * singleton. Text, command, voice, image and video messages all pass through sendMessage, which
 * adds them to the list before the send result comes back and tracks their status with
 * SendMessageCallback. A single Handler carries delayed UI work and passes recorder results on; it
 * is nulled in onDestroy, after which the guarded helpers do nothing.
 */
package com.mivato.controller.chat.view.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.commonmodule.util.permissionutil.IOnRequestPermissionResultCallBack;
import com.mivato.commonmodule.util.permissionutil.PermissionUtil;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.commonmodule.widget.RefreshLayout;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.chat.contract.IChatContract;
import com.mivato.controller.chat.presenter.ChatPresenter;
import com.mivato.controller.chat.view.adapter.RcvMessageAdapter;
import com.mivato.controller.common.bean.MediaPickBean;
import com.mivato.controller.common.view.dialog.PermissionDialog;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.bean.jsapi.MediaPickParamBean;
import com.mivato.controller.device.enums.MediaType;
import com.mivato.controller.device.view.activity.MediaPickActivity;
import com.mivato.controller.exception.RecordTimeTooShortException;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.MediaRecorderHelper;
import com.mivato.controller.util.SystemUtil;
import com.mivato.controller.util.ToastUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.ConversationDetailBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.MessageContentType;
import com.mivato.jmessagemodule.enums.MessageStatus;
import com.mivato.jmessagemodule.enums.MessageType;
import com.mivato.jmessagemodule.listener.IOnMessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class ChatActivity extends JCActivity<ChatPresenter> implements IChatContract.IView {
    /**
     * Intent extra key for the peer's login name; start writes it, and initJCView and onNewIntent
     * read it.
     */
    public static final String TO_LOGIN_NAME = "toLoginName";
    /**
     * Delay in milliseconds before the cancel-send icon switches to its second image in
     * showCancelSendVoiceLayout.
     */
    private final int IV_CANCEL_SEND_CHANGE_RES_TIME = 200;
    /**
     * Upper limit on one voice recording: onStart schedules mStopRecordRunnable this many
     * milliseconds (one minute) later, and it is removed again when recording stops or fails.
     */
    private final int VOICE_MAX_TIME = 60000;
    /**
     * The two message codes the handler understands: a new volume level, and a finished recording
     * ready to send.
     */
    private final int MESSAGE_WHAT_VOLUME_LEVEL = 1;
    private final int MESSAGE_WHAT_SEND_VOICE = 2;
    private final int PICK_PHOTO_REQUEST_CODE = 100;
    private RecyclerView mRcvMessage;
    private EditText mEtContent;
    private TextView mTvName;
    private RcvMessageAdapter mRcvMessageAdapter;
    private String mToLoginName;
    /**
     * Page of history last requested. It starts at 1, goes up on each pull-down, goes back down
     * when that page fails to load, and is reset to 1 when onNewIntent switches peer.
     */
    private int mPage = 1;
    private LinearLayout mLlMore;
    private RelativeLayout mContentView;
    private ImageView mIvCommand;
    private ImageView mIvVoice;
    private ImageView mIvMore;
    private Button mBtnPressToSpeech;
    private Button mBtnSend;
    /**
     * Latest keyboard visibility from the soft keyboard listener; it decides whether the content
     * height is locked before the more panel or input mode changes.
     */
    private boolean mKeyboardIsShow;
    private RefreshLayout mRefreshLayout;
    /**
     * Set when a press starts recording. Cleared when the finger is lifted over the cancel area or
     * the screen is destroyed. The handler drops a finished recording while it is false.
     */
    private boolean sendVoice = false;
    /**
     * True from the recorder's onStart until its onStop or onError; move events are ignored and
     * onDestroy skips stopping while it is false.
     */
    private boolean mRecording = false;
    private TextView mTvNoMore;
    /**
     * Kept so a repeated too-short recording reuses one toast, and a new press can cancel the one
     * still showing.
     */
    private Toast mTimeShortToast;

    /**
     * Runs the runnable on mHandler now or after timeMillis. Once onDestroy has nulled the handler
     * it does nothing, so late recorder or animation callbacks post no more UI work.
     */
    private void sendMessageByHandler(Runnable runnable, boolean delayed, int timeMillis) {
        if (mHandler == null) {
            return;
        }
        if (delayed) {
            mHandler.postDelayed(runnable, timeMillis);
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * Same null guard as sendMessageByHandler, for removing a pending runnable.
     */
    private void removeCallbackByHandler(Runnable runnable) {
        if (mHandler == null) {
            return;
        }
        mHandler.removeCallbacks(runnable);
    }

    private LinearLayout mLlRecording;
    private LinearLayout mLlVolume;
    private ImageView mIvVolume;
    private TextView mTvCancelSendPrompt;
    private ImageView mIvCancelSend;
    /**
     * Built in a field initializer, so it is bound to the looper of the thread that creates the
     * activity. Recorder callbacks send Message objects here to update the volume icon or to send
     * a finished clip on that thread.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_WHAT_VOLUME_LEVEL) {
                // The level is the bar count computed in onVolumeChange; values 1 to 6 pick the
                // matching icon and any other value shows the first one.
                int level = (int) msg.obj;
                switch (level) {
                    case 1:
                        mIvVolume.setImageResource(R.drawable.chat_iv_volume_src_1);
                        break;
                    case 2:
                        mIvVolume.setImageResource(R.drawable.chat_iv_volume_src_2);
                        break;
                    case 3:
                        mIvVolume.setImageResource(R.drawable.chat_iv_volume_src_3);
                        break;
                    case 4:
                        mIvVolume.setImageResource(R.drawable.chat_iv_volume_src_4);
                        break;
                    case 5:
                        mIvVolume.setImageResource(R.drawable.chat_iv_volume_src_5);
                        break;
                    case 6:
                        mIvVolume.setImageResource(R.drawable.chat_iv_volume_src_6);
                        break;
                    default:
                        mIvVolume.setImageResource(R.drawable.chat_iv_volume_src_1);
                        break;
                }
            } else if (msg.what == MESSAGE_WHAT_SEND_VOICE) {
                // A recording released over the cancel area, or stopped by onDestroy, arrives with
                // sendVoice false and is discarded here.
                if (!sendVoice) {
                    return true;
                }
                // The map is built in onStop under the keys "file" and "recordTime"; recordTime
                // was stored as a boxed Long, so this cast unboxes it.
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                File voiceFile = (File) map.get("file");
                long recordTime = (long) map.get("recordTime");
                if (voiceFile == null) {
                    return true;
                }
                MessageBean messageBean = MessageBean.createVoiceMessage(mToLoginName,
                        voiceFile.getAbsolutePath(), recordTime);
                sendMessage(messageBean);
            }
            return true;
        }
    });
    /**
     * Posted with the VOICE_MAX_TIME delay when recording starts. Stopping here ends in onStop
     * like a normal release, so a clip that reaches the limit is still sent.
     */
    private Runnable mStopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            MediaRecorderHelper.SINGLETON.stopRecord();
        }
    };
    /**
     * Receives every incoming message from the client. It shows only chat messages whose sender is
     * the open peer, and clears the unread count because the message is shown at once.
     */
    private IOnMessageListener mOnMessageListener = new IOnMessageListener() {
        @Override
        public void onMessage(MessageBean messageBean) {
            try {
                ShowLogUtil.info(TAG, "onReceive : message--->" + messageBean);
                if (messageBean.getType() != MessageType.CHAT.getCode()) {
                    return;
                }
                if (!TextUtils.equals(messageBean.getFromLoginName(), mToLoginName)) {
                    return;
                }
                if (messageBean.getType() != MessageType.CHAT.getCode()) {
                    return;
                }
                // Appends the message at the bottom, rebinds the row that was last before it, and
                // then scrolls down.
                mRcvMessageAdapter.getDataList().add(messageBean);
                mRcvMessageAdapter.notifyItemInserted(mRcvMessageAdapter.getDataList().size() - 1);
                mRcvMessageAdapter.notifyItemChanged(mRcvMessageAdapter.getDataList().size() - 2);
                rcvMessageScrollToLast();
                resetUnreadCount();
                // Tells other screens to refresh their unread badges, even when resetUnreadCount
                // found nothing to clear.
                EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_UNREAD_COUNT));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * The prevent-repeat base class filters out quick repeated taps; each case handles one button
     * of the input bar or the more panel.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.iv_command:
                    // Only sets the presenter's content type; no views are changed in this branch.
                    getPresenter().setContentType(MessageContentType.COMMAND);
                    break;
                case R.id.iv_more:
                    // Opening the more panel: if the keyboard is up, the content height is locked
                    // first so the keyboard closing and the panel opening do not make the list
                    // jump, and voice mode falls back to text so the input field shows again.
                    // Closing just hides the panel; either way the keyboard is hidden.
                    if (mLlMore.getVisibility() == View.GONE) {
                        if (mKeyboardIsShow) {
                            lockContentHeight();
                        }
                        if (getPresenter().getMessageContentType() == MessageContentType.VOICE) {
                            getPresenter().setContentType(MessageContentType.TEXT);
                        }
                        mEtContent.setVisibility(View.VISIBLE);
                        mIvVoice.setImageResource(R.drawable.chat_iv_voice_src);
                        mBtnPressToSpeech.setVisibility(View.GONE);
                        mLlMore.setVisibility(View.VISIBLE);
                        rcvMessageScrollToLast();
                        unlockContentHeightDelayed();
                    } else {
                        mLlMore.setVisibility(View.GONE);
                    }
                    KeyboardUtil.hideKeyboard(getActivity(), mEtContent);
                    break;
                case R.id.iv_voice:
                    getPresenter().setContentType(MessageContentType.VOICE);
                    break;
                case R.id.btn_send:
                    // Null tells sendMessage to build a text or command message from the input
                    // field.
                    sendMessage(null);
                    break;

                case R.id.ll_send_img: {
                    MediaPickParamBean mediaPickParamBean = new MediaPickParamBean();
                    mediaPickParamBean.setMimeTypeArr(new MediaPickParamBean.MimeType[]{MediaPickParamBean.MimeType.IM});
                    mediaPickParamBean.getTitleBar().setTitle(getResources().getString(R.string.media_pick_tv_title_text_3));
                    mediaPickParamBean.getTitleBar().setLlMenuButtonVisibility(View.GONE);
                    mediaPickParamBean.getTitleBar().setTvRightVisibility(View.VISIBLE);
                    mediaPickParamBean.getBottomButton().setVisibility(View.GONE);
                    // The picker allows up to nine items, each at most 50 * 1024 * 1024 = 52428800
                    // bytes, which matches the 50 passed into the size text.
                    mediaPickParamBean.setMaxCount(9);
                    mediaPickParamBean.setSingleMaxSizeText(getString(R.string.media_pick_max_size_text, 50));
                    mediaPickParamBean.setSingleMaxSize(50 * 1024 * 1024L);
                    MediaPickActivity.start(getActivity(), mediaPickParamBean, new OnActivityResultCallBack() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                            // A null result intent means nothing came back from the picker, so
                            // nothing is sent.
                            if (intent == null) {
                                return;
                            }
                            List<MediaPickBean> mediaPickBeans = (List<MediaPickBean>) intent.getSerializableExtra("selectedList");
                            // Each picked item becomes its own message. Videos are sent right away
                            // in list order; images are sent from the compression callback.
                            for (MediaPickBean mediaPickBean : mediaPickBeans) {
                                if (mediaPickBean.getMediaType() == MediaType.IMG) {
                                    // On success the compressed file's path is passed as the
                                    // second argument of createImgMessage. On failure the original
                                    // file path is used in both places, so the picture is still
                                    // sent.
                                    MivatoUtil.compressPicture(getContext(), mediaPickBean.getData(), new JMCallback<String>() {
                                        @Override
                                        public void onSuccess(String path) {
                                            MessageBean messageBean = MessageBean.createImgMessage(mToLoginName,
                                                    mediaPickBean.getData(), path, mediaPickBean.getDisplayName());
                                            sendMessage(messageBean);
                                        }

                                        @Override
                                        public void onFailure(Exception exception) {
                                            MessageBean messageBean = MessageBean.createImgMessage(mToLoginName,
                                                    mediaPickBean.getData(), mediaPickBean.getData(), mediaPickBean.getDisplayName());
                                            sendMessage(messageBean);
                                        }
                                    });
                                } else {
                                    // Any item that is not an image is treated as a video: a
                                    // thumbnail bitmap is taken from the file and written to a
                                    // file, and that path goes into the video message.
                                    Bitmap videoThumb = MivatoUtil.getVideoThumb(mediaPickBean.getData());
                                    String imgPath = MivatoUtil.bitmap2File(getContext(), videoThumb);

                                    MessageBean messageBean = MessageBean.createVideoMessage(mToLoginName,
                                            mediaPickBean.getData(), mediaPickBean.getDuration(), imgPath,
                                            mediaPickBean.getDisplayName());
                                    sendMessage(messageBean);
                                }
                            }
                        }
                    });
                    break;
                }
            }
        }
    };
    /**
     * Handles the press-to-talk button and touches on the text field. It returns false in every
     * path, so both views still get their own touch handling.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.btn_press_to_speech:
                    // Without microphone permission, only the down event of a gesture asks for it
                    // and later events are ignored. onSuccess does nothing, so after granting the
                    // user has to press again to record.
                    int hasPermission = PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO);
                    if (hasPermission != PermissionChecker.PERMISSION_GRANTED) {
                        if (event.getAction() != MotionEvent.ACTION_DOWN) {
                            return false;
                        }
                        PermissionUtil.requestPermission(getSupportFragmentManager(), new IOnRequestPermissionResultCallBack() {

                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFailure(List<String> permissions) {
                                // If permission is refused, a dialog offers to open this app's
                                // page in the system settings.
                                PermissionDialog.Builder builder = new PermissionDialog.Builder().setBtnPositiveOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // 跳转到应用详情页
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
                                        startActivity(intent);
                                    }
                                }).setMessage(getString(R.string.common_permission_denied_record_audio));
                                PermissionDialog permissionDialog = new PermissionDialog();
                                permissionDialog.setBuilder(builder);
                                permissionDialog.show(getSupportFragmentManager());
                            }
                        }, Manifest.permission.RECORD_AUDIO);
                        return false;
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Before recording starts, this cancels any too-short toast still
                            // showing, stops a playing voice message, scrolls down and shows the
                            // recording overlay.
                            if (mTimeShortToast != null) {
                                mTimeShortToast.cancel();
                            }
                            mRcvMessageAdapter.stopPlayVoice();
                            rcvMessageScrollToLast();
                            showSendVoiceLayout();
                            sendVoice = true;

                            // The file name is this chat's send directory plus the current time in
                            // milliseconds, so each press writes a new .m4a file.
                            File file = new File(MivatoUtil.getVoicePathSend(getContext(),
                                    MessageType.CHAT, mToLoginName) + System.currentTimeMillis() + ".m4a");
                            MediaRecorderHelper.SINGLETON.startRecordAudio(file, new MediaRecorderHelper.IOnMediaRecorderListener() {
                                @Override
                                public void onStart() {
                                    mRecording = true;
                                    sendMessageByHandler(mStopRecordRunnable, true, VOICE_MAX_TIME);
                                }

                                @Override
                                public void onVolumeChange(int volume) {
                                    // Maps the volume to a bar count. For example, 16383 / 32767 =
                                    // 0.49998, times 6 is 2.9999, plus 1 is 3.9999, which
                                    // truncates to 3. A volume of 0 gives 1 and 32767 gives 7.
                                    double percent = volume / 32767.0;
                                    final int numberOfBar = (int) (percent * 6 + 1);
                                    if (mHandler != null) {
                                        Message.obtain(mHandler, MESSAGE_WHAT_VOLUME_LEVEL, numberOfBar).sendToTarget();
                                    }
                                }

                                @Override
                                public void onStop(File file, long recordTime) {
                                    // Normal end of recording. The overlay is hidden on the UI
                                    // thread, the one-minute stop is cancelled, and the file goes
                                    // to the handler, where sendVoice decides whether it is sent.
                                    mRecording = false;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideSendVoiceLayout();
                                        }
                                    });
                                    removeCallbackByHandler(mStopRecordRunnable);
                                    Map<String, Object> map = new HashMap<>();
                                    map.put("file", file);
                                    map.put("recordTime", recordTime);
                                    if (mHandler != null) {
                                        Message.obtain(mHandler, MESSAGE_WHAT_SEND_VOICE, map).sendToTarget();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    // On failure nothing is sent. Only a too-short recording shows
                                    // a toast, which is built once and then re-shown on later
                                    // failures.
                                    mRecording = false;
                                    removeCallbackByHandler(mStopRecordRunnable);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideSendVoiceLayout();
                                            if (e instanceof RecordTimeTooShortException) {
                                                if (mTimeShortToast == null) {
                                                    mTimeShortToast = ToastUtil.showToastWithIcon(R.drawable.common_toast_iv_img_src_failure, getString(R.string.chat_toast_record_time_too_short_text));
                                                } else {
                                                    mTimeShortToast.show();
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moves that come before the recorder has reported onStart are
                            // ignored.
                            if (!mRecording) {
                                return false;
                            }
                            mBtnPressToSpeech.setSelected(true);
                            // Uses integer arithmetic. With a real screen height of 2000 px the
                            // limit is 2000 / 5 * 4 = 1600, so a finger above y = 1600 shows the
                            // cancel layout and a finger below it shows the normal one.
                            if (event.getRawY() < (SystemUtil.getRealScreenHeight(getContext()) / 5 * 4)) {
                                showCancelSendVoiceLayout();
                            } else {
                                showSendVoiceLayout();
                            }
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // Whether the cancel icon is visible records where the finger was
                            // lifted. Clearing sendVoice before stopping makes the handler drop
                            // the clip that onStop delivers.
                            if (mIvCancelSend.getVisibility() == View.VISIBLE) {
                                sendVoice = false;
                            }
                            MediaRecorderHelper.SINGLETON.stopRecord();
                            break;
                    }
                    break;
                case R.id.et_content:
                    // Tapping the field while the more panel is open swaps the panel for the
                    // keyboard, with the content height locked so the list does not jump.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (mLlMore.getVisibility() == View.VISIBLE) {
                            lockContentHeight();
                            mLlMore.setVisibility(View.GONE);
                            unlockContentHeightDelayed();
                        }
                        rcvMessageScrollToLast();
                    }
                    break;
            }
            return false;
        }
    };
    private ImageView mIvDoNotDistrub;

    /**
     * Keeps the keyboard closed when coming back to this screen; a non-null mRcvMessage shows the
     * views have already been set up.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mRcvMessage != null) {
            KeyboardUtil.hideKeyboard(getContext(), mEtContent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The same peer, or a missing name, leaves the screen unchanged. A new peer resets paging,
        // turns pull-down back on, empties the list and loads that peer from page 1.
        String pToLoginName = intent.getStringExtra(TO_LOGIN_NAME);
        if (TextUtils.equals(pToLoginName, mToLoginName)) {
            return;
        }
        if (TextUtils.isEmpty(pToLoginName)) {
            return;
        }
        //更新数据
        mToLoginName = pToLoginName;
        mPage = 1;
        mRefreshLayout.canRefresh(true);
        mRcvMessageAdapter.setDataList(new ArrayList<>());
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops voice playback for the row the adapter marks as playing;
        // findViewHolderForAdapterPosition returns null when that row is not laid out.
        if (mRcvMessage == null || mRcvMessageAdapter == null) {
            return;
        }
        BaseViewHolder viewHolder = (BaseViewHolder) mRcvMessage.findViewHolderForAdapterPosition(mRcvMessageAdapter.getCurrentPlayPosition());
        mRcvMessageAdapter.stopPlayVoice(viewHolder, mRcvMessageAdapter.isCurrentFrom());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the incoming message listener only when the client's message manager exists.
        if (JMClient.SINGLETON.getMessageManager() != null) {
            JMClient.SINGLETON.removeOnMessageListener(mOnMessageListener);
        }
        // A recording still in progress is stopped with sendVoice false, so it is not sent.
        if (mRecording) {
            sendVoice = false;
            MediaRecorderHelper.SINGLETON.stopRecord();
        }
        // Drops all pending runnables and messages, then nulls the handler so the guarded helpers
        // skip any later posts.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    public int initStatusBarColor() {
        return getContext().getResources().getColor(R.color.bg_color_fff3f4f7);
    }

    @Override
    public void initJCView() {
        // The peer name may be null here; initData then skips loading.
        mToLoginName = getIntent().getStringExtra(TO_LOGIN_NAME);
        mTvName = (TextView) findViewByID(R.id.tv_chat_name);
        mContentView = (RelativeLayout) findViewByID(R.id.rl_content);
        mRefreshLayout = (RefreshLayout) findViewByID(R.id.refresh_layout);
        // Only pull-down refresh is used, to fetch older history; load-more stays off.
        mRefreshLayout.canLoadMore(false);
        mRefreshLayout.setDisableContentWhenRefresh(true);
        mRcvMessage = (RecyclerView) findViewByID(R.id.rcv_message);

        //rcvMessage
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short conversation at the bottom of the list, next to the
        // input bar.
        layoutManager.setStackFromEnd(true);
        mRcvMessage.setLayoutManager(layoutManager);
        mRcvMessageAdapter = new RcvMessageAdapter(getSupportFragmentManager(), getContext(), mRcvMessage);
        mRcvMessage.setAdapter(mRcvMessageAdapter);
        // A transparent divider adds spacing between rows, before the first row and after the
        // last.
        mRcvMessage.addItemDecoration(new DividerDecoration.Builder()
                .setWidth(getResources().getDimensionPixelSize(R.dimen.px50))
                .setColor(Color.TRANSPARENT).setShowFirst(true).setAppendBottom(true).build());

        //content
        mIvVoice = (ImageView) findViewByID(R.id.iv_voice);
        mEtContent = (EditText) findViewByID(R.id.et_content);
        mBtnPressToSpeech = (Button) findViewByID(R.id.btn_press_to_speech);
        mIvCommand = (ImageView) findViewByID(R.id.iv_command);
        mIvMore = (ImageView) findViewByID(R.id.iv_more);
        mBtnSend = (Button) findViewByID(R.id.btn_send);


        //recording
        mLlRecording = (LinearLayout) findViewByID(R.id.ll_recording);
        mLlVolume = (LinearLayout) findViewByID(R.id.ll_volume);
        mIvVolume = (ImageView) findViewByID(R.id.iv_volume);
        mTvCancelSendPrompt = (TextView) findViewByID(R.id.tv_cancel_send_voice_prompt);
        mIvCancelSend = (ImageView) findViewByID(R.id.iv_cancel_send);

        //more
        mLlMore = (LinearLayout) findViewByID(R.id.ll_more);

        mTvNoMore = (TextView) findViewByID(R.id.tv_no_more);

        mIvDoNotDistrub = (ImageView) findViewByID(R.id.iv_do_not_disturb);


        DefaultItemAnimator itemAnimator = ((DefaultItemAnimator) mRcvMessage.getItemAnimator());
        // Change animations are off, so status updates sent through notifyItemChanged rebind rows
        // without a cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        // Sizes the more panel to a keyboard height saved earlier, but only when it is larger than
        // the px200 dimension, so switching between keyboard and panel keeps the same height.
        int height = ((App) App.getInstance()).getSharedPreferencesHelper().getInt("keyboardHeight");
        if (height > 0 && height > getResources().getDimensionPixelSize(R.dimen.px200)) {
            ViewGroup.LayoutParams layoutParams = mLlMore.getLayoutParams();
            layoutParams.height = height;
            mLlMore.setLayoutParams(layoutParams);
        }
        // Resize mode lets the window shrink for the keyboard, which is the change the content
        // height lock and unlock work around.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void setListener() {
        // Each keyboard change updates mKeyboardIsShow, and resizes the more panel to the reported
        // height when that height differs and is above px200.
        MivatoUtil.saveSoftKeyBoardHeight(getActivity(), new MivatoUtil.OnSoftKeyBoardChangeListener() {
            @Override
            public void onChanged(int softKeyboardHeight, boolean keyboardIsShow) {
                mKeyboardIsShow = keyboardIsShow;
                ViewGroup.LayoutParams layoutParams = mLlMore.getLayoutParams();
                if (layoutParams.height != softKeyboardHeight && softKeyboardHeight > getResources().getDimensionPixelSize(R.dimen.px200)) {
                    layoutParams.height = softKeyboardHeight;
                    mLlMore.setLayoutParams(layoutParams);
                }
            }
        });
        JMClient.SINGLETON.addOnMessageListener(mOnMessageListener);
        mRefreshLayout.setOnRefreshLoadMoreListener(new RefreshLayout.IOnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Each pull-down asks for the next older page of 20; getMessageListSuccess puts
                // the result at the top.
                mPage++;
                getPresenter().getMessageList(mToLoginName, mPage, 20);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
        findViewByID(R.id.iv_left).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                finish();
            }
        });
        findViewByID(R.id.iv_right).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
            }
        });
        mIvCommand.setOnClickListener(mOnClickListener);
        mIvVoice.setOnClickListener(mOnClickListener);
        mIvMore.setOnClickListener(mOnClickListener);
        mBtnSend.setOnClickListener(mOnClickListener);
        mBtnPressToSpeech.setOnTouchListener(mOnTouchListener);
        mEtContent.setOnTouchListener(mOnTouchListener);
        // Gaining focus scrolls to the newest message and hides the more panel.
        mEtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ShowLogUtil.error("onFocusChange");
                if (!hasFocus) {
                    return;
                }
                rcvMessageScrollToLast();
                if (mLlMore.getVisibility() == View.VISIBLE) {
                    mLlMore.setVisibility(View.GONE);
                }
            }
        });
        mRcvMessage.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting to drag the list closes the more panel and the keyboard.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mLlMore.setVisibility(View.GONE);
                    KeyboardUtil.hideKeyboard(getActivity());
                }
            }
        });
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimmed text chooses between the send button and the more button, so input that
                // is only whitespace still shows more.
                boolean isEmpty = TextUtils.isEmpty(mEtContent.getText().toString().trim());
                mBtnSend.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                mIvMore.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                // Multi-line input makes the field taller, so the list is scrolled again to keep
                // the last message in view.
                if (mEtContent.getLineCount() > 1) {
                    rcvMessageScrollToLast();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        findViewByID(R.id.ll_send_img).setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        // The unread count is cleared first, before the null check on the peer name.
        resetUnreadCount();
        if (null == mToLoginName) {
            return;
        }
        getPresenter().getUserDetailBean(mToLoginName);
        // Posted so the banner has been measured by then; it is moved up by its own height, ready
        // for startAnimate to slide it down.
        mTvNoMore.post(new Runnable() {
            @Override
            public void run() {
                mTvNoMore.setY(-mTvNoMore.getMeasuredHeight());
                mTvNoMore.setVisibility(View.VISIBLE);
            }
        });
        getPresenter().getMessageList(mToLoginName, mPage, 20);
    }

    /**
     * A profile update reloads the peer's details and rebinds all rows; a deletion removes the
     * matching row by pid.
     */
    @Override
    public void handleEvent(EventBean<Object> event) {
        super.handleEvent(event);
        if (event.getType() == EventBean.Type.UPDATE_USER_INFO) {
            getPresenter().getUserDetailBean(mToLoginName);
            mRcvMessageAdapter.notifyDataSetChanged();
        } else if (event.getType() == EventBean.Type.DELETE_MESSAGE) {
            //删除消息更新
            MessageBean deletingMessage = (MessageBean) event.getData();
            List<MessageBean> dataList = mRcvMessageAdapter.getDataList();
            for (int i = 0; i < dataList.size(); i++) {
                // Compares pid with ==; only the first matching row is removed.
                if (dataList.get(i).getPid() == deletingMessage.getPid()) {
                    dataList.remove(i);
                    mRcvMessageAdapter.notifyItemRemoved(i);
                    // After the last row is removed, the new last row is rebound when more than
                    // two rows remain. With five rows, removing index 4 leaves four, i equals 4,
                    // and index 3 is refreshed.
                    if (i == dataList.size() && dataList.size() > 2) {
                        mRcvMessageAdapter.notifyItemRangeChanged(dataList.size() - 1, 1);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void getUserDetailBeanSuccess(UserDetailBean userDetailBean) {
        mTvName.setText(userDetailBean.getDisplayName());
        mIvDoNotDistrub.setVisibility(userDetailBean.getDoNotDisturb() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void getUserDetailBeanFailure() {

    }

    @Override
    public void getMessageListSuccess(List<MessageBean> messageBeanList) {
        for (MessageBean messageBean : messageBeanList) {
            ShowLogUtil.info(messageBean);
        }
        mRefreshLayout.stopRefreshAndLoadMore();
        // Older pages go in at the top, before the rows already shown.
        mRcvMessageAdapter.getDataList().addAll(0, messageBeanList);
        mRcvMessageAdapter.notifyItemRangeInserted(0, messageBeanList.size());
        // An empty page after the first means the history has run out. The no-more banner slides
        // in, and pull-down stays off until onNewIntent turns it back on.
        if (messageBeanList.size() == 0 && mPage != 1) {
            startAnimate();
            mRefreshLayout.canRefresh(false);
        }
        // Only the first page scrolls to the newest message; later pages keep the list where the
        // user pulled.
        if (mPage == 1) {
            rcvMessageScrollToLast();
        }
    }

    @Override
    public void getMessageListFailure(Exception e) {
        mRefreshLayout.stopRefreshAndLoadMore();
        // Undoes the increment made in onRefresh so the next pull asks for the same page again;
        // page 1 is never lowered.
        if (mPage > 1) {
            mPage--;
        }
    }

    /**
     * Text mode shows the field with an empty hint and the cursor at the end, closes the panel and
     * opens the keyboard. The content height is locked while the keyboard and panel swap, and
     * released 200 ms later.
     */
    @Override
    public void showSendTextUI() {
        if (mKeyboardIsShow || mLlMore.getVisibility() == View.VISIBLE) {
            lockContentHeight();
        }
        mIvCommand.setImageResource(R.drawable.chat_iv_command_src);
        mEtContent.setVisibility(View.VISIBLE);
        mEtContent.setHint("");
        mEtContent.requestFocus();
        mEtContent.setSelection(mEtContent.getText().toString().length());
        mBtnPressToSpeech.setVisibility(View.GONE);
        mIvVoice.setImageResource(R.drawable.chat_iv_voice_src);
        mLlMore.setVisibility(View.GONE);
        KeyboardUtil.showKeyboard(getActivity(), mEtContent);
        rcvMessageScrollToLast();
        unlockContentHeightDelayed();
    }

    /**
     * Voice mode hides the field, the panel and the keyboard, and shows the press-to-talk button.
     */
    @Override
    public void showSendVoiceUI() {
        mIvCommand.setImageResource(R.drawable.chat_iv_command_src);
        mEtContent.setVisibility(View.GONE);
        mBtnPressToSpeech.setVisibility(View.VISIBLE);
        mIvVoice.setImageResource(R.drawable.chat_iv_voice_src_2);
        mLlMore.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(getActivity());
        rcvMessageScrollToLast();
    }

    /**
     * Command mode follows the same steps as text mode, but shows the selected command icon and
     * puts a hint in the field.
     */
    @Override
    public void showSendCommandUI() {
        if (mKeyboardIsShow || mLlMore.getVisibility() == View.VISIBLE) {
            lockContentHeight();
        }
        mIvCommand.setImageResource(R.drawable.chat_iv_command_src_2);
        mEtContent.setVisibility(View.VISIBLE);
        mEtContent.setHint(getString(R.string.chat_et_content_hint));
        mEtContent.requestFocus();
        mEtContent.setSelection(mEtContent.getText().toString().length());
        mBtnPressToSpeech.setVisibility(View.GONE);
        mIvVoice.setImageResource(R.drawable.chat_iv_voice_src_2);
        mLlMore.setVisibility(View.GONE);
        KeyboardUtil.showKeyboard(getActivity(), mEtContent);
        rcvMessageScrollToLast();
        unlockContentHeightDelayed();
    }

    /**
     * 锁定内容高度，防止跳闪
     */
    private void lockContentHeight() {
        // Pins the content to its current pixel height with zero weight, so it neither grows nor
        // shrinks while the keyboard or panel changes; unlockContentHeightDelayed gives the weight
        // back.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        params.height = mContentView.getHeight();
        params.weight = 0.0F;
    }

    /**
     * 释放被锁定的内容高度
     */
    private void unlockContentHeightDelayed() {
        // After 200 ms the weight goes back to 1, and the content again fills the space the other
        // views leave.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).weight = 1.0F;
            }
        }, 200L);
    }

    private void sendMessage(MessageBean messageBean) {
        try {
            // With no prepared message, the input text is used. Whitespace-only input shows a
            // toast and sends nothing. Only the TEXT and COMMAND content types build a message
            // here.
            if (null == messageBean) {
                String contextText = mEtContent.getText().toString();
                if (TextUtils.isEmpty(contextText.trim())) {
                    toastShort(getString(R.string.chat_toast_can_not_send_empty_message_text));
                    return;
                }
                if (getPresenter().getMessageContentType() == MessageContentType.TEXT) {
                    messageBean = MessageBean.createTextMessage(mToLoginName, contextText);
                } else if (getPresenter().getMessageContentType() == MessageContentType.COMMAND) {
                    messageBean = MessageBean.createCommandMessage(mToLoginName, contextText);
                }
            }
            // The message is added to the list before the send finishes, and SendMessageCallback
            // later marks this same object as sent or failed. Any exception is only printed, and
            // then the input text is not cleared.
            JMClient.SINGLETON.getMessageManager().sendMessage(messageBean, new SendMessageCallback(messageBean));
            mRcvMessageAdapter.getDataList().add(messageBean);
            mRcvMessageAdapter.notifyItemInserted(mRcvMessageAdapter.getDataList().size() - 1);
            mRcvMessageAdapter.notifyItemChanged(mRcvMessageAdapter.getDataList().size() - 2);
            rcvMessageScrollToLast();
            mEtContent.setText("");
            // Tells the conversation list to refresh, passing this chat's conversation.
            ConversationDetailBean conversationDetailBean = JMClient.SINGLETON.getConversationManager().getByTypeAndToLoginName(MessageType.CHAT.getCode(), mToLoginName);
            EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_CONVERSATION_LIST, conversationDetailBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the outgoing message so the send result can be matched to its row. Both outcomes set
     * the status, rebind the row if it is still in the list, and refresh the conversation list.
     */
    private class SendMessageCallback implements JMCallback<MessageBean> {

        private MessageBean mMessageBean;

        public SendMessageCallback(MessageBean messageBean) {
            mMessageBean = messageBean;
        }

        @Override
        public void onSuccess(MessageBean messageBean) {
            List<MessageBean> dataList = mRcvMessageAdapter.getDataList();
            // indexOf relies on equals. If the row is gone, for example deleted or cleared by
            // onNewIntent, only the status field of the held message changes.
            int index = dataList.indexOf(mMessageBean);
            mMessageBean.setStatus(MessageStatus.SENDED.getValue());
            if (index >= 0) {
                dataList.set(index, mMessageBean);
                mRcvMessageAdapter.notifyItemChanged(index);
            }
            ConversationDetailBean conversationDetailBean = JMClient.SINGLETON.getConversationManager().getByTypeAndToLoginName(MessageType.CHAT.getCode(), mToLoginName);
            EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_CONVERSATION_LIST, conversationDetailBean));
        }

        @Override
        public void onFailure(Exception exception) {
            List<MessageBean> dataList = mRcvMessageAdapter.getDataList();
            int index = dataList.indexOf(mMessageBean);
            mMessageBean.setStatus(MessageStatus.FAILURE.getValue());
            if (index >= 0) {
                dataList.set(index, mMessageBean);
                mRcvMessageAdapter.notifyItemChanged(index);
            }
            ConversationDetailBean conversationDetailBean = JMClient.SINGLETON.getConversationManager().getByTypeAndToLoginName(MessageType.CHAT.getCode(), mToLoginName);
            EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_CONVERSATION_LIST, conversationDetailBean));
        }
    }

    /**
     * Acts only when the conversation exists and has unread messages. It sets the count to zero in
     * memory and through the conversation manager, then posts both update events.
     */
    private void resetUnreadCount() {
        ConversationDetailBean conversationDetailBean = JMClient.SINGLETON.getConversationManager()
                .getByTypeAndToLoginName(MessageType.CHAT.getCode(), mToLoginName);
        if (conversationDetailBean != null && conversationDetailBean.getUnreadCount() > 0) {
            conversationDetailBean.setUnreadCount(0);
            JMClient.SINGLETON.getConversationManager().setUnreadCount(0, conversationDetailBean.getId());
            EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_CONVERSATION_LIST, conversationDetailBean));
            EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_UNREAD_COUNT));
        }
    }

    private void showCancelSendVoiceLayout() {
        // Already in the cancel state: return, so the delayed icon swap is not scheduled again on
        // every move event.
        if (mIvCancelSend.getVisibility() == View.VISIBLE) {
            return;
        }
        mLlRecording.setBackgroundColor(0xcc000000);
        mLlVolume.setBackgroundResource(0);
        mIvCancelSend.setVisibility(View.VISIBLE);
        mTvCancelSendPrompt.setText(getString(R.string.chat_tv_cancel_send_voice_prompt_text_2));
        mIvCancelSend.setImageResource(R.drawable.chat_iv_cancel_send_voice_src);
        sendMessageByHandler(new Runnable() {
            @Override
            public void run() {
                mIvCancelSend.setImageResource(R.drawable.chat_iv_cancel_send_voice_src_2);
            }
        }, true, IV_CANCEL_SEND_CHANGE_RES_TIME);
    }

    private void showSendVoiceLayout() {
        // Normal recording overlay: the volume box is highlighted, the cancel icon is hidden, and
        // the button shows its held text.
        mLlRecording.setBackgroundColor(0);
        mLlVolume.setBackgroundColor(0xcc000000);
        mTvCancelSendPrompt.setText(getString(R.string.chat_tv_cancel_send_voice_prompt_text));
        mIvCancelSend.setVisibility(View.GONE);
        mLlRecording.setVisibility(View.VISIBLE);
        mBtnPressToSpeech.setText(getString(R.string.chat_btn_press_to_speech_text2));
    }

    private void hideSendVoiceLayout() {
        // Puts the overlay back in its normal state and hides it, restoring the button text and
        // clearing the selected state set during moves.
        mLlRecording.setBackgroundColor(0);
        mLlVolume.setBackgroundColor(0xcc000000);
        mTvCancelSendPrompt.setText(getString(R.string.chat_tv_cancel_send_voice_prompt_text));
        mLlRecording.setVisibility(View.GONE);
        mIvCancelSend.setVisibility(View.GONE);
        mBtnPressToSpeech.setText(getString(R.string.chat_btn_press_to_speech_text));
        mBtnPressToSpeech.setSelected(false);
    }

    private void startAnimate() {
        // Slides the no-more banner down from above over 500 ms, holds it for 500 ms, then slides
        // it back up and stops the refresh indicator.
        mTvNoMore.setY(-mTvNoMore.getMeasuredHeight());
        ObjectAnimator animate = ObjectAnimator.ofFloat(mTvNoMore, "y", -mTvNoMore.getMeasuredHeight(), 0);
        animate.setDuration(500);
        animate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sendMessageByHandler(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator animate = ObjectAnimator.ofFloat(mTvNoMore, "y", 0, -mTvNoMore.getMeasuredHeight());
                        animate.setDuration(500);
                        animate.start();
                        mRefreshLayout.stopRefreshAndLoadMore();
                    }
                }, true, 500);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animate.start();
    }

    private void rcvMessageScrollToLast() {
        // After 200 ms, if the last row is already visible, it scrolls 10000 px further after
        // another 100 ms to show that row's bottom. Otherwise it first jumps to the last row and
        // then does the same scroll.
        sendMessageByHandler(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = mRcvMessage.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                int lastVisibleItemCount = linearLayoutManager.findLastVisibleItemPosition();
                if (lastVisibleItemCount == mRcvMessageAdapter.getItemCount() - 1) {
                    sendMessageByHandler(new Runnable() {
                        @Override
                        public void run() {
                            // scrollBy stops at the end of the content, so 10000 px means as far
                            // down as the list can go.
                            mRcvMessage.scrollBy(0, 10000);
                        }
                    }, true, 100);
                } else {
                    linearLayoutManager.scrollToPositionWithOffset(mRcvMessageAdapter.getItemCount() - 1, Integer.MIN_VALUE);
                    sendMessageByHandler(new Runnable() {
                        @Override
                        public void run() {
                            mRcvMessage.scrollBy(0, 10000);
                        }
                    }, true, 100);
                }
            }
        }, true, 200);
    }

    /**
     * Static entry point that opens a chat with the given login name by putting it in the
     * TO_LOGIN_NAME extra.
     */
    public static void start(Context context, String toLoginName) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(TO_LOGIN_NAME, toLoginName);
        context.startActivity(intent);
    }


}
