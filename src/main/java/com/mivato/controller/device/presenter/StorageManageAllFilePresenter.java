/*
 * Fetches the file listing for a given directory path through the model, and deletes a batch of
 * paths, passing each outcome to the attached view. The listing arrives as an untyped object. It
 * is re-serialized to JSON and parsed into a map whose "list" entry holds file beans. Each bean's
 * name is then filled from the last segment of its path before the view gets the list along with
 * the requested path. Every callback first checks that the view is still attached, so results
 * arriving after detach are dropped without effect.
 */
package com.mivato.controller.device.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.StorageManageFileBean;
import com.mivato.controller.device.model.IStorageManageAllFileContract;
import com.mivato.controller.device.model.StorageManageAllFileModel;
import com.mivato.networkmodule.callback.Callback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StorageManageAllFilePresenter extends AbsPresenter<IStorageManageAllFileContract.IView, IStorageManageAllFileContract.IModel> implements IStorageManageAllFileContract.IPresenter {
    @Override
    public IStorageManageAllFileContract.IModel initModel() {
        return new StorageManageAllFileModel();
    }

    @Override
    public void getStorageManageAllFileList(String path) {
        getModel().getStorageManageAllFileList(path, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                TypeToken<Map<String, List<StorageManageFileBean>>> typeToken = new TypeToken<Map<String, List<StorageManageFileBean>>>() {
                };
                Type type = typeToken.getType();
                Gson gson = new Gson();
                // Writing data back to JSON and parsing it with the TypeToken's type turns the
                // loosely typed response into typed beans; the anonymous TypeToken subclass is
                // what keeps the generic Map<String, List<StorageManageFileBean>> type available
                // at runtime.
                Map<String, List<StorageManageFileBean>> map = gson.fromJson(gson.toJson(data), type);
                List<StorageManageFileBean> list = map.get("list");
                // A response without a "list" key becomes an empty list, so the view always
                // receives a non-null list.
                if (list == null) {
                    list = new ArrayList<>();
                }
                for (StorageManageFileBean storageManageFileBean : list) {
                    String filePath = storageManageFileBean.getPath();
                    // Beans with a null or empty path keep whatever name they already had.
                    if (TextUtils.isEmpty(filePath)) {
                        continue;
                    }
                    int lastSlashIndex = filePath.lastIndexOf("/");
                    // A path with no slash is left alone, and its name is not set.
                    if (lastSlashIndex == -1) {
                        continue;
                    }
                    // Example: "/sdcard/Music/a.mp3" has its last slash at index 13, so the name
                    // becomes "a.mp3"; a path ending in "/" yields an empty name.
                    String name = filePath.substring(lastSlashIndex + 1);
                    storageManageFileBean.setName(name);
                }
                // The requested path is passed back with the list so the view can match the result
                // to the directory it asked for.
                getView().getStorageManageAllFileListSuccess(path, list);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getStorageManageAllFileListFailure(e);
            }
        });
    }

    @Override
    public void deleteFileList(List<String> deletePathList) {
        // Any payload returned on success is ignored; the view is only told that the deletion
        // succeeded.
        getModel().deleteFileList(deletePathList, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                getView().deleteFileListSuccess();
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().deleteFileListFailure(e);
            }
        });
    }
}
