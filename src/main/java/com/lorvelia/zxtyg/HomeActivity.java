/*
 * Shows a grid filled by HomeGridAdapter and turns a tapped cell into a Bundle that starts
 * SpaceCaseActivity through the parent activity. Each grid item's value is read as an Integer
 * type; type 1 also maps the grid position to a room id and name, while types 2 and 3 set only a
 * name. Resume and pause are reported to MobclickAgent, and the back key opens a confirmation
 * dialog whose positive button finishes this activity and calls exit on MainTabActivity.instance.
 */
package com.lorvelia.zxtyg;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.lorvelia.zxtyg.adapter.HomeGridAdapter;
import com.lorvelia.zxtyg.util.IntentUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 首页面
 */
public class HomeActivity extends Activity implements OnItemClickListener {

	private GridView gridView;
	private HomeGridAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homeactivity);

		gridView = (GridView) findViewById(R.id.gridview);

		gridView.setOnItemClickListener(this);
		adapter = new HomeGridAdapter(this);
		gridView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter's item must be an Integer, which the cast unboxes into the type value.
		int type = (Integer) parent.getItemAtPosition(position);

		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		if (type == 1) {
			// Grid position and room id differ: position 6 sends id "4" with name 厨房, and position
			// 4, having no case, sends only the type.
			switch (position) {
			case 2:
				bundle.putString("id", "2");
				bundle.putString("name", "卧室");
				break;
			case 5:
				bundle.putString("id", "5");
				bundle.putString("name", "卫生间");
				break;
			case 0:
				bundle.putString("id", "1");
				bundle.putString("name", "客厅");
				break;
			case 6:
				bundle.putString("id", "4");
				bundle.putString("name", "厨房");
				break;
			case 3:
				bundle.putString("id", "7");
				bundle.putString("name", "书房");
				break;
			case 7:
				bundle.putString("id", "10");
				bundle.putString("name", "儿童房");
				break;
			case 1:
				bundle.putString("id", "3");
				bundle.putString("name", "餐厅");
				break;
		}

		} else if (type == 2) {
			bundle.putString("name", "局部");
		} else if (type == 3) {
			bundle.putString("name", "整套");
		}

		IntentUtils.launch(getParent(), SpaceCaseActivity.class, bundle);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 stops a held back key from reopening the dialog on each repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			showDialog(0);
		}
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The id is ignored, so every dialog request builds this same exit prompt.
		return new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您确定要退出体验馆？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								HomeActivity.this.finish();
								MainTabActivity.instance.exit();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							// The negative button does nothing itself; the dialog dismisses on the
							// click and the app stays open.
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
	}

}
