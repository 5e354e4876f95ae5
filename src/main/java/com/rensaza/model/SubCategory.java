/*
 * Holds one subcategory's ids, name, image and its list of Products. It also carries per-item UI
 * state: a selected product index, a cart quantity and an in-cart flag. Each of these is set and
 * read independently, and no method keeps them consistent with each other or with the list.
 */
package com.rensaza.model;

import java.util.ArrayList;

/**
 * Model Class - Product List is in the ArrayList of this object
 */

public class SubCategory {

    String fld_subcat_id,fld_cat_id,fld_subcat_name,fld_image;
    /**
     * Null until setProductsArrayList is called; the getter hands back that same list object, so
     * changes a caller makes to it are seen here.
     */
    ArrayList<Products> productsArrayList;
    /**
     * Starts at 0; it is stored as given, with no check against the size of productsArrayList.
     */
    int selectedProduct=0;
    int qtyInCart=0;
    /**
     * The flag and qtyInCart are separate values; setting one does not update the other.
     */
    boolean isAvailableInCart=false;

    public void setSelectedProduct(int selectedProduct) {
        this.selectedProduct = selectedProduct;
    }

    public int getSelectedProduct() {
        return selectedProduct;
    }

    public int getQtyInCart() {
        return qtyInCart;
    }

    public void setQtyInCart(int qtyInCart) {
        this.qtyInCart = qtyInCart;
    }

    public boolean isAvailableInCart() {
        return isAvailableInCart;
    }

    public void setAvailableInCart(boolean availableInCart) {
        isAvailableInCart = availableInCart;
    }

    public ArrayList<Products> getProductsArrayList() {
        return productsArrayList;
    }

    public void setProductsArrayList(ArrayList<Products> productsArrayList) {
        this.productsArrayList = productsArrayList;
    }

    public String getFld_subcat_id() {
        return fld_subcat_id;
    }

    public void setFld_subcat_id(String fld_subcat_id) {
        this.fld_subcat_id = fld_subcat_id;
    }

    public String getFld_cat_id() {
        return fld_cat_id;
    }

    public void setFld_cat_id(String fld_cat_id) {
        this.fld_cat_id = fld_cat_id;
    }

    public String getFld_subcat_name() {
        return fld_subcat_name;
    }

    public void setFld_subcat_name(String fld_subcat_name) {
        this.fld_subcat_name = fld_subcat_name;
    }

    public String getFld_image() {
        return fld_image;
    }

    public void setFld_image(String fld_image) {
        this.fld_image = fld_image;
    }


}
