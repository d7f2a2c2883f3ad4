/*
 * Links the user's account to a school, club or organisation. The user picks an entry in
 * OrgSelectActivity, may set its type from a bottom sheet, and supplies a voucher image from the
 * camera or a Matisse picker. Each chosen image is compressed and handed to the presenter with
 * code 18, and uploadSuccess stores the returned URL; submit sends code 19, and the presenter
 * reads sId, type, file and imgUrl back. An InputExaminer keyed by KEY_IMG and KEY_ORG holds back
 * submit until both keys are passed. The pending camera file path survives activity recreation
 * through the saved-instance bundle.
 */
package com.cy.edu.mvp.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.mvp.presenter.AddBelongSchoolControl;
import com.melvara.lib.image.ImageLoader;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.engine.MatisseImageEngine;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.InputExaminer;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.FileUtil;
import com.melvara.lib.util.ActivityHelper;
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

public class AddSchoolBelongActivity extends BaseActivity implements AddBelongSchoolControl.View {

    private AddBelongSchoolControl.Presenter mPresenter;

    private RelativeLayout mChooseNameRl;
    private RelativeLayout mChooseTypeRl;
    private RelativeLayout mChooseVoucherRl;
    private RelativeLayout mSelectOrgRl, mSelectImgRl;

    private TextView mVoucherTv, mSelectOrgTv, mTipTv;

    private TextView mTitleTv, mDescTv;

    private ImageView mVoucher, mIconIv;

    private BottomSheetDialog mBottomSheetDialog;

    private TextView mSchoolTv, mJlbTv, mOrgTv;

    private static final int DEFAULT_SIZE = 1;
    /**
     * The request codes differ so onActivityResult can route results. Any OK result that is
     * neither 289 nor 291 is treated as a camera photo.
     */
    private static final int CHOOSE_PHOTO_REQ = 289;
    private static final int SELECT_ORG_REQ = 291;

    private TextView mTypeTv;

    /**
     * KEY_ORG and KEY_IMG name the two conditions inside mMzpExaminer; uploadSuccess and
     * onActivityResult pass them.
     */
    private static final int KEY_ORG = 0x87;

    /**
     * -1 until a type is chosen. The sheet rows and onActivityResult both use 1 for school, 3 for
     * club and 2 for organisation.
     */
    private int mType = -1;

    private static final int KEY_IMG = 0x89;

    /**
     * Id of the OrgInfo returned by OrgSelectActivity; it stays 0 until a selection is made.
     */
    private int mSid;
    private OrgInfo mListBean;
    private String mImgUrl;
    private InputExaminer mMzpExaminer;

    /**
     * Set just before the camera launches, so the photo's location is known when the result
     * arrives. It is saved in onSaveInstanceState because the activity can be recreated while the
     * camera is in front.
     */
    private StringBuilder mCameraPhotoPath;
    private static final int CAMERA_REQ = 290;
    /**
     * The latest picked or captured image after compression. The preview in uploadSuccess loads
     * this local file, not the uploaded URL.
     */
    private File mFile;

    @Override
    public void tokenLose() {
        UserSessionManager.getInstance().clearUser();
        ActivityHelper.onTokenLose(this);
        new MaterialDialog.Builder(this)
                .a(false)
                .a("温馨提示")
                .b("您的会话已失效，请重新登录")
                .a(getResources().getDrawable(R.mipmap.ic_launcher))
                .c("重新登录")
                .e("退出")
                .b(getMyColor(R.color.model_base_colorPrimary))
                .d(getMyColor(R.color.model_base_hint_enabled_text_color))
                .a((dialog, action) -> {
                    dialog.dismiss();
                    ActivityJumper.start(AddSchoolBelongActivity.this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                })
                .b((dialog, action) -> {
                    dialog.dismiss();
                    ActivityJumper.start(this, MainActivity.class);
                    finish();
                }).c();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once a camera launch has set the path; onRestoreInstanceState likewise
        // restores it only when present.
        if (mCameraPhotoPath != null) {
            outState.putString("camera_file_path", mCameraPhotoPath.toString());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String path = savedInstanceState.getString("camera_file_path");
        if (path != null) {
            mCameraPhotoPath = new StringBuilder(path);
        }
    }

    @Override
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("添加所属学校");
        mChooseNameRl = findViewById(R.id.choose_name_rl);
        mChooseTypeRl = findViewById(R.id.choose_type_rl);
        mSelectOrgRl = findViewById(R.id.select_org_rl);
        mSelectImgRl = findViewById(R.id.select_img_rl);
        mVoucherTv = findViewById(R.id.voucher_tv);
        mChooseVoucherRl = findViewById(R.id.voucher_rl);
        mSelectOrgTv = findViewById(R.id.select_tv);
        mTipTv = findViewById(R.id.tip_tv);

        mIconIv = findViewById(R.id.icon_iv);
        mTitleTv = findViewById(R.id.title_tv);
        mDescTv = findViewById(R.id.desc_tv);
        mVoucher = findViewById(R.id.voucher_iv);

        mBottomSheetDialog = new BottomSheetDialog(this);
        mTypeTv = findViewById(R.id.type_tv);

//底部弹窗
        View view = LayoutInflater.from(this).inflate(R.layout.vadd_school_belong_bottom, null);
        mBottomSheetDialog.setContentView(view);
        // The sheet's container is found through the dialog delegate by design_bottom_sheet. Its
        // behavior is made non-hideable so dragging cannot dismiss it, and the three option rows
        // are then looked up inside that container.
        View v = mBottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(v);
        //禁止拖动隐藏
        bottomSheetBehavior.setHideable(false);
        mSchoolTv = v.findViewById(R.id.school_tv);
        mJlbTv = v.findViewById(R.id.jlb_tv);
        mOrgTv = v.findViewById(R.id.org_tv);

        SpannableStringBuilder s = new SpannableStringBuilder("*确认后无法修改，如有疑问请点击“客服电话”进行咨询");
        // Colors the characters at indices 17 to 20 (the end index 21 is exclusive); editing the
        // tip text requires recomputing these offsets.
        s.setSpan(new ForegroundColorSpan(Color.parseColor("#F93B3B")), 17, 21, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipTv.setText(s);
        mPresenter = setPresenter(AddBelongSchoolControl.Presenter.class);
    }

    @Override
    public void setListeners() {
        setNavigationBack();
        // Submit sends code 19; the presenter then reads sId(), type(), file() and imgUrl().
        setTextRightOperation("提交", view -> mPresenter.execute(19));

        // The conditions are built from mFile and mListBean as they stand now, which are null on a
        // fresh start. Submit therefore begins blocked until pass(KEY_IMG) and pass(KEY_ORG) are
        // called.
        mMzpExaminer = InputExaminer.bind(getTextRightOperationRl()).put(KEY_IMG, new InputExaminer.Condition(mFile != null))
                .put(KEY_ORG, new InputExaminer.Condition(mListBean != null));

        mChooseTypeRl.setOnClickListener(v -> mBottomSheetDialog.show());

        // Each sheet row sets the label, highlights it and stores the matching mType code. A later
        // org selection overwrites mType with the org's own type.
        mSchoolTv.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            mTypeTv.setText("学校");
            mTypeTv.setTextColor(getMyColor(R.color.model_base_colorPrimary));
            mType = 1;
        });
        mJlbTv.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            mTypeTv.setText("俱乐部");
            mTypeTv.setTextColor(getMyColor(R.color.model_base_colorPrimary));
            mType = 3;
        });
        mOrgTv.setOnClickListener(v -> {
            mBottomSheetDialog.dismiss();
            mTypeTv.setText("机构");
            mTypeTv.setTextColor(getMyColor(R.color.model_base_colorPrimary));
            mType = 2;
        });

        // throttleFirst lets the first tap through and drops further ones for one second, so rapid
        // taps open OrgSelectActivity once.
        com.jakewharton.rxbinding2.a.a.a(mChooseNameRl).throttleFirst(1, TimeUnit.SECONDS).subscribe(ignored -> {
            ActivityJumper.startForResult(SELECT_ORG_REQ, this, OrgSelectActivity.class, false);
        });

        mChooseVoucherRl.setOnClickListener(v -> {
            new MaterialDialog.Builder(this)
                    .a(new ArrayList<String>() {{
                        add("拍照");
                        add("从相册选择");
                    }})
                    .a((dialog, view, which, text) -> {
                        // Index 0 of the two-item list opens the camera; any other index opens the
                        // album.
                        if (which == 0) {
                            openCamera();
                        } else {
                            openPhotoAlbum();
                        }
                    })
                    .c();
        });
    }

    private void openMatisse() {
        // The selection comes back to onActivityResult under CHOOSE_PHOTO_REQ.
        Matisse.from(this)
                .a(MimeType.ofAll())
                .a(true)
                .a(R.style.Matisse_Dracula)
                .b(DEFAULT_SIZE)
                .c(Color.WHITE)
                .a(0.85f)
                .a(new MatisseImageEngine())
                .d(CHOOSE_PHOTO_REQ);
    }

    private void openCamera() {
        requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, new BaseActivity.PermissionCallback() {
            @Override
            public void onSuccess() {
                // The file name is the local time in yyyyMMdd-HHmmss format plus ".png", so two
                // shots within the same second share one name. The stored path joins the photo
                // dir, "/" and that name, matching the arguments given to takePhoto.
                String brief = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".png";
                String cameraPath = FileUtil.getPhotoDir(AddSchoolBelongActivity.this);
                mCameraPhotoPath = new StringBuilder();
                mCameraPhotoPath.append(cameraPath).append("/").append(brief);
                ActivityJumper.takePhoto(AddSchoolBelongActivity.this, FileUtil.getPhotoDir(AddSchoolBelongActivity.this), brief, CAMERA_REQ);
            }

            @Override
            public void onFail() {
                // Choosing retry calls openCamera again, which repeats the permission request.
                // Dismissing simply closes the dialog.
                showPermissionsRejectDialog("为了提高用户体验，需请求以上权限，否则将无法上传头像", (dialog, action) -> dialog.dismiss(), (dialog, action) -> {
                    dialog.dismiss();
                    openCamera();
                });
            }
        });
    }

    private void openPhotoAlbum() {
        requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, new BaseActivity.PermissionCallback() {
            @Override
            public void onSuccess() {
                // Same permission set as the camera path; the picker opens only once all three are
                // granted.
                openMatisse();
            }

            @Override
            public void onFail() {
                showPermissionsRejectDialog("为了提高用户体验，需请求以上权限，否则将无法上传头像", (dialog, action) -> dialog.dismiss(), (dialog, action) -> {
                    dialog.dismiss();
                    openPhotoAlbum();
                });
            }
        });
    }


    @Override
    public void uploadSuccess(String url) {
        // Keeps the URL for imgUrl(), swaps the placeholder for a preview of mFile and passes
        // KEY_IMG. If this callback never arrives, submit stays blocked.
        mImgUrl = url;
        mSelectImgRl.setVisibility(View.GONE);
        mVoucher.setVisibility(View.VISIBLE);
        mVoucherTv.setTextColor(getMyColor(R.color.model_base_colorPrimary));
        ImageLoader.with(this).load(mFile).into(mVoucher);
        mMzpExaminer.pass(KEY_IMG);
    }

    @Override
    public void success(String msg) {
        // The message is ignored; the caller only receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public int sId() {
        return mSid;
    }

    @Override
    public File file() {
        return mFile;
    }

    @Override
    public String imgUrl() {
        return mImgUrl;
    }

    @Override
    public int type() {
        return mType;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Relies on setListeners having created the examiner.
        mMzpExaminer.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as a cancel, leave all state unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_ORG_REQ) {
                // Reads the OrgInfo from the "select_data" extra and copies its id, name, profile,
                // image and type into the view. Type 1 shows school, 3 shows club, and any other
                // value shows organisation.
                mListBean = (OrgInfo) data.getSerializableExtra("select_data");
                ImageLoader.with(this).load(mListBean.getImgUrl()).into(mIconIv);
                mSid = mListBean.getId();
                mTitleTv.setText(mListBean.getName());
                mDescTv.setText(mListBean.getProfile());
                mSelectOrgRl.setVisibility(View.VISIBLE);
                mSelectOrgTv.setTextColor(getMyColor(R.color.model_base_colorPrimary));

                mType = mListBean.getType();
                if (mListBean.getType() == 1) {
                    mTypeTv.setText("学校");
                } else if (mListBean.getType() == 3) {
                    mTypeTv.setText("俱乐部");
                } else {
                    mTypeTv.setText("机构");
                }
                mTypeTv.setTextColor(getMyColor(R.color.model_base_colorPrimary));

                mMzpExaminer.pass(KEY_ORG);
            } else if (requestCode == CHOOSE_PHOTO_REQ) {
                // Only the first returned Uri is used. It is resolved to a file path and
                // compressed, then handed to the presenter with code 18, which reads it through
                // file().
                List<Uri> matisse = Matisse.a(data);
                mFile = new File(FileUtil.getPath(matisse.get(0), getContentResolver()));
                mFile = CompressHelper.getDefault(this).a(mFile);
                mPresenter.execute(18);
            } else {
                // Rebuilds the file from mCameraPhotoPath, which onRestoreInstanceState may have
                // restored after recreation, then compresses it and sends code 18 as in the album
                // branch.
                mFile = new File(mCameraPhotoPath.toString());
                mFile = CompressHelper.getDefault(this).a(mFile);
                mPresenter.execute(18);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_school_belong;
    }
}
