package com.fenbetor.palmhospital.bean;

/**
 * Common type of the detail rows of the daily lists.
 */
public class DailyListingBase {

}
