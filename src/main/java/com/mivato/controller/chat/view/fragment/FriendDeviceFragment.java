/*
 * Shows friends in a RecyclerView with sticky letter headers, plus a side letter bar that scrolls
 * the list and shows a floating popup of the touched letter. It works in two modes, chosen by
 * whether the arguments carry a "contactList". If they do, that list is shown as given. If not,
 * the presenter loads the friend list, and the fragment listens to JMClient friend-status
 * callbacks and to app events to refresh rows. The adapter is created in initJCView, so that must
 * run before setListener, initData or any callback touches mRcvFriendHumanAdapter.
 */
package com.mivato.controller.chat.view.fragment;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.rcvdecoration.StickyDecoration;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.chat.contract.IFriendDeviceContract;
import com.mivato.controller.chat.presenter.FriendDevicePresenter;
import com.mivato.controller.chat.view.adapter.RcvFriendHumanAdapter;
import com.mivato.controller.chat.widget.SideBarView;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.util.SystemUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.listener.IOnFriendStatusListener;

import java.util.ArrayList;
import java.util.List;

public class FriendDeviceFragment extends JCFragment<FriendDevicePresenter> implements IFriendDeviceContract.IView {

    private SideBarView mSideBar;//侧边按钮
    private TextView mSelectedText;//选择字体
    private PopupWindow mPopupWindow;
    private View mPupContentView;
    private RecyclerView mRcvFriendDevice;
    /**
     * Non-null when a contact list came in through the arguments. Null selects the
     * presenter-loaded mode, which is the only mode that registers the status listener and reacts
     * to events.
     */
    private ArrayList<SortedUserDetailBean> mHumanList;
    private RcvFriendHumanAdapter mRcvFriendHumanAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_friend_device;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.fl_root;
    }

    /**
     * A new subscription reloads the whole list through initData. An online event is ignored when
     * no user is logged in or when it reports the current user. Offline events are always applied.
     */
    private IOnFriendStatusListener mOnFriendStatusListener = new IOnFriendStatusListener() {
        @Override
        public void onOnline(String username) {
            ShowLogUtil.info(TAG,"onOnline : username--->"+username);
            if(!TextUtils.isEmpty(JMClient.SINGLETON.getCurrentUsername()) && !TextUtils.equals(JMClient.SINGLETON.getCurrentUsername(), username)){
                updateOnline(username, 1);
            }
        }

        @Override
        public void onOffline(String username) {
            ShowLogUtil.info(TAG,"onOffline : username--->"+username);
            updateOnline(username, 0);
        }

        @Override
        public void onSubscribed(String username) {
            initData();
        }

        @Override
        public void onSubscribe(String username, String nickname, String msg) {

        }

        @Override
        public void onUnsubscribed(String username) {

        }

        @Override
        public void onUnsubscribe(String username) {

        }

        @Override
        public void onError() {

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal is guarded by the same null check as the registration in setListener, so the
        // listener is only removed in the mode that added it.
        if(mHumanList == null) {
            JMClient.SINGLETON.removeOnFriendStatusListener(mOnFriendStatusListener);
        }
    }

    @Override
    public int initStatusBarColor() {
        return getContext().getResources().getColor(R.color.white);
    }

    @Override
    public void initJCView() {
        if(getArguments() != null){
            mHumanList = (ArrayList<SortedUserDetailBean>)getArguments().getSerializable("contactList");
        }
        mRcvFriendDevice = (RecyclerView) findViewByID(R.id.rcv_friend_device);
        mSideBar = (SideBarView) findViewByID(R.id.sideBar);
        // The first flag is true exactly when the list came from the arguments.
        mRcvFriendHumanAdapter = new RcvFriendHumanAdapter(getContext(),
                mHumanList!=null, true);
        mRcvFriendDevice.setAdapter(mRcvFriendHumanAdapter);

        DividerDecoration dividerDecoration = new DividerDecoration.Builder()
                .setWidth(getResources().getDimensionPixelSize(R.dimen.px1))
                .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
                .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px142))
                .build();
        mRcvFriendDevice.addItemDecoration(dividerDecoration);

        // --- 悬浮头部
        StickyDecoration stickyDecoration = new StickyDecoration() {
            @Override
            public String getStickyHeaderName(int position) {
                // Positions outside the current data give a null header name instead of an
                // IndexOutOfBoundsException, for example while the list is still empty.
                if (position < mRcvFriendHumanAdapter.getDataList().size() && position >= 0) {
                    return mRcvFriendHumanAdapter.getDataList().get(position).getPt();
                }
                return null;
            }
        };
        stickyDecoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.px60));
        stickyDecoration.setColor(getResources().getColor(R.color.bg_color_fff3f4f7));
        stickyDecoration.setTextColor(getResources().getColor(R.color.text_color_ff5cff66));
        stickyDecoration.setTextSize(getResources().getDimensionPixelSize(R.dimen.px22));
        stickyDecoration.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.px32));
        mRcvFriendDevice.addItemDecoration(stickyDecoration);
    }

    @Override
    public void setListener() {
        if(mHumanList == null) {
            JMClient.SINGLETON.addOnFriendStatusListener(mOnFriendStatusListener);
        }
        mRcvFriendHumanAdapter.setOnItemClickListener(new IOnItemClickListener<SortedUserDetailBean>() {
            @Override
            public void onItemClick(BaseViewHolder holder, SortedUserDetailBean data, int position) {
                UserDetailFragment.start(getContext(), data.getLoginName());
            }
        });
        mSideBar.setOnSideBarTouchListener(new SideBarView.SideBarTouchListener() {

            @Override
            public void onTopImageClick() {

            }

            @Override
            public void onTouch(String letter, Boolean isShow, int posY) {
                // An offset of 0 puts the first row of the touched letter's section at the top of
                // the list. The popup is then shown or hidden according to isShow.
                int position = mRcvFriendHumanAdapter.getPositionForSection(letter);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRcvFriendDevice.getLayoutManager();
                if (layoutManager != null) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
                showPop(mSideBar, letter, posY, isShow);
            }
        });
    }

    @Override
    public void initData() {
        // In argument mode the list is set directly. Otherwise the presenter fetches it, and the
        // result comes back through getFriendListSuccess or getFriendListFailure.
        if(mHumanList != null){
            mRcvFriendHumanAdapter.setDataList(mHumanList);
        }else {
            (getPresenter()).getFriendList();
        }
    }


    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        super.handleEvent(eventBean);
        // Events are handled only in presenter mode. A user-info update triggers a full reload
        // only when that login name is in the current rows, and the break keeps it to one reload.
        if(mHumanList == null) {
            if (eventBean.getType() == EventBean.Type.UPDATE_FRIEND_LIST) {
                (getPresenter()).getFriendList();
            }else if(eventBean.getType() == EventBean.Type.UPDATE_USER_INFO){
                UserDetailBean userDetailBean = (UserDetailBean) eventBean.getData();
                for(SortedUserDetailBean sortedUserDetailBean : mRcvFriendHumanAdapter.getDataList()){
                    if(TextUtils.equals(sortedUserDetailBean.getLoginName(), userDetailBean.getLoginName())){
                        initData();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void getFriendListSuccess(List<SortedUserDetailBean> dataList, List<String> lettersList) {
        mRcvFriendHumanAdapter.setDataList(dataList);
        // Letters are only pushed to the side bar for a non-empty list. An empty list hides the
        // bar, so it never shows stale letters.
        if (dataList.size() > 0) {
            mSideBar.setLetters(lettersList);
            mSideBar.setVisibility(View.VISIBLE);
        } else {
            mSideBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void getFriendListFailure(Exception e) {

    }

    private void showPop(SideBarView view, String letter, int posY, Boolean isShow) {
        if (isShow) {
            // The popup and its content view are built once and reused. Measuring with UNSPECIFIED
            // gives the content its natural size, which becomes the fixed window size.
            if (mPopupWindow == null) {
                mPopupWindow = new PopupWindow();
                mPupContentView = LayoutInflater.from(getContext()).inflate(R.layout.ppw_contract_side_view, null);
                mSelectedText = mPupContentView.findViewById(R.id.tv_side_select);
                mPopupWindow.setContentView(mPupContentView);

                mPupContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

                mPopupWindow.setWidth(mPupContentView.getMeasuredWidth());
                mPopupWindow.setHeight(mPupContentView.getMeasuredHeight());
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
            }
            mSelectedText.setText(letter);
            Rect rect = new Rect();
            mSelectedText.getPaint().getTextBounds(letter, 0, letter.length(), rect);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSelectedText.getLayoutParams();
            // Centres the letter on the px40 offset. If px40 resolves to 40 and the letter is 20
            // px wide, then leftMargin = 40 - 10 = 30.
            layoutParams.leftMargin = getResources().getDimensionPixelOffset(R.dimen.px40) - rect.width() / 2;
            mSelectedText.setLayoutParams(layoutParams);
            // Worked through with numbers: side bar top at 200 and height 1000 gives pos[1] =
            // 1200. With posY 300 and popup height 100, posY becomes 350, so y = 1200 - 350 = 850.
            posY = posY + mPupContentView.getMeasuredHeight() / 2;
            int w = view.getWidth();
            int[] pos = calculatePopWindowPos(view, mPupContentView);
            int y = pos[1] - posY;
            if (mPopupWindow.isShowing()) {
                // While a drag continues, an already showing popup is moved with update rather
                // than shown again. Its x is screen width minus content width minus side bar
                // width, for example 1080 - 200 - 60 = 820.
                mPopupWindow.update(pos[0] - w, y, mPupContentView.getMeasuredWidth(), mPupContentView.getMeasuredHeight());
            } else {
                mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, pos[0] - w, y);
            }
        } else if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Returns screen coordinates: x is the screen width minus the content's measured width, and y
     * is the bottom edge of the anchor on screen. The content is measured again here, so callers
     * may pass a view that has not been laid out.
     */
    public static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        int windowX = SystemUtil.getScreenWidth(anchorView.getContext());
        // 计算contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        windowX -= contentView.getMeasuredWidth();
        // 设置contentView的在水平和竖直方向的偏移量
        windowPos[0] = windowX;
        windowPos[1] = anchorLoc[1] + anchorHeight;
        return windowPos;
    }

    /**
     * 更新在线状态
     *
     * @param username
     * @param onlineStatus 0：离线，1：在线
     */
    private void updateOnline(String username, int onlineStatus) {
        // This is a linear search by login name. Only the first match is changed, and
        // notifyItemChanged redraws just that row. If the user is not in the list, nothing
        // happens.
        List<SortedUserDetailBean> dataList = mRcvFriendHumanAdapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            SortedUserDetailBean userDetailBean = dataList.get(i);
            if (TextUtils.equals(username, userDetailBean.getLoginName())) {
                userDetailBean.setOnline(onlineStatus);
                mRcvFriendHumanAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

}
