/*
 * Holds the options a web page passes to the media picker and fills in defaults for any it leaves
 * out. Gson builds it through the no-arg constructor, which runs wrapper() first and then
 * overwrites the fields found in the JSON. Nested titleBar, empty and bottomButton objects that
 * the page supplies arrive with their missing fields unset, so wrapper() must run again after
 * parsing to complete them. Defaults come from string and dimension resources read through
 * App.getInstance() and from fixed colour strings.
 */
package com.mivato.controller.device.bean.jsapi;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.annotations.SerializedName;
import com.mivato.controller.App;
import com.mivato.controller.R;

import java.io.Serializable;

/**
 * @desc 描述: 多媒体选择器jsApi的参数bean
 */
public class MediaPickParamBean implements Serializable {
    /**
     * Read from the key "maxCount" or "max". Null means unset and becomes DEFAULT_MAX in
     * wrapper().
     */
    @SerializedName(value = "maxCount", alternate = "max")
    private Integer maxCount;

    /**
     * Used when no maxCount is given, and then also as the number shown in the default limit
     * message.
     */
    private static final int DEFAULT_MAX = 9;

    /**
     * Each constant carries a MIME pattern for a media query. The trailing % is the SQL LIKE
     * wildcard, so "image/%" matches image/jpeg and image/png alike.
     */
    public enum MimeType {
        /**
         * formats of media format sql
         */
        IMG("image/%"),
        VIDEO("video/%"),
        IM("");

        private String selectionArg;

        MimeType(String selectionArg) {
            this.selectionArg = selectionArg;
        }

        public String getSelectionArg() {
            return selectionArg;
        }
    }

    private MimeType[] mimeTypeArr;

    /**
     * Read from "maxCountText" or "canNotSelectText"; isMaxCountTextDefault() tells a page's own
     * text apart from the one wrapper() built.
     */
    @SerializedName(value = "maxCountText", alternate = "canNotSelectText")
    private String maxCountText;

    /**
     * The limit message that wrapper() built itself, so that a later call can rebuild it for the
     * maxCount in force then. Transient, so Gson neither reads nor writes it.
     */
    private transient String defaultMaxCountText;

    /**
     * Read from "singleMaxSize" or "maxSize". Null becomes Long.MAX_VALUE, which no long size can
     * exceed, so there is in effect no limit unless one is given.
     */
    @SerializedName(value = "singleMaxSize", alternate = "maxSize")
    private Long singleMaxSize;

    @SerializedName(value = "singleMaxSizeText", alternate = "maxSizeText")
    private String singleMaxSizeText;

    /**
     * wrapper() gives this no default, so it stays null unless the JSON or a setter sets it, and
     * readers must treat null as unset.
     */
    private Boolean needBase64;

    private TitleBar titleBar;

    private Empty empty;

    private BottomButton bottomButton;

    /**
     * Runs wrapper() so that a bare instance is complete. Because this reads strings and
     * dimensions through App.getInstance(), construction depends on that returning a usable
     * context. Gson uses this constructor too, so JSON values land on top of the defaults.
     */
    public MediaPickParamBean() {
        wrapper();
    }

    public MimeType[] getMimeTypeArr() {
        return mimeTypeArr;
    }

    public void setMimeTypeArr(MimeType[] mimeTypeArr) {
        this.mimeTypeArr = mimeTypeArr;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public String getMaxCountText() {
        return maxCountText;
    }

    /**
     * True while the limit message is unset or the one wrapper() built, not a page's own text.
     */
    public boolean isMaxCountTextDefault() {
        // Compares by identity on purpose: only the exact String object that wrapper() stored
        // counts as the default, so a page text with the same wording is still treated as the
        // page's own. After Java serialization the transient copy comes back null, so a non-empty
        // built text then counts as the page's own, and later wrapper() calls keep it.
        return TextUtils.isEmpty(maxCountText) || maxCountText == defaultMaxCountText;
    }

    public void setMaxCountText(String maxCountText) {
        this.maxCountText = maxCountText;
    }

    public Long getSingleMaxSize() {
        return singleMaxSize;
    }

    public void setSingleMaxSize(Long singleMaxSize) {
        this.singleMaxSize = singleMaxSize;
    }

    public String getSingleMaxSizeText() {
        return singleMaxSizeText;
    }

    public void setSingleMaxSizeText(String singleMaxSizeText) {
        this.singleMaxSizeText = singleMaxSizeText;
    }

    public Boolean getNeedBase64() {
        return needBase64;
    }

    public void setNeedBase64(Boolean needBase64) {
        this.needBase64 = needBase64;
    }

    public TitleBar getTitleBar() {
        return titleBar;
    }

    public void setTitleBar(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public Empty getEmpty() {
        return empty;
    }

    public void setEmpty(Empty empty) {
        this.empty = empty;
    }

    public BottomButton getBottomButton() {
        return bottomButton;
    }

    public void setBottomButton(BottomButton bottomButton) {
        this.bottomButton = bottomButton;
    }

    /**
     * Fills every unset option with a default. Each step writes only when the field is null, or,
     * for text, null or empty, except that a limit message wrapper() built itself is rebuilt.
     * Values already given are kept, so a second call changes nothing they set.
     */
    public void wrapper() {
        //配置
        if (mimeTypeArr == null) {
            mimeTypeArr = new MimeType[]{MimeType.IMG};
        }
        if (maxCount == null) {
            maxCount = DEFAULT_MAX;
        }

        // Worked case: the constructor builds the text with maxCount 9, then JSON sets maxCount to
        // 5 and gives no text. maxCountText is still the stored default object, so the next call
        // rebuilds it with 5 and remembers the new object.
        if (TextUtils.isEmpty(maxCountText) || maxCountText == defaultMaxCountText) {
            // Formats the resource string with maxCount as its argument.
            maxCountText = App.getInstance().getString(R.string.media_pick_toast_can_not_select_text_1, maxCount);
            defaultMaxCountText = maxCountText;
        }

        if (singleMaxSize == null) {
            singleMaxSize = Long.MAX_VALUE;
        }

        //titlebar
        if (titleBar == null) {
            // A titleBar supplied by the page keeps its own values; only its null or empty parts
            // are filled in below.
            titleBar = new TitleBar();
        }
        // title starts empty in TitleBar, so an empty title from the page is treated as unset and
        // gets the default heading.
        if (TextUtils.isEmpty(titleBar.title)) {
            titleBar.title = App.getInstance().getString(R.string.media_pick_tv_title_text_1);
        }
        // Visibility defaults use View constants: GONE for the right text view and VISIBLE for the
        // menu button.
        if (titleBar.tvRightVisibility == null) {
            titleBar.setTvRightVisibility(View.GONE);
        }
        if (titleBar.llMenuButtonVisibility == null) {
            titleBar.setLlMenuButtonVisibility(View.VISIBLE);
        }


        //empty
        if (empty == null) {
            empty = new Empty();
        }
        // img null means no picture was chosen; the Empty(int, String) constructor always sets it,
        // so it is only filled here for Gson-built or no-arg instances.
        if (empty.img == null) {
            empty.img = R.drawable.media_pick_iv_empty_src_1;
        }
        if (TextUtils.isEmpty(empty.text)) {
            empty.text = App.getInstance().getString(R.string.media_pick_tv_empty_text_1);
        }

        //bottom
        if (bottomButton == null) {
            bottomButton = new BottomButton();
        }
        if (bottomButton.visibility == null) {
            bottomButton.setVisibility(View.VISIBLE);
        }
        if (bottomButton.bgColor == null) {
            // Colours are kept as #AARRGGBB strings and are not parsed here, so a page value
            // passes through exactly as given.
            bottomButton.setBgColor("#FFCDD1D9");
        }
        if (bottomButton.bgColorEnabled == null) {
            bottomButton.setBgColorEnabled("#FF4C74FF");
        }
        if (bottomButton.strokeWidth == null) {
            bottomButton.setStrokeWidth(0);
        }
        if (bottomButton.strokeColor == null) {
            bottomButton.setStrokeColor("#00000000");
        }
        if (bottomButton.roundCornerRadius == null) {
            // getDimensionPixelSize returns whole pixels, cast to float here, so this radius and
            // textSize below are pixel values, not dp or sp.
            bottomButton.setRoundCornerRadius((float) App.getInstance().getResources().getDimensionPixelSize(R.dimen.px42));
        }

        // text and textEnabled start empty, so empty page values get the defaults just as missing
        // ones do; each of the two has its own default string.
        if (TextUtils.isEmpty(bottomButton.text)) {
            bottomButton.setText(App.getInstance().getString(R.string.media_pick_btn_confirm_text));
        }
        if (TextUtils.isEmpty(bottomButton.textEnabled)) {
            bottomButton.setTextEnabled(App.getInstance().getString(R.string.media_pick_btn_confirm_text_enabled));
        }
        if (bottomButton.textColor == null) {
            bottomButton.setTextColor("#FFFFFFFF");
        }
        if (bottomButton.textColorEnabled == null) {
            bottomButton.setTextColorEnabled("#FFFFFFFF");
        }
        if (bottomButton.textSize == null) {
            bottomButton.setTextSize((float) App.getInstance().getResources().getDimensionPixelSize(R.dimen.px28));
        }

    }

    /**
     * Holds bottom button appearance. It sets no defaults beyond empty texts; the outer wrapper()
     * reads and writes its fields directly and fills each one left null.
     */
    public static class BottomButton implements Serializable {
        private Integer visibility;
        private String bgColor;
        private String bgColorEnabled;
        private Integer strokeWidth;
        private String strokeColor;
        private Float roundCornerRadius;
        private String text = "";
        private String textEnabled = "";
        private String textColor;
        private String textColorEnabled;
        private Float textSize;

        public Integer getVisibility() {
            return visibility;
        }

        public void setVisibility(Integer visibility) {
            this.visibility = visibility;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public String getBgColorEnabled() {
            return bgColorEnabled;
        }

        public void setBgColorEnabled(String bgColorEnabled) {
            this.bgColorEnabled = bgColorEnabled;
        }

        public Integer getStrokeWidth() {
            return strokeWidth;
        }

        public void setStrokeWidth(Integer strokeWidth) {
            this.strokeWidth = strokeWidth;
        }

        public String getStrokeColor() {
            return strokeColor;
        }

        public void setStrokeColor(String strokeColor) {
            this.strokeColor = strokeColor;
        }

        public Float getRoundCornerRadius() {
            return roundCornerRadius;
        }

        public void setRoundCornerRadius(Float roundCornerRadius) {
            this.roundCornerRadius = roundCornerRadius;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTextEnabled() {
            return textEnabled;
        }

        public void setTextEnabled(String textEnabled) {
            this.textEnabled = textEnabled;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public String getTextColorEnabled() {
            return textColorEnabled;
        }

        public void setTextColorEnabled(String textColorEnabled) {
            this.textColorEnabled = textColorEnabled;
        }

        public Float getTextSize() {
            return textSize;
        }

        public void setTextSize(Float textSize) {
            this.textSize = textSize;
        }
    }

    /**
     * Holds the picture and text for the empty state; any left unset are filled by the outer
     * wrapper().
     */
    public static class Empty implements Serializable {
        private String text = "";
        private Integer img;

        public Empty() {
        }

        /**
         * A null or empty text passed here is replaced by wrapper(), while the image given here is
         * always kept.
         */
        public Empty(int imgRes, String text) {
            this.img = imgRes;
            this.text = text;
        }

        public Integer getImg() {
            return img;
        }

        public void setImg(Integer img) {
            this.img = img;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    /**
     * Serializable like its parent, so the whole options object can be Java-serialized; Gson fills
     * it from the page's "titleBar" object.
     */
    public static class TitleBar implements Serializable {
        private String title = "";

        private Integer tvRightVisibility;

        private Integer llMenuButtonVisibility;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Integer getTvRightVisibility() {
            return tvRightVisibility;
        }

        public void setTvRightVisibility(Integer tvRightVisibility) {
            this.tvRightVisibility = tvRightVisibility;
        }

        public Integer getLlMenuButtonVisibility() {
            return llMenuButtonVisibility;
        }

        public void setLlMenuButtonVisibility(Integer llMenuButtonVisibility) {
            this.llMenuButtonVisibility = llMenuButtonVisibility;
        }
    }
}
