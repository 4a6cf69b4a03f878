/*
 * Shows a form dialog that collects a phone number, car number, process way, memo, a
 * harmful-information yes/no choice and a multi-select person type, then passes them to
 * OnDialogClickListener. The nested Buidler gathers the settings, and create() hands the builder
 * to the constructor, which copies them. showDialog then inflates the layout, keeps the context
 * and view references in fields and wires the listeners. Two PopupWindows, each built on first
 * use, drop down under the person-type and process-way fields, and their choices land in record,
 * tvPersonType and tvProcessWay. The confirm button reads all of this back, so showDialog must run
 * before any popup code, which depends on the context, views and popWidth it sets.
 */
package com.hikvision.facerecognition.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hikvision.facerecognition.R;
import com.hikvision.facerecognition.utils.DialogUtil;
import com.hikvision.facerecognition.utils.TextUtil;
import com.hikvision.toast.CustomToast;
import com.hikvision.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CollectInfoYesMatchDialog {

	/**
	 * showDialog compares type only against TYPE_SHOW_SOME, which hides the car number, person
	 * type, harmful-info and process-way rows. TYPE_SHOW_ALL and any other value, including the
	 * Buidler default of 0, leave every row visible.
	 */
	public static final int TYPE_SHOW_ALL=1;
	public static final int TYPE_SHOW_SOME=2;
	private boolean isCancelableOutSide;
	private String title;
	private String positiveBtnName;
	private String negativeBtnName;
	private OnDialogClickListener listener;
	private boolean isHaveTwoButton;
	private SoftInputListener softInputListener;
	private int type;
	/**
	 * Holds the comma-separated 1-based indexes of the checked person types. It is set only when
	 * the person-type list's confirm button is pressed and stays null until then. It is passed as
	 * the last value of onPositiveCallBack.
	 */
	private String record;

	EditText etPhoneNume;
	EditText etCarNum;
	TextView tvProcessWay;
	EditText etMemo;
	TextView tvPersonType;
	/**
	 * Set by showDialog and read later by the popups, the keyboard code and showInputDialog.
	 */
	Context context;
	LinearLayout llCarNum;
	LinearLayout llProcessWay;
	LinearLayout llPersonType;
	LinearLayout llMobileHarmful;


	public interface OnDialogClickListener {

		/**
		 * Receives the phone number, car number, process way, memo, the harmful-info Boolean and
		 * record, in that order, and only after the car number and process way pass validation.
		 */
		void onPositiveCallBack(Object... obj);

		/**
		 * Receives only the dialog title.
		 */
		void onNegativeCallBack(Object... obj);

	}


	public interface SoftInputListener {

		boolean hideSoftInput();

		/**
		 * When this returns true, the two list fields hide the keyboard before opening their list.
		 */
		boolean isShow();

	}


	/**
	 * Every setting is copied once, so later changes to the builder do not reach this dialog.
	 */
	public CollectInfoYesMatchDialog(Buidler builder) {
		this.isCancelableOutSide = builder.isCancelableOutSide;
		this.title = builder.title;
		this.positiveBtnName = builder.positiveBtnName;
		this.negativeBtnName = builder.negativeBtnName;
		this.listener = builder.listener;
		this.isHaveTwoButton = builder.isHaveTwoButton;
		this.softInputListener = builder.softInputListener;
		this.type = builder.type;

	}


	public void showDialog(Context context) {

		this.context=context;
		AlertDialog alertDialog = new AlertDialog.Builder(context).create();
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_collect_infomation_yes_match, null);
		alertDialog.setView(view);
		alertDialog.show();
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		alertDialog.getWindow().setAttributes(lp);


		alertDialog.setContentView(R.layout.dialog_collect_infomation_yes_match);
		alertDialog.setCancelable(isCancelableOutSide); // 按返回键可以取消
		alertDialog.setCanceledOnTouchOutside(isCancelableOutSide); // /点击空白处可以取消
		// However the dialog closes, a list still open below it closes with it.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				hidePopWindow();
				hidePopWindowHandleResult();
			}
		});

		// 标题
		TextView tvTitle = (TextView) alertDialog.findViewById(R.id.tvTitle);

		etPhoneNume= (EditText) alertDialog.findViewById(R.id.etPhoneNume);
		etCarNum= (EditText) alertDialog.findViewById(R.id.etCarNum);
		tvProcessWay= (TextView) alertDialog.findViewById(R.id.etProcessWay);
		llCarNum = (LinearLayout) alertDialog.findViewById(R.id.llCarNum);
		llProcessWay = (LinearLayout) alertDialog.findViewById(R.id.llProcessWay);
		llPersonType = (LinearLayout) alertDialog.findViewById(R.id.llPersonType);
		llMobileHarmful = (LinearLayout) alertDialog.findViewById(R.id.llMobileHarmful);

		// Opening the process-way list hides the keyboard if the listener reports it showing and
		// closes the person-type list. It then shows the process-way list 100 ms later through a
		// Handler on the calling thread's looper.
		tvProcessWay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean result = false;
				if (softInputListener != null) {
					result = softInputListener.isShow();
				}
				if(result){
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// toggleSoftInput flips the keyboard state, so it is called only when isShow()
					// returned true. With no SoftInputListener the keyboard is left alone.
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}

				hidePopWindow();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showPopWinHandleResult(context);
					}
				},100);
			}
		});

		etMemo= (EditText) alertDialog.findViewById(R.id.etMemo);


		// Touching any of the three text fields closes both lists.
		etPhoneNume.setOnTouchListener(hidePopWindowTouchListener);
		etCarNum.setOnTouchListener(hidePopWindowTouchListener);
		etMemo.setOnTouchListener(hidePopWindowTouchListener);
		tvTitle.setText(title);
		// 确认按钮
		RelativeLayout rlPositive = (RelativeLayout) alertDialog
				.findViewById(R.id.rlPositive);
		rlPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNum=etPhoneNume.getText().toString();
				String carNum=etCarNum.getText().toString();
				String processWay=tvProcessWay.getText().toString();
				String memo=etMemo.getText().toString();
				// The car number and process way are checked with TextUtil.checkNameIsLegal only
				// when non-empty. An illegal value shows a toast and returns, leaving the dialog
				// open and the listener uncalled. The phone number and memo are passed on
				// unchecked.
				if(StringUtils.isNotEmpty(carNum)&&!TextUtil.checkNameIsLegal(carNum)){
					CustomToast.showToast(context,context.getString(R.string.input_car_num_illegal));
					return;
				}

				if(StringUtils.isNotEmpty(processWay)&&!TextUtil.checkNameIsLegal(processWay)){
					CustomToast.showToast(context,context.getString(R.string.input_process_way_illegal));
					return;
				}
				// isHaveHarmfulInfo reflects the image tapped last (false if neither was tapped),
				// and record may still be null here. The dialog is dismissed whether or not a
				// listener is set.
				if (listener != null)
					listener.onPositiveCallBack(phoneNum,carNum,processWay,memo,isHaveHarmfulInfo,record);
				alertDialog.dismiss();
			}
		});
		// Without positiveBtnName the label text is left as the layout defines it.
		if (StringUtils.isNotEmpty(positiveBtnName)) {
			TextView tvPositiveName = (TextView) alertDialog
					.findViewById(R.id.tvPositiveName);
			tvPositiveName.setText(positiveBtnName);
		}

		// 取消/下一步 按钮
		RelativeLayout rlNavigate = (RelativeLayout) alertDialog
				.findViewById(R.id.rlNevigate);
		if (isHaveTwoButton) {
			rlNavigate.setVisibility(View.VISIBLE);
			// The negative button's click handler is attached only inside this non-empty
			// negativeBtnName branch.
			if (StringUtils.isNotEmpty(negativeBtnName)) {
				TextView tvNevigateBtnName = (TextView) alertDialog
						.findViewById(R.id.tvNevigateBtnName);
				tvNevigateBtnName.setText(negativeBtnName);
				rlNavigate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null)
							listener.onNegativeCallBack(title);
						alertDialog.dismiss();
					}
				});
			}

		} else {
			rlNavigate.setVisibility(View.GONE);
		}

		final ImageView ivHaveHarmfulInfo = (ImageView) alertDialog.findViewById(R.id.ivHaveHarmfulInfo);
		final ImageView ivNotHaveHarmfulInfo = (ImageView) alertDialog.findViewById(R.id.ivNotHaveHarmfulInfo);

		// The two images act as a radio pair: selecting one clears the other and sets
		// isHaveHarmfulInfo to match.
		ivHaveHarmfulInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivHaveHarmfulInfo.setSelected(true);
				ivNotHaveHarmfulInfo.setSelected(false);
				isHaveHarmfulInfo=true;
			}
		});

		ivNotHaveHarmfulInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivNotHaveHarmfulInfo.setSelected(true);
				ivHaveHarmfulInfo.setSelected(false);
				isHaveHarmfulInfo=false;
			}
		});

		tvPersonType = (TextView) alertDialog.findViewById(R.id.tvPersonType);

		// This uses the same keyboard handling as the process-way field, then swaps the right-hand
		// icon to the up arrow and runs showPopWindow 100 ms later. The list's confirm button puts
		// the down arrow back. setBounds is required because setCompoundDrawables uses the bounds
		// already set on the drawable.
		tvPersonType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean result = false;
				if (softInputListener != null) {
					result = softInputListener.isShow();
				}
				if(result){
					InputMethodManager imm = (InputMethodManager) context
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.ico_pull_up_list_search_fragment);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
				tvPersonType.setCompoundDrawables(null, null, drawable,null); // 画在右边
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						showPopWindow(context);
					}
				},100);
			}
		});

		if(type==TYPE_SHOW_SOME){
			llCarNum.setVisibility(View.GONE);
			llPersonType.setVisibility(View.GONE);
			llMobileHarmful.setVisibility(View.GONE);
			llProcessWay.setVisibility(View.GONE);



		}

		// getWidth returns 0 until layout has run, so the process-way field's width is read 100 ms
		// after show. Both popups take it as their width, and the person-type list gets a fixed
		// height of 800 pixels.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				popWidth = tvProcessWay.getWidth();
				popHeight=800;
			}
		},100);

	}


	/**
	 * These are popup sizes in pixels, filled by the delayed task in showDialog. Each popup keeps
	 * the size it was built with, because it is created only once.
	 */
	private int popWidth=0;
	private int popHeight=0;




	PopupWindow popWin;
	String[] types;
	private boolean isHaveHarmfulInfo=false;
	private boolean showPopWin=false;
	/**
	 * Builds the person-type list on the first call and reuses it afterwards, so checkbox states
	 * and choiceRecord carry over between openings. Every call shows the list below tvPersonType.
	 */
	private void showPopWindow(Context context){
		if (choiceRecord==null) {
			choiceRecord=new ArrayList<Integer>();
		}

		if (popWin==null) {
			View popView = LayoutInflater.from(context).inflate(R.layout.collect_pop_win, null);
			popWin = new PopupWindow(popView, popWidth, popHeight, true);
			popWin.setOutsideTouchable(false);
			popWin.setFocusable(false);
			popWin.setBackgroundDrawable(new BitmapDrawable());

			Resources res = context.getResources(); //resource handle
			// The loop below needs at least 20 entries in person_types. Entry i-1 labels checkbox
			// i, and the confirm button looks it up again by tag.
			types = res.getStringArray(R.array.person_types);
			TextView tv1 = (TextView) popView.findViewById(R.id.tv1);
			TextView tv2 = (TextView) popView.findViewById(R.id.tv2);
			TextView tv3 = (TextView) popView.findViewById(R.id.tv3);
			TextView tv4 = (TextView) popView.findViewById(R.id.tv4);
			TextView tv5 = (TextView) popView.findViewById(R.id.tv5);
			TextView tv6 = (TextView) popView.findViewById(R.id.tv6);
			TextView tv7 = (TextView) popView.findViewById(R.id.tv7);
			TextView tv8 = (TextView) popView.findViewById(R.id.tv8);
			TextView tv9 = (TextView) popView.findViewById(R.id.tv9);
			TextView tv10 = (TextView) popView.findViewById(R.id.tv10);
			TextView tv11 = (TextView) popView.findViewById(R.id.tv11);
			TextView tv12 = (TextView) popView.findViewById(R.id.tv12);
			TextView tv13 = (TextView) popView.findViewById(R.id.tv13);
			TextView tv14 = (TextView) popView.findViewById(R.id.tv14);
			TextView tv15 = (TextView) popView.findViewById(R.id.tv15);
			TextView tv16 = (TextView) popView.findViewById(R.id.tv16);
			TextView tv17 = (TextView) popView.findViewById(R.id.tv17);
			TextView tv18 = (TextView) popView.findViewById(R.id.tv18);
			TextView tv19 = (TextView) popView.findViewById(R.id.tv19);
			TextView tv20 = (TextView) popView.findViewById(R.id.tv20);

			tv1.setText(types[0]);
			tv2.setText(types[1]);
			tv3.setText(types[2]);
			tv4.setText(types[3]);
			tv5.setText(types[4]);
			tv6.setText(types[5]);
			tv7.setText(types[6]);
			tv8.setText(types[7]);
			tv9.setText(types[8]);
			tv10.setText(types[9]);
			tv11.setText(types[10]);
			tv12.setText(types[11]);
			tv13.setText(types[12]);
			tv14.setText(types[13]);
			tv15.setText(types[14]);
			tv16.setText(types[15]);
			tv17.setText(types[16]);
			tv18.setText(types[17]);
			tv19.setText(types[18]);
			tv20.setText(types[19]);

			CheckBox chk1 = (CheckBox) popView.findViewById(R.id.chk1);
			CheckBox chk2 = (CheckBox) popView.findViewById(R.id.chk2);
			CheckBox chk3 = (CheckBox) popView.findViewById(R.id.chk3);
			CheckBox chk4 = (CheckBox) popView.findViewById(R.id.chk4);
			CheckBox chk5 = (CheckBox) popView.findViewById(R.id.chk5);
			CheckBox chk6 = (CheckBox) popView.findViewById(R.id.chk6);
			CheckBox chk7 = (CheckBox) popView.findViewById(R.id.chk7);
			CheckBox chk8 = (CheckBox) popView.findViewById(R.id.chk8);
			CheckBox chk9 = (CheckBox) popView.findViewById(R.id.chk9);
			CheckBox chk10 = (CheckBox) popView.findViewById(R.id.chk10);
			CheckBox chk11 = (CheckBox) popView.findViewById(R.id.chk11);
			CheckBox chk12 = (CheckBox) popView.findViewById(R.id.chk12);
			CheckBox chk13 = (CheckBox) popView.findViewById(R.id.chk13);
			CheckBox chk14 = (CheckBox) popView.findViewById(R.id.chk14);
			CheckBox chk15 = (CheckBox) popView.findViewById(R.id.chk15);
			CheckBox chk16 = (CheckBox) popView.findViewById(R.id.chk16);
			CheckBox chk17 = (CheckBox) popView.findViewById(R.id.chk17);
			CheckBox chk18 = (CheckBox) popView.findViewById(R.id.chk18);
			CheckBox chk19 = (CheckBox) popView.findViewById(R.id.chk19);
			CheckBox chk20 = (CheckBox) popView.findViewById(R.id.chk20);

			// Each tag is the 1-based position that lis stores in choiceRecord and that the
			// confirm button turns back into types[tag - 1].
			chk1.setTag(1);
			chk2.setTag(2);
			chk3.setTag(3);
			chk4.setTag(4);
			chk5.setTag(5);
			chk6.setTag(6);
			chk7.setTag(7);
			chk8.setTag(8);
			chk9.setTag(9);
			chk10.setTag(10);
			chk11.setTag(11);
			chk12.setTag(12);
			chk13.setTag(13);
			chk14.setTag(14);
			chk15.setTag(15);
			chk16.setTag(16);
			chk17.setTag(17);
			chk18.setTag(18);
			chk19.setTag(19);
			chk20.setTag(20);

			chk1.setOnCheckedChangeListener(lis);
			chk2.setOnCheckedChangeListener(lis);
			chk3.setOnCheckedChangeListener(lis);
			chk4.setOnCheckedChangeListener(lis);
			chk5.setOnCheckedChangeListener(lis);
			chk6.setOnCheckedChangeListener(lis);
			chk7.setOnCheckedChangeListener(lis);
			chk8.setOnCheckedChangeListener(lis);
			chk9.setOnCheckedChangeListener(lis);
			chk10.setOnCheckedChangeListener(lis);
			chk11.setOnCheckedChangeListener(lis);
			chk12.setOnCheckedChangeListener(lis);
			chk13.setOnCheckedChangeListener(lis);
			chk14.setOnCheckedChangeListener(lis);
			chk15.setOnCheckedChangeListener(lis);
			chk16.setOnCheckedChangeListener(lis);
			chk17.setOnCheckedChangeListener(lis);
			chk18.setOnCheckedChangeListener(lis);
			chk19.setOnCheckedChangeListener(lis);
			chk20.setOnCheckedChangeListener(lis);

			TextView llSure = (TextView) popView.findViewById(R.id.llButtons);
			llSure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Joins choiceRecord in the order the boxes were checked, not sorted. Checking
					// box 3 then box 1 gives record "3,1" and the label types[2] + "," + types[0].
					// With nothing checked, both strings are empty, so record becomes "" rather
					// than null.
					StringBuilder sb = new StringBuilder();
					StringBuilder typeNames = new StringBuilder();

					int size=choiceRecord.size();
					for (int i = 0; i <size; i++) {
						sb.append(choiceRecord.get(i));
						typeNames.append(types[choiceRecord.get(i)-1]);
						if (!(i == size - 1)) {
							sb.append(",");
							typeNames.append(",");
						}
					}

					tvPersonType.setText(typeNames.toString());
					record = sb.toString();
					Drawable drawable = context.getResources().getDrawable(
							R.drawable.ico_pull_down_list_search_fragment);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight()); // 设置边界
					tvPersonType.setCompoundDrawables(null, null, drawable,null); // 画在右边
					hidePopWindow();

				}
			});
		}
		popWin.showAsDropDown(tvPersonType);
	}
	/**
	 * Does nothing when the list was never built or is already closed.
	 */
	private void hidePopWindow(){
		if (popWin != null) {
			if (popWin.isShowing()) {
				popWin.dismiss();
			}
		}
	}

	/**
	 * Holds the checked person-type tags in check order, without duplicates. It is created by
	 * whichever of showPopWindow or lis runs first.
	 */
	private List<Integer> choiceRecord;
	private CompoundButton.OnCheckedChangeListener lis= new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (choiceRecord == null)
				choiceRecord = new ArrayList<Integer>();
			// Unchecking looks up the position first because List.remove(int) removes by index.
			// For example, remove(3) would drop the fourth element rather than the value 3.
			int tag = (Integer) buttonView.getTag();
			if (isChecked) {
				if (!choiceRecord.contains(tag))
					choiceRecord.add(tag);
			} else {
				int index = choiceRecord.indexOf(tag);
				if (index != -1)
					choiceRecord.remove(index);
			}
		}
	};


	PopupWindow popWinHandleResult;

	/**
	 * Built once like the person-type list, with the shared width and a fixed height of 500
	 * pixels, and always shown below tvProcessWay.
	 */
	private void showPopWinHandleResult(Context context){
		if (popWinHandleResult==null) {
			View popView = LayoutInflater.from(context).inflate(R.layout.handle_result_pop_win, null);
			popWinHandleResult = new PopupWindow(popView, popWidth, 500, true);
			popWinHandleResult.setOutsideTouchable(false);
			popWinHandleResult.setFocusable(false);
			popWinHandleResult.setBackgroundDrawable(new BitmapDrawable());

			Resources res=context.getResources();
			handleResults=res.getStringArray(R.array.handle_result);

			TextView tvCustody= (TextView) popView.findViewById(R.id.tvCustody);
			TextView tvTrain= (TextView) popView.findViewById(R.id.tvTrain);
			TextView tvStay= (TextView) popView.findViewById(R.id.tvStay);
			TextView tvCollect= (TextView) popView.findViewById(R.id.tvCollect);
			TextView tvOther= (TextView) popView.findViewById(R.id.tvOther);

			// handle_result needs at least five entries in the order custody, train, stay,
			// collect, other; handleResultClickListener reads the same indexes.
			tvCustody.setText(handleResults[0]);
			tvTrain.setText(handleResults[1]);
			tvStay.setText(handleResults[2]);
			tvCollect.setText(handleResults[3]);
			tvOther.setText(handleResults[4]);

			tvCustody.setOnClickListener(handleResultClickListener);
			tvTrain.setOnClickListener(handleResultClickListener);
			tvStay.setOnClickListener(handleResultClickListener);
			tvCollect.setOnClickListener(handleResultClickListener);
			tvOther.setOnClickListener(handleResultClickListener);

		}
		popWinHandleResult.showAsDropDown(tvProcessWay);
	}


	String[] handleResults;
	private void hidePopWindowHandleResult(){
		if (popWinHandleResult != null) {
			if (popWinHandleResult.isShowing()) {
				popWinHandleResult.dismiss();
			}
		}
	}



	/**
	 * Handles the "other" choice by putting the entered text, taken from obj[0], into the
	 * process-way field. Cancelling leaves the field empty, because the click handler cleared it
	 * before opening this dialog.
	 */
	private void showInputDialog(){
		DialogUtil.showNormalEditTextButtonDialog(context, "", "处理结果", new NormalEditTextButtonDialog.OnEditDialogClickListener() {
			@Override
			public void onPositiveCallBack(Object... obj) {
				tvProcessWay.setText((String) obj[0]);
			}
			@Override
			public void onNegativeCallBack(Object... obj) {

			}
		});
	}



	/**
	 * The first four choices copy their label into tvProcessWay, hide its cursor and close the
	 * list. tvOther instead clears the field, closes the list and asks for free text through
	 * showInputDialog.
	 */
	private View.OnClickListener handleResultClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tvCustody:
				tvProcessWay.setText(handleResults[0]);
				tvProcessWay.setCursorVisible(false);
				hidePopWindowHandleResult();
				break;
			case R.id.tvTrain:
				tvProcessWay.setText(handleResults[1]);
				tvProcessWay.setCursorVisible(false);
				hidePopWindowHandleResult();
				break;
			case R.id.tvStay:
				tvProcessWay.setText(handleResults[2]);
				tvProcessWay.setCursorVisible(false);
				hidePopWindowHandleResult();
				break;
			case R.id.tvCollect:
				tvProcessWay.setText(handleResults[3]);
				tvProcessWay.setCursorVisible(false);
				hidePopWindowHandleResult();
				break;
			case R.id.tvOther:
				tvProcessWay.setText("");
				hidePopWindowHandleResult();
				showInputDialog();
				break;
			default:
				break;
			}
		}
	};


	private View.OnTouchListener hidePopWindowTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			hidePopWindowHandleResult();
			hidePopWindow();
			// Returning false leaves the touch unconsumed, so the field still receives it after
			// the lists close.
			return false;
		}
	};




	// 构造器模式
	public static class Buidler {

		public boolean isHaveTwoButton; // 是否是两个按钮
		public boolean isCancelableOutSide;
		public String title;
		public String positiveBtnName;
		public String negativeBtnName;
		public OnDialogClickListener listener;
		public SoftInputListener softInputListener;
		public int type;


		/**
		 * init turns on two buttons and cancelling by back key or outside touch. Title, button
		 * names and listeners stay null, and type stays 0, which shows every row.
		 */
		public Buidler() {
			init();
		}

		public Buidler setIsHaveTwoButton(boolean isHaveTwoButton) {
			this.isHaveTwoButton = isHaveTwoButton;
			return this;
		}

		public Buidler setIsCancelableOutSide(boolean isCancelableOutSide) {
			this.isCancelableOutSide = isCancelableOutSide;
			return this;
		}

		public Buidler setPositiveBtnName(String positiveBtnName) {
			this.positiveBtnName = positiveBtnName;
			return this;
		}

		public Buidler setNegativeBtnName(String negativeBtnName) {
			this.negativeBtnName = negativeBtnName;
			return this;
		}

		public Buidler setListener(OnDialogClickListener listener) {
			this.listener = listener;
			return this;
		}

		public Buidler setTitle(String title) {
			this.title = title;
			return this;
		}


		public Buidler setType(int type) {
			this.type = type;
			return this;
		}

		private void init() {
			isHaveTwoButton = true;
			isCancelableOutSide = true;
		}

		public Buidler setSoftInputListener(SoftInputListener lis) {
			this.softInputListener = lis;
			return this;
		}

		/**
		 * Each call builds a new dialog from the builder's current values.
		 */
		public CollectInfoYesMatchDialog create() {
			return new CollectInfoYesMatchDialog(this);
		}

	}
}
