/*
 * Reads and writes the device's language and region by sending parameter beans from
 * DeviceSetParamUtils through DeviceSetNetUtils.translates. The language and region lists come
 * from RegionAndLanguageModel. Each getter pulls the "value" entry out of the reply map and falls
 * back to an empty string. Each setter reports success as soon as any reply arrives, and every
 * callback first checks that the view is still attached.
 */
package com.mivato.controller.deviceset.presenter;

import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.deviceset.bean.DeviceLanguageBean;
import com.mivato.controller.deviceset.bean.DeviceRegionBean;
import com.mivato.controller.deviceset.contract.IRegionAndLanguageContract;
import com.mivato.controller.deviceset.model.RegionAndLanguageModel;
import com.mivato.controller.deviceset.utils.DeviceSetNetUtils;
import com.mivato.controller.deviceset.utils.DeviceSetParamUtils;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;
import java.util.Map;

public class RegionAndLanguagePresenter extends AbsPresenter<IRegionAndLanguageContract.IView, IRegionAndLanguageContract.IModel>
        implements IRegionAndLanguageContract.IPresenter
{
    @Override
    public IRegionAndLanguageContract.IModel initModel() {
        return new RegionAndLanguageModel();
    }

    @Override
    public void getLanguage() {
        // Sends the default language request; its reply is expected to hold the current language
        // under the key "value".
        DeviceSetNetUtils.translates(DeviceSetParamUtils.defaultLanguageParamBean(), new Callback<Object>() {
            @Override
            public void onSuccess(Object responseResult) {
                if (!isViewAttached()) {
                    return;
                }
                // A null reply ends the call silently, so the view receives neither the success
                // nor the failure callback.
                if (responseResult == null) {
                    return;
                }
                // Only a Map that holds a "value" key yields a value; any other reply shape
                // reaches the view as an empty string. The cast is unchecked, so the entry is
                // taken to be a String.
                if (responseResult instanceof Map) {
                    Map<String, String> responseMap = (Map<String, String>) responseResult;
                    if (responseMap.containsKey("value")) {
                        getView().getLanguageSuccess(responseMap.get("value"));
                        return;
                    }
                }
                getView().getLanguageSuccess("");
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getLanguageFailure(e);
            }
        });
    }

    @Override
    public void getRegion() {
        // Reads the current region in the same way as getLanguage, with the same null, map and
        // empty-string handling, but using the default region parameter bean.
        DeviceSetNetUtils.translates(DeviceSetParamUtils.defaultRegionParamBean(), new Callback<Object>() {
            @Override
            public void onSuccess(Object responseResult) {
                if (!isViewAttached()) {
                    return;
                }
                if (responseResult == null) {
                    return;
                }
                if (responseResult instanceof Map) {
                    Map<String, String> responseMap = (Map<String, String>) responseResult;
                    if (responseMap.containsKey("value")) {
                        getView().getRegionSuccess(responseMap.get("value"));
                        return;
                    }
                }
                getView().getRegionSuccess("");
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getRegionFailure(e);
            }
        });
    }

    @Override
    public void getLanguageList() {
        // The model's typed list goes to the view unchanged when the request succeeds.
        getModel().getLanguageList(new Callback<List<DeviceLanguageBean>>() {
            @Override
            public void onSuccess(List<DeviceLanguageBean> deviceLanguageBeans) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getLanguageListSuccess(deviceLanguageBeans);
            }

            // On failure the view gets no callback; the attachment check is the only step taken.
            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
            }
        });
    }

    @Override
    public void getRegionsList(String regionCode, String paraentCode) {

        // Both codes pass unchanged to the model, which builds the region query from them. The
        // resulting list reaches the view as it is.
        getModel().getRegionsList(regionCode, paraentCode, new Callback<List<DeviceRegionBean.ListBean>>() {
            @Override
            public void onSuccess(List<DeviceRegionBean.ListBean> listBeans) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getRegionListSuccess(listBeans);
            }

            // As with the language list, a failure reaches no view method.
            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
            }
        });
    }

    @Override
    public void setLanguage(String language) {
        // The reply's content is not inspected; any successful reply is reported to the view as a
        // completed change.
        DeviceSetNetUtils.translates(DeviceSetParamUtils.setLanguageParamBean(language), new Callback<Object>() {
            @Override
            public void onSuccess(Object responseResult) {
                if (!isViewAttached()) {
                    return;
                }
                getView().setLanguageSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().setLanguageFailure(e);
            }
        });
    }

    @Override
    public void setRegions(String region) {
        // Sets the region in the same way as setLanguage: any successful reply counts, and
        // failures go to the view.
        DeviceSetNetUtils.translates(DeviceSetParamUtils.setRegionParamBean(region), new Callback<Object>() {
            @Override
            public void onSuccess(Object responseResult) {
                if (!isViewAttached()) {
                    return;
                }
                getView().setRegionSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().setRegionFailure(e);
            }
        });
    }
}
