/*
 * Builds and shows a form dialog that collects a name, ID number, witness ID, phone, car number,
 * memo, a yes/no harmful-info choice and a set of person types, checks them on confirm and passes
 * them to a listener. Buidler gathers the options, create() copies them into a new dialog, and
 * showDialog inflates the layout, wires every handler and returns the AlertDialog. Person types
 * are picked in a PopupWindow anchored under tvPersonType. That popup is built on its first
 * opening and reused afterwards. Its checkboxes fill choiceRecord, and its confirm button turns
 * that list into the comma-separated record sent with the positive callback. The harmful flag, the
 * selections, record and the popup all live on the instance, so they carry over between openings
 * of the popup.
 */
package com.hikvision.facerecognition.ui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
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
import com.hikvision.facerecognition.utils.TextUtil;
import com.hikvision.toast.CustomToast;
import com.hikvision.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 上传采集到的信息(全部)
 */
public class CollectInfoNotMatchDialog
{
    /**
     * Receives the entered values on confirm and the title on cancel. It may be null; then confirm
     * does nothing once its checks pass, and cancel only dismisses.
     */
    private OnDialogClickListener listener;
    
    /** 自定义弹窗是否可取消 */
    private boolean isCancelableOutSide;
    
    /** 自定义弹窗标题 */
    private String title;
    
    /** 积极按钮名称 */
    private String positiveBtnName;
    
    /** 消极按钮名称 */
    private String negativeBtnName;
    
    /**
     * When false, the cancel button and its divider are hidden, leaving confirm as the only
     * button.
     */
    private boolean isHaveTwoButton;
    
    /**
     * Only asked whether the soft keyboard is showing, so that the person-type tap can hide the
     * keyboard before the popup opens.
     */
    private CollectInfoYesMatchDialog.SoftInputListener softInputListener;
    
    /** 弹窗类型 全部展示采集到的信息;部分展示采集到的信息 */
    private int type;
    
    /**
     * Anchor for the person-type popup. Its right-hand arrow switches to pull-up while the list is
     * being opened and back to pull-down when the list is confirmed.
     */
    TextView tvPersonType;
    
    /**
     * Stays false unless the "has harmful info" image is tapped. The two images act as one yes/no
     * choice.
     */
    private boolean isHaveHarmfulInfo = false;
    
    /**
     * Measured from the car-number field 100 ms after the dialog shows. It is only used when the
     * popup is first created.
     */
    private int popWidth = 0;
    
    /**
     * Tags from 1 to 20 of the checked person types, in the order they were checked. It is created
     * lazily by either the checkbox listener or showPopWindow.
     */
    private List<Integer> choiceRecord;
    
    /**
     * Comma-joined copy of choiceRecord, made when the popup's confirm is tapped; for example,
     * checking 3 and then 1 gives "3,1". It is null until then and is the last argument of
     * onPositiveCallBack.
     */
    private String record;
    
    /**
     * Hides nothing. Every type other than TYPE_SHOW_SOME, including the builder's default of 0,
     * shows all rows and requires a name and an ID.
     */
    public static final int TYPE_SHOW_ALL = 0x01;
    
    /**
     * Hides the name, ID, car-number, person-type and harmful-info rows, and confirm then no
     * longer requires a name or an ID.
     */
    public static final int TYPE_SHOW_SOME = 0x02;
    
    LinearLayout llCarNum;
    
    LinearLayout llCardNum;
    
    /** 供证人 */
    LinearLayout llProvideCardNum;
    
    LinearLayout llPersonType;
    
    LinearLayout llMobileHarmful;
    
    LinearLayout llName;
    
    /**
     * Shown or hidden together with the cancel button.
     */
    View dividerBtwSureAndCancel;
    
    /**
     * Set to a fixed 800 pixels by the same delayed task that sets popWidth.
     */
    private int popHeight = 0;
    
    /**
     * 
     * 弹窗的回调接口
     */
    public interface OnDialogClickListener
    {
        
        /**
         * 积极按钮回调
         */
        void onPositiveCallBack(Object... obj);
        
        /**
         * 消极按钮回调
         */
        void onNegativeCallBack(Object... obj);
    }
    
    /**
     * 
     * 自定义构造器
     */
    public static class Buidler
    {
        /** 按钮1（积极按钮）名称 */
        public String positiveBtnName;
        
        /** 按钮2（消极按钮）名称 */
        public String negativeBtnName;
        
        /** 点击监听回调 */
        public OnDialogClickListener listener;
        
        /** 弹窗标题 */
        public String title;
        
        /** 是否取消按钮 */
        public boolean isHaveTwoButton = true;
        
        /** 是否可在边外点击取消 */
        public boolean isCancelableOutSide = true;
        
        /** 弹窗类型 全部展示；部分展示 */
        public int type;
        
        /**
         * Passed through to the dialog; without it, the person-type tap never hides the keyboard.
         */
        public CollectInfoYesMatchDialog.SoftInputListener softInputListener;
        
        public Buidler()
        {
            init();
        }
        
        /**
         * Each setter returns this, so calls can be chained before create().
         */
        public Buidler setIsHaveTwoButton(boolean isHaveTwoButton)
        {
            this.isHaveTwoButton = isHaveTwoButton;
            return this;
        }
        
        public Buidler setIsCancelableOutSide(boolean isCancelableOutSide)
        {
            this.isCancelableOutSide = isCancelableOutSide;
            return this;
        }
        
        public Buidler setPositiveBtnName(String positiveBtnName)
        {
            this.positiveBtnName = positiveBtnName;
            return this;
        }
        
        public Buidler setNegativeBtnName(String negativeBtnName)
        {
            this.negativeBtnName = negativeBtnName;
            return this;
        }
        
        public Buidler setListener(OnDialogClickListener listener)
        {
            this.listener = listener;
            return this;
        }
        
        public Buidler setTitle(String title)
        {
            this.title = title;
            return this;
        }
        
        public Buidler setType(int type)
        {
            this.type = type;
            return this;
        }
            
        /**
         * Resets both flags to true, the same values the field initializers give, so a new builder
         * has two buttons and is cancelable.
         */
        private void init()
        {
            isHaveTwoButton = true;
            isCancelableOutSide = true;
        }
        
        public Buidler setSoftListener(CollectInfoYesMatchDialog.SoftInputListener lis)
        {
            this.softInputListener = lis;
            return this;
        }
        
        /**
         * Each call returns a new dialog holding the builder's current values, so one builder can
         * produce several dialogs.
         */
        public CollectInfoNotMatchDialog create()
        {
            return new CollectInfoNotMatchDialog(this);
        }
        
    }
    
    /**
     * Copies every builder field once, so later changes to the builder do not reach this dialog.
     */
    public CollectInfoNotMatchDialog(Buidler builder)
    {
        // 弹窗是否可取消
        isCancelableOutSide = builder.isCancelableOutSide;
        // 弹窗标题
        title = builder.title;
        // 积极按钮名称
        positiveBtnName = builder.positiveBtnName;
        // 消极按钮名称
        negativeBtnName = builder.negativeBtnName;
        // 点击监听回调
        listener = builder.listener;
        isHaveTwoButton = builder.isHaveTwoButton;
        softInputListener = builder.softInputListener;
        type = builder.type;
    }
    
    /**
     * <p>
     * 显示弹窗
     * </p>
     * 
     * @param context 需要展示的上下文
     * @return 返回展示的 AlertDialog 对象
     */
    public AlertDialog showDialog(final Context context)
    {
        
        // The dialog is shown before its content is replaced and before any view lookup. Every
        // view found below belongs to the layout set by setContentView.
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_collect_infomation_not_match, null);
        dialog.setView(view);
        dialog.show();
        
        // Reads the window attributes and writes them back unchanged.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        dialog.getWindow().setAttributes(lp);
        dialog.setContentView(R.layout.dialog_collect_infomation_not_match);
        // One flag controls both back-key cancelling and outside-touch cancelling.
        dialog.setCancelable(isCancelableOutSide);
        dialog.setCanceledOnTouchOutside(isCancelableOutSide);
        // However the dialog closes, the person-type list still open below it closes with it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface d)
            {
                hidePopWindow();
            }
        });
        
        TextView tvTitle = (TextView)dialog.findViewById(R.id.tvTitle);
        EditText etNewName = (EditText)dialog.findViewById(R.id.etNewName);
        
        // 身份证号/护照号
        final EditText etID = (EditText)dialog.findViewById(R.id.etID);
        
        // 提供证据人身份证号/护照号
        final EditText etProvideID = (EditText)dialog.findViewById(R.id.etProvideID);
        
        EditText etPhoneNume = (EditText)dialog.findViewById(R.id.etPhoneNume);
        EditText etCarNum = (EditText)dialog.findViewById(R.id.etCarNum);
        final EditText etMemo = (EditText)dialog.findViewById(R.id.etMemo);
        
        llCardNum = (LinearLayout)dialog.findViewById(R.id.llCardNum);
        llProvideCardNum = (LinearLayout)dialog.findViewById(R.id.llProvideCardNum);
        llCarNum = (LinearLayout)dialog.findViewById(R.id.llCarNum);
        llPersonType = (LinearLayout)dialog.findViewById(R.id.llPersonType);
        llMobileHarmful = (LinearLayout)dialog.findViewById(R.id.llMobileHarmful);
        
        llName = (LinearLayout)dialog.findViewById(R.id.llName);
        
        dividerBtwSureAndCancel = dialog.findViewById(R.id.dividerBtwSureAndCancel);
        // Touching any text field closes the person-type popup, because the popup is not focusable
        // and those touches reach the dialog.
        etNewName.setOnTouchListener(hidePopWindowTouchListener);
        etID.setOnTouchListener(hidePopWindowTouchListener);
        etProvideID.setOnTouchListener(hidePopWindowTouchListener);
        etPhoneNume.setOnTouchListener(hidePopWindowTouchListener);
        etCarNum.setOnTouchListener(hidePopWindowTouchListener);
        etMemo.setOnTouchListener(hidePopWindowTouchListener);
        
        // A null title leaves the title view empty.
        tvTitle.setText(title);
        
        RelativeLayout rlPositive = (RelativeLayout)dialog.findViewById(R.id.rlPositive);
        // Confirm never dismisses the dialog; closing it is left to the listener.
        rlPositive.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                
                // Every field is trimmed, so input made only of spaces counts as empty.
                final String name = etNewName.getText().toString().trim();
                final String id = etID.getText().toString().trim();
                final String provideId = etProvideID.getText().toString().trim();
                final String phoneNum = etPhoneNume.getText().toString().trim();
                final String carNum = etCarNum.getText().toString().trim();
                final String memo = etMemo.getText().toString().trim();
                
                 // 姓名和证件号不能为空 (the partial form hides both rows, so it does not ask for them)
                if (type == TYPE_SHOW_SOME || (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(id)))
                {
                    // The checks run in this order and stop at the first failure, each showing one
                    // toast: name, ID, witness ID, then car number. An optional field is checked
                    // only when filled in, and phone and memo are never checked.
                    if (StringUtils.isNotEmpty(name) && !TextUtil.checkNameIsLegal(name))
                    {
                        //姓名不合法
                        CustomToast.showToast(context,context.getString(R.string.input_name_is_illegal));
                    }
                    else if (StringUtils.isNotEmpty(id) && !TextUtil.checkCredentialNum(id))
                    {
                        // 证件号码是否合法
                        CustomToast.showToast(context,context.getString(R.string.input_id_illegal));
                    }
                    else if (StringUtils.isNotEmpty(provideId) && !TextUtil.checkCredentialNum(provideId))
                    {
                        // 提供证据人证件号码是否合法
                        CustomToast.showToast(context,context.getString(R.string.input_id_illegal));
                    }
                    else if (StringUtils.isNotEmpty(carNum) && !TextUtil.checkNameIsLegal(carNum))
                    {
                        // 车牌号是否合法
                        CustomToast.showToast(context,context.getString(R.string.input_car_num_illegal));
                    }
                    else
                    {
                        // Arguments in order: name, id, provideId, phoneNum, carNum, memo, the
                        // harmful flag, and record, which is null if the person-type popup was
                        // never confirmed.
                        if (listener != null)
                        {
                            listener.onPositiveCallBack(name,id,provideId,phoneNum,carNum,memo, isHaveHarmfulInfo,record);
                        }
                    }
                }
                else
                {//请完善采集信息
                    // Reached only for types other than TYPE_SHOW_SOME, when the name or the ID is
                    // blank.
                    CustomToast.showToast(context,context.getString(R.string.not_complete_collect_info));
                    
                } 
            }
        });
        
        // Without a name, the confirm button keeps the text from its layout.
        if (StringUtils.isNotEmpty(positiveBtnName))
        {
            TextView tvPositiveName = (TextView)dialog.findViewById(R.id.tvPositiveName);
            tvPositiveName.setText(positiveBtnName);
        }
        
        RelativeLayout rlNavigate = (RelativeLayout)dialog.findViewById(R.id.rlNevigate);
        // This flag decides whether the cancel button and its divider are shown.
        if (isHaveTwoButton)
        {
            rlNavigate.setVisibility(View.VISIBLE);
            dividerBtwSureAndCancel.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(negativeBtnName))
            {
                TextView tvNevigateBtnName = (TextView)dialog.findViewById(R.id.tvNevigateBtnName);
                tvNevigateBtnName.setText(negativeBtnName);
                
                // The cancel handler is attached only inside this branch, so it is set only when a
                // negative name was given. It reports the title and then dismisses.
                rlNavigate.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (listener != null)
                        {
                            listener.onNegativeCallBack(title);
                        }
                        // Dismissing also runs the dismiss listener, which closes the popup.
                        dialog.dismiss();
                    }
                });
            }
        }
        else
        {
            dividerBtwSureAndCancel.setVisibility(View.GONE);
            rlNavigate.setVisibility(View.GONE);
        }
        
        final ImageView ivHaveHarmfulInfo = (ImageView)dialog.findViewById(R.id.ivHaveHarmfulInfo);
        final ImageView ivNotHaveHarmfulInfo = (ImageView)dialog.findViewById(R.id.ivNotHaveHarmfulInfo);
        
        // Selecting one image deselects the other, and the flag follows the last tap.
        ivHaveHarmfulInfo.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                ivHaveHarmfulInfo.setSelected(true);
                ivNotHaveHarmfulInfo.setSelected(false);
                isHaveHarmfulInfo = true;
            }
        });
        
        ivNotHaveHarmfulInfo.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                ivNotHaveHarmfulInfo.setSelected(true);
                ivHaveHarmfulInfo.setSelected(false);
                isHaveHarmfulInfo = false;
            }
        });
        
        tvPersonType = (TextView)dialog.findViewById(R.id.tvPersonType);
        
        tvPersonType.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                
                boolean result = false;
                // Without a listener, the keyboard is treated as hidden.
                if (softInputListener != null)
                {
                    result = softInputListener.isShow();
                }
                // 软键盘显示时将其隐藏
                if (result)
                {
                    InputMethodManager imm =
                        (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard's state, so it is called only when the
                    // listener reports the keyboard as showing; calling it otherwise would open
                    // the keyboard.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                
                // Shows the pull-up arrow while the list opens; the popup's confirm sets the
                // pull-down arrow back.
                Drawable drawable = context.getResources().getDrawable(R.drawable.ico_pull_up_list_search_fragment);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvPersonType.setCompoundDrawables(null, null, drawable, null);
                
                // The 100 ms delay gives the keyboard time to hide before the popup is placed
                // below tvPersonType.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        showPopWindow(context);
                    }
                }, 100);
            }
        });
        
        // 获取车牌搜索 作为 弹窗的宽度
        new Handler().postDelayed(new Runnable()
        {
            // Runs after the dialog has had time to be laid out, because etCarNum.getWidth()
            // returns 0 before layout.
            @Override
            public void run()
            {
                // 获取车牌搜索 作为 弹窗的宽度
                popWidth = etCarNum.getWidth();
                popHeight = 800;
            }
        }, 100);
        
        // Only the rows listed here are hidden. Confirm asks for a name and ID only when their
        // rows are shown.
        if (type == CollectInfoNotMatchDialog.TYPE_SHOW_SOME)
        {
            llMobileHarmful.setVisibility(View.GONE);
            llCardNum.setVisibility(View.GONE);
            llCarNum.setVisibility(View.GONE);
            llPersonType.setVisibility(View.GONE);
            llName.setVisibility(View.GONE);
        }
        
        return dialog;
    }
    
    /**
     * Keeps choiceRecord in step with the checkboxes. It relies on each box's tag being a boxed
     * Integer, as set in showPopWindow.
     */
    private CompoundButton.OnCheckedChangeListener lis = new CompoundButton.OnCheckedChangeListener()
    {
        
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
            
            if (choiceRecord == null)
            {
                choiceRecord = new ArrayList<Integer>();
            }
            
            int tag = (Integer)buttonView.getTag();
            
            if (isChecked)
            {
                // The contains check keeps each tag in the list at most once.
                if (!choiceRecord.contains(tag))
                {
                    choiceRecord.add(tag);
                }
                
            }
            else
            {
                // Removes by the position that indexOf found. Calling remove with the int tag
                // would treat the tag as a position; for example, tag 3 would remove the fourth
                // entry.
                int index = choiceRecord.indexOf(tag);
                if (index != -1)
                {
                    choiceRecord.remove(index);
                }
            }
            
        }
    };
    
    // 人员类型
    PopupWindow popWin;
    
    /**
     * Builds the popup only on the first call, using popWidth and popHeight as they are at that
     * moment. Later calls reuse it, so checked boxes and choiceRecord persist between openings.
     */
    private void showPopWindow(final Context context)
    {
        if (choiceRecord == null)
        {
            choiceRecord = new ArrayList<Integer>();
        }
        if (popWin == null)
        {
            View popView = LayoutInflater.from(context).inflate(R.layout.collect_pop_win, null);
            
            // The focusable flag passed here is turned off just below. With it off, touches still
            // reach the dialog's text fields, and their touch listener closes the popup.
            popWin = new PopupWindow(popView, popWidth, popHeight, true);
            
            // 确定消失未点空白处
            popWin.setOutsideTouchable(false);
            popWin.setFocusable(false);
            popWin.setBackgroundDrawable(new BitmapDrawable());
            
            Resources res = context.getResources();
            
            // The array must hold at least 20 entries. Entry i labels the row whose checkbox
            // carries tag i + 1.
            String[] types = res.getStringArray(R.array.person_types);
            
            TextView tv1 = (TextView)popView.findViewById(R.id.tv1);
            TextView tv2 = (TextView)popView.findViewById(R.id.tv2);
            TextView tv3 = (TextView)popView.findViewById(R.id.tv3);
            TextView tv4 = (TextView)popView.findViewById(R.id.tv4);
            TextView tv5 = (TextView)popView.findViewById(R.id.tv5);
            TextView tv6 = (TextView)popView.findViewById(R.id.tv6);
            TextView tv7 = (TextView)popView.findViewById(R.id.tv7);
            TextView tv8 = (TextView)popView.findViewById(R.id.tv8);
            TextView tv9 = (TextView)popView.findViewById(R.id.tv9);
            TextView tv10 = (TextView)popView.findViewById(R.id.tv10);
            TextView tv11 = (TextView)popView.findViewById(R.id.tv11);
            TextView tv12 = (TextView)popView.findViewById(R.id.tv12);
            TextView tv13 = (TextView)popView.findViewById(R.id.tv13);
            TextView tv14 = (TextView)popView.findViewById(R.id.tv14);
            TextView tv15 = (TextView)popView.findViewById(R.id.tv15);
            TextView tv16 = (TextView)popView.findViewById(R.id.tv16);
            TextView tv17 = (TextView)popView.findViewById(R.id.tv17);
            TextView tv18 = (TextView)popView.findViewById(R.id.tv18);
            TextView tv19 = (TextView)popView.findViewById(R.id.tv19);
            TextView tv20 = (TextView)popView.findViewById(R.id.tv20);
            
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
            
            CheckBox chk1 = (CheckBox)popView.findViewById(R.id.chk1);
            CheckBox chk2 = (CheckBox)popView.findViewById(R.id.chk2);
            CheckBox chk3 = (CheckBox)popView.findViewById(R.id.chk3);
            CheckBox chk4 = (CheckBox)popView.findViewById(R.id.chk4);
            CheckBox chk5 = (CheckBox)popView.findViewById(R.id.chk5);
            CheckBox chk6 = (CheckBox)popView.findViewById(R.id.chk6);
            CheckBox chk7 = (CheckBox)popView.findViewById(R.id.chk7);
            CheckBox chk8 = (CheckBox)popView.findViewById(R.id.chk8);
            CheckBox chk9 = (CheckBox)popView.findViewById(R.id.chk9);
            CheckBox chk10 = (CheckBox)popView.findViewById(R.id.chk10);
            CheckBox chk11 = (CheckBox)popView.findViewById(R.id.chk11);
            CheckBox chk12 = (CheckBox)popView.findViewById(R.id.chk12);
            CheckBox chk13 = (CheckBox)popView.findViewById(R.id.chk13);
            CheckBox chk14 = (CheckBox)popView.findViewById(R.id.chk14);
            CheckBox chk15 = (CheckBox)popView.findViewById(R.id.chk15);
            CheckBox chk16 = (CheckBox)popView.findViewById(R.id.chk16);
            CheckBox chk17 = (CheckBox)popView.findViewById(R.id.chk17);
            CheckBox chk18 = (CheckBox)popView.findViewById(R.id.chk18);
            CheckBox chk19 = (CheckBox)popView.findViewById(R.id.chk19);
            CheckBox chk20 = (CheckBox)popView.findViewById(R.id.chk20);
            
            // 设置标签
            chk1.setTag(1);
            // Tag n marks the box beside types[n - 1]. These numbers, not the labels, are what end
            // up in record.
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
            
            // All twenty boxes share one listener, which updates choiceRecord.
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
            
            // Confirm joins choiceRecord in checking order. An empty selection gives an empty
            // string, which replaces any earlier record.
            TextView llSure = (TextView)popView.findViewById(R.id.llButtons);
            
            llSure.setOnClickListener(new View.OnClickListener()
            {
                
                @Override
                public void onClick(View v)
                {
                    
                    StringBuilder sb = new StringBuilder();
                    int size = choiceRecord.size();
                    // Commas go only between entries; for example, [5, 2, 9] gives "5,2,9".
                    for (int i = 0; i < size; i++)
                    {
                        sb.append(choiceRecord.get(i));
                        if (i != (size -1))
                        {
                            sb.append(",");
                        }
                    }
				    record = sb.toString();
                     
                    Drawable drawable = context.getResources().getDrawable(R.drawable.ico_pull_down_list_search_fragment);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tvPersonType.setCompoundDrawables(null, null, drawable, null);
                    hidePopWindow();
                }
            });
        }
        
        // The popup is placed under tvPersonType on every call, whether it was just built or
        // reused.
        popWin.showAsDropDown(tvPersonType);
        
    }
    
    /**
     * Does nothing when the popup was never built or is already closed, so the dismiss listener
     * and text-field touches can call it at any time.
     */
    private void hidePopWindow()
    {
        
        if (popWin != null && popWin.isShowing())
        {
            
            popWin.dismiss();
        }
    }
    
    /**
     * Shared by all six text fields. It returns false, so the touch still reaches the field for
     * focus and cursor placement.
     */
    private View.OnTouchListener hidePopWindowTouchListener = new View.OnTouchListener()
    {
        
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            
            hidePopWindow();
            return false;
        }
    };
    
}
