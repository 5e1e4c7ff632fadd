package com.mivato.jmessagemodule;

import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.packet.GetUserDetailIQ;
import com.mivato.jmessagemodule.util.XmlParser;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.UnparsedIQ;

/**
 * 用户详情：先查好友和群成员缓存，没有再向服务器查询（会阻塞，不要在主线程调用 getUserDetail）
 */
public class UserManager {

    public UserDetailBean getUser(String loginName) {
        return getUser(loginName, null);
    }

    public UserDetailBean getUser(String loginName, String groupChatId) {
        UserDetailBean userDetailBean = JMClient.SINGLETON.getFriendManager().getCache().get(loginName);
        if (userDetailBean == null && groupChatId != null) {
            userDetailBean = JMClient.SINGLETON.getGroupChatMemberManager().getOccupant(groupChatId, loginName);
        }
        return userDetailBean != null ? userDetailBean : getUserDetail(loginName, groupChatId);
    }

    public UserDetailBean getUserDetail(String loginName) {
        return getUserDetail(loginName, null);
    }

    /**
     * 服务器上查不到（或请求失败）时返回 null；查到的好友同时更新好友缓存
     */
    public UserDetailBean getUserDetail(String loginName, String groupChatId) {
        try {
            IQ result = JMClient.SINGLETON.getXMPPTCPConnection().sendIqRequestAndWaitForResponse(new GetUserDetailIQ(loginName, groupChatId));
            UserDetailBean userDetailBean = XmlParser.parseUserDetail(((UnparsedIQ) result).getContent().toString());
            if (userDetailBean.getIsFriend() == 1) {
                JMClient.SINGLETON.getFriendManager().getCache().put(userDetailBean.getLoginName(), userDetailBean);
            }
            return userDetailBean;
        } catch (Exception e) {
            return null;
        }
    }
}
