package com.mivato.controller.chat.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.jmessagemodule.bean.RequestHistoryBean;
import com.mivato.jmessagemodule.callback.JMCallback;

import java.util.List;

public interface IRequestHistoryContract {

    interface IView extends IBaseView {
        /**
         * 获取请求历史记录成功
         *
         * @param requestHistory: 请求历史记录列表
         */
        void getRequestHistorySuccess(List<RequestHistoryBean> requestHistory);

        /**
         * 获取请求历史记录失败
         *
         * @param exception 错误信息
         */
        void getRequestHistoryFailure(Exception exception);
    }

    interface IPresenter {
        /**
         * 获取 请求历史记录列表
         *
         * @param offset 起始下标
         * @param count 获取的数量
         */
        void getRequestHistory(int offset, int count);
    }

    /**
     * To read consecutive pages, start the next request at offset plus count. For example, offset
     * 0 with count 20 reads entries 0 to 19, and the next request uses offset 20.
     */
    interface IModel extends IBaseModel {
        /**
         * 获取 请求历史记录列表
         *
         * @param offset   起始下标
         * @param count   获取的数量
         * @param message  请求获取的回调信息
         */
        void getRequestHistory(int offset, int count, JMCallback<List<RequestHistoryBean>> message);
    }
}
