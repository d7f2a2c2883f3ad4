/*
 * Shows a bottom-sheet dialog where the user writes a comment, gives a star rating, toggles tags
 * and attaches up to nine photos from the camera or a picker, then hands all of it to a Callback.
 * The photo grid is backed by mFileInfoList, whose last entry is an "add" tile (isBottom true)
 * that opens the source chooser. That tile is dropped once nine photos are present and put back
 * after a deletion. Picked images are compressed on a pool thread and posted to mHandler, which
 * inserts them, while a camera shot is compressed directly in onActivityResult using the path
 * stored by openCamera. Submitting collects the non-tile files, the text, the rating and the
 * selected tag ids.
 */
package com.cy.edu.mvp.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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
import com.cy.edu.R;
import com.cy.edu.mvp.bean.SchoolTagInfo;
import com.cy.edu.mvp.bean.SubmitFileInfo;
import com.cy.edu.mvp.view.adapter.CommentFlagAdapter;
import com.cy.edu.mvp.view.adapter.CommentSubmitAdapter;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.melvara.lib.base.BaseActivity;
import com.melvara.lib.engine.MatisseImageEngine;
import com.melvara.lib.listener.OnRvClickListener;
import com.melvara.lib.thread.ThreadPoolManager;
import com.melvara.lib.utils.ActivityJumper;
import com.melvara.lib.utils.DisplayUtil;
import com.melvara.lib.utils.FileUtil;
import com.melvara.lib.weight.GridSpacingItemDecoration;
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

public class CommentSubmitFragment extends DialogFragment implements OnRvClickListener<SchoolTagInfo> {

    /**
     * Bundle key under which newInstance stores the tag list and onCreate reads it back.
     */
    private static final String TAG = "data";
    private static final String TITLE = "TITLE";

    /**
     * Full path the camera was told to write to; set in openCamera right before the camera is
     * launched and read back in onActivityResult to locate the shot.
     */
    private StringBuilder mCameraPhotoPath;
    private static final int CHOOSE_PHOTO_REQ = 0x11;

    /**
     * Receiver of submit and rating events, set through setCallback; the submit button does
     * nothing while it is null.
     */
    Callback mCallback;

    List<SchoolTagInfo> mSchoolTagInfoList;
    private TextView mTitleTv;
    RecyclerView mFlagRv;
    private TextView mSubmit;
    private EditText mCommentEt;
    CommentFlagAdapter mBottomCommentFlagAdapter;
    /**
     * Ids of the tags currently toggled on; created only when a tag list was supplied, otherwise
     * it stays null and is passed as null on submit.
     */
    private List<String> mSelectTag;
    private List<SubmitFileInfo> mFileInfoList;
    /**
     * The add tile: a single shared entry kept at the end of the grid, identified by isBottom and
     * by reference when checking whether it must be re-added.
     */
    private SubmitFileInfo mAddImgSubmitFileInfo;
    private String mTitle;
    RecyclerView mCommentImg;
    CommentSubmitAdapter mCommentSubmitAdapter;

    /**
     * Maximum number of attached photos; while below it, the grid holds one extra entry for the
     * add tile.
     */
    private static final int DEFAULT_SIZE = 9;

    private List<File> mFileList;


    /**
     * The list is cast to Serializable, so the caller must pass a List implementation that is
     * serializable, such as ArrayList.
     */
    public static CommentSubmitFragment newInstance(List<SchoolTagInfo> data, String title) {

        CommentSubmitFragment fragment = new CommentSubmitFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TAG, (Serializable) data);
        bundle.putString(TITLE, title);
        fragment.setArguments(bundle);

        return fragment;
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSchoolTagInfoList = (List<SchoolTagInfo>) getArguments().get(TAG);
            mTitle = getArguments().getString(TITLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(true);
        // All photo lists are rebuilt each time the view is created, so the grid starts with just
        // the add tile.
        mFileList=new ArrayList<>();
        mFileInfoList = new ArrayList<>();
        mAddImgSubmitFileInfo = new SubmitFileInfo();
        mAddImgSubmitFileInfo.setBottom(true);
        mFileInfoList.add(mAddImgSubmitFileInfo);
        // 在这里去除标题
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getDialog().getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams wl = window.getAttributes();
        // The screen size only sets the height: the sheet takes 75% of it, so a 1600 px tall
        // screen gives a 1200 px sheet.
        Point point = DisplayUtil.getScreenSize(getContext());
        // 全面宽度
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // dialog高度
        wl.height = (int) (point.y * 0.75);
        // 设置显示位置
        wl.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // 动画
        wl.windowAnimations = R.style.model_base_BottomDialogAnimation;
        window.setAttributes(wl);
        // An empty ColorDrawable replaces the default dialog background, so only the inflated
        // layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable());

        View bottomSheet = inflater.inflate(R.layout.view_bottm_sheet_comment, container);
        mFlagRv = bottomSheet.findViewById(R.id.comment_flag);
        mCommentImg = bottomSheet.findViewById(R.id.comment_img);
        mTitleTv = bottomSheet.findViewById(R.id.org_name);
        mSubmit = bottomSheet.findViewById(R.id.submit_tv);
        mCommentEt = bottomSheet.findViewById(R.id.comment_et);
        AppCompatRatingBar ratingBar = bottomSheet.findViewById(R.id.rc_rate);
        mTitleTv.setText(mTitle);
        // Rating changes are forwarded to mCallback as they happen; the final value is read again
        // from the bar on submit.
        ratingBar.setOnRatingBarChangeListener((RatingBar ratingBar1, float rating, boolean fromUser) -> mCallback.onRatingChanged(ratingBar1, rating, fromUser));
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        // Tags wrap onto new lines instead of scrolling sideways.
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        flexboxLayoutManager.setAlignItems(AlignItems.STRETCH);
        mFlagRv.setLayoutManager(flexboxLayoutManager);

        mCommentImg.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mCommentImg.addItemDecoration(new GridSpacingItemDecoration(3, getContext().getResources().
                getDimensionPixelOffset(R.dimen.model_base_dp_4), true));

        if (mSchoolTagInfoList != null) {
            mSelectTag = new ArrayList<>();
            mBottomCommentFlagAdapter = new CommentFlagAdapter(mSchoolTagInfoList);
            mBottomCommentFlagAdapter.setSchoolTagInfoOnRvClickListener(this);
            mFlagRv.setAdapter(mBottomCommentFlagAdapter);
        } else {
            // INVISIBLE rather than GONE keeps the tag area's space in the layout.
            mFlagRv.setVisibility(View.INVISIBLE);
        }


        mSubmit.setOnClickListener(v -> {
            if (mCallback != null) {
                // mFileList is reused between submits, so it is cleared and refilled from the grid
                // while skipping the add tile; three photos plus the tile give a three-file list.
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
        mCommentSubmitAdapter.openLoadAnimation(2);

        mCommentSubmitAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            // The add tile cannot be deleted; for a photo, a one-item dialog offers removal.
            if (!mCommentSubmitAdapter.getData().get(position).isBottom()) {
                new MaterialDialog.Builder(getContext())
                        .items(new String[]{"删除"})
                        .itemsCallback((MaterialDialog dialog, View itemView, int which, CharSequence text) -> {
                            mCommentSubmitAdapter.remove(position);
                            // When nine photos filled the grid, the add tile had already been
                            // removed, so deleting one restores it at the end; below nine the tile
                            // is still present and is not added twice.
                            if (!mCommentSubmitAdapter.getData().contains(mAddImgSubmitFileInfo)) {
                                mCommentSubmitAdapter.addData(mCommentSubmitAdapter.getData().size(), mAddImgSubmitFileInfo);
                            }
                        })
                        .show();
            }
            return false;
        });
        mCommentSubmitAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            // Only the add tile reacts to a tap; it offers the camera (index 0) or the album
            // picker.
            if (mFileInfoList.get(i).isBottom()) {
                new MaterialDialog.Builder(getContext())
                        .items(new ArrayList<String>() {
                            {
                                add("拍照");
                                add("从相册选择");
                            }
                        })
                        .itemsCallback((MaterialDialog dialog, View itemView, int which, CharSequence text) -> {
                            if (which == 0) {
                                openCamera();
                            } else {
                                openPhotoAlbum();
                            }
                        })
                        .show();
            }
        });
        mCommentImg.setAdapter(mCommentSubmitAdapter);

        return bottomSheet;
    }

    /**
     * Permissions are requested through the hosting BaseActivity, so the fragment must be hosted
     * by one; on refusal, the dialog's confirm button asks again by calling this method.
     */
    private void openPhotoAlbum() {
        ((BaseActivity) getActivity()).requestPermissions(new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,}, new BaseActivity.PermissionCallback() {
            @Override
            public void onSuccess() {
                openMatisse();
            }

            @Override
            public void onFail() {
                ((BaseActivity) getActivity()).showPermissionsRejectDialog("为了提高用户体验，需请求以上权限，否则将无法上传头像", (dialog, which) -> dialog.dismiss(), (dialog, which) -> {
                    dialog.dismiss();
                    openPhotoAlbum();
                });
            }
        });
    }

    /**
     * The picker's limit is the remaining capacity, and the + 1 adds back the add tile: with 3
     * photos plus the tile (size 4), up to 9 - 4 + 1 = 6 more can be picked. This is only reached
     * from the add tile, so the tile is present when it runs.
     */
    private void openMatisse() {
        Matisse.from(this)
                .choose(MimeType.ofAll())
                .countable(true)
                .theme(R.style.Matisse_Dracula)
                .maxSelectable(DEFAULT_SIZE - mFileInfoList.size() + 1)
                .restrictOrientation(-1)
                .thumbnailScale(0.85f)
                .imageEngine(new MatisseImageEngine())
                .forResult(CHOOSE_PHOTO_REQ);
    }

    /**
     * Uses the same permission flow as the album; on success it names the file by the current time
     * to the second and remembers its full path before launching the camera.
     */
    private void openCamera() {
        ((BaseActivity) getActivity()).requestPermissions(new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,}, new BaseActivity.PermissionCallback() {
            @Override
            public void onSuccess() {
                //跳转到调用系统相机
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
                String name = simpleDateFormat.format(new Date()) + ".png";
                String dirPath = FileUtil.getPhotoDirPath(getContext());
                mCameraPhotoPath = new StringBuilder();
                mCameraPhotoPath.append(dirPath).append("/").append(name);
                ActivityJumper.openCamera(CommentSubmitFragment.this, FileUtil.getPhotoDirPath(getContext()), name);
            }

            @Override
            public void onFail() {
                ((BaseActivity) getActivity()).showPermissionsRejectDialog("为了提高用户体验，需请求以上权限，否则将无法上传头像", (dialog, which) -> dialog.dismiss(), (dialog, which) -> {
                    dialog.dismiss();
                    openCamera();
                });
            }
        });
    }

    @Override
    public void onItemClick(View view, SchoolTagInfo data) {
        // Toggles the tag and mirrors its state in mSelectTag by id: selecting appends the id and
        // deselecting removes one occurrence, so the list keeps tap order.
        data.setSelect(!data.isSelect());
        if (data.isSelect()) {
            mSelectTag.add(data.getId());
        } else {
            mSelectTag.remove(data.getId());
        }
        // The whole tag list is redrawn so the toggled chip shows its new state.
        mBottomCommentFlagAdapter.notifyDataSetChanged();
    }

    public interface Callback {
        void submit(List<File> file, String content, float xqb, List<String> mSelectTag);

        void onRatingChanged(RatingBar ratingBar1, float rating, boolean fromUser);
    }

    /**
     * Built with the no-argument Handler, it is bound to the looper of the thread that constructs
     * the fragment, so picked files reach the adapter on that thread rather than on the pool
     * thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<SubmitFileInfo> data = (List<SubmitFileInfo>) msg.obj;
            // New photos go to the front, which keeps the add tile last.
            mCommentSubmitAdapter.addData(0, data);
            // These checks read mFileInfoList after changing the adapter, so they rely on the
            // adapter holding that same list. Size minus the tile counts the photos; at nine, the
            // last entry (the tile) is removed. For example, 6 photos plus the tile is 7; adding 3
            // gives 10, and 10 - 1 = 9, so index 9 is removed.
            if ((mFileInfoList.size() - 1) >= DEFAULT_SIZE) {
                mCommentSubmitAdapter.remove(mFileInfoList.size() - 1);
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Cancelled results are ignored, and any request code other than the picker's is handled
        // as a camera shot.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CHOOSE_PHOTO_REQ) {
                List<Uri> mSelected = Matisse.obtainResult(data);
                List<SubmitFileInfo> list = new ArrayList<>();
                // Path resolution and compression run on a pool thread. Each Uri that fails either
                // step is left out, so the posted list may be shorter than the selection, or
                // empty.
                ThreadPoolManager.getInstance().execute(() -> {
                    for (int i = 0; i < mSelected.size(); i++) {
                        SubmitFileInfo submitFileInfo = new SubmitFileInfo();
                        submitFileInfo.setBottom(false);
                        try {
                            File selectedFile = new File(FileUtil.getPathFromUri(mSelected.get(i), getActivity().getContentResolver()));
                            if (selectedFile != null) {
                                File file = CompressHelper.getDefault(getContext()).compressToFile(selectedFile);
                                submitFileInfo.setFile(file);
                                list.add(submitFileInfo);
                            }
                        } catch (Exception e) {
                            // files that cannot be resolved or compressed are skipped
                        }
                    }
                    Message message = new Message();
                    message.obj = list;
                    // Results go back through mHandler so the adapter is only changed on the
                    // handler's thread.
                    mHandler.sendMessage(message);
                });
            } else {
                File originalFile = new File(mCameraPhotoPath.toString());
                // The camera file is compressed here on the calling thread, then inserted at the
                // front with the same nine-photo cap as the picker path.
                File file = CompressHelper.getDefault(getActivity()).compressToFile(originalFile);
                SubmitFileInfo submitFileInfo = new SubmitFileInfo();
                submitFileInfo.setBottom(false);
                submitFileInfo.setFile(file);
                mCommentSubmitAdapter.addData(0, submitFileInfo);
                if ((mFileInfoList.size() - 1) >= DEFAULT_SIZE) {
                    mCommentSubmitAdapter.remove(mFileInfoList.size() - 1);
                }
            }
        }
    }
}
