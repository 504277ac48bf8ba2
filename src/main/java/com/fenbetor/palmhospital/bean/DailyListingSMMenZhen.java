package com.fenbetor.palmhospital.bean;

/**
 * 门诊明细（350402 院区）, shown like DailyListingMenZhen.
 */
public class DailyListingSMMenZhen extends DailyListingMenZhen {

}
