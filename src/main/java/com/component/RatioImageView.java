package com.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Image view whose height follows its width: height = width / ratio. The ratio comes from the
 * plain (namespace-less) attribute ratio="width:height as a float", e.g. ratio="2.5"; without it
 * the view measures as a plain ImageView. The attributes may also come from an XML resource
 * parsed with Xml.asAttributeSet, as the home page's carousel does.
 */
public class RatioImageView extends ImageView {
    private float ratio;

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, atFirstTag(attrs));
        String value = attrs == null ? null : attrs.getAttributeValue(null, "ratio");
        if (value != null) {
            ratio = Float.parseFloat(value);
        }
    }

    /**
     * A parser fresh from getXml stands before its first tag, where it holds no attributes; this
     * moves it onto the tag.
     */
    private static AttributeSet atFirstTag(AttributeSet attrs) {
        if (attrs instanceof XmlPullParser) {
            XmlPullParser parser = (XmlPullParser) attrs;
            try {
                while (parser.getEventType() != XmlPullParser.START_TAG
                        && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    parser.next();
                }
            } catch (XmlPullParserException | IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return attrs;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (width / ratio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
