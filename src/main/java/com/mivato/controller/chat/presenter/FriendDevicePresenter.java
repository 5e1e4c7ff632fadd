/*
 * Loads the contact list through the model and keeps only DEVICE entries. These are sorted by the
 * pinyin of their remark, or of their nickname when the remark is empty, and each is wrapped in a
 * SortedUserDetailBean carrying an index letter. The view receives the wrapped list with the
 * distinct letters in list order; a null list yields two empty lists. A missing friend manager is
 * reported as not logged in, and the model is not called.
 */
package com.mivato.controller.chat.presenter;

import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.chat.bean.SortedUserDetailBean;
import com.mivato.controller.chat.contract.IFriendDeviceContract;
import com.mivato.controller.chat.model.FriendDeviceModel;
import com.mivato.controller.common.callback.JCCallback;
import com.mivato.controller.util.MivatoUtil;
import com.mivato.controller.util.PinyinUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.UserType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class FriendDevicePresenter extends AbsPresenter<
        IFriendDeviceContract.IView,
        IFriendDeviceContract.IModel>
        implements IFriendDeviceContract.IPresenter {

    @Override
    public IFriendDeviceContract.IModel initModel() {
        return new FriendDeviceModel();
    }

    @Override
    public void getFriendList() {
        // A null friend manager stands for no login session: the view gets an
        // IllegalStateException and the model is never asked.
        if (JMClient.SINGLETON.getFriendManager() == null) {
            getView().getFriendListFailure(new IllegalStateException("please login first"));
            return;
        }
        getModel().getFriendList(new JCCallback<List<UserDetailBean>>() {
            @Override
            public void onSuccess(List<UserDetailBean> data) {
                // Results arriving after the view has detached are dropped before any filtering or
                // sorting work.
                if(!isViewAttached()){
                    return;
                }
                if (data == null) {
                    getView().getFriendListSuccess(new ArrayList<SortedUserDetailBean>(), new ArrayList<String>());
                    return;
                }
                // 只展示UserType=DEVICE 的设备
                Iterator<UserDetailBean> iterator = data.iterator();
                while (iterator.hasNext()) {
                    UserDetailBean userDetailBean = iterator.next();
                    final UserType userType = UserType.getByCode(userDetailBean.getType());
                    if (userType != UserType.DEVICE) {
                        iterator.remove();
                    }
                }
                List<SortedUserDetailBean> result = new ArrayList<>();

                // 对原始数据进行按拼音首字母排序
                Collections.sort(data, new Comparator<UserDetailBean>() {
                    @Override
                    public int compare(UserDetailBean userDetailBean1, UserDetailBean userDetailBean2) {
                        // The name falls back to the nickname only when the remark is empty, so a
                        // non-empty remark always decides the ordering.
                        String name1;
                        String name2;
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
                    // The letter comes from getDisplayName rather than the remark-or-nickname sort
                    // key, and ptList takes letters in first-appearance order of the sorted list.
                    // For example, a display name whose pinyin starts with "l" gives "L"; anything
                    // outside A to Z gives "#".
                    String pt = PinyinUtil.getPingYin(userDetailBean.getDisplayName()).substring(0, 1).toUpperCase();
                    if (pt.matches("[A-Z]")) {  // 首字母不是字母时分组为 "#"
                        bean.setPt(pt);
                    } else {
                        bean.setPt("#");
                    }
                    // result keeps the sorted order of data, with one wrapper per remaining entry.
                    result.add(bean);
                }

                List<String> ptList = new ArrayList<>();
                for (SortedUserDetailBean bean : result) {
                    // 对ptList进行去重,去重之后就是字母表
                    if (!ptList.contains(bean.getPt())) {
                        ptList.add(bean.getPt());
                    }
                }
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
