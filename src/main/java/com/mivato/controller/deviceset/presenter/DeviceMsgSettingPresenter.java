/*
 * Loads and changes message settings: the receive mode of each message type, the list of
 * selectable receive modes and the do-not-disturb window. Both reads cache the model's answer as
 * JSON in the user's shared preferences. When a read fails, the view gets the failure and then, if
 * preferences exist, a success call built from the cache or from built-in defaults. Writes send
 * the chosen values to the model and, on success, echo the sent values back to the view.
 */
package com.mivato.controller.deviceset.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.commonmodule.util.SharedPreferencesHelper;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.deviceset.contract.IDeviceMsgSettingContract;
import com.mivato.controller.deviceset.model.DeviceMsgSettingModel;
import com.mivato.controller.deviceset.view.fragment.DeviceMsgSettingFragment;
import com.mivato.controller.mine.bean.MineMessageSetTypeBean;
import com.mivato.controller.mine.bean.MineSettingMessageTypeBean;
import com.mivato.controller.util.UserManager;
import com.mivato.networkmodule.callback.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息设置页面p层
 */

public class DeviceMsgSettingPresenter extends AbsPresenter<IDeviceMsgSettingContract.IView, IDeviceMsgSettingContract.IModel> implements IDeviceMsgSettingContract.IPresenter {
    @Override
    public IDeviceMsgSettingContract.IModel initModel() {
        return new DeviceMsgSettingModel();
    }

    @Override
    public void getDeviceMsgSettingReceiveMode(){
        getModel().getDeviceMsgSettingReceiveMode(new Callback<MineSettingMessageTypeBean>() {
            @Override
            public void onSuccess(MineSettingMessageTypeBean mineSettingMessageTypeBean) {
                // The cache is written before the attach check, so a reply that arrives after the
                // view has gone still refreshes the stored copy.
                SharedPreferencesHelper sharedPreferencesHelper = UserManager.SINGLETON.getSharedPreferencesHelper();
                if (sharedPreferencesHelper != null){
                    Gson gson = new Gson();
                    String s = gson.toJson(mineSettingMessageTypeBean);
                    sharedPreferencesHelper.putString("deviceMsgSettingReceiveModeJson", s);
                }
                // The guard comes after caching, so only the view call is skipped for a detached
                // view.
                if (!isViewAttached()) {
                    return;
                }
                getView().getDeviceMsgSettingReceiveModeSuccess(mineSettingMessageTypeBean);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                // The view receives the failure first and then, when preferences exist, a success
                // call with cached or default data; without preferences only the failure is
                // delivered.
                getView().getDeviceMsgSettingReceiveModeFailure(e);
                SharedPreferencesHelper sharedPreferencesHelper = UserManager.SINGLETON.getSharedPreferencesHelper();
                if (sharedPreferencesHelper != null){
                    String deviceMsgSettingReceiveModeJson = sharedPreferencesHelper.getString("deviceMsgSettingReceiveModeJson", "");
                    Gson gson = new Gson();
                    // Gson returns null for the empty-string default, which happens when nothing
                    // has been cached yet, and that null is what selects the defaults below.
                    MineSettingMessageTypeBean mineSettingMessageTypeBean = gson.fromJson(deviceMsgSettingReceiveModeJson, MineSettingMessageTypeBean.class);
                    if (mineSettingMessageTypeBean == null){
                        // Defaults: all four message types use the "receive and push" text, and
                        // do-not-disturb has status 0 with a 22:00 to 07:00 window.
                        mineSettingMessageTypeBean = new MineSettingMessageTypeBean(new MineSettingMessageTypeBean.WarnMessageBean(App.getInstance().getString(R.string.device_message_type_tv_receive_and_push_text)),
                                new MineSettingMessageTypeBean.FeedbackMessageBean(App.getInstance().getString(R.string.device_message_type_tv_receive_and_push_text))
                                ,new MineSettingMessageTypeBean.InformMmessageBean(App.getInstance().getString(R.string.device_message_type_tv_receive_and_push_text))
                                ,new MineSettingMessageTypeBean.ApplicationMessageBean(App.getInstance().getString(R.string.device_message_type_tv_receive_and_push_text))
                                ,new MineSettingMessageTypeBean.MessageDisturbBean(0,"22:00", "07:00"));
                    }
                    getView().getDeviceMsgSettingReceiveModeSuccess(mineSettingMessageTypeBean);
                }
            }
        });
    }
    @Override
    public void getMsgReceiveModeList(){
        getModel().getMsgReceiveModeList( new Callback<List<MineMessageSetTypeBean>>() {
            @Override
            public void onSuccess(List<MineMessageSetTypeBean> mineMessageSetTypeBeanList) {
                // The selectable modes are cached under their own key, separate from the per-type
                // settings above.
                SharedPreferencesHelper sharedPreferencesHelper = UserManager.SINGLETON.getSharedPreferencesHelper();
                if (sharedPreferencesHelper != null){
                    Gson gson = new Gson();
                    String s = gson.toJson(mineMessageSetTypeBeanList);
                    sharedPreferencesHelper.putString("deviceMsgReceiveModeListJson", s);
                }
                if (!isViewAttached()) {
                    return;
                }
                getView().getMsgReceiveModeSuccess(mineMessageSetTypeBeanList);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getMsgReceiveModeFailure(e);
                SharedPreferencesHelper sharedPreferencesHelper = UserManager.SINGLETON.getSharedPreferencesHelper();
                if (sharedPreferencesHelper != null){
                    String deviceMsgReceiveModeListJson = sharedPreferencesHelper.getString("deviceMsgReceiveModeListJson", "");
                    Gson gson = new Gson();
                    List<MineMessageSetTypeBean> mineSettingMessageTypeBeanList = gson.fromJson(deviceMsgReceiveModeListJson, new TypeToken<List<MineMessageSetTypeBean>>() {
                    }.getType());
                    // An empty cached list is treated like a missing one, so the view is never
                    // given an empty list from this path.
                    if (mineSettingMessageTypeBeanList == null || mineSettingMessageTypeBeanList.size() ==0){
                        mineSettingMessageTypeBeanList = new ArrayList<>();
                        // The three fallback modes are added in this order: receive and push, do
                        // not receive, and receive without push.
                        mineSettingMessageTypeBeanList.add(new MineMessageSetTypeBean(App.getInstance().getString(R.string.device_message_type_tv_receive_and_push_text)));
                        mineSettingMessageTypeBeanList.add(new MineMessageSetTypeBean(App.getInstance().getString(R.string.device_message_type_tv_not_receive_text)));
                        mineSettingMessageTypeBeanList.add(new MineMessageSetTypeBean(App.getInstance().getString(R.string.device_message_type_tv_receive_not_push_text)));
                    }
                    getView().getMsgReceiveModeSuccess(mineSettingMessageTypeBeanList);
                }
            }
        });
    }
    @Override
    public void setMsgReceiveMode(DeviceMsgSettingFragment.MsgType msgType, MineMessageSetTypeBean msgReceiveMode){
        // The type code comes from the enum and the mode code from the bean's dictCode; the reply
        // body is not read.
        getModel().setMsgReceiveMode(msgType.getType(), msgReceiveMode.getDictCode(), new Callback<Object>() {

            @Override
            public void onSuccess(Object jeeResult) {
                if (!isViewAttached()) {
                    return;
                }
                // On success the view method for the matching message type is called with the bean
                // that was sent; the switch has no default, so any other enum value calls no view
                // method.
                switch (msgType){
                    case WARNING:
                        getView().setWarningMsgReceiveModeSuccess(msgReceiveMode);
                        break;
                    case FEEDBACK:
                        getView().setFeedbackMsgReceiveModeSuccess(msgReceiveMode);
                        break;
                    case NOTIFICATION:
                        getView().setNotificationMsgReceiveModeSuccess(msgReceiveMode);
                        break;
                    case APP:
                        getView().setAppMsgReceiveModeSuccess(msgReceiveMode);
                        break;
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().setMsgReceiveModeFailure(e);
            }
        });
    }
    @Override
    public void setMsgDoNotDisturb(int status, String startTime, String endTime){
        getModel().setMsgDoNotDisturb(status, startTime, endTime, new Callback<Object>() {
            @Override
            public void onSuccess(Object jeeResult) {
                if (!isViewAttached()) {
                    return;
                }
                // The reply body is ignored, and the view receives the same status and times that
                // were sent.
                getView().setMsgDoNotDisturbSuccess(status, startTime, endTime);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().setMsgDoNotDisturbFailure(e);
            }
        });
    }
}
