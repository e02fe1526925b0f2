/*
 * Shows a rating as a horizontal row of star images and, when enabled, lets a tap set it. initData
 * reads sizes, margin, images, star count and initial rating from the StarView attributes;
 * onFinishInflate then calls setStarNum, which rebuilds one ImageView per star and paints the
 * rating through setCurrentChoose. setCurrentChoose splits the rating into whole stars and a
 * fraction, giving filled, empty and half images. Taps are ignored until setClick(true), since
 * isClick starts false here.
 */
package myview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravivan.app.R;

import java.math.BigDecimal;

public class StarView extends LinearLayout {

    /**
     * Pixel sizes and margin handed straight to each star's LayoutParams; any attribute read in
     * initData replaces these defaults.
     */
    private int mImageWidth = 35;
    private int mImageHeight = 35;
    private int mDefaultImageId = R.drawable.greenstart2;
    private int mClickImageId = R.drawable.greenstart1;
    private int mClickHalfImageId = R.drawable.greenhalfstart;
    private int mMargin = 1;
    /**
     * A fractional count still builds whole views: setStarNum loops while position < starNum, so
     * 4.5 gives five stars.
     */
    private float mStarNum = 5;//几颗星星
    /**
     * Initial rating, painted by setStarNum; a tap does not update it, so a later setStarNum
     * brings this value back.
     */
    private float mStarChoose = 0;      //选中第几颗
    private Context context;

    private OnStarItemClickListener mStarItemClickListener;

    private boolean isClick = false;

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);

    }

    public StarView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initData(context, attrs);
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }

    /**
     * 初始化属性
     *
     * @param context
     * @param attrs
     */

    private void initData(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.HORIZONTAL);
        this.context = context;
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StarView, 0, 0);
        // Only attributes present in the XML are visited; getIndex gives the attribute's position
        // in the StarView styleable, and cases 0 to 6 follow that order.
        int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = typedArray.getIndex(i);
            switch (attr) {                         //xml的属性下标
                case 0:
                    mClickImageId = typedArray.getResourceId(attr, mClickImageId);
                    break;
                case 1:
                    mDefaultImageId = typedArray.getResourceId(attr, mDefaultImageId);
                    break;
                case 2:
                    // getDimension returns pixels as a float; the cast drops the fraction.
                    mImageHeight = (int) typedArray.getDimension(attr, mImageHeight);
                    break;
                case 3:
                    mImageWidth = (int) typedArray.getDimension(attr, mImageWidth);
                    break;
                case 4:
                    mMargin = (int) typedArray.getDimension(attr, mMargin);
                    break;
                case 5:
                    mStarChoose = typedArray.getFloat(attr, mStarChoose);
                    break;
                case 6:
                    mStarNum = typedArray.getFloat(attr, mStarNum);
                    break;
                default:
                    break;
            }
        }
        typedArray.recycle();           //释放你所创建的资源

    }

    /**
     * 执行完所有布局再执行此方法
     */

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Stars are built only here, after inflation and initData, so the attribute values are
        // already in place.
        setStarNum(mStarNum);
    }

    /**
     * 设置布局 添加ImageView
     *
     * @param starNum 颗数
     */

    public void setStarNum(float starNum) {
        // A non-positive count only prints a stack trace and carries on, after which the loop adds
        // no stars.
        if (starNum <= 0) {
            try {
                throw new Exception(context.getString(R.string.set_num_not_below_zero));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.mStarNum = starNum;
        // Clearing first makes repeated calls replace the stars instead of appending to them.
        this.removeAllViews();
        for (int position = 0; position < starNum; position++) {
            ImageView imageView = new ImageView(getContext());
            // Uses the size fields as they are now, so setImageWidth and setImageHeight apply only
            // to stars built after them.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mImageWidth, mImageHeight);

            //分别指定左右边界
            params.leftMargin = mMargin;
            params.rightMargin = mMargin;
            imageView.setLayoutParams(params);
            this.addView(imageView);
            imageView.setImageResource(mDefaultImageId);

            //点击每颗星 动态创建的监听事件
            setStarOnClick(imageView, position);
        }
        setCurrentChoose(mStarChoose);
    }

    /**
     * position is captured per star, so each listener knows its own zero-based index.
     */
    private void setStarOnClick(final ImageView imageView, final int position) {
        if (imageView == null)
            return;
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!isClick){
                    return;
                }
                // Tapping the third star, at position 2, gives rating 3 and fills stars 0 to 2.
                resetDefaultImage();
                setCurrentChoose(position + 1);
                //接口
                if (null != mStarItemClickListener) {
                    // The listener gets the zero-based position, one less than the rating just
                    // painted.
                    mStarItemClickListener.onItemClick(imageView, position);
                }
            }
        });
    }

    /**
     * 设置半星选中的小数问题
     * @param choose
     * @param hasHalf 1：使用白色星星
     */
    public void setCurrentChoose(float choose,int hasHalf){
        // With hasHalf 1, whole stars get whitestart1 and every later star, the fractional one
        // included, gets whitestart2; any other hasHalf value uses the regular image set.
        if(hasHalf==1){
            int num_zhengshu=(int)choose;
            // Float.toString keeps the short decimal form, so 2.7f gives 2.7 - 2 = 0.7 exactly.
            float num_xioashu=new BigDecimal(Float.toString(choose)).subtract(new BigDecimal(Integer.toString(num_zhengshu))).floatValue();
            for (int i = 0; i < num_zhengshu; i++) {
                ImageView image = (ImageView) this.getChildAt(i);//获得下标为i的view
                image.setImageResource(R.drawable.whitestart1);
            }
            for (int i = num_zhengshu; i < mStarNum; i++) {
                ImageView image = (ImageView) this.getChildAt(i);
                image.setImageResource(R.drawable.whitestart2);
            }

            if(num_xioashu>0) {
                ImageView image = (ImageView) this.getChildAt(num_zhengshu);
                image.setImageResource(R.drawable.whitestart2);
            }
        }else {
            setCurrentChoose(choose);
        }
    }
    /**
     * 设置当前点击星星
     * @param choose 第几颗星星，小数部分显示为半星
     * BigDecimal 计算小数部分，避免 float 相减的精度误差
     */
    public void setCurrentChoose(float choose) {
        // Rating 3.5 with five stars gives mChoose 3 and fraction 0.5: stars 0 to 2 get the
        // clicked image, 3 and 4 the default, then star 3 becomes half. The star views must
        // already exist, as built by setStarNum.
        int mChoose=(int)choose;
        /**
         * 小数部分
         */
        BigDecimal bigDecimal=new BigDecimal(Float.toString(choose)).subtract(new BigDecimal(Integer.toString(mChoose)));
        float value=bigDecimal.floatValue();
        for (int i = 0; i < mChoose; i++) {
            ImageView image = (ImageView) this.getChildAt(i);//获得下标为i的view
            image.setImageResource(mClickImageId);
        }
        // The bound is the float mStarNum, so with 4.5 stars and three whole ones, indices 3 and 4
        // are repainted.
        for (int i = mChoose; i < mStarNum; i++) {
            ImageView image = (ImageView) this.getChildAt(i);
            image.setImageResource(mDefaultImageId);
        }

        // Any nonzero fraction shows one half star, so 3.1 and 3.9 look the same.
        if(value>0){
            ImageView image = (ImageView) this.getChildAt(mChoose);
            image.setImageResource(mClickHalfImageId);
        }

    }

    /**
     * 把所有的星星重置为默认图像
     */
    private void resetDefaultImage() {
        // Uses the real child count, not mStarNum, so every built star is reset.
        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            ImageView image = (ImageView) this.getChildAt(i);
            image.setImageResource(mDefaultImageId);
        }
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    /**
     * Only stored; existing stars keep their size until setStarNum runs again.
     */
    public void setImageWidth(int ImageWidth) {
        this.mImageWidth = ImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public void setImageHeight(int ImageHeight) {
        this.mImageHeight = ImageHeight;
    }

    public int getDefaultImageId() {
        return mDefaultImageId;
    }

    /**
     * Takes effect at the next repaint, such as a tap or a setCurrentChoose call.
     */
    public void setDefaultImageId(int DefaultImageId) {
        this.mDefaultImageId = DefaultImageId;
    }

    public int getClickImageId() {
        return mClickImageId;
    }

    public void setClickImageId(int ClickImageId) {
        this.mClickImageId = ClickImageId;
    }

    public OnStarItemClickListener getStarItemClickListener() {
        return mStarItemClickListener;
    }

    //赋值(设置监听)
    public void setmStarItemClickListener(OnStarItemClickListener StarItemClickListener ) {
        this.mStarItemClickListener = StarItemClickListener;
    }

    //定义接口
    public interface OnStarItemClickListener {
        void onItemClick(View v, int position);
    }
}
