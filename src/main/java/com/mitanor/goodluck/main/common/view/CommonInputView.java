/*
 * Wraps an EditText with an optional left icon and two right-hand buttons, one that toggles
 * password visibility and one that clears the text. The view listens to its own EditText and
 * forwards focus changes and every text-change callback to optional listeners, adding itself as
 * the source so one listener can serve several inputs. onClick routes taps on the two right
 * buttons: the clear button empties the field and the other flips between visible and hidden
 * password input, tracked by mPasswordHideToUser. Callers can replace either button's listener,
 * which takes that button out of this routing.
 */
package com.mitanor.goodluck.main.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mitanor.goodluck.R;
import com.mitanor.goodluck.utils.StringUtils;

public class CommonInputView extends FrameLayout implements View.OnFocusChangeListener,
        TextWatcher, View.OnClickListener {
    /**
     * Values for setInputType and for the toggle in onClick; setInputType ignores any other value.
     */
    public static final int TYPE_VISIBLE_TO_USER = 1;
    public static final int TYPE_INVISIBLE_TO_USER = 2;
    public static final int TYPE_NORMAL = 3;

    private View mViewBg;
    private ImageView mIvIcon;
    private ImageView mBtnShowPassword;// 显示密码
    private EditText mEtContent;
    private ImageView mBtnEmptyText;// 清空输入的密码
    private OnInputFocusChangeListener mOnInputFocusChangelistener;
    private ITextWacther mITextWacther;

    public CommonInputView(Activity context) {
        super(context);

        initView();
    }

    public CommonInputView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * Both constructors call this, and every other method reads the views found here, so it has to
     * run first.
     */
    public void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_commoninput, this, true);
        mViewBg = view.findViewById(R.id.input_bg);
        mIvIcon = (ImageView) view.findViewById(R.id.iv_left);
        mBtnShowPassword = (ImageView) view.findViewById(R.id.iv_right);
        mEtContent = (EditText) view.findViewById(R.id.ed_text);
        mBtnEmptyText = (ImageView) view.findViewById(R.id.iv_right_delete);
        mEtContent.setOnFocusChangeListener(this);
        mEtContent.addTextChangedListener(this);
        mBtnEmptyText.setOnClickListener(this);
        mBtnShowPassword.setOnClickListener(this);
    }

    public void setInputBg(Drawable drawable) {
        mViewBg.setBackgroundDrawable(drawable);
    }

    public void setLeftImage(Drawable drawable) {
        mIvIcon.setVisibility(VISIBLE);
        mIvIcon.setImageDrawable(drawable);
    }

    public void setRightImage(Drawable drawable) {
        mBtnShowPassword.setVisibility(VISIBLE);
        mBtnShowPassword.setImageDrawable(drawable);
    }

    /**
     * Replaces this view as the button's click listener, so onClick no longer toggles the password
     * when it is tapped.
     */
    public void setRightListener(OnClickListener mOnClickListener) {
        mBtnShowPassword.setOnClickListener(mOnClickListener);
    }

    public void setRightGone() {
        mBtnEmptyText.setVisibility(GONE);
    }

    /**
     * Replaces this view as the delete button's listener, so a tap no longer calls showTextEmpty
     * unless the new listener does so.
     */
    public void setRightDeleteListener(OnClickListener mOnClickListener) {
        mBtnEmptyText.setOnClickListener(mOnClickListener);
    }

    /**
     * When the show-password button is GONE, the delete button is pinned to the parent's right
     * edge with new wrap-content params, which drop any rules or margins it had from the layout.
     */
    public void setRightDeleteVisibility() {
        if (GONE == mBtnShowPassword.getVisibility()) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mBtnEmptyText.setLayoutParams(rlp);
        }

        mBtnEmptyText.setVisibility(VISIBLE);
    }

    /**
     * Repositions the button the same way as setRightDeleteVisibility but leaves it INVISIBLE, so
     * it keeps its space without being shown.
     */
    public void setRightDeleteVisible() {
        if (GONE == mBtnShowPassword.getVisibility()) {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mBtnEmptyText.setLayoutParams(rlp);
        }

        mBtnEmptyText.setVisibility(INVISIBLE);
    }

    public void showTextEmpty() {
        // Clearing the text fires the TextWatcher callbacks below, so any ITextWacther also sees
        // this change.
        mEtContent.setText("");
        mBtnEmptyText.setVisibility(GONE);
    }

    public void setHint(String content) {
        mEtContent.setHint(content);
    }

    public void setText(String content) {
        mEtContent.setText(content);
    }

    /**
     * True while the password is hidden; only onClick flips it, so setInputType calls made
     * elsewhere do not update it.
     */
    private boolean mPasswordHideToUser = true;

    public void setInputType(int mType) {
        switch (mType) {
            case TYPE_VISIBLE_TO_USER:
                // Shows the characters and sets the right icon to login_glass_click; the hidden
                // case sets it back to login_glass.
                mEtContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                setRightImage(getResources().getDrawable(R.drawable.login_glass_click));
                break;
            case TYPE_INVISIBLE_TO_USER:
                setRightImage(getResources().getDrawable(R.drawable.login_glass));
                mEtContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            case TYPE_NORMAL:
                // Leaves the right icon and its visibility as they were.
                mEtContent.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            default:
                break;
        }
    }

    public String getContent() {
        String content = mEtContent.getText().toString();
        // Keeps the result non-null for callers whenever StringUtils.isEmpty reports the text as
        // empty.
        if (StringUtils.isEmpty(content)) {
            content = "";
        }
        return content;
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        mEtContent.addTextChangedListener(textWatcher);
    }

    /**
     * Only 1 centers the text; any other value leaves the gravity unchanged.
     */
    public void setInputHintCenter(int mType) {
        switch (mType) {
            case 1:
                mEtContent.setGravity(Gravity.CENTER);
                break;
            default:
                break;
        }

    }

    /**
     * Disables editing and hides both right buttons; setCanClick shows both again, whatever their
     * state was before.
     */
    public void setFalseClick() {
        mEtContent.setEnabled(false);
        mBtnEmptyText.setVisibility(View.GONE);
        mBtnShowPassword.setVisibility(View.GONE);
    }

    public void setCanClick() {
        mEtContent.setEnabled(true);
        mBtnEmptyText.setVisibility(View.VISIBLE);
        mBtnShowPassword.setVisibility(View.VISIBLE);
    }

    public void setSelection(String str) {
        if (!StringUtils.isEmpty(str)) {
            // Places the cursor after str.length() characters, so str must be no longer than the
            // field's current text; an empty str leaves the selection alone.
            mEtContent.setSelection(str.length());
        }
    }

    public void setOnInputFocusChangeListener(OnInputFocusChangeListener listener) {
        this.mOnInputFocusChangelistener = listener;
    }

    public void setITextWacther(ITextWacther mITextWacther) {
        this.mITextWacther = mITextWacther;
    }

    public interface OnInputFocusChangeListener {
        public void onInputFocusChange(CommonInputView view, boolean hasFocus);
    }

    /**
     * Passes this wrapper rather than the inner EditText, so the listener can tell which input
     * changed focus.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (mOnInputFocusChangelistener != null) {
            mOnInputFocusChangelistener.onInputFocusChange(this, hasFocus);
        }
    }

    public interface ITextWacther {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after, CommonInputView commonInputView);

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count, CommonInputView commonInputView);

        public void afterTextChanged(Editable s, CommonInputView commonInputView);
    }

    /**
     * Each of the three callbacks is forwarded unchanged with this wrapper appended, and does
     * nothing while no ITextWacther is set.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        if (mITextWacther != null) {
            mITextWacther.beforeTextChanged(s, start, count, after, this);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mITextWacther != null) {
            mITextWacther.onTextChanged(s, start, before, count, this);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mITextWacther != null) {
            mITextWacther.afterTextChanged(s, this);
        }
    }

    /**
     * Taps on the two right buttons arrive here only while this view is still their listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_right_delete:
                showTextEmpty();
                break;
            case R.id.iv_right:
                // Example: the first tap with the password hidden switches to TYPE_VISIBLE_TO_USER
                // and sets the flag to false; the next tap reverses both.
                if (mPasswordHideToUser) {
                    setInputType(TYPE_VISIBLE_TO_USER);
                    mPasswordHideToUser = false;
                } else {
                    setInputType(TYPE_INVISIBLE_TO_USER);
                    mPasswordHideToUser = true;
                }
                // Moves the cursor to the end of the text after the input type has changed.
                setSelection(mEtContent.getText().toString());
                break;
        }
    }
}
