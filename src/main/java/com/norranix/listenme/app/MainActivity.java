/*
 * Runs the home screen of a voice-message app: a pull-to-refresh, paged list of voice messages, a
 * navigation drawer with a user header, and a floating button that records a voice clip while held
 * and posts it when released. onCreate finds the views, wires the toolbar, drawer and list,
 * attaches listeners, then starts the first load through the message action, whose callbacks fill
 * the adapter and move the shared page counter forward. Downward refresh prepends newer items
 * using the adapter's max id, and scrolling to the bottom appends the page held in mPage. A user
 * id of "0" in the application object is treated as logged out throughout, and gated actions then
 * show a Snackbar that leads to login instead.
 */
package com.norranix.listenme.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norranix.listenme.R;
import com.norranix.listenme.app.Utils.BaseUtils;
import com.norranix.listenme.app.Utils.GlideCircleTransform;
import com.norranix.listenme.app.Utils.ListennerFile;
import com.norranix.listenme.app.Utils.MediaUtil;
import com.norranix.listenme.app.Utils.MyFileUtils;
import com.norranix.listenme.core.ActionCallBackListener;
import com.norranix.listenme.core.IMessageAction;
import com.norranix.listenme.core.IUserInfoAction;
import com.norranix.listenme.core.MD5Util;
import com.norranix.listenme.core.MessageActionImpl;
import com.norranix.listenme.core.UserInfoActionImpl;
import com.norranix.listenme.model.MessageModel;
import com.norranix.listenme.model.UserInfoModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Activity that also receives drawer item selections, because setView registers it as the
 * NavigationView listener.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    //常用声明
    private Context mContext = null;
    /**
     * Shared application object; it holds the current user id and the activity registry used by
     * add and del.
     */
    private BaseApplication app = null;//获取全局变量
    //定义接口
    private IMessageAction mAction = null;
    /**
     * Loads the logged-in user's profile for the drawer header in onCreate.
     */
    private IUserInfoAction mUserAction = null;
    //RecyclerView所需声明
    private RecycleAdapter mRclAdapter = null;
    /**
     * Built in the field initializer with the activity as its context, and reused by onScrolled to
     * read the first and last visible positions, so it must stay a LinearLayoutManager.
     */
    private RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
    private MyLayoutManager mMyLayoutManager = new MyLayoutManager();
    /**
     * Its spinner is switched on before each request and off in both the success and failure
     * callbacks.
     */
    private SwipeRefreshLayout mSrl = null;

    /**
     * Records the held-button clip into the file named by mFileNameLS and plays clips tapped in
     * the list.
     */
    private MediaUtil mMedia = null;
    //数据
    private RecyclerView mRlv = null;
    private TextView mSayText = null;
    private ImageView mSayImage = null;
    /**
     * Recording overlay, shown on press and hidden on release or click; mSayText's wording doubles
     * as the swipe-to-cancel flag that ACTION_UP reads.
     */
    private RelativeLayout mSayRll = null;

    private Toolbar toolbar = null;
    private FloatingActionButton fab = null;
    private DrawerLayout drawer = null;
    private NavigationView navigationView = null;
    private View mNavHeadView = null;
    private ImageView mNavUserPic = null;
    private TextView mNavUserNick = null;

    private MD5Util mMd5 = new MD5Util();
    private BaseUtils mBaseU = new BaseUtils();
    private Date mDate = new Date();
    /**
     * Name of the clip being recorded; set on press and handed to addMessage on release unless the
     * clip was dropped.
     */
    private String mFileNameLS = "";
    /**
     * Press time in whole seconds since the epoch, compared with the release time to get the clip
     * length.
     */
    private long mTouchDownDate = 0;

    //记录当前页和每页的条数
    private int mPage = 1;
    /**
     * Page for the next bottom-of-list load; starts at 1, becomes 2 after the first successful
     * refresh so paging does not refetch the top page, and grows by one per non-empty page.
     */
    private int mPageSize = 15;

    /**
     * Last visible adapter position seen at the end of the previous idle scroll pass.
     */
    int oldlastvisibleItem = 0; //图片缓存与下载

    private int isClose = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: init must create the adapter and find the views before setView attaches
        // them and setOnListenner registers callbacks on them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Notifies the push library that the app has started.
        PushAgent.getInstance(this).onAppStart();

        init();//控件，参数初始化

        setView();
        setOnListenner();

        //初始化一个空的List<MessageModel>来初始化Adapter
        mRclAdapter.initItem(new ArrayList<MessageModel>());
        // Starts the first load; the empty list set just above gives the adapter a list before the
        // response is added to its top.
        initData();

        //设置头像昵称
        Log.v("主界面加载", "ID" + app.getUserid());
        // Only a logged-in user gets a profile request; the header otherwise keeps a fixed
        // not-logged-in label.
        if(!app.getUserid().equals("0")){
            mUserAction.queryByUserId(app.getUserid(),"1","15",new ActionCallBackListener<UserInfoModel>() {
                @Override
                public void onSuccess(UserInfoModel Data) {
                    Log.v("main",Data.getUserNick());
                    mNavUserNick.setText(Data.getUserNick());
                    // The avatar URL is the BASEURL string resource plus "upload/img/" plus the
                    // avatar file name, and Glide crops it to a circle before it goes into the
                    // header image.
                    Glide.with(MainActivity.this).load(getString(R.string.BASEURL)+"upload/img/"+Data.getUserAvatar()).transform(new GlideCircleTransform(mContext)).into(mNavUserPic);
                }

                @Override
                public void onFailure(String errorEvent, String message) {

                }
            });
        }else{
            mNavUserNick.setText("未登录");
        }
        // Registers this activity with the application so app.del can later clear it, as the exit
        // path in showLoginBar does.
        app.add(this);//将当前Activity加入到全局变量以方便后期控制

    }

    private void init() {
        // Cast is valid only if the manifest names BaseApplication as the application class.
        app = (BaseApplication) this.getApplication();
        // The application context is used for the adapter, the media helper and later
        // startActivity calls, which is why every launch below adds FLAG_ACTIVITY_NEW_TASK.
        mContext = this.getApplicationContext();
        mMedia = new MediaUtil(mContext);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mRclAdapter = new RecycleAdapter(mContext, RecycleAdapter.ActivityFlat_HOME);
        mSayText = (TextView)findViewById(R.id.home_txt_say);
        mSayImage = (ImageView)findViewById(R.id.home_img_say);
        mSayRll = (RelativeLayout)findViewById(R.id.home_rll_say);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Header view at index 0 of the drawer, holding the avatar and nickname views.
        mNavHeadView = navigationView.getHeaderView(0);
        mNavUserPic = (ImageView)mNavHeadView.findViewById(R.id.nav_userpic);
        mNavUserNick = (TextView)mNavHeadView.findViewById(R.id.nav_usernick);

        mSrl = (SwipeRefreshLayout)findViewById(R.id.swipe_home);
        mRlv = (RecyclerView)findViewById(R.id.home_recycler);

        // Both action objects take the activity itself, not mContext.
        mAction = new MessageActionImpl(this);
        mUserAction = new UserInfoActionImpl(this);
    }

    /**
     * Lets the window draw under the status bar, then pushes the toolbar down by the status bar
     * height so the two do not overlap.
     */
    private void setView() {
        //取消状态栏，设备全屏显示状态
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        //在获得toolbar的布局属性时进行强制转换 实现效果CollapsingToolbarLayout的具体效果
        AppBarLayout.LayoutParams param = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        //强制转换后  设置一个Margin
        param.setMargins(0, gettoolbarheigh(), 0, 0);
        // The margin takes effect only once the changed params are set back on the toolbar.
        toolbar.setLayoutParams(param);
        // 设置actionbar 替换
        setSupportActionBar(toolbar);
        //动态控制侧滑菜单开关
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle listens to drawer slides, and syncState sets the toolbar icon to match the
        // current drawer state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        //设置侧滑菜单文字样式
        navigationView.setItemTextAppearance(R.style.MenuTextStyle);
        // 设置侧滑菜单
        navigationView.setNavigationItemSelectedListener(this);
        // Tells the RecyclerView its size does not depend on the adapter contents, so item changes
        // do not force a re-measure of the list itself.
        mRlv.setHasFixedSize(true);//设置高度固定
        mRlv.setItemAnimator(new DefaultItemAnimator());
        mRlv.setLayoutManager(mLayoutManager);
        // Adds 50 of spacing between items through the SpacesItemDecoration.
        mRlv.addItemDecoration(new SpacesItemDecoration(50));//设置item间距
        mRlv.setAdapter(mRclAdapter);
    }

    /**
     * Registers every interactive handler: list item taps, the record button's click and touch,
     * scroll-driven paging and avatar loading, and pull-to-refresh.
     */
    private void setOnListenner() {
        //点击
        mRclAdapter.setMyOnClick(new RecycleAdapter.MyItemClick() {
            @Override
            public void onMyItemClick(View v, Object data) {
                //图片进入个人主页
                if(v.getId()==R.id.home_list_content_pic){
                    // Opens the poster's profile, taking the user id from the tag stored under
                    // R.id.user_id on the avatar view.
                    Intent intent = new Intent(mContext,UserInfoActivity.class);
                    // Needed because the launch goes through the application context rather than
                    // the activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userid",(String)v.getTag(R.id.user_id));
                    mContext.startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                }
                //时间进行播放
                if(v.getId()==R.id.home_list_content_text){
                    Log.v("home","开始播放");
                    // Plays the clip whose location the adapter stored as the plain tag of the
                    // duration text view.
                    mMedia.play((String)v.getTag());
                }
                //进入留言界面
                if(v.getId()==-1){
                    Log.v("home",(String)v.getTag());
                    Intent intent = new Intent(mContext,MessageActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("msg",(String)v.getTag());
                    mContext.startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                }
            }

            @Override
            public void onMyITemLongClick(View v, String sendkey) {

            }
        });
        //点击说话
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs after the touch listener's release handling, because that listener returns
                // false and lets the button process the click.
                mSayRll.setVisibility(View.INVISIBLE);
                Log.v("home_fab", "click");
            }
        });
        //点击长按说话
        fab.setOnTouchListener(new View.OnTouchListener() {
            // Press position inside the button, kept between events of one gesture so ACTION_MOVE
            // can measure the upward slide.
            float _x = 0;
            float _y = 0;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Reset on every event; only the ACTION_UP or ACTION_CANCEL branch can clear it,
                // to skip the upload.
                boolean isSave = true;
                // When logged out, every touch event, moves included, only shows the login prompt
                // and nothing is recorded.
                if(app.getUserid().equals("0")){
                    showLoginBar("请先登录，再继续", "点击登录",0);
                }else{
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        /***操作说明：按下状态**************************************************/
                        //初始变量
                        mSayRll.setVisibility(View.VISIBLE);
                        _x = motionEvent.getX();
                        _y = motionEvent.getY();
                        //开始录音
                        Log.v("home_media", "开始录音");
                        // A new file name and a fresh press time are taken per press, so each clip
                        // goes to its own file.
                        mFileNameLS = mBaseU.getFileName();
                        mDate = new Date();
                        //返回当前秒
                        Log.v("date","down:"+mDate.getSeconds());
                        // The press time is kept in whole seconds. The duration comes from
                        // getToSeconds on two such times, and a result of one second or less is
                        // rejected below.
                        mTouchDownDate = mDate.getTime() / 1000;
                        // Recording starts right away on press; the clip is checked only after
                        // release.
                        mMedia.start(mFileNameLS);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                        /***操作说明：弹起状态**************************************************/
                        //达到进行POST的条件：
                        /*1、没有伴随上滑取消发送
                        * 2、录音时间>1秒
                        * */
                        mDate = new Date();
                        // Release time uses the same whole-second scale as mTouchDownDate, so
                        // getToSeconds compares like with like.
                        int _timelong = mBaseU.getToSeconds(mTouchDownDate,mDate.getTime() / 1000);
                        Log.v("home_media", "录音结束:" + _timelong + "秒");
                        //判断是否进行上滑取消 isSave=false 表示取消 不POST（手势被系统取消时同样不POST）
                        if (mSayText.getText().equals("松开手指,取消发送") || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                            mMedia.deleteFile(mFileNameLS);
                            mFileNameLS = "null";
                            Log.v("home_media", "因手动取消，没有保存文件");
                            isSave = false;
                        }
                        //判断时间是否小于并且删除小于1秒的文件,不进行POST
                        if (mBaseU.getToSeconds(mTouchDownDate,mDate.getTime() / 1000) <= 1) {
                            mMedia.deleteFile(mFileNameLS);
                            mFileNameLS = "null";
                            Log.v("home_media", "因时长太短，没有保存文件");
                            Snackbar.make(view, "说话时间太短！", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                            isSave = false;
                        }
                        /***操作说明：滑动松开恢复显示状态**************************************************/
                        mSayRll.setVisibility(View.INVISIBLE);
                        mSayText.setText("手指上滑,取消发送");
                        mSayImage.setImageResource(R.mipmap.bigmic);

                        Log.v("home", "添加新消息-消息时长:" + _timelong);
                        // Stops and clears the recorder before uploading, so the clip is complete
                        // when addMessage sends it.
                        mMedia.stop();
                        mMedia.clear();//移除缓存的文件mFileName
                        //调用POST方法进行过POST
                        if (isSave) {
                            Log.v("home", "本次发送消息成立，进行POST添加信息");
                            // Posts the clip name, the user id and the duration in seconds; the
                            // result only shows a Snackbar and does not reload the list.
                            mAction.addMessage(mFileNameLS, app.getUserid(), _timelong, new ActionCallBackListener<String>() {
                                @Override
                                public void onSuccess(String Data) {
                                    Log.v("home", Data);
                                    Snackbar.make(mRlv, "已经发送！", Snackbar.LENGTH_SHORT)
                                            .setAction("Action", null).show();
                                }

                                @Override
                                public void onFailure(String errorEvent, String message) {
                                    Snackbar.make(mRlv, "发送超时,请检查网络！", Snackbar.LENGTH_SHORT)
                                            .setAction("Action", null).show();
                                }
                            });
                        } else {
                            //不进行POST，用来排查问题
                            Log.v("home", "录音中出现上滑取消或时间太短，不进行POST");
                        }
                    }
                    // Checked apart from the down and up branches, and decides the cancel state.
                    // Example: a press at y = 40 inside the button turns to cancel once the finger
                    // reaches y = -40, that is 80 pixels above the press point.
                    if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                        /***操作说明：滑动取消触发**************************************************/
                        //判断在Y轴上是否上滑动
                        if (motionEvent.getY() <= -_y) {
                            mSayText.setText("松开手指,取消发送");
                            mSayImage.setImageResource(R.mipmap.offmicbig);
                        } else {
                            mSayText.setText("手指上滑,取消发送");
                            mSayImage.setImageResource(R.mipmap.bigmic);
                        }
                    }

                }
                // Not consuming the event lets the button keep its own handling, including the
                // click listener above.
                return false;
            }
        });

        //RecyclerView滑动时触发
        mRlv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Positions saved by onScrolled and read when scrolling stops; both stay 0 until the
            // first scroll callback.
            int lastVisibleItem = 0;
            int firstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当RecycleView不是处于滚动状态的时候进行加载
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == mRclAdapter.getItemCount() && mRclAdapter.getItemCount() > 5) {
                    Log.v("上拉刷新", "上拉" + mPage);
                    mSrl.setRefreshing(true);
                    mAction.queryByMessageByAll("" + mPage, "" + mPageSize, -1, new ActionCallBackListener<List<MessageModel>>() {
                        @Override
                        public void onSuccess(List<MessageModel> Data) {
                            // An empty page leaves mPage unchanged, so the next scroll to the end
                            // asks for the same page again.
                            if (Data.size() != 0) {
                                mRclAdapter.addItems(Data);
                                mPage = mPage + 1;
                            }
                            mSrl.setRefreshing(false);
                        }

                        @Override
                        public void onFailure(String errorEvent, String message) {
                            Log.v(errorEvent, message);
                            Log.v("home", "网络异常");
                            mSrl.setRefreshing(false);
                        }
                    });
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                        Log.v("scroll", " first:" + firstVisibleItem + " last:" + lastVisibleItem); //可以在这里设置一个标志【一进入界面就不缓存）
                        // Both positions at 0 means no scroll has been reported yet, and the
                        // adapter is told so through setInit(false).
                        if (firstVisibleItem == 0 && lastVisibleItem == 0) {
                            mRclAdapter.setInit(false);
                        } else {
                            mRclAdapter.setInit(true);
                        }
                        if (recyclerView == null) {
                            Log.v("scroll", "recyclerView为空");
                        } else {
                            // For first = 2 and an old last of 6 this is 4, clamped to 0 when
                            // negative; it is logged but the loop below always starts at child 0.
                            int starti = oldlastvisibleItem - firstVisibleItem;//从缓存中取消上一次缓存的V，每次都应该是缓存的0号下标
                            // For first = 3 and last = 7 this gives 5, so children 0..4 are
                            // visited. getChildAt indexes laid-out child views, not adapter
                            // positions.
                            int indexcount = lastVisibleItem - firstVisibleItem + 1;//计算当前可视循环个数
                            if (starti < 0) {
                                starti = 0;
                            }
                            Log.v("scroll", " start:" + starti + " end:" + indexcount);

                            // Walks the laid-out child views and starts an avatar download for
                            // each one; a missing child at the end of a short list is skipped by
                            // the null check.
                            for (int i = 0; i < indexcount; i = i + 1) {
                                View v = recyclerView.getChildAt(i);
                                if (v != null) {
                                    final TextView picstr = (TextView) v.findViewById(R.id.home_list_content_text);
                                    final ImageView userpic = (ImageView) v.findViewById(R.id.home_list_content_pic);
                                    Log.v("scroll", "文件长度：" + picstr.getText());
                                    //下载
                                     MyFileUtils.DownFile("pic", "" + userpic.getTag(R.id.user_picurl), mContext, new ListennerFile() {
                                        @Override
                                        public void onSuccess(String filename) {
                                            // The downloaded file is read back from the app's
                                            // cache directory under the returned file name.
                                            String pngstr = "/data/data/com.norranix.listenme/cache/" + filename;
                                            Log.v("filedown", "下载完成后：" + pngstr);
                                            Bitmap bm = BitmapFactory.decodeFile(pngstr);
                                            userpic.setImageBitmap(bm);
                                            // Marks the view under R.id.user_ispic once its bitmap
                                            // has been set from the downloaded file.
                                            userpic.setTag(R.id.user_ispic,"1");
                                            Log.v("filedown", filename);

                                        }

                                        @Override
                                        public void onFailure() {

                                            Log.v("filedown", "下载图片完成");

                                        }
                                    });

                                } else {
                                    Log.v("scroll", "为空");
                                }
                            }
                            // Saved for the next idle pass, where it feeds the starti calculation.
                            oldlastvisibleItem = lastVisibleItem;

                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reads both positions on every scroll step, so they are current when the scroll
                // state turns idle.
                lastVisibleItem = ((LinearLayoutManager) mLayoutManager).findLastVisibleItemPosition();
                firstVisibleItem = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
            }
        });

        //刷新监听器
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.v("下拉刷新", "下拉");
                // A refresh always asks for page 1 and passes the adapter's highest message id,
                // and the response is added to the top of the list.
                mAction.queryByMessageByAll("1", "" + mPageSize, mRclAdapter.getMaxId(), new ActionCallBackListener<List<MessageModel>>() {
                    @Override
                    public void onSuccess(List<MessageModel> Data) {
                        mRclAdapter.addTopItems(Data);

                        mSrl.setRefreshing(false);
                        //首次加载完数据后将当前页设为第二页
                        if (mPage == 1) {
                            mPage = mPage + 1;
                        }
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        Log.v(errorEvent, message);
                        Log.v("home", "网络异常");
                        mSrl.setRefreshing(false);
                    }
                });
            }
        });

    }

    //点击侧滑菜单时关闭
    @Override
    public void onBackPressed() {
        // Looks the drawer up again instead of using the field; back closes an open drawer before
        // leaving the screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    //工具栏菜单项，在main.xml中修改
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Inflates R.menu.main into the toolbar.
        return super.onCreateOptionsMenu(menu);
    }

    //工具栏菜单项-逻辑处理
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();
        Intent intent;
        switch (id) {
            // Opens the current user's own profile, or the login prompt when logged out.
            case R.id.toolar_my:
                Log.v("home", "侧滑菜单-我的被单击：当前登录用户ID："+app.getUserid());
                //判断用户是否登录
                if(app.getUserid().equals("0")){
                    showLoginBar("请先登录，再继续", "点击登录",0);
                }else{
                    intent = new Intent();
                    intent.setClass(mContext,UserInfoActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userid",app.getUserid());
                    mContext.startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                }
                break;
        }
        // Returns the superclass result rather than true, even for the handled item.
        return super.onOptionsItemSelected(item);
    }

    //侧滑菜单项-逻辑处理
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        Intent intent;
        int id = item.getItemId();
        // The "my" and settings entries need a login; feedback and about open for anyone, and the
        // exit entry asks for confirmation.
        if (id == R.id.nav_my) {
            Log.v("home", "打开我的");
            //判断用户是否登录
            if(app.getUserid().equals("0")){
                showLoginBar("请先登录，再继续", "点击登录",0);
            }else{
                intent = new Intent();
                intent.setClass(mContext,UserInfoActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("userid",app.getUserid());
                mContext.startActivity(intent);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
            }
        } else if (id == R.id.nav_reset) {
            Log.v("home", "打开设置");
            //判断用户是否登录
            if(app.getUserid().equals("0")){
                showLoginBar("请先登录，再继续", "点击登录",0);
            }else{
            intent = new Intent();
            intent.setClass(mContext,ResetActivity.class);
            intent.putExtra("userid",app.getUserid());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        } else if (id == R.id.nav_pullbug) {
            Log.v("home", "打开反馈");
            intent = new Intent(mContext,PullBugActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
        } else if (id == R.id.nav_share) {
            Log.v("home", "打开关于");
            intent = new Intent(mContext,AboutActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
        } else if (id == R.id.nav_send) {
            Log.v("home", "退出应用");
            // Type 1 makes the Snackbar button finish this activity and clear the application's
            // registry.
            showLoginBar("确定要退出应用?", "退出",1);
        }
        //关闭侧滑
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer closes after every selection, and returning true shows the item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //设置状态栏为透明后，为了解决标题栏与上方界面重叠的问题 代码实现
    private int gettoolbarheigh() {
        // Stays 0 if any reflection step throws, so the toolbar then gets no top margin.
        int sbar = 0;
        try {
//            每个显示设备，可能都有自定义资源定义。状态栏高度应该以系统层统一管理
//            而不应该让应用层来控制。所以，在源码中它是id为“com.android.internal.R.dimen.status_bar_height”，
//            而在APP中我们可以通过反射拿到这个值
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            // Turns the dimension id into pixels for the current display.
            sbar = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sbar;
    }

    //初始化数据
    private void initData() {
        // Shows the spinner before the first request, and both callbacks hide it again.
        mSrl.setRefreshing(true);
        Log.v("下拉刷新", "下拉");
        mAction.queryByMessageByAll("1", "" + mPageSize, mRclAdapter.getMaxId(), new ActionCallBackListener<List<MessageModel>>() {
            @Override
            public void onSuccess(List<MessageModel> Data) {
                mRclAdapter.addTopItems(Data);

                mSrl.setRefreshing(false);
                //首次加载完数据后将当前页设为第二页
                if (mPage == 1) {
                    mPage = mPage + 1;
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {
                Log.v(errorEvent, message);
                Log.v("home", "网络异常");
                mSrl.setRefreshing(false);
            }
        });

    }

    /**
     * One Snackbar serves two flows, chosen by type: 0 leads to the login screen, 1 exits; other
     * values give a button that runs nothing.
     */
    private void showLoginBar(String title, String btname, final int type) {
        Snackbar.make(mRlv, title, Snackbar.LENGTH_LONG)
                .setAction(btname, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(type==0){
                            Intent intent =new Intent();
                            intent.setClass(mContext,SinaLoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                            overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                            // Ends the home screen after launching login, so it is not left in the
                            // back stack.
                            finish();//当前Activity退出
                        }
                        else if(type==1){
                            finish();//退出应用
                            // Clears the activities the application registered through add.
                            app.del();//清空全局变量
                        }
                    }
                }).show();
    }

    @Override
    protected void onStop() {
        Log.v("actvity", "onStop");

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.v("actvity", "OnDestroy");

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Holds whether the key goes to the superclass and then carries its result; a prompted
        // back press returns false.
        boolean issuper = false;
        // The first back press is consumed here and only shows the exit prompt. Super is skipped
        // for it, so the default back handling does not run. With the drawer open, held-key
        // repeats and all other keys go to super, whose back handling closes the drawer.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0) && !drawer.isDrawerOpen(GravityCompat.START)) {
            //只要点击返回就弹出提示框
            showLoginBar("确定要退出应用?", "退出",1);
        } else {
            issuper=true;
        }
        if (issuper){
            issuper = super.onKeyDown(keyCode, event);
        }
        return issuper;
    }


    //初始化添加关于人员数据 用户信息数据

    private List<MessageModel> getData(int num) {
        List<MessageModel> list = new ArrayList<>();
        for (int i = 0; i < num; i++) {
            MessageModel msg = new MessageModel();
            msg.setMsgId(i);
            UserInfoModel user = new UserInfoModel();
            user.setUserId(i);
            user.setUserType("微博");
            user.setUserTitle("初级");
            user.setUserNick("demouser" + i);
            user.setUserPwd("MD5加密");
            user.setUserSex("男");
            user.setUserAccumulate(1000);
            user.setUserAvatar("http://www.xx.com/pic/" + i + ".png");
            user.setUserEmail("demouser@mail.example");
            msg.setMsgUser(user);
            msg.setMsgDateTime("2016年08月22日10:10:27");
            msg.setMsgContent("htts://www.xxx.com/awr/" + i + ".aac");
            msg.setMsgTimeLong(i);
            list.add(msg);
        }
        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts session timing in the analytics library; onPause below pairs with it to end it.
        MobclickAgent.onResume(this);          //统计时长
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
