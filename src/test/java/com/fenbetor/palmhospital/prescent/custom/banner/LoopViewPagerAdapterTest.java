/*
 * Sets up a ViewPager and an indicator row in an activity, installs one LoopViewPagerAdapter, then
 * replaces it with a second; both adapters stay registered as page change listeners. Calling
 * setList with three ads on the second adapter must add three indicator children. With the main
 * looper advanced five seconds, the pager must move one page on. After stop, ten more seconds must
 * leave the page unchanged. ImageLoader is initialised before either adapter is built.
 */
package com.fenbetor.palmhospital.prescent.custom.banner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.fenbetor.palmhospital.bean.HospitalAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoopViewPagerAdapterTest {

    /**
     * The home page replaces the banner's adapter on every resume and never starts the new one:
     * setList must show a dot per ad and scroll by itself, and stop must hold the page.
     * The replaced adapter keeps listening to the pager without breaking it.
     */
    @Test
    public void setListScrollsByItselfUntilStopped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        LinearLayout root = new LinearLayout(activity);
        ViewPager viewPager = new ViewPager(activity);
        LinearLayout indicators = new LinearLayout(activity);
        // A fixed 500x200 size gives the pager a nonzero width to page across.
        root.addView(viewPager, new LinearLayout.LayoutParams(500, 200));
        root.addView(indicators);
        activity.setContentView(root);

        // Built on the same pager and indicators as the adapter that replaces it, and it stays
        // registered as a listener.
        LoopViewPagerAdapter replaced = new LoopViewPagerAdapter(viewPager, indicators);
        viewPager.setAdapter(replaced);
        viewPager.addOnPageChangeListener(replaced);
        LoopViewPagerAdapter adapter = new LoopViewPagerAdapter(viewPager, indicators);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(adapter);
        List<HospitalAd> ads = new ArrayList<HospitalAd>();
        for (int i = 0; i < 3; i++) {
            HospitalAd ad = new HospitalAd();
            // Each ad points at an image in the app's assets, so no network is needed.
            ad.setUrl("assets://image/home_default.png");
            ads.add(ad);
        }
        adapter.setList(ads);
        assertEquals(3, indicators.getChildCount());
        // The start page is read after setList instead of being assumed to be 0.
        int first = viewPager.getCurrentItem();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds of idling must advance the pager by exactly one page.
        assertEquals(first + 1, viewPager.getCurrentItem());

        adapter.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Still exactly one page past the start, ten seconds after stop.
        assertEquals(first + 1, viewPager.getCurrentItem());
    }
}
