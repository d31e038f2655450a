/*
 * Mutable pair of a phone number and a contact name, built by the phonebook search for each
 * contact whose number or decoded name matches.
 */
package com.talletia.android.ztelink.business.sms;

public class ContactNumber {
	
	private String _number;
	private String _contact;
	
	public ContactNumber(String number, String contact) {
		_number = number;
		_contact = contact;
	}
	
	public String getNumber() {
		return _number;
	}

	public String getContact() {
		return _contact;
	}

	public void setNumber(String number) {
		this._number = number;
	}

	public void setContact(String contact) {
		this._contact = contact;
	}
}
