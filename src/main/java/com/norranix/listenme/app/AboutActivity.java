/*
 * Shows the about screen. It only inflates its layout and holds no state or logic.
 */
package com.norranix.listenme.app;

import android.app.Activity;
import android.os.Bundle;

import com.norranix.listenme.R;

//这是关于
public class AboutActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
