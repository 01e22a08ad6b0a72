/*
 * Hosts two plan lists in one container and switches between a "my program" fragment and a teacher
 * program fragment from a radio group. replaceFragment keeps each fragment attached once it is
 * added and only hides or shows it, tracking the visible one in preFragment and tagging each by
 * its class name so it can be found again. The title's edit icon, shown only on the first tab,
 * opens MyProgramCreateActivity, and on return a stored "published" flag decides whether the first
 * fragment reloads.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.fragment.MyProgramFragment;
import com.rallevik.schoolmaster.fragment.TeacherProgramFragment;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.mybase.NetWorkFragment;
import com.rallevik.schoolmaster.utils.SpUtils;
import com.rallevik.schoolmaster.utils.UIUtils;

/**
 * @Description: 教学计划
 */
public class TeachingProgramActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.rg_teach_plan)
    private RadioGroup rg_teach_plan;

    /**
     * Both fragments live as long as the activity; teacherFragment stays null until its tab is
     * first chosen.
     */
    MyProgramFragment myFragment;
    TeacherProgramFragment teacherFragment;
    /**
     * Request code for the create screen, checked in onActivityResult.
     */
    public final int REQUEST_EDIT = 3;

    @ViewInject(R.id.fragment_view)
    private FrameLayout fragment_view;

    /**
     * The fragment currently shown; replaceFragment hides it before showing the next one.
     */
    private Fragment preFragment;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teaching_program);
        setTitleText(true,UIUtils.getString(R.string.teach_plan));
        setTitleRigthIcon(true,R.drawable.ic_edit_pencil);
        // Only the "my program" fragment is created up front (or found again after a recreation);
        // the teacher fragment is created on the first switch to its tab.
        myFragment = (MyProgramFragment) getSupportFragmentManager().findFragmentByTag(MyProgramFragment.class.getName());
        if(myFragment == null){
            myFragment = new MyProgramFragment();
        }
        rg_teach_plan.setOnCheckedChangeListener(this);
        // Shows the first fragment directly, without waiting for a change in the radio group.
        replaceFragment(myFragment);
    }


    @Override
    protected void clickRightLayout(View view) {
        super.clickRightLayout(view);
        Intent intent = new Intent(mContext,MyProgramCreateActivity.class);
        startActivityForResult(intent,REQUEST_EDIT);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Shows the edit icon on the first tab and hides it on the teacher tab.
        if(checkedId == R.id.rb_my_program){
            setTitleRigthIcon(true,R.drawable.ic_edit_pencil);
            replaceFragment(myFragment);
        }else if(checkedId == R.id.rb_teacher_program){
            setTitleRigthIcon(false,R.drawable.ic_edit_pencil);
            // The lookup by tag reuses an instance the fragment manager already holds, so a second
            // copy is not added to the container.
            if(teacherFragment == null){
                teacherFragment = (TeacherProgramFragment) getSupportFragmentManager().findFragmentByTag(TeacherProgramFragment.class.getName());
            }
            if(teacherFragment == null){
                teacherFragment = new TeacherProgramFragment();
            }
            replaceFragment(teacherFragment);
        }
    }

    /**
     * A fragment not yet added is added with its class name as tag, and one already added is
     * shown; in both cases the previous fragment, if any, is hidden first. Choosing the tab
     * already shown hides and then shows the same fragment, so it stays visible.
     */
    public void replaceFragment(NetWorkFragment fragment)
    {
        FragmentManager fragmentManager=getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        if(!fragment.isAdded())//如果没被加载过
        {
            if(preFragment==null)//如果是第一个被初始化的fragment
            {
                transaction.add(R.id.fragment_view,fragment,fragment.getClass().getName());//添加该fragment
            }else//不是第一个被初始化的fragment
            {
                transaction.hide(preFragment).add(R.id.fragment_view,fragment,fragment.getClass().getName());//隐藏之前的，添加该fragment
            }
        }
        else //如果已经加载过
        {
            if(preFragment==null)//是第一个初始化的fragment
            {
                transaction.show(fragment);//显示该fragment
            }
            else//不是第一个初始化的fragment
            {
                transaction.hide(preFragment).show(fragment);//隐藏之前的，显示该fragment
            }
        }
        // commit runs the transaction later on the main thread, but preFragment is updated at once
        // so the next call hides the right fragment.
        transaction.commit();
        preFragment=fragment;
    }

    private void dataRefresh(){
        if(myFragment!=null){
            myFragment.OnRefresh();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case REQUEST_EDIT:
                // The create screen's result code and data are not read; the "published" flag in
                // SpUtils decides instead, and it is cleared before the refresh so one publish
                // triggers one refresh.
                boolean isPublished = (boolean) SpUtils.getParam(mContext, "published",false);
                if(isPublished){
                    SpUtils.setParam(mContext,"published",false);
                    //数据刷新
                    dataRefresh();
                }
                break;
        }
    }
}
