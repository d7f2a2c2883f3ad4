/*
 * Shows and edits the signed-in user's profile. Setup builds a non-hideable bottom sheet for the
 * avatar and asks the presenter to run action 0. Replies return through load(UserInfo), which
 * stores and displays the profile, or through tokenLose. Text fields are edited in
 * AccountInfoUpdateActivity; a successful return reruns action 0. An avatar comes from the album
 * picker or the camera after a permission request. It is compressed into mHeadImgFile, which the
 * presenter can read through head() during action 1, and updateSuccess then shows that file.
 */
package com.cy.edu.mvp.view.imlp;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.UserInfo;
import com.cy.edu.mvp.presenter.ShowAccountControl;
import com.cy.edu.mvp.adapter.ChooseImgBottomSheetAdapter;
import com.cy.edu.singleton.UserHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.melvara.lib.base.BaseActivity;
import com.melvara.base.engine.MzpGlideEngine;
import com.melvara.base.utils.JumpUtil;
import com.melvara.base.utils.LogUtil;
import com.melvara.base.utils.ParameterUtils;
import com.melvara.base.utils.SDCardUtils;
import com.melvara.base.utils.SPUtil;
import com.melvara.lib.util.PhoneUtil;
import com.nanchen.compresshelper.CompressHelper;
import com.umeng.analytics.MobclickAgent;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Purpose:个人中心
 */

public class AccountInfoActivity extends BaseActivity implements ShowAccountControl.View {

    /**
     * Picker and camera request codes. The edit screens use the literal 278, so onActivityResult
     * tells all three results apart by these values.
     */
    private static final int CHOOSE_PHOTO_REQ = 0X11;
    private static final int CHOOSE_PHOTO_REQ_CAMERA = 0X12;

    private RelativeLayout mHeadImgRl;
    private ImageView mHeadIv;
    private RelativeLayout mNameRl;
    private RelativeLayout mNickNameRl;
    private RelativeLayout mSexRl;
    private RelativeLayout mPhoneRl;
    private RelativeLayout mEmailRl;
    private TextView mNameTv;
    private TextView mNickNameTv;
    private TextView mPhoneTv;
    private TextView mEmailTv;
    private TextView mSexTv;
    /**
     * Built once in findViews and reused on each avatar tap.
     */
    private BottomSheetDialog mChooseImgBottomSheetDialog;
    private RecyclerView mBottomSheetRv;
    private ChooseImgBottomSheetAdapter mChooseAdapter;
    private ShowAccountControl.Presenter mPresenter;
    /**
     * Compressed avatar, set after a pick or photo and read by head() and updateSuccess; null
     * until the first image.
     */
    private File mHeadImgFile;
    /**
     * Path of the pending camera photo, set just before the camera opens. It stays null until the
     * first camera attempt, which the camera branch of onActivityResult checks.
     */
    private StringBuilder mCameraPhotoPath;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause so analytics sessions open and close with
        // the screen.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_info;
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("个人资料");
        mHeadImgRl = findViewById(R.id.head_img_rl);
        mHeadIv = findViewById(R.id.head_iv);
        mNameRl = findViewById(R.id.name_rl);
        mNickNameRl = findViewById(R.id.nick_name_rl);
        mSexRl = findViewById(R.id.sex_rl);
        mSexTv = findViewById(R.id.sex_tv);
        mPhoneRl = findViewById(R.id.phone_rl);
        mEmailRl = findViewById(R.id.email_rl);
        mNameTv = findViewById(R.id.name_tv);
        mNickNameTv = findViewById(R.id.nick_tv);
        mPhoneTv = findViewById(R.id.phone_tv);
        mEmailTv = findViewById(R.id.email_tv);
        mChooseImgBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = LayoutInflater.from(this).inflate(R.layout.view_bottom_sheet, null);
        mChooseImgBottomSheetDialog.setContentView(sheetView);
        //拿到behavior 设置为不可隐藏
        BottomSheetBehavior behavior = BottomSheetBehavior.from(mChooseImgBottomSheetDialog
            .getDelegate().findViewById(R.id.design_bottom_sheet));
        // Not hideable, so dragging the sheet down does not hide it.
        behavior.setHideable(false);
        //获取recyclerview 设置数据
        mBottomSheetRv = sheetView.findViewById(R.id.bottom_sheet_rv);
        mBottomSheetRv.setLayoutManager(new LinearLayoutManager(this));
        mBottomSheetRv.setHasFixedSize(true);

        // The labels double as click keys in the adapter: the first label opens the album, and any
        // other text opens the camera.
        List<String> dataList = new ArrayList<>();
        dataList.add("从相册中选择");
        dataList.add("拍照");
        setChooseCarTypeBottomSheetData(dataList);

        mPresenter = setPresenter(ShowAccountControl.Presenter.class);
        // The same call is repeated from onActivityResult after any edit screen returns OK.
        mPresenter.execute(0);
    }

    @Override
    public void tokenLose() {
        // User state and stored preferences are cleared before the dialog, so either button leaves
        // no session behind.
        UserHandler.Companion.getInstance().quit();
        SPUtil.clear(this);
        //token过期
        MaterialDialog.Builder materialDialog = new MaterialDialog.Builder(this);
        // Not cancelable, so the user must pick login or exit; exit goes to HomeActivity and
        // finishes this screen.
        materialDialog.cancelable(false)
            .title("温馨提示")
            .content("您的会话已失效，请重新登录")
            .icon(getResources().getDrawable(R.mipmap.ic_launcher))
            .positiveText("重新登录")
            .negativeText("退出")
            .positiveColor(getMyColor(R.color.base_colorPrimary))
            .negativeColor(getMyColor(R.color.base_hint_enabled_text_color))
            .onPositive((secondDialog, which) -> {
                secondDialog.dismiss();
                //重新登录
                JumpUtil.jumpHasParamer(this, LoginActivity.class,
                    ParameterUtils.newInstance().setParameter("tokenLose", "1").map(), true);
            })
            .onNegative((secondDialog, which) -> {
                secondDialog.dismiss();
                //回到首页
                JumpUtil.jumpDefault(this, HomeActivity.class);
                finish();
            })
            .show();
    }

    @Override
    public void setListeners() {
        // Each row below takes only the first click per second, so a double tap opens one sheet or
        // screen, not two.
        setNavigationBack();

        //头像点击
        RxView.clicks(mHeadImgRl)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(click -> {
                //底部sheet选择图片
                mChooseImgBottomSheetDialog.show();
            });

        //姓名点击
        RxView.clicks(mNameRl)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(click -> {
                // All five edit rows use request code 278 and differ only in update_type, so any
                // successful edit triggers the same reload.
                startActivityForResult(new Intent(this, AccountInfoUpdateActivity.class).putExtra("update_type", AccountInfoUpdateActivity.UPDATE_NAME), 278);
            });

        //昵称点击
        RxView.clicks(mNickNameRl)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(click -> {
                startActivityForResult(new Intent(this, AccountInfoUpdateActivity.class).putExtra("update_type", AccountInfoUpdateActivity.UPDATE_NICK_NAME), 278);
            });

        //性别点击
        RxView.clicks(mSexRl)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(click -> {
                startActivityForResult(new Intent(this, AccountInfoUpdateActivity.class).putExtra("update_type", AccountInfoUpdateActivity.UPDATE_SEX), 278);
            });

        //邮箱点击
        RxView.clicks(mEmailRl)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(click -> {
                startActivityForResult(new Intent(this, AccountInfoUpdateActivity.class).putExtra("update_type", AccountInfoUpdateActivity.UPDATE_EMAIL), 278);
            });

        //手机点击
        RxView.clicks(mPhoneRl)
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe(click -> {
                startActivityForResult(new Intent(this, AccountInfoUpdateActivity.class).putExtra("update_type", AccountInfoUpdateActivity.UPDATE_PHONE), 278);
            });
    }

    private void openPhotoAlbum() {
        // The album flow asks for the same three permissions as the camera. On refusal, one dialog
        // button closes it and the other calls this method again, so the request can repeat until
        // granted or given up.
        requestPermissions(new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onSuccess() {
                //相册
                openMatisse();
            }

            @Override
            public void onFail() {
                //提示打开权限
                showPermissionsRejectDialog("为了提高用户体验，需请求以上权限，否则将无法上传头像", (dialog, which) -> dialog.dismiss(),
                    (dialog, which) -> {
                        dialog.dismiss();
                        openPhotoAlbum();
                    });
            }
        });
    }

    /**
     * The first call builds the adapter and sets it on the list. Later calls only swap the data
     * and close the sheet.
     */
    private void setChooseCarTypeBottomSheetData(List<String> dataList) {
        if (mChooseAdapter == null) {
            mChooseAdapter = new ChooseImgBottomSheetAdapter(dataList, (view, type) -> {
                switch (type) {
                    case "从相册中选择":
                        openPhotoAlbum();
                        break;
                    default:
                        openCamera();
                        break;
                }
                // The sheet closes after the permission flow starts, and dismiss is skipped while
                // the activity is finishing.
                if (!isFinishing()) {
                    mChooseImgBottomSheetDialog.dismiss();
                }
            });
            mBottomSheetRv.setAdapter(mChooseAdapter);
        } else {
            mChooseAdapter.setNewData(dataList);
            if (!isFinishing()) {
                mChooseImgBottomSheetDialog.dismiss();
            }
        }
    }

    /**
     * maxSelectable(1) is why onActivityResult reads only index 0 of the returned URIs.
     */
    private void openMatisse() {
        Matisse.from(AccountInfoActivity.this)
            .choose(MimeType.ofImage())
            .countable(true)
            .theme(R.style.Matisse_Dracula)
            .maxSelectable(1)
            .restrictOrientation(-1)
            .thumbnailScale(0.85f)
            .imageEngine(new MzpGlideEngine())
            .forResult(CHOOSE_PHOTO_REQ);
    }

    private void openCamera() {
        requestPermissions(new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onSuccess() {
                // Named from the current time to the second plus ".png", so two photos taken
                // within one second share a name.
                String fileTimeName =
                    new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA)
                        .format(new Date()) + ".png";
                String photoDir = SDCardUtils.getDiskCacheDir(AccountInfoActivity.this);
                // The full path is stored before launch because onActivityResult reads it from
                // this field, not from the returned Intent. The same directory and name are passed
                // to the camera helper.
                mCameraPhotoPath = new StringBuilder();
                mCameraPhotoPath.append(photoDir).append("/").append(fileTimeName);
                //打开相机
                JumpUtil.openCameraAndSavePhoto(AccountInfoActivity.this,
                    SDCardUtils.getDiskCacheDir(AccountInfoActivity.this),
                    fileTimeName, CHOOSE_PHOTO_REQ_CAMERA);
            }

            @Override
            public void onFail() {
                showPermissionsRejectDialog("为了提高用户体验，需请求以上权限，否则将无法上传头像", (dialog, which) -> dialog.dismiss(),
                    (dialog, which) -> {
                        dialog.dismiss();
                        openCamera();
                    });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results leave the profile and avatar untouched.
        if (resultCode == RESULT_OK) {
            if (requestCode == 278) {
                mPresenter.execute(0);
            } else {
                if (requestCode == CHOOSE_PHOTO_REQ) {
                    //选择图片
                    List<Uri> resultUrlList = Matisse.obtainResult(data);
                    mHeadImgFile =
                        CompressHelper.getDefault(this).compressToFile(new File(
                            SDCardUtils.getFilePathFromContentUri(resultUrlList.get(0), getContentResolver())));
                    // mHeadImgFile is assigned before execute(1), so head() returns the new file
                    // if the presenter asks for it.
                    mPresenter.execute(1);
                } else if (requestCode == CHOOSE_PHOTO_REQ_CAMERA && mCameraPhotoPath != null) {
                    mHeadImgFile =
                        CompressHelper.getDefault(this).compressToFile(new File(mCameraPhotoPath.toString()));
                    mPresenter.execute(1);
                }
            }
        }
    }

    @Override
    public void load(UserInfo userInfo) {
        // The shared user holder is updated first, so the log line below reads the value just
        // stored.
        UserHandler.Companion.getInstance().updateUserInfo(userInfo);
        mNameTv.setText(userInfo.getTruename());
        mNickNameTv.setText(userInfo.getNickname());
        // The phone number is passed through PhoneUtil.format before it is shown.
        mPhoneTv.setText(PhoneUtil.format(userInfo.getMobile()));
        mEmailTv.setText(userInfo.getEmail());
        // Sex code 1 shows 男 and 2 shows 女; anything else, including null, shows 不显示. Calling
        // equals on the boxed constant avoids unboxing a null.
        mSexTv.setText(Integer.valueOf(1).equals(userInfo.getSex()) ? "男" : Integer.valueOf(2).equals(userInfo.getSex()) ? "女" : "不显示");
        LogUtil.LogShow("IMG_MZP", UserHandler.Companion.getInstance().getUserBean().getQrcodeImg());
        // The avatar view is filled from getQrcodeImg, with default_head shown until it loads.
        Glide.with(this)
            .load(userInfo.getQrcodeImg())
            .apply(RequestOptions.placeholderOf(R.drawable.default_head))
            .into(mHeadIv);
    }

    /**
     * Left empty, so a string result has no effect on this screen.
     */
    @Override
    public void load(String ignore) {

    }

    /**
     * Supplies the avatar file for the presenter; it returns null if no image has been chosen yet.
     */
    @Override
    public File head() {
        return mHeadImgFile;
    }

    /**
     * Loads the local compressed file into the avatar view without calling the presenter again.
     */
    @Override
    public void updateSuccess() {
        //成功 显示头像
        Glide.with(this)
            .load(mHeadImgFile)
            .into(mHeadIv);
    }
}
