/*
 * Stand-in for the Facebook Android SDK 3.x GraphUser (see Request): a friend's name and birthday.
 */
package com.facebook.model;

/**
 * The SDK's GraphUser is an interface; here it is a plain class.
 */
public class GraphUser {

	private final String name;
	private final String birthday;

	public GraphUser(String name, String birthday) {
		this.name = name;
		this.birthday = birthday;
	}

	public String getName() {
		return name;
	}

	public String getBirthday() {
		return birthday;
	}
}
