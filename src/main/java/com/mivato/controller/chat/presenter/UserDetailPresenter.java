/*
 * Shows a user's profile and carries out friend actions on it, reporting every outcome to the
 * attached view. getUserDetail looks the user up through the model on a worker thread, then posts
 * one of several UI callbacks to the main thread, chosen by user type, friendship and whether a
 * request message was supplied. agreeAdd, updateRemarkName and deleteFriend first check login
 * state and connectivity, then hand the work to the model with a callback that forwards success or
 * failure to the view. Every view call is guarded by isViewAttached so a closed screen gets no
 * callbacks.
 */
package com.mivato.controller.chat.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.App;
import com.mivato.controller.chat.contract.IUserDetailContract;
import com.mivato.controller.chat.model.UserDetailModel;
import com.mivato.controller.util.NetworkUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.enums.UserType;
import com.mivato.networkmodule.exception.NetworkUnavailableException;
import com.mivato.networkmodule.util.NetworkStateHelper;

public class UserDetailPresenter extends AbsPresenter<IUserDetailContract.IView, IUserDetailContract.IModel>
        implements IUserDetailContract.IPresenter {
    @Override
    public IUserDetailContract.IModel initModel() {
        return new UserDetailModel();
    }

    @Override
    public void getUserDetail(final String keyword, final String groupChatId, final String additionalMsg, final String sourceText) {
        // Both checks run on the calling thread before any worker starts, so these failures reach
        // the view immediately and synchronously.
        if (!NetworkUtil.isNetworkAvailable(App.getInstance())) {
            getView().getUserInfoFailure(new NetworkUnavailableException());
            return;
        }

        if (JMClient.SINGLETON.getUserManager() == null) {
            getView().getUserInfoFailure(new IllegalStateException("please login first!"));
            return;
        }

        // The model's getUserDetail returns its result directly instead of through a callback, so
        // the lookups run here, off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final UserDetailBean userDetail = getModel().getUserDetail(keyword, groupChatId);
                // If the view detached during the lookup, nothing is posted at all.
                if (!isViewAttached()) {
                    return;
                }

                // The model signals a failed lookup with null, which becomes a generic failure on
                // the view.
                if (userDetail == null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because the view can detach between posting and
                            // running on the main thread.
                            if (!isViewAttached()) {
                                return;
                            }
                            getView().getUserInfoFailure(new Exception("get user detail failure"));
                        }
                    });
                    return;
                }

                //用户为人
                UserType userType = UserType.getByCode(userDetail.getType());
                // A type code that matches none of the three branches below posts nothing to the
                // view.
                if (userType == UserType.HUMAN) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isViewAttached()) {
                                return;
                            }
                            // Checks are ordered: own account first, then friend flag 1, then the
                            // request message. For example, a non-friend opened with additionalMsg
                            // "hi" gets the wait-accept UI together with sourceText, while the
                            // same user with an empty message gets the not-friend UI.
                            if (TextUtils.equals(userDetail.getSystemAccount(), JMClient.SINGLETON.getUserDetailBean().getSystemAccount())) {
                                getView().showMySelfUI(userDetail, groupChatId);
                            } else if (userDetail.getIsFriend() == 1) {
                                getView().showFriendUI(userDetail, groupChatId);
                            } else if (TextUtils.isEmpty(additionalMsg)) {
                                getView().showNotFriendUI(userDetail, groupChatId);
                            } else {
                                getView().showWaitAcceptUI(userDetail, groupChatId, additionalMsg, sourceText);
                            }
                        }
                    });
                } else if (userType == UserType.DEVICE) {
                    // The owner lookup also blocks on this worker thread, so the posted block only
                    // reads finished values; the owner is passed on as returned, which may be
                    // null.
                    final UserDetailBean machineOwner = getModel().getUserDetail(userDetail.getMachineOwner(), null);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isViewAttached()) {
                                return;
                            }
                            if (userDetail.getIsFriend() == 1) {
                                getView().showFriendDeviceUI(userDetail, groupChatId, machineOwner);
                            } else {
                                getView().showNotFriendDeviceUI(userDetail, groupChatId, machineOwner);
                            }
                        }
                    });
                } else if (userType == UserType.APPLICATION) {
                    final UserDetailBean machineOwner = getModel().getUserDetail(userDetail.getMachineOwner(), null);
                    // Two blocking lookups run one after the other, so an application profile
                    // waits for both owners before anything is shown.
                    final UserDetailBean appOwner = getModel().getUserDetail(userDetail.getAppOwner(), null);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (!isViewAttached()) {
                                return;
                            }
                            if (userDetail.getIsFriend() == 1) {
                                getView().showFriendAppUI(userDetail, groupChatId, machineOwner, appOwner);
                            } else {
                                getView().showNotFriendAppUI(userDetail, groupChatId, machineOwner, appOwner);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Unlike getUserDetail, login state is checked before connectivity here, so a logged-out user
     * offline gets the login error.
     */
    @Override
    public void agreeAdd(final String userId) {
        if (JMClient.SINGLETON.getFriendManager() == null) {
            getView().agreeAddFailure(new IllegalStateException("please login first!"));
            return;
        }

        if (!NetworkStateHelper.SINGLETON.isAvailable()) {
            getView().agreeAddFailure(new NetworkUnavailableException());
            return;
        }

        getModel().agreeAdd(userId, new JMCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) {
                    return;
                }
                // Reports back the userId passed in, so the view knows which request was accepted.
                getView().agreeAddSuccess(userId);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().agreeAddFailure(e);
            }
        });
    }

    /**
     * Same guard order and callback pattern as agreeAdd.
     */
    @Override
    public void updateRemarkName(final String username, final String remarkName) {
        if (JMClient.SINGLETON.getFriendManager() == null) {
            getView().updateRemarkNameFailure(new IllegalStateException("please login first!"));
            return;
        }

        if (!NetworkStateHelper.SINGLETON.isAvailable()) {
            getView().updateRemarkNameFailure(new NetworkUnavailableException());
            return;
        }

        getModel().updateRemarkName(username, remarkName, new JMCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) {
                    return;
                }
                // Passes back the requested remarkName, letting the view show it without reloading
                // the profile.
                getView().updateRemarkNameSuccess(remarkName);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().updateRemarkNameFailure(e);
            }
        });
    }

    /**
     * Same guard order and callback pattern as agreeAdd; success echoes the username that was
     * removed.
     */
    @Override
    public void deleteFriend(final String username) {
        if (JMClient.SINGLETON.getFriendManager() == null) {
            getView().deleteFriendFailure(new IllegalStateException("please login first!"));
            return;
        }

        if (!NetworkStateHelper.SINGLETON.isAvailable()) {
            getView().deleteFriendFailure(new NetworkUnavailableException());
            return;
        }

        getModel().deleteFriend(username, new JMCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                if (!isViewAttached()) {
                    return;
                }
                getView().deleteFriendSuccess(username);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().deleteFriendFailure(e);
            }
        });
    }
}
