/*
 * Opens each information function from the 350101 home grid through HomeActivityTest's home helper
 * and CardTest's tap, then checks the text the page shows, waiting for it where it loads later.
 * open returns the page the function's tap starts, text reads a TextView by id, and list waits
 * until an adapter holds an exact count. Lists are clicked through performItemClick or
 * HomeActivityTest's tapItem. The resulting page is taken with nextPage, or for the web page read
 * as the started intent.
 */
package com.fenbetor.palmhospital.view.activies.page.hospital;

import static com.fenbetor.palmhospital.view.activies.init.HomeActivityTest.home;
import static com.fenbetor.palmhospital.view.activies.init.HomeActivityTest.started;
import static com.fenbetor.palmhospital.view.activies.init.HomeActivityTest.tapItem;
import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.find;
import static com.fenbetor.palmhospital.view.activies.page.card.CardTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenbetor.palmhospital.AppTest;
import com.fenbetor.palmhospital.R;
import com.fenbetor.palmhospital.view.activies.init.HomeActivity;
import com.fenbetor.palmhospital.view.activies.web.WebContentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The hospital's information screens, each opened from the home grid of 350101. */
public class HospitalInfoTest extends AppTest {

    /**
     * A fresh home is built on each call. The function label must be shown in function_layout, or
     * tap fails on the missing view.
     */
    private static Activity open(String function) throws Exception {
        HomeActivity home = home("350101");
        tap(home.findViewById(R.id.function_layout), function);
        return nextPage();
    }

    /**
     * The cast is unchecked, so id must name a TextView in the page.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Waits for the count to equal count exactly, zero included, so it also confirms an empty
     * search result. The extra 100 ms of idling lets the list lay out its children before they are
     * searched or clicked.
     */
    private static AdapterView<?> list(Activity page, int id, final int count) throws Exception {
        final AdapterView<?> list = (AdapterView<?>) page.findViewById(id);
        idleUntil(() -> list.getAdapter().getCount() == count);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list;
    }

    @Test
    public void hospitalIntroShowsTheIntroduction() throws Exception {
        final Activity page = open("医院介绍");
        // The introduction text arrives after the page opens, so it is waited for.
        idleUntil(() -> text(page, R.id.hospital_info_tv).startsWith("榕城示范医院是一所"));
    }

    @Test
    public void navigationShowsTheAddressAndTheWaysToReachTheHospital() throws Exception {
        final Activity page = open("医院导航");
        // The address is expected as soon as the page opens, while the phone number is read only
        // once tel_layout becomes visible.
        assertEquals("福建省福州市鼓楼区东街134号", text(page, R.id.hospital_addr_tv));
        idleUntil(() -> page.findViewById(R.id.tel_layout).getVisibility() == View.VISIBLE);
        assertEquals("0591-87000001", text(page, R.id.tel_tv));
        assertTrue(text(page, R.id.nearbus_tv).startsWith("乘1路"));
    }

    @Test
    public void aGuideOpensWithItsText() throws Exception {
        Activity page = open("就诊指南");
        // Three guides are expected, and position 0 opens the first one.
        list(page, R.id.listview, 3).performItemClick(null, 0, 0);
        Activity detail = nextPage();
        assertTrue(detail instanceof AttGuideDetailActivity);
        assertEquals("门诊就诊流程", text(detail, R.id.tv_title));
        assertTrue(text(detail, R.id.intro_info_tv).startsWith("预约挂号"));
    }

    @Test
    public void anAnnouncementOpensWithItsTextFromTheServer() throws Exception {
        Activity page = open("医讯快报");
        // Position 1 opens the second announcement. Its title is there at once, while its body
        // text loads later and is waited for.
        list(page, R.id.listview, 2).performItemClick(null, 1, 1);
        final Activity detail = nextPage();
        assertTrue(detail instanceof AnnounceDetailActivity);
        assertEquals("医保报销须知", text(detail, R.id.tv_title));
        idleUntil(() -> text(detail, R.id.intro_info_tv).startsWith("使用社保卡结算"));
    }

    @Test
    public void newsNoticesSplitIntoNoticesNewsAndStopsAndANewsItemOpensItsPage() throws Exception {
        Activity page = open("新闻通知");
        AdapterView<?> news = list(page, R.id.listview, 2);
        assertNotNull(find(news, "门诊楼电梯检修公告"));
        // The tabs share one list view, so the wait searches news for an item belonging to the
        // news tab.
        tap(page.findViewById(R.id.new_layout));
        idleUntil(() -> find(news, "我院开展社区义诊活动") != null);
        // The stops tab shows a grid holding one entry.
        tap(page.findViewById(R.id.stop_layout));
        assertEquals(View.VISIBLE, page.findViewById(R.id.gridview).getVisibility());
        assertEquals(1, list(page, R.id.gridview, 1).getAdapter().getCount());
        // The click lands on the news tab's first item and starts WebContentActivity with a url
        // extra that ends in that item's view path and id.
        news.performItemClick(null, 0, 0);
        Intent web = started();
        assertEquals(WebContentActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("rest/news/view.json?id=N1001"));
    }

    @Test
    public void aDepartmentOpensWithItsIntroduction() throws Exception {
        Activity page = open("科室介绍");
        // Four departments are expected, and tapItem picks one by its row label.
        tapItem(list(page, R.id.listview, 4), "内科 · 心血管内科");
        Activity content = nextPage();
        assertTrue(content instanceof DepartmentIntroContentActivity);
        assertEquals("擅长高血压、冠心病、心律失常的诊治。", text(content, R.id.department_info_tv));
    }

    @Test
    public void aFloorShowsItsRoomsAndASearchFindsTheFloorOfARoom() throws Exception {
        final Activity page = open("楼层导引");
        // Tapping a floor row fills floor_txt with the floor, a colon and its rooms.
        tapItem(list(page, R.id.listview, 4), "门诊楼 2F  内科");
        idleUntil(() -> text(page, R.id.floor_txt).equals("门诊楼 2F：内科\n心血管内科、呼吸内科"));

        ((EditText) page.findViewById(R.id.search_edit)).setText("儿科");
        // The search narrows the list to the single matching floor.
        tap(page.findViewById(R.id.search_btn));
        tapItem(list(page, R.id.listview, 1), "门诊楼 3F  儿科");
        idleUntil(() -> text(page, R.id.floor_txt).startsWith("门诊楼 3F：外科、儿科"));

        ((EditText) page.findViewById(R.id.search_edit)).setText("眼科");
        tap(page.findViewById(R.id.search_btn));
        // A search with no match is first waited on as an empty list, and then the toast is read.
        list(page, R.id.listview, 0);
        assertEquals("没有找到相关楼层", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bedQueryIsATitledPageOfTheInpatientTab() throws Exception {
        HomeActivity home = home("350101");
        // performClick on zy_txt switches the grid to the inpatient functions without the tap
        // guard wait.
        home.findViewById(R.id.zy_txt).performClick();
        tap(home.findViewById(R.id.function_layout), "床位查询");
        Activity page = nextPage();
        assertTrue(page instanceof BedQueryActivity);
        assertNotNull(find(page.getWindow().getDecorView(), "床位查询"));
    }
}
