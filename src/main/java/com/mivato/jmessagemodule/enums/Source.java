/*
 * Enumerates how a contact, device or app entry came about, pairing a signed integer type with an
 * uppercase string label. getValueByType translates a type code into its label, so a stored
 * integer can be turned back into text.
 */
package com.mivato.jmessagemodule.enums;

public enum Source {
    NONE(0, "NONE"),
    SEARCH_BY_PHONE_NUMBER(1, "MOBILENUMBERSEARCH"),//手机号搜索
    SEARCH_BY_EMAIL(2, "MAILBOXSEARCH"),//邮箱号搜索
    SEARCH_BY_SYSTEM_ACCOUNT(3, "SYSTEMACCOUNTSEARCH"),//系统账号搜索
    ADD_BY_PHONE_NUMBER(4, "ADDBYMOBILEPHONENUMBER"),//通过手机号码添加
    ADD_BY_EMAIL(5, "ADDVIAMAILBOX"),//通过邮箱添加
    ADD_BY_SYSTEM_ACCOUNT(6, "ADDBYSYSTEMACCOUNT"),//通过系统账号添加
    ADD_BY_QR_CODE(7, "ADDBYSCANNINGQRCODE"),//扫二维码添加
    ADD_BY_GROUP_CHAT(8, "ADDTHROUGHGROUPCHAT"),//通过工作群聊添加
    ADD_BY_CARD(9, "ADDTHROUGHBUSINESSCARD"),//通过名片添加
    SEARCH_BY_GROUP_CHAT(11, "GROUPCHARSEARCH"),//工作群聊成员搜索
    /**
     * The negative types mirror the positive ones with an OTHERPARTY-prefixed label: -4 pairs with
     * ADD_BY_PHONE_NUMBER's 4, and -11 pairs with SEARCH_BY_GROUP_CHAT's 11.
     */
    ADDED_BY_PHONE_NUMBER_SEARCH(-1, "OTHERPARTYADDBYMOBILENUMBERSEARCH"),
    ADDED_BY_EMAIL_SEARCH(-2, "OTHERPARTYADDBYMAILBOXSEARCH"),
    ADDED_BY_LOGIN_NAME(-3, "OTHERPARTYADDBYSYSTEMACCOUNTSEARCH"),
    ADDED_BY_PHONE_NUMBER(-4, "OTHERPARTYADDBYPHONENUMBER"),
    ADDED_BY_EMAIL(-5, "OTHERPARTYADDVIAMAILBOX"),
    ADDED_BY_SYSTEM_ACCOUNT(-6, "OTHERPARTYADDBYSYSTEMACCOUNT"),
    ADDED_BY_QR_CODE(-7, "OTHERPARTYADDBYSCANNINGQRCODE"),
    ADDED_BY_GROUP_CHAT(-8, "OTHERPARTYADDTHROUGHGROUPCHAT"),
    ADDED_BY_CARD(-9, "OTHERPARTYADDTHROUGHBUSINESSCARD"),
    ADDED_BY_GROUP_CHAT1(-11, "OTHERPARTYADDBYGROUPCHARSEARCH"),
    DEVICE_MY_BIND(20, "MYBOUNDDEVICE"),//我绑定的设备
    DEVICE_SHARE_2_ME(21, "DEVICESSHAREDTOME"),//共享给我的设备
    APP_MY_INSTALL(30, "THEAPPLICATIONIINSTALL"),//我安装的APP
    APP_SHARE_2_ME(31, "APPSSHAREDTOME"),//共享给我的APP
    ;

    private final int mType;
    private final String mValue;

    Source(int type, String value) {
        mType = type;
        mValue = value;
    }

    public int getType() {
        return mType;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Returns the label of the constant whose type matches. Every type in the table is distinct,
     * so at most one constant can match and declaration order does not change the result.
     */
    public static String getValueByType(int type) {
        for (Source source : Source.values()) {
            if(source.mType == type) {
                return source.mValue;
            }
        }
        // A code with no constant, such as 10, falls through to an empty string rather than null,
        // unlike MessageContentType.getByValue.
        return "";
    }
}
