/*
 * Lists contacts with sticky letter headers and a side letter bar that jumps to a section and
 * shows a floating letter popup. The "contactList" fragment argument selects one of two modes. If
 * a list is passed, it is shown as given, and neither friend-status callbacks nor events change
 * it. Otherwise the presenter loads the friend list, a friend-status listener keeps online state
 * and removals current, and UPDATE_FRIEND_LIST or UPDATE_USER_INFO events trigger reloads. Tapping
 * a row opens UserDetailFragment for that login name. The listener is added in setListener and
 * removed in onDestroyView.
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
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.chat.contract.IFriendHumanContract;
import com.mivato.controller.chat.presenter.FriendHumanPresenter;
import com.mivato.controller.chat.view.adapter.RcvFriendHumanAdapter;
import com.mivato.controller.chat.widget.SideBarView;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.controller.util.SystemUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.listener.IOnFriendStatusListener;

import java.util.ArrayList;
import java.util.List;

public class FriendHumanFragment extends JCFragment<FriendHumanPresenter>
    implements IFriendHumanContract.IView {
  /**
   * Set only from the "contactList" argument. Whether it is null selects the mode everywhere: the
   * adapter flag, listener registration, initData and handleEvent.
   */
  private ArrayList<SortedUserDetailBean> mHumanList;
  private RecyclerView mRcvFriendHuman;
  private RcvFriendHumanAdapter mRcvFriendHumanAdapter;
  private SideBarView mSideBar;
  private View mPupContentView;
  private PopupWindow mPopupWindow;
  private TextView mSelectedText;
  /**
   * Online and offline events update one row in place, subscription reloads the whole list, and
   * unsubscription removes a row. The other callbacks are ignored.
   */
  private IOnFriendStatusListener mOnFriendStatusListener =
      new IOnFriendStatusListener() {
        @Override
        public void onOnline(String loginName) {
          // A row is marked online only when a current user is known and the event is not about
          // that user. onOffline applies no such check.
          if (!TextUtils.isEmpty(JMClient.SINGLETON.getCurrentUsername())
              && !TextUtils.equals(JMClient.SINGLETON.getCurrentUsername(), loginName)) {
            updateOnline(loginName, 1);
          }
        }

        @Override
        public void onOffline(String loginName) {
          updateOnline(loginName, 0);
        }

        @Override
        public void onSubscribe(String loginName, String lastName, String firstName) {
          // do nothing
        }

        @Override
        public void onSubscribed(String loginName) {
          // In listener mode mHumanList is null, so initData goes to the presenter for a fresh
          // friend list.
          initData();
        }

        @Override
        public void onUnsubscribe(String loginName) {
          // Removes the first row whose login name matches, then refreshes the rows from that
          // index onward. A name not in the list changes nothing.
          List<SortedUserDetailBean> dataList = mRcvFriendHumanAdapter.getDataList();
          for (int i = 0; i < dataList.size(); i++) {
            if (loginName.equals(dataList.get(i).getLoginName())) {
              dataList.remove(i);
              mRcvFriendHumanAdapter.notifyItemRemoved(i);
              mRcvFriendHumanAdapter.notifyItemRangeChanged(i, dataList.size());
              break;
            }
          }
        }

        @Override
        public void onUnsubscribed(String loginName) {
          // do nothing
        }

        @Override
        public void onError() {
          // do nothing
        }
      };

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Removal runs in both modes, including the passed-list mode where setListener never added the
    // listener.
    JMClient.SINGLETON.removeOnFriendStatusListener(mOnFriendStatusListener);
  }

  @Override
  public int initStatusBarColor() {
    return getContext().getResources().getColor(R.color.white);
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_friend_human;
  }

  @Override
  public int initStatusViewContentViewId() {
    return R.id.fl_root;
  }

  @Override
  public void initJCView() {
    if (getArguments() != null) {
      // An unchecked cast of the serialized argument. Without arguments, mHumanList stays null and
      // the fragment loads friends itself.
      mHumanList = (ArrayList<SortedUserDetailBean>) getArguments().getSerializable("contactList");
    }
    mRcvFriendHuman = (RecyclerView) findViewByID(R.id.rcv_friend_human);
    mSideBar = (SideBarView) findViewByID(R.id.sideBar);
    // The adapter's second argument is true exactly when a contact list was passed in.
    mRcvFriendHuman.setAdapter(
        mRcvFriendHumanAdapter =
            new RcvFriendHumanAdapter(getContext(), mHumanList != null, true));
    // 设置分隔线
    mRcvFriendHuman.addItemDecoration(
        new DividerDecoration.Builder()
            .setWidth(getResources().getDimensionPixelSize(R.dimen.px1))
            .setColor(getResources().getColor(R.color.divide_line_color_ffededed))
            .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px142))
            .build());
    StickyDecoration decoration =
        new StickyDecoration() {
          @Override
          public String getStickyHeaderName(int pos) {
            // Positions outside the current data list get no header instead of reaching get, which
            // would throw IndexOutOfBoundsException.
            if (pos >= mRcvFriendHumanAdapter.getDataList().size() || pos < 0) {
              return null;
            }
            return mRcvFriendHumanAdapter.getDataList().get(pos).getPt();
          }
        };
    decoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.px60));
    decoration.setColor(getResources().getColor(R.color.bg_color_fff3f4f7));
    decoration.setTextColor(getResources().getColor(R.color.text_color_ff5cff66));
    decoration.setTextSize(getResources().getDimensionPixelSize(R.dimen.px22));
    decoration.setPaddingLeft(getResources().getDimensionPixelSize(R.dimen.px32));
    mRcvFriendHuman.addItemDecoration(decoration);
  }

  @Override
  public void setListener() {
    // Live friend-status updates are registered only when loading friends from the presenter.
    if (mHumanList == null) {
      JMClient.SINGLETON.addOnFriendStatusListener(mOnFriendStatusListener);
    }
    mRcvFriendHumanAdapter.setOnItemClickListener(
        new IOnItemClickListener<SortedUserDetailBean>() {
          @Override
          public void onItemClick(BaseViewHolder holder, SortedUserDetailBean data, int position) {
            UserDetailFragment.start(getContext(), data.getLoginName());
          }
        });
    mSideBar.setOnSideBarTouchListener(
        new SideBarView.SideBarTouchListener() {
          @Override
          public void onTouch(String letter, Boolean show, int y) {
            // Scrolls the touched letter's first row to the top, then shows or hides the letter
            // popup according to the show flag.
            int position = mRcvFriendHumanAdapter.getPositionForSection(letter);
            LinearLayoutManager layoutManager =
                (LinearLayoutManager) mRcvFriendHuman.getLayoutManager();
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
    // A passed-in list goes to the adapter as is, and this fragment never calls setLetters for the
    // side bar in that mode. Otherwise the request is asynchronous, and its result arrives in
    // getFriendListSuccess.
    if (mHumanList != null) {
      mRcvFriendHumanAdapter.setDataList(mHumanList);
    } else {
      getPresenter().getFriendList();
    }
  }

  @Override
  public void handleEvent(EventBean<Object> event) {
    super.handleEvent(event);
    // Events are handled only in loading mode. A user-info change reloads the list only if that
    // user is among the listed friends; the event data is cast to UserDetailBean.
    if (mHumanList == null) {
      if (event.getType() == EventBean.Type.UPDATE_FRIEND_LIST) {
        initData();
      } else if (event.getType() == EventBean.Type.UPDATE_USER_INFO) {
        UserDetailBean data = (UserDetailBean) event.getData();
        List<SortedUserDetailBean> dataList = mRcvFriendHumanAdapter.getDataList();
        for (SortedUserDetailBean sortedUserDetailBean : dataList) {
          if (TextUtils.equals(sortedUserDetailBean.getLoginName(), data.getLoginName())) {
            initData();
            break;
          }
        }
      }
    }
  }

  /**
   * onLine is 1 from onOnline and 0 from onOffline. The first matching row is updated in place and
   * only that row is redrawn; unknown names are ignored.
   */
  private void updateOnline(String loginName, int onLine) {
    List<SortedUserDetailBean> dataList = mRcvFriendHumanAdapter.getDataList();
    for (int i = 0; i < dataList.size(); i++) {
      SortedUserDetailBean sortedUserDetailBean = dataList.get(i);
      if (TextUtils.equals(loginName, sortedUserDetailBean.getLoginName())) {
        sortedUserDetailBean.setOnline(onLine);
        mRcvFriendHumanAdapter.notifyItemChanged(i);
        break;
      }
    }
  }

  @Override
  public void getFriendListSuccess(List<SortedUserDetailBean> allFriend, List<String> letters) {
    mRcvFriendHumanAdapter.setDataList(allFriend);
    // An empty friend list hides the side bar without replacing its letters.
    if (allFriend.size() > 0) {
      mSideBar.setLetters(letters);
      mSideBar.setVisibility(View.VISIBLE);
    } else {
      mSideBar.setVisibility(View.GONE);
    }
  }

  @Override
  public void getFriendListFailure(Exception exception) {}

  /**
   * Shares the popup logic of the group chat list. One window is created on first show and reused,
   * and a hide before any show does nothing.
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
      // Centres the letter glyph on the px40 offset; a 14 px glyph at 40 px gives a margin of 33.
      layoutParam.leftMargin =
          getResources().getDimensionPixelOffset(R.dimen.px40) - bounds.width() / 2;
      mSelectedText.setLayoutParams(layoutParam);
      // The popup's vertical offset is measured from the side bar's bottom back to the touch point
      // shifted down by half the popup height. Horizontally, the popup sits one side-bar width
      // left of the screen's right edge.
      int newY = y + (mPupContentView.getMeasuredHeight() / 2);
      int deltaX = sideBar.getWidth();
      int[] position = calculatePopWindowPos(sideBar, mPupContentView);
      int yOffset = position[1] - newY;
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
      if (mPopupWindow != null) {
        mPopupWindow.dismiss();
      }
    }
  }

  /**
   * Returns {screen width minus the content's measured width, the anchor's screen top plus its
   * height}. The content is remeasured, unspecified, on each call.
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
