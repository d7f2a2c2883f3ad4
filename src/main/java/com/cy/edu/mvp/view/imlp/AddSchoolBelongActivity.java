/*
 * Screen for linking the user to a school, club or organisation, backed by a voucher image. The
 * user picks a target through OrgSelectActivity, may pick a type from a bottom sheet, and takes or
 * chooses a photo. The photo is compressed into mFile and passed on by calling the presenter's
 * uploadImg, and the resulting URL comes back through uploadSuccess. The view methods expose the
 * chosen id, file, URL and type to the presenter, and success returns RESULT_OK to the caller. An
 * MzpExaminer holds two keyed conditions, one for the image and one for the target, updated as
 * each step finishes.
 */
package com.cy.edu.mvp.view.imlp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.R;
import com.cy.edu.base.TokenLoseActivity;
import com.cy.edu.listener.TokenLoseCallback;
import com.cy.edu.mvp.bean.OrgInfo;
import com.cy.edu.mvp.presenter.AddBelongSchoolPresenter;
import com.cy.edu.mvp.view.AddBelongSchoolView;
import com.jakewharton.rxbinding2.view.RxView;
import com.melvara.base.BaseActivity;
import com.melvara.base.engine.MzpGlideEngine;
import com.melvara.base.glide.GlideApp;
import com.melvara.base.utils.JumpUtil;
import com.melvara.base.utils.MzpExaminer;
import com.melvara.base.utils.ParameterUtils;
import com.melvara.base.utils.SDCardUtils;
import com.melvara.base.utils.ToastUtils;
import com.nanchen.compresshelper.CompressHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class AddSchoolBelongActivity extends TokenLoseActivity implements AddBelongSchoolView {

    /**
     * Condition keys for mMzpExaminer: KEY_ORG is updated when a target is picked, and KEY_IMG
     * when the voucher upload succeeds.
     */
    private static final int KEY_ORG = 135;
    private static final int KEY_IMG = 137;

    private RelativeLayout mChooseNameRl;
    private RelativeLayout mChooseTypeRl;
    private RelativeLayout mSelectOrgRl;
    private ImageView mIconIv;
    private TextView mTitleTv;
    private TextView mDescTv;
    private TextView mSelectOrgTv;
    private RelativeLayout mSelectImgRl;
    private ImageView mVoucher;
    private RelativeLayout mChooseVoucherRl;
    private TextView mTipTv;
    /**
     * Id of the chosen target, which sId returns; it stays 0 until a selection result arrives.
     */
    private int mSid;
    /**
     * Target returned by OrgSelectActivity; null until that result arrives.
     */
    private OrgInfo mListBean;
    //选择的图片，request
    private static final int CHOOSE_PHOTO_REQ = 289;
    /**
     * Request code for the camera; onActivityResult does not test it and handles any other OK
     * result through the camera branch.
     */
    private static final int CAMERA_REQ = 290;
    //选择学校 request
    private static final int SELECT_ORG_REQ = 291;
    private TextView mVoucherTv;
    private AddBelongSchoolPresenter mPresenter;
    /**
     * Compressed image from the camera or the gallery; it is set before uploadImg and loaded into
     * the preview on uploadSuccess.
     */
    private File mFile;
    /**
     * Maximum number of images Matisse may select, so the gallery result holds exactly one URI.
     */
    private static final int DEFAULT_SIZE = 1;
    //选中图片后上传返回的地址
    private String mImgUrl;
    //大B选择类型后显示的文本
    private TextView mTypeTv;
    //提交时的类型，默认-1
    private int mType = -1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_belong;
    }

    @Override
    public void tokenLose() {
        // On token loss, resetting login opens LoginActivity with tokenLose set to "1"; choosing
        // exit does nothing here.
        baseShowTokenLoseDialog(new TokenLoseCallback() {
            @Override
            public void resetLogin() {
                JumpUtil.jumpHasParamer(AddSchoolBelongActivity.this, LoginActivity.class, ParameterUtils.newInstance()
                        .setParameter("tokenLose","1").map(),true);

            }

            @Override
            public void exit(){

            }
        });
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setTitleText("添加所属学校");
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
        // The type picker lives in a bottom sheet dialog; its content is inflated separately, and
        // its rows are looked up inside the sheet container, not the activity layout.
        View vContent = LayoutInflater.from(this).inflate(R.layout.vadd_school_belong_bottom, null);
        mBottomSheetDialog.setContentView(vContent);
        View designBottomSheetContent = mBottomSheetDialog.getDelegate().findViewById(R.id.design_bottom_sheet);

        BottomSheetBehavior behavior = BottomSheetBehavior.from(designBottomSheetContent);
        //不允许隐藏
        behavior.setHideable(false);
        mSchoolTv = designBottomSheetContent.findViewById(R.id.school_tv);
        mJlbTv = designBottomSheetContent.findViewById(R.id.jlb_tv);
        mOrgTv = designBottomSheetContent.findViewById(R.id.org_tv);
        SpannableStringBuilder ssb = new SpannableStringBuilder("*确认后无法修改，如有疑问请点击“客服电话”进行咨询");
        // Colours characters 17 to 20 red: index 16 is the opening quote, so the span covers the
        // four characters between the quotes, and the exclusive end of 21 leaves the closing quote
        // uncoloured.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#F93B3B")), 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipTv.setText(ssb);
        // Both conditions are built from values at this moment, when mFile and mListBean are still
        // null, so each starts false; they are updated by key in uploadSuccess and
        // onActivityResult.
        mMzpExaminer = MzpExaminer.with(getRightTextRl())
                .addCondition(KEY_IMG, new MzpExaminer.Condition(mFile != null))
                .addCondition(KEY_ORG, new MzpExaminer.Condition(mListBean != null));
        mPresenter = baseSetPresenter(AddBelongSchoolPresenter.class);
    }

    @Override
    public void uploadSuccess(@NotNull String value) {
        // Keeps the returned URL for imgUrl, swaps the empty picker for the preview, and loads the
        // local mFile rather than the URL.
        this.mImgUrl = value;
        mSelectImgRl.setVisibility(View.GONE);
        mVoucher.setVisibility(View.VISIBLE);
        mVoucherTv.setTextColor(ContextCompat.getColor(this, R.color.base_colorPrimary));
        GlideApp.with(this).load(mFile).into(mVoucher);
        mMzpExaminer.updateConditionStatus(KEY_IMG);
    }

    @Override
    public void showLoading() {
        baseShowLoading();
    }

    @Override
    public void stopLoading() {
        baseStopLoading();
    }

    @Override
    public void errorTip(@NotNull String msg) {
        baseErrorTip(msg);
    }


    private BottomSheetDialog mBottomSheetDialog;
    private TextView mSchoolTv;
    private TextView mJlbTv;
    private TextView mOrgTv;

    @Override
    public void setListener() {
        setBack();
        // The outer instance is captured once so the lambdas below can reach its fields and use it
        // as a context explicitly.
        AddSchoolBelongActivity activity = this;
        //确认
        setTextRightOperation("提交", view -> activity.mPresenter.schoolBelongCommit());
        //选择一个
        mSchoolTv.setOnClickListener(v -> {
            // Each type row closes the sheet, shows its label and sets mType: school 1, club 3,
            // organisation 2. A later target selection overwrites this with the target's own type.
            activity.mBottomSheetDialog.dismiss();
            mTypeTv.setText("学校");
            mTypeTv.setTextColor(ContextCompat.getColor(activity, R.color.base_colorPrimary));
            mType = 1;
        });
        mJlbTv.setOnClickListener(v -> {
            activity.mBottomSheetDialog.dismiss();
            mTypeTv.setText("俱乐部");
            mTypeTv.setTextColor(ContextCompat.getColor(activity, R.color.base_colorPrimary));
            mType = 3;
        });
        mOrgTv.setOnClickListener(v -> {
            activity.mBottomSheetDialog.dismiss();
            mTypeTv.setText("机构");
            mTypeTv.setTextColor(ContextCompat.getColor(activity, R.color.base_colorPrimary));
            mType = 2;
        });
        // Tapping the type row only opens the sheet, so mType stays -1 if no row is tapped. The
        // target picker below is throttled to one launch per second, so rapid taps cannot open
        // OrgSelectActivity twice.
        mChooseTypeRl.setOnClickListener(v -> activity.mBottomSheetDialog.show());
        //选择关联的学校或者jlb
        RxView.clicks(mChooseNameRl).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> JumpUtil.jumpNoParameter(SELECT_ORG_REQ, activity, OrgSelectActivity.class, false));
        //选择凭证图片
        mChooseVoucherRl.setOnClickListener(v -> {
            new MaterialDialog.Builder(activity)
                    .items(new ArrayList<String>() {
                        {
                            add("拍照");
                            add("从相册选择");
                        }
                    })
                    .itemsCallback((dialog, view, which, text) -> {
                        // Index 0 is the camera item; any other index opens the album.
                        if (which == 0) {
                            activity.openCamera();
                        } else {
                            activity.openPhotoAlbum();
                        }
                    }).show();
        });
    }

    /**
     * 开启 matisse
     */
    final void openMatisse() {
        // Single-image picker showing Glide thumbnails at 0.85 scale; its result comes back to
        // onActivityResult under CHOOSE_PHOTO_REQ.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .theme(R.style.Matisse_Dracula)
                .maxSelectable(DEFAULT_SIZE)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new MzpGlideEngine())
                .forResult(CHOOSE_PHOTO_REQ);
    }

    /**
     * 拍照
     */
    final void openCamera() {
        // The camera permission and both storage permissions are requested before the capture
        // starts.
        String[] strings = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        requestPermissions(strings, new BaseActivity.RxPermissionsCallBack() {
            @Override
            public void onSuccess() {
                // The file name is the current time, to the second, plus .png.
                String name = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA)
                        .format(new Date()) + ".png";
                String cache = SDCardUtils.getDiskCacheDir(AddSchoolBelongActivity.this);
                // The full path is built from the same cache directory and name that are passed to
                // the camera, so onActivityResult can open the saved photo through
                // mCameraPhotoPath.
                mCameraPhotoPath = new StringBuilder();
                mCameraPhotoPath.append(cache).append("/").append(name);
                JumpUtil.openCameraAndSavePhoto(AddSchoolBelongActivity.this, SDCardUtils.getDiskCacheDir(AddSchoolBelongActivity.this), name, CAMERA_REQ);
            }

            @Override
            public void onFail() {
                // In the rejection dialog, the first action only dismisses; the second dismisses
                // and calls openCamera again, which repeats the permission request.
                showPermissionsRejectDialog("为了提高用户体验，需请求以上权限，否则将无法上传头像", (dialog, action) -> dialog.dismiss(), (dialog, action) -> {
                    dialog.dismiss();
                    openCamera();
                });
            }
        });
    }

    /**
     * Path of the pending camera photo. It is saved and restored across recreation because the
     * camera result may arrive in a new instance.
     */
    StringBuilder mCameraPhotoPath;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The path is written only when a capture was started; otherwise the restore step finds
        // null and leaves the field unset.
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

    /**
     * 打开相册
     */
    final void openPhotoAlbum() {
        // Requests the same three permissions as openCamera before the gallery opens.
        String[] strings = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        requestPermissions(strings, new BaseActivity.RxPermissionsCallBack() {
            @Override
            public void onSuccess() {
                openMatisse();
            }

            @Override
            public void onFail() {
                showPermissionsRejectDialog("为了提高用户体验，需请求以上权限，否则将无法上传头像",
                        (dialog, action) -> dialog.dismiss(), (dialog, action) -> {
                            dialog.dismiss();
                            // The retry action calls openPhotoAlbum again, which restarts the
                            // permission request.
                            openPhotoAlbum();
                        });
            }
        });
    }

    private MzpExaminer mMzpExaminer;

    @Override
    public void success(String msg) {
        ToastUtils.show(msg);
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
        // Clears the examiner's state when the screen is destroyed.
        mMzpExaminer.clear();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, which leaves earlier choices in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_ORG_REQ) {
                // Reads the parcel stored under "select_data", fills the card, stores the id, and
                // copies the target's type into mType.
                mListBean = data.getParcelableExtra("select_data");
                GlideApp.with(this).load(mListBean.getImgUrl()).into(mIconIv);
                mSid = mListBean.getId();
                mTitleTv.setText(mListBean.getName());
                mDescTv.setText(mListBean.getShortProfile());
                mSelectOrgRl.setVisibility(View.VISIBLE);
                mSelectOrgTv.setTextColor(ContextCompat.getColor(this, R.color.base_colorPrimary));
                mType = mListBean.getType();
                // Type 1 shows school, type 3 shows club, and any other value shows organisation.
                // For example, a target of type 2 or type 5 shows organisation, while mType keeps
                // the raw number.
                if (mListBean.getType() == 1) {
                    mTypeTv.setText("学校");
                } else if (mListBean.getType() == 3) {
                    mTypeTv.setText("俱乐部");
                } else {
                    mTypeTv.setText("机构");
                }
                mTypeTv.setTextColor(ContextCompat.getColor(this, R.color.base_colorPrimary));

                mMzpExaminer.updateConditionStatus(KEY_ORG);
            } else if (requestCode == CHOOSE_PHOTO_REQ) {
                // Only one image is allowed, so index 0 is the pick; its content URI is resolved
                // to a file path, the file is compressed, and the upload starts.
                List<Uri> mSelected = Matisse.obtainResult(data);
                mFile = CompressHelper.getDefault(getApplicationContext()).compressToFile(new File(SDCardUtils.getFilePathFromContentUri(mSelected.get(0), getContentResolver())));
                mPresenter.uploadImg();
            } else {
                // Any other OK request is taken as a camera return: the photo at the saved path is
                // compressed and uploaded the same way.
                mFile = CompressHelper.getDefault(getApplicationContext()).compressToFile(new File(mCameraPhotoPath.toString()));
                mPresenter.uploadImg();
            }
        }
    }
}
