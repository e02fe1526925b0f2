/*
 * Shows a notice whose title, time and HTML content come as intent extras. onCreate stores them
 * first, init loads the content into a WebView and colours the header, and the close image
 * finishes the activity. htmlToview renders HTML into a TextView instead: a worker thread runs
 * Html.fromHtml, downloading each image and turning custom size tags into AbsoluteSizeSpans, and a
 * Handler created on the calling thread then sets the result on the view. The startIndex and
 * propertyValue stacks are shared between handlerStartSIZE and handlerEndSIZE.
 */
package com.bravivan.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Stack;

import myapp.MyApp;

import org.xml.sax.XMLReader;

import util.SystemStatusManager;

public class NoticdetActivity extends Activity {
    private TextView tv_time;
    private String time;
    private String status;
    private String content;
    private TextView tv_status;
    private TextView tv_content;
    private WebView web_view;
    private Stack<Integer> startIndex;
    private Stack<String> propertyValue;
    MyApp m = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.noticdet);
        Log.e("Activity:",this.getClass().getName().toString());
        Intent intent=this.getIntent();
        time=intent.getStringExtra("time");
        status=intent.getStringExtra("title");
        content=intent.getStringExtra("content");
        // init reads content, so the extras must be stored before it runs.
        init();
        m = (MyApp) getApplicationContext();
        this.setTranslucentStatus();
        LinearLayout topLayout = (LinearLayout) findViewById(R.id.top);
        TextView title = (TextView)findViewById(R.id.title_new);
        TextView time_new = (TextView) findViewById(R.id.title_time);
        title.setText(status);
        time_new.setText(time);
        ImageView close=(ImageView) findViewById(R.id.closebtn);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    private void init(){
        web_view =(WebView) findViewById(R.id.web_view);
        LinearLayout top = (LinearLayout) findViewById(R.id.top);
        SharedPreferences mySharedPreferences = getSharedPreferences("colors", Activity.MODE_PRIVATE);
        String colorstr = mySharedPreferences.getString("color", "#ff6e6e");
        mySharedPreferences.getString("colorName", "");
        int color = Color.parseColor(colorstr);
        top.setBackgroundColor(color);
        web_view.setVisibility(View.VISIBLE);
        web_view.getSettings().setDefaultTextEncodingName("UTF-8");
        // The HTML is loaded with a null base URL, and the appended style rule limits images to
        // the view's size.
        web_view.loadDataWithBaseURL(null,content + "<style> img{max-width:100%;max-height:100%} </style>", "text/html", "utf-8", null);
        web_view.setWebViewClient(new WebViewClient());
        Log.e("content",content);
        WebSettings settings = web_view.getSettings();
        // With wide viewport and overview mode below, a page wider than the screen starts zoomed
        // out to fit its width, while text is set to the largest size.
        settings.setTextSize(WebSettings.TextSize.LARGEST);

        settings.setUseWideViewPort(true);

        settings.setLoadWithOverviewMode(true);
    }
    public void setTranslucentStatus() {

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
    public Handler mHandler;

    // 在后台线程解析html，再在UI线程中显示到TextView
    public void htmlToview(final TextView ShowView, final String showinputstr) {
        // Must be called on a thread with a Looper, normally the UI thread, because the Handler
        // created here delivers the finished text on that thread. Each call replaces mHandler and
        // starts a new thread.
        mHandler = new Handler(new Handler.Callback() {//处理从网络获取的图片，并且在UI线程中显示出来
            @Override
            public boolean handleMessage(Message msg) {
                // Only the code the worker sets is applied; the Spanned in msg.obj becomes the
                // view's text.
                if (msg.what == 0x101) {
                    ShowView.setText((CharSequence) msg.obj);
                }
                return false;
            }
        });

        Thread cc = new Thread(new Runnable() {//开启Thread ，处理一些比较耗时的工作
            // The message is obtained once when the Runnable is built and sent once at the end of
            // run().
            Message msg2 = Message.obtain();

            @Override
            public void run() {
                Html.ImageGetter imageGetter = new Html.ImageGetter() {
                    public Drawable getDrawable(String source) {
                        // Runs on the worker thread, so each image download blocks only that
                        // thread. Width is half the screen and height keeps the image's aspect
                        // ratio: on a 1080 px screen a 400x200 image gets 540 by 540 / 2.0 = 270.
                        // A failed download returns null.
                        Drawable drawable2 = getImageFromNetwork(source);
                        WindowManager wm = getWindowManager();
                        int width = wm.getDefaultDisplay().getWidth();
                        wm.getDefaultDisplay().getHeight();
                        if (drawable2 == null) {
                            return null;
                        }
                        drawable2.setBounds(0, 0, width/2, (int) (width/2 / ((float)drawable2.getIntrinsicWidth() / (float)drawable2.getIntrinsicHeight())));
                        return drawable2;
                    }
                };
                // Html.fromHtml passes unknown tags here; only "size" is handled, and its opening
                // and closing calls are paired through the two stacks, so nested tags close
                // innermost first.
                Html.TagHandler tagHandle = new Html.TagHandler() {
                    @Override
                    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
                        Log.d("sssa", "handleTag: "+tag);
                        if (opening) {
                            if (tag.equalsIgnoreCase("size")) {
                                handlerStartSIZE(output, xmlReader);
                            }
                        } else {
                            if (tag.equalsIgnoreCase("size")) {
                                handlerEndSIZE(output);
                            }
                        }
                    }
                };
                Spanned spanned = Html.fromHtml(showinputstr, imageGetter, tagHandle);
                msg2.what = 0x101;//向handler发送一个消息 并在message中存放获取后得到的 spanned 对象
                msg2.obj = spanned;//所在在上面的handler中 就可以更新ui了
                mHandler.sendMessage(msg2);
            }
        });
        cc.start();//开启

    }

    /**
     * Pushes the current text length as the span start and the tag's value attribute (null if
     * absent) as a pair, creating each stack on first use. For <size value="20">Hi</size> it
     * stores the length before "Hi" and "20".
     */
    public void handlerStartSIZE(Editable out, XMLReader xmlReader) {
        if (startIndex == null) {
            startIndex = new Stack<>();
        }
        startIndex.push(out.length());
        if (propertyValue == null) {
            propertyValue = new Stack<>();
        }
        propertyValue.push(getProperty(xmlReader, "value"));
    }

    public void handlerEndSIZE(Editable out) {
        // Both stacks are pushed together, so checking one covers both. Both are popped before
        // parsing, so a missing or non-numeric value is dropped by the catch while the stacks stay
        // in step. In the example, "20" becomes 20 sp in pixels, spanning from the stored start to
        // the current end, which covers "Hi".
        if (!isEmpty(propertyValue)) {
            try {
                String value = propertyValue.pop();
                int start = startIndex.pop();
                int size = Integer.parseInt(value);
                out.setSpan(new AbsoluteSizeSpan(sp2px(getApplicationContext(), size)), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * @param property xml的属性名
     * @return 返回该属性的值，没有时返回null
     */
    private String getProperty(XMLReader xmlReader, String property) {
        // Reads the attributes of the element being opened through private fields of the reader
        // object; if a field is absent or has another type, the exception is printed and null is
        // returned.
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            // With len 2, the names sit at data[1] and data[6] and the values at data[4] and
            // data[9].
            for (int i = 0; i < len; i++) {
                // 每个属性在data中占5项，下标1为localName，下标4为属性值
                if (property.equals(data[i * 5 + 1])) {
                    return data[i * 5 + 4];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static boolean isEmpty(Collection<?> list) {
        // Treats null like an empty collection.
        return list == null || list.isEmpty();
    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel: 15 sp at a scale of 1.5 gives
     * 22.5 + 0.5 = 23, where plain truncation would give 22.
     */
    public static int sp2px(Context context, float spValue) {
        // sp转px
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    //获取网络图片
    public Drawable getImageFromNetwork(String imageUrl) {
        // Returns null for a malformed URL or an IO failure; the stream and connection are closed
        // in finally on both paths. It does blocking network I/O, so it must run off the main
        // thread, as it does inside htmlToview's worker.
        Drawable drawable = null;
        URL url = null;
        try {
            url = new URL(imageUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        if (url == null) {
            return null;
        }
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        try {
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.connect();
            inputStream = urlConnection.getInputStream();
            // createFromStream can return null when the bytes do not decode as an image, and
            // getDrawable then passes that null on.
            drawable = Drawable.createFromStream(inputStream, null);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return drawable;
    }
}
