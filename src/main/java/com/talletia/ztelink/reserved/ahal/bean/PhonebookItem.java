/*
 * Holds one phonebook entry as three strings. The id defaults to "0" because PhonebookList parses
 * it as a number, and an empty id would fail there.
 */
package com.talletia.ztelink.reserved.ahal.bean;

/**
 * One entry of pbm_list.
 */
public class PhonebookItem extends BeanBase {
    private String id = "0";
    private String name = "";
    private String number = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
