/*
 * Common base for chat message rows. It decides whether and how to show the time header above each
 * message, opens the sender's detail page when the avatar is tapped, and builds a copy/delete
 * popup for long presses. The timestamp used depends on who sent the message. A header appears on
 * the first row and wherever the gap to the previous row exceeds five minutes. The popup is built
 * by showPop, which MyGestureDetector calls from a long press; it places itself above or below the
 * pressed view, on the side matching the message direction. A successful delete is announced
 * through an EventBus event rather than by changing the adapter's list here.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.itemview.BaseItemView;
import com.mivato.commonmodule.util.ui.StatusBarUtil;
import com.mivato.controller.R;
import com.mivato.controller.chat.view.fragment.UserDetailFragment;
import com.mivato.controller.common.view.dialog.NormalDialog;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.device.view.widget.RoundCornerLayout;
import com.mivato.controller.util.SystemUtil;
import com.mivato.controller.util.ToastUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.MessageType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public abstract class AbsRcvMessageAdapterItemView extends BaseItemView<MessageBean> {

    /**
     * Weekday labels loaded from resources. setTime indexes them with Calendar.DAY_OF_WEEK − 1, so
     * Sunday (1) maps to index 0 and the array needs at least seven entries.
     */
    private String[] mWeekArray;

    public AbsRcvMessageAdapterItemView(Context context, int layoutId) {
        super(context, layoutId);
        mWeekArray = context.getResources().getStringArray(R.array.conversation_tv_last_msg_time_text);
    }

    @Override
    public void bindViewHolder(BaseViewHolder baseViewHolder, final MessageBean messageBean, int position) {
        // setTime runs on every bind, so the header text and visibility are recomputed for
        // recycled rows.
        setTime(baseViewHolder, messageBean, position);
        // In a group chat where the sender is still a member, the member variant of the detail
        // page opens with both the sender and group login names. Otherwise, and for non-group
        // chats, the sender is looked up by login name on a background thread.
        baseViewHolder.setOnClickListener(R.id.iv_head_img, new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                if (messageBean.getType() == MessageType.GROUP_CHAT.getCode()) {
                    //如果是群在群里查找该用户信息
                    UserDetailBean occupant = JMClient.SINGLETON.getGroupChatMemberManager().getOccupant(messageBean.getToLoginName(), messageBean.getFromLoginName());
                    if (occupant != null) {
                        UserDetailFragment.start(getContext(), messageBean.getFromLoginName(), messageBean.getToLoginName());
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                //如果不在群里从个人信息里找
                                UserDetailBean userDetailBean = JMClient.SINGLETON.getUserManager().getUser(messageBean.getFromLoginName());
                                if (userDetailBean != null) {
                                    // The page is started from the worker thread with the
                                    // looked-up login name. Nothing opens when the lookup returns
                                    // null.
                                    UserDetailFragment.start(getContext(), userDetailBean.getLoginName());
                                }
                            }
                        }).start();
                    }
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //如果是单聊直接查找该用户信息
                            UserDetailBean userDetailBean = JMClient.SINGLETON.getUserManager().getUser(messageBean.getFromLoginName());
                            if (userDetailBean != null) {
                                UserDetailFragment.start(getContext(), userDetailBean.getLoginName());
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Produces the header text as Chinese 12-hour time with an explicit morning or afternoon
     * prefix. Row 0 always shows a header. Later rows show one only when more than five minutes
     * separate them from the previous row in the adapter's data list; otherwise the header is
     * hidden.
     */
    void setTime(BaseViewHolder baseViewHolder, MessageBean messageBean, int position) {
        long sendTime;
        // Messages sent by the signed-in user are timed by their send timestamp, and all others by
        // their receive timestamp. The same rule is applied to the previous row below, so the two
        // times are measured alike.
        if (TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName())) {
            sendTime = messageBean.getSendTimestamp();
        } else {
            sendTime = messageBean.getReceiveTimestamp();
        }
        // The first row has no predecessor to compare against, so it is formatted unconditionally.
        if (position == 0) {
            Calendar now = Calendar.getInstance();
            now.setTime(new Date(System.currentTimeMillis()));
            // Today's day-of-year, year and month are captured before the same Calendar is reused
            // for the send time.
            int dayOfNow = now.get(Calendar.DAY_OF_YEAR);
            int yearOfNow = now.get(Calendar.YEAR);
            int monthOfNow = now.get(Calendar.MONTH);

            now.setTime(new Date(sendTime));
            int dayOfSend = now.get(Calendar.DAY_OF_YEAR);
            int yearOfSend = now.get(Calendar.YEAR);
            int monthOfSend = now.get(Calendar.MONTH);
            // AM_PM is 0 for morning and 1 for afternoon. It picks the prefix placed before the hh
            // field, which only runs 01–12.
            int ampm = now.get(Calendar.AM_PM);
            //仅1周内显示1周内星期或日期，否则显示年月日
            String str = "";
            // The relative forms apply only within the same calendar year and month and a
            // day-of-year difference of at most 7. Example: today is day 100 and the message was
            // sent on day 96, a difference of 4 (greater than 1), so it gets the weekday label
            // plus time. Sent on day 99, a difference of 1, it gets the "yesterday" form. Sent on
            // day 100, it gets the time only. Anything else falls through to the full
            // year-month-day form.
            if (yearOfNow == yearOfSend && monthOfNow == monthOfSend && dayOfNow - dayOfSend <= 7) {
                if (dayOfNow - dayOfSend > 1) {
                    //为了准确显示上午下午，不直接使用24H小时格式
                    int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
                    SimpleDateFormat sdf;
                    if (ampm == 0) {
                        // The weekday label becomes part of the pattern string itself, so
                        // SimpleDateFormat parses its characters along with the hh:mm fields.
                        sdf = new SimpleDateFormat(mWeekArray[dayOfWeek - 1] + " 上午hh:mm", Locale.CHINA);
                        Date date = new Date(sendTime);
                        str = sdf.format(date);
                    } else {
                        sdf = new SimpleDateFormat(mWeekArray[dayOfWeek - 1] + " 下午hh:mm", Locale.CHINA);
                        Date date = new Date(sendTime);
                        str = sdf.format(date);
                    }
                } else if (dayOfNow - dayOfSend > 0) {
                    SimpleDateFormat sdf;
                    if (ampm == 0) {
                        sdf = new SimpleDateFormat("昨天 上午hh:mm", Locale.CHINA);
                        Date date = new Date(sendTime);
                        str = sdf.format(date);
                    } else {
                        sdf = new SimpleDateFormat("昨天 下午hh:mm", Locale.CHINA);
                        Date date = new Date(sendTime);
                        str = sdf.format(date);
                    }
                } else {
                    SimpleDateFormat sdf;
                    if (ampm == 0) {
                        sdf = new SimpleDateFormat("上午hh:mm", Locale.CHINA);
                        Date date = new Date(sendTime);
                        str = sdf.format(date);
                    } else {
                        sdf = new SimpleDateFormat("下午hh:mm", Locale.CHINA);
                        Date date = new Date(sendTime);
                        str = sdf.format(date);
                    }


                }
            } else {
                //显示年月日
                SimpleDateFormat sdf;
                // Messages from another month or year, or more than 7 days back, show the full
                // date: four-digit year, two-digit month and day, then the prefixed 12-hour time.
                if (ampm == 0) {
                    sdf = new SimpleDateFormat("yyyy年MM月dd日 上午hh:mm", Locale.CHINA);
                    Date date = new Date(sendTime);
                    str = sdf.format(date);
                } else {
                    sdf = new SimpleDateFormat("yyyy年MM月dd日 下午hh:mm", Locale.CHINA);
                    Date date = new Date(sendTime);
                    str = sdf.format(date);
                }
            }
            baseViewHolder.setTvText(R.id.tv_time, str);
            baseViewHolder.setVisibility(R.id.tv_time, View.VISIBLE);
        } else {
            // The previous row is read from the adapter's data list, so this branch needs 1 ≤
            // position < list size.
            MessageBean lastBean = getRcvBaseAdapter().getDataList().get(position - 1);
            long lastTime;
            if (TextUtils.equals(lastBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName())) {
                lastTime = lastBean.getSendTimestamp();
            } else {
                lastTime = lastBean.getReceiveTimestamp();
            }
            // 5 * 60 * 1000 = 300000 ms. Example: previous message at 10:00:00 and this one at
            // 10:04:59 gives a gap of 299000 ms, so the header is hidden; at 10:05:01 the gap is
            // 301000 ms and the header is shown. A zero or negative gap also hides it.
            if (sendTime - lastTime > 5 * 60 * 1000) {
                Calendar now = Calendar.getInstance();
                now.setTime(new Date(System.currentTimeMillis()));
                int dayOfNow = now.get(Calendar.DAY_OF_YEAR);
                int yearOfNow = now.get(Calendar.YEAR);
                int monthOfNow = now.get(Calendar.MONTH);

                now.setTime(new Date(sendTime));
                int dayOfSend = now.get(Calendar.DAY_OF_YEAR);
                int yearOfSend = now.get(Calendar.YEAR);
                int monthOfSend = now.get(Calendar.MONTH);
                int ampm = now.get(Calendar.AM_PM);
                //仅1周内显示1周内星期或日期，否则显示年月日
                String str = "";
                // Same date rules and formats as the first-row branch above.
                if (yearOfNow == yearOfSend && monthOfNow == monthOfSend && dayOfNow - dayOfSend <= 7) {
                    if (dayOfNow - dayOfSend > 1) {
                        //为了准确显示上午下午，不直接使用24H小时格式
                        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
                        SimpleDateFormat sdf;
                        if (ampm == 0) {
                            sdf = new SimpleDateFormat(mWeekArray[dayOfWeek - 1] + " 上午hh:mm", Locale.CHINA);
                            Date date = new Date(sendTime);
                            str = sdf.format(date);
                        } else {
                            sdf = new SimpleDateFormat(mWeekArray[dayOfWeek - 1] + " 下午hh:mm", Locale.CHINA);
                            Date date = new Date(sendTime);
                            str = sdf.format(date);
                        }
                    } else if (dayOfNow - dayOfSend > 0) {
                        SimpleDateFormat sdf;
                        if (ampm == 0) {
                            sdf = new SimpleDateFormat("昨天 上午hh:mm", Locale.CHINA);
                            Date date = new Date(sendTime);
                            str = sdf.format(date);
                        } else {
                            sdf = new SimpleDateFormat("昨天 下午hh:mm", Locale.CHINA);
                            Date date = new Date(sendTime);
                            str = sdf.format(date);
                        }
                    } else {
                        SimpleDateFormat sdf;
                        if (ampm == 0) {
                            sdf = new SimpleDateFormat("上午hh:mm", Locale.CHINA);
                            Date date = new Date(sendTime);
                            str = sdf.format(date);
                        } else {
                            sdf = new SimpleDateFormat("下午hh:mm", Locale.CHINA);
                            Date date = new Date(sendTime);
                            str = sdf.format(date);
                        }


                    }
                } else {
                    //显示年月日
                    SimpleDateFormat sdf;
                    if (ampm == 0) {
                        sdf = new SimpleDateFormat("yyyy年MM月dd日 上午hh:mm", Locale.CHINA);
                        Date date = new Date(sendTime);
                        str = sdf.format(date);
                    } else {
                        sdf = new SimpleDateFormat("yyyy年MM月dd日 下午hh:mm", Locale.CHINA);
                        Date date = new Date(sendTime);
                        str = sdf.format(date);
                    }
                }
                baseViewHolder.setTvText(R.id.tv_time, str);
                baseViewHolder.setVisibility(R.id.tv_time, View.VISIBLE);
            } else {
                baseViewHolder.setVisibility(R.id.tv_time, View.GONE);
            }
        }
    }

    /**
     * Builds the long-press popup with copy and delete actions, sizes it to its own content, and
     * places it at screen coordinates next to the pressed view. The FragmentActivity cast in the
     * delete action relies on the caller having checked the context type, as onLongPress does.
     */
    private void showPop(final MessageBean messageBean, View view) {
        final PopupWindow window = new PopupWindow();
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_msg_long_press, null);
        inflate.findViewById(R.id.ll_copy).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                //复制
                ClipboardManager cmb =
                        (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (cmb != null) {
                    // The clip label is the app name and the clip text is the message content. The
                    // toast appears only when the clipboard service was obtained, but the popup is
                    // dismissed either way.
                    cmb.setPrimaryClip(ClipData.newPlainText(getContext().getResources().getString(R.string.app_name), messageBean.getContent()));
                    ToastUtil.show("已复制到剪贴板");
                }
                window.dismiss();
            }
        });
        inflate.findViewById(R.id.ll_delete).setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                //删除消息，刷新页面
                NormalDialog.Builder builder = new NormalDialog.Builder()
                        .setBtnPositiveText(getContext().getString(R.string.common_delete))
                        .setMessage(getContext().getString(R.string.chat_delete_text))
                        .setMessageMarginTop(getContext().getResources().getDimensionPixelSize(R.dimen.px64))
                        .setBtnPositiveOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // deleteById returns a count. Only exactly 1 posts DELETE_MESSAGE,
                                // so with any other count nothing on screen changes; display
                                // updates come only from that event's subscribers.
                                int i = JMClient.SINGLETON.getMessageManager().deleteById(messageBean.getPid());
                                if (i == 1) {
                                    EventBus.getDefault().post(new EventBean(EventBean.Type.DELETE_MESSAGE, messageBean));
                                }
                            }
                        });
                // Create a new instance of NormalDialog
                NormalDialog normalDialog = new NormalDialog();
                normalDialog.setBuilder(builder);
                normalDialog.show(((FragmentActivity) getContext()).getSupportFragmentManager());
                window.dismiss();
            }
        });
        window.setContentView(inflate);
        // measure(0, 0) passes UNSPECIFIED specs, so the content reports its natural size. That
        // size then becomes the window size and feeds the position calculations below.
        inflate.measure(0, 0);
        window.setWidth(inflate.getMeasuredWidth());
        window.setHeight(inflate.getMeasuredHeight());
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        final int[] mLocation = new int[2];
        view.getLocationOnScreen(mLocation);
        //位置计算
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.px12);
        boolean showDownTriangle = true;
        int posX;
        boolean triangleAtRight;
        // Own messages anchor the popup px128 from the right screen edge, with the pointer on its
        // right. Others anchor it px128 from the left edge, with the pointer on its left.
        if (TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName())) {
            //小三角在右边
            posX = SystemUtil.getRealScreenWidth(getContext()) - getContext().getResources().getDimensionPixelSize(R.dimen.px128) - inflate.getMeasuredWidth();
            triangleAtRight = true;
        } else {
            //小三角在左
            posX = getContext().getResources().getDimensionPixelSize(R.dimen.px128);
            triangleAtRight = false;
        }
        // The preferred placement is above the view: its top minus the popup height and a px12
        // margin, moved down by px8. If that would start higher than the status bar height plus
        // px92, the popup goes below the view (view bottom plus margin) and uses the upward
        // pointer.
        int posY = mLocation[1] - inflate.getMeasuredHeight() - margin;
        posY += getContext().getResources().getDimensionPixelSize(R.dimen.px8);
        if (posY < getContext().getResources().getDimensionPixelSize(R.dimen.px92) + StatusBarUtil.getStatusBarHeight(getContext())) {
            //小三角在上
            posY = mLocation[1] + view.getHeight() + margin;
            showDownTriangle = false;
        }

        final RoundCornerLayout mRlRoot = inflate.findViewById(R.id.rl_root);
        final ImageView mIvUpTriangle = inflate.findViewById(R.id.iv_up_triangle);
        final ImageView mIvDownTriangle = inflate.findViewById(R.id.iv_down_triangle);

        if (showDownTriangle) {
            mIvUpTriangle.setVisibility(View.GONE);
            mIvDownTriangle.setVisibility(View.VISIBLE);
            // The triangle's X is set in a posted runnable because the root's and triangle's
            // measured widths are only reliable after the popup's layout pass. On the right side
            // it keeps a px20 inset from the root's right edge; on the left it sits px20 in.
            mIvDownTriangle.post(new Runnable() {
                @Override
                public void run() {
                    if (triangleAtRight) {
                        mIvDownTriangle.setX(mRlRoot.getMeasuredWidth() -
                                getContext().getResources().getDimensionPixelSize(R.dimen.px20) -
                                mIvDownTriangle.getMeasuredWidth());
                    } else {
                        mIvDownTriangle.setX(getContext().getResources().getDimensionPixelSize(R.dimen.px20));
                    }
                }
            });
        } else {
            mIvUpTriangle.setVisibility(View.VISIBLE);
            mIvDownTriangle.setVisibility(View.GONE);
            mIvUpTriangle.post(new Runnable() {
                @Override
                public void run() {
                    if (triangleAtRight) {
                        mIvUpTriangle.setX(mRlRoot.getMeasuredWidth() -
                                getContext().getResources().getDimensionPixelSize(R.dimen.px20) -
                                mIvUpTriangle.getMeasuredWidth());
                    } else {
                        mIvUpTriangle.setX(getContext().getResources().getDimensionPixelSize(R.dimen.px20));
                    }
                }
            });
        }


        // START|TOP gravity makes posX and posY offsets from the top-left corner.
        window.showAtLocation(view, Gravity.START | Gravity.TOP, posX, posY);
    }

    /**
     * Gesture detector for one message row that opens the copy/delete popup on long press. onDown
     * and onSingleTapUp report true without doing anything, while scroll and fling report false.
     */
    class MyGestureDetector extends GestureDetector {
        public MyGestureDetector(Context context, final View view, final MessageBean messageBean, int position) {
            super(context, new GestureDetector.OnGestureListener() {
                @Override
                public boolean onDown(MotionEvent motionEvent) {
                    return true;
                }

                @Override
                public void onShowPress(MotionEvent motionEvent) {
                }

                @Override
                public boolean onSingleTapUp(MotionEvent motionEvent) {
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                    return false;
                }

                @Override
                public void onLongPress(MotionEvent motionEvent) {
                    // showPop casts the context to FragmentActivity for the delete dialog, so the
                    // popup is skipped for any other context.
                    if (!(getContext() instanceof FragmentActivity)) {
                        return;
                    }
                    showPop(messageBean, view);
                }

                @Override
                public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                    return false;
                }
            });

        }
    }
}
