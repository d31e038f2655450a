package com.talletia.ztelink.bean.phonebook;

/**
 * A device phonebook entry. The name is kept in the device's encoded form.
 */
public class Phonebook {
    private Long id;
    private String name;
    private String number;

    public Phonebook(Long id, String name, String number) {
        this.id = id;
        this.name = name;
        this.number = number;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }
}
