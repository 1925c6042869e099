/*
 * Adapter for a comment list. Each row shows a poster's name, avatar, date, text and like count
 * taken from the comment's metadata JSON, and lets the user like a comment once. praiseList runs
 * parallel to the comment list and records which rows were liked in this adapter. A like goes
 * through Cyan's commentPraise; on success the returned count, the icon and the flag are updated
 * and the list is redrawn. The context passed in must be a TitleActivity, which shows the success
 * notice.
 */
package com.selritra.raiders.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selritra.raiders.RaiderUtil;
import com.selritra.raiders.entity.MetaData;
import com.selritra.raiders.log.MyLog;
import com.selritra.raiders.third.Cyan;
import com.selritra.raiders.ui.activity.TitleActivity;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.http.response.CommentActionResp;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import nxys.caredsp.com.R;

public class CommentAdapter extends BaseAdapter {
    
    private static final String TAG = "CommentAdapter";
    private Context mContext;
    /**
     * Topic sent with each like. It is set by the second constructor or setTopicID, and left at 0
     * when neither is used.
     */
    private long mTopicId;
    private TitleActivity mActivity;
    private List<Comment> commentList = new ArrayList<Comment>();
    /**
     * One flag per comment, at the same index. setData and addData keep both lists the same
     * length, and getView reads the flag by position.
     */
    ArrayList <Boolean> praiseList=new ArrayList<Boolean>();
    public CommentAdapter(Context context) {
        mContext = context;
        // The cast throws ClassCastException if the context is not a TitleActivity.
        mActivity=(TitleActivity)context;
        
    }
    
    public CommentAdapter(Context context,long topicId) {
        mContext = context;
        mTopicId=topicId;
        mActivity=(TitleActivity)context;
        
    }
   
    
    public void setData(List <Comment> commentList) {
        this.commentList = commentList;
        // Replacing the data clears every like flag, and each new row starts unliked.
        praiseList.clear();
        //默认设置为未点赞
        for(int i=0;i<commentList.size();i++){
            praiseList.add(false);
        }
        notifyDataSetChanged();
    }

    public void addData(List <Comment> commentList){
        // Appends to the current list and extends the flags to match. For example, 10 comments
        // plus 5 new ones gives 15 flags, with the first 10 keeping their state.
        this.commentList.addAll(commentList);
        ArrayList <Boolean> praiseList=new ArrayList<Boolean>();
        
        for(int i=0;i<commentList.size();i++){
            praiseList.add(false);
        }
        this.praiseList.addAll(praiseList);
        notifyDataSetChanged();
    }
    public void setTopicID(long topicId) {
        this.mTopicId=topicId;
    }

    
    
    
    @Override
    public int getCount() {
        return commentList.size();
    }
    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        // The holder is cached in the row's tag, so lookups by id happen only when a row is first
        // inflated.
        ViewHolder holder;
        if (converView == null) {
            holder=new ViewHolder();
            converView = LayoutInflater.from(mContext).inflate(R.layout.item_comment,null);
            holder.userImage=((ImageView)converView.findViewById(R.id.ic_iv_user_image));
            holder.nickName=((TextView)converView.findViewById(R.id.ic_tv_nickname));
            holder.date=((TextView)converView.findViewById(R.id.ic_tv_date));
            holder.content=((TextView)converView.findViewById(R.id.ic_tv_content));
            holder.praise_count=((TextView)converView.findViewById(R.id.ic_tv_praise_count));
            holder.praise=converView.findViewById(R.id.ic_ll_praise);
            holder.praiseImage=((ImageView)converView.findViewById(R.id.ic_iv_praise_img));
            converView.setTag(holder);
        }else{
            holder= (ViewHolder)converView.getTag();
        }
        final Comment comment = (Comment)getItem(position);
        MetaData metaData=new MetaData();
        // Content, user name and avatar all come from the parsed metadata JSON, not from fields on
        // the comment.
        metaData.parseJson(comment.metadata);
        holder.content.setText(metaData.getPostContent());
        holder.date.setText(RaiderUtil.formatTime(comment.create_time));
        MyLog.d(TAG, "title="+metaData.getPostContent()+", support="+comment.support_count);
        holder.praise_count.setText(""+comment.support_count);
        // Final copies let the click and success callbacks, which run later, reach this row's
        // views and index.
        final TextView praise_count=holder.praise_count;
        final ImageView praise_image=holder.praiseImage;
        final int index=position;
        String imageUrl=metaData.getUserHeadImage();
        holder.nickName.setText(metaData.getUserName());
        // A null or empty avatar URL falls back to a fixed default image.
        if(imageUrl==null||imageUrl.equals("")){
            //默认头像
            imageUrl="http://0d077ef9e74d8.cdn.sohucs.com/73ccabfe19e3cab98b673a16ba500d0e_default_1433315144348_png";
        }
        Picasso.with(mContext).load(imageUrl)
        .placeholder(R.drawable.image_loading)
        .into(holder.userImage);
        
        MyLog.d(TAG, "setonclick:parise");
        // Liked rows must clear the listener, because a recycled row may still carry one set while
        // it showed an unliked comment.
        if(praiseList.get(position)){
            holder.praiseImage.setImageResource(R.drawable.praise_after);//设置 已赞的图标
            holder.praise.setOnClickListener(null);
        }else{
            holder.praiseImage.setImageResource(R.drawable.contentitem_foot_prise);//设置 未赞的图标
            holder.praise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLog.d(TAG, "click:parise");
                    // Only the success callback is handled here, so the row changes only after the
                    // server confirms the like.
                    Cyan.getInstance(mContext).commentPraise(mTopicId,comment.comment_id, new Cyan.OnCommentPraiseListener() {
                        @Override
                        public void onCommentPraiseSuccess(CommentActionResp data) {
                            int count=data.count;
                            praise_count.setText(""+count);
                            comment.support_count=count;//更改状态
                            praise_image.setImageResource(R.drawable.praise_after);
                            // Records the like by index so later getView calls show the liked icon
                            // and no listener.
                            praiseList.set(index, true);//设置点赞为真
                            mActivity.showTopNotice("点赞成功");
                            // Redrawing sends this row through the liked branch, which removes the
                            // click listener so it cannot be liked again.
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        }
        return converView;
    }
    
    
    
    
    /**
     * Views of one comment row, stored in the row's tag after the first inflation.
     */
    class ViewHolder{
        ImageView userImage;
        TextView nickName;
        TextView date;
        TextView content;
        TextView praise_count;
        View praise;
        ImageView praiseImage;//赞的图片
    }
    
    class PraiseTag{
        TextView praise_count;
        Comment comment;
        boolean isPraise;//是否已经点过赞
    }
}
