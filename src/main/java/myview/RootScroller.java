/*
 * A ScrollView whose child is a ViewGroup with a header image at index 0, another view at 1 and a
 * view at 2 that is resized once on the first layout. It never intercepts touches; outside code
 * scrolls it through scrollByFather, which keeps scrollY between 0 and the image height minus the
 * title height. At the same time it cross-fades the image out and the title in. setTittleView must
 * be called, and onSizeChanged must have run, before scrolling or asking for heights, or those
 * calls throw.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nineoldandroids.view.ViewHelper;
import com.bravivan.app.R;

import util.DisplayUtil;

/**
 * 滑动父布局
 */
public class RootScroller extends ScrollView {
    //手机屏幕高度
    private int screenHeight;
    //商店图片的高度
    private int ViewPagerHeight;
    //imgView布局
    private View imgView;
    //标题布局
    private View tittleView;
    //imgView布局的透明度变化梯度
    private float progressApha;

    public void setTittleView(View tittleView) {
        this.tittleView = tittleView;
    }

    public RootScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // The full display height in pixels, used only to size the third child.
        screenHeight = display.getHeight();
        this.context=context;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The resize runs only on the first global layout; without the flag,
                // setLayoutParams would request a new layout and repeat the work on every pass.
                if (!isOne) {
                    ViewGroup root = (ViewGroup) getChildAt(0);
                    View v = root.getChildAt(2);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
                    // With a screen of 1920, child heights of 600 and 120, and dip2px(40) giving
                    // 120, the third child becomes 1920 - 600 - 120 + 120 = 1320 px.
                    params.height = screenHeight - root.getChildAt(0).getHeight() - root.getChildAt(1).getHeight() + DisplayUtil.dip2px(context, 40f);
                    v.setLayoutParams(params);
                    isOne = true;
                }
            }
        });
    }

    private boolean isOne;
    //上下文
    private Context context;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The alpha step is the reciprocal of the image height, so a 500 px image loses 0.002
        // alpha per scrolled pixel.
        imgView = ((ViewGroup) getChildAt(0)).getChildAt(0);
        //计算出变化的Apha梯度
        progressApha = 1f / imgView.getMeasuredHeight();
        Log.i("huoying", "getScrollY()" + getScrollY());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        //Y轴长度大于0且Title的alpha小于等于0，这里需要重新恢复为0
        if (getScrollY() > 0 && ViewHelper.getAlpha(tittleView) <= 0) {
            // If the view is scrolled while the title is fully transparent, layout returns it to
            // the top so the hidden-title state matches scrollY 0.
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Children get every touch, so this view never scrolls by its own drag handling; movement
        // comes only from scrollByFather or scrollTo.
        return false;
    }

    /**
     * 返回imgView的高度
     */
    public int getImgViewHeight() {
        // imgView is set only in onSizeChanged, so this throws before the first size change.
        if (imgView == null)
            throw new RuntimeException(context.getString(R.string.son_view_not_null));
        else
            Log.i("huoying", "imgView.getMeasuredHeight():" + imgView.getMeasuredHeight());
        return imgView.getMeasuredHeight();
    }

    /**
     * 返回标题布局的高度
     */
    public int getTittleViewHeight() {
        if (tittleView == null)
            throw new RuntimeException(context.getString(R.string.son_view_not_null));
        else
            Log.i("huoying", "tittleView.getMeasuredHeight():" + tittleView.getHeight());
        return tittleView.getMeasuredHeight();
    }

    /**
     * @return 当前的布局是否在最上方, 即父ScrollView的ScrollY是否大于等于图片的高度减去标题的高度
     */
    public boolean isInTop() {
        // With an image of 500 and a title of 100, this is true once scrollY reaches 400, the
        // largest offset that scrollByFather allows.
        return getScrollY() >= getImgViewHeight() - getTittleViewHeight();
    }

    /**
     * @return 当前的布局是否在最底部, 即父ScrollView的ScrollY是否小于等于0
     */
    public boolean isInBottom() {
        Log.i("huoying", "getScrollY22():" + getScrollY());
        return getScrollY() <= 0;
    }

    /**
     * @param dx 和父类一致
     * @param dy 和父类一致
     */
    public void scrollByFather(int dx, int dy) {
        Log.i("huoying", "disY" + dy);
        //其实是调用的父类的scrollBy方法
        scrollBy(dx, dy);
        //处理边界情况,防止滚动出现的布局
        if (getScrollY() <= 0) {
            // Scrolling past either end is undone here, so scrollY always lands between 0 and the
            // image height minus the title height.
            scrollTo(0, 0);
        } else if (getScrollY() >= (getImgViewHeight() - getTittleViewHeight())) {
            scrollTo(0, (getImgViewHeight() - getTittleViewHeight()));
        }
        //通过Y轴的坐标改变透明度
        changeAlpha(getScrollY());
    }

    /**
     * 根据Y轴的变化改变alpha
     *
     * @param scrollY
     */
    private void changeAlpha(int scrollY) {
        Log.i("huoying", "progressApha:" + progressApha);
        // With an image of 500, a title of 100 and scrollY 200, the image alpha is 1 - 200 * 0.002
        // = 0.6 and the title gets 0.4. At exactly 400 the else branch gives 0 and 1.
        if (scrollY > 0 && scrollY < (getImgViewHeight() - getTittleViewHeight())) {
            //0-1之间阶梯,随着viewpager图片的上移，透明度越来越高，最终为1
            float imgViewAlpha = 1 - scrollY * progressApha;
            Log.i("huoying", "imgViewAlpha:" + imgViewAlpha);
            //设置alpha
            setAlpha(imgViewAlpha, 1 - imgViewAlpha);
        } else if (scrollY == 0) {
            //如果scrollY==0,为完全展开状态，viewPagerAlpha=1
            setAlpha(1, 0);
        } else {
            //第三种情况,imgView完全看不见了,tittle显示出来,这时候就显示在下面滑动部分了
            setAlpha(0, 1);
        }
    }

    /**
     * Both alphas are always set together; in the middle range they add up to 1.
     */
    private void setAlpha(float imgAlpha, float tittleAlpha) {
        ViewHelper.setAlpha(imgView, imgAlpha);
        ViewHelper.setAlpha(tittleView, tittleAlpha);
    }

}
