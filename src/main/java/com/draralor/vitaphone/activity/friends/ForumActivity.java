/*
 * Shows one forum post taken from the "data" extra as a MomentsFragment.ForumItem, with its
 * comment thread held in a PingLunLinearLayout. initData fills that layout with sample comments,
 * each addressed by an (x, y) pair: x is the comment's index in the list, and y is the reply's
 * index under it, or -1 for the top comment. Tapping a comment icon stores that icon's WeiZhi tag
 * as the reply target and shows the send bar. Send then adds the typed text at that position,
 * clears the input and target and hides the bar.
 */
package com.draralor.vitaphone.activity.friends;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draralor.vitah1.R;
import com.draralor.vitaphone.activity.friends.bean.PingLunData;
import com.draralor.vitaphone.activity.friends.bean.PingLunDataItem;
import com.draralor.vitaphone.activity.friends.bean.PingLunDataItem.WeiZhi;
import com.draralor.vitaphone.activity.friends.fragment.MomentsFragment;
import com.draralor.vitaphone.activity.view.MoreTextView;
import com.draralor.vitaphone.activity.view.MoreTextView.OnStateChangeListener;
import com.draralor.vitaphone.base.BaseTitleActivity;
import com.draralor.vitaphone.views.PingLunLinearLayout;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class ForumActivity extends BaseTitleActivity implements OnClickListener{
	
	private ScrollView scrollView;
	private LinearLayout sendLayout;
	private PingLunLinearLayout pingLunLayout;
	private EditText inputEditText;
	private MoreTextView contentText;
	private TextView sendView;
	private TextView titleView;
    private ImageView pingLunIcon;
    
    /**
     * One entry per top-level comment, each holding its head item and an optional list of replies.
     */
    private List<PingLunData> pingLunDataList;
    /**
     * Reply target read from the tapped icon's tag; while null, the send button does nothing.
     */
    private WeiZhi toNamePosition = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forum);
        setTitleColor(R.color.three_level_title_color);
        setTitleLeftImageResource(R.drawable.ic_three_level_left_btn);
        setIitleBarBrackgroundId(R.drawable.three_level_title_bg);
		initViews();
	}

	private void initViews() {
		pingLunIcon = (ImageView) findViewById(R.id.iv_ping_lun);
		pingLunIcon.setOnClickListener(this);
		scrollView = (ScrollView) findViewById(R.id.scroll_view);
		sendView = (TextView) findViewById(R.id.tv_send_message);
		sendView.setOnClickListener(this);
		inputEditText = (EditText) findViewById(R.id.et_message_input);
		sendLayout = (LinearLayout) findViewById(R.id.ll_send_message);
		pingLunLayout = (PingLunLinearLayout) findViewById(R.id.plll_pinglun_list);
		contentText = (MoreTextView) findViewById(R.id.mtv_textview);
		// When the text view reports a state that is not shrunk, the scroll view jumps back to the
		// top.
		contentText.setOnStateChangeListener(new OnStateChangeListener() {
			
			@Override
			public void onStateChanged(boolean isShrink) {
				if (!isShrink) {
					scrollView.smoothScrollTo(0, 0);
				}
				
			}
		});
		titleView = (TextView) findViewById(R.id.tv_text_title);
		
		// The caller must pass a MomentsFragment.ForumItem under "data", or this cast throws.
		MomentsFragment.ForumItem item = (MomentsFragment.ForumItem) getIntent().getSerializableExtra("data");
		// Eight leading spaces indent the first line of the post body.
		contentText.setText("        " + item.getContextText());
		titleView.setText(item.getTitleContext());
	}

	/**
	 * Builds four sample threads, hands them to the layout and then wires the comment icons the
	 * layout created for them.
	 */
	protected void initData() {
		pingLunDataList = new ArrayList<PingLunData>();
		
		PingLunData pingLunData1 = new PingLunData();
		PingLunDataItem pingLunDataItem1 = new PingLunDataItem();
		pingLunDataItem1.setmContextText("真实背后到底怎么回事呢？谁也说不清数，农村人要二胎丢了性命，哎");
		pingLunDataItem1.setmNameRelation("小丽 姨妈");
		pingLunDataItem1.setmTime(System.currentTimeMillis());
		pingLunDataItem1.setmUserIcon(getResources().getDrawable(R.drawable.ic_head_icon));
		// Head items use y = -1 and x equal to their index in pingLunDataList, so this first
		// thread is at (0, -1).
		pingLunDataItem1.setmPosx(0);
		pingLunDataItem1.setmPosy(-1);
		pingLunData1.setmPingLunDataItem(pingLunDataItem1);
		List<PingLunDataItem> temp1 = new ArrayList<PingLunDataItem>();
		// Replies under thread 0 take y = 0 and y = 1, matching their order in temp1.
		temp1.add(new PingLunDataItem(getResources().getDrawable(R.drawable.ic_head_icon), "小刚评论：真实背后到底怎么回事呢？谁也说不清数，农村人要二胎丢了性命，哎", "小刚 舅舅", System.currentTimeMillis(), 0, 0));
		temp1.add(new PingLunDataItem(getResources().getDrawable(R.drawable.ic_head_icon), "张晓晓评论：当地时间10月15日晚，李克强总理刚到米兰，就在下榻的酒店会见欧洲理事会主席范龙佩和欧盟委员会主席巴罗佐，并小范围宴请这两位欧盟领导人。", "张晓晓 妈妈", System.currentTimeMillis(), 0, 1));
		
	
		pingLunData1.setList(temp1);
		pingLunDataList.add(pingLunData1);
		
		PingLunData pingLunData2 = new PingLunData();
		PingLunDataItem pingLunDataItem2 = new PingLunDataItem();
		pingLunDataItem2.setmContextText("一汽大众因后轴臂断裂问题召回56万辆新速腾中国网10月17日讯 据国家质量监督检验检疫总局网站消息，2014年8月14日，针对新速腾后轴纵臂断裂问题，国家质检总局执法督查司组织国家质检总局缺陷产品管理中心启动了缺陷调查，多次约谈一汽大众汽车有限公司，并开展了大量的用户回访、现场勘查、缺陷技术分析和专家评估等工作。");
		pingLunDataItem2.setmNameRelation("王菊 姨妈");
		pingLunDataItem2.setmTime(System.currentTimeMillis());
		pingLunDataItem2.setmUserIcon(getResources().getDrawable(R.drawable.ic_head_icon));
		pingLunDataItem2.setmPosx(1);
		pingLunDataItem2.setmPosy(-1);
		pingLunData2.setmPingLunDataItem(pingLunDataItem2);
		List<PingLunDataItem> temp2 = new ArrayList<PingLunDataItem>();
		// Thread 1 has three replies, at (1, 0), (1, 1) and (1, 2).
		temp2.add(new PingLunDataItem(getResources().getDrawable(R.drawable.ic_head_icon), "张杰评论：2014年10月15日，一汽大众汽车有限公司和大众汽车（中国）销售有限公司根据《缺陷汽车产品召回管理条例》的规定，向国家质检总局备案了召回计划，宣布自2015年2月2日起，在中国召回2011年5月至2014年5月生产的新速腾汽车和2012年4月24日至2013年7月17日生产的甲壳虫汽车，涉及车辆分别为563,605辆和17,485辆。大众汽车公司称，本次召回活动将涉及全球其它市场。", "张杰 外甥", System.currentTimeMillis(), 1, 0));
		temp2.add(new PingLunDataItem(getResources().getDrawable(R.drawable.ic_head_icon), "王刚评论：大众汽车公司提出的召回措施是在后轴纵臂上安装金属衬板。在其提交的技术材料中，大众汽车公司声称金属衬板会使悬架的临界纵向负荷增加，如后轴纵臂发生断裂，", "王刚 爷爷", System.currentTimeMillis(), 1, 1));
		temp2.add(new PingLunDataItem(getResources().getDrawable(R.drawable.ic_head_icon), "王亮 评论：国家质检总局执法督查司将继续组织缺陷产品管理中心扩大范围，加大力度，深入开展跟踪调查，并对本次召回活动所采取的措施进行重点监督和评估，切实保护消费者人身财产安全。", "王亮 爸爸", System.currentTimeMillis(), 1, 2));
		pingLunData2.setList(temp2);
		pingLunDataList.add(pingLunData2);
		
		PingLunData pinglunData3 = new PingLunData();
		// Threads 2 and 3 have a head item only, with no reply list set.
		pinglunData3.setmPingLunDataItem(new PingLunDataItem(getResources().getDrawable(R.drawable.ic_head_icon), "10月15日，习近平在北京主持召开文艺工作座谈会并发表讲话。", "张翠翠 侄女", System.currentTimeMillis(), 2, -1));
		pingLunDataList.add(pinglunData3);
		
		PingLunData pinglunData4 = new PingLunData();
		pinglunData4.setmPingLunDataItem(new PingLunDataItem(getResources().getDrawable(R.drawable.ic_head_icon), "习近平主持召开文艺工作座谈会，座谈会的时间不短，很多老艺术家岁数大了，座谈过程中习近平时不时关照他们开会时也可以劳逸结合。李雪健回忆座谈会现场称：还有一个场面，那么长时间的报告完了以后，习主席和每一个在场的同志，都握手，都要聊几句，真是特别平易近人。", "张翠菊 女儿", System.currentTimeMillis(), 3, -1));
		pingLunDataList.add(pinglunData4);
		
		// The icon getters below are called only after the data is set, with index pairs that
		// match the replies added above: two under thread 0, three under thread 1, none under
		// threads 2 and 3.
		pingLunLayout.setAllDataList(pingLunDataList);
		
		
		pingLunLayout.getOuterCommentImage(0).setOnClickListener(this);
		
		pingLunLayout.getInnerCommentImage(0, 0).setOnClickListener(this);
		pingLunLayout.getInnerCommentImage(0, 1).setOnClickListener(this);
		
		
		pingLunLayout.getInnerCommentImage(1, 0).setOnClickListener(this);
		pingLunLayout.getInnerCommentImage(1, 1).setOnClickListener(this);
		pingLunLayout.getInnerCommentImage(1, 2).setOnClickListener(this);
		
		pingLunLayout.getOuterCommentImage(1).setOnClickListener(this);
		pingLunLayout.getOuterCommentImage(2).setOnClickListener(this);
		pingLunLayout.getOuterCommentImage(3).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_ping_lun:
			// The post's own comment icon shows the send bar but leaves toNamePosition as it was,
			// so send stays ignored unless a target was set before.
			sendLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_pinglun_in:
			sendLayout.setVisibility(View.VISIBLE);
			// Comment icons must carry a WeiZhi tag, or this cast fails.
			toNamePosition = (WeiZhi) v.getTag();
			System.out.println("R.id.iv_pinglun_in");
			break;
		case R.id.iv_pinglun_out:
			sendLayout.setVisibility(View.VISIBLE);
			toNamePosition = (WeiZhi) v.getTag();
			System.out.println("iv_pinglun_out");
			break;
		case R.id.tv_send_message:
			// Sends only when a target is set and the input is not empty; otherwise nothing
			// changes and the bar stays open.
			if (null == toNamePosition || inputEditText.getText().toString().equals("")) {
				return;
			}
			PingLunDataItem mPingLunItem = new PingLunDataItem();
			mPingLunItem.setmContextText(inputEditText.getText().toString());
			mPingLunItem.setmNameRelation("王菊 姨妈");
			mPingLunItem.setmTime(System.currentTimeMillis());
			mPingLunItem.setmUserIcon(getResources().getDrawable(R.drawable.ic_head_icon));
			// The new item is inserted at the stored target's x and y, with a fixed name and the
			// standard head icon.
			pingLunLayout.addComment(mPingLunItem, toNamePosition.getX(), toNamePosition.getY(), this);
			inputEditText.setText("");
			// Clearing the target means the next send needs another comment icon tap first.
			toNamePosition = null;
			sendLayout.setVisibility(View.GONE);
		default:
			break;
		}
	}

}
