/*
 * Edits one profile field at a time. The caller passes the field kind in the "type" extra ("nick",
 * "sex" or "years") and its current value in "data". setview shows either the text box or the two
 * radio buttons for that kind. The save menu item reads the new value, maps the kind to a server
 * key and sends it with the user id held in BaseApplication. On success the screen returns
 * RESULT_OK with the new "data" and the same "type". onCreate must call init before setview,
 * because setview reads the views and extras that init loads.
 */
package com.norranix.listenme.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.norranix.listenme.R;
import com.norranix.listenme.app.Utils.BaseUtils;
import com.norranix.listenme.core.ActionCallBackListener;
import com.norranix.listenme.core.IUserInfoAction;
import com.norranix.listenme.core.UserInfoActionImpl;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class InputActivity extends  AppCompatActivity implements android.view.View.OnClickListener
{

    private BaseApplication app = null;
    private Context mContext = null;
    private BaseUtils mBu = null;
    private Intent intent = null;
    private IUserInfoAction mAction = null;
    private Toolbar toolbar = null;
    private EditText mEdit = null;
    private RadioGroup mRRoup = null;
    private RadioButton mRbMan = null;
    private RadioButton mRbWoman = null;
    /**
     * Both values come from the launching intent in init; a missing "type" extra leaves mType
     * null, and the equals calls below then throw.
     */
    String mType = "";
    String mData="";

    @Override protected void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_input);
                init();
                setview();
                setlistenner();
        PushAgent.getInstance(mContext).onAppStart();
        }

    private void init()
    {
        app = (BaseApplication)getApplication();
        toolbar = (Toolbar) findViewById(R.id.input_toolbar);
        mContext=getApplicationContext();
        mBu=new BaseUtils();
        intent=getIntent();
        mAction=new UserInfoActionImpl(mContext);
        mEdit=(EditText)findViewById(R.id.input_ed);
        mRRoup=(RadioGroup)findViewById(R.id.input_rr);
        mRbMan=(RadioButton)findViewById(R.id.radioman);
        mRbWoman=(RadioButton)findViewById(R.id.radiowoman);
        mType=intent.getStringExtra("type");
        mData=intent.getStringExtra("data");
    }

    private void setview()
    {
        // With this flag the window draws under the status bar, so the toolbar gets a top margin
        // below to move it back into view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        AppBarLayout.LayoutParams param = (AppBarLayout.LayoutParams)toolbar.getLayoutParams();
        // The top margin is the height that BaseUtils.gettoolbarheigh reports for this context.
        param.setMargins(0, mBu.gettoolbarheigh(mContext), 0, 0);
        toolbar.setLayoutParams(param);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mEdit.setText(mData);
        Editable ea = mEdit.getText();
        // Places the cursor after the prefilled value so typing appends to it instead of inserting
        // at the start.
        mEdit.setSelection(ea.length());
        Log.v("type",mType);
        if (mType.equals("nick")) {
            Log.v("typess",mType);
            mEdit.setVisibility(View.VISIBLE);
            mRRoup.setVisibility(View.INVISIBLE);
            mRbMan.setVisibility(View.INVISIBLE);
            mRbWoman.setVisibility(View.INVISIBLE);
        }
        else if (mType.equals("sex")) {
            mEdit.setVisibility(View.INVISIBLE);
            mRRoup.setVisibility(View.VISIBLE);
            mRbMan.setVisibility(View.VISIBLE);
            mRbWoman.setVisibility(View.VISIBLE);
            // The current value is preselected, so saving without a tap keeps it.
            mRbMan.setChecked("男".equals(mData));
            mRbWoman.setChecked("女".equals(mData));
        }
        else if (mType.equals("years"))
        {
            mEdit.setVisibility(View.VISIBLE);
            mRRoup.setVisibility(View.INVISIBLE);
            mRbMan.setVisibility(View.INVISIBLE);
            mRbWoman.setVisibility(View.INVISIBLE);
            // Brings up the number keypad; the text can still be any digits, and the server
            // receives it unchanged as a string.
            mEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            Editable eay = mEdit.getText();
            mEdit.setSelection(eay.length());
        }
    }

    private void setlistenner()
    {
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
                @Override public void onClick(View v)
                {
                        InputActivity.this.finish();
                        // The transition has to be set right after finish() to replace the default
                        // closing animation.
                        InputActivity.this.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);

                }
        });

    }

    @Override public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.input, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

              switch (id)
              {
                    case R.id.toolar_save:
                    {
                        // For any kind other than the three known ones, _key stays empty and mData
                        // keeps its incoming value, and the update request is still sent with
                        // them.
                        String _key="";
                        if(mType.equals("nick"))
                        {
                            mData=mEdit.getText().toString();
                            _key="userNick";
                        }
                        else if(mType.equals("sex"))
                        {
                            // Only a checked man button gives "男"; every other case, including
                            // neither button checked, saves "女".
                            if(mRbMan.isChecked())
                            {
                                mData="男";
                            }
                            else
                            {
                                mData="女";
                            }
                            _key="sex";
                        }
                        else if(mType.equals("years"))
                        {
                            mData=mEdit.getText().toString();
                            _key="useryears";
                        }


                        // The first argument is the user id from BaseApplication, which is "0"
                        // when no one has logged in.
                        mAction.updataUser("" +app.getUserid(), "",_key, mData, new ActionCallBackListener<String>() {
                            @Override
                            public void onSuccess(String Data)
                            {
                                // The caller reads "data" for the value to show and "type" to know
                                // which field changed.
                                Intent retintent=new Intent();
                                retintent.putExtra("data",mData);
                                retintent.putExtra("type",mType);

                                setResult(RESULT_OK,retintent);
                                // The screen closes only after the server accepts the update; on
                                // failure it stays open and shows the server's message.
                                finish();
                            }

                            @Override
                            public void onFailure(String errorEvent, String message)
                            {
                                // The message is shown over the radio group's position, which
                                // exists in the layout even when hidden.
                                Snackbar.make(mRRoup, message, Snackbar.LENGTH_SHORT).show();
                            }

                        });
                    }
                    break;

                default:
                    break;

            }
        // The superclass result is returned even after the save item has been handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override public void onClick(View v)
    {

    }

    @Override protected void onResume()
    {
        super.onResume();
        // The analytics session is started here and ended in onPause; the two calls must stay
        // paired.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
