/*
 * Carries one tariff-parameter row through public fields with plain getters and setters. No method
 * relates the fields to each other or checks them. geograp_location_id is a long; the other ids
 * are ints.
 */
package com.lanvetro.dao.entity;

/**
 * Public-lighting (alumbrado publico) tariff parameters (m_conf_ap). active holds the raw flag text, e.g. "Y".
 */
public class Conf_AP {

    public int conf_ap_id;
    public long geograp_location_id;
    public int category_id;
    public int subcategory_id;
    /**
     * initial_consumption and final_consumption are stored as given. Nothing here checks that the
     * first is not above the second.
     */
    public double initial_consumption;
    public double final_consumption;
    /**
     * No scale or range is enforced on percentage.
     */
    public double percentage;
    /**
     * min_value and max_value are not compared with each other here.
     */
    public double min_value;
    public double max_value;
    /**
     * Kept as text rather than a boolean, so callers must compare the string themselves. null,
     * empty or any other spelling is stored unchanged.
     */
    public String active;

    public int getConf_ap_id() {
        return conf_ap_id;
    }

    public void setConf_ap_id(int conf_ap_id) {
        this.conf_ap_id = conf_ap_id;
    }

    public long getGeograp_location_id() {
        return geograp_location_id;
    }

    public void setGeograp_location_id(long geograp_location_id) {
        this.geograp_location_id = geograp_location_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public int getSubcategory_id() {
        return subcategory_id;
    }

    public void setSubcategory_id(int subcategory_id) {
        this.subcategory_id = subcategory_id;
    }

    public double getInitial_consumption() {
        return initial_consumption;
    }

    public void setInitial_consumption(double initial_consumption) {
        this.initial_consumption = initial_consumption;
    }

    public double getFinal_consumption() {
        return final_consumption;
    }

    public void setFinal_consumption(double final_consumption) {
        this.final_consumption = final_consumption;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public double getMin_value() {
        return min_value;
    }

    public void setMin_value(double min_value) {
        this.min_value = min_value;
    }

    public double getMax_value() {
        return max_value;
    }

    public void setMax_value(double max_value) {
        this.max_value = max_value;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

}
