/*
 * Lets the user rate an order: two star rows set the shop and delivery scores, a text box takes
 * the review, and a grid collects picked images as content URI strings. Tapping submit starts a
 * worker thread that shrinks and base64-encodes each image, then posts everything to the saveping
 * action. A main-thread Handler shows the server's message, clears the committing flag and closes
 * the screen on success. Image removals arrive as EventBus events carrying the index to drop, so
 * the activity registers in onCreate and unregisters in onDestroy.
 */
package com.lorbetec.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.bravivan.app.BaseActivity;
import com.bravivan.app.R;

import data.PingImgsAdapter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import myview.StarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;
import util.OrderEventMessage;

/**
 * 订单评价：商家与配送星级、评价内容和图片，提交后关闭
 */
public class PingActivity extends BaseActivity {
    /**
     * Request code for the image picker; onActivityResult accepts a result only when it carries
     * this code.
     */
    private static final int PICK_IMAGE = 1;
    private String orderid = "";
    /**
     * Both start at 5 to match setCurrentChoose(5), so a row the user never touches still sends 5.
     */
    private int shopPoint = 5, psPoint = 5;
    private EditText contentEt;
    private List<String> imgList = new ArrayList<>();
    private PingImgsAdapter imgsAdapter;
    /**
     * Set on the submit tap and cleared only by the handler, so a second tap is ignored while a
     * request is in flight.
     */
    private boolean committing = false;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Every reply is shown, whether it is a server message or the generic network error.
            Toast.makeText(PingActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
            committing = false;
            // what is 1 only when the server's error field is not "true"; failed requests and
            // exceptions leave it at 0, so the screen stays open for a retry.
            if (msg.what == 1) {
                finish();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping);
        EventBus.getDefault().register(this);
        orderid = getIntent().getStringExtra("orderid");
        View top = findViewById(R.id.top);
        top.setBackgroundColor(Color.parseColor(color));
        setHeaderTitle(top, "评价");
        setHeaderLeftImage(top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // true routes this row's taps to shopPoint and false routes them to psPoint.
        initStar((StarView) findViewById(R.id.star_shop), true);
        initStar((StarView) findViewById(R.id.star_ps), false);
        contentEt = (EditText) findViewById(R.id.et_content);
        GridView imgsGv = (GridView) findViewById(R.id.gv_imgs);
        imgsAdapter = new PingImgsAdapter(this, imgList);
        imgsGv.setAdapter(imgsAdapter);
        imgsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 最后一格是添加图片
                if (position == imgList.size()) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_IMAGE);
                }
            }
        });
        View commitTv = findViewById(R.id.tv_commit);
        commitTv.setBackgroundColor(Color.parseColor(color));
        commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked and set on the UI thread, so two taps cannot both start a
                // commit.
                if (!committing) {
                    committing = true;
                    commit(contentEt.getText().toString().trim());
                }
            }
        });
    }

    private void initStar(StarView starView, final boolean shop) {
        starView.setClick(true);
        starView.setCurrentChoose(5);
        starView.setmStarItemClickListener(new StarView.OnStarItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // position is zero-based, so a tap on the third star stores 3.
                if (shop) {
                    shopPoint = position + 1;
                } else {
                    psPoint = position + 1;
                }
            }
        });
    }

    private void commit(final String content) {
        // Copies the list so the worker thread loops over a fixed set even if the UI thread adds
        // or removes images during the upload.
        final List<String> imgSnapshot = new ArrayList<>(imgList);
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    StringBuilder imgs = new StringBuilder();
                    for (String img : imgSnapshot) {
                        String encoded = encodeImage(img);
                        if (encoded != null) {
                            // The separator goes before every image but the first, so three images
                            // give "a,b,c"; an image that fails to decode is skipped and adds no
                            // empty slot.
                            imgs.append(imgs.length() > 0 ? "," : "").append(encoded);
                        }
                    }
                    // Only uid and datatype go in the query string; all other fields are sent in
                    // the body.
                    String url = myApp.getWebConfig() + "/index.php?ctrl=app&action=saveping&uid=" + account + "&datatype=json";
                    // password goes in the POST body, not the URL
                    String params = "&pwd=" + Uri.encode(password) + "&orderid=" + orderid + "&shoppoint=" + shopPoint + "&pspoint=" + psPoint
                            + "&content=" + URLEncoder.encode(content, "UTF-8") + "&imgs=" + imgs;
                    JSONObject json = new JSONObject(HttpUtils.doPost(url, params, PingActivity.this));
                    // Any error value other than "true" counts as success.
                    msg.what = json.getString("error").equals("true") ? 0 : 1;
                    msg.obj = json.getString("msg");
                } catch (JSONException | IOException e) {
                    // On a network or JSON failure the user sees the generic error and what stays
                    // 0.
                    msg.obj = getString(R.string.http_exception);
                }
                // Toast and finish must run on the main thread, so the result goes through the
                // Handler instead of being shown here.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * 选中的图片缩到长边不超过1024后转成 JPEG 的 base64
     */
    private String encodeImage(String img) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(Uri.parse(img));
        BitmapFactory.decodeStream(in, null, options);
        // The first decode consumes the stream, so the URI is opened a second time for the real
        // decode.
        in.close();
        int longSide = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles the sample size until the rounded-up long side fits; a 4000-pixel side gives
        // 4000, then 2000, then 1000, so sample is 4.
        while ((longSide + sample - 1) / sample > 1024) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        in = getContentResolver().openInputStream(Uri.parse(img));
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        // Returning null lets commit skip an image the decoder could not read.
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80 keeps the upload smaller than the decoded bitmap.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // The URL-safe alphabet without padding or line breaks contains no '+', '/' or '=', so the
        // text can sit unescaped in the form body next to the comma separators.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the list unchanged.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imgList.add(data.getData().toString());
            imgsAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onEventMainThread(OrderEventMessage event) {
        // Only this exact message string is handled; the event's type carries the list index as a
        // decimal string.
        if ("删除图片片".equals(event.getMessage())) {
            // The int argument selects remove-by-position, so "0" drops the first picked image.
            imgList.remove(Integer.parseInt(event.getType()));
            imgsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
