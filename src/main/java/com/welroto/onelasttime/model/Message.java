/*
 * Holds one message as four strings (its text, the sender's name and number, and its time), set
 * once in the constructor and only read afterwards through getters.
 */
package com.welroto.onelasttime.model;

public class Message {
	
	private String message;
	private String name;
	private String number;
	private String time;
	
	public Message(String message, String name, String number, String time) {
		this.message = message;
		this.name = name;
		this.number = number;
		this.time = time;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getName() {
		return name;
	}
	
	public String getNumber() {
		return number;
	}
	
	public String getTime() {
		return time;
	}
}
