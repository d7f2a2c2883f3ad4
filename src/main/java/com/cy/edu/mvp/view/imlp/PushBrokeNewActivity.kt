/*
 * Builds a report post from a title, body text and a media grid backed by mFileInfoList, which the
 * adapter shares and which ends in the add tile while more can be added. Tapping the tile opens a
 * camera, gallery or video chooser. onActivityResult compresses pictures into addImages or passes
 * a video to addVideo. A chosen video replaces the tile, gets a JPEG cover and triggers getToken;
 * the token arriving in qiNiuToken starts uploadVideo, whose progress and result come back through
 * uploadVideoStart, progress, submitSuccessVideo and errorTip. Publishing waits for the video URL;
 * submitAll then reads files, title, content and the video fields back from here.
 */
package com.cy.edu.mvp.view.imlp

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.afollestad.materialdialogs.MaterialDialog
import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.adapter.CommentSubmitAdapter
import com.cy.edu.mvp.bean.QiNiuTokenInfo
import com.cy.edu.mvp.bean.SubmitFileInfo
import com.cy.edu.mvp.presenter.BrokeNewPushPresenter
import com.cy.edu.mvp.view.BrokePushView
import com.cy.edu.singleton.UserHandler
import com.melvara.base.BaseActivity
import com.melvara.base.manager.ThreadManager
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.SDCardUtils
import com.melvara.base.utils.ToastUtils
import com.melvara.base.weight.SpaceGridItemDecoration
import com.nanchen.compresshelper.CompressHelper
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import kotlinx.android.synthetic.main.activity_push_broke_new.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Limits the number of pictures; the add tile is not counted.
 */
private const val DEFAULT_SIZE = 9
/**
 * The three request codes only need to differ, so onActivityResult can tell the pickers apart.
 */
private const val REQ_VIDEO = 291
private const val CHOOSE_PHOTO_REQ = 292
private const val CAMERA_PHOTO_REQ = 293
/**
 * Compared with File.length(), so the limit is 20,000,000 bytes.
 */
private const val MAX_SIZE_VIDEO = 20000000

/**
 * Publishes a report (爆料): title, text and either up to DEFAULT_SIZE pictures or one video of at
 * most MAX_SIZE_VIDEO bytes. The video goes to Qiniu as soon as it is chosen; its first frame is
 * the cover, uploaded with the post.
 */
class PushBrokeNewActivity : TokenLoseActivity(), BrokePushView {

    private val mPresenter by lazy { baseSetPresenter(BrokeNewPushPresenter::class.java) }
    /**
     * Passed to the adapter in initViews; the code below reads this list's size right after
     * adapter addData and remove calls, treating those calls as edits to it.
     */
    private val mFileInfoList = arrayListOf<SubmitFileInfo>()
    // The add tile; it is always last while shown.
    private val mAddImg = SubmitFileInfo(isBottom = true)
    private lateinit var mAdapter: CommentSubmitAdapter
    /**
     * Target path for the camera app; it is kept in the saved state because the activity may be
     * recreated before the camera returns, and onActivityResult compresses this file.
     */
    private var mCameraFile: File? = null
    private var mQiNiuToken: QiNiuTokenInfo? = null
    private var mVideoFile: File? = null
    private var mVideoImg: File? = null
    private var mVideoUrl: String? = null
    private var mVideoImgUrl: String? = null
    /**
     * True from uploadVideoStart until submitSuccessVideo or errorTip; while it is set, long-press
     * deletion is refused.
     */
    private var mVideoUploading = false

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mCameraFile?.let { outState.putString("camera_photo_path", it.path) }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.getString("camera_photo_path")?.let { mCameraFile = File(it) }
    }

    override fun getLayoutId() = R.layout.activity_push_broke_new

    override fun initViews(savedInstanceState: Bundle?) {
        setTitleText("我要爆料")
        // Starting with only the add tile makes a size of 1 mean nothing has been chosen.
        mFileInfoList.add(mAddImg)
        imgRv.layoutManager = GridLayoutManager(this, 3)
        imgRv.addItemDecoration(SpaceGridItemDecoration(3, resources.getDimensionPixelOffset(R.dimen.base_dp_4), true))
        mAdapter = CommentSubmitAdapter(mFileInfoList, this)
        imgRv.adapter = mAdapter
    }

    override fun setListener() {
        setBack()
        setTextRightOperation("发布", View.OnClickListener {
            // The post carries the video address, so it waits for the video upload.
            if (mVideoFile != null && mVideoUrl == null) ToastUtils.show("视频还未上传完成") else mPresenter.submitAll()
        })
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mFileInfoList[position].isBottom) {
                // A video can only be chosen while nothing else is.
                val items = if (mFileInfoList.size == 1) arrayOf("拍照", "从相册选择", "选择视频") else arrayOf("拍照", "从相册选择")
                // Item indexes map onto the request-code array, so "选择视频" at index 2 gives
                // REQ_VIDEO; the two-item list never reaches index 2.
                MaterialDialog.Builder(this).items(*items)
                        .itemsCallback { _, _, which, _ -> pick(arrayOf(CAMERA_PHOTO_REQ, CHOOSE_PHOTO_REQ, REQ_VIDEO)[which]) }.show()
            }
        }
        mAdapter.setOnItemLongClickListener { _, _, position ->
            if (mVideoUploading) ToastUtils.show("视频上传中，请稍候")
            else if (!mFileInfoList[position].isBottom) MaterialDialog.Builder(this).items("删除").itemsCallback { _, _, _, _ ->
                mAdapter.remove(position)
                // Every deletion clears all video state: a video is always the only entry, and
                // with pictures these fields are already null.
                mVideoFile = null
                mVideoImg = null
                mVideoUrl = null
                mVideoImgUrl = null
                progressTv.visibility = View.GONE
                // Puts the tile back after a deletion from a full grid, e.g. 9 pictures with no
                // tile become 8 pictures plus the tile.
                if (!mFileInfoList.contains(mAddImg)) mAdapter.addData(mAddImg)
            }.show()
            // Reports the long press as handled.
            true
        }
    }

    private fun pick(requestCode: Int) {
        // All three permissions are requested before every kind of pick.
        requestPermissions(arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                object : BaseActivity.RxPermissionsCallBack {
                    override fun onSuccess() {
                        // For a gallery pick the cap is DEFAULT_SIZE minus the pictures already
                        // listed: 4 pictures plus the tile give 9 - 5 + 1 = 5. The video branch
                        // accepts one item of any type, and addVideo then rejects anything that is
                        // not a video.
                        when (requestCode) {
                            CAMERA_PHOTO_REQ -> {
                                val dir = SDCardUtils.getDiskCacheDir(this@PushBrokeNewActivity)
                                val fileName = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(Date()) + ".png"
                                mCameraFile = File(dir, fileName)
                                JumpUtil.openCameraAndSavePhoto(this@PushBrokeNewActivity, dir, fileName, CAMERA_PHOTO_REQ)
                            }
                            // The add tile is one entry of the list.
                            CHOOSE_PHOTO_REQ -> Matisse.from(this@PushBrokeNewActivity).choose(MimeType.ofImage())
                                    .maxSelectable(DEFAULT_SIZE - mFileInfoList.size + 1).forResult(CHOOSE_PHOTO_REQ)
                            else -> Matisse.from(this@PushBrokeNewActivity).choose(MimeType.ofAll()).maxSelectable(1).forResult(REQ_VIDEO)
                        }
                    }

                    override fun onFail() {
                        showPermissionsRejectDialog("为了提高用户体验，需请求以上权限",
                                MaterialDialog.SingleButtonCallback { dialog, _ -> dialog.dismiss() },
                                MaterialDialog.SingleButtonCallback { dialog, _ ->
                                    dialog.dismiss()
                                    // The second button retries the same pick, which asks for the
                                    // permissions again.
                                    pick(requestCode)
                                })
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker changes nothing, and mCameraFile stays as it was.
        if (resultCode != Activity.RESULT_OK) return
        // Only the gallery and video branches read uris; it is empty when no data came back.
        val uris = data?.let { Matisse.obtainResult(it) } ?: emptyList<Uri>()
        when (requestCode) {
            // A single camera photo is compressed on the main thread.
            CAMERA_PHOTO_REQ -> addImages(listOf(CompressHelper.getDefault(applicationContext).compressToFile(mCameraFile)))
            // Gallery pictures are compressed on the pool, and the adapter update is posted back
            // with runOnUiThread because views must change on the main thread.
            CHOOSE_PHOTO_REQ -> ThreadManager.getThreadPool().execute {
                // A picture that cannot be read or compressed is left out.
                val files = uris.mapNotNull {
                    try {
                        CompressHelper.getDefault(applicationContext).compressToFile(File(SDCardUtils.getFilePathFromContentUri(it, contentResolver)))
                    } catch (e: Exception) {
                        null
                    }
                }
                runOnUiThread { addImages(files) }
            }
            // Only the first uri is used, matching maxSelectable(1).
            REQ_VIDEO -> if (uris.isNotEmpty()) addVideo(uris[0])
        }
    }

    private fun addImages(files: List<File>) {
        // New entries go just before the tile at the last index: [tile] plus 3 files becomes [a,
        // b, c, tile].
        mAdapter.addData(mFileInfoList.size - 1, files.map { SubmitFileInfo(file = it) })
        // Drops the tile once pictures reach DEFAULT_SIZE: 6 pictures plus the tile plus 3 new
        // files make 10 entries, 9 of them pictures, so the tile at index 9 is removed.
        if (mFileInfoList.size - 1 >= DEFAULT_SIZE) mAdapter.remove(mFileInfoList.size - 1)
    }

    private fun addVideo(uri: Uri) {
        // A null MIME type also fails this check, so an item of unknown type is rejected.
        if (contentResolver.getType(uri)?.startsWith("video/") != true) {
            ToastUtils.show("请选择视频")
            return
        }
        val file = File(SDCardUtils.getFilePathFromContentUri(uri, contentResolver))
        if (file.length() > MAX_SIZE_VIDEO) {
            ToastUtils.show("视频不能超过20M")
            return
        }
        // release runs in finally, so the retriever is freed whether or not a frame was read; any
        // exception gives a null frame.
        val retriever = MediaMetadataRetriever()
        val frame = try {
            retriever.setDataSource(file.path)
            retriever.frameAtTime
        } catch (e: Exception) {
            null
        } finally {
            retriever.release()
        }
        // Without a frame the post goes without a cover.
        mVideoImg = frame?.let { bitmap ->
            File(SDCardUtils.getDiskCacheDir(this), file.name + ".jpg").apply {
                // The cover is saved as a JPEG at quality 80 in the disk cache directory and named
                // after the video, e.g. clip.mp4 becomes clip.mp4.jpg; use closes the stream.
                outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
            }
        }
        mVideoFile = file
        // The video was offered while only the add tile was listed; its tile takes that place.
        mFileInfoList[0] = SubmitFileInfo(file = mVideoImg ?: file)
        // With the tile replaced, nothing else can be added until the video is deleted.
        mAdapter.notifyItemChanged(0)
        // The token request comes first; the answer arriving in qiNiuToken starts the upload.
        mPresenter.getToken()
    }

    /**
     * Valid only after qiNiuToken has stored a token; before that, !! throws.
     */
    override fun getQiNiuToken() = mQiNiuToken!!

    override fun qiNiuToken(infoList: QiNiuTokenInfo) {
        mQiNiuToken = infoList
        mPresenter.uploadVideo()
    }

    override fun uploadVideoStart() {
        mVideoUploading = true
        progress(0.0)
        progressTv.visibility = View.VISIBLE
    }

    override fun progress(pro: Double) {
        // pro is a fraction, so 0.457 shows as 45% because toInt truncates.
        progressTv.text = "视频上传中 ${(pro * 100).toInt()}%"
    }

    override fun submitSuccessVideo(url: String) {
        mVideoUploading = false
        mVideoUrl = url
        // Only at this point does mVideoUrl become non-null, which lets the publish button submit.
        progressTv.text = "视频上传完成"
    }

    override fun submitSuccessVideoImg(url: String) {
        // Stored for videoImgUrl; no view changes.
        mVideoImgUrl = url
    }

    /** With a video only its cover is uploaded through the server, as the first file. */
    override fun files(): List<File> =
            if (mVideoFile != null) listOfNotNull(mVideoImg) else mFileInfoList.filter { !it.isBottom }.map { it.file!! }

    override fun title() = titleEt.text.toString().trim()

    override fun content() = contentEt.text.toString().trim()

    override fun videoUrl() = mVideoUrl

    override fun videoImgUrl() = mVideoImgUrl

    override fun videoFile() = mVideoFile

    override fun videoImg() = mVideoImg

    override fun publishSuccess() {
        ToastUtils.show("提交成功，请等待审核")
        // The screen closes only on success; publishFail leaves the input in place for another
        // try.
        finish()
    }

    override fun publishFail() {
        ToastUtils.show("发布失败")
    }

    override fun showLoading() = baseShowLoading()

    override fun stopLoading() = baseStopLoading()

    override fun errorTip(tip: String) {
        // A failed video upload may be removed and chosen again.
        mVideoUploading = false
        baseErrorTip(tip)
    }

    override fun tokenLose() {
        // Runs BrokePushView's default body first, then shows a dialog offering a new login or
        // exit.
        super<BrokePushView>.tokenLose()
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                // The new login opens LoginActivity with tokenLose set to "1".
                JumpUtil.jumpHasParamer(this@PushBrokeNewActivity, LoginActivity::class.java, ParameterUtils.newInstance().setParameter("tokenLose", "1").map(), true)
            }

            override fun exit() {
                // Exit logs the user out through UserHandler, clears any activities above
                // HomeActivity on the way back to it, and finishes this one.
                UserHandler.instance.quit()
                val intent = Intent(this@PushBrokeNewActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }
}
