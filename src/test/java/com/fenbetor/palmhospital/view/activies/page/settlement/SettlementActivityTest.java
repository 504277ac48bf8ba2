/*
 * Tests outpatient settlement of the default card's unpaid items. settlement logs in, opens the
 * page and waits until the platform list is filled, the loading text is gone, and either the pay
 * button is enabled or the nothing-due message shows. Payments through an outside platform return
 * through an activity result. The test takes the started intent and feeds a result back with
 * receiveResult, and marks the order paid on the test server with HospitalServer.notifyPaid first.
 * Expected strings are matched against shown(...) as runs of bar-separated texts.
 */
package com.fenbetor.palmhospital.view.activies.page.settlement;

import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.tap;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.prescent.operator.PrePayPageOperator;
import com.fenbetor.palmhospital.view.activies.page.PaymentPages;
import com.fenbetor.palmhospital.view.activies.page.evaluation.JiuZhenEvaluationActivity;

import hospitalserver.HospitalServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Outpatient settlement of the default card's unpaid items, from the balance or through a pay platform, and its records. */
public class SettlementActivityTest extends PaymentPages {

    /**
     * The controller is kept so a test can pause and resume the same page.
     */
    private ActivityController<SettlementActivity> controller;
    private SettlementActivity page;

    /**
     * Each call replaces controller and page, but an earlier page stays alive, which the
     * double-settlement test relies on.
     */
    private void settlement(String hospitalId, String phone, String password) throws Exception {
        loggedIn(hospitalId, phone, password);
        controller = open(SettlementActivity.class, "门诊缴费", "outpatient");
        page = controller.get();
        final ListView platforms = (ListView) page.findViewById(R.id.listview);
        // A page with items is ready only once the pay button is enabled, and a page with none
        // shows the nothing-due text. Either one ends the wait.
        idleUntil(() -> platforms.getCount() > 0 && !shown(page).contains("获取中")
                && (page.findViewById(R.id.pay_btn).isEnabled() || shown(page).contains("暂无需结算项")));
    }

    @Test
    public void testAccountSettlesThroughItsAssetRepliesAndGoesOnToTheSurvey() throws Exception {
        settlement("350101", "18888888888", "123456");
        // The balance covers the total, so the pay button settles from the balance and opens the
        // success page without any platform.
        assertTrue(shown(page).contains("榕城示范医院|结算总额|￥45.50|预交金余额|￥200.00|还需支付|￥0.00|"));
        tap(page.findViewById(R.id.pay_btn));
        final Activity success = nextPage();
        assertTrue(success instanceof SettlementSuccessActivity);
        // The balance on the success page comes from a later reply, so it is waited for.
        idleUntil(() -> shown(success).contains("200.00"));
        assertTrue(shown(success).contains("结算金额|45.50|") && shown(success).contains("账户余额支付|45.50|其他支付|0.00|"));
        tap(success.getWindow().getDecorView(), "评价本次就诊");
        Activity survey = nextPage();
        assertTrue(survey instanceof JiuZhenEvaluationActivity);
        assertTrue(shown(survey).contains("满意度调查"));
    }

    @Test
    public void settlingFromTheBalanceLeavesNothingDueAndTwiceFails() throws Exception {
        settlement("350402", "13900000001", "654321");
        // The first page is kept while it still shows the unpaid items, so it can be used after
        // they are settled elsewhere.
        SettlementActivity other = page;
        assertTrue(shown(other).contains("￥18.60|预交金余额|￥500.00|还需支付|￥0.00|"));
        settlement("350402", "13900000001", "654321");
        tap(page.findViewById(R.id.pay_btn));
        final Activity success = nextPage();
        assertTrue(success instanceof SettlementSuccessActivity);
        // The new balance is 500.00 − 18.60 = 481.40.
        idleUntil(() -> shown(success).contains("481.40"));

        settlement("350402", "13900000001", "654321");
        assertTrue(shown(page).contains("暂无需结算项"));

        // Paying again from the old page reaches the server after the items are settled, so it
        // fails.
        tap(other.findViewById(R.id.pay_btn));   // the page opened before still shows the items
        Activity failed = nextPage();
        assertTrue(failed instanceof SettlementFaileActivity);
        assertTrue(shown(failed).contains("18.60"));
        // Retrying from the failure page fails again and shows a toast.
        tap(failed.findViewById(R.id.pay_btn));
        idleUntil(() -> "结算失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aShortBalanceIsToppedUpThroughAPlatformAndSettledOnceItIsPaid() throws Exception {
        settlement("350101", "13900000001", "654321");
        // With a balance of 0 the whole 80.00 must be paid through a platform.
        assertTrue(shown(page).contains("￥80.00|预交金余额|￥0.00|还需支付|￥80.00|") && shown(page).contains("银联"));
        choose((ListView) page.findViewById(R.id.listview), "银联");
        tap(page.findViewById(R.id.pay_btn));
        Activity unionPay = nextPage();   // the stand-in answers "cancel"
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        // The platform's result is handed back by hand. A cancel leaves the page open and the pay
        // button enabled again.
        shadowOf(page).receiveResult(started.intent, shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
        assertTrue(page.findViewById(R.id.pay_btn).isEnabled());
        assertFalse(page.isFinishing());
        choose((ListView) page.findViewById(R.id.listview), "微信支付");
        tap(page.findViewById(R.id.pay_btn));
        // This platform's app is missing, so a dialog says so and nothing is paid.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && dialog().contains("手机中微信不存在"));   // unpaid
        choose((ListView) page.findViewById(R.id.listview), "银联");

        tap(page.findViewById(R.id.pay_btn));
        nextPage();
        started = shadowOf(page).getNextStartedActivityForResult();
        // The order number comes from the LAST_ORDER preference. The order is marked paid before
        // success is returned, so the page finds it paid.
        assertTrue(HospitalServer.notifyPaid(new JSONObject(SharedPreferencesUtil.get("LAST_ORDER")).getString("orderFormNo")));
        shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        Activity success = nextPage();
        assertTrue(success instanceof SettlementSuccessActivity);
        // The whole amount came through the platform, so nothing was taken from the balance.
        assertTrue(shown(success).contains("账户余额支付|0.00|其他支付|80.00|"));
        settlement("350101", "13900000001", "654321");
        assertTrue(shown(page).contains("暂无需结算项"));
    }

    @Test
    public void aTopUpPaidMeanwhileCountsWhenThePageIsBack() throws Exception {
        settlement("350101", "13900000001", "654321");
        assertTrue(shown(page).contains("预交金余额|￥0.00|还需支付|￥80.00|"));
        Reply<JSONObject> order = new Reply<JSONObject>();   // as the top-up page does
        // A top-up order is created and paid on the server while the settlement page stays open.
        PrePayPageOperator.addPayOrder(page, "80", "1", "Unionpay", order);
        assertTrue(HospitalServer.notifyPaid(order.await().getJSONObject("entity").getString("orderFormNo")));
        // Pausing and resuming makes the page ask for its balance again, and the new 80.00 now
        // covers the amount due.
        controller.pause().resume();
        idleUntil(() -> shown(page).contains("预交金余额|￥80.00|还需支付|￥0.00|"));
    }

    @Test
    @Config(shadows = PaidAliPay.class)
    public void aShortBalanceToppedUpThroughAliPayIsSettled() throws Exception {
        settlement("350101", "13900000001", "654321");
        choose((ListView) page.findViewById(R.id.listview), "支付宝");
        tap(page.findViewById(R.id.pay_btn));
        assertTrue(nextPage() instanceof SettlementSuccessActivity);
    }

    @Test
    public void settlementRecordsFromTheCardCentreShowAMonthsVisits() throws Exception {
        loggedIn("350101", "18888888888", "123456");
        final Activity records = fromCardCentre("就诊记录");
        assertTrue(records instanceof SettlementRecordActivity);
        // The visits 35 and 70 days ago always fall in earlier months than 3 days ago, so this
        // month lists exactly one.
        toMonthOf(records, 3);   // the seed's visits with this card: 3, 35 and 70 days ago
        final ListView list = (ListView) records.findViewById(R.id.listview);
        idleUntil(() -> list.getCount() == 1);
        assertTrue(shown(records).contains("王建国") && shown(records).contains("156.80"));
    }
}
