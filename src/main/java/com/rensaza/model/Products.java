/*
 * Mutable holder for one product's fields, with every value, rate and MRP included, kept as a
 * String. Callers must parse rate and MRP before any arithmetic. Each field stays null until its
 * setter is called.
 */
package com.rensaza.model;

public class Products {

    /**
     * These fields are package-private, so classes in com.rensaza.model can read and write them
     * directly without the setters.
     */
    String fld_rate,fld_product_id,fld_product_name,fld_product_code,fld_weight_unit,fld_image,fld_mrp;

    public String getFld_rate() {
        return fld_rate;
    }

    public void setFld_rate(String fld_rate) {
        this.fld_rate = fld_rate;
    }

    public String getFld_product_id() {
        return fld_product_id;
    }

    public void setFld_product_id(String fld_product_id) {
        this.fld_product_id = fld_product_id;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    public void setFld_product_name(String fld_product_name) {
        this.fld_product_name = fld_product_name;
    }

    public String getFld_product_code() {
        return fld_product_code;
    }

    public void setFld_product_code(String fld_product_code) {
        this.fld_product_code = fld_product_code;
    }

    public String getFld_weight_unit() {
        return fld_weight_unit;
    }

    public void setFld_weight_unit(String fld_weight_unit) {
        this.fld_weight_unit = fld_weight_unit;
    }

    public String getFld_image() {
        return fld_image;
    }

    public void setFld_image(String fld_image) {
        this.fld_image = fld_image;
    }

    public String getFld_mrp() {
        return fld_mrp;
    }

    public void setFld_mrp(String fld_mrp) {
        this.fld_mrp = fld_mrp;
    }
}
