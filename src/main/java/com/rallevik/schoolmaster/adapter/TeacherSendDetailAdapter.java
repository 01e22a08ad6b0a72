/*
 * Shows a teacher's sent-item breakdown, one VTypeVitality per row, as a category name and a
 * count. createView maps the vType codes "1" to "6" onto string resources through UIUtils and adds
 * a 条 suffix to the count. Rows keep their views in a ViewHodler tag.
 */
package com.rallevik.schoolmaster.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.bean.VTypeVitality;
import com.rallevik.schoolmaster.utils.UIUtils;

import java.util.List;

/**
 * 教师发送明细适配器
 */
public class TeacherSendDetailAdapter extends MyBaseAdapter<VTypeVitality>{
  private Context context;
  /**
   * Holds the same list passed to super; createView reads its rows from here.
   */
  private List<VTypeVitality> list;
	public TeacherSendDetailAdapter(Context context,List<VTypeVitality> list) {
		super(context, list);
		this.context=context;
		this.list=list;
	}
    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
    	View view=convertView;
    	// A holder is created on every call, but a reused row replaces it with the one stored in
    	// its tag.
    	ViewHodler hodler=new ViewHodler();
    	if (view==null) {
    		view=View.inflate(context, R.layout.listview_teacher_send_detail_item, null);
    		hodler.tv_category=(TextView) view.findViewById(R.id.tv_category);
    		hodler.tv_category_number=(TextView) view.findViewById(R.id.tv_category_number);
    		view.setTag(hodler);
		}else {
			hodler=(ViewHodler) view.getTag();
		}
    	VTypeVitality vv=list.get(position);
    	// A null or empty vType skips both the count and the category, so the row keeps its
    	// previous text.
    	if (!TextUtils.isEmpty(vv.getVType())) {
    		hodler.tv_category_number.setText(vv.getCount()+" 条");
        	// For example, "3" shows R.string.home_contact. A code outside 1 to 6 still sets the
        	// count but leaves the category text unchanged.
        	if ("1".equals(vv.getVType())) {
        		hodler.tv_category.setText(UIUtils.getString(R.string.classshow));
    		}else if ("2".equals(vv.getVType())) {
    			hodler.tv_category.setText(UIUtils.getString(R.string.notice));
    		}else if ("3".equals(vv.getVType())) {
    			hodler.tv_category.setText(UIUtils.getString(R.string.home_contact));
    		}else if ("4".equals(vv.getVType())) {
    			hodler.tv_category.setText(UIUtils.getString(R.string.teach_plan));
    		}else if ("5".equals(vv.getVType())) {
    			hodler.tv_category.setText(UIUtils.getString(R.string.kindergarten));
    		}else if ("6".equals(vv.getVType())) {
    			hodler.tv_category.setText(UIUtils.getString(R.string.home_communication));
    		}	
		}
		return view;
    }

    class ViewHodler{
    	TextView tv_category;
    	TextView tv_category_number;
    }
}
