/*
 * Holds the parsed pbm_list entries and converts them one by one into Phonebook objects, keeping
 * their order.
 */
package com.talletia.ztelink.reserved.ahal.bean;

import com.talletia.ztelink.bean.phonebook.Phonebook;

import java.util.ArrayList;
import java.util.List;

/**
 * The device phonebook. Names stay as the device keeps them, in UCS-2 hex.
 */
public class PhonebookList extends BeanBase {
    private List<PhonebookItem> pbm_list = new ArrayList<PhonebookItem>();

    public List<PhonebookItem> getPbm_list() {
        return pbm_list;
    }

    public List<Phonebook> toPhonebooks() {
        List<Phonebook> phonebooks = new ArrayList<Phonebook>();
        for (PhonebookItem item : pbm_list) {
            // Long.valueOf throws NumberFormatException for an id that is not a decimal number,
            // and this ends the whole conversion with no partial list.
            phonebooks.add(new Phonebook(Long.valueOf(item.getId()), item.getName(), item.getNumber()));
        }
        return phonebooks;
    }
}
