/*
 * Drives the firmware screen through FirmwareUpdateModel: reading the current version, checking
 * for an available update, starting an update and polling its progress. Replies come back as
 * generic objects. The version, status and request paths treat them as maps and look for fixed
 * keys, while the update-info path converts them to FirmwareUpdateInfoBean. A detached view drops
 * every reply, and several paths fall back to a neutral view call instead of reporting an error.
 */
package com.mivato.controller.deviceset.presenter;

import com.google.gson.Gson;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.deviceset.bean.FirmwareUpdateInfoBean;
import com.mivato.controller.deviceset.contract.IFirmwareUpdateContract;
import com.mivato.controller.deviceset.model.FirmwareUpdateModel;
import com.mivato.networkmodule.callback.Callback;

import java.util.Map;

public class FirmwareUpdatePresenter extends AbsPresenter<IFirmwareUpdateContract.IView, IFirmwareUpdateContract.IModel> implements IFirmwareUpdateContract.IPresenter{

    @Override
    public IFirmwareUpdateContract.IModel initModel() {
        return new FirmwareUpdateModel();
    }

    @Override
    public void getFirmwareVersion() {
        this.getModel().getFirmwareVersion(new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                //判断view是否被销毁，如果销毁，则不再刷新
                if (!isViewAttached()){
                    return;
                }
                // A null reply, or one without currentVersion, is reported as a success with an
                // empty string, not as a failure.
                if (o!=null) {
                    Map<String, Object> map = (Map<String, Object>) o;
                    if (map.containsKey("currentVersion")) {
                        getView().getFirmwareVersionSuccess((String) map.get("currentVersion"));
                        return;
                    }
                }
                getView().getFirmwareVersionSuccess("");
            }

            @Override
            public void onFailure(Exception e) {
                //判断view是否被销毁，如果销毁，则不再刷新
                if (!isViewAttached()){
                    return;
                }
                getView().getFirmwareVersionFailure(e);
            }
        });
    }

    @Override
    public void getFirmwareUpdateInfo() {
        this.getModel().getFirmwareUpdateInfo(new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                //判断view是否被销毁，如果销毁，则不再刷新
                if (!isViewAttached()){
                    return;
                }
                // No reply body means no update info, which the view shows as the newest-version
                // state.
                if (null == o) {
                    getView().showNewestVersionView();
                    return;
                }
                // Serialising the generic reply back to JSON and parsing it again converts it into
                // the bean. A null bean or any exception during parsing is shown as already being
                // on the newest version.
                Gson gson = new Gson();
                String result = gson.toJson(o);
                try {
                    FirmwareUpdateInfoBean firmwareUpdateInfoBean = gson.fromJson(result,FirmwareUpdateInfoBean.class);
                    if (firmwareUpdateInfoBean ==null) {
                        getView().showNewestVersionView();
                        return;
                    }
                    getView().getFirmwareUpdateInfo(firmwareUpdateInfoBean);
                }catch (Exception e) {
                    getView().showNewestVersionView();
                }
            }

            @Override
            public void onFailure(Exception e) {
                //判断view是否被销毁，如果销毁，则不再刷新
                if (!isViewAttached()){
                    return;
                }
                getView().getFirmwareUpdateInfoFailure(e);
            }
        });
    }

    @Override
    public void getFirmwareUpdateStatus() {
        this.getModel().getFirmwareUpdateStatus(new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                //判断view是否被销毁，如果销毁，则不再刷新
                if (!isViewAttached()){
                    return;
                }
                if (o!=null) {
                    Map<String, Object> map = (Map<String, Object>) o;
                    if (map.containsKey("state")) {
                        // The value is parsed through its string form, so both "2" and "2.0"
                        // become the int 2.
                        int state = new Double(map.get("state").toString()).intValue();
                        getView().getFirmwareUpdateStatusSuccess(state);
                    }else if (map.containsKey("errorCode")) {
                        getView().requestFirmwareUpdateFailure(new Exception());
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                //判断view是否被销毁，如果销毁，则不再刷新
                if (!isViewAttached()){
                    return;
                }
                getView().getFirmwareUpdateStatusFailure(e);
            }
        });
    }

    @Override
    public void requestFirmwareUpdate() {
        this.getModel().requestFirmwareUpdate(new Callback<Object>() {
            @Override
            public void onSuccess(Object o) {
                //判断view是否被销毁，如果销毁，则不再刷新
                if (!isViewAttached()){
                    return;
                }
                // Only an errorCode key marks a failed request; a null reply or any other map
                // counts as success.
                if (o!=null) {
                    Map<String, Object> map = (Map<String, Object>) o;
                    if (map.containsKey("errorCode")) {
                        getView().requestFirmwareUpdateFailure(new Exception());
                        return;
                    }
                }
                getView().requestFirmwareUpdateSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                //判断view是否被销毁，如果销毁，则不再刷新
                if (!isViewAttached()){
                    return;
                }
                getView().requestFirmwareUpdateFailure(e);
            }
        });
    }
}
