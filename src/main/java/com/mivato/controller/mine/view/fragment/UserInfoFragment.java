/*
 * Shows and edits the current user's profile: nickname, avatar, gender and birthday. The view
 * fields are bound in initJCView and filled from UserManager in initData. The title bar's right
 * text triggers keepUserInfo, which validates the input and hands it to the presenter; the
 * presenter then reports back through updateUserInfoSuccess or updateUserInfoFailure. Changing the
 * avatar chains two external activities, a gallery pick and then a system crop. The crop's result
 * file is held in mNewHeadImgFile and decides which presenter update is called, and it is deleted
 * when a new pick starts and when the fragment is destroyed.
 */
package com.mivato.controller.mine.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.PermissionChecker;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.activityresultutil.ActivityResultUtil;
import com.mivato.commonmodule.util.activityresultutil.OnActivityResultCallBack;
import com.mivato.commonmodule.util.log.ShowLogUtil;
import com.mivato.commonmodule.util.permissionutil.IOnRequestPermissionResultCallBack;
import com.mivato.commonmodule.util.permissionutil.PermissionUtil;
import com.mivato.commonmodule.util.ui.KeyboardUtil;
import com.mivato.controller.R;
import com.mivato.controller.base.JCFragment;
import com.mivato.controller.common.view.dialog.PermissionDialog;
import com.mivato.controller.device.view.widget.DeleteEditText;
import com.mivato.controller.device.view.widget.TitleBar;
import com.mivato.controller.mine.contract.IUserInfoContract;
import com.mivato.controller.mine.presenter.UserInfoPresenter;
import com.mivato.controller.mine.view.dialog.DialogDatePicker;
import com.mivato.controller.util.ImageUtil;
import com.mivato.controller.util.MivatoPathUtil;
import com.mivato.controller.util.UserManager;
import com.mivato.image.ImageLoadUtil;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 个人信息页面
 */
public class UserInfoFragment extends JCFragment<UserInfoPresenter> implements IUserInfoContract.IView {
    /**
     * Holds the birthday as displayed text. keepUserInfo reads the value back from this view, so
     * the date picker only has to set its text.
     */
    private TextView mTvBirthday;
    private ImageView mIvHeadImg;//头像
    private DeleteEditText mEtNickName;//姓名
    private RadioButton mRbMale;//男
    private RadioButton mRbFemale;//女

    /**
     * Cropped avatar image from this session, or null. When it is set, keepUserInfo uploads it
     * with updateUserInfoWithHeadImg; when it is null, the stored head image URL is sent
     * unchanged.
     */
    private File mNewHeadImgFile;

    /**
     * Request codes passed to ActivityResultUtil. Each result callback checks its own code
     * together with RESULT_OK before acting.
     */
    private static final int PICK_PHOTO_REQUEST_CODE = 100;//选照片
    private static final int OPEN_CAMERA_REQUEST_CODE = 101;//开相机
    private static final int CROP_PHOTO_REQUEST_CODE = 102;//裁剪图片

    /**
     * 防重复点击监听器
     */
    private View.OnClickListener mOnClickListener = new PreventRepeatOnClickListener() {
        @Override
        public void onNotRepeatClick(View v) {
            switch (v.getId()) {
                case R.id.iv_left://左边返回按钮
                    finish();
                    break;
                case R.id.ll_head_img://更换头像
                    // Changing the avatar needs write access to external storage. If access is
                    // already granted the gallery opens at once; otherwise the permission is
                    // requested and pickPhoto runs only on success.
                    if (PermissionChecker.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        pickPhoto();
                    } else {
                        PermissionUtil.requestPermission(getChildFragmentManager(), new IOnRequestPermissionResultCallBack() {
                            @Override
                            public void onSuccess() {
                                pickPhoto();
                            }

                            @Override
                            public void onFailure(List<String> permissions) {
                                // On denial, a dialog explains the storage permission. Its
                                // positive button opens this app's own entry in the system app
                                // details settings (the package: URI), where the user can grant
                                // the permission by hand.
                                PermissionDialog.Builder builder = new PermissionDialog.Builder()
                                        .setBtnPositiveOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                                intent.setData(uri);
                                                startActivity(intent);
                                            }
                                        })
                                        .setMessage(getString(R.string.common_permission_denied_external_storage));

                                PermissionDialog dialog = new PermissionDialog();
                                dialog.setBuilder(builder);
                                dialog.show(getChildFragmentManager());
                            }
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    break;
                case R.id.ll_select_birth://生日
                    // The current birthday text seeds the picker, so it opens on the stored date.
                    showUpdateDateOfBirthDialog(mTvBirthday.getText().toString().trim());
                    break;
            }
        }
    };

    /**
     * Binds the view fields. loadUserData and keepUserInfo dereference them, so this must run
     * before either of them.
     */
    @Override
    public void initJCView() {
        mIvHeadImg = findViewByID(R.id.iv_head_img);
        mEtNickName = findViewByID(R.id.det_nick_name);
        mTvBirthday = findViewByID(R.id.tv_birthday);
        mRbMale = findViewByID(R.id.rb_male);
        mRbFemale = findViewByID(R.id.rb_female);
    }

    @Override
    public void setListener() {
        // The title bar's right text acts as the save action.
        TitleBar titleBar = findViewByID(R.id.title_bar);
        titleBar.setRightTextOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keepUserInfo();
            }
        });

        findViewByID(R.id.ll_head_img).setOnClickListener(mOnClickListener);
        findViewByID(R.id.ll_select_birth).setOnClickListener(mOnClickListener);
    }

    @Override
    public void initData() {
        loadUserData();
    }

    /**
     * 加载本地当前用户数据
     */
    private void loadUserData() {
        mEtNickName.setText(UserManager.SINGLETON.getUsername());
        handleUserIcon();
        // Gender codes are 2 for male and 1 for female. Any other stored value leaves both buttons
        // unchecked, and keepUserInfo then refuses to save until one is picked.
        mRbMale.setChecked(UserManager.SINGLETON.getUserGender() == 2);
        mRbFemale.setChecked(UserManager.SINGLETON.getUserGender() == 1);
        mTvBirthday.setText(UserManager.SINGLETON.getUserBirthday());
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_user_info;
    }

    /**
     * 显示修改出生日期对话框
     *
     * @param date 初始日期
     */
    private void showUpdateDateOfBirthDialog(String date) {
        // The chosen date is only written into mTvBirthday; nothing is saved until keepUserInfo
        // runs.
        DialogDatePicker.Builder builder = new DialogDatePicker.Builder()
                .setDate(date)
                .setPositiveButton(new DialogDatePicker.IPositiveButton() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, String date) {
                        mTvBirthday.setText(date);
                    }
                });
        DialogDatePicker datePicker = new DialogDatePicker();
        datePicker.setBuilder(builder);
        datePicker.show(getFragmentManager(), "DialogDatePicker");
    }

    /**
     * 保存信息
     */
    private void keepUserInfo() {
        KeyboardUtil.hideKeyboard(getActivity());

        // Checks run in the order nickname, gender, birthday. The first one that fails shows its
        // toast and returns without calling the presenter.
        String nickName = mEtNickName.getText().trim();
        if (TextUtils.isEmpty(nickName)) {
            toastShort(getString(R.string.mine_name_cant_empty_text));
            return;
        }
        if(!mRbMale.isChecked() && !mRbFemale.isChecked()){
            toastShort(getString(R.string.mine_must_sel_gender));
            return;
        }
        // Maps the radio pair back to the same codes loadUserData reads: male 2, female 1.
        int gender = mRbMale.isChecked() ? 2 : 1;
        String birthday = mTvBirthday.getText().toString();

        if (TextUtils.isEmpty(birthday)) {
            toastShort(getString(R.string.mine_must_sel_birthday));
            return;
        }

        if (mNewHeadImgFile != null) {
            getPresenter().updateUserInfoWithHeadImg(mNewHeadImgFile, nickName, gender, birthday);
        } else {
            getPresenter().updateUserInfo(UserManager.SINGLETON.getUserHeadImg(), nickName, gender, birthday);
        }
    }

    /**
     * Copies the saved values into UserManager and the JMClient user detail bean so that both
     * local copies match, then closes the page. An empty headimg leaves the previously stored
     * avatar in place.
     */
    @Override
    public void updateUserInfoSuccess(String headimg, String nickname, int gender, String birthday) {
        toastShort(getString(R.string.mine_update_user_info_success));

        // 本地存储的是网络url，更新jm client用户信息
        if (!TextUtils.isEmpty(headimg)) {
            UserManager.SINGLETON.setUserHeadImg(headimg);
            JMClient.SINGLETON.getUserDetailBean().setHeadImg(headimg);
        }
        UserManager.SINGLETON.setUsername(nickname);
        UserManager.SINGLETON.setUserGender(gender);
        UserManager.SINGLETON.setUserBirthday(birthday);

        UserDetailBean userDetailBean = JMClient.SINGLETON.getUserDetailBean();
        userDetailBean.setNickname(nickname);
        if (!TextUtils.isEmpty(headimg)) {
            userDetailBean.setHeadImg(headimg);
        }

        finish();
    }

    @Override
    public void updateUserInfoFailure(Exception e) {
        // Only a toast is shown. The page stays open with the edits intact, so the user can save
        // again.
        toastShort(getString(R.string.mine_update_user_info_failure));
    }

    /**
     * Loads the avatar only when a head image URL is stored; otherwise the view keeps whatever
     * image the layout gives it.
     */
    private void handleUserIcon() {
        if (!TextUtils.isEmpty(UserManager.SINGLETON.getUserHeadImg())) {
            ImageLoadUtil.SINGLETON.loadCircleImage(getContext(), UserManager.SINGLETON.getUserHeadImg(), mIvHeadImg);
        }
    }

    private void pickPhoto() {
        // Any earlier crop is deleted first, so each pick starts with no pending avatar file. If
        // the pick or the crop is cancelled, keepUserInfo therefore falls back to the stored URL.
        deleteCrop();

        // 系统相册
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        ActivityResultUtil.startActivityForResult(getActivity(), intent, PICK_PHOTO_REQUEST_CODE, new OnActivityResultCallBack() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // A missing result Intent ends the flow silently. A picked URI that ImageUtil
                // cannot turn into a file path shows a toast instead.
                if (requestCode == PICK_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    Uri uri = data.getData();
                    String absolutePath = ImageUtil.getImageAbsolutePath(getContext(), uri);
                    if (TextUtils.isEmpty(absolutePath)) {
                        toastShort(getString(R.string.personal_head_img_toast_choose_image_failure));
                    } else {
                        // 裁剪照片
                        File output = new File(MivatoPathUtil.getTakePhotoPath() + File.separator + System.currentTimeMillis() + ".jpg");
                        ShowLogUtil.info(output.getAbsolutePath());

                        // The crop target is a new timestamped .jpg under the take-photo
                        // directory. Its parent folders and an empty file are created before
                        // cropping; if file creation throws, the crop is not started.
                        output.getParentFile().mkdirs();
                        try {
                            output.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                            return;
                        }

                        Uri outUri = Uri.fromFile(output);
                        cropPhoto(uri, outUri);
                    }
                }
            }
        });
    }

    /**
     * Starts the system crop activity on the picked image with a square 1:1 frame. It asks the
     * activity to write a JPEG to cropUri rather than return bitmap data in the Intent.
     */
    private void cropPhoto(Uri mImageUri, final Uri cropUri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
        }
        intent.setDataAndType(mImageUri, "image/*");

        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // The output side is the smaller measured side of the avatar view. For example, a 200 by
        // 180 px view gives a 180 by 180 crop.
        int heightPX = Math.min(mIvHeadImg.getMeasuredWidth(), mIvHeadImg.getMeasuredHeight());
        intent.putExtra("outputX", heightPX);
        intent.putExtra("outputY", heightPX);
        intent.putExtra("return-data", false);// 返回数据
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
        intent.putExtra("noFaceDetection", true);

        ActivityResultUtil.startActivityForResult(getActivity(), intent, CROP_PHOTO_REQUEST_CODE, new OnActivityResultCallBack() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // On success, the cropped file is shown as a circle and kept in mNewHeadImgFile
                // for the next save.
                if (requestCode == CROP_PHOTO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
                    String absolutePath = ImageUtil.getImageAbsolutePath(getContext(), cropUri);
                    ImageLoadUtil.SINGLETON.loadCircleImage(getContext(), absolutePath, mIvHeadImg);

                    mNewHeadImgFile = new File(absolutePath);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes an unsaved crop file when the page goes away.
        deleteCrop();
    }

    /**
     * Resets the field even when the file is already gone, so keepUserInfo stops treating it as a
     * new avatar.
     */
    private void deleteCrop() {
        if (mNewHeadImgFile != null && mNewHeadImgFile.exists()) {
            mNewHeadImgFile.delete();
        }
        mNewHeadImgFile = null;
    }
}
