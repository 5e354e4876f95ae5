/*
 * Holds a product's id, category id, subcategory id and name. toString returns only the name, so a
 * widget that renders items by toString shows the product name while the ids stay available
 * through the getters.
 */
package com.rensaza.model;

public class Model_Product_Name {

    String productId,productcatid,productName,productsubcatid;

    public String getProductsubcatid() {
        return productsubcatid;
    }

    public void setProductsubcatid(String productsubcatid) {
        this.productsubcatid = productsubcatid;
    }

    public String getProductcatid() {
        return productcatid;
    }

    public void setProductcatid(String productcatid) {
        this.productcatid = productcatid;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Argument order is id, category id, name, subcategory id, which differs from the field
     * declaration order; since all four are Strings, a swapped call still compiles.
     */
    public Model_Product_Name(String productId, String productcatid, String productName, String productsubcatid) {
        this.productId = productId;
        this.productcatid = productcatid;
        this.productName = productName;
        this.productsubcatid = productsubcatid;
    }

    public String toString() {
        return productName;
    }
}
