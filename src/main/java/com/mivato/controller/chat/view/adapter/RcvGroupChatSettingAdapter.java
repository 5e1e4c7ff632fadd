/*
 * Feeds a group chat settings grid whose data list mixes member beans with GroupChatMemberFunction
 * markers. The methods assume and keep this order: visible members, ADD_MEMBER, DELETE_MEMBER if
 * present, then members past the cap. getItemCount shows at most 20 entries, so anything beyond
 * index 19 stays in the list but is hidden. Adds and removes reshuffle entries so the markers stay
 * visible and hidden members move up as visible ones leave.
 */
package com.mivato.controller.chat.view.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.mivato.commonmodule.rcvbaseadapter.RcvMultipleBaseAdapter;
import com.mivato.controller.chat.bean.GroupChatMemberFunction;
import com.mivato.jmessagemodule.bean.UserDetailBean;

import java.util.Collections;
import java.util.List;

public class RcvGroupChatSettingAdapter extends RcvMultipleBaseAdapter<Object> {

    public RcvGroupChatSettingAdapter(Context context, String groupChatId) {
        super(context);
        addItemView(new RcvGroupMemberItemView(getContext(), groupChatId));
        addItemView(new RcvGroupFunctionItemView(getContext(), groupChatId));
    }

    @Override
    public int getItemCount() {
        // For example, 25 entries report 20, and the other five wait in the list to be promoted.
        if (super.getItemCount() > 20) {
            return 20;
        }

        return super.getItemCount();
    }

    public synchronized void addGroupChatMember(Object userDetailBean) {
        List<Object> dataList = getDataList();
        // Requires ADD_MEMBER in the list when there are 20 or more entries. Example: 19 members
        // with ADD at 19. Member 18 is removed, DELETE goes to 19 after ADD (now 18), and the
        // removed member lands hidden at 20, so no insert is notified for it.
        if (userDetailBean == GroupChatMemberFunction.DELETE_MEMBER) {
            if(dataList.size() < 20) {
                dataList.add(GroupChatMemberFunction.DELETE_MEMBER);
                notifyItemInserted(dataList.size()-1);
            } else {
                int addMemberIndex = dataList.indexOf(GroupChatMemberFunction.ADD_MEMBER);
                int lastMemberIndex = addMemberIndex - 1;
                Object lastMemberUserDetailBean = dataList.remove(lastMemberIndex);
                notifyItemRemoved(lastMemberIndex);
                addMemberIndex = dataList.indexOf(GroupChatMemberFunction.ADD_MEMBER);
                int deleteMemberIndex = addMemberIndex + 1;
                dataList.add(deleteMemberIndex, GroupChatMemberFunction.DELETE_MEMBER);
                notifyItemInserted(deleteMemberIndex);
                deleteMemberIndex = dataList.indexOf(GroupChatMemberFunction.DELETE_MEMBER);
                dataList.add(deleteMemberIndex + 1, lastMemberUserDetailBean);
            }
            return;
        }

        // Any argument other than DELETE_MEMBER must be a UserDetailBean, or this cast throws.
        UserDetailBean contactBean = (UserDetailBean) userDetailBean;
        // A member appended at 20 or more entries sits past the cap and stays hidden, so no change
        // is notified.
        if (dataList.size() >= 20) {

            dataList.add(contactBean);
        } else {
            int index = dataList.indexOf(GroupChatMemberFunction.ADD_MEMBER);
            dataList.add(index, contactBean);
            notifyItemInserted(index);
        }
    }

    public synchronized void removeGroupChatMember(Object userName) {
        List<Object> dataList = getDataList();
        // Example: 21 entries [18 members, ADD, DELETE, hidden]. Removing DELETE leaves ADD at 18
        // followed by the hidden member, and the swap puts that member before ADD, filling all 20
        // slots.
        if (userName == GroupChatMemberFunction.DELETE_MEMBER) {
            if(dataList.size() <= 20) {
                int index = dataList.indexOf(GroupChatMemberFunction.DELETE_MEMBER);
                dataList.remove(index);
                notifyItemRemoved(index);
            } else {
                int index = dataList.indexOf(GroupChatMemberFunction.DELETE_MEMBER);
                dataList.remove(index);
                notifyItemRemoved(index);

                index = dataList.indexOf(GroupChatMemberFunction.ADD_MEMBER);
                int index2 = index + 1;
                Collections.swap(dataList, index, index2);
                notifyItemMoved(index, index2);
            }
            return;
        }

        //普通层删除
        for (int i = dataList.size() - 1; i >= 0; i--) {
            Object item = dataList.get(i);
            if (item instanceof GroupChatMemberFunction) {
                continue;
            }
            if (TextUtils.equals(((UserDetailBean) item).getLoginName(), (String) userName)) {
                int addTagIndex = dataList.indexOf(GroupChatMemberFunction.ADD_MEMBER);
                dataList.remove(i);
                notifyItemRemoved(i);
                //原列表超过20项且删除的是可见成员时，将第一个隐藏成员移入可见区域
                if ((dataList.size() + 1) > 20 && i <= addTagIndex) {
                    int newAddTagIndex = dataList.indexOf(GroupChatMemberFunction.ADD_MEMBER);
                    int newDeleteTagIndex = dataList.indexOf(GroupChatMemberFunction.DELETE_MEMBER);
                    Object itemContact = null;
                    // Example: [18 members, ADD, DELETE, h]. Removing member 5 puts ADD at 17 and
                    // DELETE at 18; h is taken from 19 and inserted at 17.
                    if (newDeleteTagIndex != -1) {
                        itemContact = dataList.remove(newDeleteTagIndex + 1);
                    } else {
                        itemContact = dataList.remove(newAddTagIndex + 1);
                    }
                    dataList.add(newAddTagIndex, itemContact);
                    notifyItemInserted(newAddTagIndex);
                }
                break;
            }
        }
    }
}
