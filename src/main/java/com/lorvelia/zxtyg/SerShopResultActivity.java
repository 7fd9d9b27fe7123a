/*
 * Shows search results for the "keyword" Intent extra by placing either a company list or a
 * product list fragment into R.id.content, with a back button that closes the page.
 */
package com.lorvelia.zxtyg;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

public class SerShopResultActivity extends FragmentActivity {
	private String keyword;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sershopresult);
		keyword = getIntent().getStringExtra("keyword");
		findViewById(R.id.btn_back_list).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_right).setVisibility(View.GONE);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// A missing "typcode" extra counts as 0, so only an explicit non-zero value selects the
		// product list.
		if(getIntent().getIntExtra("typcode", 0) == 0) {
			CompanyListFragment companyListFragment = new CompanyListFragment(keyword);
			transaction.replace(R.id.content, companyListFragment);
		} else {
			ProductListFragment productListFragment = new ProductListFragment(keyword);
			transaction.replace(R.id.content, productListFragment);
		}
		// commitAllowingStateLoss lets the replacement go through even if the activity state was
		// already saved, at the cost of that fragment change not being kept in saved state.
		transaction.commitAllowingStateLoss();
	}
}
