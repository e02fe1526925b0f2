/*
 * Runs a looping image carousel on a ViewPager that listens to its own page changes. start
 * installs an adapter that asks the ImageLoader for each page's view and image, moves to the first
 * real page and arms a timer. While autoplay is on and there are at least two images, the timer
 * advances one page every three seconds. When the pager settles on a repeated end page it jumps
 * without animation to the matching real page, so swipes and the timer both loop.
 */
package myview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless image pager. Page 0 repeats the last image and the page after the last repeats the
 * first, so image i sits on page i + 1 and paging past either end wraps around.
 */
public class BannerView extends ViewPager implements ViewPager.OnPageChangeListener {
    private static final long PLAY_DELAY = 3000;
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private boolean autoPlay = true;
    /**
     * Tracks the selected page for the timer and the wrap check; 1 is the first real image.
     */
    private int currentItem = 1;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // With autoplay off or fewer than two images the task returns without reposting, which
            // ends the cycle.
            if (autoPlay && images.size() > 1) {
                // Scrolls smoothly to the next page; from the last real page this lands on the
                // repeated first page, and the idle check then moves back to page 1.
                setCurrentItem(currentItem + 1);
                postDelayed(this, PLAY_DELAY);
            }
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(this);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> images) {
        // A null list becomes an empty one, so the page count is 0 and nothing is drawn.
        this.images = images == null ? new ArrayList<>() : images;
    }

    /**
     * Builds the pages with the image loader; call after setImageLoader and setImages.
     */
    public void start() {
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Adds the two repeated end pages, so 3 images give 5 pages; an empty list gives
                // 0, which also keeps the modulo below from dividing by zero.
                return images.isEmpty() ? 0 : images.size() + 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = imageLoader.createImageView(getContext());
                // With 3 images, page 0 gives index 2, pages 1 to 3 give 0 to 2, and page 4 gives
                // index 0.
                int index = (position - 1 + images.size()) % images.size();
                imageLoader.displayImage(getContext(), images.get(index), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Shows the first real image without animation.
        setCurrentPosition(1);
        // Arms the timer with the current autoplay setting.
        isAutoPlay(autoPlay);
    }

    public void isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Clears any pending run first, so repeated calls never leave two timers advancing the
        // pager.
        removeCallbacks(playTask);
        if (autoPlay) {
            postDelayed(playTask, PLAY_DELAY);
        }
    }

    public void setCurrentPosition(int position) {
        currentItem = position;
        setCurrentItem(position, false);
    }

    @Override
    public void onPageSelected(int position) {
        // Keeps currentItem in step with swipes as well as with timer moves.
        currentItem = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once a repeated end page settles, jump to the real page that shows the same image.
        if (state == SCROLL_STATE_IDLE && !images.isEmpty()) {
            if (currentItem == 0) {
                // With 3 images, settling on page 0 jumps to page 3 and settling on page 4 jumps
                // to page 1.
                setCurrentPosition(images.size());
            } else if (currentItem == images.size() + 1) {
                setCurrentPosition(1);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so it does not keep posting to a view that has left the window.
        removeCallbacks(playTask);
        super.onDetachedFromWindow();
    }
}
