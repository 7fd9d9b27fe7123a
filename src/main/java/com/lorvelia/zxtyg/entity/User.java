package com.lorvelia.zxtyg.entity;

/**
 * The signed-in user: nick name and head picture URL (getUser content{nick, photo}).
 */
public class User {
	private String username;
	private String userhead;

	public User(String nick, String photo) {
		this.username = nick;
		this.userhead = photo;
	}

	public String getUsername() {
		return username;
	}

	public String getUserhead() {
		return userhead;
	}
}
