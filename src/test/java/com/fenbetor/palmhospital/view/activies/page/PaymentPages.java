package com.fenbetor.palmhospital.view.activies.page;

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
import com.fenbetor.palmhospital.view.activies.page.other.FAQActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import hospitalserver.HospitalServer;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

/**
 * Helpers for the tests of the payment pages: a logged-in user at a hospital, taps, and what a screen shows. The
 * screen is a phone's (Robolectric's default is too short for the pay pages' lists to get any height).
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
    protected static BaseActivity loggedIn(String hospitalId, String phone, String password) throws Exception {
        BaseActivity start = Robolectric.buildActivity(FAQActivity.class).setup().get();
        chooseHospital(start, hospitalId);
        assertTrue(logIn(start, phone, password));
        return start;
    }

    /** Opens a page as a home function does: with its title and the home page's category. */
    protected static <T extends Activity> ActivityController<T> open(Class<T> page, String title, String categoryTag) {
        Intent intent = new Intent().putExtra("receiveTitle", title).putExtra("categoryTag", categoryTag);
        return Robolectric.buildActivity(page, intent).setup();
    }

    /** Chooses the pay platform of that name in a list of PayTypeAdapter. */
    protected static void choose(ListView platforms, String name) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < platforms.getChildCount(); i++) {
            if (shown(platforms.getChildAt(i)).contains(name)) {
                platforms.performItemClick(platforms.getChildAt(i), i, i);
            }
        }
    }

    /** A tap a second after the last one, so that TouchFastUtil lets it through. */
    protected static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        view.performClick();
    }

    /** The texts of the visible TextViews (buttons and fields too) under root, each followed by "|". */
    protected static String shown(View root) {
        StringBuilder texts = new StringBuilder();
        if (root.getVisibility() == View.VISIBLE) {
            if (root instanceof TextView) {
                texts.append(((TextView) root).getText()).append('|');
            }
            if (root instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                    texts.append(shown(((ViewGroup) root).getChildAt(i)));
                }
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

    /** The view under root that shows exactly this text. */
    protected static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view that shows this text, or the nearest of its parents that takes clicks. */
    protected static void tap(Activity page, String text) {
        View view = find(page.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** Presses the keys of the dialog shown last (the number keyboard) one by one. */
    protected static void keys(String... labels) {
        shadowOf(Looper.getMainLooper()).idle();
        for (String label : labels) {
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label).performClick();
        }
    }
}
