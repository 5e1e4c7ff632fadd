/*
 * A TextWatcher for form fields that clears a shown error message on each edit. Depending on which
 * optional views were passed in, it also recolours a submit button, shows or hides a clear icon,
 * and reformats a phone field into 3-4-4 digit groups. Each constructor fills a different subset
 * of the fields. onTextChanged handles error clearing and phone formatting. afterTextChanged
 * handles the button background, the clear icon and the removal of a trailing space.
 */
package com.mivato.controller.mine.view.listener;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivato.controller.R;

/**
 * 清除问题信息的文本监听器
 */
public class ClearErrorTextWatcher implements TextWatcher {
    /** 错误信息文本控件 */
    private TextView tvErrorInfo;
    /** 按钮 */
    private Button btnLogin;
    /** 输入框 */
    private EditText input;
    /**
     * Optional agreement box. When present, the button only turns positive while it is checked.
     */
    private CheckBox cbAgreement;
    /**
     * Optional clear icon, visible while the watched text is non-empty.
     */
    private ImageView deleteImg;
    /**
     * Optional phone field. onTextChanged rewrites its text into 3-4-4 groups and switches its
     * background between the filled and empty drawables.
     */
    private EditText phoneEdit;
    // 为true时输入则清除错误信息
    private boolean isClear=true;

    public ClearErrorTextWatcher(TextView tvErrorInfo) {
        this.tvErrorInfo = tvErrorInfo;
    }

    public ClearErrorTextWatcher(TextView tvErrorInfo,Button btnLogin) {
        this.tvErrorInfo = tvErrorInfo;
        this.btnLogin = btnLogin;
    }

    public ClearErrorTextWatcher(TextView tvErrorInfo, Button btnLogin, EditText input) {
        this.tvErrorInfo = tvErrorInfo;
        this.btnLogin = btnLogin;
        this.input = input;
    }

    public ClearErrorTextWatcher(TextView tvErrorInfo, Button btnLogin, EditText input,CheckBox cbAgreement) {
        this.tvErrorInfo = tvErrorInfo;
        this.btnLogin = btnLogin;
        this.input = input;
        this.cbAgreement=cbAgreement;
    }

    public ClearErrorTextWatcher(TextView tvErrorInfo, Button btnLogin, EditText input,CheckBox cbAgreement,ImageView deleteImg) {
        this.tvErrorInfo = tvErrorInfo;
        this.btnLogin = btnLogin;
        this.input = input;
        this.cbAgreement=cbAgreement;
        this.deleteImg=deleteImg;
    }

    public ClearErrorTextWatcher(TextView tvErrorInfo, Button btnLogin, EditText input,CheckBox cbAgreement,ImageView deleteImg,EditText phoneEdit) {
        this.tvErrorInfo = tvErrorInfo;
        this.btnLogin = btnLogin;
        this.input = input;
        this.cbAgreement=cbAgreement;
        this.deleteImg=deleteImg;
        this.phoneEdit=phoneEdit;
    }

    /**
     * The only constructor that sets isClear. Passing false keeps the error text while the user
     * types.
     */
    public ClearErrorTextWatcher(TextView tvErrorInfo, Button btnLogin, EditText input,boolean isClear) {
        this.tvErrorInfo = tvErrorInfo;
        this.btnLogin = btnLogin;
        this.input = input;
        this.isClear=isClear;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A non-empty error is cleared on any edit when isClear is true. tvErrorInfo must not be
        // null.
        if(isClear && tvErrorInfo.getText().length() > 0) {
            tvErrorInfo.setText("");
        }

        if(phoneEdit != null) {
            if (s != null && s.length() != 0) {
                phoneEdit.setBackgroundResource(R.drawable.register_et_phone_bg);
                StringBuilder sb = new StringBuilder();
                //按3-4-4分组重新排列字符，去掉多余的空格并在分组处插入空格
                for (int i = 0; i < s.length(); i++) {
                    // Indexes 3 and 8 are the separator slots, so a character there is kept even
                    // if it is a space; spaces anywhere else are dropped. When the builder reaches
                    // length 4 or 9 without a space at its end, a space is inserted before the
                    // last character. For example, "1381234" becomes "138 1234".
                    if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                        sb.append(s.charAt(i));
                        if ((sb.length() == 4 || sb.length() == 9) && sb.charAt(sb.length() - 1) != ' ') {
                            sb.insert(sb.length() - 1, ' ');
                        }
                    }
                }
                //替换EditText原有的字符串
                if (!sb.toString().equals(s.toString())) {
                    // The cursor goes one past the edit start and is then moved around a
                    // separator. Typing the fourth digit into "138" gives start 3 and before 0,
                    // and sb[3] is a space, so the index becomes 5, the end of "138 1". A
                    // one-character deletion steps back one. The result is clamped to the new
                    // length.
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    index = Math.max(0, Math.min(index, sb.length()));
                    // If this watcher is attached to phoneEdit, setText re-enters it. The equality
                    // check above then stops the repeat, because the text is already formatted.
                    phoneEdit.setText(sb.toString());
                    phoneEdit.setSelection(index);
                }
            }else {
                phoneEdit.setBackgroundResource(R.drawable.login_et_username_bg);

            }
        }

    }

    @Override
    public void afterTextChanged(Editable s) {
        // With neither a button nor a second input there is nothing to update.
        if(btnLogin==null&&this.input==null){
            return;
        }
        // Single-field mode: the button is positive whenever the watched text is non-empty.
        if(this.input==null){
            if(!TextUtils.isEmpty(s.toString())) {
                btnLogin.setBackgroundResource(R.drawable.btn_positive_bg);
            }else {
                btnLogin.setBackgroundResource(R.drawable.btn_negative_bg);
            }
        }else {
            // Two-field mode: both the other input and the watched text must be non-empty, plus a
            // checked agreement box if one was given.
            if(!TextUtils.isEmpty(this.input.getText().toString()) && !TextUtils.isEmpty(s.toString())) {
                if(cbAgreement!=null){
                    if(cbAgreement.isChecked()) {
                        btnLogin.setBackgroundResource(R.drawable.btn_positive_bg);
                    }else {
                        btnLogin.setBackgroundResource(R.drawable.btn_negative_bg);
                    }
                }else {
                    btnLogin.setBackgroundResource(R.drawable.btn_positive_bg);
                }
            }else{
                btnLogin.setBackgroundResource(R.drawable.btn_negative_bg);
            }
            if(!TextUtils.isEmpty(s.toString())&&deleteImg!=null) {
                deleteImg.setVisibility(View.VISIBLE);
            }else if (deleteImg!=null){
                deleteImg.setVisibility(View.GONE);
            }
        }
        // A trailing space is stripped. For example, deleting the digit after "138 " leaves "138
        // ", which becomes "138", so the field does not keep a dangling separator.
        if (phoneEdit != null) {
            String phone = s.toString();
            if (phone.endsWith(" ")) {
                phone = phone.substring(0,phone.length()-1);
                phoneEdit.setText(phone);
                // The cursor moves to the end after the trailing space is dropped.
                phoneEdit.setSelection(phoneEdit.getText().toString().length());
            }
        }
    }
}
