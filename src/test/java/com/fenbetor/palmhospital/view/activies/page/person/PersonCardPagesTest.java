/*
 * Checks two pages reached from the personal centre at hospital 350402: the JKT balance and the
 * residents' health record, both showing the default card. The @Before step picks the hospital and
 * logs in through an FAQActivity page, then builds PersonCenterActivity. Each test therefore
 * starts from a centre built after login and taps one of its rows by title.
 */
package com.fenbetor.palmhospital.view.activies.page.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.fenbetor.palmhospital.AppTest;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.view.activies.page.card.CardTest;
import com.fenbetor.palmhospital.view.activies.page.health.ResidentsHealthRecordsActivity;
import com.fenbetor.palmhospital.view.activies.page.other.FAQActivity;
import com.fenbetor.palmhospital.view.base.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

/** The personal centre's pages of the default card: its JKT balance and the holder's health record. */
public class PersonCardPagesTest extends AppTest {

    private Activity person;

    @Before
    public void openPersonCentre() throws Exception {
        // at 350402 the default card is the social security card SS350100000001, with a JKT account
        BaseActivity page = Robolectric.buildActivity(FAQActivity.class).setup().get();
        // FAQActivity serves only as the BaseActivity that chooseHospital and logIn run on. The
        // centre is built after logIn so it sees the logged-in user.
        chooseHospital(page, "350402");
        assertTrue(logIn(page, "18888888888", "123456"));
        person = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void jktShowsTheDefaultCardsBalance() throws Exception {
        // The row is tapped by its title text, so the test does not depend on where "健康通" sits in
        // the list.
        CardTest.tap(person.findViewById(R.id.listview), "健康通");
        final Activity jkt = nextPage();
        assertTrue(jkt instanceof JKTShowActivity);
        // The balance arrives after the page opens, so the test idles until the text is non-empty;
        // asserting earlier would see an empty field.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(jkt, R.id.jkt_money_txt).length() > 0;
            }
        });
        assertEquals("￥88.00", text(jkt, R.id.jkt_money_txt));
        // The card line is the holder's name, two spaces, then the card number.
        assertEquals("张三  SS350100000001", text(jkt, R.id.card_txt));
    }

    @Test
    public void healthRecordShowsTheDefaultCardHolder() throws Exception {
        CardTest.tap(person.findViewById(R.id.listview), "居民健康档案");
        final Activity record = nextPage();
        assertTrue(record instanceof ResidentsHealthRecordsActivity);
        // The record's fields arrive after the page opens; the name field turning non-empty is
        // taken as the sign that all of them are filled.
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(record, R.id.name_txt).length() > 0;
            }
        });
        // Each field carries its label followed by a full-width colon, so the whole text is
        // compared.
        assertEquals("姓名：张三", text(record, R.id.name_txt));
        assertEquals("性别：男", text(record, R.id.sex_txt));
        assertEquals("出生日期：1980-01-01", text(record, R.id.birthday_txt));
        assertEquals("卡号：SS350100000001", text(record, R.id.card_txt));
    }
}
