/*
 * Lists finished downloads from the downloadcenter table and lets the user pick and delete them.
 * loadDownloads refills one list in place, shared with DownloadedAdapter, and keeps only rows
 * whose isDown is "1". An edit control in the hosting activity switches mode based on its own text
 * and replaces the adapter each time, which resets all checks. In edit mode, row clicks update the
 * adapter's static checkedStates and selectedItems, which the select-all and delete buttons then
 * use. Outside edit mode, a row click is handed to CaseItemClickListener.
 */
package com.lorvelia.zxtyg.newversion;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvelia.zxtyg.R;
import com.lorvelia.zxtyg.cache.DatabaseManager;
import com.lorvelia.zxtyg.entity.DownloadCenter;
import com.lorvelia.zxtyg.listeners.CaseItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadedFragment extends Fragment {
    private DatabaseManager dbHelper;

    private ListView listView;
    private DownloadedAdapter adapter;
    private LinearLayout editLayout;
    private LinearLayout bottomLayout;
    private TextView editButton;
    private TextView checkAllButton;
    private TextView deleteButton;
    /**
     * Filled in place by loadDownloads and never reassigned, so every adapter built over it sees a
     * reload after notifyDataSetChanged.
     */
    private List<DownloadCenter> downloads = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tframgent_downloadover, container, false);
        dbHelper = new DatabaseManager(getActivity());
        listView = (ListView) v.findViewById(R.id.lv_downloadover);
        bottomLayout = (LinearLayout) v.findViewById(R.id.linear_download_bottom);
        checkAllButton = (TextView) v.findViewById(R.id.txt_btn_download_checkall);
        deleteButton = (TextView) v.findViewById(R.id.txt_btn_download_delect);
        // These two views come from the activity's layout, not this fragment's, so the activity
        // must already contain them when this view is created.
        editButton =  (TextView) getActivity().findViewById(R.id.txt_edit);
        editLayout = (LinearLayout) getActivity().findViewById(R.id.linear_edit);
        // The adapter is built before the load; it holds the same list object, so filling that
        // list afterwards and notifying is enough.
        adapter = new DownloadedAdapter(downloads, getActivity(), false);
        listView.setAdapter(adapter);
        loadDownloads();
        adapter.notifyDataSetChanged();
        setupListeners();
        return v;
    }

    /**
     * 设置各种监听器
     */
    private void setupListeners() {
        //点击编辑进入编辑模式，listView显示每个item前的checkbox
        editLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadedAdapter.selectedItems.clear();//每次重新设置数据，先清空一次
                // The new adapter's constructor sets the static editMode to false and unchecks
                // every position. The branch below must therefore run after it, to set the mode
                // that is actually wanted.
                adapter = new DownloadedAdapter(downloads, getActivity(), false);
                // The button text is the only record of the mode: "编辑" means the list is currently
                // normal, so the click enters edit mode; any other text leaves it.
                if("编辑".equals(editButton.getText().toString())){
                    DownloadedAdapter.editMode = true;
                    editButton.setText("取消");
                    bottomLayout.setVisibility(View.VISIBLE);
                }else{
                    DownloadedAdapter.editMode = false;
                    editButton.setText("编辑");
                    bottomLayout.setVisibility(View.GONE);
                }
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        });
        //全选
         checkAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadedAdapter.selectedItems.clear();//每次重新设置数据，先清空一次
                // Marks every position and rebuilds selectedItems from scratch. For example, with
                // 4 downloads, keys 0 to 3 become true and the list holds all 4 items.
                for (int i = 0; i < downloads.size(); i ++){
                    DownloadedAdapter.checkedStates.put(i,true);
                    DownloadedAdapter.selectedItems.add(downloads.get(i));
                    adapter.notifyDataSetChanged();
                }
            }
        });
        //删除选中项
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DownloadedAdapter.selectedItems.size() != 0) {
                    // Each selected item is deleted from downloadcenter by matching its
                    // SingleString value.
                    for (int i = 0; i < DownloadedAdapter.selectedItems.size() ; i ++){
                        dbHelper.open();
                        dbHelper.delete("downloadcenter", "SingleString=?", new String[]{DownloadedAdapter.selectedItems.get(i).getSingleString()});
                    }
                    loadDownloads();
                    // Cleared before the new adapter is built, whose constructor refills the map
                    // with false for the new, shorter list. Passing true keeps the list in edit
                    // mode after the delete.
                    DownloadedAdapter.checkedStates.clear();
                    adapter = new DownloadedAdapter(downloads, getActivity(),true);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    // Cleared only at the end, because the delete loop above reads it.
                    DownloadedAdapter.selectedItems.clear();//每次重新设置数据，先清空一次
                }else{
                    Toast.makeText(getActivity(), "请选中要删除的选项", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //选中checkBox
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //处于编辑模式的item的点击事件
                if(DownloadedAdapter.editMode){
                    if(DownloadedAdapter.checkedStates.get(position)) {
                        DownloadedAdapter.checkedStates.put(position, false);
                        DownloadedAdapter.selectedItems.remove(downloads.get(position));
                    } else {
                        DownloadedAdapter.checkedStates.put(position, true);
                        DownloadedAdapter.selectedItems.add(downloads.get(position));
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    //正常模式的item点击跳转
                    CaseItemClickListener caseItemClickListener = new CaseItemClickListener(getActivity());
                    caseItemClickListener.onItemClick(parent,view,position,id);
                }

            }
        });
    }

    /**
     * Reads every row of downloadcenter and keeps those whose isDown is "1". The DownloadCenter
     * constructor takes the columns in the order shown, with Max and Progress read as ints.
     */
    private void loadDownloads() {
        downloads.clear();
        dbHelper.open();
        Cursor cursor = dbHelper.query("downloadcenter", null, null, null);
        while (cursor.moveToNext()) {
            DownloadCenter downloadCenter = new DownloadCenter(cursor.getString(cursor
                    .getColumnIndex("headurl")), cursor.getString(cursor
                    .getColumnIndex("title")), cursor.getString(cursor
                    .getColumnIndex("fengge")), cursor.getString(cursor
                    .getColumnIndex("number")), cursor.getString(cursor
                    .getColumnIndex("type")), cursor.getString(cursor
                    .getColumnIndex("isDown")), cursor.getString(cursor.getColumnIndex("kid")),
                    cursor.getString(cursor.getColumnIndex("subcases")),
                    cursor.getInt(cursor.getColumnIndex("Max")), cursor.getInt(cursor.getColumnIndex("Progress")),
                    cursor.getString(cursor.getColumnIndex("SingleString")),
                    cursor.getString(cursor.getColumnIndex("isnew")));
            if ("1".equals(downloadCenter.getIsDown())) {
                downloads.add(downloadCenter);
            }
        }
        // Cursor and database are closed after each load; the delete handler opens the database
        // again before it uses it.
        cursor.close();
        dbHelper.close();
    }
}
