/*
 * Checks IDentityUtil on 18-digit and 15-digit ID numbers: the sex it reads from the sequence
 * digit, and IDCardValidate returning an empty string for a valid number and fault text otherwise.
 */
package com.fenbetor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Application;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IDentityUtilTest {

    @Test
    public void sexComesFromTheSequenceDigit() {
        // An odd sequence digit means 男. Here that is the 17th digit, 1; the next line's 17th
        // digit is 2, which gives 女; in the 15-digit form the last digit, 1, plays that role.
        assertEquals("男", IDentityUtil.getSexFromIDcard("110105194912310011"));
        assertEquals("女", IDentityUtil.getSexFromIDcard("11010519491231002X"));
        assertEquals("男", IDentityUtil.getSexFromIDcard("110105491231001"));
        // Empty input gives neither value.
        String unreadable = IDentityUtil.getSexFromIDcard("");
        assertFalse("男".equals(unreadable) || "女".equals(unreadable));
    }

    @Test
    public void validateAcceptsAValidNumberAndNamesTheFault() {
        assertEquals("", IDentityUtil.IDCardValidate("11010519491231002X"));
        assertEquals("", IDentityUtil.IDCardValidate("440304199003070114"));
        // wrong check digit, wrong length, impossible birth date
        assertFalse("".equals(IDentityUtil.IDCardValidate("110105194912310012")));
        assertFalse("".equals(IDentityUtil.IDCardValidate("1101051949123100")));
        assertFalse("".equals(IDentityUtil.IDCardValidate("110105194913310028")));
    }
}
