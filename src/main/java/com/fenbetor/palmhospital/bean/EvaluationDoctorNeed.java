/*
 * A visit still awaiting evaluation; it adds only its charge date.
 */
package com.fenbetor.palmhospital.bean;

/**
 * 待评价
 */
public class EvaluationDoctorNeed extends Evaluation {

    //yyyyMMdd
    private String chargeDate;

    public String getChargeDate() {
        return chargeDate;
    }
}
