/*
 * Accepts result IQs in the logininfo namespace that Smack left unparsed. XmlParser turns their
 * raw XML content into a UserDetailBean, which is stored as JMClient's current user; other
 * handlers read it through getUserDetailBean.
 */
package com.mivato.jmessagemodule.packethandler.impl;

import android.text.TextUtils;

import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.UserDetailBean;
import com.mivato.jmessagemodule.packethandler.IIQHandler;
import com.mivato.jmessagemodule.util.XmlParser;

import org.dom4j.DocumentException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.UnparsedIQ;

public class LoginInfoIQHandler implements IIQHandler {
    private final String TAG = getClass().getSimpleName();

    /**
     * 解析登录信息结果并保存当前用户信息
     * @param iq
     * @return
     */
    @Override
    public boolean handle(IQ iq) {
            // Only UnparsedIQ exposes getContent, so the cast below depends on this check.
            if(!(iq instanceof UnparsedIQ)) return false;
            if(iq.getType() != IQ.Type.result)return false;
            if(!(TextUtils.equals("logininfo", iq.getChildElementNamespace())))return false;
            try {
                UserDetailBean userBean = XmlParser.parseLoginInfo(((UnparsedIQ) iq).getContent().toString());
                JMClient.SINGLETON.setUserDetailBean(userBean);
            } catch (DocumentException e) {
            }
            return true;
    }
}
