/*
 * Lists MoreApp entries as rows with a name, a description and an icon loaded by BitmapLoader. The
 * first inflate of a row stores its child views in a ViewHolder set as the row's tag. Later reuses
 * of that row read the views back from the tag instead of searching the layout again.
 */
package com.lorvelia.zxtyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.entity.MoreApp;
import com.lorvelia.zxtyg.util.BitmapLoader;

import java.util.List;

public class MoreAppAdapter extends BaseAdapter {

    private List<MoreApp> apps;
    private LayoutInflater inflater;

    public MoreAppAdapter(Context context, List<MoreApp> apps) {
        inflater = LayoutInflater.from(context);
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final MoreApp app = apps.get(position);
        ViewHolder holder;
        if (convertView == null) {

            convertView = inflater
                    .inflate(R.layout.moreapp_adapter_item, null);

            holder = new ViewHolder();
            holder.desc = (TextView) convertView.findViewById(R.id.tv_js);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.iv_app_head);

            // Attached so that a recycled convertView can supply its views through getTag.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text and icon are set on every call, whether the row is new or recycled.
        holder.desc.setText(app.getAppdesc());
        holder.title.setText(app.getAppname());
        BitmapLoader.getInstance().display(app.getIcon(), holder.icon);
        return convertView;
    }

    /**
     * Caches one row's child views; being static, it holds no reference to the adapter.
     */
    public static class ViewHolder {

        public TextView desc;
        public TextView title;
        public ImageView icon;
    }

}
