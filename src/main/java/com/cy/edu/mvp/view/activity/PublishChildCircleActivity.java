/*
 * Builds a post from text plus up to nine images. mFileInfoList holds the chosen images followed
 * by one "add image" entry flagged as bottom, and the grid adapter works on that same list. Images
 * come either from the camera or from the Matisse picker. Picker results are compressed on a
 * worker thread and posted back through mHandler, while a camera photo is compressed on the main
 * thread. Both paths insert at index 0 and drop the add entry once nine images are present. The
 * publish action calls the presenter, which reads content() and files() back through the View
 * interface; publishSuccess closes the screen.
 */
package com.cy.edu.mvp.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.MainActivity;
import com.cy.edu.R;
import com.cy.edu.session.UserSessionManager;
import com.cy.edu.mvp.bean.SubmitFileInfo;
import com.cy.edu.mvp.presenter.ChildCirclePublicshControl;
import com.cy.edu.mvp.view.adapter.CommentSubmitAdapter;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.thread.ThreadManager;
import com.melvara.lib.util.ActivityHelper;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.util.BundleBuilder;
import com.melvara.lib.util.FileUtil;
import com.melvara.lib.util.ToastUtil;
import com.melvara.lib.engine.ImageEngine;
import com.melvara.lib.weight.GridSpacingItemDecoration;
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

/**
 * 发布朋友圈
 */
public class PublishChildCircleActivity extends BaseActivity implements ChildCirclePublicshControl.View {

    /**
     * 从相册选择
     */
    private static final int CHOOSE_PHOTO_REQ = 17;

    /**
     * 打开相机拍照
     */
    private static final int OPEN_CAMERA_REQ = 18;

    /**
     * 最多图片数
     */
    private static final int DEFAULT_SIZE = 9;

    private CommentSubmitAdapter mCommentSubmitAdapter;

    /**
     * Shared with the adapter, which is built on this list. When the add entry is present, size()
     * - 1 is the image count; the checks after each insert rely on this.
     */
    private List<SubmitFileInfo> mFileInfoList;

    /**
     * Reused output buffer for files(), rebuilt on every call.
     */
    private List<File> mFileList;

    private ChildCirclePublicshControl.Presenter mPresenter;

    /**
     * 自定义添加图片
     */
    private SubmitFileInfo mAddImgSubmitFileInfo;

    private RecyclerView mCommentImg;
    private EditText mCommentEt;
    /**
     * Set just before the camera is launched and read in onActivityResult to find the photo. It
     * stays null until the camera has been opened once.
     */
    private StringBuilder mCameraPhotoPath;


    /**
     * Created on the main thread during construction, so handleMessage runs there and can touch
     * the adapter. The worker thread in onActivityResult uses it to deliver its compressed batch.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<SubmitFileInfo> submitFileInfoList = (List<SubmitFileInfo>) msg.obj;

            mCommentSubmitAdapter.addData(0, submitFileInfoList);

            // Trims the grid back to the limit. Example: 8 images plus the add entry gives size 9;
            // adding one image makes 10, and 10 - 1 = 9 >= 9, so index 9, the add entry, is
            // removed and the grid holds exactly nine images.
            if (mFileInfoList.size() - 1 >= DEFAULT_SIZE) {
                mCommentSubmitAdapter.remove(mFileInfoList.size() - 1);
            }

        }
    };

    /**
     * Token失效
     */
    @Override
    public void tokenLose() {
        UserSessionManager.getInstance().logout();
        ActivityHelper.finishAll(this);
        new MaterialDialog
                .Builder(this)
                .cancelable(false)
                .title("温馨提示")
                .content("您的会话已失效，请重新登录")
                .icon(getResources().getDrawable(R.mipmap.ic_launcher))
                .positiveText("重新登录")
                .negativeText("退出")
                .positiveColor(getMyColor(R.color.model_base_colorPrimary))
                .negativeColor(getMyColor(R.color.model_base_hint_enabled_text_color))
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.jump(this, LoginActivity.class, BundleBuilder.create().put("tokenLose", "1").build(), true);
                })
                .onNegative((dialog, which) -> {
                    dialog.dismiss();
                    ActivityJumper.jump(this, MainActivity.class);
                    finish();
                })
                .show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_child_circle_publish;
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
    public void findViews(Bundle savedInstanceState) {
        setToolbarTitle("发布消息");
        setWhiteTitle();
        setTitleElevation(0);


        mFileList = new ArrayList<>();
        mFileInfoList = new ArrayList<>();

        mAddImgSubmitFileInfo = new SubmitFileInfo();
        // The bottom flag marks this entry as the add button: clicking it opens the photo source
        // choice, it cannot be long-pressed for deletion, and files() skips it.
        mAddImgSubmitFileInfo.setBottom(true);
        mFileInfoList.add(mAddImgSubmitFileInfo);

        mCommentImg = (RecyclerView) findViewById(R.id.comment_img);
        mCommentEt = (EditText) findViewById(R.id.comment_et);

        mCommentImg.setLayoutManager(new GridLayoutManager(this, 3));
        mCommentImg.addItemDecoration(new GridSpacingItemDecoration(3, getResources().getDimensionPixelOffset(R.dimen.model_base_dp_4), true));

        mCommentSubmitAdapter = new CommentSubmitAdapter(mFileInfoList, this);
        mCommentSubmitAdapter.openLoadAnimation(2);
        mCommentSubmitAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // Only real images can be deleted.
            if (!mCommentSubmitAdapter.getData().get(position).isBottom()) {
                new MaterialDialog
                        .Builder(this)
                        .items("删除")
                        .itemsCallback((dialog, itemView, which, text) -> {
                            mCommentSubmitAdapter.remove(position);
                            // Removing an image from a full grid, where the add entry was dropped,
                            // appends the add entry again at the end so more images can be chosen.
                            if (!mCommentSubmitAdapter.getData().contains(mAddImgSubmitFileInfo)) {
                                mCommentSubmitAdapter.addData(mCommentSubmitAdapter.getData().size(), mAddImgSubmitFileInfo);
                            }
                        }).show();
            }
            return false;
        });
        mCommentSubmitAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (mFileInfoList.get(position).isBottom()) {//添加图片
                new MaterialDialog
                        .Builder(this)
                        .items(new ArrayList<String>() {
                            {
                                add("拍照");
                                add("从相册选择");
                            }
                        })
                        .itemsCallback((dialog, itemView, which, text) -> {
                            // Index 0 is the camera item; any other index opens the album.
                            if (which == 0) {
                                openCamera();//拍照
                            } else {
                                openPhotoAlbum();//从相册选择
                            }
                        }).show();
            }
        });

        mCommentImg.setAdapter(mCommentSubmitAdapter);

        mPresenter = setPresenter(ChildCirclePublicshControl.Presenter.class);
    }

    @Override
    public void setListeners() {
        setNavigationBack();
        setTextRightOperation("发表", R.color.model_base_colorPrimary, view -> {
            // The presenter takes it from here and pulls the text and files back through content()
            // and files().
            mPresenter.execute(1);
        });
    }

    private void openPhotoAlbum() {
        // Asks for camera and storage permissions. If they are refused, one dialog button just
        // closes it and the other calls this method again to retry the request.
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onSuccess() {
                openMatisse();
            }

            @Override
            public void onFail() {
                showPermissionsRejectDialog("为了提高用户体验，需请求以上权限，否则将无法上传头像", (dialog, which) -> {
                   dialog.dismiss();
                }, (dialog, which) -> {
                    dialog.dismiss();
                    openPhotoAlbum();
                });
            }
        });
    }

    /**
     * 打开相册
     */
    private void openMatisse() {
        Matisse
                .from(PublishChildCircleActivity.this)
                .choose(MimeType.ofAll())
                .countable(true)
                .theme(R.style.Matisse_Dracula)
                .maxSelectable(DEFAULT_SIZE - mFileInfoList.size() + 1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(new ImageEngine())
                .forResult(CHOOSE_PHOTO_REQ);
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onSuccess() {
                // The file name is a timestamp to the second with a .png suffix. The full path is
                // kept in mCameraPhotoPath, and the same directory and name go to takePhoto, so
                // onActivityResult can rebuild the path of the saved photo.
                String fileName = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".png";
                String cacheDir = FileUtil.getImageDir(PublishChildCircleActivity.this);
                mCameraPhotoPath = new StringBuilder();
                mCameraPhotoPath.append(cacheDir).append("/").append(fileName);
                ActivityJumper.takePhoto(PublishChildCircleActivity.this, FileUtil.getImageDir(PublishChildCircleActivity.this), fileName, OPEN_CAMERA_REQ);
            }

            @Override
            public void onFail() {
                showPermissionsRejectDialog("为了提高用户体验，需请求以上权限，否则将无法上传头像", (dialog, which) -> {
                    dialog.dismiss();
                }, (dialog, which) -> {
                    dialog.dismiss();
                    openCamera();
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed picker or camera result is ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == CHOOSE_PHOTO_REQ) {
                List<Uri> uriList = Matisse.obtainResult(data);

                List<SubmitFileInfo> submitFileInfoList = new ArrayList<>();

                // URI resolution and compression run off the main thread. The finished list goes
                // through mHandler, because the adapter may only be changed on the UI thread.
                ThreadManager.getInstance().execute(() -> {
                    for (int i = 0; i < uriList.size(); i++) {
                        SubmitFileInfo submitFileInfo = new SubmitFileInfo();
                        submitFileInfo.setBottom(false);
                        // An image whose path or compression throws is skipped, so the batch holds
                        // only the images that succeeded; an empty batch still reaches the
                        // handler.
                        try {
                            String filePath = FileUtil.getPathFromUri(uriList.get(i), getContentResolver());
                            File imgFile = new File(filePath);
                            if (imgFile != null) {
                                File file = CompressHelper.getDefault(PublishChildCircleActivity.this).compressToFile(imgFile);
                                submitFileInfo.setFile(file);
                                submitFileInfoList.add(submitFileInfo);
                            }
                        } catch (Exception e) {
                            continue;
                        }

                    }
                    Message msg = new Message();
                    msg.obj = submitFileInfoList;
                    mHandler.sendMessage(msg);
                });
            } else if (requestCode == OPEN_CAMERA_REQ && mCameraPhotoPath != null) {
                File imgFile = new File(mCameraPhotoPath.toString());

                File file = CompressHelper.getDefault(PublishChildCircleActivity.this).compressToFile(imgFile);

                SubmitFileInfo submitFileInfo = new SubmitFileInfo();
                submitFileInfo.setBottom(false);
                submitFileInfo.setFile(file);

                // Same rule as the picker path: insert at the front, then drop the add entry once
                // the image count reaches nine.
                mCommentSubmitAdapter.addData(0, submitFileInfo);

                if (mFileInfoList.size() - 1 >= DEFAULT_SIZE) {
                    mCommentSubmitAdapter.remove(mFileInfoList.size() - 1);
                }
            }
        }
    }


    @Override
    public String url() {
        return "";
    }

    @Override
    public void publishSuccess() {
        finish();
    }

    @Override
    public void publishFail() {
        ToastUtil.show("发布失败！", 4, getContainerLayout());
    }

    @Override
    public String content() {
        return mCommentEt.getText().toString();
    }

    @Override
    public List<File> files() {
        // Rebuilt from scratch on each call, so the result follows the grid order and any
        // deletions, without the add entry.
        mFileList.clear();
        for (int i = 0; i < mFileInfoList.size(); i++) {
            if (!mFileInfoList.get(i).isBottom()) {
                mFileList.add(mFileInfoList.get(i).getFile());
            }
        }
        return mFileList;
    }
}
