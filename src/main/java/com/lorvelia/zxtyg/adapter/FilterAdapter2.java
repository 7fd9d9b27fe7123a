package com.lorvelia.zxtyg.adapter;

import android.content.Context;

import com.lorvelia.zxtyg.entity.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * FilterAdapter whose list can be swapped: it starts with an empty list of its own, and setList
 * makes it show another one.
 */
public class FilterAdapter2 extends FilterAdapter {

	public FilterAdapter2(Context context) {
		super(context, new ArrayList<Filter>());
	}

	public void setList(List<Filter> filters) {
		this.filters = filters;
	}

	public List<Filter> getList() {
		return filters;
	}

}
