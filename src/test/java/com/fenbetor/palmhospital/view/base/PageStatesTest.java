/*
 * Checks BaseActivity's overlay states and card-status tip using two subclasses whose initView
 * does nothing, so only the base class decides what the body shows. setUp starts
 * SharedPreferencesUtil with the test application before any page is built. tearDown clears the
 * CardManager and HospitalManager singletons so a card or hospital set in one test does not carry
 * into the next.
 */
package com.fenbetor.palmhospital.view.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.DefaultCard;
import com.fenbetor.palmhospital.bean.Hospital;
import com.fenbetor.palmhospital.interfaces.RequestFactory;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The states every page shows over its content (ExceptionView in BaseActivity) and the card
 * check of the pages that need a usable default card (CardStatusTipView).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PageStatesTest {

    /** A page as the app's data pages are built: its body starts empty, requests queue on it. */
    public static class Page extends BaseActivity {
        @Override
        protected void initView() {
        }
    }

    /** A page that, like the daily-list and report pages, asks for the card check. */
    public static class CardPage extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The flag is set before super.onCreate so it is already true while the base class
            // builds the page.
            needShowCardStatusTip = true;
            super.onCreate(savedInstanceState);
        }

        @Override
        protected void initView() {
        }
    }

    @Before
    public void setUp() {
        SharedPreferencesUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        CardManager.getInstance().setDefaultCard(null);
        HospitalManager.getInstance().setCurrentHospital(null);
    }

    @Test
    public void busyPageRetriesTheQueuedRequestsThenShowsItsContent() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        View retry = page.getBodyLayout().findViewById(R.id.exception_btn);
        // The layer holding the retry button is its grandparent. At first the layer is visible and
        // the retry button hidden.
        View emptyLayer = (View) retry.getParent().getParent();
        assertEquals(View.VISIBLE, emptyLayer.getVisibility());
        assertEquals(View.GONE, retry.getVisibility());

        final List<Boolean> runs = new ArrayList<Boolean>();
        // The request records the isRetry flag of each run, so the test can tell a retry from a
        // first run.
        page.addRequest(new RequestFactory() {
            @Override
            public void executeRequest(boolean isRetry) {
                runs.add(isRetry);
            }

            @Override
            public void setRelativeLife(boolean relativeLife) {
            }

            @Override
            public void setResponseSuccess(String responseSuccess) {
            }

            @Override
            public void setResponseSuccessCode(String responseSuccessCode) {
            }
        });
        // Only the busy state shows the retry button.
        page.showBodyView(BaseActivity.BodyView.BUSY_VIEW);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // One click reruns the queued request exactly once, with isRetry true.
        retry.performClick();
        assertEquals(1, runs.size());
        assertTrue(runs.get(0));

        page.showBodyView(BaseActivity.BodyView.CONTENT_VIEW);
        // Showing the content hides the whole layer.
        assertEquals(View.GONE, emptyLayer.getVisibility());
    }

    @Test
    public void onlyARegisteredDefaultCardLetsTheDataPagesLoad() {
        // The hospital is set from JSON, as a server reply would give it; the tip names it.
        HospitalManager.getInstance().setCurrentHospital(
                new Gson().fromJson("{\"hospitalId\":\"350101\",\"hospitalName\":\"榕城示范医院\"}", Hospital.class));

        CardManager.getInstance().setDefaultCard(null);
        // A new page is built for each case because the tip is decided when the page is created.
        CardPage page = Robolectric.buildActivity(CardPage.class).setup().get();
        assertEquals(View.VISIBLE, page.cardStatusTipView.getVisibility());
        assertTrue(page.cardStatusTipView.getText().toString().contains("默认就诊卡"));

        // A new card has not had setState(true) called, so the tip says it is not filed at the
        // hospital.
        DefaultCard card = new DefaultCard();
        CardManager.getInstance().setDefaultCard(card);
        page = Robolectric.buildActivity(CardPage.class).setup().get();
        assertEquals(View.VISIBLE, page.cardStatusTipView.getVisibility());
        assertTrue(page.cardStatusTipView.getText().toString().contains("榕城示范医院”建档"));

        // The same card object is changed, so the next page sees a filed card and hides the tip.
        card.setState(true);
        page = Robolectric.buildActivity(CardPage.class).setup().get();
        assertEquals(View.GONE, page.cardStatusTipView.getVisibility());
    }
}
