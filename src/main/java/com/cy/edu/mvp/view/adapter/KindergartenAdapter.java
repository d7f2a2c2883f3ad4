/*
 * Shows an organisation's detail page as a RecyclerView with three fixed rows: a basic info row, a
 * description row with horizontal picture and teacher strips, and a comment row whose own
 * RecyclerView carries a header and a footer. All rows read from one shared KindergartenInfo
 * object. Rows that open other screens do so directly; other clicks go out through
 * KindergartenListener. The comment row's holder is kept at bind time, so newComment can only
 * refresh comments after that row has been bound.
 */
package com.cy.edu.mvp.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cy.edu.R;
import com.cy.edu.mvp.bean.CommentInfo;
import com.cy.edu.mvp.bean.KindergartenInfo;
import com.cy.edu.mvp.bean.OrgDetails;
import com.cy.edu.mvp.view.activity.MapActivity;
import com.melvara.lib.util.ActivityJumper;
import com.melvara.lib.weight.DividerDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Row count and row types are fixed: positions 0, 1 and 2 map to the info, description and comment
 * types.
 */
public class KindergartenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by all three holders. The description and comment holders read
     * mOrgDetailsServerDataRespond.data without a null check, so it must be non-null before those
     * rows are created.
     */
    private KindergartenInfo mKindergartenInfo;

    /**
     * The three type codes only need to be distinct; they are produced by getItemViewType and
     * compared in onCreateViewHolder.
     */
    private static final int TYPE_INFO = 0x12;
    private static final int TYPE_DESC = 0x13;
    private static final int TYPE_COMMIT = 0X15;


    private Context mContext;
    private KindergartenListener mKindergartenListener;
    /**
     * Null until the comment row is bound; newComment dereferences it.
     */
    private CommitViewHolder mCommitViewHolder;

    public KindergartenAdapter(KindergartenInfo kindergartenInfo, Context context) {
        mKindergartenInfo = kindergartenInfo;
        mContext = context;
    }

    public void setKindergartenListener(KindergartenListener kindergartenListener) {
        mKindergartenListener = kindergartenListener;
    }

    /**
     * Chooses a holder by type code, and any code other than info or description gets a comment
     * holder. Layouts are inflated with no parent, so the info and comment holders set their own
     * layout params.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder viewHolder;
        if (i == TYPE_INFO) {
            viewHolder = new InfoViewHolder(View.inflate(mContext, R.layout.item_kindergarten_info, null));
        } else if (i == TYPE_DESC) {
            viewHolder = new DescViewHolder(View.inflate(mContext, R.layout.item_kindergarten_desc, null), mContext, mKindergartenInfo);
        } else {
            // mCommentInfoServerDataRespond itself must be non-null here because its data field is
            // read. The comment holder's constructor copes with a null response or list.
            viewHolder = mKindergartenInfo.mCommentInfoServerDataRespond.data == null ? new CommitViewHolder(View.inflate(mContext, R.layout.item_kindergarten_commit, null), mContext, mKindergartenInfo) :
                    new CommitViewHolder(View.inflate(mContext, R.layout.item_kindergarten_commit, null), mContext, mKindergartenInfo);
        }

        return viewHolder;
    }

    /**
     * Click listeners are set again on every bind. Each one checks the listener when the click
     * happens, so a listener set after binding still receives clicks.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof DescViewHolder) {
            DescViewHolder holder = (DescViewHolder) viewHolder;
            holder.mSchoolElegantRl.setOnClickListener(v -> {
                if (mKindergartenListener != null) {
                    mKindergartenListener.onSchoolElegant();
                }
            });
            holder.mSchoolSynopsisRl.setOnClickListener(v -> {

                if (mKindergartenListener != null) {
                    mKindergartenListener.onSchoolSynopsis();
                }
            });
        } else if (viewHolder instanceof CommitViewHolder) {
            // Kept so newComment can reach this holder's comment list and adapter.
            mCommitViewHolder = (CommitViewHolder) viewHolder;
            mCommitViewHolder.mFoot.setOnClickListener(v -> {
                if (mKindergartenListener != null) {
                    mKindergartenListener.onMoreComment();
                }

            });
            // The header and the footer of the comment list both lead to the full comment list.
            mCommitViewHolder.mHeader.setOnClickListener(v -> {
                if (mKindergartenListener != null) {
                    mKindergartenListener.onMoreComment();
                }
            });

        } else {
            // Anything that is not a description or comment holder is taken to be the info holder.
            InfoViewHolder holder = (InfoViewHolder) viewHolder;
            // With no detail data, the row keeps its inflated defaults and gets no click handlers.
            if (mKindergartenInfo.mOrgDetailsServerDataRespond.data != null) {
                holder.mName.setText(mKindergartenInfo.mOrgDetailsServerDataRespond.data.getName());
                holder.mCityAddress.setText(mKindergartenInfo.mOrgDetailsServerDataRespond.data.getAddr());
                // The detailed address line is hidden when the server sends an empty or null
                // value.
                if (!TextUtils.isEmpty(mKindergartenInfo.mOrgDetailsServerDataRespond.data.getAddrExplain())) {
                    holder.mDetailsAddress.setText(mKindergartenInfo.mOrgDetailsServerDataRespond.data.getAddrExplain());
                } else {
                    holder.mDetailsAddress.setVisibility(View.GONE);
                }
                holder.mRatingBar.setRating(mKindergartenInfo.mOrgDetailsServerDataRespond.data.getScore());
                // The numeric score is converted to text and a one-character unit suffix is
                // appended.
                holder.mScore.setText(mKindergartenInfo.mOrgDetailsServerDataRespond.data.getScore() + "分");
                holder.mPhoneTv.setText(mKindergartenInfo.mOrgDetailsServerDataRespond.data.getConsultPhone());
                // A comma means several numbers. For example "111,222" splits into two dialog
                // items, and picking item 1 dials "222". A single number is dialled on tap. Both
                // paths cast mContext to Activity, so the adapter must be given an Activity.
                if (!TextUtils.isEmpty(mKindergartenInfo.mOrgDetailsServerDataRespond.data.getConsultPhone())) {
                    if (mKindergartenInfo.mOrgDetailsServerDataRespond.data.getConsultPhone().indexOf(",") > -1) {
                        final String phoneStr[] = mKindergartenInfo.mOrgDetailsServerDataRespond.data.getConsultPhone().split(",");
                        holder.mPhoneTv.setOnClickListener(v -> new MaterialDialog.Builder(mContext).items(phoneStr)
                                .itemsCallback((dialog, itemView, which, text) -> ActivityJumper.callPhone((Activity) mContext, phoneStr[which])).show());
                    } else {
                        holder.mPhoneTv.setOnClickListener(v -> ActivityJumper.callPhone((Activity) mContext, mKindergartenInfo.mOrgDetailsServerDataRespond.data.getConsultPhone()));
                    }
                }
                // The map screen opens only when the context is an Activity. The whole details
                // object goes along in the "orgInfo" extra.
                holder.mLocRl.setOnClickListener(v -> {
                    if (mContext instanceof Activity) {
                        Activity activity = (Activity) mContext;
                        Intent intent = new Intent(activity, MapActivity.class);
                        intent.putExtra("orgInfo", mKindergartenInfo.mOrgDetailsServerDataRespond.data);
                        activity.startActivity(intent);
                    }

                });
            }
        }
    }

    /**
     * Replaces the comment holder's list in place and then tells its comment adapter to redraw.
     * When that list came from the server response, clearing it also empties the response's list.
     * A null commentInfo.getList() makes addAll throw.
     */
    public void newComment(CommentInfo commentInfo) {
        mCommitViewHolder.mSchoolInfoList.clear();
        mCommitViewHolder.mSchoolInfoList.addAll(commentInfo.getList());
        mCommitViewHolder.mSimpleCommentAdapter.notifyDataSetChanged();

    }

    @Override
    public int getItemCount() {
        // Always three rows, whatever the data holds.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 gives the info type, 1 gives the description type, and 2 or higher gives the
        // comment type.
        return position == 0 ? TYPE_INFO : position == 1 ? TYPE_DESC : TYPE_COMMIT;
    }

    private static class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView mName;
        TextView mCityAddress;
        TextView mDetailsAddress;
        TextView mPhoneTv;
        TextView mScore;
        RatingBar mRatingBar;
        RelativeLayout mLocRl;

        public InfoViewHolder(View itemView) {
            super(itemView);
            // Full width and wrap-content height, because the view was inflated without a parent.
            itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            mName = itemView.findViewById(R.id.name_tv);
            mLocRl = itemView.findViewById(R.id.loc_rl);
            mRatingBar = itemView.findViewById(R.id.ratingBar);
            mScore = itemView.findViewById(R.id.score_tv);
            mCityAddress = itemView.findViewById(R.id.address_city_tv);
            mDetailsAddress = itemView.findViewById(R.id.address_details_tv);
            mPhoneTv = itemView.findViewById(R.id.phone_tv);
        }
    }

    /**
     * Fills everything in its constructor, not in onBindViewHolder. The row therefore shows the
     * data as it was when the holder was created.
     */
    private static class DescViewHolder extends RecyclerView.ViewHolder {

        private TextView mDescTv;
        private TextView FengCaiTv;
        private RecyclerView mScRecyclerView;
        private RecyclerView mTeRecyclerView;
        RelativeLayout mSchoolElegantRl;
        RelativeLayout mSchoolSynopsisRl;
        private List<OrgDetails.PicListBean> mSchoolInfoList;
        private List<OrgDetails.TeacherListBean> mTeacherInfoList;
        private Context mContext;
        private TextView mShiZhiTv;

        public DescViewHolder(View itemView, Context context, KindergartenInfo kindergartenInfo) {
            super(itemView);
            mContext = context;
            mScRecyclerView = itemView.findViewById(R.id.school_rv);
            mSchoolElegantRl = itemView.findViewById(R.id.school_elegant_rl);
            mSchoolSynopsisRl = itemView.findViewById(R.id.school_synopsis_rl);
            mTeRecyclerView = itemView.findViewById(R.id.teacher_rv);
            mDescTv = itemView.findViewById(R.id.desc_tv);
            FengCaiTv = itemView.findViewById(R.id.fen_cai_tv);
            mShiZhiTv = itemView.findViewById(R.id.sz_tv);
            // Both inner lists are horizontal strips. Nested scrolling is turned off so they do
            // not take part in nested scrolling with the outer list.
            mScRecyclerView.setHasFixedSize(true);
            mTeRecyclerView.setHasFixedSize(true);
            mTeRecyclerView.setNestedScrollingEnabled(false);
            mScRecyclerView.setNestedScrollingEnabled(false);
            mTeacherInfoList = kindergartenInfo.mOrgDetailsServerDataRespond.data.getTeacherList();
            mSchoolInfoList = kindergartenInfo.mOrgDetailsServerDataRespond.data.getPicList();
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mScRecyclerView.setLayoutManager(layoutManager);
            LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext);
            layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
            mTeRecyclerView.setLayoutManager(layoutManager2);

            // Type 1, type 3 and every other type each get their own pair of section titles.
            if (kindergartenInfo.mOrgDetailsServerDataRespond.data.getType() == 1) {
                mDescTv.setText("校园简介");
                FengCaiTv.setText("校园风采");
            } else if (kindergartenInfo.mOrgDetailsServerDataRespond.data.getType() == 3) {
                mDescTv.setText("俱乐部简介");
                FengCaiTv.setText("俱乐部风采");
            } else {
                mDescTv.setText("机构简介");
                FengCaiTv.setText("机构风采");
            }

            // With no picture list, the strip gets no adapter and stays empty.
            if (mSchoolInfoList != null) {
                KindergartenSchoolImgAdapter schoolImgAdapter = new KindergartenSchoolImgAdapter(mSchoolInfoList);
                mScRecyclerView.setAdapter(schoolImgAdapter);
            }

            // An empty or null teacher list swaps the teacher strip for the plain
            // teachers-introduction text.
            if (mTeacherInfoList != null && mTeacherInfoList.size() > 0) {
                KindergartenTeacherImgAdapter teacherImgAdapter = new KindergartenTeacherImgAdapter(mTeacherInfoList);
                mTeRecyclerView.setAdapter(teacherImgAdapter);
            } else {
                mShiZhiTv.setVisibility(View.VISIBLE);
                mShiZhiTv.setText(kindergartenInfo.mOrgDetailsServerDataRespond.data.getTeachersIntroduce());
                mTeRecyclerView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * The inflated comment layout's root must be a RecyclerView, because the item view itself is
     * cast to one and used as the comment list.
     */
    private static class CommitViewHolder extends RecyclerView.ViewHolder {
        View mFoot;
        View mHeader;
        RecyclerView mRecyclerView;
        private Context mContext;
        List<CommentInfo.ListBean> mSchoolInfoList;
        SimpleCommentAdapter mSimpleCommentAdapter;

        public CommitViewHolder(View itemView, Context context, KindergartenInfo kindergartenInfo) {
            super(itemView);
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mContext = context;
            mRecyclerView = (RecyclerView) itemView;
            mRecyclerView.setNestedScrollingEnabled(false);
            // If the response, its data or its list is missing, an empty list is used so the
            // adapter always gets a non-null list.
            if (kindergartenInfo.mCommentInfoServerDataRespond != null && kindergartenInfo.mCommentInfoServerDataRespond.data != null && kindergartenInfo.mCommentInfoServerDataRespond.data.getList() != null) {
                mSchoolInfoList = kindergartenInfo.mCommentInfoServerDataRespond.data.getList();
            } else {
                mSchoolInfoList = new ArrayList<>();
            }
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);

            mRecyclerView.setLayoutManager(layoutManager);
            // Dividers between comments use the base underline height dimension.
            mRecyclerView.addItemDecoration(new DividerDecoration(mContext.getResources().getDimensionPixelOffset(R.dimen.model_base_underline_height)));
            mSimpleCommentAdapter = new SimpleCommentAdapter(mSchoolInfoList);
            View headerView = View.inflate(mContext, R.layout.item_kindergarten_commit_title, null);
            TextView mCommitScoreTv = headerView.findViewById(R.id.commit_score_tv);
            TextView mRateTv = headerView.findViewById(R.id.above_rate_tv);
            TextView mRateTv2 = headerView.findViewById(R.id.favorable_rate_tv);
            TextView headerCommentNumTv = headerView.findViewById(R.id.comment_num_tv);
            RatingBar mRatingBar = headerView.findViewById(R.id.rc_rate);
            // The overall score appears in the header both as text and on the rating bar.
            mCommitScoreTv.setText(kindergartenInfo.mOrgDetailsServerDataRespond.data.getScore() + "");
            mRatingBar.setRating(kindergartenInfo.mOrgDetailsServerDataRespond.data.getScore());
            // The header is added before the footer, and both are added before setAdapter at the
            // end.
            mSimpleCommentAdapter.addHeaderView(headerView);
            RelativeLayout.LayoutParams foorLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelOffset(R.dimen.model_base_dp_48));
            View foot = View.inflate(mContext, R.layout.item_kindergarten_commit_foot, null);
            TextView footCommentNumTv = foot.findViewById(R.id.comment_num_tv);
            mFoot = foot;
            mHeader = headerView;
            double rate1, rate2;
            // An empty or null rate counts as 0. A non-numeric string makes parseDouble throw and
            // aborts holder creation.
            if (!TextUtils.isEmpty(kindergartenInfo.mOrgDetailsServerDataRespond.data.getAboveRate())) {
                rate1 = Double.parseDouble(kindergartenInfo.mOrgDetailsServerDataRespond.data.getAboveRate());
            } else {
                rate1 = 0;
            }
            if (!TextUtils.isEmpty(kindergartenInfo.mOrgDetailsServerDataRespond.data.getFavorableRate())) {
                rate2 = Double.parseDouble(kindergartenInfo.mOrgDetailsServerDataRespond.data.getFavorableRate());
            } else {
                rate2 = 0;
            }

            // The rates arrive as fractions. For example "0.5" becomes 50.0, so the text carries
            // "50.0" before the percent sign.
            mRateTv.setText("高于" + (rate1 * 100) + "%同行");
            mRateTv2.setText("好评率" + (rate2 * 100) + "%");
            // The same comment count appears in both footer and header.
            footCommentNumTv.setText("共" + kindergartenInfo.mOrgDetailsServerDataRespond.data.getCommentNum() + "条");
            headerCommentNumTv.setText("用户评价(" + kindergartenInfo.mOrgDetailsServerDataRespond.data.getCommentNum() + ")");
            // Footer is full width with a fixed height taken from the 48dp dimension.
            foot.setLayoutParams(foorLayoutParams);

            mSimpleCommentAdapter.addFooterView(foot);
            mRecyclerView.setAdapter(mSimpleCommentAdapter);


        }


    }

    /**
     * Callbacks for clicks on the description row (two sections) and on the comment row's header
     * or footer.
     */
    public interface KindergartenListener {
        void onSchoolElegant();

        void onSchoolSynopsis();

        void onMoreComment();

    }
}
