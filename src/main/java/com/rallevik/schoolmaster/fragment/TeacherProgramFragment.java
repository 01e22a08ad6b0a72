/*
 * Shows a paged, pull-to-refresh list of teacher programs for the organisation in
 * GlobalConstant.ORGID. Pull-down resets to page 1 and pull-up asks for the next page. Both go
 * through loadByPage to sendConnection, and the replies return to onSuccess and onFailure under
 * REQUEST_TEACHER_PROGRAM. The shared page field decides whether a reply replaces or extends the
 * adapter's rows. Tapping a program of Stype "3" or "4" opens its detail screen for a result, and
 * a hasAudit result reloads from page 1.
 */
package com.rallevik.schoolmaster.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.TeacherProgramAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.beans.Program;
import com.rallevik.schoolmaster.beans.TeacherProgramResponse;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.works.TeacherProgramDetailActivity;

import java.util.ArrayList;

/**
 * 教师方案显示的 Fragment
 */
public class TeacherProgramFragment extends NetWorkFragment{

    @ViewInject(R.id.pull_lv)
    private PullToRefreshListView pull_lv;
    @ViewInject(R.id.pull_tv)
    private TextView pull_tv;
    private TeacherProgramAdapter adapter;
    /**
     * Holds only the latest non-empty page, or an empty list after an empty first page; the
     * adapter keeps the accumulated rows.
     */
    private ArrayList<Program> programList;

    public final int REQUEST_TEACHER_PROGRAM=1;
    public final int REQUEST_PROGRAM_AUDIT=2;
    /**
     * The last page requested. The refresh listeners, onFailure and onRefresh all change it, and
     * onSuccess reads it.
     */
    private int page=1;


    @Override
    protected int createViewByLayoutId() {
        return R.layout.fragment_my_program;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        programList=new ArrayList<>();
        // BOTH enables pull-down and pull-up, each handled by its own callback below.
        pull_lv.setMode(PullToRefreshBase.Mode.BOTH);
        pull_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                page=1;
                loadByPage(page);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page number is raised before the request and lowered again on failure; after
                // an empty reply the next pull-up asks for the page after it.
                loadByPage(++page);
            }
        });
        pull_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(adapter==null){
                    return;
                }
                if(adapter.list==null||adapter.list.isEmpty()){
                    return;
                }
                // List positions count the header row, so tapping the first program gives position
                // 1 and index 0.
                Program program = adapter.list.get(position-1);//点击hearderview
                if(program!=null){
                    boolean needCheck=false;
                    // State "2" only sets the needCheck extra; whether the detail screen opens
                    // depends on Stype alone.
                    if("2".equals(program.getState())){
                        needCheck = true;
                    }
                    if("3".equals(program.getStype()) || "4".equals(program.getStype())){
                        Intent intent = new Intent(mContext,TeacherProgramDetailActivity.class);
                        intent.putExtra("ProgramId", program.getProgramId());
                        intent.putExtra("needCheck", needCheck);
                        startActivityForResult(intent, REQUEST_PROGRAM_AUDIT);
                    }
                }
            }
        });
        page=1;
        loadByPage(page);
    }

    private void loadByPage(int page) {
        // Always requests 10 rows per page with empty Stype and Title filters, sending the page
        // number as a string.
        sendConnection("KJ07002",new String[]{"OrgId","Stype","Title","PageSize","CurrentPage"},
                new String[]{GlobalConstant.ORGID, "", "", "10", page+""},REQUEST_TEACHER_PROGRAM,
                true,TeacherProgramResponse.class);
    }

    @Override
    public void onSuccess(Object result, int where) {
        switch (where) {
            case REQUEST_TEACHER_PROGRAM://教师被考查的方案
                // Called first so the refresh indicator stops in every branch, including a null
                // reply.
                pull_lv.onRefreshComplete();
                TeacherProgramResponse response=(TeacherProgramResponse)result;
                if(response!=null&&programList!=null){
                    if(response.getProgramList()!=null&&!response.getProgramList().isEmpty()){
                        // A null or empty later page keeps the previous list and shows the "no more
                        // data" toast; an empty page 1 empties it, so the empty text shows.
                        programList=response.getProgramList();
                    }else if(page>=2){
                        showToast("没有更多数据了");
                    }else{
                        programList=new ArrayList<>();
                    }
                    if(!programList.isEmpty()){
                        pull_tv.setVisibility(View.GONE);
                        pull_lv.setVisibility(View.VISIBLE);
                        // The first non-empty reply creates the adapter. Later ones replace its
                        // rows on page 1 and append on other pages, so two full pages give 20
                        // rows.
                        if(adapter==null){
                            adapter=new TeacherProgramAdapter(mContext,programList);
                            pull_lv.setAdapter(adapter);
                        }else if(response.getProgramList()!=null&&!response.getProgramList().isEmpty()){
                            if(page==1){
                                adapter.bindData(response.getProgramList(),false);
                            }else{
                                adapter.bindData(response.getProgramList(),true);
                            }
                        }
                    }else{
                        // An empty first page hides the list and shows the empty text, but an
                        // existing adapter keeps its old rows.
                        pull_tv.setVisibility(View.VISIBLE);
                        pull_lv.setVisibility(View.GONE);
                    }
                }else{
                    pull_tv.setVisibility(View.VISIBLE);
                    pull_lv.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMsg, Object result, int where) {
        switch (where) {
            case REQUEST_TEACHER_PROGRAM://教师被考查的方案
                pull_lv.onRefreshComplete();
                // Page 1 is never lowered, so after a failed pull-up the next one requests the
                // same page again.
                if(page>1){
                    page--;
                }
                showToast(errMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the detail screen returns hasAudit as true; a cancelled screen with no
        // data changes nothing.
        if(requestCode==REQUEST_PROGRAM_AUDIT&&data!=null&&data.getBooleanExtra("hasAudit", false)){
            onRefresh();
        }
    }

    public void onRefresh() {
        if(this==null){
            return;
        }
        // Public entry point that resets to page 1, so the adapter's rows are replaced rather than
        // extended.
        page=1;
        loadByPage(page);
    }
}
