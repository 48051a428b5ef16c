/*
 * Inflates a layout with one WheelView and submit and cancel buttons into a full-width, focusable
 * popup with a transparent background. setPicker fills the wheel, and setSelectOptions moves it to
 * an index into those items. Either button closes the popup. Only submit, and only with a listener
 * set, reports the wheel's index as the first argument, with 0 for the other two.
 */
package com.mitanor.goodluck.picker;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mitanor.goodluck.R;

import java.util.ArrayList;

/**
 * A popup from the bottom with one wheel of options; submit hands the chosen index to the listener.
 */
public class OptionsPopupWindow extends PopupWindow implements View.OnClickListener {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    private final WheelView mOptions1;
    private OnOptionsSelectListener mListener;

    public OptionsPopupWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.pw_options, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, here fully transparent, lets the focusable popup be dismissed by
        // touches outside it.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        mOptions1 = (WheelView) view.findViewById(R.id.options1);
        view.findViewById(R.id.btnSubmit).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    public void setPicker(ArrayList<String> options1Items) {
        mOptions1.setAdapter(new ArrayWheelAdapter(options1Items));
    }

    public void setSelectOptions(int option1) {
        mOptions1.setCurrentItem(option1);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit && mListener != null) {
            // The second and third options are always 0 because this popup has a single wheel.
            mListener.onOptionsSelect(mOptions1.getCurrentItem(), 0, 0);
        }
        dismiss();
    }
}
