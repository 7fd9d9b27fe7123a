/*
 * Supplies one FloorPlanFragment per Subcases entry to a ViewPager, passing each the shared case
 * details given at construction. As a FragmentStatePagerAdapter, it lets the pager destroy pages
 * that scroll away and build them again through getItem when needed.
 */
package com.lorvelia.zxtyg.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.lorvelia.zxtyg.FloorPlanFragment;
import com.lorvelia.zxtyg.entity.Subcases;

import java.util.List;

public class SubcasePagerAdapter extends FragmentStatePagerAdapter {

    private List<Subcases> subcases;
    private boolean network;
    private String number;
    private String roomName;
    private String style;
    private String hxId;
    private String tel;

    public SubcasePagerAdapter(FragmentManager fm, List<Subcases> subcases,
                               boolean network, String number, String roomName, String style,
                               String tel, String hxId) {
        super(fm);
        this.subcases = subcases;
        this.network = network;
        this.number = number;
        this.roomName = roomName;
        this.style = style;
        this.hxId = hxId;
        this.tel = tel;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is created on each call; the pager, not this adapter, keeps it.
        Fragment fragment = new FloorPlanFragment(subcases.get(position),
                network, number, roomName, style, tel, hxId);
        Bundle bundle = new Bundle();
        // "title" holds the 1-based page number, so position 0 gets 1; "hxid" repeats the id given
        // to the constructor.
        bundle.putInt("title", position + 1);
        bundle.putString("hxid", hxId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return subcases.size();
    }

}
