/*
 * Reaches the doctor evaluation page from the invitation page and rates one visit in the rating
 * dialog, using PaymentPages' loggedIn and shown helpers. It then checks that the visit leaves the
 * pending list for the evaluated list, that its scores appear as words and colours, and that the
 * pending tab keeps the other visits.
 */
package com.fenbetor.palmhospital.view.activies.page.evaluation;

import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.view.activies.page.PaymentPages;
import com.fenbetor.palmhospital.view.activies.page.tip.DialogStyleActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Evaluating the doctors of past visits. */
public class EvaluationDoctorActivityTest extends PaymentPages {

    @Test
    public void aVisitRatedFrom1To5MovesToTheEvaluatedOnesWithEachScoreInAVisibleColour() throws Exception {
        loggedIn("350101", "18888888888", "123456");
        // Built with no extras, this invitation page opens the evaluation page through its commit
        // button.
        Activity invitation = Robolectric.buildActivity(DialogStyleActivity.class).setup().get();
        tap(invitation.findViewById(R.id.commit_btn));
        final Activity page = nextPage();
        assertTrue(page instanceof EvaluationDoctorActivity);
        final ListView visits = (ListView) page.findViewById(R.id.listview);
        // The three pending visits load asynchronously, so the count is waited for.
        idleUntil(() -> visits.getCount() == 3);
        assertTrue(shown(page).contains("评价医生") && shown(page).contains("王建国") && shown(page).contains("心血管内科"));

        // Clicking position 0 opens the rating dialog, which is read as the newest dialog.
        visits.performItemClick(null, 0, 0);
        android.app.Dialog rating = ShadowDialog.getLatestDialog();
        ((RatingBar) rating.findViewById(R.id.attitude_bar)).setRating(5);
        ((RatingBar) rating.findViewById(R.id.efficiency_bar)).setRating(4);
        tap(rating.findViewById(R.id.submit_btn));   // effect not rated
        // With the effect bar still at zero, only the toast appears and the dialog stays open.
        idleUntil(() -> "请为每一项打分(1-5)".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(rating.isShowing());

        ((RatingBar) rating.findViewById(R.id.effect_bar)).setRating(2);
        ((EditText) rating.findViewById(R.id.comments_edit)).setText("讲解很耐心");
        tap(rating.findViewById(R.id.submit_btn));
        // After a successful rating the list shows the evaluated visits, which hold only the one
        // just rated.
        idleUntil(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()) && visits.getCount() == 1);
        assertTrue(!rating.isShowing() && shown(page).contains("王建国"));
        String evaluated = shown(page);
        // Each rating is shown as wording of a satisfaction level rather than as a number.
        assertTrue(evaluated.contains("很满意") && evaluated.contains("满意") && evaluated.contains("不满意"));
        // 4 in the colour of 3, 2 in that of 1
        assertEquals(Color.rgb(110, 182, 232), ((TextView) visits.getChildAt(0).findViewById(R.id.efficiency_image)).getCurrentTextColor());
        assertEquals(Color.rgb(232, 76, 50), ((TextView) visits.getChildAt(0).findViewById(R.id.effect_image)).getCurrentTextColor());

        // Switching back to the pending tab leaves two visits, and the rated doctor is no longer
        // among them.
        tap(page.findViewById(R.id.need_tab));
        idleUntil(() -> visits.getCount() == 2);
        assertTrue(!shown(page).contains("王建国"));
    }
}
