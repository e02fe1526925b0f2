/*
 * Progress dialog that replaces the standard content with its own layout and plays a loading image
 * through Glide; taps outside it do not dismiss it.
 */
package util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bravivan.app.R;

/**
 * 自定义的加载进度框
 */
public class CustomProgressDialog2 extends ProgressDialog {
    private Context mContext;
    private AnimationDrawable mAnimation;
    private ImageView mImageView;
    private TextView mLoadingTv;
    private String mLoadingTip;

    /**
     * id is passed to ProgressDialog as the theme resource, and content is stored in mLoadingTip.
     */
    public CustomProgressDialog2(Context context, String content, int id) {
        super(context, id);
        this.mContext = context;
        this.mLoadingTip = content;
        //点击屏幕不让其他消失
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because Glide loads into mImageView, which is set
        // only once findViewById has run on the new layout.
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Skips the disk cache for the loading image and falls back to the launcher icon if
        // loading fails.
        Glide.with(mContext)
                .load(R.drawable.loading52)
                .error(R.drawable.ic_launcher)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mImageView);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        //设置加载框样式
        setContentView(R.layout.progress_dialog2);
        mImageView = (ImageView) findViewById(R.id.loadingIv);
    }

}
