// Stand-in for youth Banner 1.x's page loader (com.youth.banner.loader.ImageLoader): makes each page's view and fills it.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
