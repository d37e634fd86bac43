// Stand-in for the image picker library's picking screen (outside library).
// Lists the .jpg/.jpeg/.png files in external storage + filePath; a tap returns that path.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class ImageSelectorActivity extends Activity {
    public static final String EXTRA_RESULT = "select_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageConfig config = ImageSelector.sConfig;
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("图片");
        title.setBackgroundColor(config.getTitleBgColor());
        title.setTextColor(config.getTitleTextColor());
        list.addView(title);
        File[] files = new File(Environment.getExternalStorageDirectory() + config.getFilePath()).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName().toLowerCase();
                if (!name.endsWith(".jpg") && !name.endsWith(".jpeg") && !name.endsWith(".png")) {
                    continue;
                }
                final String path = f.getAbsolutePath();
                ImageView image = new ImageView(this);
                image.setContentDescription(path);
                list.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 300));
                config.getImageLoader().displayImage(this, path, image);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<String> result = new ArrayList<>();
                        result.add(path);
                        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
                        finish();
                    }
                });
            }
        }
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }
}
