package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.util.MediaPlayerHelper;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.R;
import com.mivato.controller.http.CommonApi;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.bean.VoiceBean;
import com.mivato.jmessagemodule.enums.MessageType;
import com.mivato.networkmodule.OkHttpHelper;
import com.mivato.networkmodule.callback.Callback;

import java.io.File;
import java.io.IOException;

/**
 * @Description 聊天室消息列表 Adapter
 */

public class RcvMessageAdapter extends RcvMultipleBaseAdapter<MessageBean> {
    /**
     * Used to find the holder of the playing row, since that row may have been rebound or scrolled
     * away.
     */
    private RecyclerView mRcvMessage;
    private boolean mDisplayNickname = true;
    /**
     * -1 means nothing is playing. mCurrentFrom records whether the playing message was received,
     * which picks the icon to reset.
     */
    private int mCurrentPlayPosition = -1;
    private boolean mCurrentFrom = false;
    private OnHeadImgLongClickListener mListener;

    public RcvMessageAdapter(FragmentManager fragmentManager, Context context, RecyclerView rcvMessage) {
        super(context);
        mRcvMessage = rcvMessage;
        // The trailing numbers are the order of registration; keep them in step when inserting an
        // item view.
        addItemView(new RcvMessageAdapterToMessageTextItemView(context));//0
        addItemView(new RcvMessageAdapterToMessageVoiceItemView(context));//1
        addItemView(new RcvMessageAdapterToMessageImgItemView(context));//2
        addItemView(new RcvMessageAdapterToMessageVideoItemView(context));//3
        addItemView(new RcvMessageAdapterToMessageCommandItemView(context));//4
        addItemView(new RcvMessageAdapterFromMessageTextItemView(context));//5
        addItemView(new RcvMessageAdapterFromMessageVoiceItemView(context));//6
        addItemView(new RcvMessageAdapterFromMessageImgItemView(context));//7
        addItemView(new RcvMessageAdapterFromMessageVideoItemView(context));//8
        addItemView(new RcvMessageAdapterFromMessageImgReceiptItemView(context));//9
        addItemView(new RcvMessageAdapterFromMessageVideoReceiptItemView(context));//10
        //通知从机上传应用列表
        addItemView(new RcvMessageAdapterFromMessageCommandItemViewAppList(context));//11
        //App 安装动画结果展示
        addItemView(new RcvMessageAdapterFromMessageCommandItemViewInstallableAppListResult(context));//12
        //安装应用确认 包含App 信息
        addItemView(new RcvMessageAdapterFromMessageCommandItemViewInstallAppConfirm(context));//13
        //卸载应用确认 包含App 信息
        addItemView(new RcvMessageAdapterFromMessageCommandItemViewUninstallAppConfirm(context));//14
        //关闭子机确认
        addItemView(new RcvMessageAdapterFromMessageCommandItemViewShutdownConfirm(context));//15
        //重启子机确认
        addItemView(new RcvMessageAdapterFromMessageCommandItemViewRebootConfirm(context));//16
        //可续期列表 包含APP 信息
        addItemView(new RcvMessageAdapterFromMessageCommandItemViewAppListRenewable(context));//17
        //正在运行应用列表 包含App 信息
        addItemView(new RcvMessageAdapterFromMessageCommandItemViewAppListRunning(context));//18
        //非运行应用列表 包含App信息
        addItemView(new RcvMessageAdapterFromMessageCommandItemViewAppListStopped(context));//19
        //启动应用
        addItemView(new RcvMessageAdapterFromMessageCommandItemViewStartAppConfirm(context));//20
        //停止应用
        addItemView(new RcvMessageAdapterFromMessageCommandItemViewStopAppConfirm(context));//21
        //更新应用确认
        addItemView(new RcvMessageAdapterFromMessageCommandItemViewUpdateAppWithIdConfirm(context));//22
        //其他指令（含 @ 指令）按文本显示
        addItemView(new RcvMessageAdapterFromMessageCommandItemView(context));//23
        //自己发的消息是默认信息格式
        addItemView(new RcvMsgAdapterToMsgDefaultItemView(context));//24
        //子机发的消息是默认信息格式
        addItemView(new RcvMsgAdapterFromMsgDefaultItemView(context));//25
    }

    @Override
    public void onViewDetachedFromWindow(BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    public boolean isDisplayNickname() {
        return mDisplayNickname;
    }

    /**
     * The whole list is rebound only when the value actually changes.
     */
    public void setDisplayNickname(boolean displayNickname) {
        boolean lastDisplayNickname = mDisplayNickname;
        mDisplayNickname = displayNickname;
        if (lastDisplayNickname != displayNickname) {
            notifyDataSetChanged();
        }
    }

    /**
     * findViewHolderForAdapterPosition returns null when that row is not laid out. The player
     * still stops, and updateVoiceUI skips the null holder.
     */
    public void stopPlayVoice() {
        stopPlayVoice((BaseViewHolder) mRcvMessage.findViewHolderForAdapterPosition(mCurrentPlayPosition), mCurrentFrom);
    }

    /**
     * Only one voice plays at a time. Tapping the playing row stops it; tapping another row stops
     * the old one before starting the new one.
     */
    public void playVoice(BaseViewHolder baseViewHolder, MessageBean messageBean, int position, boolean from) {
        if (mCurrentPlayPosition != -1) {
            if (position == mCurrentPlayPosition) {
                stopPlayVoice(baseViewHolder, from);
            } else {
                stopPlayVoice((BaseViewHolder) mRcvMessage.findViewHolderForAdapterPosition(mCurrentPlayPosition), mCurrentFrom);
                startPlayVoice(baseViewHolder, messageBean, position, from);
            }
        } else {
            startPlayVoice(baseViewHolder, messageBean, position, from);
        }
    }

    /**
     * The position and direction are recorded before playback starts, so a later tap can find and
     * stop this row.
     */
    private void startPlayVoice(final BaseViewHolder baseViewHolder, MessageBean messageBean, int position, final boolean from) {
        mCurrentPlayPosition = position;
        mCurrentFrom = from;
        // The message's extend field holds the voice JSON. An unread value other than 1 means not
        // yet heard, so it is marked heard, the dot is hidden and the message is saved again.
        VoiceBean voiceBean = new Gson().fromJson(messageBean.getExtend(), VoiceBean.class);
        if (voiceBean.getUnread() != 1) {
            voiceBean.setUnread(1);
            baseViewHolder.setVisibility(R.id.iv_voice_unread, View.GONE);
            messageBean.setExtend(new Gson().toJson(voiceBean));
            JMClient.SINGLETON.getMessageManager().insertOrUpdate(messageBean,
                    TextUtils.equals(JMClient.SINGLETON.getUserDetailBean().getLoginName(),
                            messageBean.getFromLoginName()));
        }
        MediaPlayerHelper.IOnMediaPlayerListener onMediaPlayerListener = new MediaPlayerHelper.IOnMediaPlayerListener() {
            @Override
            public void onStart(int duration) {
                updateVoiceUI(baseViewHolder, from, true);
            }

            @Override
            public void onBufferingUpdate(int bufferingPercent) {

            }

            @Override
            public void onError() {
                stopPlayVoice(baseViewHolder, from);
            }

            @Override
            public void onComplete() {
                stopPlayVoice(baseViewHolder, from);
            }

            @Override
            public void onProgress(int currentPosition, int totalDuration, int leftTime, int startHour, int startMin, int startSec, int endMin, int endSec) {

            }
        };
        File targetVoiceFile = null;
        // An unknown type code gives null, and nothing is played.
        MessageType messageType = MessageType.getByCode(messageBean.getType());
        if (messageType == null) return;
        // Only the last path segment of the object key names the local file, for example
        // "voice/a1.amr" becomes "a1.amr".
        String fileName = new File(voiceBean.getObjectKey()).getName();
        // In a single chat, files are stored under the peer: the sender if received, the receiver
        // if sent. In a group chat they are always stored under the group (toLoginName).
        if (messageType == MessageType.CHAT) {
            if (from) {
                targetVoiceFile = new File(MivatoUtil.getVoicePathReceive(getContext(), messageType, messageBean.getFromLoginName()) + fileName);
            } else {
                targetVoiceFile = new File(MivatoUtil.getVoicePathSend(getContext(), messageType, messageBean.getToLoginName()) + fileName);
            }
        } else if (messageType == MessageType.GROUP_CHAT) {
            if (from) {
                targetVoiceFile = new File(MivatoUtil.getVoicePathReceive(getContext(), messageType, messageBean.getToLoginName()) + fileName);
            } else {
                targetVoiceFile = new File(MivatoUtil.getVoicePathSend(getContext(), messageType, messageBean.getToLoginName()) + fileName);
            }
        }
        if (targetVoiceFile == null) return;
        ShowLogUtil.info(targetVoiceFile.getAbsolutePath());
        // A file already on disk is played directly; otherwise it is downloaded to that same path
        // first.
        if (targetVoiceFile.exists()) {
            MediaPlayerHelper.SINGLETON.playMusic(targetVoiceFile.getAbsolutePath(), onMediaPlayerListener);
        } else {
            // The empty target file is created before the download. On failure it is deleted so an
            // empty file is never later taken as a cached voice.
            targetVoiceFile.getParentFile().mkdirs();
            try {
                targetVoiceFile.createNewFile();
            } catch (IOException e) {
                // If the file cannot be created, nothing is played.
                return;
            }
            final File finalTargetVoiceFile = targetVoiceFile;
            OkHttpHelper.SINGLETON.getCaller(CommonApi.class).download(voiceBean.getUrl(), targetVoiceFile).enqueue(new Callback<File>() {
                @Override
                public void onSuccess(File data) {
                    if (mCurrentPlayPosition != position || mCurrentFrom != from) return;
                    MediaPlayerHelper.SINGLETON.playMusic(data.getAbsolutePath(), onMediaPlayerListener);
                }

                @Override
                public void onFailure(Exception exception) {
                    finalTargetVoiceFile.delete();
                    if (baseViewHolder.itemView != null) {
                        baseViewHolder.itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                //下载语音失败
                                if (mCurrentPlayPosition == position && mCurrentFrom == from) {
                                    stopPlayVoice(baseViewHolder, from);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Stops the shared player and resets the play state, whichever row was playing.
     */
    public void stopPlayVoice(BaseViewHolder baseViewHolder, boolean from) {
        MediaPlayerHelper.SINGLETON.stop();
        updateVoiceUI(baseViewHolder, from, false);
        mCurrentPlayPosition = -1;
        mCurrentFrom = false;
    }

    /**
     * A null holder means the row is off-screen, so there is nothing to redraw.
     */
    public void updateVoiceUI(BaseViewHolder baseViewHolder, boolean from, boolean play) {
        if (baseViewHolder == null) return;
        // When stopping, the last frame is shown: the "from" icon by default, replaced by the "to"
        // icon for sent messages.
        int imageResId = R.drawable.chat_iv_voice_from_3;
        if (play) {
            // A looping three-frame animation at 300 ms per frame, a 900 ms cycle.
            AnimationDrawable animationDrawable = new AnimationDrawable();
            animationDrawable.setOneShot(false);
            final ImageView imageView;
            if (from) {
                imageView = baseViewHolder.getImageView(R.id.iv_voice_from);
                animationDrawable.addFrame(getContext().getDrawable(R.drawable.chat_iv_voice_from_1), 300);
                animationDrawable.addFrame(getContext().getDrawable(R.drawable.chat_iv_voice_from_2), 300);
                animationDrawable.addFrame(getContext().getDrawable(R.drawable.chat_iv_voice_from_3), 300);
            } else {
                imageView = baseViewHolder.getImageView(R.id.iv_voice_to);
                animationDrawable.addFrame(getContext().getDrawable(R.drawable.chat_iv_voice_to_1), 300);
                animationDrawable.addFrame(getContext().getDrawable(R.drawable.chat_iv_voice_to_2), 300);
                animationDrawable.addFrame(getContext().getDrawable(R.drawable.chat_iv_voice_to_3), 300);
            }
            if (imageView == null) return;
            imageView.setImageDrawable(animationDrawable);
            animationDrawable.start();
        } else {
            ImageView imageView;
            if (from) {
                imageView = baseViewHolder.getImageView(R.id.iv_voice_from);
            } else {
                imageView = baseViewHolder.getImageView(R.id.iv_voice_to);
                imageResId = R.drawable.chat_iv_voice_to_3;
            }
            if (imageView == null) return;
            imageView.setImageResource(imageResId);
        }
    }

    public int getCurrentPlayPosition() {
        return mCurrentPlayPosition;
    }

    public boolean isCurrentFrom() {
        return mCurrentFrom;
    }

    public void addOnHeadImgLongClickListener(OnHeadImgLongClickListener listener){
        mListener = listener;
    }

    public OnHeadImgLongClickListener getHeadImgListener(){
        return mListener;
    }
    /**
     * @Description 显示自己的子机聊天头像 Item View 长按监听
     */

    public interface OnHeadImgLongClickListener {
        /**
         * @Description 显示自己的子机聊天头像 Item 长按回调
         */
        void onHeadImgLongClick(UserDetailBean receiverUser);
    }
}
