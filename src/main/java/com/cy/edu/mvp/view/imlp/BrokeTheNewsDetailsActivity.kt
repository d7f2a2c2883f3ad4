/*
 * Shows one item, chosen by the "id" intent extra, as a header holding a video player, an image
 * strip, text, a read count, a like icon and a share row, placed above a paged comment list.
 * initViews binds the list and the header widgets, then calls the presenter's get(). The presenter
 * answers through loadData, which fills the header, and commentList, which builds the comment
 * adapter and attaches the header. loadMore and commentSuccess later append rows to that same
 * adapter. The isPlay and isPause flags decide whether rotation handling and teardown reach the
 * player.
 */
package com.cy.edu.mvp.view.imlp

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.cy.edu.R
import com.cy.edu.base.TokenLoseActivity
import com.cy.edu.listener.TokenLoseCallback
import com.cy.edu.mvp.adapter.BrokeDetailsImgAdapter
import com.cy.edu.mvp.adapter.CommentReplyAdapter
import com.cy.edu.mvp.bean.BrokeNewInfo
import com.cy.edu.mvp.bean.CommentReplyInfo
import com.cy.edu.mvp.bean.PagingData
import com.cy.edu.mvp.presenter.BrokeNewsDetailsPresenter
import com.cy.edu.mvp.view.BrokeNewsDetailsView
import com.cy.edu.singleton.UserHandler
import com.cy.edu.weight.MyLoadMoreView
import com.melvara.base.imgload.ImageConfig
import com.melvara.base.imgload.ImageLoad
import com.melvara.base.utils.DateTimeUtil
import com.melvara.base.utils.JumpUtil
import com.melvara.base.utils.ParameterUtils
import com.melvara.base.utils.ToastUtils
import com.melvara.base.weight.SpaceItemDecoration
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import kotlinx.android.synthetic.main.activity_broke_the_news_details.*

class BrokeTheNewsDetailsActivity : TokenLoseActivity() ,BrokeNewsDetailsView , BaseQuickAdapter.RequestLoadMoreListener{

    // Assigned only in commentList; commentSuccess dereferences it with !!, so a comment can only
    // be added after the first list has arrived.
    private var mCommentReplyAdapter: CommentReplyAdapter?=null
    // Becomes true only when the player reports onPrepared; onDestroy and onConfigurationChanged
    // check it before touching the player.
    private var isPlay: Boolean = false
    // Set to true in onPause and false in onResume, so rotation is ignored while the screen is in
    // the background.
    private var isPause: Boolean = false

    // Comment page counter starting at 1; onLoadMoreRequested increments it before the presenter
    // reads it through pageNum(), and the presenter may reset it via setPageNum.
    private var mPageNum: Int= 1
    private var mTotalePageNum: Int?= -1

    // Nothing in this class reassigns it, so replyMid hands -1 to the presenter.
    private var mReplyId: Int?= -1

    // These header views are assigned in initHead; reading any of them before initViews has run
    // throws an uninitialized-property exception.
    private lateinit var mImgRv : RecyclerView

    private lateinit var contentTv : TextView

    private lateinit var titleTv:TextView

    private lateinit var dataTv:TextView

    private lateinit var readNumTv : TextView

    private lateinit var mDetailPlayer: StandardGSYVideoPlayer

    private lateinit var shareLl : LinearLayout

    private lateinit var favImg : ImageView

    private lateinit var favTv : TextView

    // Lazy, so it is created only after initHead has assigned mDetailPlayer; it is first used in
    // initPlayer or by the fullscreen button.
    private val mOrientationUtils by lazy {
        OrientationUtils(this, mDetailPlayer)
    }

    // Inflated once with no parent; initHead looks up its children and commentList adds it as the
    // adapter header.
    private val mHeadView by lazy {
        View.inflate(this, R.layout.broke_details_head, null)
    }

    // Falls back to -1 when the extra is absent, and id() passes that value straight to the
    // presenter.
    private val mId by lazy {
        intent.getIntExtra("id", -1)
    }

    private val mPresenter by lazy {
        baseSetPresenter(BrokeNewsDetailsPresenter::class.java)
    }

    override fun pageSize(): Int {
        return 20
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_broke_the_news_details
    }

    // initHead must run before mPresenter.get(), because the presenter's callbacks write into the
    // header views that it binds.
    override fun initViews(savedInstanceState: Bundle?) {
        setWhiteTitle()
        brokeDetailsRv.setHasFixedSize(true)
        brokeDetailsRv.addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.base_underline_height)))
        brokeDetailsRv.layoutManager = LinearLayoutManager(this)
        initHead()
        mPresenter.get()
    }

    private fun initHead() {
        mDetailPlayer = mHeadView.findViewById(R.id.detailPlayer)
        mDetailPlayer.titleTextView.visibility = View.GONE
        mDetailPlayer.backButton.visibility = View.GONE
        mImgRv = mHeadView.findViewById(R.id.imgRv)
        contentTv = mHeadView.findViewById(R.id.contentTv)
        titleTv = mHeadView.findViewById(R.id.titleTv)
        dataTv = mHeadView.findViewById(R.id.dataTv)
        readNumTv = mHeadView.findViewById(R.id.readNumTv)
        favTv = mHeadView.findViewById(R.id.favTv)
        favImg = mHeadView.findViewById(R.id.favImg)
        shareLl = mHeadView.findViewById(R.id.shareLl)
       mImgRv.addItemDecoration(SpaceItemDecoration(resources.getDimensionPixelOffset(R.dimen.base_activity_vertical_margin)))
    }

    // Builds a centre-cropped thumbnail from videoImg and fills the image strip from urls.
    // Orientation following stays disabled until the video is prepared.
    private fun initPlayer(it: BrokeNewInfo) {
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        mOrientationUtils.setEnable(false)
        ImageLoad.getImageLoad().load(ImageConfig<Any>().apply {
            this.imageView = imageView
            this.url = it.videoImg
        })
        mImgRv.adapter = BrokeDetailsImgAdapter(it.urls,this )

        // Enables touch gestures, turns automatic rotation off, fits fullscreen to the video size
        // and plays without caching; build applies all of these to mDetailPlayer.
        GSYVideoOptionBuilder()
            .setThumbImageView(imageView)
            .setIsTouchWiget(true)
            .setRotateViewAuto(false)
            .setLockLand(false)
            .setAutoFullWithSize(true)
            .setShowFullAnimation(false)
            .setNeedLockFull(true)
            .setUrl(it.video)
            .setCacheWithPlay(false)
            .setVideoTitle(it.title)
            .setVideoAllCallBack(object : GSYSampleCallBack() {
                override fun onPrepared(url: String?, vararg objects: Any) {
                    super.onPrepared(url, *objects)
                    // Rotation is enabled only from this point, so tilting the device before
                    // playback starts does not switch orientation.
                    mOrientationUtils.setEnable(true)
                    isPlay = true
                }

                override fun onQuitFullscreen(url: String?, vararg objects: Any) {
                    super.onQuitFullscreen(url, *objects)
                    if (mOrientationUtils != null) {
                        // Returns the screen to portrait when the user leaves fullscreen.
                        mOrientationUtils.backToProtVideo()
                    }
                }
            }).setLockClickListener { _, lock ->
                if (mOrientationUtils != null) {
                    // While the player is locked, orientation following is disabled; unlocking
                    // enables it again.
                    mOrientationUtils.setEnable(!lock)
                }
            }.build(mDetailPlayer)

    }

    override fun setListener() {
        setBack()
        // Rotates first, then opens the player in a fullscreen window with both the action bar and
        // the status bar hidden.
        mDetailPlayer.fullscreenButton.setOnClickListener(View.OnClickListener {
            //直接横屏
            mOrientationUtils.resolveByClick()
            //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
            mDetailPlayer.startWindowFullscreen(this, true, true)
        })
        // The presenter's addComment reads its text through comment() and its reply target through
        // replyMid().
        sendIv.setOnClickListener { mPresenter.addComment() }

    }

    // Pauses the current player before the base pause runs; isPause then makes
    // onConfigurationChanged skip the player.
    override fun onPause() {
        mDetailPlayer.getCurrentPlayer().onVideoPause();
        super.onPause()
        isPause = true
    }

    override fun onResume() {
        mDetailPlayer.getCurrentPlayer().onVideoResume(false)
        super.onResume()
        isPause = false
    }

    override fun tokenLose() {
        baseShowTokenLoseDialog(object : TokenLoseCallback {
            override fun resetLogin() {
                JumpUtil.jumpHasParamer(this@BrokeTheNewsDetailsActivity, LoginActivity::class.java,ParameterUtils.newInstance()
                    .setParameter("tokenLose","1").map()!!,true)
            }

            override fun exit() {
                UserHandler.getInstance().quit()
                val intent = Intent(this@BrokeTheNewsDetailsActivity, HomeActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(intent)
                finish()
            }
        })
    }

    // The player is released only if it reached onPrepared; the orientation listener is released
    // in every case.
    override fun onDestroy() {
        super.onDestroy()
        if (isPlay) {
            mDetailPlayer.getCurrentPlayer().release();
        }
        if (mOrientationUtils != null)
            mOrientationUtils.releaseListener();
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Rotation is forwarded to the player only when a video was prepared and the screen is in
        // the foreground.
        if (isPlay && !isPause) {
            mDetailPlayer.onConfigurationChanged(this, newConfig, mOrientationUtils, true, true);
        }
    }

    override fun id(): Int {
        return mId
    }

    override fun pageNum(): Int {
        return mPageNum
    }

    override fun setPageNum(pageNum: Int) {
        mPageNum = pageNum
    }

    override fun showLoading() {
       baseShowLoading()
    }

    override fun stopLoading() {
        baseStopLoading()
    }

    override fun replyMid(): Int {
       return mReplyId!!
    }

    override fun comment(): String {
        return commentEt.text.toString()
    }

    // Clears the input and appends the new comment after the rows already loaded, then redraws the
    // whole list.
    override fun commentSuccess(data: CommentReplyInfo) {
        commentEt.setText(null)
        mCommentReplyAdapter!!.data.add(data)
        mCommentReplyAdapter!!.notifyDataSetChanged()
    }

    // Incrementing before the request makes pageNum() return the next page: after page 1 has
    // loaded, reaching the bottom sets 2, and the presenter fetches page 2.
    override fun onLoadMoreRequested() {
        mPageNum++
        mPresenter.loadMore()
    }

    // Compares the current page with data.pages. With pages = 3, page 2 calls loadMoreComplete so
    // further loading stays possible, and page 3 calls loadMoreEnd so no more requests are made.
    override fun loadMore(data: PagingData<CommentReplyInfo>) {
        mCommentReplyAdapter?.run {
            if (mPageNum >= data.pages) {
                addData(data.list)
                loadMoreEnd()
            } else {
                addData(data.list)
                loadMoreComplete()
            }
        }
    }

    // Each call builds a new adapter from the first page, binds it to the list, registers this
    // activity for load-more and re-attaches the header.
    override fun commentList(commentReplyInfo: PagingData<CommentReplyInfo>) {
          mCommentReplyAdapter = CommentReplyAdapter(commentReplyInfo.list,R.layout.broke_news_comment_reply_item)
        mCommentReplyAdapter?.run {
            setType(33)
            bindToRecyclerView(brokeDetailsRv)
            setLoadMoreView(MyLoadMoreView(R.layout.view_load_more_app_bg_color))
            setOnLoadMoreListener(this@BrokeTheNewsDetailsActivity,brokeDetailsRv)
            addHeaderView(mHeadView)
        }
        brokeDetailsRv.adapter = mCommentReplyAdapter
    }

    // Fills the header from the data, formats createTime as "yy-MM-dd HH:mm" and appends a fixed
    // suffix to hits, then starts the player setup.
    override fun loadData(data: BrokeNewInfo) {
        data.run {
            contentTv.text = content
            titleTv.text = title
            dataTv.text = DateTimeUtil.formatDateTime(createTime,"yy-MM-dd HH:mm")
            readNumTv.text = TextUtils.concat(hits.toString(),"阅读")
            favTv.text = likeNum.toString()
            favImg.setImageResource(if (liked) R.drawable.icon_praise else R.drawable.icon_gray_praise)
            // Flips liked on this data object and swaps the icon to match it.
            favImg.setOnClickListener {
                if (liked) {
                    liked = false
                    favImg.setImageResource(R.drawable.icon_gray_praise)
                } else {
                    liked = true
                    favImg.setImageResource(R.drawable.icon_praise)
                }
            }
            setTitleText(title)
            shareLl.setOnClickListener { share(this) }
            initPlayer(this)
        }
    }

    override fun errorTip(tip: String) {
        baseErrorTip(tip)
    }

    // Shares a web link built from shareUrl, title, shortContent and a videoImg thumbnail. The
    // share panel lists only WeChat, and a toast appears when sharing starts, is cancelled or
    // fails.
    internal fun share(data : BrokeNewInfo) {
        val image = UMImage(this, data.videoImg)
        val web = UMWeb(data.shareUrl)
        web.title = data.title
        web.setThumb(image)
        web.description = data.shortContent
        ShareAction(this)
            .withMedia(web)
            .setDisplayList(SHARE_MEDIA.WEIXIN)
            .setCallback(object : UMShareListener {
                override fun onResult(p0: SHARE_MEDIA?) {

                }

                override fun onCancel(p0: SHARE_MEDIA?) {
                   ToastUtils.show("分享取消")
                }

                override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                    ToastUtils.show("分享错误")
                }

                override fun onStart(p0: SHARE_MEDIA?) {
                    ToastUtils.show("分享开始")
                }

            })
            .open()
    }
}
