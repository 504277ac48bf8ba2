package com.fenbetor.palmhospital.view.activies.page;

import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.find;
import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.tap;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.fenbetor.palmhospital.AppTest;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.PayType;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.view.activies.page.card.CardCenterActivity;
import com.fenbetor.palmhospital.view.activies.page.other.FAQActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import hospitalserver.HospitalServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Helpers for the tests of the payment pages: a logged-in user, what a screen shows (taps: CardTest's). On a phone's screen
 * (Robolectric's default is too short for the pay pages' lists to get any height).
 */
@Config(qualifiers = "w360dp-h640dp")
public abstract class PaymentPages extends AppTest {

    /** Alipay as when the user pays: the provider tells the server that the order is paid, then answers 9000. */
    @Implements(PayTask.class)
    public static class PaidAliPay {
        @Implementation
        protected String pay(String orderInfo) {
            HospitalServer.notifyPaid(orderInfo.replaceAll("^out_trade_no=([^&]*).*$", "$1"));
            return "resultStatus={9000};memo={};result={" + orderInfo + "}";
        }
    }

    /** Chooses the hospital and logs in there, as the hospital choice and the login page do. */
    protected static void loggedIn(String hospitalId, String phone, String password) throws Exception {
        BaseActivity start = Robolectric.buildActivity(FAQActivity.class).setup().get();
        chooseHospital(start, hospitalId);
        assertTrue(logIn(start, phone, password));
    }

    /** Opens a page as a home function does: with its title and the home page's category. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> page, String title, String categoryTag) {
        Intent intent = new Intent().putExtra("receiveTitle", title).putExtra("categoryTag", categoryTag);
        return Robolectric.buildActivity(page, intent).setup();
    }

    /** The page that a cell of the default card's card centre opens. */
    protected static Activity fromCardCentre(String cell) throws Exception {
        tap(Robolectric.buildActivity(CardCenterActivity.class, new Intent().putExtra("card",
                CardManager.getInstance().getDefaultCard())).setup().get().getWindow().getDecorView(), cell);
        return nextPage();
    }

    /** On a record page (the last six months, this one shown): to the month of one record so many days ago. */
    protected static void toMonthOf(final Activity records, int daysAgo) throws Exception {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        idleUntil(() -> shown(records).contains("1份"));
        if (Calendar.getInstance().get(Calendar.MONTH) != day.get(Calendar.MONTH)) {   // by its shortcut
            assertTrue(shown(records).contains(new SimpleDateFormat("MM").format(day.getTime()) + "月\n有1份记录"));
            tap(records.findViewById(R.id.rlyt_recent));
        }
    }

    /** Chooses the pay platform of that name in a list of PayTypeAdapter. */
    protected static void choose(ListView platforms, String name) {
        for (int i = 0; i < platforms.getCount(); i++) {
            if (name.equals(((PayType) platforms.getItemAtPosition(i)).getPayPlatformName())) {
                platforms.performItemClick(null, i, i);
            }
        }
    }

    /** The texts of the visible TextViews (buttons and fields too) under root, each followed by "|". */
    protected static String shown(View root) {
        StringBuilder texts = new StringBuilder();
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView) {
                texts.append(((TextView) root).getText()).append('|');
            }
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                texts.append(shown(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    protected static String shown(Activity page) {
        return shown(page.getWindow().getDecorView());
    }

    /** What the dialog shown last shows. */
    protected static String dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return shown(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Presses the keys of the dialog shown last (the number keyboard) one by one. */
    protected static void keys(String... labels) {
        shadowOf(Looper.getMainLooper()).idle();
        for (String label : labels) {
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
        }
    }
}
