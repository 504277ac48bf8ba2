/*
 * Starts the app from IndexActivity using stored preferences: first use turned off, a hospital
 * chosen, and optionally a stored login. Pages are reached by searching the view tree for a
 * TextView with the given title and clicking its grandparent cell. The tests cover the director's
 * mailbox, which sends text and a gallery picture to HospitalServer and refuses empty text, and
 * parking availability. They also check that each named function page opens with its title and a
 * working back button. For the "更多服务" cell, open returns null because that cell opens a dialog;
 * callers then search the latest ShadowDialog's view instead.
 */
package com.fenbetor.palmhospital.view.activies.page.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetor.common.utils.SharedPreferencesUtil;
import com.fenbetor.palmhospital.AppTest;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.prescent.custom.HeaderViewBar;
import com.fenbetor.palmhospital.view.activies.init.IndexActivity;
import com.fenbetor.palmhospital.view.activies.page.ad.MstpayActivity;
import com.fenbetor.palmhospital.view.activies.page.ad.XingYeBankActivity;
import com.fenbetor.palmhospital.view.activies.page.ad.ZhongXinBankActivity;
import com.fenbetor.palmhospital.view.activies.page.health.ApplyOutHospitalActivity;
import com.fenbetor.palmhospital.view.activies.page.tip.BuildingActivity;
import com.lyhmobile.util.YHMd5;

import hospitalserver.HospitalServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** The director's mailbox, parking, and the function pages known by name only, each from its home function. */
public class OtherPagesTest extends AppTest {

    /** The home screen as a later start reaches it: hospitalId chosen before, logged in as 18888888888 if asked. */
    private static Activity home(String hospitalId, boolean loggedIn) throws Exception {
        // These preferences must be written before buildActivity below, where IndexActivity
        // starts, or the start would not see them.
        SharedPreferencesUtil.add("FIRST_USE_APP", "false");
        SharedPreferencesUtil.add("SELECT_HOSPITAL_ID", hospitalId);
        if (loggedIn) {
            SharedPreferencesUtil.add("user_name", "18888888888");
            // The password is stored as the MD5 helper's digest string of the plain password,
            // lowercased, not as the plain text.
            SharedPreferencesUtil.add("pass_word", YHMd5.MD5("123456").toLowerCase());
        }
        Robolectric.buildActivity(IndexActivity.class).setup();
        // The page that IndexActivity goes on to open is the one returned, so callers search its
        // decor view for function cells.
        return nextPage();
    }

    /** Taps the function cell titled name under root (the home grid or the "more" dialog) and returns the page it opens. */
    private static Activity open(View root, String name) throws Exception {
        // Idling two seconds first runs any main-looper work posted with a delay up to that long
        // before the cell is searched. It also keeps successive taps apart.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        ((View) find(root, name).getParent().getParent()).performClick();
        // "更多服务" opens a dialog, not a page, so null is returned and no page is consumed from
        // nextPage.
        return name.equals("更多服务") ? null : nextPage();
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals text
     * exactly, or null when nothing under view matches. For a view that is not a ViewGroup, the
     * loop condition fails at once, so leaves end the recursion.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The view with that id is cast to TextView; a missing id or another view type makes this
     * throw.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)   // as the start command runs the app
    public void directorsMailboxSendsTheTextAndAPickedPictureThenShowsTheSuccessPage() throws Exception {
        Activity box = open(home("350101", true).getWindow().getDecorView(), "院长信箱");
        assertTrue(box instanceof DirectorBoxActivity);
        GridView grid = (GridView) box.findViewById(R.id.director_box_gridview);
        // Idling lets the grid lay out its children before getChildAt(0) is used; without it the
        // first cell may not exist yet.
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(0).findViewById(R.id.gridview_box_img1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(box).getNextStartedActivityForResult();
        // The application's shadow confirms the started intent was ACTION_PICK, while the
        // activity's shadow supplies the request intent and code needed to send a result back.
        assertEquals(Intent.ACTION_PICK, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertEquals(DirectorBoxActivity.PHOTO_REQUEST_GALLERY, pick.requestCode);

        ContentValues values = new ContentValues(); // the gallery's row; its _data column is the file
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "pick.png");
        // Inserting the row yields a content Uri whose DATA column holds a file path. That file
        // does not exist yet, so its parent directory is created and a 16×16 RGB PNG is written
        // there.
        Uri row = box.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Cursor data = box.getContentResolver().query(row, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        data.moveToFirst();
        File image = new File(data.getString(0));
        data.close();
        image.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", image);
        // The result goes back with the request's own intent, RESULT_OK and the row Uri as data,
        // the shape a gallery pick returns.
        shadowOf(box).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(row));
        shadowOf(Looper.getMainLooper()).idle();
        // After the single picked picture, the grid's adapter must report 2 cells.
        assertEquals(2, grid.getAdapter().getCount());

        ((EditText) box.findViewById(R.id.director_box_msg)).setText(" 门诊大厅请多设座椅 ");
        box.findViewById(R.id.rlyt_key).performClick();
        box.findViewById(R.id.director_box_commit).performClick();
        Activity done = nextPage();
        assertTrue(done instanceof DirectorBoxSubmitSuccessActivity);
        // Sending finishes the mailbox page and opens the success page in its place.
        assertTrue(box.isFinishing());
        assertTrue(text(done, R.id.dbca_msg).endsWith(" 门诊大厅请多设座椅 "));
        assertEquals("榕城示范医院", text(done, R.id.director_commit_hospital));
        String mails = HospitalServer.rows("mails");
        // The stored row holds the trimmed content and isOn "1"; the whole table text is the
        // assertion message, so a failure shows what was stored.
        assertTrue(mails, mails.contains("\"content\":\"门诊大厅请多设座椅\",\"isOn\":\"1\""));
        File jpg = new File(image.getPath().replaceAll("\\.png$", ".jpg"));   // the PNG is sent converted to JPG
        // The reported size must equal the JPG's byte length, so the size sent follows the
        // converted file, not the PNG.
        assertTrue(mails, jpg.length() > 0 && mails.contains("\"pictureSizes\":[" + jpg.length() + "]"));
    }

    @Test
    public void anEmptyMailboxTextIsRefusedAndAHospitalWithoutTheMailboxShowsTheBuildingPage() throws Exception {
        Activity box = open(home("350101", true).getWindow().getDecorView(), "院长信箱");
        box.findViewById(R.id.director_box_commit).performClick();
        // An empty text field is refused with this toast before anything is sent.
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        // A second of idling keeps the next tap apart from the first and lets the earlier toast
        // pass, so the toast read next is a new one.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ((EditText) box.findViewById(R.id.director_box_msg)).setText("   ");   // sent trimmed: the server refuses it
        box.findViewById(R.id.director_box_commit).performClick();
        idleUntil(() -> box.findViewById(R.id.director_box_commit).isEnabled());   // to be sent again
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        // Neither refusal started a page or stored a mail, so the mails table is still the empty
        // JSON array "[]".
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("[]", HospitalServer.rows("mails"));

        // A fresh process comes before the second home screen, so that start is not built on the
        // first one's state.
        newProcess();
        Activity off = open(home("330101", true).getWindow().getDecorView(), "院长信箱");
        assertTrue(off instanceof DirectorBoxActivity);
        // At 330101 the mailbox page is still created but is already finishing, and the next page
        // is BuildingActivity.
        assertTrue(off.isFinishing());
        assertTrue(nextPage() instanceof BuildingActivity);
    }

    @Test
    public void parkingShowsTheImageThenFreeAndTotalPlacesPerArea() throws Exception {
        Activity query = open(home("350101", false).getWindow().getDecorView(), "停车查询");
        assertTrue(query instanceof ParkingQueryActivity);
        // The query button turns enabled only after loading. The no-parking layout staying GONE
        // shows that 350101 has parking areas.
        idleUntil(() -> query.findViewById(R.id.btn_query).isEnabled());
        assertEquals(View.GONE, query.findViewById(R.id.llyt_no).getVisibility());
        final ImageView image = (ImageView) query.findViewById(R.id.iv_parking); // the placeholder gives way to the server's picture
        // The drawable is read as a BitmapDrawable, and its Robolectric bitmap description must no
        // longer contain "blank". That is how the server's picture is told apart from the
        // placeholder.
        idleUntil(() -> image.getDrawable() != null && !shadowOf(((BitmapDrawable) image.getDrawable()).getBitmap()).getDescription().contains("blank"));
        query.findViewById(R.id.btn_query).performClick();
        Activity detail = nextPage();
        assertTrue(detail instanceof ParkingDetailActivity);
        assertEquals("榕城示范医院", text(detail, R.id.hos_name));
        // The free and used shares are 12.1% and 87.9%, which add up to 100%.
        assertEquals("剩余：12.1%", text(detail, R.id.tv_surplus));
        assertEquals("已使用：87.9%", text(detail, R.id.tv_all));
        detail.onWindowFocusChanged(true);   // the ring's animation, here without a surface to draw on
        // Two seconds of idling let the ring's animation run before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        ListView areas = (ListView) detail.findViewById(R.id.lv_detail);
        assertEquals(2, areas.getAdapter().getCount());
        // With a null convert view, getView builds the first row straight from the adapter, so the
        // check does not depend on what the ListView has laid out.
        View first = areas.getAdapter().getView(0, null, areas);
        assertEquals("门诊地下停车场", ((TextView) first.findViewById(R.id.area_txt)).getText().toString());
        assertEquals("剩余 45", ((TextView) first.findViewById(R.id.surplus_txt)).getText().toString());
        assertEquals("总数 320", ((TextView) first.findViewById(R.id.all_txt)).getText().toString());
    }

    @Test
    public void aHospitalWithoutParkingSaysSoAndKeepsTheQueryOff() throws Exception {
        Activity query = open(home("330101", false).getWindow().getDecorView(), "停车查询");
        // 330101 has no parking areas, so the no-parking layout turns visible once loading ends.
        idleUntil(() -> query.findViewById(R.id.llyt_no).getVisibility() == View.VISIBLE);
        assertTrue(find(query.findViewById(R.id.llyt_no), "暂无停车区域查询") != null);
        assertFalse(query.findViewById(R.id.btn_query).isEnabled());
    }

    @Test
    public void eachPageKnownByNameOpensFromItsHomeFunctionWithItsTitleAndABackButton() throws Exception {
        Activity home = home("350101", true);
        // Each row holds three values. The first says how to reach the target: null for the home
        // grid, "住院" for the inpatient tab, or the home cell whose dialog holds the target. The
        // second is the target cell's title, which must also be the page title. The third is the
        // expected activity class.
        Object[][] pages = {
                {null, "免费WIFI", FreeWifiActivity.class},
                {null, "移动支付", MstpayActivity.class},
                {"更多服务", "健康知识", HealthKnowledgeActivity.class},
                {"更多服务", "价格查询", PriceQueryActivity.class},
                {"更多服务", "兴业银行缴费", XingYeBankActivity.class},
                {"更多服务", "中信银行缴费", ZhongXinBankActivity.class},
                {"住院", "住院点餐", OrderMealActivity.class},
                {"住院", "申请出院", ApplyOutHospitalActivity.class},
        };
        for (Object[] row : pages) {
            // root is reset to the home decor view on each pass, then replaced by the dialog's
            // view when the target sits in the "更多服务" dialog.
            View root = home.getWindow().getDecorView();
            if ("住院".equals(row[0])) {
                // Inpatient targets are reached by clicking R.id.zy_txt on the home page, after
                // which they are searched under the home view.
                home.findViewById(R.id.zy_txt).performClick();
            } else if (row[0] != null) {
                open(root, (String) row[0]);
                shadowOf(Looper.getMainLooper()).idle();
                // The idle lets the dialog show before it is read as the latest ShadowDialog.
                root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            }
            Activity page = open(root, (String) row[1]);
            assertEquals(row[2], page.getClass());
            ViewGroup back = (ViewGroup) page.getWindow().getDecorView().findViewById(R.id.left_layout);
            // The title is read from the HeaderViewBar that is the parent of left_layout, and it
            // must equal the name of the cell that was tapped.
            assertEquals(row[1], ((HeaderViewBar) back.getParent()).getTitle());
            // Clicking the back layout's first child must finish the page.
            back.getChildAt(0).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
