/*
 * Looks up a user by keyword for the add-friend screen and reports the result to the view.
 * Connectivity and login are checked synchronously first. The model lookup then runs on a new
 * thread, and its outcome is posted back to the main looper. A null lookup result is reported as a
 * failure whose message carries the keyword.
 */
package com.mivato.controller.chat.presenter;

import android.os.Handler;
import android.os.Looper;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.chat.contract.IAddFriendContract;
import com.mivato.controller.chat.model.AddFriendModel;
import com.mivato.controller.util.NetworkUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.networkmodule.exception.NetworkUnavailableException;

public class AddFriendPresenter extends AbsPresenter<IAddFriendContract.IView, IAddFriendContract.IModel> implements IAddFriendContract.IPresenter {
    @Override
    public IAddFriendContract.IModel initModel() {
        return new AddFriendModel();
    }

    @Override
    public void getUserInfo(final String keyword) {
        // The offline and not-logged-in failures are delivered synchronously on the calling
        // thread, before any thread is started.
        if (NetworkUtil.isNetworkAvailable(App.getInstance())) {
            //检查用户是否登录成功，没有登录成功，添加好友功能不允许使用
            if (JMClient.SINGLETON.getUserManager() == null) {
                getView().getUserInfoFailure(new IllegalStateException("please login first!"));
                return;
            }
            //为了防止用户界面卡死，在子线程中获取用户的详细信息(好友或者非好友)
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final UserDetailBean userDetailBean = getModel().getUserDetail(keyword);
                    // Checked once on the worker thread to skip posting altogether. Each posted
                    // Runnable checks again, because the view can detach between the post and its
                    // run on the main thread.
                    if (!isViewAttached()) {
                        return;
                    }
                    if (userDetailBean == null) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (!isViewAttached()) {
                                    return;
                                }
                                // keyword is captured as final so the message can name it, for
                                // example "get user 1001 failure".
                                getView().getUserInfoFailure(new Exception("get user " + keyword + " failure"));
                            }
                        });
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isViewAttached()) {
                                return;
                            }
                            getView().getUserInfoSuccess(userDetailBean);
                        }
                    });
                }
            }).start();
        } else {
            //网络不可用
            getView().getUserInfoFailure(new NetworkUnavailableException());
        }
    }
}
