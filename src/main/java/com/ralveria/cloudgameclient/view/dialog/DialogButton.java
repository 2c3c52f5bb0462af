/*
 * Builds a dialog button from an inflated layout holding a text label and a highlight image.
 * Owners set the label with setData and drive its look with setViewFocus. Focus shows the image
 * with opaque white text, and unfocus hides the image and dims the text.
 */
package com.ralveria.cloudgameclient.view.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.alnofen.ui.MAbsoluteLayout;
import com.alnofen.ui.MImageView;
import com.alnofen.ui.MTextView;
import com.ralveria.cloudgameclient.android.R;
import com.ralveria.cloudgameclient.module.utils.Util;

public class DialogButton extends MAbsoluteLayout {

    /**
     * The highlight image. It is made INVISIBLE rather than GONE when unfocused, so the button
     * keeps its size.
     */
    private MImageView mImage;
    private MTextView mText;

    public DialogButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs ,defStyleAttr);
        initView();
    }

    public DialogButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DialogButton(Context context) {
        super(context);
        initView();
    }

    /**
     * A null or empty string leaves the label's current text unchanged.
     */
    public void setData(String discirt){
        if(discirt!=null&&!"".equals(discirt)) {
            mText.setText(discirt);
        }
    }

    /**
     * Type 0 toggles on focus alone and ignores focusKey. Type 1 only changes the view when
     * focusKey is "commit" or "cancle", and styles both the same way. A null or other key, or any
     * other type, leaves the button untouched.
     */
    @SuppressLint("ResourceAsColor")
    public void setViewFocus(int type,boolean focus,String focusKey){
        if(type == 0){
            if(focus){
                mText.setTextColor(Color.rgb(255, 255, 255));
                mImage.setVisibility(View.VISIBLE);
            }else {
                // An alpha of 95 out of 255 gives white text at about 37% opacity.
                mText.setTextColor(Color.argb(95, 255, 255, 255));
                mImage.setVisibility(View.INVISIBLE);
            }
        }else if(1 == type){
            if(focus){
                    if(focusKey!=null&&"commit".equals(focusKey)){
                        mText.setTextColor(Color.rgb(255, 255, 255));
                        mImage.setVisibility(View.VISIBLE);
                    }else if(focusKey!=null&&"cancle".equals(focusKey)){
                        mText.setTextColor(Color.rgb(255, 255, 255));
                        mImage.setVisibility(View.VISIBLE);
                    }
            }else {
                if(focusKey!=null&&"commit".equals(focusKey)){
                    mText.setTextColor(Color.argb(95, 255, 255, 255));
                    mImage.setVisibility(View.INVISIBLE);
                }else if(focusKey!=null&&"cancle".equals(focusKey)){
                    mText.setTextColor(Color.argb(95, 255, 255, 255));
                    mImage.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * The casts require the inflated ids to be an MTextView and an MImageView. The label keeps the
     * normal background and the image carries the selected one, so showing the image is what marks
     * focus.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_dialog_button, this,true);
        mText = (MTextView) findViewById(R.id.dialogbutton_text);
        mImage = (MImageView) findViewById(R.id.dialogbutton_shadow);
        mImage.setBackgroundResource(R.drawable.dialog_btn_bg_selected);
        mText.setBackgroundDrawable(Util.getCompatibleDrawable(R.drawable.dialog_btn_bg_normal));
    }
}
