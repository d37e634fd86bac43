/*
 * Shows one user's profile page (nickname, avatar and a paged list of that user's voice messages)
 * and lets a logged-in viewer hold the floating button to record and post a new voice message.
 * onCreate runs init (views, helpers and the profile query), setView (toolbar and the record touch
 * handler) and setViewOnListenner (item clicks, pull-to-refresh and scroll paging), then attaches
 * the RecyclerView and calls initData for the first page. mPage is shared by the first-page
 * loaders and the scroll loader. mFileNameLS and mTouchDownDate carry one recording from
 * finger-down to finger-up. All remote work reports back through ActionCallBackListener callbacks.
 */
package com.norranix.listenme.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norranix.listenme.R;
import com.norranix.listenme.app.Utils.BaseUtils;
import com.norranix.listenme.app.Utils.ListennerFile;
import com.norranix.listenme.app.Utils.MediaUtil;
import com.norranix.listenme.app.Utils.MyFileUtils;
import com.norranix.listenme.app.Utils.TestUtil;
import com.norranix.listenme.core.ActionCallBackListener;
import com.norranix.listenme.core.IMessageAction;
import com.norranix.listenme.core.IUserInfoAction;
import com.norranix.listenme.core.MessageActionImpl;
import com.norranix.listenme.core.UserInfoActionImpl;
import com.norranix.listenme.model.MessageModel;
import com.norranix.listenme.model.UserInfoModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserInfoActivity extends AppCompatActivity {

    private Context mContext=null;
    /**
     * Built with the USERHOME flag; newest messages go in through addTopItems and older pages
     * through addItems, and its getMaxId feeds the first-page queries.
     */
    private RecycleAdapter mAdapter=null;
    private IMessageAction mAction=null;

    private ImageView mImgUserPic=null;
    private TextView mTxtUserName=null;
    private SwipeRefreshLayout mSrlInfo=null;
    private Toolbar toolbar=null;

    /**
     * Message list; its scroll listener also drives avatar downloads for the rows on screen.
     */
    private RecyclerView mRllInfo=null;
    //点击发送说话时使用
    private RelativeLayout mUserHomeRll=null;
    private TextView mUserHomeTxtSay=null;
    private ImageView mUserHomeImgSay=null;

    /**
     * Must stay a LinearLayoutManager, because onScrolled casts it to read the first and last
     * visible positions.
     */
    private RecyclerView.LayoutManager mManager=null;
    private BaseApplication app=null;
    private IUserInfoAction mUserAction=null;
    private BaseUtils mBu=new BaseUtils();
    /**
     * Comes from the "userid" intent extra and selects both the profile and the message list that
     * are queried.
     */
    private String mUserId="";
    private UserInfoModel mUser=null;

    /**
     * Set from BaseUtils.getFileName on each press, handed to MediaUtil to record into, and
     * replaced by the string "null" when a recording is discarded.
     */
    private String mFileNameLS="";

    /**
     * 开始录音和结束录音时记录当时时间
     */
    private Date mDate=null;
    /**
     * Whole seconds since the epoch at finger-down.
     */
    private long mTouchDownDate=0;

    private MediaUtil mMedia=null;

    /**
     * Next page number for scroll loading. It starts at 1, moves to 2 after the first top load
     * succeeds, then rises once for each non-empty older page.
     */
    private int mPage=1;
    /**
     * Sent to the server as a string on every message query.
     */
    private int mPageSize=15;
    /**
     * Last visible position seen at the previous idle scroll; only used to compute the logged
     * start index.
     */
    int oldlastvisibleItem=0;


    private TestUtil tu=new TestUtil();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);
        /**
         * 友盟
         */
        PushAgent mPushAgent = PushAgent.getInstance(this);
        // Reports the app start to the push service as soon as the layout is set.
        mPushAgent.onAppStart();
        // Order matters: setView and setViewOnListenner use the views, adapter and helpers that
        // init creates.
        init();
        setView();
        setViewOnListenner();
        mRllInfo.setHasFixedSize(true);
        mRllInfo.setItemAnimator(new DefaultItemAnimator());
        mRllInfo.setLayoutManager(mManager);
        mRllInfo.addItemDecoration(new SpacesItemDecoration(50));
        mRllInfo.setAdapter(mAdapter);
        // Starts the adapter with an empty list so getMaxId can be read before any data arrives.
        mAdapter.initItem(new ArrayList<MessageModel>());
        // Shows the refresh spinner and loads the first page.
        initData();
        Log.v("userhome",mUserId);
    }
    /**
     * Finds the views, builds the helpers and fires the profile query at once, so the name and
     * avatar can arrive before the list does.
     */
    private void init(){
        app=(BaseApplication)getApplication();
        mContext=getApplicationContext();
        mImgUserPic=(ImageView)findViewById(R.id.userinfo_pic);
        mSrlInfo=(SwipeRefreshLayout)findViewById(R.id.userinfo_srl_info);
        mTxtUserName=(TextView)findViewById(R.id.userinfo_txt_username);
        mRllInfo=(RecyclerView)findViewById(R.id.userinfo_rlv_info);
        mUserHomeImgSay=(ImageView)findViewById(R.id.userhome_img_say);
        mUserHomeTxtSay=(TextView)findViewById(R.id.userhome_txt_say);
        mUserHomeRll=(RelativeLayout)findViewById(R.id.userhome_rll_say);
        toolbar = (Toolbar) findViewById(R.id.userhome_toolbar);
        mAdapter=new RecycleAdapter(mContext,RecycleAdapter.ActivityFlat_USERHOME);
        mUserId=getIntent().getStringExtra("userid");
        mMedia=new MediaUtil(mContext);
        mAction=new MessageActionImpl(mContext);
        mUserAction=new UserInfoActionImpl(mContext);
        mManager=new LinearLayoutManager(mContext);

        // Requests page "1" of size "15". On success the nickname fills the name view and the
        // title, then the avatar file is downloaded.
        mUserAction.queryByUserId(mUserId, "1", "15",new ActionCallBackListener<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel Data) {
                mUser=Data;
                mTxtUserName.setText(mUser.getUserNick());
                setTitle(mUser.getUserNick()+"的主页");
                /**
                 * 获取头像文件
                 */
                MyFileUtils.DownFile("pic", mUser.getUserAvatar(), mContext, new ListennerFile() {
                    @Override
                    public void onSuccess(String filename) {
                        // Downloaded avatars are decoded from the application's picture directory
                        // joined with the returned file name.
                        Bitmap bm= BitmapFactory.decodeFile(app.getUSERPIC()+filename);
                        mImgUserPic.setImageBitmap(bm);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
            // On failure the name view and title are left as the layout set them.
            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }
    private void setView(){

        // Lets the window extend under the system bars, which is why the toolbar gets a top margin
        // below.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        AppBarLayout.LayoutParams param=(AppBarLayout.LayoutParams)toolbar.getLayoutParams();
        // Pushes the toolbar down by the height BaseUtils.gettoolbarheigh reports, so it is not
        // drawn under the status bar.
        param.setMargins(0,mBu.gettoolbarheigh(mContext),0,0);
        toolbar.setLayoutParams(param);
        setSupportActionBar(toolbar);
        // Show back arrow
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.userhome_fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("userhome", "click");
            }
        });
        // Press-and-hold recorder: down starts recording, move toggles the cancel prompt, and up
        // or cancel stops and either posts or discards the file. _x and _y hold the press point.
        fab.setOnTouchListener(new View.OnTouchListener() {
            float _x=0;
            float _y=0;
            /**
             * 单击事件回调
             * MotionEvent down:0  up:1 move:2
             */
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                /**
                 * 显示录音浮层
                 * 开始录音
                 */
                if(app.getUserid().equals("0")){
                    showLoginBar();
                }else {
                    // Cleared by either discard rule below; only a still-true value leads to a
                    // post.
                    boolean isSave=true;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // Shows the recording overlay for as long as the finger is down.
                        mUserHomeRll.setVisibility(View.VISIBLE);
                        _x=event.getX();
                        _y=event.getY();
                        Log.v("userhome", "开始录音");
                        //录音开始生成文件名
                        mFileNameLS=mBu.getFileName();
                        //获取系统时间
                        mDate=new Date();
                        Log.v("date","down:"+mDate.getSeconds());
                        // The press time is kept in whole seconds, and it is the start value
                        // passed to getToSeconds on release.
                        mTouchDownDate=mDate.getTime()/1000;
                        mMedia.start(mFileNameLS);
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        Log.v("userhome", "录音结束");
                        //获取系统时间
                        mDate=new Date();
                        // Recording length in whole seconds, sent as the message duration.
                        int _timelong=mBu.getToSeconds(mTouchDownDate,mDate.getTime()/1000);
                        //如果提示文本为取消文本，代表是想取消录音；手势被系统取消时同样取消
                        if(mUserHomeTxtSay.getText().equals("松开手指,取消发送")||event.getAction()==MotionEvent.ACTION_CANCEL){
                            mMedia.deleteFile(mFileNameLS);
                            mFileNameLS="null";
                            isSave = false;
                            Log.v("userhome", "因手动取消，没有保存文件");
                        }
                        // Same computation as _timelong. For example, press at second 100 and
                        // release at 101 gives 1, which is discarded; releasing at 102 gives 2,
                        // which is kept.
                        if(mBu.getToSeconds(mTouchDownDate,mDate.getTime()/1000)<=1){
                            mMedia.deleteFile(mFileNameLS);
                            mFileNameLS="null";
                            isSave = false;
                            Log.v("userhome", "因时长太短，没有保存文件");
                            Snackbar.make(v, "说话时间太短！", Snackbar.LENGTH_SHORT)
                                    .setAction("Action", null).show();
                        }

                        // Whatever the outcome, the overlay is hidden, its prompt and icon are
                        // reset for the next press, and the recorder is stopped and cleared.
                        mUserHomeRll.setVisibility(View.INVISIBLE);
                        mUserHomeTxtSay.setText("手指上滑,取消发送");
                        mUserHomeImgSay.setImageResource(R.mipmap.bigmic);
                        mMedia.stop();
                        mMedia.clear();

                        if (isSave) {
                            Log.v("home", "本次发送消息成立，进行POST添加信息");
                            // Posts under the logged-in user's id (app.getUserid()), not the
                            // profile being viewed.
                            mAction.addMessage(mFileNameLS, app.getUserid(), _timelong, new ActionCallBackListener<String>() {
                                @Override
                                public void onSuccess(String Data) {
                                    Snackbar.make(mRllInfo, "已经发送！", Snackbar.LENGTH_SHORT)
                                            .setAction("Action", null).show();
                                }

                                @Override
                                public void onFailure(String errorEvent, String message) {
                                    Snackbar.make(mRllInfo, "发送超时,请检查网络！", Snackbar.LENGTH_SHORT)
                                            .setAction("Action", null).show();

                                }
                            });
                        } else {
                            Log.v("home", "录音中出现上滑取消或时间太短，不进行POST");
                        }
                    }
                    // getY is relative to the button's top edge. If the press was at y=40, the
                    // cancel prompt appears once getY ≤ -40, i.e. 40 px above the button and 80 px
                    // above the press point. Moving back below that restores the normal prompt.
                    if (event.getAction() == MotionEvent.ACTION_MOVE) {
                        if (event.getY() <= -_y) {
                            mUserHomeTxtSay.setText("松开手指,取消发送");
                            mUserHomeImgSay.setImageResource(R.mipmap.offmicbig);
                        } else {
                            mUserHomeTxtSay.setText("手指上滑,取消发送");
                            mUserHomeImgSay.setImageResource(R.mipmap.bigmic);
                        }
                    }
                }
                // Not consuming the event lets the button's own handling run, so its click
                // listener still fires.
                return false;
            }
        });
        // Leaves the avatar empty until the profile callback decodes the downloaded file.
        mImgUserPic.setImageBitmap(null);
    }
    private void setViewOnListenner(){
        // The view id tells the click target apart: the content text plays audio, and id -1 opens
        // the message screen.
        mAdapter.setMyOnClick(new RecycleAdapter.MyItemClick() {
            @Override
            public void onMyItemClick(View v, Object data) {
                /**
                 * 取出控件标签（文件名），当然不为空
                 * 进行判断，区分点击对象
                 * -1为启动Message
                 */
                if(v.getId()==R.id.home_list_content_text){
                    Log.v("userhome", "播放内容" + v.getTag());
                    // The tag on the content text holds the audio file name that MediaUtil plays.
                    mMedia.play(v.getTag().toString());
                }
                if(v.getId()==-1){
                    //点击跳转消息界面，传递msg参数
                    Intent intent =new Intent(mContext,MessageActivity.class);
                    // Needed because the activity is started from the application context rather
                    // than this activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The tag string is passed on as the "msg" extra.
                    intent.putExtra("msg",(String)v.getTag());
                    mContext.startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }

            }
            @Override
            public void onMyITemLongClick(View v, String data) {
                Log.v("userhome", "被点击了");
            }
        });

        mSrlInfo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always asks for page "1" with the adapter's current max id and
                // prepends the result. It advances mPage only if it is still 1, so it never moves
                // scroll paging past a page already loaded.
                mAction.queryByMessageByUserId(mUserId, "1", mPageSize + "",mAdapter.getMaxId(),new ActionCallBackListener<List<MessageModel>>() {
                    @Override
                    public void onSuccess(List<MessageModel> Data) {
                        mAdapter.addTopItems(Data);
                        if (mPage == 1) {
                            mPage += 1;
                        }
                        mSrlInfo.setRefreshing(false);
                    }
                    @Override
                    public void onFailure(String errorEvent, String message) {
                        Log.v(errorEvent, message);
                        Log.v("userhome","网络异常");
                        mSrlInfo.setRefreshing(false);
                    }
                });
            }
        });
        mRllInfo.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Updated in onScrolled and read when scrolling stops.
            int lastVisibleItem=0;
            int firstVisibleItem=0;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling has stopped with the final adapter row
                // visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mAdapter.getItemCount()) {
                    mSrlInfo.setRefreshing(true);
                    // Passes -1 instead of a max id and uses mPage as the page number.
                    mAction.queryByMessageByUserId(mUserId,mPage+"",mPageSize+"",-1,new ActionCallBackListener<List<MessageModel>>() {
                        @Override
                        public void onSuccess(List<MessageModel> Data) {
                            // An empty page leaves mPage unchanged, so the next scroll to the end
                            // asks for the same page again.
                            if (Data.size() != 0) {
                                mPage += 1;
                                mAdapter.addItems(Data);
                            }
                            mSrlInfo.setRefreshing(false);
                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {

                            Log.v(errorEvent, message);
                            Log.v("userhome", "网络异常");
                            mSrlInfo.setRefreshing(false);
                        }
                    });
                }else if(newState==RecyclerView.SCROLL_STATE_IDLE){
                    Log.v("scroll"," first:"+firstVisibleItem+" last:"+lastVisibleItem);
                    // Both positions being 0 means the list has not been scrolled or measured; the
                    // adapter's init flag is turned off then and on otherwise.
                    if(firstVisibleItem==0&&lastVisibleItem==0){
                        mAdapter.setInit(false);
                    }else {
                        mAdapter.setInit(true);
                    }

                    if(recyclerView!=null){
                        // starti is clamped at 0 but only logged; the loop below always runs from
                        // child 0.
                        int starti=oldlastvisibleItem-firstVisibleItem;
                        // Number of visible rows, e.g. first 3 and last 7 give 5. Child i of the
                        // RecyclerView is its i-th attached row.
                        final int indexcount=lastVisibleItem-firstVisibleItem+1;
                        if(starti<0)starti=0;
                        Log.v("scroll",""+" start:"+starti+" end:"+indexcount);
                        //从当前可见区域的第一个到最后一个
                        for(int i=0;i< indexcount;i++){
                            /**
                             * 获取可见区域的每个子项
                             */
                            View view=recyclerView.getChildAt(i);
                            if(view!=null){
                                final TextView picstr=(TextView)view.findViewById(R.id.home_list_content_text);
                                final ImageView userpic=(ImageView)view.findViewById(R.id.home_list_content_pic);
                                Log.v("scroll","文件长度："+picstr.getText());
                                /**
                                 * 下载图片
                                 */
                                MyFileUtils.DownFile("pic", userpic.getTag(R.id.user_picurl)+"", mContext, new ListennerFile() {
                                    @Override
                                    public void onSuccess(String _getfilename) {
                                        String pngstr = "/data/data/com.norranix.listenme/cache/"+_getfilename;
                                        Log.v("filedown", "下载完成后：" + pngstr);
                                        Bitmap bm = BitmapFactory.decodeFile(pngstr);
                                        userpic.setImageBitmap(bm);
                                        userpic.setTag(R.id.user_ispic,"1");
                                        Log.v("filedown", _getfilename);
                                    }

                                    @Override
                                    public void onFailure() {
                                        Log.v("filedown", "下载图片完成");
                                    }
                                });
                            }else {
                                Log.v("scroll","为空");
                            }
                        }
                        // Remembered for the next idle pass.
                        oldlastvisibleItem=lastVisibleItem;
                    }else{
                        Log.v("scroll", "recyclerView为空");
                    }

                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Keeps the visible range current so onScrollStateChanged can test for the last
                // row.
                lastVisibleItem=((LinearLayoutManager) mManager).findLastVisibleItemPosition();
                firstVisibleItem=((LinearLayoutManager) mManager).findFirstVisibleItemPosition();
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's back arrow closes this screen with the zoom transition.
                finish();
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
            }
        });
    }
    private void showLoginBar(){
        // Long snackbar whose action opens the login screen and closes this profile page.
        Snackbar.make(mRllInfo,"请先登陆，再继续！",Snackbar.LENGTH_LONG)
                .setAction("点击登陆", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, SinaLoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        finish();
                    }
                })
                .show();
    }
    private void initData(){
        mSrlInfo.setRefreshing(true);
        // Same query as pull-to-refresh: page "1" with the adapter's max id, prepended, and the
        // spinner cleared on success or failure.
        mAction.queryByMessageByUserId(mUserId,"1",mPageSize+"",mAdapter.getMaxId(),new ActionCallBackListener<List<MessageModel>>() {
            @Override
            public void onSuccess(List<MessageModel> Data) {
                mAdapter.addTopItems(Data);
                if(mPage==1){
                    mPage++;
                }
                mSrlInfo.setRefreshing(false);
            }
            @Override
            public void onFailure(String errorEvent, String message) {
                Log.v(errorEvent,message);
                Log.v("userhome","网络异常");
                mSrlInfo.setRefreshing(false);
            }
        });
    }
    /**
     * 统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent can time each visit to this screen.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
