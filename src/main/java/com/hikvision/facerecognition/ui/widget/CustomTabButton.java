/*
 * Renders three buttons from one inflated layout as a single-choice sex filter: All, Man or Woman.
 * currentChoise holds the selection and starts at All, and selectChoise restyles all three buttons
 * from it so that exactly one shows its selected background and text color. Each button's click
 * handler updates currentChoise, restyles, then notifies the optional
 * OnCustomTabBtnChoiseListener. A click on the already selected button is ignored. Callers can
 * read the selection with getCurrentChoise, but nothing here lets them set it from outside.
 */
package com.hikvision.facerecognition.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.hikvision.facerecognition.R;

public class CustomTabButton extends FrameLayout {

	public static final int CHOISE_TYPE_SEX_ALL = 0;
	public static final int CHOISE_TYPE_SEX_MAN = 1;
	public static final int CHOISE_TYPE_SEX_WOMAN = 2;

	private Button btnSexAll;
	private Button btnSexMan;
	private Button btnSexWoman;
	
	/**
	 * Starts at All, so the first selectChoise call in initView styles All as selected.
	 */
	private int currentChoise = CHOISE_TYPE_SEX_ALL;
	
	/**
	 * Kept so selectChoise can resolve colors through the context's resources.
	 */
	private Context context;
	
	public int getCurrentChoise() {
		return currentChoise;
	}

	public void setOnCustomTabBtnChoiseListener(
			OnCustomTabBtnChoiseListener listener) {
		this.listener = listener;
	}

	/**
	 * May stay null; every click handler checks it before calling back.
	 */
	private OnCustomTabBtnChoiseListener listener;
	
	public CustomTabButton(Context context) {
		this(context, null);
	}

	public CustomTabButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * The other two constructors funnel into this one, so initView runs once however the view is
	 * created, including inflation from XML.
	 */
	public CustomTabButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView(context);
	}

	private void initView(Context ctx) {
		// Inflating with this view as the root attaches the layout's buttons directly under this
		// FrameLayout.
		View view = LayoutInflater.from(ctx).inflate(R.layout.layout_custom_tab_btn, this);
		btnSexAll = (Button) view.findViewById(R.id.btnSexAll);
		btnSexMan = (Button) view.findViewById(R.id.btnSexMan);
		btnSexWoman = (Button) view.findViewById(R.id.btnSexWoman);
		
		// Applies the initial styling before any listener exists, so the view starts in a
		// consistent All state.
		selectChoise(currentChoise);
		
		btnSexAll.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Skipping a repeat click keeps the listener from firing when the choice has not
				// changed; the Man and Woman handlers use the same guard.
				if( currentChoise != CHOISE_TYPE_SEX_ALL ){
					currentChoise = CHOISE_TYPE_SEX_ALL;
					selectChoise(currentChoise);
					if( listener != null ){
						listener.onSexAllBtnClickCallBack();
					}
				}
			}
		});
		
		btnSexMan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if( currentChoise != CHOISE_TYPE_SEX_MAN ){
					currentChoise = CHOISE_TYPE_SEX_MAN;
					selectChoise(currentChoise);
					if( listener != null ){
						listener.onSexManBtnClickCallBack();
					}
				}
			}
		});
		
		btnSexWoman.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if( currentChoise != CHOISE_TYPE_SEX_WOMAN ){
					currentChoise = CHOISE_TYPE_SEX_WOMAN;
					selectChoise(currentChoise);
					if( listener != null ){
						listener.onSexWomanBtnClickCallBack();
					}
				}
			}
		});
	}
	
	/**
	 * Each case gives one button its selected drawable and a highlight color, and gives the other
	 * two their normal drawables and a dimmer color. A value outside 0 to 2 falls to default and
	 * leaves the styles unchanged. All and Woman use their own drawables, while Man uses the
	 * generic tab drawables.
	 */
	private void selectChoise(int currChoise) {
		switch (currChoise) {
		case CHOISE_TYPE_SEX_ALL:
			btnSexAll.setBackgroundResource(R.drawable.bg_sex_all_button_sel);
			btnSexAll.setTextColor(context.getResources().getColor(R.color.c1f213b));
			btnSexMan.setBackgroundResource(R.drawable.custom_tab_button_normal);
			btnSexMan.setTextColor(context.getResources().getColor(R.color.ca4adb7));
			btnSexWoman.setBackgroundResource(R.drawable.bg_sex_woman_button_nor);
			btnSexWoman.setTextColor(context.getResources().getColor(R.color.ca4adb7));
			break;

		case CHOISE_TYPE_SEX_MAN:
			btnSexMan.setBackgroundResource(R.drawable.custom_tab_button_sel);
			btnSexMan.setTextColor(context.getResources().getColor(R.color.c1f213b));
			btnSexAll.setBackgroundResource(R.drawable.bg_sex_all_button_nor);
			btnSexAll.setTextColor(context.getResources().getColor(R.color.ca4adb7));
			btnSexWoman.setBackgroundResource(R.drawable.bg_sex_woman_button_nor);
			btnSexWoman.setTextColor(context.getResources().getColor(R.color.ca4adb7));
			break;
			
		case CHOISE_TYPE_SEX_WOMAN:
			btnSexWoman.setBackgroundResource(R.drawable.bg_sex_woman_button_sel);
			btnSexWoman.setTextColor(context.getResources().getColor(R.color.c1f213b));
			btnSexMan.setBackgroundResource(R.drawable.custom_tab_button_normal);
			btnSexMan.setTextColor(context.getResources().getColor(R.color.ca4adb7));
			btnSexAll.setBackgroundResource(R.drawable.bg_sex_all_button_nor);
			btnSexAll.setTextColor(context.getResources().getColor(R.color.ca4adb7));
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 性别选择按钮监听接口
	 **/
	public interface OnCustomTabBtnChoiseListener{
		void onSexAllBtnClickCallBack();
		void onSexManBtnClickCallBack();
		void onSexWomanBtnClickCallBack();
	}
}
