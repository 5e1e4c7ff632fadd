/*
 * Builds a labelled input row from an inflated layout and configures it from XML attributes into
 * one ModeType: account, phone, normal or visible password, auth code or email. Each mode sets the
 * input type, filters, hint and side views. A text watcher reformats phone numbers into 3-4-4
 * groups, toggles the clear and password-visibility buttons, and forwards every change to an
 * optional listener. Focus recolours the bottom line and swaps the icon. The get-code button
 * starts a countdown from mAuthCodeValidTime seconds before notifying its listener. getEditText
 * hands back the text without spaces.
 */
package com.mivato.controller.mine.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivato.commonmodule.listener.PreventRepeatOnClickListener;
import com.mivato.commonmodule.util.CountDownHelper;
import com.mivato.controller.App;
import com.mivato.controller.R;
import com.mivato.controller.mine.enums.ModeType;
import com.mivato.controller.util.MivatoUtil;

import java.util.regex.Pattern;

public class EditView extends RelativeLayout {
    // 容器
    private View mContainer;
    // 左侧图标
    private ImageView mIvEdit;
    // 电话时86
    private View mPhone86;
    // 输入框
    private EditText mEditContent;
    // 清除按钮
    private ImageView mIvClear;
    // 密码是否显示
    private ImageView mIvPasswordVisible;
    //获取验证码
    private TextView mTvGetCode;
    private TextView mTvCounter;
    //底部线
    private View mLine;
    // 错误提示
    private TextView mErrorText;
    // 默认的倒计时是60s
    private int mAuthCodeValidTime;
    // 密码是否显示
    private boolean passwordIsVisible;
    private CountDownHelper mCountDownHelper;
    /**
     * Read by the text watcher, the focus listener and setContent(int), so it must always match
     * the mode last passed to showModeView.
     */
    private ModeType mCurrentMode;

    private OnGetCodeClickListener mGetCodeLister;
    private onTextChangeListener mTextChangeListener;

    /**
     * Length of the text after phone formatting; a shorter new text means the change was a
     * deletion.
     */
    int lastContentLength = 0;
    boolean isDelete = false;

    public interface OnGetCodeClickListener {
        void onGetCodeClick();
    }

    public interface onTextChangeListener {
        void onTextChange(CharSequence charSequence, int start, int before, int count);
    }

    public EditView(Context context) {
        this(context, null);
    }

    public EditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
        setListener();
    }

    private void initView(Context context, AttributeSet attrs) {

        // Passing this as the root attaches the layout's children directly to this view.
        View view = inflate(context, R.layout.layout_edit_view, this);

        mContainer = view.findViewById(R.id.fl_container);
        mIvEdit = view.findViewById(R.id.iv_edit);
        mPhone86 = view.findViewById(R.id.ll_phone);
        mEditContent = view.findViewById(R.id.edt_content);
        mIvPasswordVisible = view.findViewById(R.id.iv_password_visible);
        mTvGetCode = view.findViewById(R.id.tv_get_code);
        mTvCounter = view.findViewById(R.id.tv_counter);
        mIvClear = view.findViewById(R.id.iv_clear);
        mLine = view.findViewById(R.id.bottom_line);
        mErrorText = view.findViewById(R.id.tv_error_text);

        // Attributes are read by position within R.styleable.EditView; the countdown defaults to
        // 60 seconds and the input length to 0, meaning no override.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditView);
        String hintText = typedArray.getString(2);
        int hintTextColor = typedArray.getColor(3, getResources().getColor(R.color.text_color_ffc1c5cc));
        int contentTextColor = typedArray.getColor(4, getResources().getColor(R.color.text_color_ff2e2f33));
        float contentTextSize = typedArray.getDimension(6, getResources().getDimensionPixelSize(R.dimen.px30));
        int inputLength = typedArray.getInt(5, 0);

        int clearDrawabel = typedArray.getResourceId(1, R.drawable.icon_clear);

        int index = typedArray.getInt(7, 0);
        mAuthCodeValidTime = typedArray.getInt(0, 60);

        // showModeView runs first so that setContent(int), which switches on mCurrentMode, can
        // replace the mode's default filters when a length attribute is given. The hint from the
        // attributes is applied afterwards, so it replaces the hint the mode set.
        mCurrentMode = ModeType.getByOrdinal(index);
        showModeView(mCurrentMode);

        setContent(inputLength);
        mEditContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentTextSize);

        mEditContent.setTextColor(contentTextColor);
        mEditContent.setHint(hintText);
        mEditContent.setHintTextColor(hintTextColor);

        mIvClear.setImageResource(clearDrawabel);
        typedArray.recycle();
    }

    private void setContent(int inputLength) {
        // With a length of 0 the filters installed by showModeView stay in force.
        if (inputLength != 0) {
            switch (mCurrentMode) {
                case NORMAL_PASSWORD:
                case VISIBLE_PASSWORD:
                    // Filters run in array order, so the length cap applies before the character
                    // check.
                    mEditContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLength)
                            , new InputFilter() {
                        @Override
                        public CharSequence filter(CharSequence source, int start, int end,
                                                   Spanned dest, int dstart, int dend) {
                            //过滤英文字符、数字、常用的标点符号
                            String pattern = "^[A-Za-z0-9~!/@#$%^&*()-_=+\\|;:\'\",<.>/?]+$";
                            String input = source.toString();
                            // Returning null accepts the inserted chunk unchanged, while "" drops
                            // all of it. A paste such as "ab中" is therefore rejected whole because
                            // one character fails. A deletion has an empty source, and returning
                            // "" for it leaves the deletion as it was.
                            boolean result = Pattern.matches(pattern, input);
                            if (!TextUtils.isEmpty(source) && result) {
                                return null;
                            }
                            return "";
                        }
                    }});
                    break;

                default:
                    mEditContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLength)});
                    break;
            }
        }
    }

    private void setListener() {
        mEditContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //正在编辑时 清除验证信息和失去焦点的错误提示
                mErrorText.setText("");
                // Any edit clears the error message and turns the line back to the focused colour
                // that setErrorText replaced.
                mLine.setBackgroundColor(getResources().getColor(R.color.common_color_4c7eff));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                switch (mCurrentMode) {
                    case ACCOUNT:
                        mIvClear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                        break;
                    case PHONE:
                        StringBuffer buffer = new StringBuffer(s);
                        // Compared with the formatted length from the previous pass, because this
                        // watcher also sees the text that setContent writes back.
                        isDelete = s.length() < lastContentLength;
                        if (!isDelete) {
                            // Typing a fourth digit, for example "1381", becomes "138 1".
                            // setContent calls setText, which re-enters this method with the
                            // spaced text; the nested pass finds the space and changes nothing
                            // more.
                            if (s.length() >= 4 && s.length() < 9 && !s.toString().contains(" ")) {
                                buffer.insert(3, " ");
                                setContent(buffer.toString());
                            }
                            if (s.length() >= 9) {
                                // A pasted run of digits with no spaces, such as "13812345678",
                                // gets both spaces and becomes "138 1234 5678".
                                if (!s.toString().contains(" ")) {
                                    buffer.insert(3, " ");
                                    buffer.insert(8, " ");
                                    setContent(buffer.toString());
                                }
                                int index = s.toString().lastIndexOf(" ");
                                // A text with only the first space, such as "138 12345", gets the
                                // second space at index 8 and becomes "138 1234 5".
                                if (index == 3) {
                                    buffer.insert(8, " ");
                                    setContent(buffer.toString());
                                }
                            }
                        }
                        if (isDelete) {
                            // At lengths 4 and 9 the text may end in a group space. That
                            // trailing space is removed, so "138 1" minus "1" becomes "138".
                            if ((s.length() == 4 || s.length() == 9) && s.charAt(s.length() - 1) == ' ') {
                                buffer.deleteCharAt(buffer.length() - 1);
                                setContent(buffer.toString());
                            }
                        }
                        // Storing the buffer's length records the formatted text now on screen,
                        // which the next pass compares against.
                        lastContentLength = buffer.length();
                        mIvClear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                        break;
                    case NORMAL_PASSWORD:
                        break;
                    case VISIBLE_PASSWORD:
                        mIvPasswordVisible.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                        break;
                    case AUTH_CODE:
                        break;
                    default:
                        break;
                }
                if (mTextChangeListener != null) {
                    // In PHONE mode a reformatting setContent re-enters this method, so the
                    // listener can receive more than one call for a single keystroke.
                    mTextChangeListener.onTextChange(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 焦点变化
        mEditContent.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //底部线变换
                mLine.setBackgroundColor(hasFocus ? getResources().getColor(R.color.common_color_4c7eff) : getResources().getColor(R.color.common_color_cdd1d9));
                //图标变换
                switch (mCurrentMode) {
                    case ACCOUNT:
                    case EMAIL:
                    case PHONE:
                        // EMAIL shares the account icons even though it has no clear-button
                        // handling in the text watcher.
                        mIvEdit.setImageResource(hasFocus ? R.drawable.icon_account_blue : R.drawable.icon_account_gray);
                        break;
                    case NORMAL_PASSWORD:
                    case VISIBLE_PASSWORD:
                    case AUTH_CODE:
                        mIvEdit.setImageResource(hasFocus ? R.drawable.icon_authcode_blue : R.drawable.icon_authcode_gray);
                        break;
                    default:
                        break;
                }
            }
        });

        //点击选择密码是否可见
        mIvPasswordVisible.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // passwordIsVisible starts false, so the first tap reveals the text and shows the
                // close icon; each tap then flips the state.
                if (passwordIsVisible) {
                    mEditContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvPasswordVisible.setImageResource(R.drawable.icon_password_open);
                } else {
                    mEditContent.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvPasswordVisible.setImageResource(R.drawable.icon_password_close);
                }
                passwordIsVisible = !passwordIsVisible;
                // Puts the cursor back at the end of the text after the display style changes.
                mEditContent.setSelection(mEditContent.getText().length());
            }
        });

        //获取验证码
        mTvGetCode.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                // 启动倒计时
                startCountDown();
                if (mGetCodeLister != null) {
                    mGetCodeLister.onGetCodeClick();
                }
            }
        });

        mIvClear.setOnClickListener(new PreventRepeatOnClickListener() {
            @Override
            public void onNotRepeatClick(View v) {
                mIvClear.setVisibility(GONE);
                // setText("") re-runs the text watcher, which in ACCOUNT and PHONE modes would
                // also hide the button for the now-empty text.
                mEditContent.setText("");
            }
        });
    }

    public void showModeView(ModeType type) {
        // The text watcher and setContent act by the current mode, so it follows the view shown.
        mCurrentMode = type;

        // The cases only change the views they name. mContainer hidden by NORMAL_PASSWORD and
        // mTvGetCode shown by AUTH_CODE stay that way after a later switch; mPhone86 is hidden
        // again only by EMAIL.
        switch (type) {
            case ACCOUNT: {
                mIvEdit.setImageResource(R.drawable.icon_account_gray);
                mEditContent.setInputType(InputType.TYPE_CLASS_TEXT);
                mEditContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                mEditContent.setHint(App.getInstance().getString(R.string.login_et_input_account));
                break;
            }
            case PHONE: {
                mIvEdit.setImageResource(R.drawable.icon_account_gray);
                mPhone86.setVisibility(VISIBLE);
                mEditContent.setInputType(InputType.TYPE_CLASS_PHONE);
                //11位手机号码加“ ”总共13位
                mEditContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
                mEditContent.setHint(App.getInstance().getString(R.string.login_et_input_mobile));
                break;
            }
            case NORMAL_PASSWORD: {
                mIvEdit.setImageResource(R.drawable.icon_authcode_gray);
                // 设置容器不可见
                mContainer.setVisibility(GONE);
                mEditContent.setInputType(InputType.TYPE_CLASS_TEXT);
                mEditContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mEditContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                mEditContent.setHint(App.getInstance().getString(R.string.login_et_input_pwd));
                break;
            }
            case VISIBLE_PASSWORD: {
                mIvEdit.setImageResource(R.drawable.icon_authcode_gray);
                mEditContent.setInputType(InputType.TYPE_CLASS_TEXT);
                mEditContent.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mEditContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
                mEditContent.setHint(App.getInstance().getString(R.string.login_et_input_pwd));
                break;
            }
            case AUTH_CODE: {
                mIvEdit.setImageResource(R.drawable.icon_authcode_gray);
                mTvGetCode.setVisibility(VISIBLE);
                mEditContent.setInputType(InputType.TYPE_CLASS_NUMBER);
                mEditContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
                mEditContent.setHint(App.getInstance().getString(R.string.login_et_input_verifcode));
                break;
            }
            case EMAIL: {
                mIvEdit.setImageResource(R.drawable.icon_account_gray);
                mPhone86.setVisibility(GONE);
                mEditContent.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                // Accepts only letters, digits and @ . - _ in each inserted chunk, within a cap of
                // 50 characters; rejection works as in the password filter.
                mEditContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)
                        , new InputFilter() {
                    @Override
                    public CharSequence filter(CharSequence source, int start, int end,
                                               Spanned dest, int dstart, int dend) {
                        String pattern = "^[A-Za-z0-9@.\\-_]+$";
                        String input = source.toString();
                        boolean result = Pattern.matches(pattern, input);
                        if (!TextUtils.isEmpty(source) && result) {
                            return null;
                        }
                        return "";
                    }
                }});
                mEditContent.setHint(App.getInstance().getString(R.string.register_et_input_email));
                break;
            }
            default:
                // Any mode without its own case gets an empty field and the unfocused line colour.
                mEditContent.setText("");
                mLine.setBackgroundColor(getResources().getColor(R.color.common_color_cdd1d9));
                break;
        }
    }

    /**
     * Unlike setContent(int), which installs filters, this overload replaces the text. It then
     * moves the cursor to the end so that inserting phone spaces does not leave the cursor
     * mid-number.
     */
    public void setContent(String content) {
        mEditContent.setText(content);
        mEditContent.setSelection(content.length());
    }

    public void startCountDown() {
        // 隐藏获取验证码
        mTvGetCode.setVisibility(GONE);
        mTvCounter.setVisibility(VISIBLE);

        // The helper is created on the first call and reused, so every run lasts
        // mAuthCodeValidTime × 1000 ms, for example 60 000 ms by default, with one-second ticks.
        if (mCountDownHelper == null) {
            // 创建倒计时对象
            mCountDownHelper = new CountDownHelper(mAuthCodeValidTime * 1000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 显示剩余秒数
                    mTvCounter.setText(getResources().getString(R.string.reset_password_re_get_code,
                            millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    // 显示获取验证码
                    mTvGetCode.setVisibility(VISIBLE);
                    mTvCounter.setVisibility(GONE);
                }
            };
        }

        mCountDownHelper.start();
    }

    public void stopCountDown() {
        // Leaves the counter text visible as it is; stopCountDownAndResetView also restores the
        // get-code button.
        if (mCountDownHelper != null)
            mCountDownHelper.stop();
    }

    public void stopCountDownAndResetView() {
        if (mCountDownHelper != null)
            mCountDownHelper.stop();
        // 显示获取验证码
        mTvGetCode.setVisibility(VISIBLE);
        mTvCounter.setVisibility(GONE);
    }

    /**
     * Only one listener is held; a later call replaces the earlier one, as with
     * addOnTextChangeListener.
     */
    public void setGetCodeClickListener(OnGetCodeClickListener lisenter) {
        this.mGetCodeLister = lisenter;
    }

    public void addOnTextChangeListener(onTextChangeListener listener) {
        this.mTextChangeListener = listener;
    }

    public void setErrorText(String str) {
        // The message and the orange line stay until the next edit, when beforeTextChanged clears
        // the text and recolours the line.
        mErrorText.setVisibility(View.VISIBLE);
        mErrorText.setText(str);
        mLine.setBackgroundColor(getResources().getColor(R.color.common_color_FD9A38));
    }

    public void setHintTextColor(int color){
        mEditContent.setHintTextColor(color);
    }

    public void setHintText(String text){
        mEditContent.setHint(text);
    }

    /**
     * Text in PHONE mode carries display spaces, and the value goes through MivatoUtil.clearSpace
     * before it is returned.
     */
    public String getEditText(){
        return MivatoUtil.clearSpace(mEditContent.getText().toString());
    }
}
