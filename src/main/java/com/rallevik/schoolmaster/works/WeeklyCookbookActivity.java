/*
 * Shows a month calendar in a three-page ViewPager (previous, current and next month) and, below
 * it, the recipes of the selected day, grouped by time group in rows of three images. onCreate
 * builds the layout, which builds the first grids and sends the month request, then sends the day
 * request. Tapping a day updates calSelected and asks again for that day's recipes. Swiping to an
 * outer page moves calStartDate by one month and rebuilds all three grids around the centre page.
 * Responses come back through onSuccess, keyed by the request code, and fill recipeListMap or mark
 * dates on the centre grid.
 */
package com.rallevik.schoolmaster.works;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.rallevik.schoolmaster.R;
import com.rallevik.schoolmaster.base.GlobalConstant;
import com.rallevik.schoolmaster.commun.calendar.tools.CalendarGridView;
import com.rallevik.schoolmaster.commun.calendar.tools.CalendarGridViewAdapterForRecipe;
import com.rallevik.schoolmaster.commun.calendar.tools.ImageUtils;
import com.rallevik.schoolmaster.commun.calendar.tools.Utility;
import com.rallevik.schoolmaster.commun.calendar.tools.meityitianViewPager;
import com.rallevik.schoolmaster.mybase.NetWorkActivity;
import com.rallevik.schoolmaster.newbeans.Recipe;
import com.rallevik.schoolmaster.newbeans.RecipeResponse;
import com.rallevik.schoolmaster.utils.DateFormateUtil;
import com.rallevik.schoolmaster.utils.ImageLoaderUtil;
import com.rallevik.schoolmaster.utils.TimeUtils;
import com.rallevik.schoolmaster.utils.UIUtils;
import com.rallevik.schoolmaster.view.XCRoundImageViewByXfermode;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WeeklyCookbookActivity extends NetWorkActivity{
	
	/**
	 * 一日食谱
	 */
	public static final int REQUEST_DAY_RECIPE = 1;
	
	/**
	 * 一月食谱
	 */
	public static final int REQUEST_MONTH_RECIPE = 2;
	/**
	 * The same list object is handed to MyPageAdapter, so CreateGirdView refills it in place and
	 * then notifies the adapter.
	 */
	List<View> listViews = new ArrayList<View>();

	private Context mContext = this;

	boolean bIsSelection = false;

	private Calendar calStartDate = Calendar.getInstance();// 当前显示的日历
	private Calendar calSelected = Calendar.getInstance(); // 选择的日历
	private Calendar calToday = Calendar.getInstance(); // 今天的日历

	private GridView title_gView;
	private GridView gView1;
	private GridView gView2;
	private GridView gView3;
	protected DisplayImageOptions options;

	/**
	 * gAdapter belongs to the centre (shown) month, gAdapter1 to the month before and gAdapter3 to
	 * the month after; only gAdapter receives the month's recipe dates.
	 */
	private CalendarGridViewAdapterForRecipe gAdapter;
	private CalendarGridViewAdapterForRecipe gAdapter1;
	private CalendarGridViewAdapterForRecipe gAdapter3;
	private TextView tv_now_month = null;
	private RelativeLayout go_today = null;
	private meityitianViewPager pager;
	private Calendar tempSelected1;
	private Calendar tempSelected2;
	private Calendar tempSelected3;
	private TextView curTimeTv;
	private View view;
	private RelativeLayout mainLayout;
	private LinearLayout gridlayout;

	/**
	 * Set in onCreate and used by onSuccess to parse each recipe date of a month response.
	 */
	private DateFormat format;

	/**
	 * Ids are assigned in code so RelativeLayout BELOW rules in generateContentView can refer to
	 * views created without XML.
	 */
	private static final int titleLayoutID = 77;

	// 日历pager及gridview的ID号值
	private static final int calLayoutID = 55;

	// 星期标题行title_gView的ID号值
	private static final int caltitleLayoutID = 66;

	// 日历的存在形式是RelativeLayout
	private static final int mainLayoutID = 88;
	private MyPageAdapter pageAdapter;
	/**
	 * Zero-based month and the year tracked apart from calStartDate; setPrevViewItem and
	 * setNextViewItem step them and copy them back into calStartDate.
	 */
	private int iMonthViewCurrentMonth = 0;
	private int iMonthViewCurrentYear = 0;
	private int iFirstDayOfWeek = Calendar.MONDAY;

	private ImageLoader imageLoader;

	/**
	 * Keyed by time group id; a LinkedHashMap keeps groups in the order they first appear in the
	 * response, which is the order the sections are drawn.
	 */
	private Map<String, List<Recipe>> recipeListMap = new LinkedHashMap<String, List<Recipe>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initImageLoader(getApplicationContext());
		// Must run before UpdateStartDateForMonth, because generateContentView looks up
		// tv_now_month and go_today, which later calls use.
		setContentView(generateContentView());
		setTitleLeftIcon(true, R.drawable.ic_back);
		LinearLayout left_layout = (LinearLayout) findViewById(R.id.left_layout);
		if (left_layout != null) {
			left_layout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					clickLeftLayout(v);
				}
			});
		}
		setTitleText(true, UIUtils.getString(R.string.title_tv_week_cookbook));
		// Moves calStartDate to the first day of its month and then back to the start of that
		// week, and records the month and year counters.
		UpdateStartDateForMonth();
		format = new SimpleDateFormat("yyyy-MM-dd");

		// Loads the recipes for calSelected, which is still today at this point.
		getRecipe();
		// Going back to today hides this button, resets the selected and start dates to today,
		// then rebuilds the three grids around today's month.
		go_today.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				go_today.setVisibility(View.INVISIBLE);
				setToDayViewItem();
				CreateGirdView(false, false);
			}
		});
	}

	private void initImageLoader(Context context) {

		imageLoader = ImageLoaderUtil.getImageLoader();
		options = ImageLoaderUtil.getCookbookImageOptions();
	}

	private void getRecipe() {
		// Sends nothing when no organisation id is set; otherwise sends the org id and the
		// selected day as yyyy-MM-dd.
		if (!TextUtils.isEmpty(GlobalConstant.ORGID)) {
			sendConnection(
					"KJ04002",
					new String[] { "OrgId", "RecipeDate" },
					new String[] {
							GlobalConstant.ORGID,
							DateFormateUtil.dateFormatFromCalender(calSelected,
									"yyyy-MM-dd") }, REQUEST_DAY_RECIPE, true,
					RecipeResponse.class);
		}

	}
	private void getMonthRecipe(String month) {
		// month is in yyyy-MM form as built by CreateGirdView; the response is routed to the
		// REQUEST_MONTH_RECIPE branch of onSuccess.
		sendConnection("KJ04001", new String[] { "OrgId",
				"Month", "PersonId", "PersonType" }, new String[] {
				GlobalConstant.ORGID, month,
				GlobalConstant.PERSON_ID, "1" }, REQUEST_MONTH_RECIPE,
				true, RecipeResponse.class);
	}

	@Override
	public void onSuccess(Object result, int where) {

		switch (where) {
		case REQUEST_DAY_RECIPE:
			RecipeResponse recipeResponse = (RecipeResponse) result;
			if (recipeResponse != null) {
				List<Recipe> recipeList = recipeResponse.getRecipeList();
				// Cleared first so sections from the previously selected day disappear even when
				// the new day has no recipes.
				recipeListMap.clear();
				// Each recipe goes into the list of its time group, creating that list the first
				// time a group id is seen.
				if (recipeList != null && recipeList.size() > 0) {
					for (Recipe recipe : recipeList) {
						if (!recipeListMap.containsKey(recipe
								.getTimeGroupId())) {
							recipeListMap.put(recipe.getTimeGroupId(),
									new ArrayList<Recipe>());
						}
						recipeListMap.get(recipe.getTimeGroupId()).add(
								recipe);
					}
					setGirdViewLayout();
				}else {
					// With an empty or missing list, the layout is still redrawn so it ends up
					// empty, and a no-data message is shown.
					setGirdViewLayout();
					showToast("没有当前日期的数据!");
				}

			}
			break;
			case REQUEST_MONTH_RECIPE:
				RecipeResponse recipeMothResponse = (RecipeResponse) result;
				if (recipeMothResponse != null) {
					List<Date> proPoslist = new ArrayList<Date>();
					ArrayList<Recipe> works = recipeMothResponse.getRecipeList();
					// The try encloses the whole loop, so the first unparsable date stops it;
					// dates parsed before it are still passed to the adapter.
					try {
						for (int i = 0; works != null && i < works.size(); i++) {
							String date = works.get(i).getRecipeDate();
							proPoslist.add(format.parse(date));
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// Only the centre month's adapter is marked; the neighbouring grids get no
					// dates.
					gAdapter.setProPosition(proPoslist);
					gAdapter.notifyDataSetChanged();
				}
				break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(String errMsg, Object result, int where) {
		switch (where) {
		case REQUEST_DAY_RECIPE:
			showToast(errMsg);
			break;
		case REQUEST_MONTH_RECIPE:
			showToast(errMsg);
			break;
		default:
			break;
		}
	}

	private View generateContentView() {
		// The pager is created in code and given calLayoutID so the divider below it can be placed
		// with a BELOW rule.
		pager = new meityitianViewPager(this);
		pager.setId(calLayoutID);

		// A limit of 3 keeps all three month pages attached, so the pages on either side stay
		// built while the centre page is shown.
		pager.setOffscreenPageLimit(3);
		view = View.inflate(mContext,
				R.layout.activity_calendar_day_of_cookbook, null);
		curTimeTv = (TextView) view.findViewById(R.id.curTimeTv);
		gridlayout = (LinearLayout) view.findViewById(R.id.gridlayout);
		tv_now_month = (TextView) view.findViewById(R.id.tv_now_month);
		go_today = (RelativeLayout) view.findViewById(R.id.go_today);
		mainLayout = (RelativeLayout) view.findViewById(R.id.mainLayout);

		RelativeLayout.LayoutParams params_main = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mainLayout.setLayoutParams(params_main);
		mainLayout.setId(mainLayoutID);
		mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		mainLayout.setBackgroundColor(getResources().getColor(
				R.color.calendar_background));
		// Calendar.MONTH is zero-based, hence the +1 for display.
		curTimeTv.setText(calSelected.get(Calendar.YEAR) + "年"
				+ (calSelected.get(Calendar.MONTH) + 1) + "月"
				+ calSelected.get(Calendar.DATE) + "日");
		// getCalendarStartDate returns the calStartDate field itself, so this assignment keeps the
		// same object.
		calStartDate = getCalendarStartDate();// 初始化当前日历

		setTitleGirdView();

		RelativeLayout.LayoutParams params_cal_title = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params_cal_title.addRule(RelativeLayout.BELOW, titleLayoutID);
		title_gView.setBackgroundColor(getResources().getColor(
				R.color.calendar_background));
		mainLayout.addView(title_gView, params_cal_title);

		pageAdapter = new MyPageAdapter(listViews);
		pager.setAdapter(pageAdapter);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page 1 is always the current month; reaching page 0 or 2 moves one month back or
				// forward, and the delayed rebuild resets the pager to page 1 so both neighbours
				// exist again. Selecting page 1 does nothing.
				switch (position) {
				case 0: {
					setPrevViewItem();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							CreateGirdView(false, false);
						}
					}, 100);
				}
					break;
				case 2: {
					setNextViewItem();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							CreateGirdView(false, false);
						}
					}, 100);
				}
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Builds the first three grids before the pager is added; this also sends the first month
		// request.
		CreateGirdView(false, false);
		RelativeLayout.LayoutParams params_cal = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The pager sits below the weekday title row, and the one-pixel divider after it sits
		// below the pager.
		params_cal.addRule(RelativeLayout.BELOW, caltitleLayoutID);
		params_cal.leftMargin = ImageUtils.dp2px(mContext, 5);
		params_cal.rightMargin = ImageUtils.dp2px(mContext, 5);
		params_cal.topMargin = ImageUtils.dp2px(mContext, 5);
		mainLayout.addView(pager, params_cal);

		LinearLayout br = new LinearLayout(this);
		RelativeLayout.LayoutParams params_br = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, 1);
		params_br.addRule(RelativeLayout.BELOW, calLayoutID);
		br.setBackgroundColor(getResources().getColor(
				R.color.calendar_background));
		mainLayout.addView(br, params_br);
		return view;
	}

	private void setTitleGirdView() {
		title_gView = setGirdView();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		title_gView.setLayoutParams(params);
		title_gView.setVerticalSpacing(0);
		title_gView.setHorizontalSpacing(0);
		TitleGridAdapter titleAdapter = new TitleGridAdapter(this);
		title_gView.setAdapter(titleAdapter);
		title_gView.setId(caltitleLayoutID);
	}

	private void CreateGirdView(boolean left, boolean right) {
		// Three separate copies of calStartDate, so shifting one month back or forward does not
		// touch calStartDate itself.
		tempSelected1 = Calendar.getInstance();
		tempSelected2 = Calendar.getInstance();
		tempSelected3 = Calendar.getInstance();
		tempSelected1.setTime(calStartDate.getTime());
		tempSelected2.setTime(calStartDate.getTime());
		tempSelected3.setTime(calStartDate.getTime());

		if (gView1 == null) {
			gView1 = new CalendarGridView(mContext);
		}
		// Calendar.add clamps the day when needed: a start on the 31st moved back one month lands
		// on that month's last day.
		tempSelected1.add(Calendar.MONTH, -1);

		// New adapters are made on every rebuild while the GridView objects are created once and
		// reused.
		gAdapter1 = new CalendarGridViewAdapterForRecipe(this, tempSelected1);
		gView1.setAdapter(gAdapter1);
		gView1.setId(calLayoutID);
		gView1.setBackgroundColor(this.getResources().getColor(
				R.color.calendar_background));

		// ----------------第二个gridview-----------------------
		if (gView2 == null) {
			gView2 = new CalendarGridView(mContext);
		}
		gAdapter = new CalendarGridViewAdapterForRecipe(this, tempSelected2);
		gView2.setAdapter(gAdapter);
		gView2.setId(calLayoutID);
		gView2.setBackgroundColor(this.getResources().getColor(
				R.color.calendar_background));

		// ---------------第三个gridview--------------------------
		if (gView3 == null) {
			gView3 = new CalendarGridView(mContext);
		}
		tempSelected3.add(Calendar.MONTH, +1);
		gAdapter3 = new CalendarGridViewAdapterForRecipe(this, tempSelected3);
		gView3.setAdapter(gAdapter3);
		gView3.setId(calLayoutID);
		gView3.setBackgroundColor(this.getResources().getColor(
				R.color.calendar_background));

		// All three grids get the same selected date, so the highlight follows it when it lies in
		// a neighbouring month.
		gAdapter.setSelectedDate(calSelected);
		gAdapter1.setSelectedDate(calSelected);
		gAdapter3.setSelectedDate(calSelected);

		gView1.setOnItemClickListener(gridItemListener1);

		gView2.setOnItemClickListener(gridItemListener2);

		gView3.setOnItemClickListener(gridItemListener3);

		Utility.setGridViewHeight(gView1, mainLayout, this);
		Utility.setGridViewHeight(gView2, mainLayout, this);
		Utility.setGridViewHeight(gView3, mainLayout, this);
		// Refills the shared page list in the order previous, current, next, matching pages 0, 1
		// and 2.
		listViews.clear();
		listViews.add(gView1);
		listViews.add(gView2);
		listViews.add(gView3);
		// The flags only decide what is logged; every call in this class passes false for both.
		if (left) {
			Log.e("CreateGirdView", "left");
		}
		if (right) {
			Log.e("CreateGirdView", "right");
		}

		// The month label is zero-padded, e.g. month index 2 gives 03月; getCurDatetime reads the
		// month back from fixed character positions of this text.
		String month = calStartDate.get(Calendar.YEAR)
				+ "年"
				+ String.format("%02d",
						(calStartDate.get(Calendar.MONTH) + 1)) + "月";
		String requestMonth = calStartDate.get(Calendar.YEAR)
				+ "-"
				+ String.format("%02d",
						(calStartDate.get(Calendar.MONTH) + 1));
		tv_now_month.setText(month);
		// The adapter is notified before moving to page 1 so the pager sees the refilled list when
		// it recentres.
		pageAdapter.notifyDataSetChanged();
		pager.setCurrentItem(1);
		getMonthRecipe(requestMonth);
	}

	private GridView setGirdView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		GridView gridView = new GridView(this);
		gridView.setLayoutParams(params);
		// Seven columns, one per weekday, matching the seven titles of TitleGridAdapter.
		gridView.setNumColumns(7);
		gridView.setGravity(Gravity.CENTER_VERTICAL);
		gridView.setVerticalSpacing(1);
		gridView.setHorizontalSpacing(1);
		gridView.setBackgroundColor(getResources().getColor(
				R.color.calendar_background));

		// 计算每一个item的宽度 ----start
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// The left padding is half the pixels lost when the width is divided by 7: a width of 1080
		// gives w = 154, h = 1080 - 1078 = 2 and x = 1.
		int w = display.getWidth() / 7;
		int h = display.getWidth() - w * 7;
		int x = h / 2;
		// ----------end
		gridView.setPadding(x, 0, 0, 0);
		return gridView;
	}

	private void setPrevViewItem() {
		// Wraps from January back to December of the previous year: month 0 becomes -1, is reset
		// to 11 and the year drops by one.
		iMonthViewCurrentMonth--;
		if (iMonthViewCurrentMonth == -1) {
			iMonthViewCurrentMonth = 11;
			iMonthViewCurrentYear--;
		}
		// Setting day 1 first keeps a late day such as the 31st from rolling into the following
		// month when the month is changed.
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
	}

	private void setToDayViewItem() {
		// Both selected and start dates are set to the current moment; calStartDate is not moved
		// to the first of the month here.
		calSelected.setTimeInMillis(calToday.getTimeInMillis());
		calSelected.setFirstDayOfWeek(iFirstDayOfWeek);
		calStartDate.setTimeInMillis(calToday.getTimeInMillis());
		calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		iMonthViewCurrentMonth = calToday.get(Calendar.MONTH);
		iMonthViewCurrentYear = calToday.get(Calendar.YEAR);
		curTimeTv.setText(calSelected.get(Calendar.YEAR) + "年"
				+ (calSelected.get(Calendar.MONTH) + 1) + "月"
				+ calSelected.get(Calendar.DATE) + "日");
		getRecipe();
	}

	private void setNextViewItem() {
		iMonthViewCurrentMonth++;
		if (iMonthViewCurrentMonth == 12) {
			iMonthViewCurrentMonth = 0;
			iMonthViewCurrentYear++;
		}
		calStartDate.set(Calendar.DAY_OF_MONTH, 1);
		calStartDate.set(Calendar.MONTH, iMonthViewCurrentMonth);
		calStartDate.set(Calendar.YEAR, iMonthViewCurrentYear);
	}

	/*** 修改当前显示月份 ***/
	private void UpdateStartDateForMonth() {
		// Going to day 1 first makes the weekday offset below that of the first of the month.
		calStartDate.set(Calendar.DATE, 1); // 设置成1号
		iMonthViewCurrentMonth = calStartDate.get(Calendar.MONTH);// 得到当前的月份
		iMonthViewCurrentYear = calStartDate.get(Calendar.YEAR); // 得到当前的年份

		String month = calStartDate.get(Calendar.YEAR)
				+ "年"
				+ String.format("%02d",
						(calStartDate.get(Calendar.MONTH) + 1)) + "月";
		tv_now_month.setText(month);

		// Days to step back to the first week column: with Monday first, a first-of-month on a
		// Wednesday (DAY_OF_WEEK 4) gives 4 - 2 = 2; on a Sunday (1) it gives -1, which becomes 6.
		int iDay = 0;
		int iStartDay = iFirstDayOfWeek;
		if (iStartDay == Calendar.MONDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (iDay < 0)
				iDay = 6;
		}

		if (iStartDay == Calendar.SUNDAY) {
			iDay = calStartDate.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (iDay < 0)
				iDay = 6;
		}

		// calStartDate may land in the previous month here; tv_now_month has already been set to
		// the month before this step.
		calStartDate.add(Calendar.DAY_OF_WEEK, -iDay);
	}

	/* 获得当前日历
	 */
	private Calendar getCalendarStartDate() {

		// calToday is refreshed here so the go-to-today action uses the moment the calendar was
		// built.
		calToday.setTimeInMillis(System.currentTimeMillis());
		calToday.setFirstDayOfWeek(iFirstDayOfWeek);
		// Falls back to the current time only if calSelected holds epoch zero; otherwise the start
		// date copies the selected date.
		if (calSelected.getTimeInMillis() == 0) {
			calStartDate.setTimeInMillis(System.currentTimeMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);

		} else {
			calStartDate.setTimeInMillis(calSelected.getTimeInMillis());
			calStartDate.setFirstDayOfWeek(iFirstDayOfWeek);
		}
		return this.calStartDate;
	}

	private class MyPageAdapter extends PagerAdapter {
		/**
		 * Observers registered through the methods below are kept in this adapter's own
		 * DataSetObservable and told of changes by its notifyDataSetChanged.
		 */
		private final DataSetObservable mDataSetObservable = new DataSetObservable();
		private List<View> list;

		private MyPageAdapter(List<View> list) {
			this.list = list;
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			mDataSetObservable.registerObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			mDataSetObservable.unregisterObserver(observer);
		}

		public void notifyDataSetChanged() {
			mDataSetObservable.notifyChanged();
		}

		@Override
		public void destroyItem(View view, int position, Object object) {
			ViewPager pViewPager = ((ViewPager) view);
			pViewPager.removeView(list.get(position));
		}

		public void finishUpdate(View view) {

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object instantiateItem(View view, int position) {
			ViewPager pViewPager = ((ViewPager) view);
			pViewPager.addView(list.get(position));
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View view) {
		}
	}

	// -------------------------标的星期Adapter-----------------------------
	public class TitleGridAdapter extends BaseAdapter {
		/**
		 * Seven weekday titles starting with Sunday; getItem returns the string resource id
		 * itself.
		 */
		int[] titles = { R.string.Sun, R.string.Mon, R.string.Tue,
				R.string.Wed, R.string.Thu, R.string.Fri, R.string.Sat };
		private Activity activity;

		public TitleGridAdapter(Activity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Object getItem(int position) {
			return titles[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new cell is built on each call; convertView is not reused.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout iv = new LinearLayout(activity);
			final TextView txtDay = new TextView(activity);

			txtDay.setFocusable(false);
			txtDay.setBackgroundColor(Color.TRANSPARENT);
			iv.setOrientation(LinearLayout.VERTICAL);
			txtDay.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			lp.weight = 1.0f;

			int i = (Integer) getItem(position);
			Resources res = getResources();
			txtDay.setTextColor(res.getColor(R.color.today_tv_color));
			// Saturday gets the background and a 5dp left margin, Sunday the background and a 5dp
			// right margin; other days get no margins.
			if (i == R.string.Sat) {
				txtDay.setBackgroundColor(res
						.getColor(R.color.calendar_background));
				lp.leftMargin = ImageUtils.dp2px(mContext, 5);

			}

			else if (i == R.string.Sun) {
				txtDay.setBackgroundColor(res
						.getColor(R.color.calendar_background));

				lp.rightMargin = ImageUtils.dp2px(mContext, 5);
			} else {
				lp.rightMargin = ImageUtils.dp2px(mContext, 0);

				lp.leftMargin = ImageUtils.dp2px(mContext, 0);
			}
			txtDay.setText((Integer) getItem(position));
			iv.addView(txtDay, lp);
			return iv;
		}
	}

	/**
	 * gridview中item的点击事件
	 */
	AdapterView.OnItemClickListener gridItemListener1 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			getCurDatetime(parent, view, position);
		}
	};

	AdapterView.OnItemClickListener gridItemListener2 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			getCurDatetime(parent, view, position);
		}
	};

	AdapterView.OnItemClickListener gridItemListener3 = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			getCurDatetime(parent, view, position);
		}
	};

	private void getCurDatetime(AdapterView<?> parent, View view, int position) {
		Log.e("TeachingProgramActivity", "getCurDatetime()");
		// The day TextView of the tapped cell is found by id position + 500 within the tapped
		// grid.
		TextView txtDay = (TextView) parent.findViewById(position + 500);
		// Cells with empty text are ignored, so tapping them changes nothing and sends no request.
		if (!TextUtils.isEmpty(txtDay.getText().toString())) {
			String selectMonth = tv_now_month.getText().toString().trim();// 获取的时间是xxxx年xx月
			// Year and month are read from the centre month label, positions 0-3 for the year and
			// 5-6 for the padded month, whichever of the three grids was tapped.
			int iYear = Integer.parseInt(selectMonth.substring(0, 4));
			int iMonth = Integer.parseInt(selectMonth.substring(5, 7));
			int iDay = Integer.parseInt(txtDay.getText().toString());
			curTimeTv.setText(iYear + "年" + iMonth + "月" + iDay + "日");

			// calSelected is updated in place; every adapter was given this same object through
			// setSelectedDate.
			calSelected.set(Calendar.YEAR, iYear);
			calSelected.set(Calendar.MONTH, iMonth - 1);
			calSelected.set(Calendar.DATE, iDay);

			// The go-to-today button is hidden when the new label text equals today's time
			// formatted by TimeUtils and shown otherwise.
			if (TimeUtils.getCurrentTime("yyyy年MM月dd日").equals(curTimeTv.getText().toString())) {
				go_today.setVisibility(View.INVISIBLE);
			} else {
				go_today.setVisibility(View.VISIBLE);
			}
			// Each adapter is re-given the date and notified so the highlight moves on all three
			// pages.
			gAdapter.setSelectedDate(calSelected);
			gAdapter.notifyDataSetChanged();
			gAdapter1.setSelectedDate(calSelected);
			gAdapter1.notifyDataSetChanged();
			gAdapter3.setSelectedDate(calSelected);
			gAdapter3.notifyDataSetChanged();

			getRecipe();

		}

	}

	public void setGirdViewLayout() {
		// Rebuilds the whole recipe area from recipeListMap; old sections are removed first.
		gridlayout.removeAllViews();
		List<Recipe> recipeLists = new ArrayList<Recipe>();
		for (Map.Entry<String, List<Recipe>> entry : recipeListMap
				.entrySet()) {
			List<Recipe> recipeList = entry.getValue();
			if (recipeList == null || recipeList.size() == 0) {
				continue;
			}

			// Rows needed for three items per row, rounded up: 7 recipes give 7 / 3 = 2 full rows
			// plus a remainder of 1, so 3 rows.
			int ratingNum = recipeList.size();// 页面总的item数量
			if (ratingNum > 0) {
				// 整行数量
				int gCount = ratingNum / 3;
				int _count = ratingNum % 3;
				if (_count > 0) {// 余数量
					gCount += 1;
				}

				int fgc = gCount;

				// 页面填充要用到的变量
				int sumNum = 0;

				View view1 = View.inflate(mContext, R.layout.cookbook_item1,
						null);

				TextView titleNameTv = (TextView) view1
						.findViewById(R.id.titleNameTv);
				// fgc equals gCount here, so the section title is the time group name of the
				// group's first recipe.
				titleNameTv.setText(recipeList.get(fgc - gCount)
						.getTimeGroupName());
				gridlayout.addView(view1);

				for (int i = gCount; i > 0; i--) {
					View view = View.inflate(mContext, R.layout.cookbook_item2,
							null);

					// 每个item的赋值
					XCRoundImageViewByXfermode image = null;

					TextView tv = null;

					int num = 3;
					// j counts 3, 2, 1 to fill slots image1/tv1, image2/tv2, image3/tv3 from left
					// to right; sumNum is the running 1-based index of the recipe across all rows.
					for (int j = num; j > 0; j--) {
						sumNum++;
						// On the last row the loop stops once every recipe is placed: with 7
						// recipes, row 3 fills slot 1 and breaks at sumNum 8, leaving slots 2 and
						// 3 untouched.
						if (sumNum > ratingNum) {
							break;
						}

						switch (j) {
						case 3:
							image = (XCRoundImageViewByXfermode) view
									.findViewById(R.id.image1);
							tv = (TextView) view.findViewById(R.id.tv1);
							break;
						case 2:
							image = (XCRoundImageViewByXfermode) view
									.findViewById(R.id.image2);
							tv = (TextView) view.findViewById(R.id.tv2);
							break;
						case 1:
							image = (XCRoundImageViewByXfermode) view
									.findViewById(R.id.image3);
							tv = (TextView) view.findViewById(R.id.tv3);
							break;

						default:
							break;
						}
						image.setVisibility(View.VISIBLE);

						tv.setVisibility(View.VISIBLE);
						image.setType(2);
						image.setRoundBorderRadius(24);
						// Amount and unit are appended to the food name only when both are
						// non-empty; otherwise just the name is shown.
						if (!TextUtils.isEmpty(recipeList.get(sumNum - 1).getFoodNum()) && !TextUtils.isEmpty(recipeList.get(sumNum - 1).getFoodUnit() )) {//当份数不为空时
							tv.setText(recipeList.get(sumNum - 1).getFoodName()+ recipeList.get(sumNum - 1).getFoodNum() + recipeList.get(sumNum - 1).getFoodUnit());
						}else {
							tv.setText(recipeList.get(sumNum - 1).getFoodName());
						}
						
						// The image URL is loaded into the slot through the shared ImageLoader
						// with the cookbook display options.
						imageLoader.displayImage(recipeList.get(sumNum - 1)
								.getFoodImage(), image, options);
					}

					gridlayout.addView(view);

				}

			}
		}
	}

}
