package com.lorvelia.zxtyg.util;

import com.lorvelia.zxtyg.entity.SerchFilter;

import java.util.Comparator;

/**
 * Orders cities by their pinyin, ignoring case, so that the cities of one initial letter stay
 * together (the city lists group them by the pinyin's first letter, ignoring case).
 */
public class FilterPinyinComparator implements Comparator<SerchFilter> {

	@Override
	public int compare(SerchFilter lhs, SerchFilter rhs) {
		return lhs.pinyin.compareToIgnoreCase(rhs.pinyin);
	}
}
