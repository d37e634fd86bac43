/*
 * Lets the image selector show each picked path through Glide, which loads it asynchronously into
 * the given ImageView.
 */
package com.norranix.listenme.app.Utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.yancy.imageselector.ImageLoader;

//[注解]图片选择器使用的图片加载器，交给Glide显示
public class LoopImageLoader implements ImageLoader {
    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
