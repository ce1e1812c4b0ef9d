/*
 * Converts a value typed into one unit field into every other unit of the chosen category: length,
 * area, weight, capacity, power or pressure. Six category buttons pick a row of matching name and
 * ratio tables, and up to ten unit buttons and input fields are shown or enabled for that row. One
 * shared text watcher sits only on the active field and posts each finished edit to a Handler.
 * textChange then scales the value through the ratio row into the result text views, while the
 * isTextChange flag stops the watcher from reacting to text the code sets itself.
 */
package com.belrivan.straconvert;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class MainActivity extends Activity implements View.OnClickListener{

    /**
     * Number of unit slots on screen; no category may list more names than this, since every
     * per-slot array is sized by it.
     */
    public static final int ITEM_NUM = 10;
    public static final int MAIN_BUTTON_NUM = 6;
    public static final String[] LENGTH = {"米","分米","厘米","毫米","英尺","英寸","码", "海里","公里","英里"};
    /**
     * Each ratio is how many of that unit equal one of the list's first unit, whose ratio is 1.0,
     * so converting unit a to unit b multiplies by ratio[b]/ratio[a]; each ratio array must match
     * its name array in length and order.
     */
    public static final double[] LENGTH_RATIO = {1.0,10,100,1000,3.2808399,39.3700787,1.0936133,0.00054,0.001,0.0006214};
    public static final String[] AREA = {"平方米","平方分米","平方厘米","平方千米","平方英里","平方英尺","亩","公顷"};
    public static final double[] AREA_RATIO = {1.0,100,10000,0.000001,0.00000038610216,10.7639104,0.0015,0.0001};
    public static final String[] CAPACITY = {"立方米","立方分米","立方厘米","升","毫升","立方英尺","立方英寸","加仑(英制)","加仑(美制)"};
    public static final double[] CAPACITY_RATIO = {1.0,1000,1000000,1000,1000000,35.3146667,61023.744097,219.9692483,264.1720524};
    public static final String[] POWER = {"瓦","千瓦","马力(英制)","马力(美制)"};
    public static final double[] POWER_RATIO = {1.0,0.001,0.001341,0.001341};
    public static final String[] WEIGHT = {"千克","克","毫克","吨","克拉","盎司","磅"};
    public static final double[] WEIGHT_RATIO = {1.0,1000,1000000,0.001,5000,35.2739619,2.2046226};
    public static final String[] PRESSURE = {"帕斯卡","千帕","毫米汞柱","标准大气压","巴"};
    public static final double[] PRESSURE_RATIO = {1.0,0.001,0.0075006168,0.00000986923,0.00001};
    /**
     * Both tables are indexed by mainMenuIndex in button order: 0 length, 1 area, 2 weight, 3
     * capacity, 4 power, 5 pressure. This differs from the order the constants are declared in.
     */
    public double[][] ratioArray;
    public String[][] titleArray;



    // 定义 Button数组和 EditText 数组
    private Button[] mainButtons = null;
    private Button[] itemButtons = null;
    public EditText[] editTexts = null;
    public TextView[] textViews = null;

    /**
     * Selected category row; textChange reads it to pick the ratios.
     */
    public int mainMenuIndex = 0;

    /**
     * A single watcher instance that is moved between fields, so at most one field reports edits
     * at a time.
     */
    public MyTextWatcher textWatcher = null;

    /**
     * Created with no looper argument, so it queues onto the thread running init, the UI thread
     * from onCreate; textChange therefore runs after the current text callback returns.
     */
    Handler handler = null;
    void init() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                textChange(msg);
                super.handleMessage(msg);

            }
        };
        textWatcher = new MyTextWatcher();
        // The tables must be filled before setItemButtons(0) below reads titleArray.
        titleArray = new String[MAIN_BUTTON_NUM][];
        titleArray[0] = LENGTH;titleArray[1] = AREA;titleArray[2] = WEIGHT;titleArray[3] = CAPACITY;titleArray[4] = POWER; titleArray[5] = PRESSURE;
        ratioArray = new double[MAIN_BUTTON_NUM][];
        ratioArray[0] = LENGTH_RATIO;ratioArray[1] = AREA_RATIO;ratioArray[2] = WEIGHT_RATIO;ratioArray[3] = CAPACITY_RATIO;ratioArray[4] = POWER_RATIO; ratioArray[5] = PRESSURE_RATIO;
        // 获取界面上控件对象
        mainButtons = new Button[MAIN_BUTTON_NUM];
        mainButtons[0] = findViewById(R.id.lengthBtn);
        mainButtons[1] = findViewById(R.id.areahBtn);
        mainButtons[2] = findViewById(R.id.weightBtn);
        mainButtons[3] = findViewById(R.id.capacityBtn);
        mainButtons[4] = findViewById(R.id.powerBtn);
        mainButtons[5] = findViewById(R.id.pressureBtn);


        //  为控件设置监听器
        for(Button button: mainButtons){
            button.setOnClickListener(this);
        }
        // Highlights the length button to match the default mainMenuIndex of 0.
        mainButtons[0].setBackgroundResource(R.drawable.selector_button2);

        itemButtons = new Button[ITEM_NUM];

        itemButtons[0] = findViewById(R.id.item_button0);
        itemButtons[1] = findViewById(R.id.item_button1);
        itemButtons[2] = findViewById(R.id.item_button2);
        itemButtons[3] = findViewById(R.id.item_button3);
        itemButtons[4] = findViewById(R.id.item_button4);
        itemButtons[5] = findViewById(R.id.item_button5);
        itemButtons[6] = findViewById(R.id.item_button6);
        itemButtons[7] = findViewById(R.id.item_button7);
        itemButtons[8] = findViewById(R.id.item_button8);
        itemButtons[9] = findViewById(R.id.item_button9);
        for (Button button : itemButtons) {
            button.setOnClickListener(this);
        }
        setItemButtons(0);
        itemButtons[0].setBackgroundResource(R.drawable.xz);

        editTexts = new EditText[ITEM_NUM];
        editTexts[0] = findViewById(R.id.editText0);
        editTexts[1] = findViewById(R.id.editText1);
        editTexts[2] = findViewById(R.id.editText2);
        editTexts[3] = findViewById(R.id.editText3);
        editTexts[4] = findViewById(R.id.editText4);
        editTexts[5] = findViewById(R.id.editText5);
        editTexts[6] = findViewById(R.id.editText6);
        editTexts[7] = findViewById(R.id.editText7);
        editTexts[8] = findViewById(R.id.editText8);
        editTexts[9] = findViewById(R.id.editText9);

        for(EditText editText:editTexts){
            // Whichever field gains focus becomes the active input and receives the watcher.
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() { // 焦点监听
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if(hasFocus) {         //获得焦点时切换当前输入项
                        setEditTextClick(v);
                    }
                }
            });
        }
        textViews = new TextView[ITEM_NUM];
        textViews[0] = findViewById(R.id.textView0);
        textViews[1] = findViewById(R.id.textView1);
        textViews[2] = findViewById(R.id.textView2);
        textViews[3] = findViewById(R.id.textView3);
        textViews[4] = findViewById(R.id.textView4);
        textViews[5] = findViewById(R.id.textView5);
        textViews[6] = findViewById(R.id.textView6);
        textViews[7] = findViewById(R.id.textView7);
        textViews[8] = findViewById(R.id.textView8);
        textViews[9] = findViewById(R.id.textView9);

        // Starts with the first field as input, matching the highlighted first unit button.
        setEditTexts(0);
        setEditTextWatcher(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // init must follow setContentView, because findViewById needs the inflated layout.
        init();
    }
    //按钮初始化
    void setItemButtons(int index){
        // i carries over between the loops: the first labels and shows one button per unit name,
        // the second hides the rest. For power (4 names), buttons 0 to 3 show and 4 to 9 are gone.
        int i = 0;
        for(; i < titleArray[index].length; i++){
            itemButtons[i].setText(titleArray[index][i]);
            itemButtons[i].setVisibility(View.VISIBLE);
        }

        for(; i < ITEM_NUM; i++){
            itemButtons[i].setVisibility(View.GONE);
        }
    }

    //设置选中按钮的背景
    void setItemButtonBackground(int index){
        for(int i= 0; i < ITEM_NUM; i++){
            // Hidden buttons only ever follow the shown ones, so the first hidden button ends the
            // loop.
            if(itemButtons[i].isShown() == false)break;
            itemButtons[i].setBackgroundResource((i==index)?(R.drawable.xz):(R.drawable.xz2));
        }
    }

    //初始化输入框中的内容
    void setEditTexts(int index){
        // Text is cleared under isTextChange so the watcher ignores it. Slots past the category's
        // unit count are also disabled, and textChange skips disabled fields.
        int i = 0;
        for(; i < titleArray[index].length; i++){
            isTextChange = true;
            editTexts[i].setText("");
            isTextChange = false;
            editTexts[i].setEnabled(true);
            editTexts[i].setClickable(true);
        }

        for(; i < ITEM_NUM; i++){
            isTextChange = true;
            editTexts[i].setText("");
            isTextChange = false;
            editTexts[i].setEnabled(false);
            editTexts[i].setClickable(false);
        }
    }
    //清空结果显示的内容

    void clearTextView(){
        for(TextView textView: textViews){
            textView.setText("");
        }
    }
    //设置最大的按钮的背景
    void setMainButtonBackground(int mainMenuIndex){
        for(int i= 0; i < mainButtons.length; i++){
            mainButtons[i].setBackgroundResource((i==mainMenuIndex)?(R.drawable.selector_button2):(R.drawable.selector_button));
        }
    }

    //设置Edittext的监听
    void setEditTextWatcher(int index){
        // An index of -1 matches no slot and detaches the watcher from every field. Removing
        // before adding keeps it from being registered twice on the same field.
        for(int i=0; i < ITEM_NUM; i++){
            if(i == index){
                textWatcher.setView(editTexts[i]);
                editTexts[i].removeTextChangedListener(textWatcher);
                editTexts[i].addTextChangedListener(textWatcher);
            }
            else{
                editTexts[i].removeTextChangedListener(textWatcher);
            }
        }

    }
    //当EditText获得焦点时调用
    void setEditTextClick(View view){
        // editText0 and any unlisted id keep index 0.
        int index = 0;
        switch (view.getId()){
            case R.id.editText1:index = 1;break;
            case R.id.editText2:index = 2;break;
            case R.id.editText3:index = 3;break;
            case R.id.editText4:index = 4;break;
            case R.id.editText5:index = 5;break;
            case R.id.editText6:index = 6;break;
            case R.id.editText7:index = 7;break;
            case R.id.editText8:index = 8;break;
            case R.id.editText9:index = 9;break;
        }
        setItemButtonBackground(index);

        setEditTextWatcher(index);
    }

    //改变主界面选择
    void changeMainMenu(View v){
        switch (v.getId()){
            case R.id.lengthBtn:mainMenuIndex = 0;break;
            case R.id.areahBtn:mainMenuIndex = 1;break;
            case R.id.weightBtn:mainMenuIndex = 2;break;
            case R.id.capacityBtn:mainMenuIndex = 3;break;
            case R.id.powerBtn:mainMenuIndex = 4;break;
            case R.id.pressureBtn:mainMenuIndex = 5;break;
            default:
        }
        setMainButtonBackground(mainMenuIndex);
        setItemButtons(mainMenuIndex);
        setItemButtonBackground(0);
        clearTextView();
        // Detaches the watcher from all fields while they are reset for the new category.
        setEditTextWatcher(-1);
        setEditTexts(mainMenuIndex);
        // If field 0 already has focus, the focus listener does not fire, so the next call
        // attaches the watcher anyway.
        editTexts[0].requestFocus();

        setEditTextWatcher(0);
        // Debug output of the last slot's input and result.
        System.out.println("editText = "+editTexts[9].getText().toString());

        System.out.println("textText = "+textViews[9].getText().toString());
    }

    //选择菜单按钮被点击时调用
    void itemButtonOnClick(View v){
        // item_button0 keeps the default 0. requestFocus may also move the watcher through the
        // focus listener, and the explicit call covers a field that was already focused.
        int indexClick = 0;
        switch (v.getId()){
            case R.id.item_button1:indexClick=1;break;
            case R.id.item_button2:indexClick=2;break;
            case R.id.item_button3:indexClick=3;break;
            case R.id.item_button4:indexClick=4;break;
            case R.id.item_button5:indexClick=5;break;
            case R.id.item_button6:indexClick=6;break;
            case R.id.item_button7:indexClick=7;break;
            case R.id.item_button8:indexClick=8;break;
            case R.id.item_button9:indexClick=9;break;
        }
        setItemButtonBackground(indexClick);
        editTexts[indexClick].requestFocus();
        setEditTextWatcher(indexClick);
    }

    //清空editText中值
    void clearLastInput(View view){
        // Only the active field carries the watcher, so these setText calls on other fields post
        // no messages.
        for(EditText editText: editTexts){
            if(editText == view)continue;
            editText.setText("");
        }
        int index = 0;
        // Finds the slot of the active field so its own result view can be cleared.
        for(; index< ITEM_NUM && editTexts[index] != view; index++){}
        textViews[index].setText("");

    }
    @Override
    public void onClick(View v) {
        // Category buttons go to changeMainMenu, and all ten unit buttons go to itemButtonOnClick.
        switch (v.getId()){
            case R.id.lengthBtn:
            case R.id.areahBtn:
            case R.id.weightBtn:
            case R.id.capacityBtn:changeMainMenu(v);break;
            case R.id.item_button1:
            case R.id.item_button2:
            case R.id.item_button3:
            case R.id.item_button4:
            case R.id.item_button5:
            case R.id.item_button6:
            case R.id.item_button7:
            case R.id.item_button8:
            case R.id.item_button9:
            case R.id.item_button0:itemButtonOnClick(v);break;
            case R.id.powerBtn:
            case R.id.pressureBtn:changeMainMenu(v);break;
        }
    }

    /**
     * True only while the code itself is setting a field's text; both watcher callbacks check it.
     */
    private boolean isTextChange = false;
    public void textChange(Message msg) {
        View view = (View)msg.obj;
        String text = msg.getData().getString("text");
        // Emptied input clears every other enabled field and its result, and no conversion is
        // done.
        if(text.isEmpty()){
            for(int i=0; i< editTexts.length; i++){
                EditText editText = editTexts[i];
                if(editText == view || editText.isEnabled() == false)continue;
                isTextChange = true;
                editTexts[i].setText("");
                isTextChange = false;
                textViews[i].setText("");
            }
            return;
        }

        double value = 0;
        // Text that does not parse, such as a lone "." or "-", converts as 0 after printing the
        // stack trace.
        try{
            value = Double.parseDouble(text);
        }catch (Exception e){
            value = 0;
            e.printStackTrace();
        }

        int index=0;

        for(; index < editTexts.length; index++){
            if(view == editTexts[index])break;
        }
        // Falls back to slot 0 if the message's view is not one of the fields.
        if(index >= editTexts.length)index = 0;

        for(int i =0; i< editTexts.length; i++){
            EditText editText = editTexts[i];
            if(editText == view || editText.isEnabled() == false)continue;
            // Example: in length, 250 typed in the centimetre slot (ratio 100) gives 1.0*250/100 =
            // 2.5 metres and 1000*250/100 = 2500 millimetres. The source slot's own result view is
            // left alone, and Double.toString may print very large or small results in E notation.
            double result = ratioArray[mainMenuIndex][i]*value/ratioArray[mainMenuIndex][index];
            textViews[i].setText(""+result);
        }

    }

    /**
     * Tied to one field through setView. As an inner class it reads the activity's isTextChange
     * flag and handler; the two-argument constructor ignores its Context.
     */
    public class MyTextWatcher implements TextWatcher {

        View view = null;

        public MyTextWatcher(Context context, View _view) {
            super();
            view = _view;
        }
        public MyTextWatcher(){
            super();
        }
        public void setView(View _view) {
            view = _view;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Start 0, count 0 and a nonzero after mean text is being inserted at the front with
            // nothing replaced, as with the first character typed into an empty field. Old inputs
            // and this field's result are then cleared.
            if(isTextChange == false && start==0 && count==0 && after != 0){
                clearLastInput(view);
            }
        }

        @Override
        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Skips changes made by the code itself.
            if(isTextChange)return;
            System.out.println("afterTextChanged");
            // The message carries the source field as obj and the full text under the "text" key,
            // which textChange reads back.
            Message m  = Message.obtain();
            m.obj = view;
            Bundle bundle = new Bundle();

            bundle.putString("text",s.toString());
            m.setData(bundle);
            handler.sendMessage(m);
        }

    }


}
