/*
 * Shows and edits the signed-in user's profile. On creation it places the toolbar, fetches the
 * profile for the user id held in BaseApplication, and fills the nick, sex, years and avatar
 * views. Tapping a text field opens InputActivity with that field's kind and current text, and
 * onActivityResult writes the returned value back by kind. Tapping the avatar opens the image
 * picker; the chosen image is shown and passed to updataUser. Two buttons either clear the app's
 * cache and files directories or log out to SinaLoginActivity.
 */
package com.norranix.listenme.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norranix.listenme.R;
import com.norranix.listenme.app.Utils.BaseUtils;
import com.norranix.listenme.app.Utils.GlideCircleTransform;
import com.norranix.listenme.app.Utils.LoopImageLoader;
import com.norranix.listenme.app.Utils.MyFileUtils;
import com.norranix.listenme.core.ActionCallBackListener;
import com.norranix.listenme.core.IUserInfoAction;
import com.norranix.listenme.core.UserInfoActionImpl;
import com.norranix.listenme.model.UserInfoModel;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own click listener; onClick picks the action by view id.
 */
public class ResetActivity extends AppCompatActivity implements View.OnClickListener {
    private Context mContext = null;
    private BaseUtils mBu = null;
    public static final int REQUEST_CODE = 1000;
    /**
     * Handed to the picker as its default selection list; this class itself never adds to it.
     */
    private ArrayList<String> path = new ArrayList<>();
    private IUserInfoAction mAction = null;
    private BaseApplication app = null;
    private Toolbar toolbar = null;
    private TextView mTextNick = null;
    private TextView mTextSex = null;
    private TextView mTextYears = null;
    private ImageView mImgUserPic = null;
    private TextView mHeadUserNick = null;
    private TextView mTextClear = null;
    private TextView mTextOut = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset);
        PushAgent.getInstance(this).onAppStart();
        // init must run first, because setview and setlistenner use the views and helpers it looks
        // up; reversing the order would dereference null fields.
        init();
        setview();
        setlistenner();
    }
    private void init() {
        mContext = getApplicationContext();
        mBu = new BaseUtils();
        app = (BaseApplication) getApplication();
        mAction = new UserInfoActionImpl(mContext);
        toolbar = (Toolbar) findViewById(R.id.reset_toolbar);
        mTextNick = (TextView) findViewById(R.id.reset_edtxt_nick);
        mTextSex = (TextView) findViewById(R.id.reset_edtxt_sex);
        mTextYears = (TextView) findViewById(R.id.reset_edtxt_years);
        mImgUserPic = (ImageView) findViewById(R.id.userinfo_reset_pic);
        mHeadUserNick = (TextView) findViewById(R.id.userinfo_reset_txt_username);
        mTextClear = (TextView) findViewById(R.id.reset_btn_clear);
        mTextOut = (TextView) findViewById(R.id.reset_btn_out);
    }
    private void setview() {
        // Lets the window extend past the screen limits, under the system bars, which is why the
        // toolbar then gets a top margin from gettoolbarheigh.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // The cast needs the toolbar's parent to be an AppBarLayout; any other parent makes it
        // throw ClassCastException.
        AppBarLayout.LayoutParams param = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
        param.setMargins(0,mBu.gettoolbarheigh(mContext),0,0);
        toolbar.setLayoutParams(param);
        setSupportActionBar(toolbar);
        // getSupportActionBar only returns the toolbar-backed bar after setSupportActionBar, so
        // these two lines must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The query is asynchronous, so the views keep their layout defaults until onSuccess fills
        // them; a null model or onFailure leaves them as they are.
        mAction.queryByUserId(app.getUserid().toString(),"1","15", new ActionCallBackListener<UserInfoModel>() {
            @Override
            public void onSuccess(UserInfoModel Data) {
                if (Data != null){
                    mTextNick.setText(Data.getUserNick());
                    mTextYears.setText(Data.getUserYears());
                    mTextSex.setText(Data.getUserSex());
                    mHeadUserNick.setText(Data.getUserNick());
                    Log.v("userinfo",Data.getUserNick() + Data.getUserYears() + Data.getUserSex());
                    // The avatar URL is BASEURL plus "upload/img/" plus the stored file name, so
                    // an avatar of "a.png" loads BASEURL + "upload/img/a.png", drawn as a circle.
                    Glide
                            .with(ResetActivity.this)
                            .load(getString(R.string.BASEURL) + "upload/img/" + Data.getUserAvatar())
                            .transform(new GlideCircleTransform(mContext))
                            .into(mImgUserPic);
                }
            }

            @Override
            public void onFailure(String errorEvent, String message) {

            }
        });
    }
    private void setlistenner() {
        // Up navigation closes this screen with the zoom animations instead of the default
        // transition.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.zoomin,R.anim.zoomout);
            }
        });
        mTextNick.setOnClickListener(this);
        mTextYears.setOnClickListener(this);
        mTextSex.setOnClickListener(this);
        mImgUserPic.setOnClickListener(this);
        mTextClear.setOnClickListener(this);
        mTextOut.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.userinfo_reset_pic:
                ConlicktoOpenImage();
                break;
            case R.id.reset_edtxt_nick:
                TextView txt = (TextView) view;
                // InputActivity receives the field kind in "type" and the current text in "data".
                // The request code is 0, and onActivityResult identifies the reply by its "type"
                // extra, not by that code.
                Intent intent = new Intent();
                intent.setClass(this,InputActivity.class);
                intent.putExtra("type","nick");
                intent.putExtra("data",txt.getText().toString());
                startActivityForResult(intent,0);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                break;
            case R.id.reset_edtxt_sex:
                TextView txtsex = (TextView) view;
                Intent sexintent = new Intent();
                sexintent.setClass(this,InputActivity.class);
                sexintent.putExtra("type","sex");
                sexintent.putExtra("data",txtsex.getText().toString());
                startActivityForResult(sexintent,0);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                break;
            case R.id.reset_edtxt_years:
                TextView txtyears = (TextView) view;
                Intent yearsintent = new Intent();
                yearsintent.setClass(this,InputActivity.class);
                yearsintent.putExtra("type","years");
                yearsintent.putExtra("data",txtyears.getText().toString());
                startActivityForResult(yearsintent,0);
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                break;
            case R.id.reset_btn_clear:
                // Empties the cache and files directories under the app's data path; the snackbar
                // shows afterwards without checking what delCacheFile did.
                MyFileUtils.delCacheFile("/data/data/com.norranix.listenme/cache/");      //清除缓存文件
                MyFileUtils.delCacheFile("/data/data/com.norranix.listenme/files/");
                Snackbar.make(view, "缓存清除完成！", Snackbar.LENGTH_LONG)
                        .setAction("Action", null)
                        .show();
                break;
            case R.id.reset_btn_out:
                // Logout stores an empty token and sets the user id to "0".
                // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing
                // SinaLoginActivity, and app.del() runs only after the login screen has been
                // started.
                mBu.setShareP("token","",mContext);
                app.setUserid("0");
                Intent Loginintent = new Intent(mContext,SinaLoginActivity.class);
                Loginintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(Loginintent);
                app.del();
                finish();
                overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
                break;
        }
    }
    // 打开相册
    public void ConlicktoOpenImage() {
        // Single selection with cropping and a camera entry; picked or captured files are saved
        // under /ImageSelector/Pictures, with a black title bar and white title text.
        ImageConfig imageConfig = new ImageConfig.Builder(new LoopImageLoader())
                // 设置标题栏颜色
                .steepToolBarColor(getResources().getColor(R.color.black))
                .titleBgColor(getResources().getColor(R.color.black))
                // 设置标题栏文字按钮文本颜色
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                // 设置是否裁剪图片
                .singleSelect()
                .crop()
                // 设置是否显示多选图片的个数
                .mutiSelectMaxSize(9)
                // 设置默认选择的图片
                .pathList(path)
                // 设置是否显示拍摄，默认不显示
                .showCamera()
                // 保存文件的地址
                .filePath("/ImageSelector/Pictures")
                .build();
        // The picker's result arrives in onActivityResult under IMAGE_REQUEST_CODE, with the paths
        // in "select_result".
        ImageSelector.open(ResetActivity.this, imageConfig);

    }
    //修改请求启动其result返回监听
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.v("activity","requestCode:" + requestCode + "resultCode" + resultCode);
        // A result carrying a "type" extra is treated as a field edit whatever its request code,
        // and this check runs before the picker branch. Edited values are only shown here; this
        // class sends nothing to the server for them.
        if (resultCode == RESULT_OK && data != null && data.getStringExtra("type") != null){
            String datatype = data.getStringExtra("type");
            if (datatype.equals("nick")) {
                // A nick change also updates the header name, so both places stay in step.
                mTextNick.setText(data.getStringExtra("data"));
                mHeadUserNick.setText(data.getStringExtra("data"));
            } else if (datatype.equals("sex")) {
                mTextSex.setText(data.getStringExtra("data"));
            } else if (datatype.equals("years")) {
                mTextYears.setText(data.getStringExtra("data"));
            }
        }else if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null){
            // 图片选择器返回的结果
            List<String> pathList = data.getStringArrayListExtra("select_result");
            // Each returned path is shown, so the last one stays visible, and each is uploaded
            // through its own updataUser call.
            for (String path : pathList) {
                Log.v("selectimag",path);
                // 这里对异步拿到的数据进行处理
                Glide.with(this)
                        .load(path)
                        .transform(new GlideCircleTransform(mContext))
                        .into(mImgUserPic);
                // Passes the user id, the local image path, the field name "useravatar" and
                // mBu.getFileName(); either outcome is only logged.
                mAction.updataUser(app.getUserid(),path,"useravatar",mBu.getFileName(),new ActionCallBackListener<String>() {
                    @Override
                    public void onSuccess(String Data) {
                        Log.v("reset","更新头像完成");
                    }

                    @Override
                    public void onFailure(String errorEvent, String message) {
                        Log.v("reset","更新头像失败");
                    }
                });
            }
        }
    }

    /*
    **统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session that the matching call in onPause ends.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
