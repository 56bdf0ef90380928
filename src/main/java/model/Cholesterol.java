/*
 * Holds one row of lab values under keyId. Total, HDL, LDL, triglycerides, glucose and hemoglobin
 * are whole numbers, creatinine is a double, and each has a plain getter.
 */
package model;

public class Cholesterol {
    public int keyId;
    public int total;
    public int hdl;
    public int ldl;
    public int triglycerides;
    public int glucose;
    public double creatinine;
    public int hemoglobin;

    public int getTotal() {
        return total;
    }

    public int getHdl() {
        return hdl;
    }

    public int getLdl() {
        return ldl;
    }

    public int getTriglycerides() {
        return triglycerides;
    }

    public int getGlucose() {
        return glucose;
    }

    public double getCreatinine() {
        return creatinine;
    }

    public int getHemoglobin() {
        return hemoglobin;
    }
}
