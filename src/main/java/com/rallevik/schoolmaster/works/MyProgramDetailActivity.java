/*
 * Shows the detail of one program whose ProgramId and Stype arrive in the intent. Stype picks a
 * year, month or week badge. Request KJ07006 then fetches the detail. onParse turns the XML reply
 * into a ProgramDetailResponse with an XStream instance that denies all types except a listed set.
 * onSuccess fills the title, the creation date and a list of content strings.
 */
package com.rallevik.schoolmaster.works;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.Dom4JDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.MyProgramDetailAdapter;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.ProgramDetailResponse;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collection;

public class MyProgramDetailActivity extends NetWorkActivity{
	private static final int REQUEST_PROGRAM_DETAIL = 1;
	
	@ViewInject(R.id.tv_plan_title)
	private TextView tv_plan_title;
	@ViewInject(R.id.tv_plan_type)
	private TextView tv_plan_type;
	@ViewInject(R.id.tv_plan_time)
	private TextView tv_plan_time;
	@ViewInject(R.id.lv_plan_goal)
	private ListView lv_plan_goal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_program_detail);
		setTitleText(true, UIUtils.getString(R.string.tv_my_program));
		String programId = getIntent().getStringExtra("ProgramId");
		String stype = getIntent().getStringExtra("Stype");
		// "1" means year and "2" or "3" mean month. Any other value, null included, falls through
		// to week.
		if("1".equals(stype)){
			tv_plan_type.setText("年");
			tv_plan_type.setBackgroundResource(R.drawable.ic_year_plan);
		}else if("2".equals(stype) || "3".equals(stype)){
			tv_plan_type.setText("月");
			tv_plan_type.setBackgroundResource(R.drawable.ic_month_plan);
		}else{
			tv_plan_type.setText("周");
			tv_plan_type.setBackgroundResource(R.drawable.ic_week_plan);
		}
		getProgramDetail(programId);
	}

	public void getProgramDetail(String programId) {
		sendConnection("KJ07006",new String[]{"ProgramId"},new String[]{programId},REQUEST_PROGRAM_DETAIL, true,
				ProgramDetailResponse.class);
	}
	
	@Override
	public Object onParse(int where, String jsonResult) {
		Object obj = null;
		switch (where) {
		case REQUEST_PROGRAM_DETAIL:
			XStream xs = new XStream(new Dom4JDriver());
			// Starts by denying every type, then allows null, primitives, any Collection, the
			// response class, String and everything under the newbeans package. Any other class
			// named in the XML makes fromXML throw.
			xs.addPermission(NoTypePermission.NONE);
			xs.addPermission(NullPermission.NULL);
			xs.addPermission(PrimitiveTypePermission.PRIMITIVES);
			xs.allowTypeHierarchy(Collection.class);
			xs.allowTypes(new Class[] { ProgramDetailResponse.class, String.class });
			xs.allowTypesByWildcard(new String[] { "com.rallevik.schoolmaster.newbeans.**" });
			xs.autodetectAnnotations(true);
			// XML elements with no matching field are skipped instead of failing the parse.
			xs.ignoreUnknownElements();
			// The root Response element maps to ProgramDetailResponse, and each Content element is
			// read as a String.
			xs.alias("Response", ProgramDetailResponse.class);
			xs.alias("Content", String.class);
			obj = xs.fromXML(jsonResult);
			break;
		}
		return obj;
	}
	
	@Override
	public void onSuccess(Object result, int where) {
		switch (where) {
		case REQUEST_PROGRAM_DETAIL:
			ProgramDetailResponse response = (ProgramDetailResponse) result;
			if(response!=null){
				tv_plan_title.setText(response.getTitle());
				tv_plan_time.setText(response.getCreateDate());
				// A new adapter is built from the content strings on each successful reply.
				ArrayList<String> contentList = response.getContentList();
				MyProgramDetailAdapter adapter = new MyProgramDetailAdapter(mContext, contentList);
				lv_plan_goal.setAdapter(adapter);
			}
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case REQUEST_PROGRAM_DETAIL:
			showToast(errMsg);
			break;
		}
	}
}
