/*
 * Serializable holder of an image string and a name, plus an attached ImageView.
 */
package bean;

import android.widget.ImageView;
import java.io.Serializable;

public class Shopimg implements Serializable {
    /**
     * transient, so serialization skips the view and a deserialized copy has imageView null; only
     * img and name are written.
     */
    private transient ImageView imageView;
    private String img;
    private String name;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }
}
