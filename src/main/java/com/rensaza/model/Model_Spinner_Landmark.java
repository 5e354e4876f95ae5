/*
 * Keeps an immutable landmark id and name pair; toString returns the name so a list or spinner
 * adapter displays it while getLandmark_id still gives the id of the chosen item.
 */
package com.rensaza.model;

public class Model_Spinner_Landmark {

    private String landmark_id;
    private String landmark_name;

    public Model_Spinner_Landmark(String landmark_id, String landmark_name) {
        this.landmark_id = landmark_id;
        this.landmark_name = landmark_name;
    }

    public String getLandmark_id() {
        return landmark_id;
    }

    public String getLandmark_name() {
        return landmark_name;
    }

    public String toString() {
        return landmark_name;
    }
}
