/*
 * Shows the welcome screen. A tap anywhere on its root view stores the firsrun flag as false,
 * opens SinaLoginActivity and closes this screen.
 */
package com.norranix.listenme.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norranix.listenme.R;
import com.norranix.listenme.app.Utils.BaseUtils;

//这是引导界面，点击任意位置进入登录
public class WelcomActivity extends Activity {
    private BaseUtils mBU = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom);
        mBU = new BaseUtils();
        findViewById(R.id.welcom_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //记录已经运行过引导界面
                mBU.setShareP("firsrun", "false", WelcomActivity.this);
                // The flag is saved before the next screen starts, and finish removes this screen
                // so that Back does not return to it.
                startActivity(new Intent(WelcomActivity.this, SinaLoginActivity.class));
                finish();
            }
        });
    }
}
