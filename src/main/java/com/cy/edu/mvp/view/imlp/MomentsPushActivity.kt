/*
 * Lets the user write a post, attach up to nine images and publish it through
 * MomentsPushPresenter, then reports the result to the caller. The image grid and mFileInfoList
 * share one list. While fewer than nine images are present, its last entry is an add tile marked
 * isBottom. New images are inserted at the front, and when the ninth arrives the tile is dropped.
 * Tapping the tile offers camera or gallery: gallery images are compressed on a pool thread and
 * handed back through mHandler, while camera images are compressed in onActivityResult. On success
 * the result intent tells MomentsActivity to reload its feed.
 */
package com.cy.edu.mvp.view.imlp

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.adapter.CommentSubmitAdapter
import com.cy.edu.mvp.bean.SubmitFileInfo
import com.cy.edu.mvp.presenter.MomentsPushPresenter
import com.cy.edu.mvp.view.MomentsPushView
import com.cy.edu.singleton.UserHandler
import com.melvara.base.BaseActivity
import com.melvara.base.engine.MzpGlideEngine
import com.melvara.base.manager.ThreadManager
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.SDCardUtils
import com.melvara.base.utils.ToastUtils
import com.melvara.base.weight.SpaceGridItemDecoration
import com.nanchen.compresshelper.CompressHelper
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import kotlinx.android.synthetic.main.activity_moments_push.*

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Maximum number of images, not counting the add tile.
 */
private const val DEFAULT_SIZE = 9
private const val CHOOSE_PHOTO_REQ = 17
private const val OPEN_CAMERA_REQ = 18
private const val RESULT_PUSH_OK = 19

class MomentsPushActivity : TokenLoseActivity(), MomentsPushView {

    override fun getLayoutId(): Int {
        return R.layout.activity_moments_push
    }

    private val mFileList by lazy { arrayListOf<File>() }
    /**
     * Backing list of the grid adapter; the code reads this list and the adapter's data as one and
     * the same.
     */
    internal val mFileInfoList by lazy { arrayListOf<SubmitFileInfo>() }
    /**
     * The single add-tile entry, kept as one instance so it can be found with contains and added
     * back after a delete.
     */
    internal val mAddImgSubmitFileInfo by lazy { SubmitFileInfo() }
    internal var mCommentSubmitAdapter: CommentSubmitAdapter? = null
    private val mPresenter by lazy { baseSetPresenter(MomentsPushPresenter::class.java) }

    @SuppressLint("SimpleDateFormat")
    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("发布优学圈")
        // The tile is marked and put in the list before the adapter is built, so an empty post
        // shows just the add tile.
        mAddImgSubmitFileInfo.isBottom = true
        mFileInfoList.add(mAddImgSubmitFileInfo)
        commentImgRv.layoutManager = GridLayoutManager(this, 3)
        commentImgRv.addItemDecoration(SpaceGridItemDecoration(3, resources.getDimensionPixelOffset(R.dimen.base_dp_4), true))
        mCommentSubmitAdapter = CommentSubmitAdapter(mFileInfoList, this).apply {
            openLoadAnimation(BaseQuickAdapter.SCALEIN)
        }
    }

    override fun setListener() {
        setBack()
        // Publishing starts only from this title-bar action.
        setTextRightOperation("发表", View.OnClickListener { mPresenter.submitAll() })
        // Uses the adapter built in initViews, so this must run after initViews.
        mCommentSubmitAdapter!!.setOnItemLongClickListener { _, _, position ->
            val submitFileInfo = mCommentSubmitAdapter!!.data[position]
            // The add tile can't be deleted; returning false leaves the long press unconsumed.
            if (submitFileInfo.isBottom) {
                return@setOnItemLongClickListener false
            }

            MaterialDialog.Builder(this@MomentsPushActivity)
                    .items("删除")
                    .itemsCallback { _, _, _, _ ->
                        mCommentSubmitAdapter?.remove(position)
                        // 删除后如果添加按钮不在列表中则重新加到末尾
                        if (!mCommentSubmitAdapter?.data!!.contains(mAddImgSubmitFileInfo)) {
                            // The tile can be missing here only because the list had reached nine
                            // images; putting it back lets the user add images again.
                            mCommentSubmitAdapter?.addData(mCommentSubmitAdapter!!.data.size, mAddImgSubmitFileInfo)
                        }
                    }
                    .show()
            return@setOnItemLongClickListener false
        }
        mCommentSubmitAdapter!!.setOnItemClickListener { _, _, position ->
            if (mFileInfoList[position].isBottom) {
                // Item 0 of the dialog opens the camera; any other item opens the gallery.
                MaterialDialog.Builder(this@MomentsPushActivity)
                        .items("拍照", "从相册选择")
                        .itemsCallback { _, _, which, _ ->
                            if (which == 0) {
                                openCamera()
                            } else {
                                openPhotoAlbum()
                            }
                        }.show()
            }
        }
        commentImgRv.adapter = mCommentSubmitAdapter
    }

    internal fun openPhotoAlbum() {
        // If permission is refused, the dialog's second button asks again by calling this method
        // anew; the first button only closes the dialog.
        requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                object : BaseActivity.RxPermissionsCallBack {
                    override fun onSuccess() {
                        openMatisse()
                    }

                    override fun onFail() {
                        showPermissionsRejectDialog("为了提高用户体验，需请求以上权限",
                                MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() },
                                MaterialDialog.SingleButtonCallback { dialog, _ ->
                                    dialog.dismiss()
                                    openPhotoAlbum()
                                })
                    }
                })
    }

    /**
     * mFileInfoList.size includes the tile: with 3 images plus the tile the size is 4, so 9 - 4 +
     * 1 = 6 more can be picked, for 9 in all.
     */
    internal fun openMatisse() {
        // 列表中包含一个添加按钮，最多共 9 张图片
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(true)
                .theme(R.style.Matisse_Dracula)
                .maxSelectable(DEFAULT_SIZE - mFileInfoList.size + 1)
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                .thumbnailScale(0.85f)
                .imageEngine(MzpGlideEngine())
                .forResult(CHOOSE_PHOTO_REQ)
    }

    /**
     * Full path of the photo the camera is asked to write; it is set just before the camera is
     * launched and read back in onActivityResult.
     */
    @SuppressLint("SimpleDateFormat")
    var mCameraPhotoPath: StringBuilder? = null

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so the path survives if the activity is recreated while the camera app is in
        // front.
        mCameraPhotoPath?.let { outState.putString("camera_photo_path", it.toString()) }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.getString("camera_photo_path")?.let { mCameraPhotoPath = StringBuilder(it) }
    }

    internal fun openCamera() {
        requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                object : BaseActivity.RxPermissionsCallBack {
                    override fun onSuccess() {
                        // The name is the time to the second in the pattern yyyyMMdd-HHmmss plus
                        // .png, so two photos taken in the same second share a name.
                        val fileName = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(Date()) + ".png"
                        val diskCacheDir = SDCardUtils.getDiskCacheDir(this@MomentsPushActivity)
                        mCameraPhotoPath = java.lang.StringBuilder()
                        // Built from the same cache directory and file name that are passed to the
                        // camera below, so it points at the file the camera writes.
                        mCameraPhotoPath!!.append(diskCacheDir).append("/").append(fileName)
                        JumpUtil.openCameraAndSavePhoto(this@MomentsPushActivity, SDCardUtils.getDiskCacheDir(this@MomentsPushActivity), fileName, OPEN_CAMERA_REQ)
                    }

                    override fun onFail() {
                        showPermissionsRejectDialog("为了提高用户体验，需请求以上权限",
                                MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() },
                                MaterialDialog.SingleButtonCallback { dialog, _ ->
                                    dialog.dismiss()
                                    openCamera()
                                })
                    }
                })
    }

    override fun publishSuccess() {
        val intent = Intent()
        // 19 is the value MomentsActivity compares with its RESULT_PUSH_OK before reloading the
        // feed.
        intent.putExtra("push_result", 19)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun publishFail() {
        ToastUtils.show("发布失败")
    }

    override fun content(): String {
        // Strips every ASCII space, including those between words, so "hi there" becomes
        // "hithere"; other whitespace such as newlines stays.
        return commentEt.text.toString().replace(" ", "")
    }

    /**
     * Rebuilds the list on every call from the current entries, leaving out the add-button tile;
     * every other entry is expected to carry a file. A copy goes out: the upload still walks the
     * list of the first call while the presenter calls again.
     */
    override fun files(): List<File> {
        mFileList.clear()
        for (i in 0 until mFileInfoList.size) {
            if (!mFileInfoList[i].isBottom) {
                mFileList.add(mFileInfoList[i].file!!)
            }
        }
        return mFileList.toList()
    }

    override fun showLoading() {
        baseShowLoading()
    }

    override fun stopLoading() {
        baseStopLoading()
    }

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }

    override fun tokenLose() {
        // Runs the interface's default tokenLose before showing the dialog.
        super<MomentsPushView>.tokenLose()
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                // Re-login opens LoginActivity with tokenLose set to "1".
                JumpUtil.jumpHasParamer(this@MomentsPushActivity, LoginActivity::class.java, ParameterUtils.newInstance().setParameter("tokenLose", "1").map(), true)
            }

            override fun exit() {
                UserHandler.instance.quit()
                // CLEAR_TOP brings an existing HomeActivity forward and closes the screens above
                // it.
                val homeIntent = Intent(this@MomentsPushActivity, HomeActivity::class.java)
                homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(homeIntent)
                finish()
            }
        });
    }

    // 在主线程中把压缩后的图片加入列表
    private var mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Receives the list built on the pool thread; its entries go in at index 0, ahead of
            // the add tile.
            val list: List<SubmitFileInfo> = msg.obj as List<SubmitFileInfo>
            mCommentSubmitAdapter!!.addData(0, list)
            // size - 1 counts the images without the tile: 7 images, plus the tile, plus 2 new
            // ones give a size of 10, and 9 >= 9, so the last entry, the tile, is removed.
            if (mFileInfoList.size - 1 >= DEFAULT_SIZE) {
                mCommentSubmitAdapter!!.remove(mFileInfoList.size - 1)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == CHOOSE_PHOTO_REQ) {
                // 从相册返回的数据
                val obtainPathResult = Matisse.obtainResult(data)
                val files: ArrayList<SubmitFileInfo> = arrayListOf()
                // Path lookup and compression run off the main thread; the result goes through
                // mHandler because the adapter must be changed on the main thread.
                ThreadManager.getThreadPool().execute {
                    for (i in obtainPathResult.indices) {
                        val temp = SubmitFileInfo()
                        temp.isBottom = false
                        // An image whose path can't be resolved or that can't be compressed is
                        // skipped, so fewer images than were picked can come back.
                        try {
                            val file = File(SDCardUtils.getFilePathFromContentUri(obtainPathResult[i], contentResolver))
                            val compressedImage = CompressHelper.getDefault(applicationContext).compressToFile(file)
                            temp.file = compressedImage
                            files.add(temp)
                        } catch (e: Exception) {

                        }
                    }
                    val message = Message()
                    message.obj = files
                    mHandler.sendMessage(message)
                }
            } else {
                // 从相机返回的数据
                val compressedImage = CompressHelper.getDefault(applicationContext).compressToFile(File(mCameraPhotoPath.toString()))
                // This branch handles any RESULT_OK other than the gallery request; the photo at
                // mCameraPhotoPath was just compressed on the main thread and goes in ahead of the
                // add tile.
                val temp = SubmitFileInfo()
                temp.isBottom = false
                temp.file = compressedImage
                mCommentSubmitAdapter!!.addData(0, temp)
                // Same limit as in mHandler: once nine images are present, the tile at the end is
                // removed.
                if (mFileInfoList.size - 1 >= DEFAULT_SIZE) {
                    mCommentSubmitAdapter!!.remove(mFileInfoList.size - 1)
                }
            }
        }
    }
}
