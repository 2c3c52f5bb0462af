/*
 * Lays out a one-button dialog with a title, an absolutely placed text block and one DialogButton.
 * One of three setData overloads fills it: with one description, with several lines stacked above
 * the description, or with no button. OK maps to the callback's cancle and back maps to
 * dismissDialog, so the single button acts as the refuse action.
 */
package com.ralveria.cloudgameclient.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.alnofen.ui.MRelativeLayout;
import com.alnofen.ui.MTextView;
import com.alnofen.ui.Util;
import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;

import java.util.ArrayList;

public class DialogOneButton extends MRelativeLayout {

    public static final String TAG = "DialogInstall";

    private MTextView titleText,discritText;
    private DialogButton cancle;
    private DialogCallback keyCb = null;
    /**
     * This container holds the description and any added lines, and every setData overload
     * repositions it.
     */
    private MRelativeLayout mTextManager = null;

    public DialogOneButton(Context context) {
        super(context);
        initView();
    }

    public DialogOneButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DialogOneButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_onebutton,this);
        titleText = (MTextView) findViewById(R.id.dialog_one_title);
        discritText = (MTextView) findViewById(R.id.dialog_one_discirt);
        discritText.setTextColor(Color.argb(95,255,255,255));
        cancle = (DialogButton) findViewById(R.id.dialog_one_cancle);
        mTextManager = (MRelativeLayout) findViewById(R.id.dialog_one_all_text);
        initCoordinate();
    }

    /**
     * Holds the button's y from its layout params at creation, or 0 when it has none.
     */
    private int refuseLayoutY;

    private void initCoordinate() {
        AbsoluteLayout.LayoutParams refuseParams = (AbsoluteLayout.LayoutParams) cancle.getMLayoutParams();
        if(refuseParams != null)
            refuseLayoutY = refuseParams.y;
    }

    /**
     * The lone button is always drawn focused, since there is no other target.
     */
    private void initFocusView(){
        cancle.setViewFocus(0, true, null);
    }

    public void setCallBack(DialogCallback call){
        keyCb=call;
    }

    /**
     * Shows the button with the given label and places the text block at x 440, y 295 before
     * Util.convertIn.
     */
    public void setData(String title,String discirt,String refuse){
        titleText.setText(title);
        discritText.setText(discirt);
        cancle.setData(refuse);
        final int _w = Util.convertIn(1050);
        final int _h = LayoutParams.WRAP_CONTENT;
        final int _x = Util.convertIn(440);
        final int _y = Util.convertIn(295);
        final AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(_w, _h, _x, _y);
        mTextManager.setLayoutParams(params);
        initFocusView();
    }

    public void setData(String title, ArrayList<String> array, String refuse) {
        titleText.setText(title);
        int mNum = array.size();

        // The loop starts at 1 because entry 0 goes to discritText further down.
        for(int i=1; i < mNum; i ++) {
            int mHigh = Util.convertIn(142 + ((i - 1)*62));
            MTextView mTextView = new MTextView(getContext());
            mTextView.setMTextSize(36);
            mTextView.setHeight(Util.convertIn(62));
            mTextView.setWidth(Util.convertIn(414));
            mTextView.setTextColor(this.getResources().getColor(R.color.white_40));
            mTextView.setSingleLine(true);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Util.convertIn(1050), LayoutParams.WRAP_CONTENT);
            params.setMargins(0, mHigh, 0, 0);
            mTextView.setText(array.get(i));
            mTextManager.addView(mTextView, params);
        }
        final int _w = Util.convertIn(1050);
        final int _h = LayoutParams.WRAP_CONTENT;
        final int _x = Util.convertIn(440);
        final int _y = Util.convertIn(295 - ((mNum - 1)*62));
        final AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(_w, _h, _x, _y);
        mTextManager.setLayoutParams(params);

        discritText.setText(array.get(0));
        cancle.setData(refuse);
        initFocusView();
    }

    /**
     * Hides the button with GONE and skips initFocusView, which leaves a text-only dialog.
     */
    public void setData(String title,String discirt){
        titleText.setText(title);
        discritText.setText(discirt);
        cancle.setVisibility(View.GONE);
        final int _w = Util.convertIn(1050);
        final int _h = LayoutParams.WRAP_CONTENT;
        final int _x = Util.convertIn(440);
        final int _y = Util.convertIn(295);
        final AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(_w, _h, _x, _y);
        mTextManager.setLayoutParams(params);
    }

    /**
     * OK is consumed. Back calls dismissDialog but still returns false, so callers see it as
     * unhandled. Other keys are ignored, and super is never called.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;

        int key = Define.KeyCode.getKeyCode(event);
        switch (key) {
            case Define.KeyCode.OK: // dpad center
                if(keyCb != null) {
                    keyCb.cancle();
                }
                ret = true;
                break;

            case Define.KeyCode.BACK: // back
                if(keyCb != null) {
                    keyCb.dismissDialog();
                }
                break;
        }

        return ret;
    }
}
