package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.chat.bean.MivatoUserBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public interface IRemoveGroupChatMemberContract {
    /**
     * removeMemberFailure carries no exception. The view works with MivatoUserBean, while the
     * model delivers UserDetailBean, so the presenter converts between them.
     */
    interface IView extends IBaseView {

        /**
         * 群成员列表
         *
         * @param memberList 群成员列表
         */
        void getMemberListSuccess(List<MivatoUserBean> memberList);

        void getMemberListFailure(Exception exception);

        /**
         * 移除群成员成功
         */
        void removeMemberSuccess();

        /**
         * 移除群成员失败
         *
         */
        void removeMemberFailure();

        /**
         * 搜索群成员成功回调
         *
         * @param memberList 搜到的成员列表
         */
        void searchResult(List<MivatoUserBean> memberList);
    }

    interface IPresenter {
        void search(String keyword, List<MivatoUserBean> contactInfoList);

        void removeMember(String gid, List<String> memberIds);

        void getMemberList(String gid);

    }

    /**
     * removeMember returns its outcome directly instead of through a callback, so the caller waits
     * for it.
     */
    interface IModel extends IBaseModel {


        /**
         * 移除群成员
         *
         * @param gid       群聊id
         * @param memberIds 群成员列表
         */
        boolean removeMember(String gid, List<String> memberIds);


        /**
         * 获取 群聊成员列表
         *
         * @param gid    群聊id
         * @param message 获取的回调信息
         */
        void getMemberList(String gid, JMCallback<List<UserDetailBean>> message);
    }
}
