/*
 * Shows Jiancai company entries, one row each with a logo, name, address and a line with two
 * figures. Rows are reused when the list offers a convertView, and the logo is loaded through
 * ImageLoader2.
 */
package com.lorvelia.zxtyg.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.image.ImageLoader2;
import com.lorvelia.zxtyg.entity.Jiancai;
import com.lorvelia.zxtyg.util.StorageUtils2;

import java.io.File;
import java.util.List;

public class CompanyAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Jiancai> companies;

    /**
     * Resolved once, at construction, through StorageUtils2.
     */
    private File cacheDir;
    private Context context;

    public CompanyAdapter2(Context context, List<Jiancai> companies) {
        inflater = LayoutInflater.from(context);
        this.companies = companies;
        cacheDir = StorageUtils2.getExternalCacheDir(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A row is inflated only when there is none to recycle; a recycled row is fully rebound
        // below.
        if (convertView == null)
            view = inflater.inflate(R.layout.company_item, null);
        else
            view = convertView;

        TextView title = (TextView) view.findViewById(R.id.compnay_title);
        TextView address = (TextView) view.findViewById(R.id.company_address);
        TextView info = (TextView) view.findViewById(R.id.company_info);
        ImageView icon = (ImageView) view.findViewById(R.id.compnayicon);
        // Clearing the icon keeps a recycled row from showing the previous company's logo while
        // the new one loads.
        icon.setImageDrawable(null);

        Jiancai company = companies.get(position);
        ImageLoader2.instance(context, 0).loadBitmap(company.getCphoto(), icon);

        title.setText(company.getCname());
        address.setText(company.getAdds());
        // Html.fromHtml renders the font tags, so the koubei value and the vrcasenum count appear
        // in green (#5ca927) after their labels.
        info.setText(Html.fromHtml("口碑值: <font color='#5ca927'>"
                + company.getKoubei()
                + "</font>    样板间: <font color='#5ca927'>"
                + company.getVrcasenum() + "</font>"));
        return view;
    }

}
