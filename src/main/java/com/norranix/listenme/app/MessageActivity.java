/*
 * Shows one voice message with its voice replies, and records a new voice reply while the floating
 * button is held down. onCreate binds the views in init, sets up the toolbar and list in setView,
 * and wires the listeners. It then requests the header message and loads the first page of replies
 * through initData. Replies live in MessageAdapter: a pull-down refresh puts newer replies at the
 * front, keyed by the adapter's first id, and scrolling to the end appends the page held in mPage.
 * The touch listener shares mFileNameLS, mTouchDownDate and mMedia across the events of one
 * gesture, so recording starts on down and is kept, discarded or sent on up or cancel.
 */
package com.norranix.listenme.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norranix.listenme.R;
import com.norranix.listenme.app.Utils.BaseUtils;
import com.norranix.listenme.app.Utils.GlideCircleTransform;
import com.norranix.listenme.app.Utils.MediaUtil;
import com.norranix.listenme.core.ActionCallBackListener;
import com.norranix.listenme.core.IMessageAction;
import com.norranix.listenme.core.IReplyAction;
import com.norranix.listenme.core.MessageActionImpl;
import com.norranix.listenme.core.ReplyActionImpl;
import com.norranix.listenme.model.MessageModel;
import com.norranix.listenme.model.ReplyModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MessageActivity extends AppCompatActivity {
	
	private Context mContext = null;	//上下文
	private ImageView mHeadPic = null;	//头像
	private TextView mHeadText = null;	//留言内容
	private TextView mHeadDateTime = null;	//消息时间
	private RecyclerView mMsgRlv = null; 	//回复列表
	private TextView mListText = null;	//列表项留言
	private ImageView mListPic = null;  //回复头像
	private SwipeRefreshLayout mSrl = null;	//刷新布局
	private RelativeLayout mSayRll = null;  //说话控制
	private ImageView mSayImg = null;	//动画图标
	private TextView mSayText = null;	//说话提示
	private RecyclerView.LayoutManager mManager = null; //布局
	private Toolbar toolbar = null; 	//回退头部
	private FloatingActionButton fab = null;	//拦截触屏
	/**
	 * Set to a new name on each ACTION_DOWN. Set to the string "null" when the recording is
	 * discarded, so a later send never reuses a deleted file.
	 */
	private String mFileNameLS = "";    //录音缓存文件名
	private long mTouchDownDate = 0;     //触屏按下时间
	private MediaUtil mMedia = null;	//录音对象
	private Date mDate = null;      //当前时间对象
	
	/**
	 * Read from the "msg" intent extra in init. It keys both the header request and every reply
	 * page request.
	 */
	private String mMsgid = "";	//消息ID	
	/**
	 * Stays empty until the header request succeeds, so tapping the avatar earlier opens
	 * UserInfoActivity with an empty id.
	 */
	private String mUserId = "";	//用户ID
	/**
	 * The next page that load-more requests. It starts at 1 and becomes 2 after the first
	 * non-empty front load, so load-more never asks for the page the front load already fetched.
	 */
	private int mPage = 1;  //下拉加载页数
	private int mPageSize = 15; //下拉加载页面大小
	private MessageAdapter mAdapter = null; //页面适配器
	private IReplyAction mAction = null;	//留言操作
	private IMessageAction mMsgAction = null;   //消息操作接口
	private BaseUtils mBu = null; //基础工具库
	private BaseApplication app = null; //当前应用对象
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		PushAgent.getInstance(this).onAppStart();
		init();
		setView();
		setOnListenner();
		Log.v("msg", "当前是："+mMsgid+"消息详情");
		
		//获取传输过来的信息，显示
		mMsgAction.queryByMessageId(mMsgid, new ActionCallBackListener<MessageModel>() {	
			@Override
			public void onSuccess(MessageModel Data) {
				//将消息信息显示到头部
				mHeadDateTime.setText(Data.getMsgDateTime());
				// The header shows the duration followed by a quote mark, e.g. 12". The message
				// content is kept in the tag, which the header click listener passes to
				// mMedia.play.
				mHeadText.setText(Data.getMsgTimeLong()+ "\"");
				mHeadText.setTag(Data.getMsgContent());
				mUserId = ""+Data.getMsgUser().getUserId();
				Glide.with(MessageActivity.this).load(getString(R.string.BASEURL)+"upload/img/"+Data.getMsgUser().getUserAvatar()).
				transform(new GlideCircleTransform(mContext)).into(mHeadPic);
			}
			@Override
			public void onFailure(String errorEvent, String message) {	
				Snackbar.make(mMsgRlv, message, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
			}
		});
		
		// Called right after the header request is issued, so both requests are in flight together
		// and either may finish first.
		initData();//初始化数据
	}
	
	//初始化
	private void init(){
		// The application context serves the adapter, media and actions. Activities started from
		// it need FLAG_ACTIVITY_NEW_TASK, hence the flags added later.
		mContext = getApplicationContext();
		app = (BaseApplication) getApplication();
		toolbar = (Toolbar)findViewById(R.id.msg_toolbar);
		fab = (FloatingActionButton) findViewById(R.id.msg_fab);
		mHeadDateTime = (TextView) findViewById(R.id.msg_head_time);
		mHeadPic = (ImageView) findViewById(R.id.msg_head_pic);
		mHeadText = (TextView) findViewById(R.id.msg_head_text);
		mListPic = (ImageView) findViewById(R.id.msg_item_headpic);
		mMsgRlv = (RecyclerView) findViewById(R.id.msg_head_rlv);
		mListText = (TextView) findViewById(R.id.msg_head_item_text);
		mSayImg = (ImageView) findViewById(R.id.msg_img_say);
		mSayRll = (RelativeLayout) findViewById(R.id.msg_rll_say);
		mSayText = (TextView) findViewById(R.id.msg_txt_say);
		mSrl = (SwipeRefreshLayout) findViewById(R.id.msg_srl);
		mBu = new BaseUtils(); 
		mMedia = new MediaUtil(mContext);
		mMsgid = getIntent().getStringExtra("msg");
		mManager = new LinearLayoutManager(mContext);
		mAdapter = new MessageAdapter(mContext);
		mAction = new ReplyActionImpl(mContext);
		mMsgAction = new MessageActionImpl(mContext);
	}
	
	//设置页面样式
	private void setView(){
		
		setSupportActionBar(toolbar);		
	
		//设置点击事件
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.v("msg","ssss");
			}
		});
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	
		//设置布局
		mMsgRlv.setLayoutManager(mManager);
		mMsgRlv.addItemDecoration(new SpacesItemDecoration(0));
		mMsgRlv.setAdapter(mAdapter);
		
		// Gives the adapter an empty list before any request is made: initData calls getMaxId, and
		// the list also counts items, so both read this list.
		mAdapter.initItem(new ArrayList<ReplyModel>());
	}
	
	//设置监听器
	private void setOnListenner(){
		//悬浮按钮监听回复
		fab.setOnTouchListener(new View.OnTouchListener() {
			float _x = 0;
			float _y = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//没有登陆提示先去登陆
				if(app.getUserid().equals("0")){
					showLoginBar();
					return false;
				}
				// Starts true for every event and is cleared only by the cancel or too-short
				// branch of an up or cancel event.
				boolean isSave = true;	
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					mSayRll.setVisibility(View.VISIBLE);
					_x = event.getX();
					// Only the y position of the down point is used later, by the move branch, as
					// the cancel threshold.
					_y = event.getY();
					Log.v("msg","开始录音");
					mFileNameLS = mBu.getFileName();  //创建一个文件名存放录音
					mDate = new Date();
					Log.v("date","down:"+mDate.getSeconds());
					// The current time is stored in whole seconds. getToSeconds turns two such
					// values into the duration.
					mTouchDownDate = mDate.getTime() / 1000;  //记录录音开始时间（秒）
					mMedia.start(mFileNameLS); //开始录音
				}else if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
					Log.v("msg","录音结束");
					mDate = new Date();
					// Duration in whole seconds from the down time. It is sent with the reply as
					// the recording length.
					int _timelong = mBu.getToSeconds(mTouchDownDate, mDate.getTime() / 1000);
					// The cancel state is read back from the hint text that the move branch
					// writes, so this string must match the one set there exactly.
					if(mSayText.getText().equals("松开手指,取消回复")||event.getAction()==MotionEvent.ACTION_CANCEL){
						mMedia.deleteFile(mFileNameLS);  //如果用户主动放弃移除录音文件
						mFileNameLS = "null";
						isSave = false;
						Log.v("msg","因手动取消，没有保存文件");
					}
					// Runs even after the cancel branch, so a short cancelled gesture both deletes
					// again and shows the too-short snackbar. Any duration of 1 or less discards
					// the recording.
					if(mBu.getToSeconds(mTouchDownDate, mDate.getTime() / 1000)<=1){ //如果录音时间不超过1秒，则自动放弃录音，移除录音文件
						mMedia.deleteFile(mFileNameLS);
						mFileNameLS = "null";
						isSave = false;
						Log.v("msg","因时长太短，没有保存文件");
						Snackbar.make(v, "说话时间太短！", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
					}
					mSayRll.setVisibility(View.INVISIBLE);
					// Resetting the hint matters beyond looks: the cancel check reads this text,
					// so a stale cancel hint would discard the next recording.
					mSayText.setText("手指上滑,取消回复");
					mSayImg.setImageResource(R.mipmap.bigmic);
					// Recording stops only after the keep-or-discard decision, and the file is
					// deleted before stop when discarded.
					mMedia.stop();
					mMedia.clear();
					// The reply is sent with the file name chosen on down, the duration, the
					// logged-in user id and this message id. The callbacks only show a snackbar;
					// the reply list is left as it is.
					if(isSave){//发送消息
						//触发服务器端口发送消息（发送语音文件、时长、用户ID、消息ID）
						mMsgAction.addMessageRepy(mFileNameLS, _timelong, app.getUserid(), mMsgid, new ActionCallBackListener<String>() {
								
							@Override
							public void onSuccess(String Data) {
								Snackbar.make(mMsgRlv, "已经发送！", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
							}
							
							@Override
							public void onFailure(String errorEvent, String message) {
								Snackbar.make(mMsgRlv, "发送超时,请检查网络！", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
							}
						});
					}	
				}
				if(event.getAction()==MotionEvent.ACTION_MOVE){
					// getY is relative to the button, so this is true once the finger is as far
					// above the button's top as it was below it on down. For example, a press at
					// y=40 enters the cancel state at y≤-40, which is 80 px above the press point.
					if(event.getY()<=-_y){
						mSayText.setText("松开手指,取消回复");
						mSayImg.setImageResource(R.mipmap.offmicbig);
					}
					else {
						mSayText.setText("手指上滑,取消回复");
						mSayImg.setImageResource(R.mipmap.bigmic);
					}
				}
				
				// Returning false lets the button handle the touch itself. A clickable view
				// consumes the gesture that way, so the move and up events still reach this
				// listener.
				return false;
			}
		});
		
		//设置回复适配器点击事件（主要是播放回复列表录音）
		mAdapter.setMyOnClickListenner(new MessageAdapter.MyOnClickItems() {
				
			@Override
			public void OnClick(View v) {
				// Only the two reply text bubbles react. Their tag holds the reply content that
				// the adapter stored.
				if(v.getId()==R.id.msg_head_item_text || v.getId()== R.id.msg_head_item_right_text)
					mMedia.play((String) v.getTag());
				}
				@Override
				public void OnLongClick(View v) {
					Log.v("msg", "长按了");
			}
		});
		
		//设置左上方头部回退事件
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MessageActivity.this.finish();
				// Must follow finish so the closing animation replaces the default exit
				// transition.
				overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			}
		});
		
		//播放原始录音
		mHeadText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mMedia.play((String) v.getTag());
			}
		});
		
		//点击头像 显示用户信息
		mHeadPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,UserInfoActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("userid",mUserId);
				mContext.startActivity(intent);
				overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
			}
		});
		
		//下拉刷新重新加载消息
		mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				Log.v("msg","下拉刷新");
				// A refresh always asks for page "1" newer than the adapter's first id, and puts
				// the result at the front of the list.
				mAction.queryByMsgId(mMsgid,"1", mPageSize+"", mAdapter.getMaxId(),new ActionCallBackListener<List<ReplyModel>>() {
					
					@Override
					public void onSuccess(List<ReplyModel> Data) {
						mAdapter.addTopItems(Data);
						mSrl.setRefreshing(false);
						// Only the first non-empty front load moves mPage from 1 to 2. Later
						// refreshes leave the load-more page unchanged.
						if(mPage==1){
							if(Data.size()>0)
							mPage++;
						}
					}
					
					@Override
					public void onFailure(String errorEvent, String message) {
						Log.v(errorEvent,message);
						Log.v("userhome", "网络异常");
						mSrl.setRefreshing(false);
					}
				});
			
			}
		});
		
		//监听滚动条 上拉加载
		mMsgRlv.setOnScrollListener(new RecyclerView.OnScrollListener() {	
			int lastVisibleItem = 0;
			int firstVisibleItem = 0;
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Fires when scrolling stops with the last item visible. lastVisibleItem comes
				// from the most recent onScrolled call.
				if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem+1==mAdapter.getItemCount()){
					// Lists of 8 items or fewer never load more. With 15 items, a last visible
					// index of 14 gives 14+1==15, so page mPage is requested.
					if(mAdapter.getItemCount()>8){
						mSrl.setRefreshing(true);
						// Passes -1 instead of an id, so paging relies on mPage alone. mPage
						// advances only when the page is non-empty.
						mAction.queryByMsgId(mMsgid,""+mPage, ""+mPageSize, -1,new ActionCallBackListener<List<ReplyModel>>() {
							
							@Override
							public void onSuccess(List<ReplyModel> Data) {
								if(Data.size()>0){
									mAdapter.addItems(Data);
									mPage++;
								}
								mSrl.setRefreshing(false);
							}
							
							@Override
							public void onFailure(String errorEvent, String message) {
								Log.v(errorEvent,message);
								Log.v("userhome", "网络异常");
								mSrl.setRefreshing(false);
							}
						});
					}	
				}
			}
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// The layout manager is the LinearLayoutManager created in init, so this cast
				// holds.
				lastVisibleItem = ((LinearLayoutManager)mManager).findLastVisibleItemPosition();
				firstVisibleItem = ((LinearLayoutManager)mManager).findFirstVisibleItemPosition();
			}		
		});
	}
	

	
	int oldlastvisibleItem = 0;



	//提示登陆
	private void showLoginBar(){
		// The action opens SinaLoginActivity and finishes this screen, so the user does not come
		// back here after logging in.
		Snackbar.make(mMsgRlv, "请先登陆，再继续！", Snackbar.LENGTH_LONG).setAction("点击登陆", new View.OnClickListener() {	
				@Override
				public void onClick(View view) {
					Intent intent = new Intent();  
		            intent.setClass(mContext, SinaLoginActivity.class); 
		            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		            mContext.startActivity(intent);
		            overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
		            finish();
				}
			}).show();
	}
	
	//初始化数据
	private void initData(){
		Log.v("msg","下拉刷新");
		// Shows the spinner first; both callbacks hide it again.
		mSrl.setRefreshing(true);
		// Same request and page rule as the pull-down refresh. With the list still empty, getMaxId
		// passes -1.
		mAction.queryByMsgId(mMsgid,"1", mPageSize+"", mAdapter.getMaxId(),new ActionCallBackListener<List<ReplyModel>>() {
			
			@Override
			public void onSuccess(List<ReplyModel> Data) {
				mAdapter.addTopItems(Data);
				mSrl.setRefreshing(false);
				if(mPage==1){
					if(Data.size()>0)
					mPage++;
				}
			}
			
			@Override
			public void onFailure(String errorEvent, String message) {
				Log.v(errorEvent,message);
				Log.v("userhome", "网络异常");
				mSrl.setRefreshing(false);
			}
		});
	}
	
	//添加友盟统计
	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session is paired with onPause so the time on this screen is counted.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
