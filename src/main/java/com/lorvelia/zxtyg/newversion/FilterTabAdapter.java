package com.lorvelia.zxtyg.newversion;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvelia.zxtyg.adapter.FilterAdapter;
import com.lorvelia.zxtyg.entity.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of a filter tab's grid. The cell at the tab's selected position (firstTabSelected for tab
 * 1, the style tab; secondTabSelected for tab 2, the right tab) is shown highlighted.
 */
public class FilterTabAdapter extends FilterAdapter {

    public static int firstTabSelected;
    public static int secondTabSelected;

    private int tab;

    public FilterTabAdapter() {
        super(null, new ArrayList<Filter>());
    }

    public FilterTabAdapter(Activity activity, List<Filter> filters, int tab) {
        super(activity, filters);
        this.tab = tab;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView cell = (TextView) super.getView(position, convertView, parent);
        boolean selected = position == (tab == 1 ? firstTabSelected : secondTabSelected);
        cell.setSelected(selected);
        cell.setTextColor(selected ? 0xff5ca927 : 0xff666666);
        return cell;
    }
}
