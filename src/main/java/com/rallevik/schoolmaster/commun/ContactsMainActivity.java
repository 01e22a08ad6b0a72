/*
 * Shows the school's teacher and parent counts and opens a contact list for either group. onCreate
 * reads the organisation id from the global person and starts LoadOperatorListTask for type "2"
 * (teachers). If that succeeds and the screen is not finishing, the task starts itself again for
 * type "4" (parents). Only the parent pass calls setviews and dismisses the shared progress
 * dialog.
 */
package com.rallevik.schoolmaster.commun;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobleApplication;
import com.rallevik.schoolmaster.newbeans.Operator2;
import com.rallevik.schoolmaster.newbeans.OperatorResponse2;
import com.rallevik.schoolmaster.newbeans.Person;
import com.rallevik.schoolmaster.service.OperatorService;
import com.rallevik.schoolmaster.view.CustomProgressDialog;

import java.util.ArrayList;

public class ContactsMainActivity extends BaseActivity {
	
	private RelativeLayout teacherLayout;
	private RelativeLayout parentsLayout;
	
	private String orgId = "";
	private TextView tv_title;
	private TextView tv_title1;
	private Person person;
	
	private CustomProgressDialog progressDialog;
	
	/**
	 * Teachers (type "2") go in operatorList and parents (type "4") in operatorList1; the task
	 * replaces them rather than appending.
	 */
	private ArrayList<Operator2> operatorList = new ArrayList<Operator2>();
	private ArrayList<Operator2> operatorList1 = new ArrayList<Operator2>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_main);
		
		person = GlobleApplication.getInstance().person;
		if (person != null && !TextUtils.isEmpty(person.getOrgId())) {
			orgId = person.getOrgId();
		}
		
		teacherLayout = (RelativeLayout) findViewById(R.id.teacherLayout);
		parentsLayout = (RelativeLayout) findViewById(R.id.parentsLayout);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		
		// The teacher request starts the chain; the parent request is launched from its
		// onPostExecute, so the two never run in parallel.
		if (operatorList.size() == 0)
			new LoadOperatorListTask().executeOnExecutor(GlobleApplication.getInstance().es, "2");

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("ContactsMainActivity", "onActivityResult()");
		// Request code 201 is used for both list launches in setviews, so a successful return from
		// either one closes this screen as well.
		if (resultCode == RESULT_OK && requestCode == 201) {
			finish();
			return;
		}
	}
	
	/**
	 * Each group gets its title count and click listener only if its list is non-empty; an empty
	 * list leaves that row inert. Example: 12 teachers and 0 parents sets the teacher title to
	 * "全园教师(12)" and wires only the teacher row.
	 */
	public void setviews() {
		if (operatorList.size() >0) {
			tv_title.setText("全园教师" + "(" + operatorList.size() + ")");
			teacherLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), ContactsListActivity.class);
					intent.putExtra("operatorList", operatorList);
					intent.putExtra("type", "teacher");
					intent.putExtra("stype", "communication");
					startActivityForResult(intent, 201);
				}
			});
		}
		
		if (operatorList1.size() >0) {
			tv_title1.setText("学生家长" + "(" + operatorList1.size() + ")");
			parentsLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getApplicationContext(), ContactsListActivity.class);
					intent.putExtra("operatorList", operatorList1);
					intent.putExtra("type", "parents");
					intent.putExtra("stype", "communication");
					startActivityForResult(intent, 201);
				}
			});
		}
		
	}
	
	
private class LoadOperatorListTask extends AsyncTask<String, Void, OperatorResponse2> {
		
		private String stype;
		/**
		 * Shadows the activity field of the same name, which is why the assignments below go
		 * through ContactsMainActivity.this.
		 */
		private ArrayList<Operator2> operatorList;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// On the chained parent pass the teacher pass's dialog is still showing, so
			// showProgressDialog keeps it instead of opening a second one.
			showProgressDialog(getString(R.string.loading_data));
		}

		@Override
		protected OperatorResponse2 doInBackground(String... params) {
			stype = params[0];
			OperatorResponse2 operatorResponse = OperatorService.getOperator(orgId, stype, "");
			return operatorResponse;
		}
		
		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(OperatorResponse2 result) {
			super.onPostExecute(result);
			
			
			// A null response or a code other than "0000" dismisses the dialog, shows a toast and
			// returns, so a failed teacher pass never starts the parent pass and setviews is never
			// called.
			if (result != null) {
				if ("0000".equals(result.getRspCode())) {
					operatorList = result.getOperatorList();
					// An empty teacher list leaves operatorList empty but lets the chain continue;
					// an empty parent list still calls setviews so the teacher row gets wired.
					if (operatorList != null && operatorList.size() > 0) {
						if ("2".equals(stype)) {
							ContactsMainActivity.this.operatorList = operatorList;						
						} else if ("4".equals(stype)) {
							ContactsMainActivity.this.operatorList1 = operatorList;
							setviews();
						}
						
					} else {
						if ("2".equals(stype)) {
							// 教师列表为空，仍继续加载家长列表
						} else if ("4".equals(stype)) {
							setviews();
						}
						
					}
					
				} else {
					dismissProgressDialog();
					Toast.makeText(getApplicationContext(), result.getRspInfo(), Toast.LENGTH_SHORT).show();
					return;
				}
				
			} else {
				dismissProgressDialog();
				Toast.makeText(getApplicationContext(), "请求数据失败！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if ("4".equals(stype)) {
				dismissProgressDialog();
			} else if ("2".equals(stype) && !isFinishing()) {
				// Parents are requested only while the screen is still open.
				new LoadOperatorListTask().executeOnExecutor(GlobleApplication.getInstance().es, "4");
			}
			
		}
	}
	
	private void showProgressDialog(String message) {
		// A new dialog is built only when none is showing; dismissProgressDialog clears the
		// reference so the next load can build a fresh one.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}
	
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog from outliving the activity if it closes mid-load.
		dismissProgressDialog();
	}
}
