/*
 * Shows contact search results in a list and lets the user tick or untick entries, keeping the
 * ticks in step with the rest of the screen. The arguments bundle supplies the starting selection,
 * a flag and a group id. search hands the keyword to the presenter, and the results come back
 * through searchResult, which pre-ticks every row whose login name is already selected. Clicks and
 * incoming events both go through updateSelectList, which edits the login-name list, and then
 * changeSelectStatus, which edits the matching row. Clicks also post an add or delete event on the
 * default EventBus.
 */
package com.mivato.controller.chat.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivato.commonmodule.rcvbaseadapter.baseholder.BaseViewHolder;
import com.mivato.commonmodule.rcvbaseadapter.listener.IOnItemClickListener;
import com.mivato.commonmodule.rcvdecoration.DividerDecoration;
import com.mivato.commonmodule.rcvdecoration.StickyDecoration;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.controller.chat.contract.ISearchContactContract;
import com.mivato.controller.chat.presenter.SearchContactPresenter;
import com.mivato.controller.chat.view.adapter.RcvSearchContactAdapter;
import com.mivato.controller.device.bean.EventBean;
import com.mivato.image.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchContactFragment extends JCFragment<SearchContactPresenter> implements ISearchContactContract.IView {
    /**
     * Holds login names, not user objects. initData swaps in the list from the arguments, so rows
     * are matched to it by getLoginName.
     */
    ArrayList<String> mSelectedContacts = new ArrayList<>();
    private RcvSearchContactAdapter mSearchAdapter;
    /**
     * Chooses when a click toggles a row. With 1, any row toggles. With 2, only rows whose
     * getJoinTimestamp is empty toggle. With any other value, clicks do nothing. It is also passed
     * to the presenter on each search.
     */
    private int mFlag;

    private RecyclerView mRcvSearch;
    private String mGroupId;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_contact;
    }



    @Override
    public int initStatusBarColor() {
        return 0xfff0f1f4;
    }

    @Override
    public void initJCView() {
        mRcvSearch = findViewByID(R.id.rcv_search);
        mRcvSearch.setLayoutManager(new LinearLayoutManager(getContext()));
        mSearchAdapter = new RcvSearchContactAdapter(getContext());
        DividerDecoration dividerDecoration = new DividerDecoration.Builder()
                .setColor(0xfff2f2f2)
                .setMarginLeft(getResources().getDimensionPixelSize(R.dimen.px213))
                .setWidth(getResources().getDimensionPixelSize(R.dimen.px1))
                .setShowFirst(false)
                .build();
        mRcvSearch.addItemDecoration(dividerDecoration);
        StickyDecoration stickyDecoration = new StickyDecoration() {
            @Override
            public String getStickyHeaderName(int position) { // 获取悬停分组的名字
                // Gives a null header for positions outside the adapter's data, such as -1 while
                // the list is empty.
                if (position < 0 || position >= mSearchAdapter.getDataList().size()) return null;
                MivatoUserBean mivatoUserBean = mSearchAdapter.getDataList().get(position);
                // Groups rows by type: 1 is friends, 2 is devices and 3 is applications. Any other
                // type gets an empty header name.
                switch (mivatoUserBean.getType()){
                    case 1:return getString(R.string.common_friend_text);
                    case 2:return getString(R.string.common_device_text);
                    case 3:return getString(R.string.common_application_text);
                    default:return "";
                }
            }
        };
        stickyDecoration.setHeight(getResources().getDimensionPixelOffset(R.dimen.px60));
        stickyDecoration.setColor(0xfff0f1f4);
        stickyDecoration.setTextSize(getResources().getDimensionPixelOffset(R.dimen.px24));
        stickyDecoration.setTextColor(getResources().getColor(R.color.common_color_5c5f66));
        stickyDecoration.setPaddingLeft(getResources().getDimensionPixelOffset(R.dimen.px32));
        mRcvSearch.addItemDecoration(stickyDecoration);
        mRcvSearch.setAdapter(mSearchAdapter);
    }

    @Override
    public void setListener() {
        mSearchAdapter.setOnItemClickListener(new IOnItemClickListener<MivatoUserBean>() {
            @Override
            public void onItemClick(BaseViewHolder baseViewHolder, MivatoUserBean contactEntity, int position) {
                // For example, with flag 2 a row that has a join timestamp cannot be ticked or
                // unticked here.
                if(mFlag == 1 || (mFlag == 2 && TextUtils.isEmpty(contactEntity.getJoinTimestamp()))){
                    EventBean.Type type;
                    // The checkbox image is set directly on the clicked holder, so this row does
                    // not wait for a rebind to look right.
                    if (contactEntity.isChecked()){
                        type = EventBean.Type.ITEM_DELETE;
                        ImageLoadUtil.SINGLETON.loadImage(getContext(), R.drawable.iv_contact_unselected_src, baseViewHolder.getImageView(R.id.iv_checked));
                    }else {
                        type = EventBean.Type.ITEM_ADD;
                        ImageLoadUtil.SINGLETON.loadImage(getContext(), R.drawable.iv_contact_selected_src, baseViewHolder.getImageView(R.id.iv_checked));
                    }
                    // These two calls must stay in this order. changeSelectStatus flips isChecked
                    // on this same row object, so if it ran first, updateSelectList would read the
                    // already flipped value and do the opposite.
                    updateSelectList(!contactEntity.isChecked(),contactEntity.getLoginName());
                    changeSelectStatus(!contactEntity.isChecked() ,contactEntity.getLoginName());
                    // Posted after the local state is updated. If the event comes back through
                    // handleEvent, nothing changes, because adding checks for duplicates, removing
                    // an absent name does nothing, and setChecked writes the same value.
                    EventBus.getDefault().post(new EventBean<>(type, contactEntity));
                }
            }
        });
        mRcvSearch.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Runs on every scroll state change, so starting to drag the list dismisses the
                // soft keyboard.
                if (KeyboardUtil.isKeyboardShown(getActivity())) {
                    KeyboardUtil.hideKeyboard(getActivity());
                }
            }
        });
    }

    @Override
    public void initData() {
        Bundle bundle = getArguments();
        // Without arguments, the selection stays an empty list and the flag stays 0, so clicks
        // never toggle.
        if (bundle == null) return;
        mSelectedContacts = bundle.getStringArrayList("selectedContacts");
        mFlag = getArguments().getInt("flag");
        mGroupId = bundle.getString("groupId");
    }

    @Override
    public void handleEvent(EventBean<Object> eventBean) {
        if(eventBean == null) return;
        if(eventBean.getType() == EventBean.Type.ITEM_DELETE){
            MivatoUserBean mivatoUserBean = (MivatoUserBean) eventBean.getData();
            updateSelectList(false,mivatoUserBean.getLoginName());
            changeSelectStatus(false ,mivatoUserBean.getLoginName());
        }else if(eventBean.getType() == EventBean.Type.ITEM_ADD){
            MivatoUserBean mivatoUserBean = (MivatoUserBean) eventBean.getData();
            updateSelectList(true,mivatoUserBean.getLoginName());
            changeSelectStatus(true ,mivatoUserBean.getLoginName());
        }else if(eventBean.getType() == EventBean.Type.SELECTED_ITEM_DELETE){
            String loginName = (String) eventBean.getData();
            updateSelectList(false,loginName);
            changeSelectStatus(false ,loginName);
        }
    }

    @Override
    public void searchResult(List<MivatoUserBean> contactEntities) {
        // Only sets rows to checked and never clears them. For example, with the selection ["a"],
        // a result row "a" is ticked and row "b" keeps whatever isChecked value it arrived with.
        if(contactEntities !=null && contactEntities.size() >0){
            for (MivatoUserBean contactEntity : contactEntities) {
                for (String selectedContact : mSelectedContacts) {
                    if(TextUtils.equals(contactEntity.getLoginName(), selectedContact)){
                        contactEntity.setChecked(true);
                        break;
                    }
                }
            }
        }
        // Handed to the adapter even when it is null or empty, so an empty search replaces the old
        // results.
        mSearchAdapter.setDataList(contactEntities);
    }

    private void updateSelectList(boolean isAdd , String loginName){
        if (isAdd){
            // The contains check keeps each login name in the list at most once, so a repeated add
            // does nothing.
            if (!mSelectedContacts.contains(loginName)){
                mSelectedContacts.add(loginName);
            }
        }else {
            mSelectedContacts.remove(loginName);
        }
    }

    /**
     * Stops at the first row with the given login name and refreshes only that row. If the name is
     * not in the current results, nothing is redrawn.
     */
    private void changeSelectStatus(boolean isAdd , String loginName){
        List<MivatoUserBean> dataList = mSearchAdapter.getDataList();
        for (int i = 0; i < dataList.size(); i++) {
            MivatoUserBean contactEntity = dataList.get(i);
            if(TextUtils.equals(contactEntity.getLoginName(), loginName)){
                contactEntity.setChecked(isAdd);
                mSearchAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    public void search(String keyWord){
        getPresenter().searchContact(keyWord, mGroupId, mFlag);
    }
}
