/*
 * Lets the user choose between opening and closing the whole garden and saves that choice to the
 * server. The choice starts from the caller's "openAll" extra and changes when the open or close
 * row is tapped. It is sent only when the save text on the right of the title is tapped, and a
 * successful reply hands the saved value back to the caller and closes the screen.
 */
package com.rallevik.schoolmaster.works;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.mybase.BaseEntity;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.utils.UIUtils;

public class TheWholeGardenOpenTimeControlActivity extends NetWorkActivity implements View.OnClickListener {

    /**
     * The only request code this screen sends; onSuccess and onFailure act on it alone.
     */
    private static final int REQUEST_UPDATE_OPEN_STATE = 0x01;

    @ViewInject(R.id.iv_open)
    private ImageView iv_open;
    @ViewInject(R.id.rl_open)
    private RelativeLayout rl_open;
    @ViewInject(R.id.iv_close)
    private ImageView iv_close;
    @ViewInject(R.id.rl_close)
    private RelativeLayout rl_close;

    /**
     * The current choice; only the tick icon that matches it is visible.
     */
    private boolean openAll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_the_whole_garden_control);
        setTitleText(true,UIUtils.getString(R.string.title_tv_set_the_whole_garden_open_time_control));
        setTitleRightText(true,UIUtils.getString(R.string.save));
        rl_open.setOnClickListener(this);
        rl_close.setOnClickListener(this);

        //获取上级界面传递过来的
        openAll = getIntent().getBooleanExtra("openAll", false);
        // Without the extra the screen starts on the close choice.
        if(openAll){
            iv_close.setVisibility(View.GONE);
            iv_open.setVisibility(View.VISIBLE);
        }else{
            iv_open.setVisibility(View.GONE);
            iv_close.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void clickRightLayout(View view) {
        super.clickRightLayout(view);
        // Each tap on save sends one request. OnOff is "1" when open is chosen and "2" otherwise,
        // and the other fixed values are sent unchanged every time.
        sendConnection("ZB00004",new String[]{"PersonId","OrgId","ActionType","LocationType","OnOff"},
                new String[]{GlobalConstant.PERSON_ID, GlobalConstant.ORGID,"0","1",(openAll?"1":"2")},REQUEST_UPDATE_OPEN_STATE,true, BaseEntity.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_open:
                iv_close.setVisibility(View.GONE);
                iv_open.setVisibility(View.VISIBLE);
                openAll= true;
                break;
            case R.id.rl_close:
                iv_open.setVisibility(View.GONE);
                iv_close.setVisibility(View.VISIBLE);
                openAll = false;
                break;
        }
    }

    @Override
    public void onSuccess(Object result, int where) {
        switch (where){
            case REQUEST_UPDATE_OPEN_STATE:
                BaseEntity response = (BaseEntity) result;
                // A null reply leaves the screen open and shows no message.
                if(response != null){
                    Intent intent = new Intent();
                    intent.putExtra("openAll",openAll);
                    setResult(RESULT_OK,intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void onFailure(String errMsg, Object result, int where) {

        switch (where){
            case REQUEST_UPDATE_OPEN_STATE:
                // The server message is shown and the screen stays open, so the choice can be
                // saved again.
                showToast(errMsg);
                break;
        }
    }
}
