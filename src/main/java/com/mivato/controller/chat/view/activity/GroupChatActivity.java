/*
 * Runs the screen for one group chat: it loads the group's info and pages of history through the
 * presenter, shows them in a bottom-stacked list, and sends text, command, image, video and voice
 * messages through JMClient's message manager. Each sent message is added to the list at once, and
 * SendMessageCallback later marks it sent or failed. Incoming messages and group events arrive
 * through listeners that are added in setListener and removed in onDestroy. Voice recording is
 * driven by touches on the press-to-speak button and ends in mHandler, which builds the voice
 * message on the main thread. The input bar switches between text, command and voice modes, and a
 * "more" panel sized to the last keyboard height opens under the list, whose height is pinned
 * briefly so it does not jump.
 */
package com.mivato.controller.chat.view.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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
import com.mivato.controller.MainActivity;
import com.mivato.controller.R;
import com.mivato.controller.base.JCActivity;
import com.mivato.controller.chat.contract.IGroupChatContract;
import com.mivato.controller.chat.presenter.GroupChatPresenter;
import com.mivato.controller.chat.view.adapter.RcvMessageAdapter;
import com.mivato.controller.chat.view.fragment.ChooseAtMemberFragment;
import com.mivato.controller.chat.view.fragment.GroupChatSettingFragment;
import com.mivato.controller.chat.widget.AtEditText;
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
import com.mivato.jmessagemodule.bean.GroupChatBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.MessageContentType;
import com.mivato.jmessagemodule.enums.MessageStatus;
import com.mivato.jmessagemodule.enums.MessageType;
import com.mivato.jmessagemodule.listener.IOnGroupChatStatusListener;
import com.mivato.jmessagemodule.listener.IOnMessageListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.packet.Presence;

/**
 * description：群聊界面
 */
public class GroupChatActivity extends JCActivity<GroupChatPresenter> implements IGroupChatContract.IView {
    /**
     * Intent extra key for the group id; start writes it, and initJCView and onNewIntent read it
     * back.
     */
    public static final String GROUP_CHAT_ID = "groupChatId";
    /**
     * Id of the shown group; every listener callback compares incoming group ids against it and
     * ignores the others.
     */
    private String mGroupChatId;

    private TextView mTvGroupChatName;
    private ImageView mIvDoNotDistrub;
    private ImageView mIvRight;
    private TextView mTvMembersCount;
    private RelativeLayout mContentView;
    private RefreshLayout mRefreshLayout;
    private RecyclerView mRcvMessage;
    private ImageView mIvVoice;
    private AtEditText mEtContent;
    private ImageView mIvCommand;
    private Button mBtnSend;
    private ImageView mIvMore;
    private Button mBtnPressToSpeech;
    private LinearLayout mLlRecording;
    private LinearLayout mLlVolume;
    private ImageView mIvVolume;
    private TextView mTvCancelSendPrompt;
    private ImageView mIvCancelSend;
    private LinearLayout mLlMore;
    private TextView mTvNoMore;
    /**
     * Kept so a repeated too-short warning reuses one Toast, and so the next press on the speak
     * button can cancel one still showing.
     */
    private Toast mTimeShortToast;
    /**
     * Milliseconds before the cancel icon swaps to its second image in showCancelSendVoiceLayout.
     */
    private final int IV_CANCEL_SEND_CHANGE_RES_TIME = 200;
    /**
     * Recording cap in milliseconds; onStart schedules mStopRecordRunnable this long after
     * recording begins, so a press held for 60 000 ms ends by itself.
     */
    private final int VOICE_MAX_TIME = 60 * 1000;
    /**
     * mHandler message codes: code 1 carries a volume level as an Integer in obj, and code 2
     * carries a map holding the recorded file and its duration.
     */
    private final int MESSAGE_WHAT_VOLUME_LEVEL = 1;
    private final int MESSAGE_WHAT_SEND_VOICE = 2;
    /**
     * History page number, starting at 1. Each pull-to-refresh raises it to fetch the next 20
     * older messages, and a failed fetch lowers it again.
     */
    private int mPage = 1;
    /**
     * Whether the current recording should be sent when it stops. It is set on press and cleared
     * when the finger lifts over the cancel zone or the activity is destroyed.
     */
    private boolean sendVoice = false;
    // 当前正在录音中
    private boolean mRecording = false;
    private RcvMessageAdapter mRcvMessageAdapter;
    /**
     * Updated by the soft-keyboard listener in setListener; decides whether the list height must
     * be locked before the panel or the input mode changes.
     */
    private boolean mKeyboardIsShow;
    /**
     * Holds login names only. Entries are added without duplicates, removed when their span is
     * deleted from the input, and cleared after every send.
     */
    private ArrayList<String> mAtList = new ArrayList<>(); // 保存被@成员的集合

    /**
     * Created during construction on the main thread, so its messages and posted runnables all run
     * there; besides the two message codes it carries the delayed scroll, unlock, stop-record and
     * animation runnables.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MESSAGE_WHAT_VOLUME_LEVEL) {
                // The level comes from onVolumeChange. For example, a raw volume of 16384 gives 1
                // + 6 * 0.5 = 4.0, which shows the fourth image; any level outside 1 to 6 uses the
                // first image.
                switch ((int) msg.obj) {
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
                // A recording released over the cancel zone clears sendVoice, so its stopped file
                // still arrives here but is dropped.
                if (!sendVoice) {
                    return true;
                }
                // The keys match the map built in onStop: "file" and "recordTime".
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                File file = (File) map.get("file");
                long recordTime = (long) map.get("recordTime");
                if (file == null) {
                    return true;
                }
                // The voice message carries the file's absolute path and the duration reported by
                // the recorder.
                MessageBean messageBean = MessageBean.createVoiceMessage(mGroupChatId, file.getAbsolutePath(), recordTime);
                sendMessage(messageBean);
            }
            return true;
        }
    });
    /**
     * Posted with a VOICE_MAX_TIME delay when recording starts and removed on stop or error, so it
     * runs only if a recording is still going at the cap.
     */
    private Runnable mStopRecordRunnable = new Runnable() {
        @Override
        public void run() {
            MediaRecorderHelper.SINGLETON.stopRecord();
        }
    };

    /**
     * Appends live messages for this group sent by other members; the current user's own messages
     * are skipped because sendMessage already added them when they were sent.
     */
    private IOnMessageListener mOnMessageListener = new IOnMessageListener() {
        @Override
        public void onMessage(MessageBean messageBean) {
            try {
                if (messageBean.getType() != MessageType.GROUP_CHAT.getCode()) {
                    return;
                }
                if (TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getCurrentUsername())) {
                    return;
                }
                if (messageBean.getType() != MessageType.GROUP_CHAT.getCode()) {
                    return;
                }
                // Group messages for other groups are dropped here, so only the open group's list
                // grows.
                if (!TextUtils.equals(messageBean.getToLoginName(), mGroupChatId)) {
                    return;
                }
                // After appending, the previous last row is rebound as well. The list then scrolls
                // down, and the unread count is cleared because the message is already on screen.
                mRcvMessageAdapter.getDataList().add(messageBean);
                mRcvMessageAdapter.notifyItemInserted(mRcvMessageAdapter.getDataList().size() - 1);
                mRcvMessageAdapter.notifyItemChanged(mRcvMessageAdapter.getDataList().size() - 2);
                rcvMessageScrollToLast();
                resetUnreadCount();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * One click handler for the title bar buttons, the input-mode icons, the send button and the
     * image entry in the more panel.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left:
                    finish();
                    break;
                case R.id.iv_right:
                    GroupChatSettingFragment.start(getContext(), mGroupChatId);
                    break;
                case R.id.iv_command:
                    // Mode switches go through the presenter, which keeps the current content
                    // type; sendMessage and the @ filter read it from there.
                    getPresenter().setContentType(MessageContentType.COMMAND);
                    break;
                case R.id.iv_voice:
                    getPresenter().setContentType(MessageContentType.VOICE);
                    break;
                case R.id.iv_more:
                    // Opening the panel pins the list height first if the keyboard is up, and
                    // falls back from voice to text mode so the input box is visible. It then
                    // shows the panel and restores the height weight after 200 ms. Closing only
                    // hides the panel, and the keyboard is hidden in both cases.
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
                case R.id.btn_send:  // 发送内容
                    // Null tells sendMessage to build the message from the input box.
                    sendMessage(null);
                    break;
                case R.id.ll_send_img: // 发送图片
                    // Picker limits: up to 9 items at 50 MB each, with 50 also passed into the
                    // size text shown to the user.
                    MediaPickParamBean mediaPickParamBean = new MediaPickParamBean();
                    mediaPickParamBean.setMimeTypeArr(new MediaPickParamBean.MimeType[]{MediaPickParamBean.MimeType.IM});
                    mediaPickParamBean.getTitleBar().setTitle(getResources().getString(R.string.media_pick_tv_title_text_3));
                    mediaPickParamBean.getTitleBar().setLlMenuButtonVisibility(View.GONE);
                    mediaPickParamBean.getTitleBar().setTvRightVisibility(View.VISIBLE);
                    mediaPickParamBean.getBottomButton().setVisibility(View.GONE);
                    mediaPickParamBean.setMaxCount(9);
                    mediaPickParamBean.setSingleMaxSizeText(getString(R.string.media_pick_max_size_text, 50));
                    mediaPickParamBean.setSingleMaxSize(50 * 1024 * 1024L);
                    MediaPickActivity.start(getActivity(), mediaPickParamBean, new OnActivityResultCallBack() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            // The picker closed without a result.
                            if (data == null) return;
                            // 获得数据后的处理
                            List<MediaPickBean> mediaPickBeans = (List<MediaPickBean>) data.getSerializableExtra("selectedList");
                            // Each picked item becomes its own message. Images are sent from the
                            // compression callback, and videos are sent directly.
                            for (final MediaPickBean mediaPickBean : mediaPickBeans) {
                                if (mediaPickBean.getMediaType() == MediaType.IMG) {
                                    // 图片
                                    MivatoUtil.compressPicture(getContext(), mediaPickBean.getData(), new JMCallback<String>() {
                                        @Override
                                        public void onSuccess(String result) {
                                            MessageBean messageBean = MessageBean.createImgMessage(mGroupChatId, MessageType.GROUP_CHAT, mediaPickBean.getData(), result, mediaPickBean.getDisplayName());
                                            sendMessage(messageBean);
                                        }

                                        @Override
                                        public void onFailure(Exception e) {
                                            // If compression fails, the original file path is used
                                            // as both the source path and the compressed path.
                                            sendMessage(MessageBean.createImgMessage(mGroupChatId, MessageType.GROUP_CHAT, mediaPickBean.getData(), mediaPickBean.getData(), mediaPickBean.getDisplayName()));
                                        }
                                    });
                                } else {
                                    // 视频
                                    // 生成缩略图文件
                                    String compressImgPath = MivatoUtil.bitmap2File(getContext(), MivatoUtil.getVideoThumb(mediaPickBean.getData()));
                                    // Videos are not compressed; the thumbnail bitmap from
                                    // getVideoThumb is written to a file and sent with the
                                    // duration reported by the picker.
                                    MessageBean messageBean = MessageBean.createVideoMessage(mGroupChatId, MessageType.GROUP_CHAT, mediaPickBean.getData(), mediaPickBean.getDuration(), compressImgPath, mediaPickBean.getDisplayName());
                                    sendMessage(messageBean);
                                }

                            }
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Handles touches on the input box and the press-to-speak button. It returns false on every
     * path, so both views still run their own touch handling.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.et_content:
                    // When the finger lifts in the box, an open more panel is closed under the
                    // height lock, so the keyboard can take its place without the list jumping.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (mLlMore.getVisibility() == View.VISIBLE) {
                            lockContentHeight();
                            mLlMore.setVisibility(View.GONE);
                            unlockContentHeightDelayed();
                        }
                        rcvMessageScrollToLast();
                    }
                    break;
                case R.id.btn_press_to_speech:
                    // Without audio permission nothing records. Only a press starts a permission
                    // request, the other events of that gesture are ignored, and a granted result
                    // does nothing, so the user must press again.
                    if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                            != PermissionChecker.PERMISSION_GRANTED) {
                        if (event.getAction() != MotionEvent.ACTION_DOWN) {
                            return false;
                        }
                        PermissionUtil.requestPermission(getSupportFragmentManager(), new IOnRequestPermissionResultCallBack() {
                            @Override
                            public void onFailure(List<String> deniedList) {
                                // On denial a dialog offers to open this app's details page in
                                // system settings, where the permission can be granted.
                                PermissionDialog.Builder builder = new PermissionDialog.Builder()
                                        .setBtnPositiveOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // 应用详情设置界面跳转
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                                intent.setData(uri);
                                                startActivity(intent);
                                            }
                                        }).setMessage(getString(R.string.common_permission_denied_record_audio));
                                PermissionDialog permissionDialog = new PermissionDialog();
                                permissionDialog.setBuilder(builder);
                                permissionDialog.show(getSupportFragmentManager());
                            }

                            @Override
                            public void onSuccess() {

                            }
                        }, Manifest.permission.RECORD_AUDIO);
                        return false;
                    }
                    final int action = event.getAction();
                    switch (action) {
                        // A press stops any playing voice and shows the recording overlay. It then
                        // marks the take to be sent and starts recording into a new .m4a file,
                        // named by the current millisecond time, under the group's voice send
                        // folder.
                        case MotionEvent.ACTION_DOWN:
                            if (mTimeShortToast != null) {
                                mTimeShortToast.cancel();
                            }
                            // 停止当前语音播放
                            mRcvMessageAdapter.stopPlayVoice();
                            rcvMessageScrollToLast();
                            showSendVoiceLayout();
                            sendVoice = true;
                            File file = new File(MivatoUtil.getVoicePathSend(getContext(), MessageType.GROUP_CHAT, mGroupChatId) + System.currentTimeMillis() + ".m4a");
                            MediaRecorderHelper.SINGLETON.startRecordAudio(file, new MediaRecorderHelper.IOnMediaRecorderListener() {
                                @Override
                                public void onStart() {
                                    // mRecording becomes true only once the recorder reports a
                                    // start, so ACTION_MOVE ignores any moves before that.
                                    mRecording = true;
                                    sendMessageByHandler(mStopRecordRunnable, true, VOICE_MAX_TIME);
                                }

                                @Override
                                public void onVolumeChange(int volume) {
                                    // The raw volume is scaled against 32767, the largest 16-bit
                                    // amplitude, and turned into a level. The level goes through
                                    // mHandler so the image changes on the main thread.
                                    double v = volume / 32767.0;
                                    int volumeLevel = (int) (1 + 6 * v);
                                    if (mHandler != null) {
                                        Message.obtain(mHandler, MESSAGE_WHAT_VOLUME_LEVEL, volumeLevel).sendToTarget();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    // On error the timeout is cancelled and the overlay hidden on
                                    // the main thread; only a RecordTimeTooShortException also
                                    // shows the warning toast.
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

                                @Override
                                public void onStop(File file, long time) {
                                    // On stop the overlay is hidden on the main thread and the
                                    // timeout cancelled. The file and its duration are then
                                    // forwarded to mHandler, where sendVoice decides whether they
                                    // are sent.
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
                                    map.put("recordTime", time);
                                    if (mHandler != null) {
                                        Message.obtain(mHandler, MESSAGE_WHAT_SEND_VOICE, map).sendToTarget();
                                    }
                                }
                            });
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            // The cancel icon is visible only after the finger has moved above the
                            // cancel line, so releasing there discards the take. The recorder is
                            // stopped in every case, and onStop or onError finishes the work.
                            if (mIvCancelSend.getVisibility() == View.VISIBLE) {
                                sendVoice = false;
                            }
                            MediaRecorderHelper.SINGLETON.stopRecord();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Moves before recording has started are ignored.
                            if (!mRecording) {
                                return false;
                            } else {
                                // 手指在按住说话按钮上 rawY >= getRealScreenHeight() / 5 * 4
                                mBtnPressToSpeech.setSelected(true);
                                // The cancel line sits at four fifths of the real screen height,
                                // using integer division. A 2400 px screen gives 2400 / 5 * 4 =
                                // 1920, so a finger above y 1920 shows the cancel layout and
                                // moving back below restores the normal one.
                                if (event.getRawY() < SystemUtil.getRealScreenHeight(getContext()) / 5 * 4) {
                                    showCancelSendVoiceLayout();
                                    return false;
                                }
                                showSendVoiceLayout();
                            }
                            break;
                    }
                    break;
                default:
                    break;
            }

            return false;
        }
    };
    /**
     * Reacts to membership and group changes for the shown group only; events for other group ids
     * return at once.
     */
    private IOnGroupChatStatusListener mGroupChatStatusListener = new IOnGroupChatStatusListener() {
        @Override
        public void join(String groupChatId, String loginName, String inviter, Presence.Occupant occupant) {
            if (!TextUtils.equals(mGroupChatId, groupChatId)) {
                return;
            }
            // The current user's own join reloads the full group info; anyone else joining only
            // refreshes the member count.
            if (TextUtils.equals(loginName, JMClient.SINGLETON.getUserDetailBean().getLoginName())) {
                getPresenter().getGroupChatInfo(mGroupChatId);
            } else {
                getPresenter().getMemberCount(mGroupChatId);
            }
        }

        @Override
        public void leave(String groupChatId, String loginName) {
            if (!TextUtils.equals(mGroupChatId, groupChatId)) {
                return;
            }
            // Another member leaving refreshes the count; the current user's own leave changes
            // nothing here.
            if (!TextUtils.equals(loginName, JMClient.SINGLETON.getCurrentUsername())) {
                getPresenter().getMemberCount(mGroupChatId);
            }
        }

        @Override
        public void destroy(String groupChatId) {
            if (!TextUtils.equals(mGroupChatId, groupChatId) || mIvRight == null) {
                return;
            }
            // Posted onto the view so the UI changes and navigation run on the main thread. The
            // settings button is hidden, MainActivity is started and this screen closes.
            mIvRight.post(new Runnable() {
                @Override
                public void run() {
                    mIvRight.setVisibility(View.INVISIBLE);
                    startActivity(new Intent(getContext(), MainActivity.class));
                    finish();
                }
            });
        }

        @Override
        public void nameChanged(String groupChatId, String name, String defaultName, String operator) {
            if (TextUtils.equals(mGroupChatId, groupChatId) && mTvGroupChatName != null) {
                // The info reload is posted through the title view, so it starts on the main
                // thread.
                mTvGroupChatName.post(new Runnable() {
                    @Override
                    public void run() {
                        getPresenter().getGroupChatInfo(mGroupChatId);
                    }
                });
            }
        }

        @Override
        public void kick(String groupChatId, String loginName, String operator) {
            if (!TextUtils.equals(mGroupChatId, groupChatId)) {
                return;
            }
            // If the current user is kicked, the settings button is hidden, a toast shown and
            // MainActivity started; if another member is kicked, only the count refreshes.
            if (TextUtils.equals(loginName, JMClient.SINGLETON.getCurrentUsername())) {
                mIvRight.setVisibility(View.INVISIBLE);
                toastShort(getString(R.string.group_chat_nicked_text));
                startActivity(new Intent(getContext(), MainActivity.class));
            } else {
                getPresenter().getMemberCount(mGroupChatId);
            }
        }

        @Override
        public void occupantNameChanged(String groupChatId, String loginName, String newName) {
            if (!TextUtils.equals(mGroupChatId, groupChatId)) {
                return;
            }
            // Looks for any message from the renamed member that the current user did not send.
            // The first match triggers one full redraw on the main thread and ends the scan; with
            // no match there is no redraw.
            List<MessageBean> messageBeanList = mRcvMessageAdapter.getDataList();
            for (MessageBean messageBean : messageBeanList) {
                boolean isOtherMember = !TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getCurrentUsername());
                boolean isSameLoginName = TextUtils.equals(loginName, messageBean.getFromLoginName());
                if (isOtherMember && isSameLoginName) {
                    mRcvMessage.post(new Runnable() {
                        @Override
                        public void run() {
                            mRcvMessageAdapter.notifyDataSetChanged();
                        }
                    });
                    return;
                }
            }
        }

        @Override
        public void ownerChanged(String groupChatId, String newOwner, String oldOwner) {
            // Only a transfer to the current user shows a toast.
            if (TextUtils.equals(mGroupChatId, groupChatId)
                    && TextUtils.equals(newOwner, JMClient.SINGLETON.getUserDetailBean().getLoginName())) {
                toastShort(getString(R.string.group_chat_transfer_owner_text));
            }
        }

        @Override
        public void groupChatCreated(String groupChatId, String creator) {

        }

        @Override
        public void imageChanged(String groupChatId, String image, String operator) {

        }
    };

    /**
     * Runs when an existing instance is reused for another launch. The same id is ignored and an
     * empty id closes the screen; otherwise paging, pull-to-refresh and the list are reset before
     * the reload.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String groupChatId = intent.getStringExtra(GROUP_CHAT_ID);
        if (TextUtils.equals(mGroupChatId, groupChatId)) {
            return;
        }
        mGroupChatId = groupChatId;
        if (TextUtils.isEmpty(groupChatId)) {
            finish();
            return;
        }
        mPage = 1;
        mRefreshLayout.canRefresh(true);
        mRcvMessageAdapter.setDataList(new ArrayList<MessageBean>());
        initData();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Hides the keyboard on return, but only once the views have been bound.
        if (mRcvMessage != null) {
            KeyboardUtil.hideKeyboard(getContext(), mEtContent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops whichever voice message the adapter is playing, looking up its holder at the
        // adapter's current play position.
        if (mRcvMessage != null && mRcvMessageAdapter != null) {
            BaseViewHolder currentVH = (BaseViewHolder) mRcvMessage.findViewHolderForAdapterPosition(mRcvMessageAdapter.getCurrentPlayPosition());
            mRcvMessageAdapter.stopPlayVoice(currentVH, mRcvMessageAdapter.isCurrentFrom());
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the same two listeners that setListener added. A recording still running is
        // stopped with sendVoice cleared, so it is not sent.
        JMClient.SINGLETON.removeOnGroupChatStatusListener(mGroupChatStatusListener);
        JMClient.SINGLETON.removeOnMessageListener(mOnMessageListener);
        if (mRecording) {
            sendVoice = false;
            MediaRecorderHelper.SINGLETON.stopRecord();
        }
        // Drops pending volume and send messages and all delayed runnables. Setting the handler to
        // null makes sendMessageByHandler, removeCallbackByHandler and the recorder callbacks'
        // null checks skip any later work.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    @Override
    public int initStatusBarColor() {
        return getContext().getResources().getColor(R.color.bg_color_fff3f4f7);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group_chat;
    }

    /**
     * Binds the views and sets up the list. The group id is read from the launching intent here,
     * before initData uses it.
     */
    @Override
    public void initJCView() {
        mGroupChatId = getIntent().getStringExtra(GROUP_CHAT_ID);
        mTvGroupChatName = findViewByID(R.id.tv_groupchat_name);
        mIvRight = findViewByID(R.id.iv_right);
        mTvMembersCount = findViewByID(R.id.tv_members_count);
        mContentView = findViewByID(R.id.rl_content);
        // 刷新布局
        mRefreshLayout = findViewByID(R.id.refresh_layout);
        // Only pull-down refresh is used, and it loads older history.
        mRefreshLayout.canLoadMore(false);
        mRefreshLayout.setDisableContentWhenRefresh(true); // 刷新的时候禁止操作内容视图
        // 设置消息列表
        mRcvMessage = findViewByID(R.id.rcv_message);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Stacking from the end keeps a short history at the bottom of the list, next to the input
        // bar.
        linearLayoutManager.setStackFromEnd(true); // 从最下覆盖
        mRcvMessage.setLayoutManager(linearLayoutManager);
        mRcvMessageAdapter = new RcvMessageAdapter(getSupportFragmentManager(), getContext(), mRcvMessage);
        mRcvMessage.setAdapter(mRcvMessageAdapter);
        // Adds transparent gaps of the px36 dimension between rows, and also before the first row
        // and after the last.
        mRcvMessage.addItemDecoration(new DividerDecoration.Builder()
                .setWidth(getResources().getDimensionPixelSize(R.dimen.px36))
                .setColor(Color.TRANSPARENT)
                .setShowFirst(true)
                .setAppendBottom(true).build());

        mIvVoice = findViewByID(R.id.iv_voice);
        mEtContent = findViewByID(R.id.et_content);
        mBtnPressToSpeech = findViewByID(R.id.btn_press_to_speech);
        mIvCommand = findViewByID(R.id.iv_command);
        mIvMore = findViewByID(R.id.iv_more);
        mBtnSend = findViewByID(R.id.btn_send);
        mLlRecording = findViewByID(R.id.ll_recording);
        mLlVolume = findViewByID(R.id.ll_volume);
        mIvVolume = findViewByID(R.id.iv_volume);
        mTvCancelSendPrompt = findViewByID(R.id.tv_cancel_send_voice_prompt);
        mIvCancelSend = findViewByID(R.id.iv_cancel_send);
        mLlMore = findViewByID(R.id.ll_more);
        mTvNoMore = findViewByID(R.id.tv_no_more);
        mIvDoNotDistrub = findViewByID(R.id.iv_do_not_disturb);

        // Turning change animations off lets status updates made through notifyItemChanged rebind
        // rows without a cross-fade.
        RecyclerView.ItemAnimator itemAnimator = mRcvMessage.getItemAnimator();
        ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        // 读取保存的键盘的高度
        int length = ((App) App.getInstance()).getSharedPreferencesHelper().getInt("keyboardHeight");
        // The saved keyboard height sizes the more panel only when it is larger than the px200
        // dimension, so the panel matches the keyboard it replaces.
        int defaultHeight = getResources().getDimensionPixelSize(R.dimen.px200);
        if (length > 0 && length > defaultHeight) {
            ViewGroup.LayoutParams layoutParams = mLlMore.getLayoutParams();
            layoutParams.height = length;
            mLlMore.setLayoutParams(layoutParams);
        }
        // 键盘弹出时调整布局大小
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Registers all listeners, using the views and adapter bound in initJCView.
     */
    @Override
    public void setListener() {
        // Tracks keyboard visibility. Whenever the reported height differs from the panel's height
        // and is larger than px200, the more panel is resized to it.
        MivatoUtil.saveSoftKeyBoardHeight(getActivity(), new MivatoUtil.OnSoftKeyBoardChangeListener() {
            @Override
            public void onChanged(int softKeyboardHeight, boolean isShow) {
                ShowLogUtil.error("onChanged--->" + isShow);
                mKeyboardIsShow = isShow;
                // 获取布局参数，键盘高度变化，调整需要和键盘高度相同，保证键盘和更多内容一起弹出
                ViewGroup.LayoutParams layoutParams = mLlMore.getLayoutParams();
                int defaultHeight = getResources().getDimensionPixelSize(R.dimen.px200);
                if (layoutParams.height != softKeyboardHeight && softKeyboardHeight > defaultHeight) {
                    layoutParams.height = softKeyboardHeight;
                    mLlMore.setLayoutParams(layoutParams);
                }
            }
        });
        JMClient.SINGLETON.addOnGroupChatStatusListener(mGroupChatStatusListener);
        JMClient.SINGLETON.addOnMessageListener(mOnMessageListener);
        // Pulling down asks the presenter for the next older page of 20 messages; the result
        // arrives in getMessageListSuccess or getMessageListFailure.
        mRefreshLayout.setOnRefreshLoadMoreListener(new RefreshLayout.IOnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 刷新
                mPage++;
                getPresenter().getMessageList(mGroupChatId, mPage, 20);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // 加载更多
            }
        });
        findViewByID(R.id.iv_left).setOnClickListener(mOnClickListener);
        findViewByID(R.id.iv_right).setOnClickListener(mOnClickListener);
        mIvCommand.setOnClickListener(mOnClickListener);
        mIvVoice.setOnClickListener(mOnClickListener);
        mIvMore.setOnClickListener(mOnClickListener);
        mBtnSend.setOnClickListener(mOnClickListener);
        mBtnPressToSpeech.setOnTouchListener(mOnTouchListener);
        mEtContent.setOnTouchListener(mOnTouchListener);
        // When the box gains focus, the list scrolls to the latest message and the more panel
        // closes.
        mEtContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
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
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { // 滚动时，隐藏更多内容，隐藏键盘
                    mLlMore.setVisibility(View.GONE);
                    KeyboardUtil.hideKeyboard(getActivity());
                }
            }
        });

        // Watches the input box to switch between the send button and the more button.
        mEtContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 有文字时显示发送按钮
                boolean isEmpty = TextUtils.isEmpty(mEtContent.getText().toString().trim());
                // Empty or whitespace-only text shows the more button; any other text shows the
                // send button.
                mBtnSend.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
                mIvMore.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                // Once the text wraps past one line, the list is scrolled again to keep the last
                // message in view.
                if (mEtContent.getLineCount() > 1) {
                    rcvMessageScrollToLast();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEtContent.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only an insertion that is exactly "@" opens the member chooser, which is passed
                // the current content type's value. Returning null keeps the typed text unchanged,
                // as InputFilter defines.
                if ("@".equals(source.toString())) {
                    ShowLogUtil.info("getPresenter().getMessageContentType()--->" + getPresenter().getMessageContentType());
                    ChooseAtMemberFragment.start(GroupChatActivity.this, mGroupChatId, getPresenter().getMessageContentType().getValue());
                }
                return null;
            }
        }});
        mEtContent.addOnAtSpanDeleteListener(new AtEditText.OnAtSpanDeleteListener() {
            @Override
            public void onAtSpanDelete(String toLoginName) {
                // Keeps mAtList matched to the @ spans still present in the input.
                mAtList.remove(toLoginName);
            }
        });
        findViewByID(R.id.ll_send_img).setOnClickListener(mOnClickListener);
        // Long-pressing a member's avatar mentions them. The input gets focus and the keyboard,
        // the login name is recorded once, and a span with an "@" prefix and the member's nickname
        // is inserted.
        mRcvMessageAdapter.addOnHeadImgLongClickListener(new RcvMessageAdapter.OnHeadImgLongClickListener() {
            @Override
            public void onHeadImgLongClick(UserDetailBean userDetailBean) {
                rcvMessageScrollToLast();
                if (!mEtContent.isFocused()) {
                    mEtContent.requestFocus();
                }
                KeyboardUtil.showKeyboard(GroupChatActivity.this, mEtContent);
                if (!mAtList.contains(userDetailBean.getLoginName())) {
                    mAtList.add(userDetailBean.getLoginName());
                }
                mEtContent.addAtSpan("@", userDetailBean.getNickname(), userDetailBean.getLoginName());
            }
        });
    }

    @Override
    public void initData() {
        // Clears the unread count first. After layout it moves the "no more" label up by its
        // measured height, which is where startAnimate starts it from. It then requests the group
        // info and the first page.
        resetUnreadCount();
        mTvNoMore.post(new Runnable() {
            @Override
            public void run() {
                mTvNoMore.setY(-mTvNoMore.getMeasuredHeight());
                mTvNoMore.setVisibility(View.VISIBLE);
            }
        });
        getPresenter().getGroupChatInfo(mGroupChatId);
        getPresenter().getMessageList(mGroupChatId, mPage, 20);
    }

    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        super.handleEvent(eventBean);
        if (eventBean.getType() == EventBean.Type.CLEAR_CHAT_HISTORY) { // 清空当前聊天记录
            // Clearing the history swaps in a new empty list.
            mRcvMessageAdapter.setDataList(new ArrayList<MessageBean>());
        } else if (eventBean.getType() == EventBean.Type.UPDATE_MEMBER_NICK_NAME_STATUS
                || eventBean.getType() == EventBean.Type.UPDATE_USER_INFO) {
            // 用户修改信息，刷新群聊内容
            mRcvMessageAdapter.notifyDataSetChanged();
        } else if (eventBean.getType() == EventBean.Type.UPDATE_DO_NOT_DISTURB_STATUS) {
            // A status of 1 shows the do-not-disturb icon; any other value hides it.
            int status = (Integer) eventBean.getData();
            if (mIvDoNotDistrub != null) {
                mIvDoNotDistrub.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
            }
        } else if (eventBean.getType() == EventBean.Type.UPDATE_GROUP_CHAT_NAME) {
            String newName = (String) eventBean.getData();
            // Empty names are ignored, so the title keeps its current text.
            if (TextUtils.isEmpty(newName)) {
                return;
            }
            mTvGroupChatName.setText(newName);
        } else if (eventBean.getType() == EventBean.Type.DELETE_MESSAGE) {
            MessageBean messageBean = (MessageBean) eventBean.getData();
            final List<MessageBean> dataList = mRcvMessageAdapter.getDataList();
            // Removes the first row whose pid equals that of the deleted message. If that was the
            // last row and more than two remain, the new last row is rebound; with five rows,
            // deleting index 4 leaves four and rebinds index 3.
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getPid() == messageBean.getPid()) {
                    dataList.remove(i);
                    mRcvMessageAdapter.notifyItemRemoved(i);
                    if (i == dataList.size() && dataList.size() > 2) {
                        mRcvMessageAdapter.notifyItemRangeChanged(dataList.size() - 1, 1);
                    }

                    break;
                }
            }
        } else if (eventBean.getType() == EventBean.Type.AT_MEMBER) {
            UserDetailBean userDetailBean = (UserDetailBean) eventBean.getData();
            // Uses the same no-duplicate rule as the avatar path, but here the span is added with
            // a null prefix.
            if (!mAtList.contains(userDetailBean.getLoginName())) {
                mAtList.add(userDetailBean.getLoginName());
            }
            mEtContent.addAtSpan(null, userDetailBean.getNickname(), userDetailBean.getLoginName());
        }
    }

    @Override
    public void getMemberCountSuccess(int count) {
        mTvMembersCount.setText(getString(R.string.group_chat_member_count_text, count));
    }

    @Override
    public void getMemberCountFailure(Exception e) {

    }

    @Override
    public void getGroupChatInfoSuccess(GroupChatBean groupChatBean) {
        // The title falls back from the group's nickname to its default nickname, then to a
        // generic group label.
        mIvDoNotDistrub.setVisibility(groupChatBean.getDoNotDisturb() == 1 ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(groupChatBean.getNickname())) {
            mTvGroupChatName.setText(groupChatBean.getNickname());
        } else if (!TextUtils.isEmpty(groupChatBean.getNicknameDefault())) {
            mTvGroupChatName.setText(groupChatBean.getNicknameDefault());
        } else {
            mTvGroupChatName.setText(getString(R.string.group_chat_text));
        }
        mTvMembersCount.setText(getString(R.string.group_chat_member_count_text, groupChatBean.getMemberCount()));
    }

    @Override
    public void getGroupChatInfoFailure(Exception e) {
        // On failure the settings button is hidden and the header shows the generic label with a
        // member count of 1.
        mIvRight.setVisibility(View.INVISIBLE);
        mTvGroupChatName.setText(getString(R.string.group_chat_text));
        mTvMembersCount.setText(getString(R.string.group_chat_member_count_text, 1));
    }

    @Override
    public void checkoutJoinedSuccess(boolean checkouted) {
        // Does nothing when the views are not bound yet.
        if (mTvGroupChatName == null) return;
        mIvRight.setVisibility(checkouted ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void checkoutJoinedFailure() {
        mTvGroupChatName.setText(getString(R.string.group_chat_text));
    }

    @Override
    public void getMessageListSuccess(List<MessageBean> messageBeans) {
        // Older messages are inserted at the top, at index 0, in the order received. An empty page
        // after the first one plays the "no more" animation and turns pull-to-refresh off. Only
        // page 1 scrolls to the bottom.
        mRefreshLayout.stopRefreshAndLoadMore();
        mRcvMessageAdapter.getDataList().addAll(0, messageBeans);
        mRcvMessageAdapter.notifyItemRangeInserted(0, messageBeans.size());
        if (messageBeans.size() == 0 && mPage != 1) {
            startAnimate();
            mRefreshLayout.canRefresh(false);
        }
        // 只刷新第一页定位到底部
        if (mPage == 1) {
            rcvMessageScrollToLast();
        }
    }

    @Override
    public void getMessageListFailure(Exception e) {
        mRefreshLayout.stopRefreshAndLoadMore();
        // Undoes the increment from onRefresh, so the same page is requested next time; page 1 is
        // never lowered.
        if (mPage > 1) {
            mPage--;
        }

    }

    /**
     * Text mode pins the list height first if the keyboard or the panel is showing. It then shows
     * the box with no hint, focuses it with the cursor at the end, shows the keyboard and restores
     * the weight after 200 ms.
     */
    @Override
    public void showSendTextUI() {
        ShowLogUtil.error("showSendTextUI--->" + mKeyboardIsShow);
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
     * Voice mode hides the box and the panel and shows the press-to-speak button; no height lock
     * is used here.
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
     * Command mode matches text mode, except that the command icon switches to its second image
     * and the box shows the command hint.
     */
    @Override
    public void showSendCommandUI() {
        ShowLogUtil.error("showSendCommandUI--->" + mKeyboardIsShow);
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
     * Pins the content area to its current pixel height with weight 0, so the keyboard or panel
     * appearing does not resize it until unlockContentHeightDelayed restores the weight.
     */
    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentView.getLayoutParams();
        params.height = mContentView.getHeight();
        params.weight = 0.0f;
    }

    /**
     * Gives the weight of 1 back after 200 ms, so the area fills the remaining space again once
     * the switch has finished.
     */
    private void unlockContentHeightDelayed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LinearLayout.LayoutParams) mContentView.getLayoutParams()).weight = 1.0f;
            }
        }, 200L);
    }

    /**
     * Posts the runnable now or after delayTime ms, and does nothing once onDestroy has set the
     * handler to null.
     */
    private void sendMessageByHandler(Runnable runnable, boolean isDelayed, int delayTime) {
        if (mHandler == null) {
            return;
        }
        if (isDelayed) {
            mHandler.postDelayed(runnable, delayTime);
        } else {
            mHandler.post(runnable);
        }
    }

    /**
     * Cancels pending posts of this runnable, with the same null guard.
     */
    private void removeCallbackByHandler(Runnable runnable) {
        if (mHandler == null) {
            return;
        }
        mHandler.removeCallbacks(runnable);
    }

    /**
     * description：清除未读数
     */
    private void resetUnreadCount() {
        // Only an existing conversation with unread messages is changed. Its unread count and @
        // flag are set to zero, the count is saved through the manager by id, and two events tell
        // the conversation list and the total unread count to refresh.
        ConversationDetailBean conversationBean = JMClient.SINGLETON.getConversationManager()
                .getByTypeAndToLoginName(MessageType.GROUP_CHAT.getCode(), mGroupChatId);
        if (conversationBean != null
                && conversationBean.getUnreadCount() > 0) {
            conversationBean.setUnreadCount(0);
            conversationBean.setAtMsg(0);
            JMClient.SINGLETON.getConversationManager().setUnreadCount(0, conversationBean.getId());
            EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_CONVERSATION_LIST, conversationBean));
            EventBus.getDefault().post(new EventBean<>(EventBean.Type.UPDATE_UNREAD_COUNT));

        }
    }

    /**
     * Moves the "no more" label down from above into place over 500 ms. After a 500 ms wait it
     * moves the label back up over 500 ms and ends the refresh spinner.
     */
    private void startAnimate() {
        mTvNoMore.setY(-mTvNoMore.getMeasuredHeight());
        ObjectAnimator animator = ObjectAnimator.ofFloat(mTvNoMore, "y", -mTvNoMore.getMeasuredHeight(), 0);
        animator.setDuration(500);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //开启延时任务将提示"没有更多消息" 移动到屏幕外
                sendMessageByHandler(new Runnable() {
                    @Override
                    public void run() {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(mTvNoMore, "y", 0, -mTvNoMore.getMeasuredHeight());
                        animator.setDuration(500);
                        animator.start();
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
        animator.start();
    }

    /**
     * Normal recording overlay: a transparent outer layer, a dark volume box, the default prompt,
     * no cancel icon, and the button showing its while-recording text.
     */
    private void showSendVoiceLayout() {
        mLlRecording.setBackgroundColor(0x00000000);
        mLlVolume.setBackgroundColor(0xCC000000);
        mTvCancelSendPrompt.setText(getString(R.string.chat_tv_cancel_send_voice_prompt_text));
        mIvCancelSend.setVisibility(View.GONE);
        mLlRecording.setVisibility(View.VISIBLE);
        mBtnPressToSpeech.setText(getString(R.string.chat_btn_press_to_speech_text2));
    }

    /**
     * Resets the overlay to its normal colors and prompt, hides it, and gives the button back its
     * idle text and unselected state.
     */
    private void hideSendVoiceLayout() {
        mLlRecording.setBackgroundColor(0x00000000);
        mLlVolume.setBackgroundColor(0xCC000000);
        mTvCancelSendPrompt.setText(getString(R.string.chat_tv_cancel_send_voice_prompt_text));
        mLlRecording.setVisibility(View.GONE);
        mIvCancelSend.setVisibility(View.GONE);
        mBtnPressToSpeech.setText(getString(R.string.chat_btn_press_to_speech_text));
        mBtnPressToSpeech.setSelected(false);
    }

    /**
     * Runs its work only when the cancel icon is hidden, so it does so once each time the finger
     * enters the cancel zone. It darkens the whole overlay, removes the volume box background and
     * swaps the icon image after 200 ms.
     */
    private void showCancelSendVoiceLayout() {
        if (mIvCancelSend.getVisibility() == View.VISIBLE) {
            return;
        }
        mLlRecording.setBackgroundColor(0xCC000000); // 绘制半透明背景色
        mLlVolume.setBackgroundResource(0);
        mIvCancelSend.setVisibility(View.VISIBLE);
        mTvCancelSendPrompt.setText(getString(R.string.chat_tv_cancel_send_voice_prompt_text_2));
        mIvCancelSend.setImageResource(R.drawable.chat_iv_cancel_send_voice_src);
        // 动画，让提示更明显
        sendMessageByHandler(new Runnable() {
            @Override
            public void run() {
                mIvCancelSend.setImageResource(R.drawable.chat_iv_cancel_send_voice_src_2);
            }
        }, true, IV_CANCEL_SEND_CHANGE_RES_TIME);
    }

    /**
     * description：发送消息
     */
    private void sendMessage(MessageBean messageBean) {
        if (messageBean == null) {// 不是语音，文件，而是文本消息特殊处理
            // Text and command messages are built from the input; whitespace-only input shows a
            // toast and sends nothing.
            String content = mEtContent.getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                toastShort(getString(R.string.chat_toast_can_not_send_empty_message_text));
                return;
            }
            // If any @ mention was recorded, the At variants are used and they carry the login
            // names in mAtList.
            if (getPresenter().getMessageContentType() == MessageContentType.TEXT) {
                if (mAtList.size() == 0) {
                    messageBean = MessageBean.createTextMessage(mGroupChatId, content);
                } else {
                    messageBean = MessageBean.createTextAtMessage(mGroupChatId, MessageType.GROUP_CHAT, content, mAtList);
                }

            } else if (getPresenter().getMessageContentType() == MessageContentType.COMMAND) {
                if (mAtList.size() == 0) {
                    messageBean = MessageBean.createCommandMessage(mGroupChatId, content);
                } else {
                    messageBean = MessageBean.createCommandAtMessage(mGroupChatId, MessageType.GROUP_CHAT, content, mAtList);
                }
            }
        }
        // Every message is marked as a group chat message, sent, and added to the list at once,
        // with the previous last row rebound; SendMessageCallback later sets its final status.
        messageBean.setType(MessageType.GROUP_CHAT.getCode());
        JMClient.SINGLETON.getMessageManager().sendMessage(messageBean, new SendMessageCallback(messageBean));
        mRcvMessageAdapter.getDataList().add(messageBean);
        mRcvMessageAdapter.notifyItemInserted(mRcvMessageAdapter.getDataList().size() - 1);
        mRcvMessageAdapter.notifyItemChanged(mRcvMessageAdapter.getDataList().size() - 2);
        rcvMessageScrollToLast();
        // Clearing the input also fires the TextWatcher, which switches the send button back to
        // the more button.
        mEtContent.setText("");
        ConversationDetailBean conversationBean = JMClient.SINGLETON.getConversationManager()
                .getByTypeAndToLoginName(MessageType.GROUP_CHAT.getCode(), mGroupChatId);
        // Posted right after sending so the conversation list refreshes; the callback posts again
        // once the send result is known.
        EventBus.getDefault().post(new EventBean<ConversationDetailBean>(EventBean.Type.UPDATE_CONVERSATION_LIST, conversationBean));
        // 清空被@的集合
        mAtList.clear();
    }

    /**
     * description：recycleview始终滚到底部
     */
    private void rcvMessageScrollToLast() {
        // Scrolls in two steps. After 200 ms, if the last item is already visible, a 10000 px
        // scrollBy 100 ms later shows its bottom fully. Otherwise the list first jumps to the last
        // item and then does the same scrollBy.
        sendMessageByHandler(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager layoutManager = mRcvMessage.getLayoutManager();
                if (!(layoutManager instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                if (linearLayoutManager.findLastVisibleItemPosition() == mRcvMessageAdapter.getItemCount() - 1) {
                    sendMessageByHandler(new Runnable() {
                        @Override
                        public void run() {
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
     * Starts this screen for a group id, which initJCView reads back, or onNewIntent when an
     * existing instance is reused.
     */
    public static void start(Context context, String groupChatId) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra(GROUP_CHAT_ID, groupChatId);
        context.startActivity(intent);
    }

    /**
     * Bound to the exact bean that was added to the list; the bean passed into onSuccess is not
     * used, so the row found is always the one sendMessage added.
     */
    private class SendMessageCallback implements JMCallback<MessageBean> {
        private MessageBean mMessageBean;

        public SendMessageCallback(MessageBean messageBean) {
            mMessageBean = messageBean;
        }

        @Override
        public void onSuccess(MessageBean messageBean) {
            List<MessageBean> dataList = mRcvMessageAdapter.getDataList();
            // 为防止同时调用clear方法出现角标越界异常
            int position = dataList.indexOf(mMessageBean);
            // If the bean is no longer in the list, for example after the history was cleared or
            // another group was opened, the result is dropped.
            if (position < 0 || position > dataList.size() - 1) {
                return;
            }
            // 设置成功
            mMessageBean.setStatus(MessageStatus.SENDED.getValue());
            dataList.set(position, mMessageBean);
            // Rebinding just this row shows the new status without redrawing the rest of the list.
            mRcvMessageAdapter.notifyItemChanged(position);
            // im : update ui
            ConversationDetailBean conversationBean = JMClient.SINGLETON.getConversationManager()
                    .getByTypeAndToLoginName(MessageType.GROUP_CHAT.getCode(), mGroupChatId);
            EventBus.getDefault().post(new EventBean<ConversationDetailBean>(EventBean.Type.UPDATE_CONVERSATION_LIST, conversationBean));
        }

        @Override
        public void onFailure(Exception e) {
            List<MessageBean> dataList = mRcvMessageAdapter.getDataList();
            // Uses the same lookup as onSuccess; a row that is found is marked as failed, redrawn,
            // and the conversation list is told to refresh.
            int position = dataList.indexOf(mMessageBean);
            if (position < 0 || position > dataList.size() - 1) {
                return;
            }
            // 设置失败
            mMessageBean.setStatus(MessageStatus.FAILURE.getValue());
            dataList.set(position, mMessageBean);
            mRcvMessageAdapter.notifyItemChanged(position);
            // im : update ui
            ConversationDetailBean conversationBean = JMClient.SINGLETON.getConversationManager()
                    .getByTypeAndToLoginName(MessageType.GROUP_CHAT.getCode(), mGroupChatId);
            EventBus.getDefault().post(new EventBean<ConversationDetailBean>(EventBean.Type.UPDATE_CONVERSATION_LIST, conversationBean));
        }
    }
}
