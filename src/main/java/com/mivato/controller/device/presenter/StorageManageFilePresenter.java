/*
 * Fetches the stored files of one category and deletes a batch of paths through the model,
 * relaying results to the attached view. The category's value is sent to the model, and the
 * untyped response is re-serialized to JSON and parsed into a map whose "list" entry holds file
 * beans. Before the list reaches the view, each bean's display name is derived from the text after
 * the last slash of its path. Each callback returns early when the view is detached, so late
 * responses are discarded.
 */
package com.mivato.controller.device.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mivato.commonmodule.base.AbsPresenter;
import com.mivato.controller.device.bean.StorageManageFileBean;
import com.mivato.controller.device.contract.IStorageManageFileContract;
import com.mivato.controller.device.model.StorageManageFileModel;
import com.mivato.controller.device.view.fragment.StorageManageFileFragment;
import com.mivato.networkmodule.callback.Callback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StorageManageFilePresenter extends AbsPresenter<IStorageManageFileContract.IView, IStorageManageFileContract.IModel> implements IStorageManageFileContract.IPresenter {
    @Override
    public IStorageManageFileContract.IModel initModel() {
        return new StorageManageFileModel();
    }

    @Override
    public void getStorageManageFileList(StorageManageFileFragment.FileType fileType) {
        // Only the enum's getValue() result is sent to the model, so the request depends on that
        // value and not on the constant's name.
        getModel().getStorageManageFileList(fileType.getValue(), new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                TypeToken<Map<String, List<StorageManageFileBean>>> typeToken = new TypeToken<Map<String, List<StorageManageFileBean>>>() {
                };
                Type type = typeToken.getType();
                Gson gson = new Gson();
                // The Gson round trip converts whatever generic structure the callback delivered
                // into StorageManageFileBean objects, using the runtime type captured by the
                // TypeToken subclass above.
                Map<String, List<StorageManageFileBean>> map = gson.fromJson(gson.toJson(data), type);
                List<StorageManageFileBean> list = map.get("list");
                // A missing "list" entry is replaced by an empty list, so the view never gets
                // null.
                if (list == null) {
                    list = new ArrayList<>();
                }
                for (StorageManageFileBean storageManageFileBean : list) {
                    String path = storageManageFileBean.getPath();
                    // Entries with no path keep their current name.
                    if (TextUtils.isEmpty(path)) {
                        continue;
                    }
                    int lastSlashIndex = path.lastIndexOf("/");
                    // Paths that contain no slash are skipped, and their name stays unchanged.
                    if (lastSlashIndex == -1) {
                        continue;
                    }
                    // Example: "/storage/DCIM/img.jpg" has its last slash at index 13, so
                    // substring(14) gives "img.jpg"; a trailing slash gives an empty name.
                    String name = path.substring(lastSlashIndex + 1);
                    storageManageFileBean.setName(name);
                }
                // Unlike the path-based listing, only the list is returned; the view has to
                // remember which category it requested.
                getView().getStorageManageFileListSuccess(list);
            }

            @Override
            public void onFailure(Exception e) {
                if (!isViewAttached()) {
                    return;
                }
                getView().getStorageManageFileListFailure(e);
            }
        });
    }

    @Override
    public void deleteFileList(List<String> deletePathList) {
        getModel().deleteFileList(deletePathList, new Callback<Object>() {
            @Override
            public void onSuccess(Object data) {
                if (!isViewAttached()) {
                    return;
                }
                // The success payload is discarded; only the fact of success reaches the view.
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
