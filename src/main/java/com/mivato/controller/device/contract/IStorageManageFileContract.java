/*
 * Contract for listing stored files by type and deleting a batch of them by URL. The presenter
 * takes a StorageManageFileFragment.FileType, but the model takes an int, so the presenter must
 * turn the FileType into that int before calling.
 */
package com.mivato.controller.device.contract;

import com.mivato.commonmodule.base.IBaseModel;
import com.mivato.commonmodule.base.IBaseView;
import com.mivato.controller.device.bean.StorageManageFileBean;
import com.mivato.controller.device.view.fragment.StorageManageFileFragment;
import com.mivato.networkmodule.callback.Callback;

import java.util.List;

public interface IStorageManageFileContract {

    interface IPresenter {
        void getStorageManageFileList(StorageManageFileFragment.FileType fileType);

        void deleteFileList(List<String> fileUrlList);
    }

    interface IView extends IBaseView {
        void getStorageManageFileListSuccess(List<StorageManageFileBean> storageManageFileBeanList);

        void getStorageManageFileListFailure(Exception e);

        /**
         * Delete success carries no data, so the view must drop the deleted entries or reload the
         * list itself.
         */
        void deleteFileListSuccess();

        void deleteFileListFailure(Exception e);
    }

    interface IModel extends IBaseModel {
        void getStorageManageFileList(int fileType, Callback<Object> callback);

        void deleteFileList(List<String> fileUrlList, Callback<Object> callback);
    }
}
