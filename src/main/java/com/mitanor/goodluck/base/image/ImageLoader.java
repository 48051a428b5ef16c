/*
 * Wraps the Universal Image Loader singleton with one app-wide configuration and a set of display
 * option presets. The first getGlobalInstance call configures the library with a low thread
 * priority, a disk cache in the app cache directory and newest-first task order. The display
 * methods then call that same library singleton. Every option preset except the default one is
 * built on first request and reused after that.
 */
package com.mitanor.goodluck.base.image;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.mitanor.goodluck.R;
import com.mitanor.goodluck.base.CornApplication;

import java.io.File;

public class ImageLoader {

    private static ImageLoader sGlobalInstance;

    /**
     * The library's process-wide loader, configured once in init; getInstance returns this same
     * object, so the display methods use the configured loader.
     */
    private com.nostra13.universalimageloader.core.ImageLoader mBaseImageLoader;

    private DisplayImageOptions mDefBigAvatarOptions;
    private DisplayImageOptions mDefSmallAvatarOptions;
    private DisplayImageOptions mAirOptions;
    private DisplayImageOptions mPersonalDataOptions;
    private DisplayImageOptions mABChooseLvItemOptions;

    private ImageLoader() {
        init();
    }

    public static ImageLoader getGlobalInstance() {
        if (sGlobalInstance == null) {
            sGlobalInstance = new ImageLoader();
        }
        return sGlobalInstance;
    }

    private void init() {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                CornApplication.getInstance());
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below normal UI work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        File cacheDir = CornApplication.getInstance().getCacheDir();
        // Cached files older than 24 * 3600 = 86400 seconds, one day, are treated as expired.
        config.discCache(new LimitedAgeDiskCache(cacheDir, 24 * 3600));
        // LIFO loads the most recently queued image first, so when a list scrolls quickly the rows
        // just shown load before the ones already scrolled past.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        mBaseImageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
        // The library must be initialised before any displayImage call, and creating this class
        // through getGlobalInstance is what does it.
        mBaseImageLoader.init(config.build());
    }

    public void displayImage(String uri, ImageView imageView,
            DisplayImageOptions options,
            ImageLoadingListener imageLoadingListener) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView, options,
                imageLoadingListener);
    }

    /**
     * 用户背景使用，uri比用户背景截图小，截取比例的uri，优化内存
     * 
     * @param uri
     * @param width
     * @param height
     */
    public void displayImage(String uri, int width, int height,
            ImageLoadingListener imageLoadingListener) {

        // Options are built fresh on every call and set no placeholder images, so the listener
        // sees only the loaded bitmap or the failure.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();

        // NonViewAware gives the loader a target size but no view, so the bitmap is decoded for
        // about 1/2.5 of the given size and handed only to the listener. Example: 1080 by 1920
        // becomes 432 by 768, truncated by the int casts.
        ImageAware viewAware = new NonViewAware(uri, new ImageSize(
                (int) (width / 2.5), (int) (height / 2.5)),
                ViewScaleType.FIT_INSIDE);

        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, viewAware, options,
                imageLoadingListener);
    }

    public void setPauseOnScroll(AbsListView absListView) {
        if (absListView != null) {
            // Both true flags pause loading while the list is dragged and while it flings. This
            // replaces any scroll listener the list already had, and a null list is ignored.
            absListView.setOnScrollListener(new PauseOnScrollListener(
                    mBaseImageLoader, true, true));
        }
    }

    /**
     * Unlike the presets below, this builds a new options object on each call.
     */
    public DisplayImageOptions createDefDisplayOptions() {
        DisplayImageOptions aboutBusinessOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer()).build();
        return aboutBusinessOptions;
    }
    
    /**
     * Built once and cached in its field. The same drawable covers loading, empty URI and failure,
     * and the circle displayer rounds the loaded avatar.
     */
    public DisplayImageOptions createDefBigAvatarOptions() {
        if (mDefBigAvatarOptions == null) {
            mDefBigAvatarOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.fortune_detail_boy_big_avatar)
                    .showImageForEmptyUri(R.drawable.fortune_detail_boy_big_avatar)
                    .showImageOnFail(R.drawable.fortune_detail_boy_big_avatar)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new CircleBitmapDisplayer()).build();
        }
        return mDefBigAvatarOptions;
    }
    
    
    /**
     * Same pattern as the big avatar preset, with the small ranking icon as the placeholder.
     */
    public DisplayImageOptions createDefSmallAvatarOptions() {
        if (mDefSmallAvatarOptions == null) {
            mDefSmallAvatarOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ranking_usericon_small)
                    .showImageForEmptyUri(R.drawable.ranking_usericon_small)
                    .showImageOnFail(R.drawable.ranking_usericon_small)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new CircleBitmapDisplayer()).build();
        }
        return mDefSmallAvatarOptions;
    }
    /**
     * Cached like the avatar presets but shown with the plain displayer, so the image keeps its
     * shape.
     */
    public DisplayImageOptions createAirQualityOptions() {
        if (mAirOptions == null) {
            mAirOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.fortune_air_quality_defalut)
                    .showImageForEmptyUri(R.drawable.fortune_air_quality_defalut)
                    .showImageOnFail(R.drawable.fortune_air_quality_defalut)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new SimpleBitmapDisplayer()).build();
        }
        return mAirOptions;
    }
    /**
     * Circle-cropped preset with the personal info avatar as the fallback image.
     */
    public DisplayImageOptions createPersonalDataOptions() {
        if (mPersonalDataOptions == null) {
            mPersonalDataOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.personal_info_avater)
                    .showImageForEmptyUri(R.drawable.personal_info_avater)
                    .showImageOnFail(R.drawable.personal_info_avater)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new CircleBitmapDisplayer()).build();
        }
        return mPersonalDataOptions;
    }
    /**
     * Plain-displayer preset for list items, built once like the others.
     */
    public DisplayImageOptions createABChooseLvOptions() {
        if (mABChooseLvItemOptions == null) {
            mABChooseLvItemOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.abchoose_lv_item_defalut)
                    .showImageForEmptyUri(R.drawable.abchoose_lv_item_defalut)
                    .showImageOnFail(R.drawable.abchoose_lv_item_defalut)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .displayer(new SimpleBitmapDisplayer()).build();
        }
        return mABChooseLvItemOptions;
    }

}
