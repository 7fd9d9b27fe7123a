/*
 * Collects a name, phone, city, address and remark from five text fields, checks them in that
 * order, and posts them through HttpRequester to StorageConfig.freeApplyUrl. The click listener
 * copies each field's text into the string fields that submitForm later reads, so submitForm
 * depends on onClick having run first. A field that fails its check plays the shared shake
 * animation and stops the checks. Whether the request succeeds or fails, a toast is shown and the
 * whole root view animates out, then is hidden when that animation ends.
 */
package com.lorvelia.zxtyg;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;

import com.lorvelia.zxtyg.net.RequestParams;
import com.lorvelia.zxtyg.net.HttpRequester;
import com.lorvelia.zxtyg.net.ResponseCallback;
import com.lorvelia.zxtyg.util.StorageConfig;
import com.lorvelia.zxtyg.util.ToastMessage;
import com.lorvelia.zxtyg.util.JsonParser;
import com.lorvelia.zxtyg.util.CommonUtils;

import org.json.JSONObject;

/**
 * 广告页面
 */
public class GuanggaoFragment extends Fragment {

	private View rootView;

	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText cityEdit;
	private EditText addressEdit;
	private EditText remarkEdit;

	private String userName;
	private String phone;
	private String city;
	private String address;
	private String remark;

	private Button submitButton;

	private Animation shakeAnimation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The root view is kept in a field because both response callbacks animate and hide it
		// after the request returns.
		rootView = inflater.inflate(R.layout.guanggao, null);

		nameEdit = (EditText) rootView.findViewById(R.id.et_xm);
		phoneEdit = (EditText) rootView.findViewById(R.id.et_dh);
		cityEdit = (EditText) rootView.findViewById(R.id.et_cs);
		addressEdit = (EditText) rootView.findViewById(R.id.et_xqm);
		remarkEdit = (EditText) rootView.findViewById(R.id.et_bz);

		// One animation instance serves all five fields; each click starts it on the first failing
		// field at most.
		shakeAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.shake);

		phoneEdit = (EditText) rootView.findViewById(R.id.et_dh);
		submitButton = (Button) rootView.findViewById(R.id.btn_sq);

		submitButton.setOnClickListener(clickListener);

		return rootView;
	}

	/**
	 * Created as a field initializer, so the listener already exists when onCreateView attaches it
	 * to the submit button.
	 */
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			userName = nameEdit.getText().toString();
			phone = phoneEdit.getText().toString();
			city = cityEdit.getText().toString();
			address = addressEdit.getText().toString();
			remark = remarkEdit.getText().toString();

			// The checks stop at the first failure: with name "Li" and an empty phone, only the
			// phone field shakes, and an empty city is not flagged until the phone passes.
			if (TextUtils.isEmpty(userName)) {
				nameEdit.startAnimation(shakeAnimation);
			} else if (TextUtils.isEmpty(phone)
					|| (true != CommonUtils.isValidPhone(phone))) {
				phoneEdit.startAnimation(shakeAnimation);
			} else if (TextUtils.isEmpty(city)) {
				cityEdit.startAnimation(shakeAnimation);
			} else if (TextUtils.isEmpty(address)) {
				addressEdit.startAnimation(shakeAnimation);
			} else if (TextUtils.isEmpty(remark)) {
				remarkEdit.startAnimation(shakeAnimation);
			} else {
				// Only reached when all five fields passed, so submitForm sends the values just
				// copied above.
				submitForm(0);
			}

		}
	};

	public void submitForm(int requestSernum) {

		RequestParams params = new RequestParams();
		// The request method and target URL travel in the same params object as the form values.
		params.putParam("requestype", "post");
		params.putParam("url", StorageConfig.freeApplyUrl);
		params.putParam("username", userName);
		params.putParam("phone", phone);
		params.putParam("city", city);
		params.putParam("address", address);
		// The remark goes out under the key "demo".
		params.putParam("demo", remark);

		HttpRequester requester = new HttpRequester();
		requester.request(params, new ResponseCallback() {

			@Override
			public void onSuccess(JSONObject jsonObj, int requestSernum) {
				// JsonParser decides acceptance; both branches then run the same exit animation,
				// so the form leaves the screen either way.
				if (JsonParser.getInstance().isSuccess(jsonObj)) {
					new ToastMessage(getActivity(), getResources().getString(
							R.string.cgts));
				} else {
					new ToastMessage(getActivity(), getResources().getString(
							R.string.wlts1));
				}
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.push_top_out2);
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Hiding at the end, not the start, lets the exit animation play on a
						// visible view.
						rootView.setVisibility(View.GONE);
					}
				});
				rootView.startAnimation(anim);
			}

			@Override
			public void onError(Exception error, int requestSernum) {
				// A request error shows a different message but ends with the same exit animation
				// as a response.
				new ToastMessage(getActivity(), getResources().getString(
						R.string.wlts));
				Animation anim = AnimationUtils.loadAnimation(getActivity(),
						R.anim.push_top_out2);
				anim.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						rootView.setVisibility(View.GONE);
					}
				});
				rootView.startAnimation(anim);
			}
		}, getActivity(), requestSernum);
	}

}
