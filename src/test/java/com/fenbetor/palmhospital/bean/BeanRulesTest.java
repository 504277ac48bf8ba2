/*
 * Checks three bean rules through their public getters: AliPayResult parses a status and a result
 * out of a braced key={value} string, DateGrid.set refills an existing cell with a new date and a
 * fresh data list, and each Task gets its own UUID that a Gson round trip keeps. The three tests
 * share no state and can run in any order.
 */
package com.fenbetor.palmhospital.bean;

import com.google.gson.Gson;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules the beans hold: Alipay's result string, a calendar cell's refill and a reminder's id.
 */
public class BeanRulesTest {

    @Test
    public void aliPayResultSplitsOnlyWhereTheNextKeyStarts() {
        // The memo value holds a semicolon and nested braces, and the signature holds ";b}", so a
        // split on every ";" or "}" would cut these values; the expected getters show a value ends
        // only where "};" is followed by the next key.
        AliPayResult paid = new AliPayResult("resultStatus={9000};memo={ok;{done}};"
                + "result={out_trade_no=\"42\"&success=\"true\"&sign=\"a;b}c\"}");
        assertEquals("9000", paid.getResultStatus());
        assertEquals("out_trade_no=\"42\"&success=\"true\"&sign=\"a;b}c\"", paid.getResult());

        AliPayResult cancelled = new AliPayResult("resultStatus={6001};memo={用户取消};result={}");
        assertEquals("6001", cancelled.getResultStatus());
        // An empty braced result gives the empty string, not null.
        assertEquals("", cancelled.getResult());

        // A null input leaves the status null instead of throwing.
        assertNull(new AliPayResult(null).getResultStatus());
    }

    @Test
    public void dateGridSetRefillsTheCellAndItsDate() {
        DateGrid<String> cell = new DateGrid<String>("3");
        cell.getData().add("blood test");

        assertSame(cell, cell.set("2016", "02", "29", true, 0));
        // After setData(null), getData must still return an empty list that accepts adds, as the
        // next lines check.
        cell.setData(null);
        assertEquals("20160229", cell.getDate());
        assertEquals("29", cell.getDay());
        assertTrue(cell.isCurrent());
        assertTrue(cell.getData().isEmpty());
        cell.getData().add("x-ray");
        assertEquals(1, cell.getData().size());

        // An empty day adds nothing to the date, so "2016" + "02" + "" gives "201602".
        assertEquals("201602", new DateGrid<String>("2016", "02", "", false, 0).getDate());
    }

    @Test
    public void taskGetsItsOwnUuidThatSurvivesTheBackup() {
        Task first = new Task("08:00", "TASK_MEDICAL", false, "提醒", "提醒", "吃药");
        Task second = new Task("08:00", "TASK_MEDICAL", false, "提醒", "提醒", "吃药");
        assertNotNull(first.getUuid());
        // Two Tasks built from identical arguments still differ in uuid, so the id is made per
        // instance and not derived from the fields.
        assertNotEquals(first.getUuid(), second.getUuid());

        Gson gson = new Gson();
        Task restored = gson.fromJson(gson.toJson(first), Task.class);
        // The uuid travels as an ordinary field in the JSON and comes back unchanged.
        assertEquals(first.getUuid(), restored.getUuid());
        assertEquals("08:00", restored.getTaskTime());
        assertFalse(restored.isOnceTask());
    }
}
