/*
 * Checks the insurance transfer list of the default social security card at 350402, opened from
 * the card centre. The list shows four rows, newest first, and the older-records link adds none
 * before it disappears.
 */
package com.fenbetor.palmhospital.view.activies.page.person;

import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.tap;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.view.activies.page.PaymentPages;

import org.junit.Test;

public class YbIncomeActivityTest extends PaymentPages {

    @Test
    public void insuranceIncomeOfTheSocialSecurityCardFromTheCardCentreNewestFirst() throws Exception {
        loggedIn("350402", "18888888888", "123456");   // the social security card is the default there
        final Activity income = fromCardCentre("医保划拨");
        assertTrue(income instanceof YbIncomeActivity);
        final ListView list = (ListView) income.findViewById(R.id.listview);
        // The rows arrive after the page opens, so the test waits for exactly four before reading
        // the page text.
        idleUntil(() -> list.getCount() == 4);
        String shown = shown(income);
        assertTrue(shown.contains("张三|SS350100000001|"));
        // Comparing indexOf values checks the order within the joined text: the 156.30 entry must
        // come before the -48.00 one.
        assertTrue(shown.indexOf("￥156.30") < shown.indexOf("￥-48.00"));
        tap(income.findViewById(R.id.more_record_txt));   // a year back: no older transfers
        // Waiting until the link is no longer VISIBLE and then finding still 4 rows shows that the
        // query a year back returned nothing.
        idleUntil(() -> income.findViewById(R.id.more_record_txt).getVisibility() != View.VISIBLE);
        assertTrue(list.getCount() == 4);
    }
}
