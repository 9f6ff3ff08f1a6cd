/*
 * Builds a comment thread out of inflated row layouts. Each top-level comment is a
 * pinglun_listitem row added directly to this layout, and its replies are pinglun_listitem_in rows
 * added into that row's ll_add_pinglun_out container. setAllDataList fills the layout from data,
 * addComment appends one comment or reply later, and the getters find rows, buttons and avatars
 * again by child index. Comment buttons carry a PingLunDataItem.WeiZhi tag holding a position,
 * which a click handler can pass back into addComment or the getters. The getters cast rows to
 * RelativeLayout, so they rely on both row layouts having that root type.
 */
package com.draralor.vitaphone.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.bean.PingLunData;
import com.draralor.vitaphone.activity.friends.bean.PingLunDataItem;
import com.draralor.vitaphone.util.DateUtils;

import java.util.List;

/**
 * 评论列表的线性布局，显示评论以及每条评论下面的回复。
 */
@SuppressLint("NewApi")
public class PingLunLinearLayout extends LinearLayout {

	private Context context;
	
	private List<PingLunData> pingLunList;
	
	public PingLunLinearLayout(Context context) {
		super(context);
		setContext(context);
	}

	public PingLunLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}

	public PingLunLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContext(context);
	}

	private void setContext(Context context){
		this.context=context;
	}
	/**
	 * 显示所有的评论。<br>
	 * 原始的评论从上往下依次显示，每条评论的回复显示在这条评论下面。
	 * @param dataList 所有的评论信息
	 */
	public void setAllDataList(List<PingLunData> dataList){
		// Existing children stay in place, so a second call appends a second set of rows after the
		// first.
		pingLunList = dataList;
		if (pingLunList == null||(pingLunList.size()==0)) {
			return;
		}
		
		int size = pingLunList.size();
		for (PingLunData pingLunData : pingLunList) {

			PingLunDataItem pingLunDataItem = pingLunData.getmPingLunDataItem();
			
			// Skipping an entry that has no main item means child indexes in this layout can fall
			// behind list indexes, which matters to the index-based getters below.
			if (pingLunDataItem==null) {
				continue;
			}
			
			View view = View.inflate(context, R.layout.pinglun_listitem, null);
			
			TextView tv_context_out= (TextView) view.findViewById(R.id.tv_context_out);
			TextView tv_name_relation_out= (TextView) view.findViewById(R.id.tv_name_relation_out);
			TextView tv_date_time_out= (TextView) view.findViewById(R.id.tv_date_time_out);
			ImageView iv_head_icon_out= (ImageView) view.findViewById(R.id.iv_head_icon_out);
			ImageView iv_pinglun_out = (ImageView) view.findViewById(R.id.iv_pinglun_out);
			
			int posX= pingLunDataItem.getmPosx();
			int posY= pingLunDataItem.getmPosy();
			
			// This tag takes the positions stored in the data, not the row's actual child index,
			// and this path attaches no click listener, unlike addComment.
			iv_pinglun_out.setTag(new PingLunDataItem.WeiZhi(posX,posY));
			
			// This local String named context hides the field for the rest of the loop body, which
			// is why the reply inflation below uses this.context.
			String context= pingLunDataItem.getmContextText();
			String nameRelation= pingLunDataItem.getmNameRelation();
			Drawable userIcon=pingLunDataItem.getmUserIcon();
			long time= pingLunDataItem.getmTime();
			
			// A null text or icon leaves whatever the row layout defines, while the time is always
			// set, formatted as HH:mm.
			if (context!=null) {
				tv_context_out.setText(context);
			}
			
			if (nameRelation!=null) {
				tv_name_relation_out.setText(nameRelation);
			}
			tv_date_time_out.setText(DateUtils.formatMillisPlain(time, "HH:mm"));
			
			if (userIcon!=null) {
				iv_head_icon_out.setImageDrawable(userIcon);
			}
			
			// The row is added before its replies, which then go into its own container rather
			// than into this layout, so they are grandchildren here.
			addView(view);
			
			List<PingLunDataItem> list = pingLunData.getList();
			
			if (list==null||(list.size()==0)) {
				continue;
			}
			
			LinearLayout ll_add_pinglun_out= (LinearLayout) view.findViewById(R.id.ll_add_pinglun_out);
			
			
			for (PingLunDataItem itemIn : list) {
				
				View inflate_in = View.inflate(this.context, R.layout.pinglun_listitem_in, null);
				TextView tv_context_in = (TextView) inflate_in.findViewById(R.id.tv_context_in);
				TextView tv_name_relation_in = (TextView) inflate_in.findViewById(R.id.tv_name_relation_in);
				TextView tv_date_time_in= (TextView) inflate_in.findViewById(R.id.tv_date_time_in);
				ImageView iv_head_icon_in= (ImageView) inflate_in.findViewById(R.id.iv_head_icon_in);
				ImageView iv_pinglun_in= (ImageView) inflate_in.findViewById(R.id.iv_pinglun_in);
				
				int posxIn= itemIn.getmPosx();
				int posyIn= itemIn.getmPosy();
				iv_pinglun_in.setTag(new PingLunDataItem.WeiZhi(posxIn,posyIn));
				
				String contextIn= itemIn.getmContextText();
				String nameRelationIn= itemIn.getmNameRelation();
				Drawable userIconIn=itemIn.getmUserIcon();
				long timeIn= itemIn.getmTime();
				
				if (contextIn!=null) {
					tv_context_in.setText(contextIn);
				}
				
				if (nameRelationIn!=null) {
					tv_name_relation_in.setText(nameRelationIn);
				}
				
				tv_date_time_in.setText(DateUtils.formatMillisPlain(timeIn, "HH:mm"));
				
				if (userIconIn!=null) {
					iv_head_icon_in.setImageDrawable(userIconIn);
				}
				
				ll_add_pinglun_out.addView(inflate_in);
			}

		}
	}
	
	/**
	 * 得到要添加评论的父布局。
	 * @param posy 评论的位置
	 * @param posyIn 回复的位置，如果是-1，返回本布局
	 * @return 父布局，posy小于0时返回null
	 */
	public LinearLayout getCommentContainer(int posy,int posyIn){
		// A negative comment position gives null, so addComment needs a posy of zero or more in
		// both of its branches.
		if (posy<0) {
			return null;
		}
		
		RelativeLayout commentItem=getCommentItem(posy);
		
		// A posyIn of -1 selects this layout, for a new top-level comment; any other value selects
		// the reply container of the comment row at posy, so that row must exist.
		return posyIn==-1?this:(LinearLayout)commentItem.findViewById(R.id.ll_add_pinglun_out);
	}
	
	/**
	 * 添加一条评论或者回复。
	 * @param pingLunDataItem 要添加的评论
	 * @param posy 评论的位置
	 * @param posyIn 回复的位置，如果是-1，添加为一条新的评论
	 * @param imageViewListener 评论按钮的点击事件
	 */
	public void addComment(PingLunDataItem pingLunDataItem,int posy,int posyIn,OnClickListener imageViewListener){
		
		LinearLayout linerLayout = getCommentContainer(posy, posyIn);
		
		if (posyIn == -1) {// 增加自己的内容
			View view = View.inflate(context, R.layout.pinglun_listitem, null);
			
			TextView tv_context_out= (TextView) view.findViewById(R.id.tv_context_out);
			TextView tv_name_relation_out= (TextView) view.findViewById(R.id.tv_name_relation_out);
			TextView tv_date_time_out= (TextView) view.findViewById(R.id.tv_date_time_out);
			ImageView iv_head_icon_out= (ImageView) view.findViewById(R.id.iv_head_icon_out);
			ImageView iv_pinglun_out = (ImageView) view.findViewById(R.id.iv_pinglun_out);
			
			tv_context_out.setText(pingLunDataItem.getmContextText());
			tv_name_relation_out.setText(pingLunDataItem.getmNameRelation());
			tv_date_time_out.setText(DateUtils.formatMillisPlain(pingLunDataItem.getmTime(), "HH:mm"));
			
			Drawable userIcon = pingLunDataItem.getmUserIcon();
			if (userIcon!=null) {
				iv_head_icon_out.setImageDrawable(userIcon);
			}

			
			// The child count before addView is the index the new row will get, so the tag becomes
			// (that index, -1); with three comments already shown, the new one is tagged (3, -1).
			int childCount = linerLayout.getChildCount();
			// 获得自己的位置
			iv_pinglun_out.setTag(new PingLunDataItem.WeiZhi(childCount, posyIn));
			// Rows added here get the click listener on their comment button, which setAllDataList
			// does not attach.
			iv_pinglun_out.setOnClickListener(imageViewListener);

			linerLayout.addView(view);
		} else {
			View inflate = View.inflate(context, R.layout.pinglun_listitem_in, null);
			
			TextView tv_context_in = (TextView) inflate.findViewById(R.id.tv_context_in);
			TextView tv_name_relation_in = (TextView) inflate.findViewById(R.id.tv_name_relation_in);
			TextView tv_date_time_in= (TextView) inflate.findViewById(R.id.tv_date_time_in);
			ImageView iv_head_icon_in= (ImageView) inflate.findViewById(R.id.iv_head_icon_in);
			ImageView iv_pinglun_in= (ImageView) inflate.findViewById(R.id.iv_pinglun_in);
			
			tv_context_in.setText(pingLunDataItem.getmContextText());
			tv_name_relation_in.setText(pingLunDataItem.getmNameRelation());
			tv_date_time_in.setText(DateUtils.formatMillisPlain(pingLunDataItem.getmTime(), "HH:mm"));
			
			Drawable userIcon = pingLunDataItem.getmUserIcon();
			
			if (userIcon!=null) {
				iv_head_icon_in.setImageDrawable(userIcon);
			}
			
			// The reply's tag is (comment index, reply index): for a comment at posy 1 that
			// already has two replies, the new reply is tagged (1, 2).
			int childCount = linerLayout.getChildCount();
			// 获得自己的位置
			iv_pinglun_in.setTag(new PingLunDataItem.WeiZhi(posy, childCount));
			iv_pinglun_in.setOnClickListener(imageViewListener);
			
			linerLayout.addView(inflate);
		}
	}
	
	
	/**
	 * 返回一条回复的评论按钮
	 * @param posyOut 评论的位置
	 * @param posyIn 回复在这条评论中的位置
	 */
	public ImageView getInnerCommentImage(int posyOut,int posyIn){
		RelativeLayout relativeLayout = getInnerCommentItem(posyOut, posyIn);
		// The lookup runs inside the reply row, so the same id in other rows is not matched.
		ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.iv_pinglun_in);
		return imageView;
	}
	
	/**
	 * 返回一条回复的头像
	 * @param posyOut 评论的位置
	 * @param posyIn 回复在这条评论中的位置
	 */
	public ImageView getInnerHeadIcon(int posyOut,int posyIn){
		RelativeLayout relativeLayout = getInnerCommentItem(posyOut, posyIn);
		ImageView imageView= (ImageView) relativeLayout.findViewById(R.id.iv_head_icon_in);
		return imageView;
	}
	
	/**
	 * 返回一条回复的布局
	 * @param posyOut 评论的位置
	 * @param posyIn 回复在这条评论中的位置
	 * @return 回复的布局
	 */
	public RelativeLayout getInnerCommentItem(int posyOut , int posyIn){
		RelativeLayout relativeLayout = getCommentItem(posyOut);
		LinearLayout ll_add_pinglun_out= (LinearLayout) relativeLayout.findViewById(R.id.ll_add_pinglun_out);
		// getChildAt gives null for an index outside the container, so posyIn must count only the
		// reply rows of that comment.
		return (RelativeLayout) ll_add_pinglun_out.getChildAt(posyIn);
	}
	/**
	 * 返回一条评论的评论按钮
	 * @param posyOut 评论的位置
	 * @return 评论按钮
	 */
	public ImageView getOuterCommentImage(int posyOut){
		
		RelativeLayout relativeLayout = getCommentItem(posyOut);
		
		ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.iv_pinglun_out);
		return imageView;
		
	}
	/**
	 * 返回一条评论的头像
	 * 
	 * @param posyOut 评论的位置
	 * @return 头像
	 */
	public ImageView getOuterHeadIcon(int posyOut){
		RelativeLayout relativeLayout = getCommentItem(posyOut);
		ImageView imageView = (ImageView) relativeLayout.findViewById(R.id.iv_head_icon_out);
		return imageView;
		
	}
	/**
	 * 返回一条评论的布局
	 * @param posyOut 评论的位置
	 * @return 评论的布局
	 */
	public RelativeLayout getCommentItem(int posyOut){
		// posyOut is a child index of this layout; for rows added by addComment it matches the
		// first number of the tag, and an index past the end gives null.
		RelativeLayout relativeLayout = (RelativeLayout) getChildAt(posyOut);
		return relativeLayout;
	}
	

}
