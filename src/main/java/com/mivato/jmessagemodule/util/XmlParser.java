/*
 * Parses XML reply strings from the server into the module's bean objects: friend-request history,
 * group chat members, friend lists, group chat lists, search results, login info, devices and
 * single-user details. Every public method first calls parseText, then reads only the direct
 * "item" children of the root element. For each item it walks the attributes and uses a string
 * switch to copy known attribute names into bean setters, ignoring unknown names. Numeric
 * attributes go through Integer or Long parsing; depending on the method, a bad number is either
 * skipped or replaced with 0. No state is shared between calls.
 */
package com.mivato.jmessagemodule.util;

import android.text.TextUtils;

import com.mivato.jmessagemodule.bean.GroupChatDetailBean;
import com.mivato.jmessagemodule.bean.RequestHistoryBean;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.enums.UserType;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.stringprep.XmppStringprepException;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

/**
 * Stateless holder of static methods: each call builds its own reader and document, so calls from
 * different threads share nothing here.
 */
public class XmlParser {

    /**
     * 解析xml文本，不加载外部实体
     * @throws DocumentException 解析异常
     */
    private static Document parseText(String xml) throws DocumentException {
        // A fresh SAXReader is created on every call rather than cached, so the entity resolver
        // set below always applies and no reader configuration carries over between calls.
        SAXReader reader = new SAXReader();
        // Every external entity or DTD reference is answered with an empty input source, so the
        // reader never opens the publicId or systemId location and such references expand to
        // nothing.
        reader.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // A malformed string makes dom4j throw DocumentException, which each public method passes
        // on to its caller.
        return reader.read(new StringReader(xml));
    }

    /**
     * 获取好友请求记录
     * @throws DocumentException 解析异常
     */
    public static List<RequestHistoryBean> parseHistoryOfFriendRequest(String xml) throws DocumentException, XmppStringprepException {
        // The list is created before the empty check so that a null or empty input yields an
        // empty, mutable list instead of an exception.
        List<RequestHistoryBean> list = new ArrayList<>();
        // TextUtils.isEmpty is true for both null and "", so neither reaches the parser; the other
        // public methods have no such check.
        if(TextUtils.isEmpty(xml)) {
            return list;
        }
        try {

            Document document = parseText(xml);
            Element root = document.getRootElement();
            // elements("item") returns only direct children of the root named "item"; deeper items
            // are not seen, and a root with no items gives an empty list.
            List<Element> items = root.elements("item");
            for (Element item : items) {
                // Attributes are read in document order. XML forbids duplicate attribute names on
                // one element, so each case below runs at most once per item.
                Iterator<Attribute> itemAttrs = item.attributes().iterator();
                RequestHistoryBean requestHistoryBean = new RequestHistoryBean();

                while (itemAttrs.hasNext()) {
                    Attribute itemAttr = itemAttrs.next();
                    // Several server names map to differently named bean fields: userName becomes
                    // the nickname, status becomes the additional message and remark becomes the
                    // remark name.
                    switch (itemAttr.getName()) {
                        case "sysAccount":
                            requestHistoryBean.setSysAccount(itemAttr.getValue());
                            break;
                        case "userName":
                            requestHistoryBean.setNickname(itemAttr.getValue());
                            break;
                        case "status":
                            requestHistoryBean.setAdditionalMsg(itemAttr.getValue());
                            break;
                        case "remark":
                            requestHistoryBean.setRemarkName(itemAttr.getValue());
                            break;
                        case "imgUrl":
                            requestHistoryBean.setImgUrl(itemAttr.getValue());
                            break;
                        case "result":
                            try {
                                // A non-numeric result such as "yes" throws NumberFormatException,
                                // which is swallowed, so the bean keeps whatever result value it
                                // had when constructed.
                                requestHistoryBean.setResult(Integer.valueOf(itemAttr.getValue()));
                            } catch (NumberFormatException e) {

                            }

                            break;
                        case "createTime":
                            try {
                                // createTime is parsed as a Long, so values past the int range
                                // still fit; for example "1700000000000" parses, where
                                // Integer.valueOf would throw.
                                requestHistoryBean.setCreateTime(Long.valueOf(itemAttr.getValue()));
                            } catch (NumberFormatException e) {

                            }
                            break;
                        case "source":
                            try {
                                requestHistoryBean.setSource(Integer.valueOf(itemAttr.getValue()));
                            } catch (NumberFormatException e) {

                            }
                            break;
                        case "sourceText":
                            requestHistoryBean.setSourceText(itemAttr.getValue());
                            break;
                        default:
                            break;
                    }
                }
                // Each item produces one bean even if none of its attributes matched, so the list
                // size always equals the number of item elements.
                list.add(requestHistoryBean);
            }
            return list;
        } catch (DocumentException e) {
            // The stack trace is printed and the same exception is rethrown, so callers still have
            // to handle the parse failure.
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * 获取群聊occupants
     */
    public static List<UserDetailBean> parseGroupChatOccupants(String groupChatId, String xml) throws DocumentException {
        List<UserDetailBean> list = new ArrayList<>();
        try {
            // There is no empty-input check here, so an empty string reaches the parser and
            // surfaces as DocumentException through the catch below.
            Document document = parseText(xml);
            Element root = document.getRootElement();
            List<Element> items = root.elements("item");
            for (Element item : items) {
                Iterator<Attribute> itemAttrs = item.attributes().iterator();
                UserDetailBean userDetailBean = new UserDetailBean();
                while (itemAttrs.hasNext()) {
                    Attribute itemAttr = itemAttrs.next();
                    // A string switch throws NullPointerException on a null key. TextUtils.isEmpty
                    // catches both null and "", so such attributes are skipped before the switch.
                    if (TextUtils.isEmpty(itemAttr.getName())) {
                        continue;
                    }
                    switch (itemAttr.getName()) {
                        case "sysAccount":
                            // In this reply sysAccount fills the login name field, not the system
                            // account field that parseLoginInfo and parseUserDetail use.
                            userDetailBean.setLoginName(itemAttr.getValue());
                            break;
                        case "nickName":
                            userDetailBean.setNickname(itemAttr.getValue());
                            break;
                        case "imgUrl":
                            userDetailBean.setHeadImg(itemAttr.getValue());
                            break;
                        case "userType":
                            try {
                                // userType is stored as a raw int code; an unparsable value is
                                // ignored and the type stays unset.
                                userDetailBean.setType(Integer.valueOf(itemAttr.getValue()));
                            } catch (NumberFormatException e) {

                            }
                            break;
                        case "isFriend":
                            try {
                                userDetailBean.setIsFriend(Integer.valueOf(itemAttr.getValue()));
                            } catch (NumberFormatException e) {

                            }
                            break;
                        case "remarkName":
                            userDetailBean.setRemark(itemAttr.getValue());
                            break;
                        case "occupantName":
                            userDetailBean.setNicknameInGroupChat(itemAttr.getValue());
                            break;
                        case "joinTime":
                            userDetailBean.setJoinTimestamp(itemAttr.getValue());
                            break;
                        case "machineCode":
                            // machineCode is stored as the app owner for members, while
                            // parseDeviceManageInfo stores the same attribute as the login name.
                            userDetailBean.setAppOwner(itemAttr.getValue());
                            break;
                        case "affiliation":
                            // Only the exact value "owner" gives 1; "admin", "member" or any other
                            // value, including a different case such as "Owner", gives 0.
                            userDetailBean.setGroupChatOwner("owner".equals(itemAttr.getValue()) ? 1 : 0);
                            break;
                        case "online":
                            // Unlike the other numeric cases, this catches every Exception and
                            // writes 0, so a bad online value such as "true" still leaves a
                            // defined value of 0.
                            try {
                                userDetailBean.setOnline(Integer.valueOf(itemAttr.getValue()));
                            } catch (Exception e) {
                                userDetailBean.setOnline(0);
                            }
                            break;
                        default:
                            break;
                    }
                }


               // Members are added in document order, and no de-duplication is done, so a repeated
               // item produces two beans.
               list.add(userDetailBean);

            }

            return list;
        } catch (DocumentException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 好友列表
     */
    public static List<UserDetailBean> parseFriendList(UserType userType, String xml) throws DocumentException {
        List<UserDetailBean> list = new ArrayList<>();
        // This overload and parseFriendList(String) read different attribute sets: this one uses
        // camel-case names such as nickName, isTop and isDisturb, and it gets the type from the
        // caller.
        Document document = parseText(xml);
        Element root = document.getRootElement();
        List<Element> items = root.elements("item");
        for (Element item : items) {
            UserDetailBean userDetailBean = new UserDetailBean();
            //类型由调用方传入
            userDetailBean.setType(userType.getCode());
            Iterator<Attribute> itemAttrs = item.attributes().iterator();
            while (itemAttrs.hasNext()) {
                Attribute itemAttr = itemAttrs.next();
                if (TextUtils.isEmpty(itemAttr.getName())) {
                    continue;
                }

                switch (itemAttr.getName()) {
                    case "nickName":
                        userDetailBean.setNickname(itemAttr.getValue());
                        break;
                    case "headImg":
                        userDetailBean.setHeadImg(itemAttr.getValue());
                        break;
                    case "remark":
                        userDetailBean.setRemark(itemAttr.getValue());
                        break;
                    case "isTop":
                        try {
                            // Flags such as isTop arrive as integer strings, for example "1" for
                            // on and "0" for off; a non-numeric value is ignored and the field
                            // keeps its initial value.
                            userDetailBean.setTop(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {

                        }
                        break;
                    case "isDisturb":
                        try {
                            userDetailBean.setDoNotDisturb(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {

                        }
                        break;
                    case "loginName":
                        userDetailBean.setLoginName(itemAttr.getValue());
                        break;
                    case "machineCode":
                        userDetailBean.setAppOwner(itemAttr.getValue());
                        break;
                    case "userPhone":
                        userDetailBean.setPhoneNumber(itemAttr.getValue());
                        break;
                    case "userEmail":
                        userDetailBean.setEmail(itemAttr.getValue());
                        break;
                    // An unparsable online value is skipped here, whereas parseGroupChatOccupants
                    // falls back to 0.
                    case "online":
                        try {
                            userDetailBean.setOnline(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {

                        }
                        break;
                    default:
                        break;
                }

            }
            // isFriend is forced to 1 after the loop, so every returned entry is marked as a
            // friend whatever the item contained.
            userDetailBean.setIsFriend(1);
            list.add(userDetailBean);
        }
        return list;
    }

    /**
     * 用户关联的群聊列表
     */
    public static List<GroupChatDetailBean> parseGroupChatList(String xml) throws DocumentException {
        List<GroupChatDetailBean> list = new ArrayList<>();

        // Like the other list parsers after the first two, failures are not caught or printed here
        // and DocumentException goes straight to the caller.
        Document document = parseText(xml);
        Element root = document.getRootElement();
        List<Element> items = root.elements("item");

        for(Element item: items) {
            GroupChatDetailBean groupChatDetailBean = new GroupChatDetailBean();
            Iterator<Attribute> itemAttrs = item.attributes().iterator();
            while (itemAttrs.hasNext()) {
                Attribute itemAttr = itemAttrs.next();
                if(TextUtils.isEmpty(itemAttr.getName())) {
                    continue;
                }
                switch (itemAttr.getName()) {
                    case "localPart":
                        // The group chat id comes from the localPart attribute, not from a full
                        // address.
                        groupChatDetailBean.setId(itemAttr.getValue());
                        break;
                    case "owner":
                        groupChatDetailBean.setOwnerId(itemAttr.getValue());
                        break;
                    // Both nicknameDefault and name are read, into separate bean fields; neither
                    // one is used as a fallback for the other.
                    case "nicknameDefault":
                        groupChatDetailBean.setNicknameDefault(itemAttr.getValue());
                        break;
                    case "name":
                        groupChatDetailBean.setNickname(itemAttr.getValue());
                        break;
                    case "roomImg":
                        groupChatDetailBean.setHeadImg(itemAttr.getValue());
                        break;
                    case "occupantName":
                        groupChatDetailBean.setNicknameInGroupChat(itemAttr.getValue());
                        break;
                    case "isTop":
                        // Every numeric case in this method falls back to 0 on a parse failure, so
                        // every flag here ends as a defined int, for example "x" gives a top value
                        // of 0.
                        try {
                            groupChatDetailBean.setTop(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {
                            groupChatDetailBean.setTop(0);
                        }
                        break;
                    case "isDisturb":
                        try {
                            groupChatDetailBean.setDoNotDisturb(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {
                            groupChatDetailBean.setDoNotDisturb(0);
                        }
                        break;
                    case "imgDisturb":
                        try {
                            groupChatDetailBean.setImgDoNotDisturb(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {
                            groupChatDetailBean.setImgDoNotDisturb(0);
                        }
                        break;
                    case "videoDisturb":
                        try {
                            groupChatDetailBean.setVideoDoNotDisturb(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {
                            groupChatDetailBean.setVideoDoNotDisturb(0);
                        }
                        break;
                    case "liveDisturb":
                        try {
                            groupChatDetailBean.setLiveDoNotDisturb(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {
                            groupChatDetailBean.setLiveDoNotDisturb(0);
                        }
                        break;
                    case "isDisplayOccupantname":
                        try {
                            groupChatDetailBean.setShowGroupChatMemberNickname(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {
                            groupChatDetailBean.setShowGroupChatMemberNickname(0);
                        }
                        break;
                    case "occupantCount":
                        try {
                            // occupantCount "12" gives a member count of 12; a missing attribute
                            // leaves the field untouched, while a malformed one gives 0.
                            groupChatDetailBean.setMemberCount(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {
                            groupChatDetailBean.setMemberCount(0);
                        }
                        break;
                    default:
                        break;
                }
            }
            // Status is set to 1 after the loop for every group, overriding nothing, since no
            // attribute maps to it.
            groupChatDetailBean.setStatus(1);
            list.add(groupChatDetailBean);
        }

        return list;
    }

    /**
     * 从搜索结果中取出每个item的jid属性，返回其localpart
     */
    public static List<String> parseNonFriends(String xml) throws Exception{
        // Declares Exception because JidCreate can throw XmppStringprepException in addition to
        // the DocumentException from parsing.
        List<String> list = new ArrayList<>();
        Document document = parseText(xml);
        Element root = document.getRootElement();
        List<Element> elements = root.elements("item");
        Iterator<Element> iterator = elements.iterator();
        while (iterator.hasNext()) {
            Element element = iterator.next();
            Iterator<Attribute> attributeIterator = element.attributes().iterator();
            while (attributeIterator.hasNext()){
                Attribute attribute = attributeIterator.next();
                // Only the jid attribute is used; an item without one adds nothing, so the result
                // can be shorter than the number of items.
                if(TextUtils.equals("jid", attribute.getName())) {
                    // The bare JID keeps only its local part, unescaped; for example "user@host"
                    // yields "user". A value that JidCreate rejects as a bare entity JID throws,
                    // and the exception ends the whole parse.
                    list.add(JidCreate.entityBareFrom(attribute.getValue()).getLocalpart().asUnescapedString());
                }
            }

        }
        return list;
    }

    /**
     * 登录信息
     */
    public static UserDetailBean parseLoginInfo(String xml) throws DocumentException {
        Document document = parseText(xml);
        Element root = document.getRootElement();
        // element("item") returns only the first direct item child; later items are ignored. If
        // there is none it returns null and the next line throws NullPointerException, so the
        // reply must contain an item.
        Element item = root.element("item");
        UserDetailBean loginInfo = new UserDetailBean();
        Iterator<Attribute> attributeIterator = item.attributes().iterator();
        while (attributeIterator.hasNext()){
            Attribute nextElement = attributeIterator.next();
            // No empty-name guard is used here, unlike most other methods; the switch is read
            // directly on each attribute name.
            switch (nextElement.getName()){
                case "tokenExpires":
                    loginInfo.setTokenExpires(nextElement.getValue());
                    break;
                case "token":
                    loginInfo.setToken(nextElement.getValue());
                    break;
                case "loginKey":
                    loginInfo.setLoginKey(nextElement.getValue());
                    break;
                case "userId":
                    loginInfo.setId(nextElement.getValue());
                    break;
                case "userEmail":
                    loginInfo.setEmail(nextElement.getValue());
                    break;
                case "userPhone":
                    loginInfo.setPhoneNumber(nextElement.getValue());
                    break;
                case "machineType":
                    loginInfo.setMachineType(nextElement.getValue());
                    break;
                // These two names share one case, so whichever appears later in the attribute
                // order overwrites the head image; "heagImg" is matched as spelled.
                case "heagImg":
                case "imgUrl":
                    loginInfo.setHeadImg(nextElement.getValue());
                    break;
                // nickName and userName both set the nickname; if both are present, the one
                // appearing later wins.
                case "nickName":
                case "userName":
                    loginInfo.setNickname(nextElement.getValue());
                    break;
                case "sysAccount":
                    // Here sysAccount fills the system account field, while loginName is read
                    // separately into the login name.
                    loginInfo.setSystemAccount(nextElement.getValue());
                    break;
                case "loginName":
                    loginInfo.setLoginName(nextElement.getValue());
                    break;
                case "userType":
                    // Integer.parseInt is not wrapped, so a non-numeric userType throws
                    // NumberFormatException out of the method, and no bean is returned.
                    loginInfo.setType(Integer.parseInt(nextElement.getValue()));
                    break;
                default:
                    break;
            }
        }

        return loginInfo;
    }

    /**
     * Builds one bean per item for devices: the type is fixed to the device code from UserType and
     * isFriend is forced to 1 after the attribute loop, so the item cannot change either value.
     */
    public static List<UserDetailBean> parseDeviceManageInfo(String xml) throws DocumentException {
        List<UserDetailBean> list = new ArrayList<>();
        Document document = parseText(xml);
        Element root = document.getRootElement();
        List<Element> items = root.elements("item");

        for(Element item: items) {
            UserDetailBean userDetailBean = new UserDetailBean();
            userDetailBean.setType(UserType.DEVICE.getCode());
            Iterator<Attribute> itemAttrs = item.attributes().iterator();
            while (itemAttrs.hasNext()) {
                Attribute itemAttr = itemAttrs.next();
                if (TextUtils.isEmpty(itemAttr.getName())) {
                    continue;
                }
                switch (itemAttr.getName()) {
                    case "machineCode":
                        // A device's machineCode becomes its login name, so callers look devices
                        // up by that code.
                        userDetailBean.setLoginName(itemAttr.getValue());
                        break;
                    case "nickName":
                        userDetailBean.setNickname(itemAttr.getValue());
                        break;
                    case "imgUrl":
                        userDetailBean.setHeadImg(itemAttr.getValue());
                        break;
                    case "remarkName":
                        userDetailBean.setRemark(itemAttr.getValue());
                        break;
                    case "occupantName":
                        // occupantName fills the in-group nickname field even in this device list.
                        userDetailBean.setNicknameInGroupChat(itemAttr.getValue());
                        break;
                    case "online":
                        try {
                            // All numeric cases in this method ignore a bad value and keep the
                            // field's initial value, unlike parseGroupChatList, which writes 0.
                            userDetailBean.setOnline(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {

                        }
                        break;
                    case "isDisturb":
                        try {
                            userDetailBean.setDoNotDisturb(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {

                        }
                        break;
                    case "imgDisturb":
                        try {
                            userDetailBean.setImgDoNotDisturb(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {

                        }
                        break;
                    case "videoDisturb":
                        try {
                            userDetailBean.setVideoDoNotDisturb(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {

                        }
                        break;
                    case "liveDisturb":
                        try {
                            userDetailBean.setLiveDoNotDisturb(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {

                        }
                        break;
                    default:
                        break;
                }

            }
            // Written after the loop, so every device is marked as a friend.
            userDetailBean.setIsFriend(1);
            list.add(userDetailBean);
        }
        return list;
    }

    /**
     * 获取用户详情
     */
    public static UserDetailBean parseUserDetail(String xml) throws DocumentException {
        // Uses attribute names that match the bean's own field names, such as nickname, top and
        // doNotDisturb, unlike the camel-case server names used elsewhere.
        UserDetailBean userDetailBean = new UserDetailBean();

        Document document = parseText(xml);
        Element root = document.getRootElement();
        // Only the first direct item child is read, and the root must contain one; otherwise item
        // is null and the next line throws NullPointerException.
        Element item = root.element("item");
        Iterator<Attribute> attributeIterator = item.attributes().iterator();
        while (attributeIterator.hasNext()) {
            Attribute attribute = attributeIterator.next();
            // Skips null or empty names before the switch, which would otherwise throw on null.
            if(TextUtils.isEmpty(attribute.getName())) {
                continue;
            }
            switch (attribute.getName()) {
                case "id":
                    userDetailBean.setId(attribute.getValue());
                    break;
                case "systemAccount":
                    userDetailBean.setSystemAccount(attribute.getValue());
                    break;
                case "loginName":
                    userDetailBean.setLoginName(attribute.getValue());
                    break;
                case "type":
                    try {
                        // The type code is taken straight from the reply; "abc" is ignored and the
                        // type stays unset.
                        userDetailBean.setType(Integer.valueOf(attribute.getValue()));
                    } catch (NumberFormatException e) {

                    }
                    break;
                case "nickname":
                    userDetailBean.setNickname(attribute.getValue());
                    break;
                case "isFriend":
                    try {
                        // isFriend is read from the reply here, so unlike the list parsers a
                        // detail may say 0 for a non-friend.
                        userDetailBean.setIsFriend(Integer.valueOf(attribute.getValue()));
                    } catch (NumberFormatException e) {

                    }
                    break;
                case "remark":
                    userDetailBean.setRemark(attribute.getValue());
                    break;
                case "headImg":
                    userDetailBean.setHeadImg(attribute.getValue());
                    break;
                case "gender":
                    try {
                        // gender is stored as a raw int code; a bad value leaves it unset.
                        userDetailBean.setGender(Integer.valueOf(attribute.getValue()));
                    } catch (NumberFormatException e) {

                    }
                    break;
                case "online":
                    try {
                        userDetailBean.setOnline(Integer.valueOf(attribute.getValue()));
                    } catch (NumberFormatException e) {

                    }
                    break;
                case "top":
                    try {
                        userDetailBean.setTop(Integer.valueOf(attribute.getValue()));
                    } catch (NumberFormatException e) {

                    }
                    break;
                case "doNotDisturb":
                    try {
                        userDetailBean.setDoNotDisturb(Integer.valueOf(attribute.getValue()));
                    } catch (NumberFormatException e) {

                    }
                    break;
                case "nicknameInGroupChat":
                    userDetailBean.setNicknameInGroupChat(attribute.getValue());
                    break;
                case "source":
                    try {
                        // source is an int code, and its display text comes separately from
                        // sourceText below.
                        userDetailBean.setSource(Integer.valueOf(attribute.getValue()));
                    } catch (NumberFormatException e) {

                    }
                    break;
                case "sourceText":
                    userDetailBean.setSourceText(attribute.getValue());
                    break;
                case "phoneNumber":
                    userDetailBean.setPhoneNumber(attribute.getValue());
                    break;
                case "email":
                    userDetailBean.setEmail(attribute.getValue());
                    break;
                case "country":
                    userDetailBean.setCountry(attribute.getValue());
                    break;
                case "province":
                    userDetailBean.setProvince(attribute.getValue());
                    break;
                case "city":
                    userDetailBean.setCity(attribute.getValue());
                    break;
                case "machineOwner":
                    userDetailBean.setMachineOwner(attribute.getValue());
                    break;
                case "machineType":
                    userDetailBean.setMachineType(attribute.getValue());
                    break;
                case "machineAppCount":
                    try {
                        // machineAppCount "3" gives 3; a non-numeric value is ignored.
                        userDetailBean.setMachineAppCount(Integer.valueOf(attribute.getValue()));
                    } catch (NumberFormatException e) {

                    }
                    break;
                case "appOwner":
                    userDetailBean.setAppOwner(attribute.getValue());
                    break;
                case "appType":
                    userDetailBean.setAppType(attribute.getValue());
                    break;
                default:
                    break;
            }
        }

        // An item whose attributes all miss the cases still returns a fresh bean rather than null.
        return  userDetailBean;
    }


    /**
     * Unlike the overload taking a UserType, the type comes from each item's "type" attribute.
     * Every entry is a friend, so isFriend is set to 1.
     */
    public static List<UserDetailBean> parseFriendList(String xml) throws DocumentException {
        List<UserDetailBean> list = new ArrayList<>();
        Document document = parseText(xml);
        Element root = document.getRootElement();
        List<Element> items = root.elements("item");
        // Items are read in document order, and each produces exactly one bean.
        for(Element item:items) {
            UserDetailBean userDetailBean = new UserDetailBean();
            Iterator<Attribute> itemAttrs = item.attributes().iterator();
            while (itemAttrs.hasNext()) {
                Attribute itemAttr = itemAttrs.next();

                // Attributes with a null or empty name are skipped before the switch.
                if(TextUtils.isEmpty(itemAttr.getName())) {
                    continue;
                }
                switch (itemAttr.getName()) {
                    case "id":
                        userDetailBean.setId(itemAttr.getValue());
                        break;
                    case "systemAccount":
                        userDetailBean.setSystemAccount(itemAttr.getValue());
                        break;
                    case "loginName":
                        userDetailBean.setLoginName(itemAttr.getValue());
                        break;
                    case "type":
                        try {
                            // A bad type value is ignored, so the bean keeps its initial type;
                            // there is no caller-supplied fallback in this overload.
                            userDetailBean.setType(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {

                        }
                        break;
                    case "nickname":
                        userDetailBean.setNickname(itemAttr.getValue());
                        break;
                    case "remark":
                        userDetailBean.setRemark(itemAttr.getValue());
                        break;
                    case "headImg":
                        userDetailBean.setHeadImg(itemAttr.getValue());
                        break;
                    case "online":
                        try {
                            // A bad online, top or doNotDisturb value is skipped and the field
                            // keeps its initial value.
                            userDetailBean.setOnline(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {

                        }
                        break;
                    case "top":
                        try {
                            userDetailBean.setTop(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {

                        }
                        break;
                    case "doNotDisturb":
                        try {
                            userDetailBean.setDoNotDisturb(Integer.valueOf(itemAttr.getValue()));
                        } catch (NumberFormatException e) {

                        }
                        break;
                    case "phoneNumber":
                        userDetailBean.setPhoneNumber(itemAttr.getValue());
                        break;
                    case "email":
                        userDetailBean.setEmail(itemAttr.getValue());
                        break;
                    case "machineOwner":
                        userDetailBean.setMachineOwner(itemAttr.getValue());
                        break;
                    // appOwner is read under its own name here, while parseFriendList(UserType,
                    // String) fills the same field from machineCode.
                    case "appOwner":
                        userDetailBean.setAppOwner(itemAttr.getValue());
                        break;
                    default:
                        break;
                }
            }
            // isFriend is set only after the loop, and no case writes it, so the value is always
            // 1.
            userDetailBean.setIsFriend(1);
            list.add(userDetailBean);
        }
        return list;
    }
}
