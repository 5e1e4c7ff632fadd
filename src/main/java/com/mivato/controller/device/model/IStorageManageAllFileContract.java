/*
 * Contract for listing and deleting stored files: the presenter asks for files by type or deletes
 * a list of file strings, the model runs the request and reports a raw Object, and the view gets a
 * success or failure for each operation. The model yields an Object while the view's success
 * method takes StorageManageFileBean items, so the conversion must happen between them.
 */
package com.mivato.controller.device.model;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.StorageManageFileBean;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IStorageManageAllFileContract {

    interface IModel extends IBaseModel {
        /**
         * 拉取文件列表
         */
        void getStorageManageAllFileList(String type, Callback<Object> callback);

        /**
         * 删除文件列表
         */
        void deleteFileList(List<String> fileList, Callback<Object> callback);

    }

    interface IView extends IBaseView {
        //拉取文件列表成功
        void getStorageManageAllFileListSuccess(String type, List<StorageManageFileBean> fileList);

        //拉取文件列表失败
        void getStorageManageAllFileListFailure(Exception e);

        //删除文件列表成功
        void deleteFileListSuccess();

        //删除文件列表失败
        void deleteFileListFailure(Exception e);

    }

    interface IPresenter {
        //获取文件列表
        void getStorageManageAllFileList(String type);

        //删除文件列表
        void deleteFileList(List<String> fileList);
    }
}
