/*
 * Holds a list of complaint strings, kept as the same list instance passed to the setter.
 */
package com.food.house.business.detailpage.model;

import java.util.List;

public class ReportMode {
    private List<String> complainList;

    public List<String> getComplainList() {
        return complainList;
    }

    public void setComplainList(List<String> complainList) {
        this.complainList = complainList;
    }
}
