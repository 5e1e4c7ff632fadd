/*
 * Shows a device's storage summary: the used percentage, the used and total sizes, a coloured
 * capacity bar split by file category, and per-category sizes and counts. initData() shows the
 * loading view and asks the presenter for storage info after 500 ms. It runs on every onStart()
 * and on every onHiddenChanged(), whether the fragment is being hidden or shown, while tryAgain()
 * asks again at once. getStorageInfoSuccess() fills every view from one StorageManageInfoBean, and
 * taps on the category rows open the file list, all-file or installed-app screens.
 */
package com.mivato.controller.device.view.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mivato.commonmodule.ContainerActivity;
import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.device.bean.StorageManageInfoBean;
import com.mivato.controller.device.contract.IStorageManageContract;
import com.mivato.controller.device.presenter.StorageManagePresenter;
import com.mivato.controller.device.view.widget.CapacityView;
import com.mivato.controller.util.FileUtil;

import java.math.BigDecimal;
import java.util.Arrays;

public class StorageManageFragment extends JCFragment<StorageManagePresenter> implements IStorageManageContract.IView {
    private TextView mTvUserSizePercent;
    private TextView mTvUsedAndTotalSize;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_storage_manage;
    }

    @Override
    public int initStatusViewContentViewId() {
        return R.id.nsv_content;
    }

    private CapacityView mCapacityView;

    private TextView mTvImgSize;
    private TextView mTvVideoSize;
    private TextView mTvAudioSize;
    private TextView mTvApkSize;
    private TextView mTvDocSize;
    private TextView mTvOtherSize;

    private TextView mTvAllFileCount;
    private TextView mTvImgCount;
    private TextView mTvAudioCount;
    private TextView mTvVideoCount;
    private TextView mTvDocCount;
    private TextView mTvAppCount;

    @Override
    public void onStart() {
        super.onStart();
        // Reloads each time the fragment is started, so coming back from a screen opened here
        // refreshes the numbers.
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called both when the fragment is hidden and when it is shown again, and both cases
        // trigger a reload.
        initData();
    }

    @Override
    public void initJCView() {
        mTvUserSizePercent = findViewByID(R.id.tv_used_size_percent);
        mTvUsedAndTotalSize = findViewByID(R.id.tv_used_and_total_size);
        mCapacityView = findViewByID(R.id.capacity_view);
        mTvImgSize = findViewByID(R.id.tv_img_size);
        mTvVideoSize = findViewByID(R.id.tv_video_size);
        mTvAudioSize = findViewByID(R.id.tv_audio_size);
        mTvApkSize = findViewByID(R.id.tv_apk_size);
        mTvDocSize = findViewByID(R.id.tv_doc_size);
        mTvOtherSize = findViewByID(R.id.tv_other_size);

        mTvAllFileCount = findViewByID(R.id.tv_all_file_count);
        mTvImgCount = findViewByID(R.id.tv_img_count);
        mTvAudioCount = findViewByID(R.id.tv_audio_count);
        mTvVideoCount = findViewByID(R.id.tv_video_count);
        mTvDocCount = findViewByID(R.id.tv_doc_count);
        mTvAppCount = findViewByID(R.id.tv_machine_app_count);
    }

    @Override
    public void setListener() {
        findViewByID(R.id.ll_all_file).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_img).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_audio).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_video).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_doc).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_app).setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        showLoadingView();
        // The Handler uses the calling thread's looper, here the main thread, so the request is
        // made on the UI thread 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().getStorageInfo();
            }
        }, 500);
    }

    @Override
    protected void tryAgain() {
        // The retry path skips both the delay and the loading view that initData() adds.
        getPresenter().getStorageInfo();
    }

    @Override
    public void getStorageInfoSuccess(StorageManageInfoBean storageManageInfoBean) {
        showContentView();
        // Used size over total size as a percentage; the total must be non-zero, because a zero
        // total gives NaN or infinity and new BigDecimal throws NumberFormatException for those
        // values.
        float percent = (float) storageManageInfoBean.getUsedSize() / storageManageInfoBean.getTotalSize() * 100;
        // Rounded half-up to two decimals, then shown with as few decimals as needed: 5,000 used
        // of 10,000 gives 50.0 and shows "50%"; 1,250 gives 12.5, and 12.5 × 10 = 125 is whole, so
        // it shows "12.5%"; 1,234 gives 12.34 and shows "12.34%".
        float value1 = new BigDecimal(percent).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        int value2int = (int) value1;
        if (value1 == value2int) {
            mTvUserSizePercent.setText(value2int + "%");
        } else {
            float value2boolean = value1 * 10;
            if (value2boolean == (int) value2boolean) {
                mTvUserSizePercent.setText(((int) value2boolean) / 10f + "%");
            } else {
                mTvUserSizePercent.setText(value1 + "%");
            }
        }
        String usedSize = FileUtil.formatSize(storageManageInfoBean.getUsedSize());
        String totalSize = FileUtil.formatSize(storageManageInfoBean.getTotalSize());

        mTvUsedAndTotalSize.setText(getString(R.string.storage_manage_tv_used_and_total_size_text, usedSize, totalSize));

        // Six fixed slots in bar order: image, video, audio, apk, doc, with index 5 for the
        // remainder; a category missing from the item list leaves its slot null in the list given
        // to CapacityView.
        CapacityView.Item[] itemArr = new CapacityView.Item[6];
        // Starts at the used size and loses each counted category's size, which leaves the "other"
        // share: 100 used with img 30, video 20 and nothing else leaves 50.
        long temp = storageManageInfoBean.getUsedSize();
        for (StorageManageInfoBean.Item item : storageManageInfoBean.getItemList()) {
            // A fraction of the total between 0 and 1, not a percentage like the header value.
            float percent1 = (float) item.getSize() / storageManageInfoBean.getTotalSize();
            if (TextUtils.equals("img", item.getName())) {
                itemArr[0] = new CapacityView.Item(0xFF7CD01E, percent1);
                mTvImgSize.setText(FileUtil.formatSize(item.getSize(), " "));
                mTvImgCount.setText(item.getCount() + "");
                temp -= item.getSize();
            } else if (TextUtils.equals("video", item.getName())) {
                itemArr[1] = new CapacityView.Item(0xFF8277FB, percent1);
                mTvVideoSize.setText(FileUtil.formatSize(item.getSize(), " "));
                mTvVideoCount.setText(item.getCount() + "");
                temp -= item.getSize();
            } else if (TextUtils.equals("audio", item.getName())) {
                itemArr[2] = new CapacityView.Item(0xFFF86977, percent1);
                mTvAudioSize.setText(FileUtil.formatSize(item.getSize(), " "));
                mTvAudioCount.setText(item.getCount() + "");
                temp -= item.getSize();
            } else if (TextUtils.equals("apk", item.getName())) {
                // The apk slot takes its colour from a colour resource and sets only a size, with
                // no count.
                itemArr[3] = new CapacityView.Item(getResources().getColor(R.color.main_color), percent1);
                mTvApkSize.setText(FileUtil.formatSize(item.getSize(), " "));
                temp -= item.getSize();
            } else if (TextUtils.equals("doc", item.getName())) {
                itemArr[4] = new CapacityView.Item(0xFF61DED8, percent1);
                mTvDocSize.setText(FileUtil.formatSize(item.getSize(), " "));
                mTvDocCount.setText(item.getCount() + "");
                temp -= item.getSize();
            } else if (TextUtils.equals("app", item.getName())) {
                mTvAppCount.setText(item.getCount() + "");
            }
        }
        // The remainder slot is always filled, even when the remainder is 0.
        itemArr[5] = new CapacityView.Item(0xFFBEC4D6, (float) temp / storageManageInfoBean.getTotalSize());
        mTvOtherSize.setText(FileUtil.formatSize(temp, " "));

        mCapacityView.setItemList(Arrays.asList(itemArr));
        // The all-file count comes from the bean's total, not from adding up the category counts.
        mTvAllFileCount.setText(storageManageInfoBean.getTotalCount() + "");
    }

    @Override
    public void getStorageInfoFailure(Exception e) {
        // The content view comes back before the exception is handled, so the loading view from
        // initData() does not stay on screen.
        showContentView();
        preHandleException(e);
    }

    /**
     * The field initializer runs at construction, so the listener exists before setListener()
     * attaches it. The row id picks the target: the all-file and app rows open their own fragments
     * in ContainerActivity, and the other four open StorageManageFileFragment with the matching
     * FileType.
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.ll_all_file:
                    startActivity(ContainerActivity.getJumpIntent(getContext(), StorageManageAllFileFragment.class));
                    break;
                case R.id.ll_img:
                    StorageManageFileFragment.start(getContext(), StorageManageFileFragment.FileType.IMG);
                    break;
                case R.id.ll_audio:
                    StorageManageFileFragment.start(getContext(), StorageManageFileFragment.FileType.AUDIO);
                    break;
                case R.id.ll_video:
                    StorageManageFileFragment.start(getContext(), StorageManageFileFragment.FileType.VIDEO);
                    break;
                case R.id.ll_doc:
                    StorageManageFileFragment.start(getContext(), StorageManageFileFragment.FileType.DOC);
                    break;
                case R.id.ll_app:
                    startActivity(ContainerActivity.getJumpIntent(getContext(), StorageManageInstalledAppFragment.class));
                    break;
            }
        }
    };
}
