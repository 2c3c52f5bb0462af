/*
 * Runs a two-button confirm dialog driven by the D-pad. index records which button has focus: 0
 * for cancle, which is the start and reset state, and -1 for commit. UP and DOWN switch between
 * the buttons by repainting both through setViewFocus. OK fires operation or cancle to match the
 * focused button, and back fires dismissDialog. Each setData overload fills the texts and resets
 * focus to cancle.
 */
package com.ralveria.cloudgameclient.view.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.alnofen.ui.MAbsoluteLayout;
import com.alnofen.ui.MRelativeLayout;
import com.alnofen.ui.MTextView;
import com.alnofen.ui.Util;
import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.module.baseFunction.define.Define;
import com.ralveria.cloudgameclient.module.utils.LogUtils;

import java.util.ArrayList;

public class DialogTwoButton extends MAbsoluteLayout {

    public final String TAG = "xlh*DialogTwoButton";

    private MAbsoluteLayout absoluteLayout = null;
    private MRelativeLayout relativeLayout = null;
    private MTextView titleText,discritText;
    private DialogButton commit,cancle;

    /**
     * 0 means cancle has focus and -1 means commit has focus. These are the only two values ever
     * assigned.
     */
    private int index = 0;
    private DialogCallback keyCb = null;
    private boolean isMoving = false;

    public DialogTwoButton(Context context) {
        super(context);
        initView();
    }

    public DialogTwoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DialogTwoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setCallBack(DialogCallback call) {
        keyCb = call;
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_twobutton,this,true);
        titleText = (MTextView) findViewById(R.id.dialog_two_button_title);
        discritText = (MTextView) findViewById(R.id.dialog_two_button_discirt);

        commit = (DialogButton) findViewById(R.id.dialog_two_button_commit);
        cancle = (DialogButton) findViewById(R.id.dialog_two_button_cancle);
        absoluteLayout = (MAbsoluteLayout) findViewById(R.id.dialog_two_button);
        relativeLayout = (MRelativeLayout) findViewById(R.id.dialog_two_button_textmanager);

        index = 0;
        initCoordinate();
    }

    /**
     * Each button's y from its layout params at creation, left at 0 when that button has none.
     */
    private int allowLayoutY,refuseLayoutY;
    private void initCoordinate() {
        AbsoluteLayout.LayoutParams allowParams = (AbsoluteLayout.LayoutParams) commit.getMLayoutParams();
        AbsoluteLayout.LayoutParams refuseParams = (AbsoluteLayout.LayoutParams) cancle.getMLayoutParams();
        if(allowParams != null)
            allowLayoutY = allowParams.y;
        if(refuseParams != null)
            refuseLayoutY = refuseParams.y;
    }

    /**
     * Matches index 0: commit is drawn unfocused and cancle focused.
     */
    private void initFocusView(){
        commit.setViewFocus(0, false, null);
        cancle.setViewFocus(0, true, null);
    }

    public void setData(String title,String discirt,String allow,String refuse){
        LogUtils.d(TAG, "setData title=" + title);
        titleText.setText(title);
        discritText.setText(discirt);
        commit.setData(allow);
        cancle.setData(refuse);
        initFocusView();
        index = 0;
    }

    /**
     * The first entry becomes discritText, and the rest become 62-unit lines in relativeLayout
     * starting at 142. The block is raised 62 for each extra line. With three entries, the lines
     * sit at 142 and 204 and the block y is 295 - 124 = 171, all passed through Util.convertIn. An
     * empty list throws at array.get(0).
     */
    public void setData(String title, ArrayList<String> array, String allow, String refuse) {
        titleText.setText(title);
        int mNum = array.size();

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
            relativeLayout.addView(mTextView, params);
        }
        final int _w = Util.convertIn(1050);
        final int _h = LayoutParams.WRAP_CONTENT;
        final int _x = Util.convertIn(440);
        final int _y = Util.convertIn(295 - ((mNum - 1)*62));
        final AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(_w, _h, _x, _y);
        relativeLayout.setLayoutParams(params);

        discritText.setText(array.get(0));
        commit.setData(allow);
        cancle.setData(refuse);
        initFocusView();
        index = 0;
    }

    /**
     * DOWN, UP, OK and back return true even when nothing changes, and every other key returns
     * false. The action is not checked, so a press and its release both run the matching branch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;

        int key = Define.KeyCode.getKeyCode(event);
        ret = true;
        switch (key) {
            case Define.KeyCode.DOWN: // dpad down
                // DOWN only acts when commit (-1) has focus. When cancle has focus, it is consumed
                // with no change.
                if (index == -1) {
                    index = 0;
                    commit.setViewFocus(0, false, null);
                    cancle.setViewFocus(0, true, null);
                }
                break;

            case Define.KeyCode.UP: // dpad up
                // UP only acts when cancle (0) has focus. When commit has focus, it is consumed
                // with no change.
                if (0 == index) {
                    index = -1;
                    commit.setViewFocus(0, true, null);
                    cancle.setViewFocus(0, false, null);
                }
                break;

            case Define.KeyCode.OK: // dpad center
            	// The focused button picks the callback: commit runs operation and cancle runs
            	// cancle.
            	if (-1 == index) {
            		if (keyCb != null) {
                        keyCb.operation();
                    }
                }else if(index == 0){
                	if(keyCb!=null){
                        keyCb.cancle();
                    }
                }
                break;

            case Define.KeyCode.BACK: // back
                if(keyCb != null) {
                    keyCb.dismissDialog();
                }
                break;

            default:
                ret = false;
                break;
        }

        return ret;
    }
}
