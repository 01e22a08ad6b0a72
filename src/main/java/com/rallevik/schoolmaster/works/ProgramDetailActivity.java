/*
 * Shows one schedule item, passed as the Serializable "programItem" extra: its content, name,
 * morning or afternoon marker, and begin and end times, with each empty value shown as blank text.
 */
package com.rallevik.schoolmaster.works;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.commun.BaseActivity;
import com.rallevik.schoolmaster.newbeans.ProgramItem;

public class ProgramDetailActivity extends BaseActivity {

	private   TextView ItemNames;//计划名称
	private   TextView EndTimes;//结束时间
	private   TextView BeginTimes;//开始时间
	private   TextView amPm;//上午下午 1表示上午，2表示下午
	private   TextView detailTv;//具体日程安排
	
	private ProgramItem programItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_detail_layout);
		detailTv = (TextView) findViewById(R.id.detailTv);
		ItemNames   = (TextView) findViewById(R.id.TPname);
		EndTimes    = (TextView) findViewById(R.id.TPEndtime);
		BeginTimes  = (TextView) findViewById(R.id.TPBingintime);
		amPm   = (TextView) findViewById(R.id.amPm);
		
		// When the extra is missing, no view text is set and the layout's defaults stay on screen.
		programItem = (ProgramItem) getIntent().getSerializableExtra("programItem");
		if(programItem!=null){
			if(!TextUtils.isEmpty(programItem.getItemContent())){
				detailTv.setText(programItem.getItemContent());
			}else{
				detailTv.setText("");
			}
			
			if(!TextUtils.isEmpty(programItem.getItemName())){
				ItemNames.setText(programItem.getItemName());
			}else{
				ItemNames.setText("");
			}
			
			// A non-empty value other than "1" or "2" leaves the amPm view's text unchanged.
			if(!TextUtils.isEmpty(programItem.getAmPm())){
				String amPmStr = programItem.getAmPm();
				if("1".equals(amPmStr)){
					amPm.setText("上午 ");
				}
				if("2".equals(amPmStr)){
					amPm.setText("下午 ");
				}
			}else{
				amPm.setText("");
			}
			
			if(!TextUtils.isEmpty(programItem.getEndTime())){
				EndTimes.setText(programItem.getEndTime());
			}else{
				EndTimes.setText("");
			}
			
			if(!TextUtils.isEmpty(programItem.getBeginTime())){
				BeginTimes.setText(programItem.getBeginTime());
			}else{
				BeginTimes.setText("");
			}
		}
	}

}
