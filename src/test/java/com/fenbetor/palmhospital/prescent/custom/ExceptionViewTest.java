/*
 * Builds an ExceptionView on a hidden FrameLayout in a Robolectric activity and steps it through
 * showEmpty, showNoData, showNetBusy and showContent in that order. After each step it checks the
 * host's visibility and the icon, message and retry views. Those views are looked up by id inside
 * the host once, right after construction, so the constructor must already have put them into the
 * host.
 */
package com.fenbetor.palmhospital.prescent.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenbetor.common.interfaces.CallBackInterface;
import com.fenbetor.palmhospital.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExceptionViewTest {

    /**
     * The host shows only in the empty, no-data and busy states; only the busy state offers the
     * retry, which reaches the page's callback; showContent uncovers the content again.
     */
    @Test
    public void statesCoverTheContentAndBusyRetries() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout host = new FrameLayout(activity);
        // The host starts hidden, so the VISIBLE checks below show that the show methods change
        // it.
        host.setVisibility(View.GONE);
        activity.setContentView(host);
        final List<View> retries = new ArrayList<View>();
        ExceptionView exceptionView = new ExceptionView(host, new CallBackInterface<View>() {
            @Override
            public void callBack(View view) {
                retries.add(view);
            }
        });
        View icon = host.findViewById(R.id.exception_icon);
        TextView msg = (TextView) host.findViewById(R.id.exception_msg);
        TextView retry = (TextView) host.findViewById(R.id.exception_btn);

        exceptionView.showEmpty();
        assertEquals(View.VISIBLE, host.getVisibility());
        // The empty state hides all three children; only the bare host is shown.
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.GONE, msg.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());

        exceptionView.showNoData(R.drawable.no_data, "空空的，啥也没有");
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals("空空的，啥也没有", msg.getText().toString());
        assertEquals(View.GONE, retry.getVisibility());

        // Takes the icon, the message and the button text; the button text is checked below.
        exceptionView.showNetBusy(R.drawable.net_busy, "网络开小差了,请稍后再试!", "再试一遍");
        assertEquals(View.VISIBLE, retry.getVisibility());
        assertEquals("再试一遍", retry.getText().toString());
        retry.performClick();
        assertEquals(1, retries.size());
        // The callback receives the clicked retry view itself.
        assertSame(retry, retries.get(0));

        exceptionView.showContent();
        // Hiding the host is what uncovers the page content again.
        assertEquals(View.GONE, host.getVisibility());
    }
}
