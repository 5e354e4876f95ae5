/*
 * Entity for a monthly-list row that reuses TBL_CART_MASTER's type and totals but keeps its own
 * copies of the descriptive product fields. Those private fields shadow the parent's, so the
 * parent's copies stay at their defaults and only the overridden accessors expose the values. An
 * instance passed where a TBL_CART_MASTER is expected therefore reports this class's values.
 */
package com.rensaza.greendao;

/**
 * Quantity, weight and amount accessors are inherited and use the superclass fields;
 * TBL_MONTHLY_LISTDao stores the quantity and the amount, not the weight. All other accessors are
 * overridden to use the fields declared here.
 */
public class TBL_MONTHLY_LIST extends TBL_CART_MASTER {

    private String FLD_PRODUCT_ID;
    private String FLD_CAT_ID;
    private String FLD_SUBCAT_ID;
    private String FLD_PRODUCT_CODE;
    private double FLD_RATE;
    private double FLD_MRP;
    private String FLD_WEIGHT_UNIT;
    private String FLD_PRODUCT_NAME;

    /**
     * Implicitly runs the parent's no-argument constructor, so inherited totals start at 0 and
     * 0.0.
     */
    public TBL_MONTHLY_LIST() { }

    /**
     * The parent's id field stays null, but getFLD_PRODUCT_ID reads this field, so callers see the
     * given id.
     */
    public TBL_MONTHLY_LIST(String FLD_PRODUCT_ID) {
        this.FLD_PRODUCT_ID = FLD_PRODUCT_ID;
    }
    /**
     * The unit comes before the name here, the reverse of the parent's constructor. There is no
     * total parameter, so quantity and amount must be set afterwards through the inherited
     * setters.
     */
    public TBL_MONTHLY_LIST(String FLD_PRODUCT_ID, String FLD_CAT_ID, String FLD_SUBCAT_ID, String FLD_PRODUCT_CODE, double FLD_RATE, double FLD_MRP, String FLD_WEIGHT_UNIT, String FLD_PRODUCT_NAME) {
        this.FLD_PRODUCT_ID = FLD_PRODUCT_ID;
        this.FLD_CAT_ID = FLD_CAT_ID;
        this.FLD_SUBCAT_ID = FLD_SUBCAT_ID;
        this.FLD_PRODUCT_CODE = FLD_PRODUCT_CODE;
        this.FLD_RATE = FLD_RATE;
        this.FLD_MRP = FLD_MRP;
        this.FLD_WEIGHT_UNIT = FLD_WEIGHT_UNIT;
        this.FLD_PRODUCT_NAME = FLD_PRODUCT_NAME;
    }

    /**
     * Each override returns the subclass field, so code holding a TBL_CART_MASTER reference to
     * this object gets these values.
     */
    @Override
    public String getFLD_PRODUCT_ID() {
        return FLD_PRODUCT_ID;
    }

    @Override
    public void setFLD_PRODUCT_ID(String FLD_PRODUCT_ID) {
        this.FLD_PRODUCT_ID = FLD_PRODUCT_ID;
    }

    @Override
    public String getFLD_CAT_ID() {
        return FLD_CAT_ID;
    }

    @Override
    public void setFLD_CAT_ID(String FLD_CAT_ID) {
        this.FLD_CAT_ID = FLD_CAT_ID;
    }

    @Override
    public String getFLD_SUBCAT_ID() {
        return FLD_SUBCAT_ID;
    }

    @Override
    public void setFLD_SUBCAT_ID(String FLD_SUBCAT_ID) {
        this.FLD_SUBCAT_ID = FLD_SUBCAT_ID;
    }

    @Override
    public String getFLD_PRODUCT_CODE() {
        return FLD_PRODUCT_CODE;
    }

    @Override
    public void setFLD_PRODUCT_CODE(String FLD_PRODUCT_CODE) {
        this.FLD_PRODUCT_CODE = FLD_PRODUCT_CODE;
    }

    @Override
    public double getFLD_RATE() {
        return FLD_RATE;
    }

    @Override
    public void setFLD_RATE(double FLD_RATE) {
        this.FLD_RATE = FLD_RATE;
    }

    @Override
    public double getFLD_MRP() {
        return FLD_MRP;
    }

    @Override
    public void setFLD_MRP(double FLD_MRP) {
        this.FLD_MRP = FLD_MRP;
    }

    @Override
    public String getFLD_WEIGHT_UNIT() {
        return FLD_WEIGHT_UNIT;
    }

    @Override
    public void setFLD_WEIGHT_UNIT(String FLD_WEIGHT_UNIT) {
        this.FLD_WEIGHT_UNIT = FLD_WEIGHT_UNIT;
    }

    @Override
    public String getFLD_PRODUCT_NAME() {
        return FLD_PRODUCT_NAME;
    }

    @Override
    public void setFLD_PRODUCT_NAME(String FLD_PRODUCT_NAME) {
        this.FLD_PRODUCT_NAME = FLD_PRODUCT_NAME;
    }
}
