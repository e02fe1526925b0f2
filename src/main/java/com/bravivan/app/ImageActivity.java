/*
 * Full-screen image viewer opened with an "img" URL, an "imgs" list and a "position" index in its
 * Intent. onCreate loads the single image into img_img with Glide and fills a BannerView with the
 * list through GlideImageLoader, turning off autoplay and jumping to the chosen picture. Tapping
 * the background or pressing back finishes the activity, and the app's activity list is updated on
 * create and destroy.
 */
package com.bravivan.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;

import myapp.MyApp;

import myview.BannerView;

import util.GlideRoundTransform;
import util.SystemStatusManager;

@SuppressLint("SetJavaScriptEnabled")
public class ImageActivity extends Activity {

    private Context mcontext;
    MyApp app = null;
    private String imgurl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);
        app = (MyApp) this.getApplicationContext();
        setTranslucentStatus();
        app.getActivity().add(this);
        mcontext = this;

        Intent intent = getIntent();
        imgurl = intent.getStringExtra("img");
        // Defaults to 0, the first image, when the caller passes no position.
        int index = intent.getIntExtra("position", 0);
        ArrayList<String> imgs = intent.getStringArrayListExtra("imgs");
        RelativeLayout rl_bg = (RelativeLayout) findViewById(R.id.rl_bg);
        // The whole background acts as a close target, so any tap outside a consuming child closes
        // the viewer.
        rl_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ImageView img_img = (ImageView) findViewById(R.id.img_img);

        Glide.with(mcontext).load(imgurl).into(img_img);
        /**
         * 图片轮播栏
         */
        BannerView banner = (BannerView) findViewById(R.id.banner);
        //设置图片加载器

        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(imgs);
        banner.start();
        //banner滚至选中的图片
        banner.onPageSelected(index + 1);
        //不自动轮播
        banner.isAutoPlay(false);
        // Set after start and after disabling autoplay so the banner rests on the chosen picture
        // instead of moving on.
        banner.setCurrentPosition(index + 1);

    }

    /**
     * 自定义图片加载器：由于Banner的图片加载器框架是开放的，所以可以使用图片加载框架将网络图片等加载到Imageview当中
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            //Glide 加载图片，居中裁剪并圆角
            Glide.with(getApplicationContext()).load(path).transform(new CenterCrop(context), new GlideRoundTransform(context)).crossFade().into(imageView);

        }

        @Override
        public ImageView createImageView(Context context) {
            // Each banner page gets a fresh plain ImageView that displayImage then fills.
            ImageView imageView = new ImageView(context);
            return imageView;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first back event finishes, so a held key's auto-repeats are ignored; false is
        // returned for every key, leaving the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            finish();

        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.getActivity().remove(this);
    }

    /**
     * 沉浸式状态栏
     */
    public void setTranslucentStatus() {
        // Lets content draw under the status bar on KitKat and later; tinting is enabled on every
        // version with resource 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            WindowManager.LayoutParams winParams = win.getAttributes();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            winParams.flags |= bits;
            win.setAttributes(winParams);
        }
        SystemStatusManager tintManager = new SystemStatusManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(0);
    }

}
