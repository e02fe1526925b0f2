/*
 * Shows a loading dialog. The constructor keeps the tip text and the animation's resource id, and
 * onCreate puts both into the inflated layout and starts the animation.
 */
package util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravivan.app.R;

/**
 * Loading dialog showing a frame animation with a line of text.
 */
public class CustomProgressDialog extends ProgressDialog {
    private String mLoadingTip;
    private int mResid;

    /** id is the animation drawable shown while loading. */
    public CustomProgressDialog(Context context, String content, int id) {
        super(context, R.style.CommProgressDialog);
        this.mLoadingTip = content;
        this.mResid = id;
        // A tap outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog);
        ImageView imageView = (ImageView) findViewById(R.id.loadingIv);
        TextView loadingTv = (TextView) findViewById(R.id.loadingTv);
        // The animation is set as the background rather than the image, which is where
        // getBackground reads it back.
        imageView.setBackgroundResource(mResid);
        loadingTv.setText(mLoadingTip);
        Drawable background = imageView.getBackground();
        // Only an AnimationDrawable can be started; any other drawable given as id is shown still.
        if (background instanceof AnimationDrawable) {
            ((AnimationDrawable) background).start();
        }
    }
}
