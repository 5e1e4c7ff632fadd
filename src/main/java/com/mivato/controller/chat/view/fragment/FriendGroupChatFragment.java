/*
 * Shows the current user's group chats in a list with sticky letter headers and a side letter bar;
 * touching the bar jumps to that letter's section and shows a floating letter popup. The presenter
 * fills the list: initData asks for it and getGroupChatListSuccess receives it. A group-chat
 * status listener is registered in setListener and removed in onDestroy. Creation, rename and join
 * events reload the whole list, while room destruction, or the current user leaving or being
 * kicked, removes one row in place. showPop builds a single PopupWindow on first use, reuses it,
 * and places it with calculatePopWindowPos.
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

import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.rcvdecoration.StickyDecoration;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.bean.SortedGroupChatBean;
import com.mivato.controller.chat.contract.IFriendGroupChatContract;
import com.mivato.controller.chat.presenter.FriendGroupChatPresenter;
import com.mivato.controller.chat.view.adapter.RcvGroupChatAdapter;
import com.mivato.controller.chat.widget.SideBarView;
import com.mivato.controller.util.SystemUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.listener.IOnGroupChatStatusListener;

import java.util.List;

import org.jivesoftware.smack.packet.Presence;

public class FriendGroupChatFragment extends JCFragment<FriendGroupChatPresenter>
    implements IFriendGroupChatContract.IView {

  private RecyclerView mRcvGroupChat;
  private RcvGroupChatAdapter mRcvGroupChatAdapter;
  private SideBarView mSideBar;
  private View mPupContentView;
  private PopupWindow mPopupWindow;
  private TextView mSelectedText;
  /**
   * Events that can add rooms or rename them go back to the presenter for a full reload. Events
   * that only drop a room edit the adapter's list directly, so no reload is needed. Occupant-name,
   * owner and image changes do not affect this list and are ignored.
   */
  private IOnGroupChatStatusListener mGroupChatStatusListener =
      new IOnGroupChatStatusListener() {
        @Override
        public void groupChatCreated(String roomId, String owner) {
          reloadGroupChatList();
        }

        @Override
        public void nameChanged(
            String roomId, String roomName, String defaultName, String username) {
          reloadGroupChatList();
        }

        @Override
        public void occupantNameChanged(String roomId, String occupantId, String occupantName) {
          // do nothing
        }

        @Override
        public void ownerChanged(String roomId, String newOwner, String oldOwner) {
          // do nothing
        }

        @Override
        public void imageChanged(String roomId, String avatarPath, String operator) {
          // do nothing
        }

        @Override
        public void leave(String roomId, String occupantId) {
          // leave fires for any occupant. A room leaves this list only when the current user is
          // the one who left; other occupants leaving changes nothing here.
          if (!TextUtils.equals(occupantId, JMClient.SINGLETON.getCurrentUsername())) {
            return;
          }
          groupChatListItemRemove(roomId);
        }

        @Override
        public void destroy(String roomId) {
          groupChatListItemRemove(roomId);
        }

        @Override
        public void kick(String roomId, String kickedUsername, String operator) {
          // Only the current user being kicked removes the room; every other kick event is
          // ignored.
          if (!TextUtils.equals(kickedUsername, JMClient.SINGLETON.getCurrentUsername())) {
            return;
          }
          groupChatListItemRemove(roomId);
        }

        @Override
        public void join(String roomId, String username, String invitor, Presence.Occupant occupant) {
          reloadGroupChatList();
        }
      };

  @Override
  public int initStatusBarColor() {
    return getContext().getResources().getColor(R.color.white);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_friend_group_chat;
  }

  @Override
  public int initStatusViewContentViewId() {
    return R.id.fl_root;
  }

  @Override
  public void initJCView() {
    mRcvGroupChat = (RecyclerView) findViewByID(R.id.rcv_grout_chat);
    mSideBar = (SideBarView) findViewByID(R.id.sideBar);
    mRcvGroupChat.setLayoutManager(new LinearLayoutManager(getContext()));
    // The adapter is kept in a field because the sticky header, the side bar and the row-removal
    // code all read its data list.
    mRcvGroupChat.setAdapter(mRcvGroupChatAdapter = new RcvGroupChatAdapter(getContext()));
    mRcvGroupChat.addItemDecoration(
        new DividerDecoration.Builder()
            .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
            .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px142))
            .setAppendBottom(true)
            .build());
    StickyDecoration decoration =
        new StickyDecoration() {
          @Override
          public String getStickyHeaderName(int pos) {
            // Positions outside 0..size-1 return null instead of reaching get, which would throw
            // IndexOutOfBoundsException.
            if (pos >= mRcvGroupChatAdapter.getDataList().size() || pos < 0) {
              return null;
            }
            // Each row's header text is its getPt value.
            return mRcvGroupChatAdapter.getDataList().get(pos).getPt();
          }
        };
    decoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.px60));
    decoration.setColor(getResources().getColor(R.color.bg_color_fff3f4f7));
    decoration.setTextColor(getResources().getColor(R.color.text_color_ff5cff66));
    decoration.setTextSize(getResources().getDimensionPixelSize(R.dimen.px22));
    decoration.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.px32));
    mRcvGroupChat.addItemDecoration(decoration);
  }

  @Override
  public void setListener() {
    // This registration is paired with the removal in onDestroy. The JMClient singleton holds the
    // listener, so it would keep calling this fragment after destruction if it were not removed.
    JMClient.SINGLETON.addOnGroupChatStatusListener(mGroupChatStatusListener);
    mSideBar.setOnSideBarTouchListener(
        new SideBarView.SideBarTouchListener() {
          @Override
          public void onTouch(String letter, Boolean show, int y) {
            // Scrolls the first row of the touched letter's section to the top with no offset. The
            // show flag then decides whether the letter popup appears or is dismissed.
            int position = mRcvGroupChatAdapter.getPositionForSection(letter);
            LinearLayoutManager layoutManager =
                (LinearLayoutManager) mRcvGroupChat.getLayoutManager();
            if (layoutManager != null) {
              layoutManager.scrollToPositionWithOffset(position, 0);
            }
            showPop(mSideBar, letter, y, show);
          }

          @Override
          public void onTopImageClick() {}
        });
  }

  @Override
  public void initData() {
    getPresenter().getGroupChatList();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    JMClient.SINGLETON.removeOnGroupChatStatusListener(mGroupChatStatusListener);
  }

  @Override
  public void getGroupChatListSuccess(List<SortedGroupChatBean> groupChats, List<String> letters) {
    mRcvGroupChatAdapter.setDataList(groupChats);
    // An empty result hides the side bar and leaves its previous letters unchanged.
    if (groupChats.size() > 0) {
      mSideBar.setLetters(letters);
      mSideBar.setVisibility(View.VISIBLE);
    } else {
      mSideBar.setVisibility(View.GONE);
    }
  }

  @Override
  public void getGroupChatListFailure(Exception exception) {}

  private void reloadGroupChatList() {
    getPresenter().getGroupChatList();
  }

  /**
   * Does a linear search by room id and removes only the first match; an unknown id leaves the
   * list untouched. The size is read after the removal, so with 5 rows and a match at index 1 the
   * range refreshed is rows 1 to 3.
   */
  private void groupChatListItemRemove(String roomId) {
    List<SortedGroupChatBean> dataList = mRcvGroupChatAdapter.getDataList();
    for (int i = 0; i < dataList.size(); i++) {
      if (TextUtils.equals(dataList.get(i).getId(), roomId)) {
        mRcvGroupChatAdapter.getDataList().remove(i);
        mRcvGroupChatAdapter.notifyItemRemoved(i);
        mRcvGroupChatAdapter.notifyItemRangeChanged(i, dataList.size() - i);
        break;
      }
    }
  }

  /**
   * On first show, the popup content is inflated and measured with an unspecified spec (measure(0,
   * 0)) so the window can take its natural size. Later touches reuse the same window and views.
   */
  private void showPop(SideBarView sideBar, String letter, int y, Boolean show) {
    if (show) {
      if (mPopupWindow == null) {
        mPopupWindow = new PopupWindow();
        mPupContentView =
            LayoutInflater.from(getContext()).inflate(R.layout.ppw_contract_side_view, null);
        mSelectedText = mPupContentView.findViewById(R.id.tv_side_select);
        mPopupWindow.setContentView(mPupContentView);
        mPupContentView.measure(0, 0);
        mPopupWindow.setWidth(mPupContentView.getMeasuredWidth());
        mPopupWindow.setHeight(mPupContentView.getMeasuredHeight());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
      }
      mSelectedText.setText(letter);
      Rect bounds = new Rect();
      mSelectedText.getPaint().getTextBounds(letter, 0, letter.length(), bounds);
      RelativeLayout.LayoutParams layoutParam =
          (RelativeLayout.LayoutParams) mSelectedText.getLayoutParams();
      // Centres the letter on the px40 offset by subtracting half its glyph width. For example,
      // with px40 at 40 px and a 14 px glyph, leftMargin is 33.
      layoutParam.leftMargin =
          getResources().getDimensionPixelOffset(R.dimen.px40) - bounds.width() / 2;
      mSelectedText.setLayoutParams(layoutParam);
      // x is the screen width minus the popup width minus the side bar width. For example, 1080 −
      // 200 − 60 = 820. y is the side bar's bottom minus the touch y plus half the popup height.
      // With a bottom of 1500, touch y 400 and popup height 160: 1500 − 480 = 1020.
      int newY = y + (mPupContentView.getMeasuredHeight() / 2);
      int deltaX = sideBar.getWidth();
      int[] position = calculatePopWindowPos(sideBar, mPupContentView);
      int yOffset = position[1] - newY;
      // While the finger drags, the open window is moved with update instead of being shown again.
      if (mPopupWindow.isShowing()) {
        mPopupWindow.update(
            position[0] - deltaX,
            yOffset,
            mPupContentView.getMeasuredWidth(),
            mPupContentView.getMeasuredHeight());
      } else {
        mPopupWindow.showAtLocation(sideBar, Gravity.TOP | Gravity.START, position[0] - deltaX,
                yOffset);
      }
    } else {
      // A hide before the first show finds no window and does nothing.
      if (mPopupWindow != null) {
        mPopupWindow.dismiss();
      }
    }
  }

  /**
   * Returns {x, y} in screen pixels. x places the content's right edge at the right edge of the
   * screen, and y is the anchor's bottom edge (its screen top plus its height). The content view
   * is measured again here, unspecified, before its width is read.
   */
  public static int[] calculatePopWindowPos(
      final View anchorView, final View contentView) {
    final int windowPos[] = new int[2];
    final int anchorLocation[] = new int[2];
    // 获取锚点View在屏幕上的左上角坐标位置
    anchorView.getLocationOnScreen(anchorLocation);
    final int anchorHeight = anchorView.getHeight();
    // 获取屏幕的宽
    final int screenWidth = SystemUtil.getScreenWidth(anchorView.getContext());
    // 测量contentView
    contentView.measure(0, 0);
    final int contentViewWidth = contentView.getMeasuredWidth();
    // 计算contentView的坐标
    windowPos[0] = screenWidth - contentViewWidth;
    windowPos[1] = anchorLocation[1] + anchorHeight;
    return windowPos;
  }
}
