/*
 * Shows a bottom-sheet dialog where the user writes a review with a star rating, optional tag
 * chips and up to nine images taken with the camera or picked from the gallery, then passes
 * everything to a Callback when the submit button is tapped. The image grid's data list,
 * mFileInfoList, holds the chosen images followed by one "add" placeholder item flagged as bottom.
 * Gallery picks are compressed on a thread pool and posted to mHandler, which inserts them on the
 * main thread. Camera shots go through mCameraPhotoPath, which is kept across recreation so
 * onActivityResult can still find the captured file. The rating listener calls mCallback directly,
 * so setCallback must run before the user can rate.
 */
package com.cy.edu.mvp.view.imlp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cy.edu.R;
import com.cy.edu.mvp.adapter.CommentFlagAdapter;
import com.cy.edu.mvp.adapter.CommentSubmitAdapter;
import com.cy.edu.mvp.bean.OrgTagInfo;
import com.cy.edu.mvp.bean.SubmitFileInfo;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.melvara.base.BaseActivity;
import com.melvara.base.engine.MzpGlideEngine;
import com.melvara.base.listener.OnRvClickListener;
import com.melvara.base.manager.ThreadManager;
import com.melvara.base.utils.DensityUtil;
import com.melvara.base.utils.JumpUtil;
import com.melvara.base.utils.SDCardUtils;
import com.melvara.base.weight.SpaceGridItemDecoration;
import com.nanchen.compresshelper.CompressHelper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CommentSubmitFragment extends DialogFragment implements OnRvClickListener<OrgTagInfo> {
    private static final String TITLE = "TITLE";
    private static final String TAG = "data";
    private static final int CHOOSE_PHOTO_REQ = 17;
    private static final int DEFAULT_SIZE = 9;
    private static final String PHOTO_PATH = "photo_path";
    private TextView mTitleTv;
    private TextView mSubmit;
    private EditText mCommentEt;
    RecyclerView mFlagRv;
    RecyclerView mCommentImg;
    CommentFlagAdapter mBottomCommentFlagAdapter;
    CommentSubmitAdapter mCommentSubmitAdapter;
    private List<String> mSelectTag;
    private List<File> mFileList;
    private List<SubmitFileInfo> mFileInfoList;
    List<OrgTagInfo> mOrgTagInfoList;
    Callback mCallback;
    StringBuilder mCameraPhotoPath;
    private SubmitFileInfo mAddImgSubmitFileInfo;
    private String mTitle;
    /**
     * Created on the fragment's (main) thread, so handleMessage runs there and may touch the
     * adapter; it receives the compressed gallery images built on the worker thread in
     * onActivityResult.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<SubmitFileInfo> files = (List<SubmitFileInfo>) msg.obj;
            // Inserting at index 0 keeps the placeholder last. mFileInfoList is the list handed to
            // the adapter as its data, so the size check below sees the new items. Example: 7
            // images plus placeholder is 8 items; adding 2 gives 10, 10 - 1 = 9 >= 9, so index 9,
            // the placeholder, is removed and no more images can be added.
            mCommentSubmitAdapter.addData(0, files);
            if (mFileInfoList.size() - 1 >= DEFAULT_SIZE) {
                mCommentSubmitAdapter.remove(mFileInfoList.size() - 1);
            }
        }
    };

    /**
     * submit receives the real image files, the typed text, the current rating and the selected
     * tag ids; onRatingChanged is forwarded on every rating bar change.
     */
    public interface Callback {
        void submit(List<File> fileList, String content, float ratingBarScore, List<String> tabId);

        void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser);
    }

    public static CommentSubmitFragment newInstance(List<OrgTagInfo> datas, String title) {
        CommentSubmitFragment commentSubmitFragment = new CommentSubmitFragment();
        Bundle bundle = new Bundle();
        // The cast means the caller must pass a List implementation that is Serializable, such as
        // ArrayList, or putSerializable fails with a ClassCastException.
        bundle.putSerializable(TAG, (Serializable) datas);
        bundle.putString(TITLE, title);
        commentSubmitFragment.setArguments(bundle);
        return commentSubmitFragment;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file path so a capture result that arrives after the
        // fragment was recreated still finds its file.
        if (savedInstanceState != null && savedInstanceState.getString(PHOTO_PATH) != null) {
            mCameraPhotoPath = new StringBuilder(savedInstanceState.getString(PHOTO_PATH));
        }
        if (getArguments() != null) {
            // If the "data" argument is absent the list stays null and onCreateView hides the tag
            // row.
            mOrgTagInfoList = (List<OrgTagInfo>) getArguments().get(TAG);
            mTitle = getArguments().getString(TITLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mCameraPhotoPath != null) {
            outState.putString(PHOTO_PATH, mCameraPhotoPath.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(true);
        // The lists are rebuilt each time the view is created, so the grid starts with only the
        // add placeholder.
        mFileList = new ArrayList<>();
        mFileInfoList = new ArrayList<>();
        mAddImgSubmitFileInfo = new SubmitFileInfo();
        mAddImgSubmitFileInfo.setBottom(true);
        mFileInfoList.add(mAddImgSubmitFileInfo);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        final WindowManager.LayoutParams lp = window.getAttributes();
        Point screenSize = DensityUtil.getScreenSize(getContext());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // The sheet is full width and 75% of screen height, e.g. a 1920 px tall screen gives 1440
        // px, anchored at the bottom.
        lp.height = (int) (screenSize.y * 0.75);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        lp.windowAnimations = R.style.base_BottomDialogAnimation;
        window.setAttributes(lp);
        // A ColorDrawable built with no color is transparent, so only the inflated layout's own
        // background shows.
        window.setBackgroundDrawable(new ColorDrawable());
        View viewBottm = inflater.inflate(R.layout.view_bottm_sheet_comment, container);
        mFlagRv = viewBottm.findViewById(R.id.comment_flag);
        mCommentImg = viewBottm.findViewById(R.id.comment_img);
        mTitleTv = viewBottm.findViewById(R.id.org_name);
        mSubmit = viewBottm.findViewById(R.id.submit_tv);
        mCommentEt = viewBottm.findViewById(R.id.comment_et);
        AppCompatRatingBar ratingBar = viewBottm.findViewById(R.id.rc_rate);

        mTitleTv.setText(mTitle);
        ratingBar.setOnRatingBarChangeListener((ratingBar1, v, b) -> {
            mCallback.onRatingChanged(ratingBar1, v, b);
        });
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setAlignItems(AlignItems.STRETCH);
        mFlagRv.setLayoutManager(layoutManager);
        // Three-column image grid with 4dp spacing between cells.
        mCommentImg.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mCommentImg.addItemDecoration(new SpaceGridItemDecoration(3, getContext().getResources().getDimensionPixelOffset(R.dimen.base_dp_4), true));
        if (mOrgTagInfoList != null) {
            // mSelectTag exists only when tags were supplied; without tags submit passes null as
            // the tag id list.
            mSelectTag =new ArrayList<>();
            mBottomCommentFlagAdapter = new CommentFlagAdapter(mOrgTagInfoList);
            mBottomCommentFlagAdapter.setOrgTagInfoOnRvClickListener(this);
            mFlagRv.setAdapter(mBottomCommentFlagAdapter);
        } else {
            mFlagRv.setVisibility(View.INVISIBLE);
        }
        mSubmit.setOnClickListener((view) -> {
            if (mCallback != null) {
                // mFileList is reused: it is cleared and refilled from the non-placeholder items
                // in display order, so the callback gets the same list instance each time. Nothing
                // happens if no callback is set.
                mFileList.clear();
                for (int i = 0; i < mFileInfoList.size(); i++) {
                    if (!mFileInfoList.get(i).isBottom()) {
                        mFileList.add(mFileInfoList.get(i).getFile());
                    }
                }
                mCallback.submit(mFileList, mCommentEt.getText().toString(), ratingBar.getRating(), mSelectTag);
            }
        });
        mCommentSubmitAdapter = new CommentSubmitAdapter(mFileInfoList, getContext());
        mCommentSubmitAdapter.openLoadAnimation(BaseQuickAdapter.SCALEIN);
        // A long press on a real image offers a single delete option; the placeholder ignores long
        // presses.
        mCommentSubmitAdapter.setOnItemLongClickListener((baseQuickAdapter, view, position) -> {
            if (!mCommentSubmitAdapter.getData().get(position).isBottom()) {
                new MaterialDialog.Builder(getContext()).items("删除").itemsCallback((MaterialDialog dialog, View view1, int which, CharSequence text) -> {
                    mCommentSubmitAdapter.remove(position);
                    // If the grid was full the placeholder had been dropped, so it is appended
                    // again at the end after a deletion to let the user add another image.
                    if (!mCommentSubmitAdapter.getData().contains(mAddImgSubmitFileInfo)) {
                        mCommentSubmitAdapter.addData(mCommentSubmitAdapter.getData().size(), mAddImgSubmitFileInfo);
                    }
                }).show();
            }
            return false;
        });
        mCommentSubmitAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            // Only the placeholder reacts to a tap: option 0 opens the camera, the other option
            // opens the gallery.
            if (mFileInfoList.get(position).isBottom()) {
                new MaterialDialog.Builder(getContext()).items(new ArrayList<String>() {
                    {
                        add("拍照");
                        add("从相册选择");
                    }
                }).itemsCallback((MaterialDialog dialog, View view12, int which, CharSequence text) -> {
                    if (which == 0) {
                        openCamera();
                    } else {
                        openPhotoAlbum();
                    }
                }).show();
            }
        });
        mCommentImg.setAdapter(mCommentSubmitAdapter);
        return viewBottm;
    }

    @Override
    public void onItemClick(View view, OrgTagInfo data) {
        // Toggles the chip and keeps mSelectTag in sync; remove(Object) drops the first matching
        // id.
        data.setSelect(!data.isSelect());
        if(data.isSelect()){
            mSelectTag.add(data.getId());
        }else{
            mSelectTag.remove(data.getId());
        }
        mBottomCommentFlagAdapter.notifyDataSetChanged();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Any other successful result is treated as the camera capture whose path openCamera
            // stored in mCameraPhotoPath.
            if (requestCode == CHOOSE_PHOTO_REQ) {
                // The gallery returns content URIs, which are resolved to files and compressed off
                // the main thread below.
                List<Uri> uris = Matisse.obtainResult(data);
                List<SubmitFileInfo> fileList = new ArrayList<>();
                ThreadManager.getThreadPool().execute(() -> {
                    for (int i = 0; i < uris.size(); i++) {
                        SubmitFileInfo info = new SubmitFileInfo();
                        info.setBottom(false);
                        try {
                            // An image whose path cannot be resolved or that fails to compress is
                            // dropped, so fewer images than picked may reach the grid.
                            File oldPictureFile = new File(SDCardUtils.getFilePathFromContentUri(uris.get(i), getActivity().getContentResolver()));
                            File compressedImageFile = CompressHelper.getDefault(getContext().getApplicationContext()).compressToFile(oldPictureFile);
                            info.setFile(compressedImageFile);
                            fileList.add(info);
                        } catch (Exception e) {
                            // images that cannot be read or compressed are skipped
                        }
                    }
                    // The result is handed to mHandler because the adapter must only be changed on
                    // the main thread.
                    Message message = new Message();
                    message.obj = fileList;
                    mHandler.sendMessage(message);
                });
            } else {
                // Reads the path that openCamera set before launching the camera, or that onCreate
                // restored from saved state.
                File compressedImageFile = CompressHelper.getDefault(getActivity().getApplicationContext()).compressToFile(new File(mCameraPhotoPath.toString()));
                SubmitFileInfo info = new SubmitFileInfo();
                info.setBottom(false);
                info.setFile(compressedImageFile);
                mCommentSubmitAdapter.addData(0, info);
                // Same nine-image cap as in mHandler: once nine real images are present, the
                // trailing placeholder is removed.
                if (mFileInfoList.size() - 1 >= DEFAULT_SIZE) {
                    mCommentSubmitAdapter.remove(mFileInfoList.size() - 1);
                }
            }
        }
    }

    /**
     * The host activity must be a BaseActivity. On refusal, a dialog lets the user dismiss or
     * retry, and retry calls this method again.
     */
    final void openPhotoAlbum() {
        ((BaseActivity) getActivity()).requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new BaseActivity.RxPermissionsCallBack() {
            @Override
            public void onSuccess() {
                openMatisse();
            }

            @Override
            public void onFail() {
                ((BaseActivity) getActivity()).showPermissionsRejectDialog("为了提高用户体验，需请求以上权限，否则将无法上传头像", (dialog, action) -> {
                    dialog.dismiss();
                }, (dialog, action) -> {
                    dialog.dismiss();
                    openPhotoAlbum();
                });
            }
        });
    }

    final void openMatisse() {
        // maxSelectable is the number of free slots: with 3 images plus placeholder, size is 4, so
        // 9 - 4 + 1 = 6. It is only reached from a tap on the placeholder, so the result stays at
        // least 1.
        Matisse.from(CommentSubmitFragment.this).choose(MimeType.ofImage()).countable(true).theme(R.style.Matisse_Dracula).maxSelectable(DEFAULT_SIZE - mFileInfoList.size() + 1).restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED).thumbnailScale(0.85f).imageEngine(new MzpGlideEngine()).forResult(CHOOSE_PHOTO_REQ);
    }

    /**
     * Needs the same permissions as the gallery path, and its refusal dialog offers the same
     * retry.
     */
    final void openCamera() {
        ((BaseActivity) getActivity()).requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, new BaseActivity.RxPermissionsCallBack() {
            @Override
            public void onSuccess() {
//创建File对象，用于存储拍照后的图片
                String fileName = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".png";
                // The path is stored before the camera starts and uses the same folder and file
                // name passed to JumpUtil, so onActivityResult can open the file the camera wrote.
                String imgFolderPath = SDCardUtils.getDiskCacheDir(CommentSubmitFragment.this.getContext());
                mCameraPhotoPath = new StringBuilder();
                mCameraPhotoPath.append(imgFolderPath).append("/").append(fileName);
                JumpUtil.openCameraAndSavePhotoForFeagment(CommentSubmitFragment.this, SDCardUtils.getDiskCacheDir(CommentSubmitFragment.this.getContext()), fileName);
            }

            @Override
            public void onFail() {
                ((BaseActivity) getActivity()).showPermissionsRejectDialog("为了提高用户体验，需请求以上权限", (dialog, action) -> {
                    dialog.dismiss();
                }, (dialog, action) -> {
                    dialog.dismiss();
                    openCamera();
                });
            }
        });

    }
}
