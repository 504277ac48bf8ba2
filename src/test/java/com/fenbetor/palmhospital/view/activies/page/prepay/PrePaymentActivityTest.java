/*
 * Tests top-up of the default card's prepaid balance. topUp logs in, opens PrePaymentActivity with
 * a category tag and waits for the platform list and balance, storing the page and list in fields
 * that pay and the tests use. pay chooses a platform, presses the amount keys and confirms. The
 * order placed is read back from the LAST_ORDER preference, and HospitalServer.notifyPaid marks an
 * order paid on the server side. The tests cover cancelled, failed and paid results per platform,
 * the single-hospital rule for WeChat, amount validation, and the month's top-up records.
 */
package com.fenbetor.palmhospital.view.activies.page.prepay;

import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.config.GloableConfig;
import com.fenbetor.palmhospital.view.activies.page.PaymentPages;
import com.fenbetor.palmhospital.view.activies.web.WebContentActivity;

import hospitalserver.HospitalServer;

import org.json.JSONObject;
import org.junit.Test;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** Top-up of the default card's prepaid balance through each pay platform, and the top-up records. */
public class PrePaymentActivityTest extends PaymentPages {

    /**
     * Set by topUp and replaced on each call, so after a second topUp both fields point at the new
     * page.
     */
    private PrePaymentActivity page;
    private ListView platforms;

    /** The top-up page of the user's default card at the hospital, with its platforms and balance loaded. */
    private ActivityController<PrePaymentActivity> topUp(String hospitalId, String phone, String password, String categoryTag) throws Exception {
        loggedIn(hospitalId, phone, password);
        ActivityController<PrePaymentActivity> controller = open(PrePaymentActivity.class, "充值", categoryTag);
        page = controller.get();
        platforms = (ListView) page.findViewById(R.id.listview);
        // The test waits until platforms are listed and "获取中" is gone, so the balance shown is the
        // loaded one.
        idleUntil(() -> platforms.getCount() > 0 && !shown(page).contains("获取中"));
        return controller;
    }

    /**
     * Keys are pressed one by one, so "5", "0" enters 50 and "2", "0", ".", "5" enters 20.5; "确认"
     * is pressed last to submit.
     */
    private void pay(String platform, String... amount) {
        choose(platforms, platform);
        tap(page.findViewById(R.id.money_edittext));
        keys(amount);
        keys("确认");
    }

    private static String lastOrder() throws Exception {
        // Reads orderFormNo from the JSON stored under LAST_ORDER, so it is called only after an
        // order has been placed.
        return new JSONObject(SharedPreferencesUtil.get("LAST_ORDER")).getString("orderFormNo");
    }

    @Test
    public void unionPayCancelledOrFailedLeavesTheOrderUnpaidAndPaidCreditsTheBalance() throws Exception {
        topUp("350101", "18888888888", "123456", "outpatient");
        assertTrue(shown(page).contains("张三|就诊卡|H350101000001|榕城示范医院|预交金余额(元)|200.00|充值类型|门诊"));
        pay("银联", "5", "0");
        assertTrue(shown(page).contains("充值：￥|50|"));
        Activity unionPay = nextPage();   // the stand-in answers "cancel"
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // The UnionPay page's own result code and intent are forwarded as the top-up page's
        // activity result. After that cancel, the confirm button is enabled again.
        shadowOf(page).receiveResult(started.intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        assertTrue(page.findViewById(R.id.confirm_pay_btn).isEnabled());
        String cancelled = lastOrder();

        tap(page.findViewById(R.id.confirm_pay_btn));
        nextPage();
        started = shadowOf(page).getNextStartedActivityForResult();
        // A pay_result of "fail" opens the failure page, and its back button finishes it.
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "fail"));
        Activity failed = nextPage();
        assertTrue(failed instanceof PrePayFailedActivity);
        tap(failed.findViewById(R.id.btn_back));
        assertTrue(failed.isFinishing());

        tap(page.findViewById(R.id.confirm_pay_btn));
        nextPage();
        started = shadowOf(page).getNextStartedActivityForResult();
        String paid = lastOrder();
        // The order is marked paid on the server before the success result arrives. At the end,
        // 200.00 plus this 50 plus the cancelled 50 paid late gives the 300.00 checked.
        assertTrue(HospitalServer.notifyPaid(paid));
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        Activity success = nextPage();
        assertTrue(success instanceof PrePaySuccessActivity);
        assertTrue(shown(success).contains(paid + "|") && shown(success).contains(" 50.00|"));
        assertTrue(page.isFinishing());
        // A successful payment clears LAST_ORDER and finishes the top-up page.
        assertNull(SharedPreferencesUtil.get("LAST_ORDER"));
        assertTrue(HospitalServer.notifyPaid(cancelled));   // it stayed unpaid until now
        topUp("350101", "18888888888", "123456", "outpatient");
        assertTrue(shown(page).contains("|300.00|"));
    }

    @Test
    public void aliPayCancelledGivesTheButtonBackForAnotherTryAndTheInpatientOrdersStayUnpaid() throws Exception {
        topUp("350101", "18888888888", "123456", "hospital");
        assertTrue(shown(page).contains("充值类型|住院|"));
        pay("支付宝", "2", "0");
        idleUntil(() -> SharedPreferencesUtil.get("LAST_ORDER") != null);
        // With the "hospital" tag, the stored order carries tradeType "2".
        assertEquals("2", new JSONObject(SharedPreferencesUtil.get("LAST_ORDER")).getString("tradeType"));
        idleUntil(() -> page.findViewById(R.id.confirm_pay_btn).isEnabled());
        // A cancelled AliPay payment starts no page and only re-enables the button.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        String cancelled = lastOrder();

        tap(page.findViewById(R.id.confirm_pay_btn));
        // The new tap places a new order, so the stored number must change. Both orders can still
        // be paid afterwards, which shows neither cancel paid them.
        idleUntil(() -> !cancelled.equals(lastOrder()) && page.findViewById(R.id.confirm_pay_btn).isEnabled());
        assertTrue(HospitalServer.notifyPaid(cancelled));
        assertTrue(HospitalServer.notifyPaid(lastOrder()));
    }

    @Test
    @Config(shadows = PaidAliPay.class)
    public void aliPayPaidOpensTheSuccessPage() throws Exception {
        topUp("350101", "18888888888", "123456", "outpatient");
        // The keys enter 20.5, which the success page shows as 20.50.
        pay("支付宝", "2", "0", ".", "5");
        Activity success = nextPage();
        assertTrue(success instanceof PrePaySuccessActivity);
        assertTrue(shown(success).contains(" 20.50|"));
        assertNull(SharedPreferencesUtil.get("LAST_ORDER"));   // done with, as after a UnionPay payment
        // notifyPaid returns false for this order, unlike the unpaid orders elsewhere, because it
        // has already been paid.
        assertFalse(HospitalServer.notifyPaid(success.getIntent().getStringExtra("orderFormNo")));
    }

    @Test
    public void weChatPlatformsNeedTheSingleHospitalBuildAndAWeChatApp() throws Exception {
        topUp("350402", "13900000001", "654321", "outpatient");
        // Without the single-hospital flag the WeChat platform is refused with a dialog before any
        // order is placed.
        pay("兴业微信支付", "9");
        assertTrue(dialog().contains("该充值方式只能在单医院版本才可使用"));
        assertNull(SharedPreferencesUtil.get("LAST_ORDER"));

        // The static flag is set only for the second attempt and reset to false in finally, so the
        // tests that follow see it false even if an assertion fails.
        GloableConfig.isSingleHospital = true;
        try {
            tap(page.findViewById(R.id.confirm_pay_btn));
            idleUntil(() -> SharedPreferencesUtil.get("LAST_ORDER") != null);
            // With the flag set, an order is placed first and then refused because no WeChat app
            // is installed; the order stays unpaid.
            assertTrue(dialog().contains("手机中微信不存在"));
            assertTrue(HospitalServer.notifyPaid(lastOrder()));
        } finally {
            GloableConfig.isSingleHospital = false;
        }
    }

    @Test
    public void smxysfztcOpensTheBankPageOfTheOrderAndTheBalanceShowsThePaymentOnReturn() throws Exception {
        ActivityController<PrePaymentActivity> controller = topUp("350402", "13900000001", "654321", "outpatient");
        assertTrue(shown(page).contains("|500.00|"));
        pay("兴业收付直通车", "1", "0", "0");
        Activity bank = nextPage();
        assertTrue(bank instanceof WebContentActivity);
        assertTrue(shown(bank).contains("兴业支付"));
        // webView is a private field of WebContentActivity, so reflection is needed to read the
        // HTML the page loaded.
        Field web = WebContentActivity.class.getDeclaredField("webView");   // the bank's page, for this order
        web.setAccessible(true);
        String html = shadowOf((WebView) web.get(bank)).getLastLoadDataWithBaseURL().data;
        // The bank page carries this order's number and the amount 100.00 entered as "1", "0",
        // "0".
        assertTrue(html, html.contains(lastOrder()) && html.contains("100.00") && html.contains("三明沙溪示范医院"));
        assertTrue(page.findViewById(R.id.confirm_pay_btn).isEnabled());

        // Each pause and resume reloads the balance: still 500.00 before the order is paid, and
        // 600.00 once notifyPaid has added its 100.
        controller.pause().resume();   // back unpaid
        idleUntil(() -> shown(page).contains("|500.00|"));
        assertTrue(HospitalServer.notifyPaid(lastOrder()));
        controller.pause().resume();
        idleUntil(() -> shown(page).contains("|600.00|"));
    }

    @Test
    public void anAmountOf0OrNoneOrWithTwoPointsIsRefused() throws Exception {
        topUp("350101", "18888888888", "123456", "outpatient");
        // "0.00" is refused as no more than 0.01; the four "←" presses then erase all four
        // characters, and confirming an empty field gives another toast.
        pay("银联", "0", ".", "0", "0");
        assertEquals("输入的金额要大于0.01", ShadowToast.getTextOfLatestToast());
        keys("←", "←", "←", "←");
        tap(page.findViewById(R.id.confirm_pay_btn));
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        tap(page.findViewById(R.id.money_edittext));
        // A second decimal point is refused, and so is a third digit after the point. "1", ".",
        // "5", ".", "2", "5" therefore leaves 1.52, and no order is placed.
        keys("1", ".", "5", ".");
        assertEquals("只允许一个小数点", ShadowToast.getTextOfLatestToast());
        keys("2", "5");
        assertEquals("小数点后面只允许两位", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(page).contains("充值：￥|1.52|"));
        assertNull(SharedPreferencesUtil.get("LAST_ORDER"));
    }

    @Test
    public void topUpRecordsFromTheCardCentreShowAMonthsTopUps() throws Exception {
        loggedIn("350101", "18888888888", "123456");
        final Activity records = fromCardCentre("充值记录");
        assertTrue(records instanceof PrePaymentRecordActivity);
        toMonthOf(records, 8);   // the seed's top-ups of this card: 8 and 40 days ago
        final ListView list = (ListView) records.findViewById(R.id.listview);
        // Only the top-up from 8 days ago falls in that month, so one row with 200.00 is expected.
        idleUntil(() -> list.getCount() == 1);
        assertTrue(shown(records).contains("200.00|") && shown(records).contains("榕城示范医院"));
    }
}
