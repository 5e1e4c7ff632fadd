/*
 * Loads the contact list through the model, keeps only HUMAN entries, and delivers them to the
 * view sorted and letter-indexed, together with the distinct letters in list order. Sorting uses
 * the pinyin of the remark, or of the nickname when the remark is empty, while each entry's index
 * letter comes from its display name. A null list yields two empty lists, and nothing is delivered
 * once the view has detached.
 */
package com.mivato.controller.chat.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.chat.contract.IFriendHumanContract;
import com.mivato.controller.chat.model.FriendHumanModel;
import com.mivato.controller.common.callback.JCCallback;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.PinyinUtil;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.UserType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FriendHumanPresenter extends AbsPresenter<
        IFriendHumanContract.IView,
        IFriendHumanContract.IModel>
        implements IFriendHumanContract.IPresenter {

    @Override
    public IFriendHumanContract.IModel initModel() {
        return new FriendHumanModel();
    }

    @Override
    public void getFriendList() {
        getModel().getFriendList(new JCCallback<List<UserDetailBean>>() {
            @Override
            public void onSuccess(List<UserDetailBean> data) {
                if(!isViewAttached()){
                    return;
                }
                // A null result is answered with empty lists instead of a failure, so the view
                // still gets a success call.
                if (data == null) {
                    getView().getFriendListSuccess(new ArrayList<SortedUserDetailBean>(), new ArrayList<String>());
                    return;
                }
                // 只展示UserType=HUMAN 的人类用户
                Iterator<UserDetailBean> iterator = data.iterator();
                while (iterator.hasNext()) {
                    UserDetailBean userDetailBean = iterator.next();
                    final UserType userType = UserType.getByCode(userDetailBean.getType());
                    if (userType != UserType.HUMAN) {
                        iterator.remove();
                    }
                }
                // result will hold one SortedUserDetailBean per remaining entry, in the order the
                // sort below leaves.
                List<SortedUserDetailBean> result = new ArrayList<>();

                // 对原始数据进行按拼音首字母排序
                Collections.sort(data, new Comparator<UserDetailBean>() {
                    @Override
                    public int compare(UserDetailBean userDetailBean1, UserDetailBean userDetailBean2) {
                        String name1;
                        String name2;
                        // A non-empty remark always takes precedence; the nickname is used only
                        // when the remark is empty.
                        if(TextUtils.isEmpty(userDetailBean1.getRemark())){
                            name1 = userDetailBean1.getNickname();
                        }else {
                            name1 = userDetailBean1.getRemark();
                        }
                        if(TextUtils.isEmpty(userDetailBean2.getRemark())){
                            name2 = userDetailBean2.getNickname();
                        }else {
                            name2 = userDetailBean2.getRemark();
                        }
                        return MivatoUtil.compare(PinyinUtil.getPingYin(name1), PinyinUtil.getPingYin(name2));
                    }
                });

                for (UserDetailBean userDetailBean : data) {
                    SortedUserDetailBean bean = new SortedUserDetailBean(userDetailBean);
                    // The letter is the uppercased first character of the pinyin of the wrapper's
                    // display name. For example, pinyin starting with "m" gives "M", while a first
                    // character outside A to Z gives "#". An empty pinyin string would make
                    // substring(0, 1) throw.
                    String pt = PinyinUtil.getPingYin(bean.getDisplayName()).substring(0, 1).toUpperCase();
                    if (pt.matches("[A-Z]")) {
                        bean.setPt(pt);
                    } else {
                        bean.setPt("#");
                    }
                    result.add(bean);
                }

                List<String> ptList = new ArrayList<>();
                for (SortedUserDetailBean bean : result) {
                    // 对ptList进行去重,去重之后就是字母表
                    if (!ptList.contains(bean.getPt())) {
                        ptList.add(bean.getPt());
                    }
                }
                // Delivered on the callback's thread, with no main-looper post here.
                getView().getFriendListSuccess(result, ptList);
            }

            @Override
            public void onFailure(Exception e) {
                if(!isViewAttached()){
                    return;
                }
                getView().getFriendListFailure(e);
            }
        });
    }
}
