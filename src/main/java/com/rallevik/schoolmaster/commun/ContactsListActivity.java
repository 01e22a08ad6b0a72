/*
 * Shows an address book built from the operator list passed in the intent. Each operator becomes a
 * contact named after itself or its first student, tagged with a pinyin first letter and sorted so
 * the side bar can jump to letter groups. Checkbox clicks, the select-all radio group and search
 * filtering all work on one shared selectedList, which also feeds the horizontal face strip.
 * Confirming then goes one of three ways: a single selection opens a one-to-one chat, several
 * create a public EaseMob group, and the title-bar confirm adds the selection to an existing
 * group. Each path writes a row through ChatDBManager, and the network calls run on worker threads
 * that post their toasts back with runOnUiThread.
 */
package com.rallevik.schoolmaster.commun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.db.ChatDBManager;
import com.easemob.exceptions.EaseMobException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.adapter.LaunchGroupAdapter;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.interfaces.ContactCallBack;
import com.rallevik.schoolmaster.mybase.BaseActivity;
import com.rallevik.schoolmaster.newbeans.GroupMember;
import com.rallevik.schoolmaster.newbeans.Operator2;
import com.rallevik.schoolmaster.newbeans.Stus;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.utils.ScreenUtil;
import com.rallevik.schoolmaster.utils.StringUtils;
import com.rallevik.schoolmaster.utils.ToastUtil;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.view.CustomProgressDialog;
import com.rallevik.schoolmaster.widget.CircleImageView;
import com.rallevik.schoolmaster.widget.HorizontalListView;
import com.rallevik.schoolmaster.works.views.CharacterParser;
import com.rallevik.schoolmaster.works.views.ContactsSortModel;
import com.rallevik.schoolmaster.works.views.PinyinComparator;
import com.rallevik.schoolmaster.works.views.SideBar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * 通讯录
 *
 */
public class ContactsListActivity extends BaseActivity implements View.OnClickListener,RadioGroup.OnCheckedChangeListener {

    /**
     * Main contact list; its adapter and item-click handler are set up in initView.
     */
    private ListView sortListView;
    private SideBar sideBar;
    /**
     * Popup text view handed to the side bar, which shows the touched letter in it.
     */
    private TextView dialog;
    /**
     * Its list can be a filtered subset after a search, while SourceDateList keeps every contact.
     */
    private SortAdapter adapter;
    private EditText edtSeach;
    private ImageView imgSearch;
    private CharacterParser characterParser;
    /**
     * Full sorted contact list. It is the same object as contactsSortModelList, because filledData
     * returns its argument after updating it in place.
     */
    private List<ContactsSortModel> SourceDateList;

    private PinyinComparator pinyinComparator;
    private Button btn_start_to_chat_tip;
    private HorizontalListView horizontalListView;
    private LaunchGroupAdapter launchGrounpAdapter;
    /**
     * Current selection, shared by the checkbox callback, the radio group, the face strip adapter
     * and both submit paths (including their worker threads).
     */
    private List<ContactsSortModel> selectedList;
    private RelativeLayout search_layout;
    /**
     * Intent extra that sets radio group visibility and the label suffix used in saveCircleToHis.
     */
    private String type;
    private LinearLayout launch_grounp_listview_layout;
    private ChatDBManager _chatDb;
    @ViewInject(R.id.rg_group)
    private RadioGroup rg_group;
    @ViewInject(R.id.view_line)
    private View view_line;
    final List<HashMap<String, Integer>> isCheckList = new ArrayList<HashMap<String, Integer>>();
    /**
     * Created by the SortAdapter constructor and keyed by the list position at the time a checkbox
     * was clicked.
     */
    private SparseArray<ContactsSortModel> stateArray;
    CustomProgressDialog progressDialog = null;// 加载，显示dialog
    /**
     * Existing group that clickRightLayout adds members to.
     */
    private String groupId;
    /**
     * Member count the group already has; it is added to the selection size for the 300-member
     * check.
     */
    private int currentGroupSize;
    /**
     * Replaced in onCreate by the intent extra, which is null when the caller passed none.
     */
    private ArrayList<Operator2> operatorList = new ArrayList<Operator2>();
    private ArrayList<ContactsSortModel> contactsSortModelList = new ArrayList<ContactsSortModel>();
    /**
     * Intent extra that picks the title mode ("stype" or "communication").
     */
    private String stype;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_list_layout);
        _chatDb = new ChatDBManager(this);
        // A missing extra yields null, which the check below handles by building no contacts.
        operatorList = (ArrayList<Operator2>) getIntent().getSerializableExtra("operatorList");

        // Defaults to 0 when the caller did not pass a group size.
        currentGroupSize = getIntent().getIntExtra("groupSize",0);
        type = getIntent().getStringExtra("type");
        groupId = getIntent().getStringExtra("groupId");
        stype = getIntent().getStringExtra("stype");
        // Operators with an empty name are skipped. The display name is the operator's own name
        // when it has no students, otherwise its first student's name: an operator "Li" with
        // students [Wang] is listed as "Wang".
        if (operatorList != null && operatorList.size() > 0) {
            for (Operator2 operator:operatorList){
            	if(!TextUtils.isEmpty(operator.getName())){
	            	ContactsSortModel contacts = new ContactsSortModel();
	                contacts.setOperator(operator);
	                if( operator.getStusList() == null ||  operator.getStusList().size()==0){
	                	contacts.setName(operator.getName());
	                }else{
	                	contacts.setName(operator.getStusList().get(0).getStuName());
	                }
	                contactsSortModelList.add(contacts);
            	}
            }
        }


        // Must run after contactsSortModelList is filled, since initView assigns sort letters to
        // that list, sorts it and hands it to the adapter.
        initView();
        // A type outside these three values leaves the radio group and divider as the layout
        // declares them.
        if ("teacher".equals(type)) {
            rg_group.setVisibility(View.VISIBLE);
            view_line.setVisibility(View.VISIBLE);
        } else if ("parents".equals(type)) {
            rg_group.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        } else if ("PersonAll".equals(type)) {
            rg_group.setVisibility(View.GONE);
            view_line.setVisibility(View.GONE);
        }
        // equals is called on stype before the emptiness check, so the extra must be present. The
        // title confirm is shown and the bottom button hidden only when stype is "stype" and there
        // is at least one contact.
        if(stype.equals("stype")&&!stype.isEmpty()&&SourceDateList.size()>0){
            setTitleRightText(true, UIUtils.getString(R.string.confirm));
            btn_start_to_chat_tip.setVisibility(View.GONE);
            setTitleText(true,"通讯录");
        }else if(stype.equals("communication")){
            setTitleRightText(false, UIUtils.getString(R.string.confirm));
            setTitleText(true,"发起对话");
        }
        btn_start_to_chat_tip.setOnClickListener(this);
        rg_group.setOnCheckedChangeListener(this);
        // Creates the face strip adapter that the checkbox callback uses; that callback only fires
        // on user clicks, after onCreate has returned.
        initFaceListView();

    }

    @Override
    protected void clickRightLayout(View view) {
        super.clickRightLayout(view);
        // Size is read once on the UI thread; the worker thread uses it to size the members array.
        final int size = selectedList.size();
        // For example, 295 existing plus 5 selected is 300 and is refused, while 294 plus 5 is 299
        // and proceeds.
        if((currentGroupSize+size)>=300) {
            ToastUtil.show(mContext,"已超过上限人数,最多300人");
        }else {
            showProgressDialog("正在添加...");
            // Server calls run off the UI thread; success and failure both go back through
            // runOnUiThread to touch views.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // Fetches the group from the server and stores it locally before adding
                        // members.
                        EMGroup returnGroup = EMGroupManager.getInstance().getGroupFromServer(groupId);
                        EMGroupManager.getInstance().createOrUpdateLocalGroup(returnGroup);

                        String[] members = new String[size];
                        StringBuffer createUserid = new StringBuffer();
                        for (int i = 0; i < size; i++) {
                            createUserid.append(selectedList.get(i).getOperator().getName() + ",");
                            members[i] = selectedList.get(i).getOperator().getId();
                        }
                        // Throws EaseMobException on failure, which lands in the catch below.
                        EMGroupManager.getInstance().addUsersToGroup(groupId, members);
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(), "添加群成员成功",
                                        Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(ContactsListActivity.this, GrounpChatActivity.class);
                                // -1 is the value of Activity.RESULT_OK, passed back to the caller
                                // before finishing.
                                setResult(-1, intent);
                                dismissProgressDialog();
                                finish();
                            }
                        });
                    } catch (final EaseMobException e) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                dismissProgressDialog();
                                Toast.makeText(getApplicationContext(), "添加群成员失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        });

                        System.out.println("添加群成员失败的原因是：" + e.toString());
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * 初始化
     */
    public void initView() {
        // Builds views, the side bar, the item-click handler, the sorted data with its adapter,
        // and the search action. Views are looked up here, before they are used.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidebar);
        dialog = (TextView) findViewById(R.id.dialog);
        // The side bar writes the currently touched letter into the dialog view.
        sideBar.setTextView(dialog);
        edtSeach = (EditText) findViewById(R.id.edit_search);
        imgSearch = (ImageView) findViewById(R.id.img_search);
        imgSearch.setOnClickListener(this);
        btn_start_to_chat_tip = (Button) findViewById(R.id.btn_start_to_chat_tip);
        horizontalListView = (HorizontalListView) findViewById(R.id.launch_group_face_hlv);
        search_layout = (RelativeLayout) findViewById(R.id.search_layout);
        launch_grounp_listview_layout = (LinearLayout) findViewById(R.id.launch_grounp_listview_layout);
        // Selection list is created here; initFaceListView only creates one if this has not run.
        selectedList = new ArrayList<ContactsSortModel>();
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });
        sortListView = (ListView) findViewById(R.id.list);
        // Position i indexes the adapter's current list, so tapping a filtered result opens the
        // right contact.
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view,
                                    int i, long l) {
                // Nothing opens unless the signed-in person id is set.
                if(!TextUtils.isEmpty(GlobalConstant.PERSON_ID)) {
                    // Extras depend on the operator's stype. "2" and "1" send name, icon and ids;
                    // "4" also sends the first student's name, id and relation plus a student
                    // icon; "0" also sends the first student's name. Any other stype opens
                    // nothing.
                    if ("2".equals(((ContactsSortModel) adapter.getItem(i)).getOperator().getStype())) {
                        Intent intent = new Intent(getApplicationContext(), SingcleChatActivity.class);
                        intent.putExtra("_toUserName", ((ContactsSortModel) adapter.getItem(i)).getOperator().getName());
                        intent.putExtra("_toUserIcon", ((ContactsSortModel) adapter.getItem(i)).getOperator().getPicture());
                        intent.putExtra("_toUserID", ((ContactsSortModel) adapter.getItem(i)).getOperator().getId());
                        intent.putExtra("_fromUserID", GlobalConstant.PERSON_ID);
                        startActivity(intent);
                    } else if ("4".equals(((ContactsSortModel) adapter.getItem(i)).getOperator().getStype())) {
                        Intent intent = new Intent(getApplicationContext(), SingcleChatActivity.class);
                        intent.putExtra("_stuIcon", ((ContactsSortModel) adapter.getItem(i)).getOperator().getPicture());
                        intent.putExtra("_toUserName", ((ContactsSortModel) adapter.getItem(i)).getOperator().getName());
                        intent.putExtra("_toUserIcon", ((ContactsSortModel) adapter.getItem(i)).getOperator().getPicture());
                        intent.putExtra("_toUserID", ((ContactsSortModel) adapter.getItem(i)).getOperator().getId());
                        intent.putExtra("_fromUserID", GlobalConstant.PERSON_ID);
                        // For stype "4" and "0" the operator must have at least one student, since
                        // element 0 is read.
                        intent.putExtra("_stuName", ((ContactsSortModel) adapter.getItem(i)).getOperator().getStusList().get(0).getStuName());
                        intent.putExtra("_stuId", ((ContactsSortModel) adapter.getItem(i)).getOperator().getStusList().get(0).getStuId());
                        intent.putExtra("getRelation",((ContactsSortModel) adapter.getItem(i)).getOperator().getStusList().get(0).getRelation());
                        startActivity(intent);
                    } else if ("0".equals(((ContactsSortModel) adapter.getItem(i)).getOperator().getStype())) {
                        Intent intent = new Intent(getApplicationContext(), SingcleChatActivity.class);
                        intent.putExtra("_toUserName", ((ContactsSortModel) adapter.getItem(i)).getOperator().getName());
                        intent.putExtra("_toUserIcon", ((ContactsSortModel) adapter.getItem(i)).getOperator().getPicture());
                        intent.putExtra("_toUserID", ((ContactsSortModel) adapter.getItem(i)).getOperator().getId());
                        intent.putExtra("_fromUserID", GlobalConstant.PERSON_ID);
                        intent.putExtra("_stuName", ((ContactsSortModel) adapter.getItem(i)).getOperator().getStusList().get(0).getStuName());
                        startActivity(intent);
                    } else if ("1".equals(((ContactsSortModel) adapter.getItem(i)).getOperator().getStype())) {
                        Intent intent = new Intent(getApplicationContext(), SingcleChatActivity.class);
                        intent.putExtra("_toUserName", ((ContactsSortModel) adapter.getItem(i)).getOperator().getName());
                        intent.putExtra("_toUserIcon", ((ContactsSortModel) adapter.getItem(i)).getOperator().getPicture());
                        intent.putExtra("_toUserID", ((ContactsSortModel) adapter.getItem(i)).getOperator().getId());
                        intent.putExtra("_fromUserID", GlobalConstant.PERSON_ID);
                        startActivity(intent);
                    }
                }
            }
        });
        // Assigns each contact a sort letter, then sorts by PinyinComparator; the sorted list also
        // serves as SourceDateList.
        SourceDateList = filledData(contactsSortModelList);
        Collections.sort(SourceDateList, pinyinComparator);
        // Keeps selectedList in sync with row checkboxes, then refreshes the face strip and the
        // button label.
        adapter = new SortAdapter(this, SourceDateList, new ContactCallBack() {
            @Override
            public void getContact(ContactsSortModel contact, boolean isAdd) {
                // Removal matches by operator id and drops only the first match. Adding does not
                // check for duplicates.
                if (!isAdd) {
                    for (int i = 0; i < selectedList.size(); i++) {
                        ContactsSortModel contactBean = selectedList.get(i);
                        if (contact.getOperator().getId().equals(contactBean.getOperator().getId())) {
                            selectedList.remove(i);
                            break;
                        }
                    }
                } else {
                    selectedList.add(contact);
                }
                // Rebinds and refreshes the strip, then scrolls it so the newest face is in view.
                launchGrounpAdapter.bindData(selectedList);
                launchGrounpAdapter.notifyDataSetChanged();
                scrollToPosition(selectedList.size());
                if (selectedList.size() > 0) {
                    // With a partial selection the radio check is cleared. clearCheck reports -1
                    // to onCheckedChanged, which matches no case, so the selection is left alone.
                    if (selectedList.size() < SourceDateList.size()) {
                        rg_group.clearCheck();
                    }
                    // The label shows the count, for example "(3)" for three selected contacts.
                    btn_start_to_chat_tip.setText("发起新对话(" + selectedList.size() + ")");
                } else {
                    btn_start_to_chat_tip.setText("发起新对话");
                }
            }

            @Override
            public void getMemberGroup(GroupMember mmember, boolean isAdd) {
            }
        });
        sortListView.setAdapter(adapter);
        // Runs the search only for the keyboard's search action; returning true consumes that
        // action.
        edtSeach.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软件盘
                    hideKeyBoard();
                    String key = edtSeach.getText().toString().trim();
                    seachContactsBykey(key);
                    result = true;
                }
                return result;
            }
        });
    }

    /**
     * Waits 20 ms so the strip can lay out the new item, then scrolls to position × 64dp minus the
     * strip width. At density 2 with 6 faces and a 720 px strip that is 6 × 128 − 720 = 48 px.
     */
    private void scrollToPosition(final int position) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int w = horizontalListView.getWidth();
                int margin = ScreenUtil.dip2px(ContactsListActivity.this, 64);
                int end = position * margin - w;
                horizontalListView.scrollTo(end);
            }
        }, 20);
    }

    /**
     * Called from the search action, when the search field holds focus and its window token is
     * used to hide the keyboard.
     */
    private void hideKeyBoard() {
        InputMethodManager imm = (InputMethodManager) edtSeach.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(
                mContext.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Null checks keep any existing list and adapter. The adapter is built on the selectedList
     * reference, so clearing or filling that list only needs a notify.
     */
    private void initFaceListView() {
        if (selectedList == null) {
            selectedList = new ArrayList<ContactsSortModel>();
        }
        if (launchGrounpAdapter == null) {
            launchGrounpAdapter = new LaunchGroupAdapter(selectedList, ContactsListActivity.this);
        }

        horizontalListView.setAdapter(launchGrounpAdapter);

    }

    /**
     * Formats the calendar's instant with the given SimpleDateFormat pattern.
     */
    public static String dateFormatFromCalender(Calendar c, String format) {
        DateFormat df = new SimpleDateFormat(format);
        String dateTime = df.format(c.getTime());
        return dateTime;
    }

    /**
     * Produces the current time as "yyyy-MM-dd HH:mm:ss", which callers parse back with
     * StringUtils.parseDateString to get the row date for ChatDBManager.
     */
    public static String getDate() { // 获取当前时间
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT+08:00"));
        String date = ContactsListActivity.dateFormatFromCalender(cal, "yyyy-MM-dd HH:mm:ss");
        return date;

    }

    /**
     * Writes a one-to-one chat history row, with the contact's name suffixed by a label chosen
     * from type. The local stype hides the field of the same name.
     */
    private void saveCircleToHis(ContactsSortModel contacts) {
        String stype = "";
        if ("teacher".equals(type)) {
            stype = "老师";
        } else if ("parents".equals(type)) {
            stype = "家长";
        } else if ("PersonAll".equals(type)) {
            stype = "全部";
        }

        Date createDate = StringUtils.parseDateString(ContactsListActivity
                .getDate());
        // Uses the add overload that ends with the operator's phone and tel.
        _chatDb.add(contacts.getOperator().getId(), GlobalConstant.PERSON_ID, contacts.getOperator().getId(), "", contacts.getOperator().getName() + stype, "", contacts.getOperator().getPicture(), false, createDate, "", "0", "0", "0", "3", String.valueOf(System.currentTimeMillis()), "0", false,contacts.getOperator().getPhone(),contacts.getOperator().getTel());
    }

    /**
     * A name starting with 咚 is forced into group "D". Otherwise the first character of
     * characterParser's spelling, upper-cased, is used: a spelling "zhang" gives "Z". A first
     * character outside A–Z gives "#".
     */
    private List<ContactsSortModel> filledData(
            ArrayList<ContactsSortModel> contactsSortModelList) {
        for (int i = 0; i < contactsSortModelList.size(); i++) {
            String pinyin = "";
            if (contactsSortModelList.get(i).getName().substring(0, 1).equals("咚")) {
                pinyin = "D";
            } else {
                pinyin = characterParser
                        .getSelling(contactsSortModelList.get(i).getName());
                String sortString = pinyin.substring(0, 1).toUpperCase();
                pinyin = sortString;
            }
            // 正则表达式，判断首字母是否是英文字母
            if (pinyin.matches("[A-Z]")) {
                contactsSortModelList.get(i).setSortLetters(pinyin);
            } else {
                contactsSortModelList.get(i).setSortLetters("#");
            }
        }
        // Returns the same list it was given, now carrying sort letters.
        return contactsSortModelList;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_search:
                // 搜索按键响应
                String key = edtSeach.getText().toString().trim();
                seachContactsBykey(key);
                break;
            case R.id.btn_start_to_chat_tip:
                // An empty selection and one of 300 or more are refused with a toast.
                if (selectedList.size() <= 0) {
                    ToastUtil.show(mContext,"你还没有选择成员");
                } else if(selectedList.size()>=300){
                    ToastUtil.show(mContext,"已超过上限人数,最多300人");
                } else {
                    String stuName="";
                    String stuId="";
                    // stuName and stuId come from the first selected contact's first student and
                    // are filled only when non-empty.
                    if (selectedList.get(0).getOperator().getStusList() != null && selectedList.get(0).getOperator().getStusList().size() > 0) {
                        if(selectedList.get(0).getOperator().getStusList().get(0).getStuName()!=null&&!selectedList.get(0).getOperator().getStusList().get(0).getStuName().equals("")) {
                        	stuName = selectedList.get(0).getOperator().getStusList().get(0).getStuName();
                        }
                        if(selectedList.get(0).getOperator().getStusList().get(0).getStuId()!=null&&!selectedList.get(0).getOperator().getStusList().get(0).getStuId().equals("")) {
                        	stuId = selectedList.get(0).getOperator().getStusList().get(0).getStuId();
                        }

                    }
                    // A single selection opens a one-to-one ChitChatActivity (chatType 1) and
                    // writes a history row. The two branches differ only in whether stuId and
                    // stuName are added as extras.
                    if (selectedList.size() == 1) {
                    	if(!stuName.equals("")) {
	                    	Intent intent = new Intent(getApplicationContext(), ChitChatActivity.class);
	                        intent.putExtra("chatType", 1);
	                        intent.putExtra("toId", selectedList.get(0).getOperator().getId());
	                        intent.putExtra("_toUserName", selectedList.get(0).getOperator().getName());
	                        intent.putExtra("_toUserIcon", selectedList.get(0).getOperator().getPicture());
	                        intent.putExtra("fromId", GlobalConstant.PERSON_ID);
	                        intent.putExtra("stuId",stuId);
	                        intent.putExtra("stuName",stuName);
	                        Date createDate = StringUtils.parseDateString(ContactsListActivity
	                                .getDate());
	                        // The row always stores stuId and stuName, which are empty strings
	                        // when the contact has no student.
	                        _chatDb.add(selectedList.get(0).getOperator().getId(), GlobalConstant.PERSON_ID, selectedList.get(0).getOperator().getId(), "", selectedList.get(0).getOperator().getName(), "", selectedList.get(0).getOperator().getPicture(), false, createDate, "", "0", "0", "0", "3", String.valueOf(System.currentTimeMillis()), "0", false, "","",stuId,stuName,selectedList.get(0).getOperator().getPicture());
	                        startActivity(intent);
	                        finish();
                    	}else{
                    		Intent intent = new Intent(getApplicationContext(), ChitChatActivity.class);
	                        intent.putExtra("chatType", 1);
	                        intent.putExtra("toId", selectedList.get(0).getOperator().getId());
	                        intent.putExtra("_toUserName", selectedList.get(0).getOperator().getName());
	                        intent.putExtra("_toUserIcon", selectedList.get(0).getOperator().getPicture());
	                        intent.putExtra("fromId", GlobalConstant.PERSON_ID);
	                        Date createDate = StringUtils.parseDateString(ContactsListActivity
	                                .getDate());
	                        _chatDb.add(selectedList.get(0).getOperator().getId(), GlobalConstant.PERSON_ID, selectedList.get(0).getOperator().getId(), "", selectedList.get(0).getOperator().getName(), "", selectedList.get(0).getOperator().getPicture(), false, createDate, "", "0", "0", "0", "3", String.valueOf(System.currentTimeMillis()), "0", false, "","",stuId,stuName,selectedList.get(0).getOperator().getPicture());
	                        startActivity(intent);
	                        finish();
                    	}

                    } else {
                        // Two or more contacts: a public group is created on a worker thread, with
                        // the progress dialog shown meanwhile.
                        showProgressDialog("正在创建...");
                        new Thread(new Runnable() {
                            public void run() {
                                String GroupNames = "";
                                try {
                                    final int size = selectedList.size();
                                    String[] members = new String[size];
                                    StringBuffer createUserid = new StringBuffer();
                                    for (int i = 0; i < size; i++) {
                                        // Text already in the buffer is skipped, as a substring
                                        // match. If the first selected contact has students, only
                                        // contacts with students add their first student's name.
                                        // Otherwise every contact adds its operator name. Every id
                                        // goes into members regardless.
                                        if (!createUserid.toString().contains(selectedList.get(i).getOperator().getName())) {
                                        	if(selectedList.get(0).getOperator().getStusList()!=null&&selectedList.get(0).getOperator().getStusList().size()!=0){
	                                        	if( selectedList.get(i).getOperator().getStusList()!=null&& selectedList.get(i).getOperator().getStusList().size()!=0&& selectedList.get(i).getOperator().getStusList().get(0)!=null){
	                                        		createUserid.append(selectedList.get(i).getOperator().getStusList().get(0).getStuName() + ",");
	                                        	}
                                        	}else{
                                        		createUserid.append(selectedList.get(i).getOperator().getName() + ",");
                                        	}
                                        }
                                        members[i] = selectedList.get(i).getOperator().getId();
                                    }
                                    // Drops the trailing comma.
                                    String createUsername = createUserid.substring(0,createUserid.length() - 1);
                                    GroupNames = createUsername.trim();
                                    // 群名按字节宽度截断，超长时追加省略号
                                    int len = 0;
                                    String name = "";
                                    for(int i = 0;i<GroupNames.length();i++){
                                        int tmp = (int)GroupNames.charAt(i);
                                        if(tmp>0&&tmp<127){
                                            len++;
                                        }else{
                                            len+=2;
                                        }
                                        if(len >=19){
                                            break;
                                        }else{
                                            name=name+""+GroupNames.charAt(i);
                                        }
                                    }
                                    if(len>18){
                                        name=name+"…";
                                    }
                                    Log.i("Log",name);
                                    // The group size limit of 300 matches the cap the button
                                    // checks.
                                    final EMGroup group = EMGroupManager.getInstance().createPublicGroup(name, "这是我创建的第一个群信息", members, true, 300);
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            String s2 = "创建群聊成功";
                                            Toast.makeText(getApplicationContext(), s2,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    Date createDate = StringUtils.parseDateString(ContactsListActivity
                                            .getDate());
                                    // The history row for the group is written with the group flag
                                    // true and "1" in place of the "0" used for one-to-one rows.
                                    _chatDb.add(group.getGroupId(), GlobalConstant.PERSON_ID, group.getGroupId(), "", String.valueOf(group.getGroupName()), "", "", true, createDate, "", "0", "0", "0", "3", String.valueOf(System.currentTimeMillis()), "1", false, "","");
                                    Intent intent = new Intent(ContactsListActivity.this, ChitChatActivity.class);
                                    // chatType 3 and isGroup tell ChitChatActivity to open the new
                                    // group by its id.
                                    intent.putExtra("chatType", 3);
                                    intent.putExtra("isGroup", true);
                                    intent.putExtra("toId", group.getGroupId());
                                    intent.putExtra("_toUserName", group.getGroupName());
                                    intent.putExtra("fromId", GlobalConstant.PERSON_ID);
                                    startActivity(intent);
                                    dismissProgressDialog();
                                    finish();
                                } catch (final EaseMobException e) {
                                    // The dialog is dismissed both here, on the worker thread, and
                                    // again inside the posted UI runnable.
                                    dismissProgressDialog();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            dismissProgressDialog();
                                            String st1 = "创建群组失败！";
                                            Toast.makeText(getApplicationContext(), st1,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    System.out.println("创建群聊失败===" + e.toString());
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                }
                break;
        }
    }

    /**
     * 点击搜索后的响应方法
     *
     * @param key
     */
    private void seachContactsBykey(String key) {
        ArrayList<ContactsSortModel> SourceDateList2 = new ArrayList<ContactsSortModel>();
        for (ContactsSortModel mm : SourceDateList) {
            if (mm.getName().contains(key)) {
                SourceDateList2.add(mm);
            }
        }
        // Only the adapter's list changes; SourceDateList and the selection stay as they were.
        adapter.updateListView(SourceDateList2);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_select_all:
                if (selectedList != null) {
                    selectedList.clear();
                }
                for(int i=0;i<SourceDateList.size();i++){
                    selectedList.add(SourceDateList.get(i));
                }
                btn_start_to_chat_tip.setText("发起新对话(" + selectedList.size() + ")");
                launchGrounpAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                break;
            case R.id.rb_cancel_all:
                if (selectedList != null) {
                    selectedList.clear();
                }
                btn_start_to_chat_tip.setText("发起新对话");
                launchGrounpAdapter.notifyDataSetChanged();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 联系人适配器
     */
    public class SortAdapter extends BaseAdapter {
        private List<ContactsSortModel> list = null;
        private ContactCallBack callBack;
        private Context mContext;
        private DisplayImageOptions options;

        public SortAdapter(Context mContext, List<ContactsSortModel> list, ContactCallBack callBack) {
            this.mContext = mContext;
            this.list = list;
            this.callBack = callBack;
            // Resets the activity's stateArray every time an adapter is built.
            stateArray = new SparseArray<ContactsSortModel>();
        }

        /**
         * 当ListView数据发生变化时,调用此方法来更新ListView
         *
         * @param list
         */
        public void updateListView(List<ContactsSortModel> list) {
            // Swaps the backing list reference and redraws.
            this.list = list;
            notifyDataSetChanged();
        }

        public int getCount() {
            return this.list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through the ViewHolder kept in the view tag.
         */
        public View getView(final int position, View view, ViewGroup arg2) {
            final ContactsSortModel mContent = list.get(position);
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.communi_item1, null);
                viewHolder.tv_sort_index = (TextView) view.findViewById(R.id.tv_sort_index);
                viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
                viewHolder.img_head = (CircleImageView) view.findViewById(R.id.img_head);
                viewHolder.cb_item = (CheckBox) view.findViewById(R.id.cb_item);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // 根据position获取分类的首字母的Char ascii值
            int section = getSectionForPosition(position);
            // 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
            if (position == getPositionForSection(section)) {
                viewHolder.tv_sort_index.setVisibility(View.VISIBLE);
                viewHolder.tv_sort_index.setText(mContent.getSortLetters());
            } else {
                viewHolder.tv_sort_index.setVisibility(View.GONE);
            }
            
            // stype "4" shows the first student's name instead of the contact name.
            if("4".equals(mContent.getOperator().getStype())){//stype为4时显示学生姓名
            	viewHolder.tv_name.setText(mContent.getOperator().getStusList().get(0).getStuName());
            }else{
            	viewHolder.tv_name.setText(mContent.getName());
            }
            
            // Avatar options: "2" uses the teacher options, "3" the student options, "4" the
            // parent options, and anything else the user options.
            if ("2".equals(mContent.getOperator().getStype())) {
                options = ImageLoaderUtil.getTeacherImageOptions();
            } else if ("3".equals(mContent.getOperator().getStype())) {
                options = ImageLoaderUtil.getStudentImageOptions();
            } else if ("4".equals(mContent.getOperator().getStype())) {
                options = ImageLoaderUtil.getParentImageOptions();
            } else {
                options = ImageLoaderUtil.getUserImageOptions();
            }
            ImageLoaderUtil.getImageLoader().displayImage(mContent.getOperator().getPicture(),viewHolder.img_head,options);

            // Set again on every bind because rows are recycled, so position and mContent always
            // belong to the current row. The click has already toggled the box; its new state
            // decides between add and remove.
            viewHolder.cb_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (((CheckBox) v).isChecked()) {
                        ((CheckBox) v).setChecked(true);
                        stateArray.put(position, mContent);
                        callBack.getContact(mContent, true);
                    } else {
                        ((CheckBox) v).setChecked(false);
                        stateArray.remove(position);
                        callBack.getContact(mContent, false);
                    }
                }
            });
            // Checked state is recomputed from selectedList membership, so a recycled row does not
            // carry over the previous row's check.
            if (selectedList.contains(mContent)) {
                viewHolder.cb_item.setChecked(true);
            } else {
                viewHolder.cb_item.setChecked(false);
            }

            return view;

        }

        /**
         * Returns the char code of the sort letter: 'A' gives 65 and '#' gives 35.
         */
        public int getSectionForPosition(int position) {
            return list.get(position).getSortLetters().charAt(0);
        }

        /**
         * Linear scan for the first row whose upper-cased sort letter equals the section code, or
         * -1 when no row has it.
         */
        public int getPositionForSection(int section) {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = list.get(i).getSortLetters();
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

            return -1;
        }

        /**
         * Holds one row's child views so getView need not search for them again.
         */
        class ViewHolder {
            TextView tv_sort_index;
            TextView tv_name;
            CircleImageView img_head;
            CheckBox cb_item;

        }
    }
}
