package com.lorvelia.zxtyg.entity;

/**
 * One city of the city list (content.city[]); pinyin orders the list and gives its letter.
 */
public class SerchFilter {
	public String id;
	public String name;
	public String pinyin;

	public SerchFilter(String id, String name, String pinyin) {
		this.id = id;
		this.name = name;
		this.pinyin = pinyin;
	}
}
