/*
 * Builds the view once in onCreate and hands the same view back from each onCreateView, so
 * anything bound to it outlives view recreation. Title and icon setters look up fixed ids in that
 * view, and one lazily made progress dialog serves all requests.
 */
package com.rallevik.schoolmaster.mybase;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.view.CustomProgressDialog;

/**
 * A fragment whose view is made in onCreate from createViewByLayoutId(), with its @ViewInject
 * views bound, so subclasses use them right after super.onCreate.
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Set from getActivity in onCreate; null before then.
	 */
	protected FragmentActivity mContext;
	private View rootView;
	private CustomProgressDialog progressDialog;

	protected abstract int createViewByLayoutId();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Inflated with no parent, so the layout_ attributes on the file's root view are dropped.
		rootView = LayoutInflater.from(mContext).inflate(createViewByLayoutId(), null);
		// Binds annotated views and @OnClick handlers, such as MasterWorksFragment.click, before
		// subclass code after super.onCreate runs.
		ViewUtils.inject(this, rootView);
		// Layouts without right_layout get no right-side handler; subclasses override
		// clickRightLayout to react.
		View right_layout = rootView.findViewById(R.id.right_layout);
		if (right_layout != null) {
			right_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickRightLayout(v);
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The reused view may still sit in its old container, and a view that has a parent can't
		// be added again, so it is detached first.
		if (rootView.getParent() != null) {
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		return rootView;
	}

	protected void clickRightLayout(View v) {
	}

	protected void setTitleText(boolean show, String text) {
		// Assumes the layout has title_tv_title; without it findViewById returns null and this
		// throws.
		TextView view = (TextView) rootView.findViewById(R.id.title_tv_title);
		view.setVisibility(show ? View.VISIBLE : View.GONE);
		view.setText(text);
	}

	protected void setTitleLeftIcon(boolean show, int resid) {
		setIcon(R.id.title_iv_left, show, resid);
	}

	protected void setTitleRigthIcon(boolean show, int resid) {
		setIcon(R.id.title_iv_rigth, show, resid);
	}

	private void setIcon(int id, boolean show, int resid) {
		ImageView view = (ImageView) rootView.findViewById(id);
		view.setVisibility(show ? View.VISIBLE : View.GONE);
		view.setImageResource(resid);
	}

	public void showToast(String text) {
		Toast toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	public void showProgressDialog(String text) {
		// Made once and reused, so only the first call's text is shown; later texts are ignored.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(mContext);
			progressDialog.setMessage(text == null || text.length() == 0 ? "载入中..." : text);
		}
		if (isAdded() && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
