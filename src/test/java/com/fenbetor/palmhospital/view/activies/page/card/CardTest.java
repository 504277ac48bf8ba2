/*
 * Drives the card screens under Robolectric against the hospitals and accounts that the shared
 * AppTest base prepares. Each test logs in through loggedIn, builds or follows activities, and
 * then checks both the views and the CardManager singleton, which holds the default card and the
 * card lists. The static find and tap helpers locate a view by its exact displayed text and click
 * the nearest ancestor that has a click listener; DoctorTest and HospitalInfoTest import them too.
 * Login and the hospital choice change the manager state that later assertions in the same test
 * read, so the steps inside each test must run in the order written.
 */
package com.fenbetor.palmhospital.view.activies.page.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.palmhospital.AppTest;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.bean.Card;
import com.fenbetor.palmhospital.config.BusinessConfigCode;
import com.fenbetor.palmhospital.config.YesOrNo;
import com.fenbetor.palmhospital.prescent.api.CardApi;
import com.fenbetor.palmhospital.prescent.custom.CardStatusTipView;
import com.fenbetor.palmhospital.prescent.manager.CardManager;
import com.fenbetor.palmhospital.prescent.manager.HospitalManager;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.activies.page.appoint.AppointRecordActivity;
import com.fenbetor.palmhospital.view.activies.page.other.FAQActivity;
import com.fenbetor.palmhospital.view.activies.page.person.PersonCenterActivity;
import com.fenbetor.palmhospital.view.activies.page.person.YbIncomeActivity;
import com.fenbetor.palmhospital.view.activies.page.prepay.PrePaymentRecordActivity;
import com.fenbetor.palmhospital.view.activies.page.report.TestreportActivity;
import com.fenbetor.palmhospital.view.activies.page.settlement.SettlementRecordActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Binding cards, the card package, the default card from home, the card centre and the card status. */
public class CardTest extends AppTest {

    /** A page to log in from, logged in at the hospital. */
    private static BaseActivity loggedIn(String hospitalId, String phone, String password) throws Exception {
        // FAQActivity only hosts the hospital choice and the login. The assertTrue stops the test
        // at once if logIn reports failure, before any card state is read.
        BaseActivity page = Robolectric.buildActivity(FAQActivity.class).setup().get();
        chooseHospital(page, hospitalId);
        assertTrue(logIn(page, phone, password));
        return page;
    }

    /** The TextView showing text, under root. */
    public static TextView find(View root, String text) {
        // The search is depth-first and pre-order, and it compares the whole text exactly. The
        // first match in child order wins, and null comes back when nothing matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // Putting the instanceof test in the loop condition makes a view that is not a group end
        // the loop at once, so leaves need no separate branch.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view that handles taps on the text, past the fast-tap guard. */
    public static void tap(View root, String text) {
        // Idling first lets posted work, such as adapter refreshes, create the rows before the
        // search. If the text is absent, find returns null and the later tap fails with a
        // NullPointerException.
        shadowOf(Looper.getMainLooper()).idle();
        tap(find(root, text));
    }

    public static void tap(View view) {
        // past the guard's window after the last guarded tap (AppTest resets the guard between tests)
        shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
        // The climb starts at the view itself, so tapping a label inside a row or layout clicks
        // whichever enclosing view has the listener. If no view up the tree has one, the climb
        // runs off the top and fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // performClick runs the listener synchronously; anything the listener posts still needs
        // idling or an idleUntil wait.
        view.performClick();
    }

    /**
     * Sets card number, name and ID number, then confirms through tap, so the confirm click also
     * waits out the guard window.
     */
    private static void fill(Activity page, String cardNo, String name, String idCard) {
        ((EditText) page.findViewById(R.id.card_no_et)).setText(cardNo);
        ((EditText) page.findViewById(R.id.name_et)).setText(name);
        ((EditText) page.findViewById(R.id.idcard_et)).setText(idCard);
        tap(page.findViewById(R.id.confirm_btn));
    }

    /**
     * Only the newest toast counts: an earlier toast with this text does not end the wait if
     * another toast followed it.
     */
    private static void toast(final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    @Test
    public void aCardBoundFromTheCardPackageBecomesTheDefault() throws Exception {
        // The 350101 account starts with one health card. Binding a second one therefore makes the
        // list size 2, and the new card becomes the default with state true.
        loggedIn("350101", "18888888888", "123456");
        Activity cards = Robolectric.buildActivity(CardPackageActivity.class).setup().get();
        // The decor view is used as the root, so the add entry is found by its label anywhere in
        // the window.
        tap(cards.getWindow().getDecorView(), "添加");
        Activity bind = nextPage();
        assertTrue(bind instanceof RelativeCardActivity);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.sscard_rb).getVisibility());
        // The health card radio is clicked directly rather than through tap, so no guard wait
        // happens here.
        bind.findViewById(R.id.health_card_rb).performClick();
        fill(bind, "H350101000003", "王五", "350102199211203457");

        Activity success = nextPage();
        assertTrue(success instanceof CardAddSuccessActivity);
        assertEquals("H350101000003", CardManager.getInstance().getDefaultCard().getCardNo());
        assertTrue(CardManager.getInstance().getDefaultCard().isState());
        assertEquals(2, CardManager.getInstance().getHealthCardList().size());
        // The bind page finishes itself once the success page starts.
        assertTrue(bind.isFinishing());
    }

    @Test
    public void aFunctionNeedingACardOffersOnlyTheEnabledTypeAndAnUnknownCardIsRefused() throws Exception {
        loggedIn("330101", "18888888888", "123456");
        // SUPPORT_SSCARD is switched off before HomeActivity is built. Only the health card type
        // is then offered, giving one choice row and supportCardType healthCard on the bind page.
        HospitalManager.getInstance().getConfigMap().put(BusinessConfigCode.SUPPORT_SSCARD, YesOrNo.NO);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.function_layout), "检验报告");
        // The card choice is a dialog, so its list is looked up in the latest dialog and not in
        // the activity.
        View choice = ShadowDialog.getLatestDialog().findViewById(R.id.pull_refresh_list);
        assertEquals(1, ((ListView) choice).getAdapter().getCount());
        tap(choice, "添加该院就诊卡");

        Activity bind = nextPage();
        assertEquals("healthCard", bind.getIntent().getStringExtra("supportCardType"));
        assertEquals(View.GONE, bind.findViewById(R.id.sscard_rb).getVisibility());
        fill(bind, "H330101000009", "张三", "350102198001011233");
        // The mismatch is reported only as a toast. The checks that follow show that nothing was
        // started, that no default was set and that the list still holds one card.
        toast("卡号与姓名或身份证号不符");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(CardManager.getInstance().getDefaultCard());
        assertEquals(1, CardManager.getInstance().getHealthCardList().size());
    }

    @Test
    public void cardPackageMarksPicksShowsAndDeletesCards() throws Exception {
        loggedIn("350101", "18888888888", "123456");
        Activity person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
        tap(person.findViewById(R.id.listview), "我的卡包");
        Activity cards = nextPage();
        // ListView only reports laid-out rows through getChildCount, so the main looper must idle
        // before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = (ListView) cards.findViewById(R.id.listview);
        assertEquals(2, list.getChildCount());
        View ss = list.getChildAt(0);
        View health = list.getChildAt(1);
        // Row 0 holds the social security card and row 1 the health card, which starts as the
        // default, so only row 1 shows the iv_present mark.
        assertEquals(View.INVISIBLE, ss.findViewById(R.id.iv_present).getVisibility());
        assertEquals(View.VISIBLE, health.findViewById(R.id.iv_present).getVisibility());
        // The avatar is identified by the drawable resource it was created from.
        assertEquals(R.drawable.man, shadowOf(ss.findViewById(R.id.iv_head).getBackground()).getCreatedFromResId());

        // After the default changes the rows are read again through getChildAt, because the redraw
        // can rebind the views.
        tap(ss.findViewById(R.id.iv_click));
        toast("更换默认卡成功");
        assertEquals("SS350100000001", CardManager.getInstance().getDefaultCard().getCardNo());
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.iv_present).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.iv_present).getVisibility());

        tap(list.getChildAt(0).findViewById(R.id.iv_detail));
        Activity centre = nextPage();
        assertTrue(centre instanceof CardCenterActivity);
        assertEquals("SS350100000001", ((Card) centre.getIntent().getSerializableExtra("card")).getCardNo());

        // The removal finishes asynchronously, so the test waits on the manager list. One more
        // idle then lets the ListView drop the row before the rows are counted.
        tap(list.getChildAt(1).findViewById(R.id.iv_delete));
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return CardManager.getInstance().getHealthCardList().isEmpty();
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getChildCount());
        // After the health card is deleted, only the remaining social security card is left in the
        // frequent list.
        assertEquals(1, CardManager.getInstance().getFrequentCardList().size());
    }

    @Test
    public void cardCentreShowsTheBalancesAndOpensTheRecords() throws Exception {
        loggedIn("350101", "18888888888", "123456");
        // The account's first social security card is passed as the card extra, and the centre
        // reads the card from that extra.
        Intent intent = new Intent().putExtra("card", CardManager.getInstance().getSsCardList().get(0));
        final Activity centre = Robolectric.buildActivity(CardCenterActivity.class, intent).setup().get();
        // The balances load asynchronously, so the wait searches item_layout for all three exact
        // amounts at once.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(centre.findViewById(R.id.item_layout), "￥88.00") != null
                        && find(centre.findViewById(R.id.item_layout), "￥1268.50") != null
                        && find(centre.findViewById(R.id.item_layout), "￥50.00") != null;
            }
        });
        assertEquals("卡状态:有效", ((TextView) centre.findViewById(R.id.card_state_txt)).getText().toString());

        // records and cells are parallel arrays: tapping cells[i] must start records[i], carrying
        // the same card extra.
        Class<?>[] records = {AppointRecordActivity.class, SettlementRecordActivity.class, PrePaymentRecordActivity.class, YbIncomeActivity.class};
        String[] cells = {"预约记录", "就诊记录", "充值记录", "医保划拨"};
        for (int i = 0; i < cells.length; i++) {
            tap(centre.findViewById(R.id.item_layout), cells[i]);
            // getNextStartedActivity removes the intent from Robolectric's queue, so each loop
            // turn sees only the intent that its own tap produced.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(records[i].getName(), started.getComponent().getClassName());
            assertEquals("SS350100000001", ((Card) started.getSerializableExtra("card")).getCardNo());
        }
    }

    @Test
    public void theHomeCardMenuChangesTheDefaultCard() throws Exception {
        loggedIn("350101", "18888888888", "123456");
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The home label appends a card-type marker to the number; before the switch it shows the
        // health card.
        assertEquals("H350101000001(诊)", ((TextView) home.findViewById(R.id.cardNo_txt)).getText().toString());
        tap(home.findViewById(R.id.card_oper_layout));
        // The menu is the latest dialog, and child 1 is checked by its holder's name before it is
        // tapped.
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.id_menulayout);
        assertTrue(find(menu.getChildAt(1), "张三") != null);
        tap(menu.getChildAt(1));
        // The label changes only after the switch finishes, so the test waits on the text before
        // checking that the manager agrees.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "SS350100000001(社)".equals(((TextView) home.findViewById(R.id.cardNo_txt)).getText().toString());
            }
        });
        assertEquals("SS350100000001", CardManager.getInstance().getDefaultCard().getCardNo());
    }

    @Test
    public void withoutADefaultCardTheHomeCardMenuOffersEveryCardAfterTheAddCardSlot() throws Exception {
        // At 330101 this account has three frequent cards and no default. The menu then puts the
        // add-card slot at child 0, so the cards sit at children 1 to 3.
        loggedIn("330101", "13900000001", "654321");
        assertNull(CardManager.getInstance().getDefaultCard());
        assertEquals(3, CardManager.getInstance().getFrequentCardList().size());
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        tap(home.findViewById(R.id.card_oper_layout));
        ViewGroup menu = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.id_menulayout);
        assertTrue(find(menu.getChildAt(0), "添加卡片") != null);
        tap(menu.getChildAt(3));   // the last of the three cards, the one on file here
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "SS330100000002(社)".equals(((TextView) home.findViewById(R.id.cardNo_txt)).getText().toString());
            }
        });
    }

    @Test
    public void aCardNotOnFileAtTheHospitalBlocksThePagesThatNeedACard() throws Exception {
        // a social security card the server does not know is bound, unfiled, as the default
        loggedIn("350101", "13900000001", "654321");
        // The bind page is built directly, without a supportCardType extra, and here it binds a
        // social security card.
        Activity bind = Robolectric.buildActivity(RelativeCardActivity.class).setup().get();
        fill(bind, "SS350100000009", "李四", "350402198506152345");
        Activity success = nextPage();
        // For an unfiled card the success message mentions filing, and the new default card is
        // stored with state false.
        assertTrue(((TextView) success.findViewById(R.id.msg_textview)).getText().toString().contains("建档"));
        assertFalse(CardManager.getInstance().getDefaultCard().isState());
        assertTipShown();

        // the default card's state is asked again at the current hospital
        newProcess();
        // After newProcess, a different account logs in at 350402, where its default card is
        // valid. Choosing 330101 and validating again turns the same card's state false.
        BaseActivity page = loggedIn("350402", "18888888888", "123456");
        assertTrue(CardManager.getInstance().getDefaultCard().isState());
        chooseHospital(page, "330101");
        Reply<Boolean> valid = new Reply<Boolean>();
        // The result comes back through the Reply passed as the callback and is read with await.
        CardApi.validateDefaultCardStatus(page, valid);
        assertFalse(valid.await());
        assertFalse(CardManager.getInstance().getDefaultCard().isState());
        assertTipShown();
    }

    /**
     * Builds a fresh report page and expects the tip as the last child of its body layout, visible
     * and mentioning filing.
     */
    private static void assertTipShown() {
        Intent intent = new Intent().putExtra("receiveTitle", "检验报告");
        BaseActivity report = Robolectric.buildActivity(TestreportActivity.class, intent).setup().get();
        ViewGroup body = report.getBodyLayout();
        View tip = body.getChildAt(body.getChildCount() - 1);
        assertTrue(tip instanceof CardStatusTipView);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(((TextView) tip).getText().toString().contains("建档"));
    }
}
