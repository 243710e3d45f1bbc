/*
 * Holds a contact's numeric id and name, set once in the constructor and only read afterwards.
 */
package com.welroto.onelasttime.model;

public class Contact {
	
	private int contactId;
	private String name;
	
	public Contact(int contactId, String name) {
		this.contactId = contactId;
		this.name = name;
	}
	
	public int getContactId() {
		return contactId;
	}
	
	public String getName() {
		return name;
	}
}
