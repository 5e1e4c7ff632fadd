package com.mivato.controller.deviceset.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.common.bean.MivatoResultBean;
import com.mivato.controller.deviceset.bean.DeviceBatteryInfoBean;
import com.mivato.controller.deviceset.bean.DeviceProcessRankBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

/**
 * One presenter call feeds two success callbacks, one for hardware and one for software rankings,
 * plus one shared failure. The model result is an untyped MivatoResultBean<Object>.
 */
public interface IDeviceRunningBatteryRankContract {
    interface IView extends IBaseView {
        void getHardwareRankListSuccess(List<DeviceBatteryInfoBean>list);
        void getSoftwareRankListSuccess(List<DeviceProcessRankBean>list);
        void getHardAndSoftRankListFailure(Exception je);
    }

    interface IPresenter {
        void getHardAndSoftRankList();
    }

    interface IModel extends IBaseModel {
        void getHardAndSoftRankList( Callback<MivatoResultBean<Object>> callback);
    }
}
