/*
 * Mutable data holder for one cart row: product identity, category ids, code, prices, name, unit
 * and running totals, each behind a plain getter and setter. TBL_CART_MASTERDao maps it to its
 * table. TBL_MONTHLY_LIST extends it and overrides most accessors, so the accessors rather than
 * the fields are the contract between the two classes. No method validates or derives a value;
 * every field holds exactly what the constructor or a setter last stored.
 */
package com.rensaza.greendao;

public class TBL_CART_MASTER {

    private String FLD_PRODUCT_ID;
    private String FLD_CAT_ID;
    private String FLD_SUBCAT_ID;
    private String FLD_PRODUCT_CODE;
    private double FLD_RATE;
    private double FLD_MRP;
    private String FLD_PRODUCT_NAME;
    private String FLD_WEIGHT_UNIT;
    /**
     * Quantity and weight are ints while the amount is a double, so fractional weights cannot be
     * held here.
     */
    private int FLD_PRODUCT_TOTAL_QUANTITY;
    private int FLD_PRODUCT_TOTAL_WEIGHT;
    /**
     * Nothing here recomputes totals from rate and quantity: 3 units at a rate of 40.0 need an
     * amount of 120.0 set explicitly.
     */
    private double FLD_PRODUCT_TOTAL_AMOUNT;

    /**
     * Leaves strings null and numbers 0 or 0.0 until setters fill them.
     */
    public TBL_CART_MASTER() {}

    /**
     * Sets only the id; every other field keeps its default.
     */
    public TBL_CART_MASTER(String FLD_PRODUCT_ID) {
        this.FLD_PRODUCT_ID = FLD_PRODUCT_ID;
    }
    /**
     * Full constructor, with the name before the weight unit; positional callers must follow this
     * order.
     */
    public TBL_CART_MASTER(String FLD_PRODUCT_ID, String FLD_CAT_ID, String FLD_SUBCAT_ID, String FLD_PRODUCT_CODE, double FLD_RATE, double FLD_MRP, String FLD_PRODUCT_NAME, String FLD_WEIGHT_UNIT, int FLD_PRODUCT_TOTAL_QUANTITY, int FLD_PRODUCT_TOTAL_WEIGHT, double FLD_PRODUCT_TOTAL_AMOUNT) {
        this.FLD_PRODUCT_ID = FLD_PRODUCT_ID;
        this.FLD_CAT_ID = FLD_CAT_ID;
        this.FLD_SUBCAT_ID = FLD_SUBCAT_ID;
        this.FLD_PRODUCT_CODE = FLD_PRODUCT_CODE;
        this.FLD_RATE = FLD_RATE;
        this.FLD_MRP = FLD_MRP;
        this.FLD_PRODUCT_NAME = FLD_PRODUCT_NAME;
        this.FLD_WEIGHT_UNIT = FLD_WEIGHT_UNIT;
        this.FLD_PRODUCT_TOTAL_QUANTITY = FLD_PRODUCT_TOTAL_QUANTITY;
        this.FLD_PRODUCT_TOTAL_WEIGHT = FLD_PRODUCT_TOTAL_WEIGHT;
        this.FLD_PRODUCT_TOTAL_AMOUNT = FLD_PRODUCT_TOTAL_AMOUNT;
    }

    /**
     * Non-final because TBL_MONTHLY_LIST overrides this and most other accessors to read its own
     * fields.
     */
    public String getFLD_PRODUCT_ID() {
        return FLD_PRODUCT_ID;
    }

    public void setFLD_PRODUCT_ID(String FLD_PRODUCT_ID) {
        this.FLD_PRODUCT_ID = FLD_PRODUCT_ID;
    }

    public String getFLD_CAT_ID() {
        return FLD_CAT_ID;
    }

    public void setFLD_CAT_ID(String FLD_CAT_ID) {
        this.FLD_CAT_ID = FLD_CAT_ID;
    }

    public String getFLD_SUBCAT_ID() {
        return FLD_SUBCAT_ID;
    }

    public void setFLD_SUBCAT_ID(String FLD_SUBCAT_ID) {
        this.FLD_SUBCAT_ID = FLD_SUBCAT_ID;
    }

    public String getFLD_PRODUCT_CODE() {
        return FLD_PRODUCT_CODE;
    }

    public void setFLD_PRODUCT_CODE(String FLD_PRODUCT_CODE) {
        this.FLD_PRODUCT_CODE = FLD_PRODUCT_CODE;
    }

    public double getFLD_RATE() {
        return FLD_RATE;
    }

    public void setFLD_RATE(double FLD_RATE) {
        this.FLD_RATE = FLD_RATE;
    }

    public double getFLD_MRP() {
        return FLD_MRP;
    }

    public void setFLD_MRP(double FLD_MRP) {
        this.FLD_MRP = FLD_MRP;
    }

    public String getFLD_PRODUCT_NAME() {
        return FLD_PRODUCT_NAME;
    }

    public void setFLD_PRODUCT_NAME(String FLD_PRODUCT_NAME) {
        this.FLD_PRODUCT_NAME = FLD_PRODUCT_NAME;
    }

    public String getFLD_WEIGHT_UNIT() {
        return FLD_WEIGHT_UNIT;
    }

    public void setFLD_WEIGHT_UNIT(String FLD_WEIGHT_UNIT) {
        this.FLD_WEIGHT_UNIT = FLD_WEIGHT_UNIT;
    }

    /**
     * Not overridden by TBL_MONTHLY_LIST, so on a monthly-list object this reads this class's
     * field.
     */
    public int getFLD_PRODUCT_TOTAL_QUANTITY() {
        return FLD_PRODUCT_TOTAL_QUANTITY;
    }

    public void setFLD_PRODUCT_TOTAL_QUANTITY(int FLD_PRODUCT_TOTAL_QUANTITY) {
        this.FLD_PRODUCT_TOTAL_QUANTITY = FLD_PRODUCT_TOTAL_QUANTITY;
    }

    /**
     * Also inherited unchanged by TBL_MONTHLY_LIST; the weight value stays in memory only for that
     * subclass.
     */
    public int getFLD_PRODUCT_TOTAL_WEIGHT() {
        return FLD_PRODUCT_TOTAL_WEIGHT;
    }

    public void setFLD_PRODUCT_TOTAL_WEIGHT(int FLD_PRODUCT_TOTAL_WEIGHT) {
        this.FLD_PRODUCT_TOTAL_WEIGHT = FLD_PRODUCT_TOTAL_WEIGHT;
    }

    /**
     * Shared with TBL_MONTHLY_LIST through inheritance, like the quantity accessors.
     */
    public double getFLD_PRODUCT_TOTAL_AMOUNT() {
        return FLD_PRODUCT_TOTAL_AMOUNT;
    }

    public void setFLD_PRODUCT_TOTAL_AMOUNT(double FLD_PRODUCT_TOTAL_AMOUNT) {
        this.FLD_PRODUCT_TOTAL_AMOUNT = FLD_PRODUCT_TOTAL_AMOUNT;
    }

}
