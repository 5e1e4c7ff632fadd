package com.mivato.jmessagemodule.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.mivato.jmessagemodule.JMClient;
import com.mivato.jmessagemodule.bean.AtBean;
import com.mivato.jmessagemodule.bean.CommandBean;
import com.mivato.jmessagemodule.bean.ConversationBean;
import com.mivato.jmessagemodule.bean.ConversationMessageRelBean;
import com.mivato.jmessagemodule.bean.ImgBean;
import com.mivato.jmessagemodule.bean.MessageBean;
import com.mivato.jmessagemodule.bean.VideoBean;
import com.mivato.jmessagemodule.bean.VoiceBean;
import com.mivato.jmessagemodule.callback.JMCallback;
import com.mivato.jmessagemodule.constant.Constant;
import com.mivato.jmessagemodule.db.DaoHelperManager;
import com.mivato.jmessagemodule.db.daohelper.ConversationDaoHelper;
import com.mivato.jmessagemodule.db.daohelper.ConversationMessageRelDaoHelper;
import com.mivato.jmessagemodule.db.daohelper.MessageDaoHelper;
import com.mivato.jmessagemodule.db.dbmodule.DatabaseManager;
import com.mivato.jmessagemodule.db.dbmodule.condition.Where;
import com.mivato.jmessagemodule.db.dbmodule.dao.IBaseDao;
import com.mivato.jmessagemodule.enums.MessageContentType;
import com.mivato.jmessagemodule.enums.MessageStatus;
import com.mivato.jmessagemodule.enums.MessageType;
import com.mivato.jmessagemodule.enums.UserType;
import com.mivato.jmessagemodule.listener.IOnMessageListener;
import com.mivato.jmessagemodule.util.FailureRunnable;
import com.mivato.jmessagemodule.util.OssHelper;
import com.mivato.jmessagemodule.util.SuccessRunnable;

import java.io.File;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.util.ExceptionCallback;
import org.jivesoftware.smack.util.SuccessCallback;
import org.jxmpp.jid.BareJid;
import org.jxmpp.jid.impl.JidCreate;
import org.jxmpp.jid.parts.Domainpart;
import org.jxmpp.jid.parts.Localpart;
import org.jxmpp.stringprep.XmppStringprepException;

public class MessageManager extends AbsManager<Integer, ConversationBean> {
    private static final String TAG = "MessageManager";

    private IBaseDao<MessageBean> mMessageDao;
    private IBaseDao<ConversationBean> mConversationDao;
    private final IBaseDao<ConversationMessageRelBean> mConversationMessageRelDao;
    private final ConversationDaoHelper mCoversationDaoHelper;
    private final ConversationMessageRelDaoHelper mConversationMessageDaoHelper;
    private final MessageDaoHelper mMessageDaoHelper;

    private ConversationBean conversationBean;

    public MessageManager(XMPPTCPConnection xmppTCPConnection) {
        super(xmppTCPConnection, null);
        mMessageDao = DatabaseManager.getInstance().getDaoByClass(MessageBean.class);
        mConversationDao = DatabaseManager.getInstance().getDaoByClass(ConversationBean.class);
        mConversationMessageRelDao = DatabaseManager.getInstance().getDaoByClass(ConversationMessageRelBean.class);
        mCoversationDaoHelper = (ConversationDaoHelper) DaoHelperManager.getInstance().getDaoHelper(ConversationBean.class);
        mConversationMessageDaoHelper = (ConversationMessageRelDaoHelper) DaoHelperManager.getInstance()
                .getDaoHelper(ConversationMessageRelBean.class);
        mMessageDaoHelper = (MessageDaoHelper) DaoHelperManager.getInstance().getDaoHelper(MessageBean.class);
        xmppTCPConnection.addAsyncStanzaListener(new StanzaListener() {
            @Override
            public void processStanza(Stanza stanza) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
                Message message = (Message) stanza;
                final MessageBean messageBean = new Gson().fromJson(message.getBody(), MessageBean.class);
                if (messageBean == null) {
                    return;
                }
                //防止过来的消息是命令@消息但没有@我
                if (messageBean.getContentType() == MessageContentType.COMMAND_AT.getValue()
                        && !(new Gson().fromJson(messageBean.getExtend(), AtBean.class).getLoginNameList().contains(JMClient.SINGLETON.getUserDetailBean().getLoginName()))) {
                    Log.i(TAG, "processStanza: 命令@消息没有@我");
                    return;
                }
                if (mMessageDaoHelper.existsByFromLoginNameAndToLoginNameAndTypeAndSendTimestamp(messageBean.getFromLoginName(), messageBean.getToLoginName(),
                        messageBean.getType(), messageBean.getSendTimestamp()) != 0) {
                    return;
                }
                messageBean.setPid(0);
                messageBean.setReceiveTimestamp(System.currentTimeMillis());
                /**
                 * 处理命令消息，例如：
                 * 1. 接收用户发来的命令消息
                 * 2. 回复命令消息或发送文本消息告知用户处理结果
                 */
                if (messageBean.getContentType() != MessageContentType.COMMAND.getValue() && messageBean.getContentType() != MessageContentType.COMMAND_AT.getValue()) {
                    //非命令消息
                    dealMessage(messageBean, false);
                    getExecutorService().submit(new Runnable() {
                        @Override
                        public void run() {
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    for (IOnMessageListener onMessageListener : JMClient.SINGLETON.getOnMessageListenerSet()) {
                                        onMessageListener.onMessage(messageBean);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    try {
                        //判断这个命令是否需要执行
                        boolean result = handleCommand(messageBean);
                        Log.i("daolema", "result--->" + result);
                        if (result) {
                            dealMessage(messageBean, false);
                            getExecutorService().submit(new Runnable() {
                                @Override
                                public void run() {
                                    getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            for (IOnMessageListener onMessageListener : JMClient.SINGLETON.getOnMessageListenerSet()) {
                                                onMessageListener.onMessage(messageBean);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    } catch (Exception e) {
                        MessageBean replyBean = null;
                        if (messageBean.getType() == MessageType.CHAT.getCode()) {
                            //通知用户命令消息后的执行结果，例如：命令不支持，参数格式不规范等
                            replyBean = MessageBean.createTextMessage(messageBean.getFromLoginName(), e.getMessage());
                        } else if (messageBean.getType() == MessageType.GROUP_CHAT.getCode()) {
                            // 群聊时命令不支持、解析失败或当前用户为真人时不通知用户
                            if (e.getMessage().equals(com.mivato.jmessagemodule.command.Error.COMMAND_NOT_SUPPORT.getDesc())
                                    || e.getMessage().equals(com.mivato.jmessagemodule.command.Error.PARSE_ERROR.getDesc()) || JMClient.SINGLETON.getUserDetailBean().getType() == UserType.HUMAN.getCode()) {
                                return;
                            }
                            replyBean = MessageBean.createTextMessage(messageBean.getToLoginName(), MessageType.GROUP_CHAT, e.getMessage());
                        }
                        if (replyBean == null) {
                            return;
                        }
                        doSend(replyBean, null);
                    }
                }
            }
        }, new StanzaFilter() {
            @Override
            public boolean accept(Stanza stanza) {
                if (!(stanza instanceof Message)) {
                    return false;
                }
                Message message = (Message) stanza;
                //聊天消息
                if (message.getType() != Message.Type.chat && message.getType() != Message.Type.groupchat) {
                    return false;
                }
                MessageBean messageBean;
                try {
                    messageBean = new Gson().fromJson(((Message) stanza).getBody(), MessageBean.class);
                } catch (JsonSyntaxException e) {
                    return false;
                }
                //自己发的群聊消息过滤掉
                if (message.getType() == Message.Type.groupchat && messageBean != null
                        && TextUtils.equals(messageBean.getFromLoginName(), JMClient.SINGLETON.getUserDetailBean().getLoginName())) {
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * 匹配命令并调用已注册的处理方法
     */
    private boolean handleCommand(MessageBean messageBean) {
        if (JMClient.SINGLETON.mCommandHandlerMap.size() == 0) {
            //通知用户命令不支持
            throw new IllegalArgumentException(com.mivato.jmessagemodule.command.Error.COMMAND_NOT_SUPPORT.getDesc());
        }
        CommandBean phoneCommand = null;
        if (messageBean.getContentType() == MessageContentType.COMMAND_AT.getValue()) {
            String content = messageBean.getContent();
            String regex = "@[\\u4E00-\\u9FA5A-Za-z0-9_]+\\s";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                content = matcher.replaceAll("");
            }
            phoneCommand = MessageBean.parseCommand(content);
        } else {
            phoneCommand = MessageBean.parseCommand(messageBean.getContent());
        }
        if (phoneCommand == null) {
            throw new IllegalArgumentException(com.mivato.jmessagemodule.command.Error.PARSE_ERROR.getDesc());
        }
        for (CommandBean commandBean : JMClient.SINGLETON.mCommandList) {
            if (commandMatch(commandBean, phoneCommand)) {
                for (CommandBean.ParameterBean phoneParameterBean : phoneCommand.getParameterList()) {
                    if (TextUtils.isEmpty(phoneParameterBean.getName()) && TextUtils.isEmpty(phoneParameterBean.getFullName())) {
                        throw new IllegalArgumentException(com.mivato.jmessagemodule.command.Error.PARAMETER_NAME_ERROR.getDesc());
                    }
                }
                // 命令匹配
                phoneCommand.setKeyword(commandBean.getKeyword());
                phoneCommand.setEnglishAlias(commandBean.getEnglishAlias());
                phoneCommand.setChineseAlias(commandBean.getChineseAlias());
                phoneCommand.setLetterAlias(commandBean.getLetterAlias());
                Method commandHandler = JMClient.SINGLETON.mCommandHandleMethodMap.get(commandBean.getKeyword());
                if (commandHandler == null) {
                    throw new IllegalArgumentException(com.mivato.jmessagemodule.command.Error.PARSE_ERROR.getDesc());
                }
                if (!boolean.class.getSimpleName().equals(commandHandler.getReturnType().getSimpleName())) {
                    return false;
                }
                Class<?>[] classes = commandHandler.getParameterTypes();
                int finalParameterCount = commandBean.getParameterList().size();
                Object[] objects = new Object[finalParameterCount];
                // 检查参数名是否匹配命令
                if (!checkParameter(commandBean, phoneCommand)) {
                    //通知用户参数匹配失败
                    throw new IllegalArgumentException(com.mivato.jmessagemodule.command.Error.PARAMETER_NAME_ERROR.getDesc());
                }
                for (int j = 0; j < commandBean.getParameterList().size(); j++) {
                    CommandBean.ParameterBean parameterBean = commandBean.getParameterList().get(j);
                    for (CommandBean.ParameterBean phoneParameterBean : phoneCommand.getParameterList()) {
                        // 参数匹配
                        if (TextUtils.equals(parameterBean.getName(), phoneParameterBean.getName()) || TextUtils.equals(parameterBean.getFullName(), phoneParameterBean.getFullName())) {
                            String parameterValue = phoneParameterBean.getValue();
                            try {
                                // 参数值必填，但没填
                                if (TextUtils.isEmpty(parameterValue)) {
                                    if (parameterBean.isRequireValue()) {
                                        throw new IllegalArgumentException(com.mivato.jmessagemodule.command.Error.PARAMETER_VALUE_REQUIRED.getDesc());
                                    }
                                    parameterValue = parameterBean.getDefaultValue();
                                }
                                if (classes[j] == Byte.class || classes[j] == byte.class) {
                                    if (TextUtils.isEmpty(parameterValue)) {
                                        objects[j] = (byte) 0;
                                    } else {
                                        objects[j] = Byte.valueOf(parameterValue);
                                    }
                                } else if (classes[j] == Short.class || classes[j] == short.class) {
                                    if (TextUtils.isEmpty(parameterValue)) {
                                        objects[j] = (short) 0;
                                    } else {
                                        objects[j] = Short.valueOf(parameterValue);
                                    }
                                } else if (classes[j] == Integer.class || classes[j] == int.class) {
                                    if (TextUtils.isEmpty(parameterValue)) {
                                        objects[j] = 0;
                                    } else {
                                        objects[j] = Integer.valueOf(parameterValue);
                                    }
                                } else if (classes[j] == Long.class || classes[j] == long.class) {
                                    if (TextUtils.isEmpty(parameterValue)) {
                                        objects[j] = 0L;
                                    } else {
                                        objects[j] = Long.valueOf(parameterValue);
                                    }
                                } else if (classes[j] == Float.class || classes[j] == float.class) {
                                    if (TextUtils.isEmpty(parameterValue)) {
                                        objects[j] = 0.0f;
                                    } else {
                                        objects[j] = Float.valueOf(parameterValue);
                                    }
                                } else if (classes[j] == Double.class || classes[j] == double.class) {
                                    if (TextUtils.isEmpty(parameterValue)) {
                                        objects[j] = 0.0;
                                    } else {
                                        objects[j] = Double.valueOf(parameterValue);
                                    }
                                } else if (classes[j] == Character.class || classes[j] == char.class) {
                                    if (TextUtils.isEmpty(parameterValue)) {
                                        objects[j] = '\u0000';
                                    } else {
                                        objects[j] = parameterValue.charAt(0);
                                    }
                                } else if (classes[j] == Boolean.class || classes[j] == boolean.class) {
                                    if (TextUtils.isEmpty(parameterValue)) {
                                        objects[j] = false;
                                    } else {
                                        objects[j] = Boolean.valueOf(parameterValue);
                                    }
                                } else {
                                    objects[j] = parameterValue;
                                }
                            } catch (NumberFormatException e) {
                                /***参数{paramName}值类型转换失败*/
                                throw new IllegalArgumentException(com.mivato.jmessagemodule.command.Error.PARAMETER_VALUE_TYPE_ERROR.getDesc());
                            }
                        }
                    }
                }
                try {
                    if (classes.length > 0 && classes[classes.length - 1] == MessageBean.class) {
                        objects = Arrays.copyOf(objects, finalParameterCount + 1);
                        objects[objects.length - 1] = messageBean;
                        return ((Boolean) commandHandler.invoke(JMClient.SINGLETON.mCommandHandlerMap.get(commandBean.getKeyword()),
                                objects));
                    }
                    return ((Boolean) commandHandler.invoke(JMClient.SINGLETON.mCommandHandlerMap.get(commandBean.getKeyword()),
                            objects));

                } catch (Exception e) {
                    throw new IllegalArgumentException(com.mivato.jmessagemodule.command.Error.PARSE_ERROR.getDesc());
                }
            }
        }
        throw new IllegalArgumentException(com.mivato.jmessagemodule.command.Error.COMMAND_NOT_SUPPORT.getDesc());
    }

    private boolean checkParameter(CommandBean receiveCommandBean, CommandBean commandBean) {
        boolean matchAnySource;
        for (CommandBean.ParameterBean phoneCommandParameterBean : commandBean.getParameterList()) {
            matchAnySource = false;
            List<CommandBean.ParameterBean> temprameterBeanList = new ArrayList<>(receiveCommandBean.getParameterList().size());
            Collections.copy(receiveCommandBean.getParameterList(), temprameterBeanList);
            for (CommandBean.ParameterBean parameterBean : receiveCommandBean.getParameterList()) {
                if (TextUtils.equals(phoneCommandParameterBean.getName(), parameterBean.getName()) ||
                        TextUtils.equals(phoneCommandParameterBean.getFullName(), parameterBean.getFullName())) {
                    temprameterBeanList.remove(parameterBean);
                    matchAnySource = true;
                    break;
                }
            }
            //参数不匹配
            if (!matchAnySource) {
                return false;
            }
        }
        return true;
    }

    /**
     * @param phoneCommand      　终端处理命令　
     * @param receiveCommandBean 　userCommand　命令
     */
    private boolean commandMatch(CommandBean phoneCommand, CommandBean receiveCommandBean) {
        if (!TextUtils.isEmpty(phoneCommand.getKeyword()) && !TextUtils.isEmpty(receiveCommandBean.getKeyword()) && TextUtils.equals(phoneCommand.getKeyword(), receiveCommandBean.getKeyword())) {
            return true;
        }
        if (!TextUtils.isEmpty(phoneCommand.getEnglishAlias()) && !TextUtils.isEmpty(receiveCommandBean.getEnglishAlias()) && TextUtils.equals(phoneCommand.getEnglishAlias(), receiveCommandBean.getEnglishAlias())) {
            return true;
        }
        if (!TextUtils.isEmpty(phoneCommand.getChineseAlias()) && !TextUtils.isEmpty(receiveCommandBean.getChineseAlias()) && TextUtils.equals(phoneCommand.getChineseAlias(), receiveCommandBean.getChineseAlias())) {
            return true;
        }
        if (!TextUtils.isEmpty(phoneCommand.getLetterAlias()) && !TextUtils.isEmpty(receiveCommandBean.getLetterAlias()) && TextUtils.equals(phoneCommand.getLetterAlias(), receiveCommandBean.getLetterAlias())) {
            return true;
        }
        return false;
    }

    private Message convertMessageBean(MessageBean messageBean) {
        messageBean.setFromLoginName(JMClient.SINGLETON.getUserDetailBean().getLoginName());
        messageBean.setSendTimestamp(System.currentTimeMillis());
        if (messageBean.getType() == 0) {
            messageBean.setType(MessageType.CHAT.getCode());
        }
        BareJid bareJid;
        try {
            if (messageBean.getType() == MessageType.CHAT.getCode()) {
                bareJid = JidCreate.bareFrom(Localpart.from(messageBean.getToLoginName()), Domainpart.from(Constant.XMPP_DOMAIN));
            } else {
                bareJid = JidCreate.bareFrom(Localpart.from(messageBean.getToLoginName()), Domainpart.from(Constant.GROUP_CHAT_SERVICE));
            }
        } catch (XmppStringprepException e) {
            return null;
        }
        Message message = new Message();
        if (messageBean.getType() == MessageType.CHAT.getCode()) {
            message.setType(Message.Type.chat);
        } else {
            message.setType(Message.Type.groupchat);
        }
        message.setTo(bareJid);
        message.setBody(new Gson().toJson(messageBean));
        return message;
    }

    private void doSend(final MessageBean messageBean, final JMCallback<MessageBean> jmCallback) {
        Message message = convertMessageBean(messageBean);
        if (message == null) {
            return;
        }
        //消息发送超时为１分钟
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Log.e(TAG, "run: " + messageBean);
                messageBean.setStatus(MessageStatus.FAILURE.getValue());
                insertOrUpdate(messageBean, true);
                getHandler().post(new FailureRunnable<>(jmCallback, new Exception("send message failed")));
            }
        };
        getHandler().postDelayed(runnable, 60000);
        getXMPPTCPConnection().sendAsync(message, new StanzaIdFilter(message)).onSuccess(new SuccessCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                Message.Type type = message.getType();
                if (type == Message.Type.headline) {
                    getHandler().removeCallbacks(runnable);
                    Log.e(TAG, "onSuccess: 消息发送成功");
                    messageBean.setStatus(MessageStatus.SENDED.getValue());
                    insertOrUpdate(messageBean, true);
                    getHandler().post(new SuccessRunnable<MessageBean>(jmCallback, messageBean));
                } else if (type == Message.Type.error) {
                    getHandler().removeCallbacks(runnable);
                    Log.e(TAG, "onSuccess: 消息发送失败");
                    messageBean.setStatus(MessageStatus.FAILURE.getValue());
                    insertOrUpdate(messageBean, true);
                    getHandler().post(new FailureRunnable<MessageBean>(jmCallback, new Exception("对方不是您的好友")));
                }
            }
        }).onError(new ExceptionCallback<Exception>() {
            @Override
            public void processException(Exception exception) {
                getHandler().removeCallbacks(runnable);
                messageBean.setStatus(MessageStatus.FAILURE.getValue());
                insertOrUpdate(messageBean, true);
                getHandler().post(new FailureRunnable<MessageBean>(jmCallback, exception));
            }
        });
    }

    private synchronized void dealMessage(MessageBean messageBean, boolean fromQuery) {
        insertOrUpdate(messageBean, fromQuery);
        String userId;
        if (fromQuery || messageBean.getType() == MessageType.GROUP_CHAT.getCode()) {
            userId = messageBean.getToLoginName();
        } else {
            userId = messageBean.getFromLoginName();
        }
        long lastMsgTimestamp = fromQuery ? messageBean.getSendTimestamp() : messageBean.getReceiveTimestamp();
        ConversationBean conversationBean = JMClient.SINGLETON.getConversationManager().getByTypeAndToUserId(messageBean.getType(), userId);

        if (conversationBean == null) {
            conversationBean = new ConversationBean();
        }
        conversationBean.setToUserId(userId);
        conversationBean.setLastMsgTimestamp(lastMsgTimestamp);
        conversationBean.setType(messageBean.getType());
        conversationBean.setLastMsgPid(messageBean.getPid());
        if (!fromQuery) {
            if (conversationBean.getUnreadCount() == -1) {
                conversationBean.setUnreadCount(1);
            } else {
                conversationBean.setUnreadCount(conversationBean.getUnreadCount() + 1);
            }
            if (messageBean.getContentType() == MessageContentType.TEXT_AT.getValue() && (
                    new Gson().fromJson(messageBean.getExtend(), AtBean.class).getLoginNameList().contains(JMClient.SINGLETON.getUserDetailBean().getLoginName()))) {
                conversationBean.setAtMsg(1);
            }
        }
        JMClient.SINGLETON.getConversationManager().insertOrUpdate(conversationBean);
        insertConversationMessageRelBean(new ConversationMessageRelBean(conversationBean.getId(), messageBean.getPid()));
    }

    private String getVoicePathSend(MessageType messageType, String toLoginName) {
        return "voice" + File.separator + JMClient.SINGLETON.getUserDetailBean().getLoginName()
                + File.separator + messageType + File.separator + toLoginName + File.separator + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(System.currentTimeMillis())) + File.separator;
    }

    private String getImagePathSend(MessageType messageType, String toLoginName) {
        return "image" + File.separator + JMClient.SINGLETON.getUserDetailBean().getLoginName()
                + File.separator + messageType + File.separator + toLoginName + File.separator + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(System.currentTimeMillis())) + File.separator;
    }

    private String getVideoPathSend(MessageType messageType, String toLoginName) {
        return "video" + File.separator + JMClient.SINGLETON.getUserDetailBean().getLoginName()
                + File.separator + messageType + File.separator + toLoginName + File.separator + new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(System.currentTimeMillis())) + File.separator;
    }

    /**
     * 消息发送
     */
    public void sendMessage(final MessageBean messageBean) {
        sendMessage(messageBean, null);
    }

    /**
     * 消息发送
     * 文字、命令消息、
     */
    public void sendMessage(final MessageBean messageBean, final JMCallback<MessageBean> jmCallback) {
        sendMessage(messageBean, true, jmCallback);
    }

    /**
     * @param messageBean :  需要发送的消息
     * @param fromQuery   : true表示本地发起 false 服务器发起
     * @param jmCallback  : 正确消息回执
     */
    public void sendMessage(final MessageBean messageBean, boolean fromQuery, final JMCallback<MessageBean> jmCallback) {
        if (fromQuery) {
            dealMessage(messageBean, true);
        }
        if (messageBean.getContentType() == MessageContentType.VOICE.getValue()) {
            //语音信息
            final VoiceBean voiceBean = new Gson().fromJson(messageBean.getExtend(), VoiceBean.class);
            final File file = new File(voiceBean.getFilePath());
            if (!file.exists()) {
                // 文件不存在
                getHandler().post(new FailureRunnable<MessageBean>(jmCallback, new Exception("file is not exists")));
                return;
            }
            // 上传文件
            getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    String fileName = file.getName();
                    String ext = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                    String saveUri = getVoicePathSend(MessageType.getByCode(messageBean.getType()), messageBean.getToLoginName()) + System.currentTimeMillis() + ext;
                    String objectKey = OssHelper.SINGLETON.putObject(saveUri, file.getAbsolutePath());
                    if (!TextUtils.isEmpty(objectKey)) {
                        //语音上传成功
                        voiceBean.setObjectKey(objectKey);
                        voiceBean.setUrl("http://media-bucket.example/" + objectKey);
                        messageBean.setExtend(new Gson().toJson(voiceBean));
                        insertOrUpdate(messageBean, true);
                        doSend(messageBean, jmCallback);
                    } else {
                        voiceBean.setObjectKey("");
                        messageBean.setExtend(new Gson().toJson(voiceBean));
                        messageBean.setStatus(MessageStatus.FAILURE.getValue());
                        insertOrUpdate(messageBean, true);
                        // 语音上传失败
                        getHandler().post(new FailureRunnable<MessageBean>(jmCallback, new Exception()));
                    }
                }
            });
        } else if (messageBean.getContentType() == MessageContentType.IMG.getValue()) {
            //图片消息
            final ImgBean imgBean = new Gson().fromJson(messageBean.getExtend(), ImgBean.class);
            final File file = new File(imgBean.getFilePath());
            final File file1 = new File(imgBean.getFileThumbnailPath());
            if (!file.exists() || !file1.exists()) {
                // 文件不存在
                getHandler().post(new FailureRunnable<MessageBean>(jmCallback, new Exception("file is not exists")));
                return;
            }
            // 上传文件
            getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    String fileName = file.getName();
                    String ext = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                    String saveUri = getImagePathSend(MessageType.getByCode(messageBean.getType()), messageBean.getToLoginName()) + System.currentTimeMillis() + ext;
                    String objectKey = OssHelper.SINGLETON.putObject(saveUri, file.getAbsolutePath());

                    String fileName1 = file1.getName();
                    String ext1 = fileName1.lastIndexOf(".") < 0 ? "" : fileName1.substring(fileName1.lastIndexOf("."));
                    String saveUri1 = getImagePathSend(MessageType.getByCode(messageBean.getType()), messageBean.getToLoginName()) + "thumbnail" + File.separator + System.currentTimeMillis() + ext1;
                    String imgObjectKey = OssHelper.SINGLETON.putObject(saveUri1, file1.getAbsolutePath());
                    if (!TextUtils.isEmpty(objectKey) && !TextUtils.isEmpty(imgObjectKey)) {
                        //图片上传成功
                        imgBean.setUrl("http://media-bucket.example/" + objectKey);
                        imgBean.setFileThumbnailUrl("http://media-bucket.example/" + imgObjectKey);
                        messageBean.setExtend(new Gson().toJson(imgBean));
                        insertOrUpdate(messageBean, true);
                        doSend(messageBean, jmCallback);

                    } else {
                        //图片上传失败
                        messageBean.setStatus(MessageStatus.FAILURE.getValue());
                        insertOrUpdate(messageBean, true);
                        getHandler().post(new FailureRunnable<MessageBean>(jmCallback, new Exception()));
                    }
                }
            });
        } else if (messageBean.getContentType() == MessageContentType.VIDEO.getValue()) {
            //视频消息
            final VideoBean videoBean = new Gson().fromJson(messageBean.getExtend(), VideoBean.class);
            final File file = new File(videoBean.getFilePath());
            final File file1 = new File(videoBean.getThumbnailFilePath());
            if (!file.exists() || !file1.exists()) {
                // 文件不存在
                getHandler().post(new FailureRunnable<MessageBean>(jmCallback, new Exception("file is not exists")));
                return;
            }
            // 上传文件
            getExecutorService().execute(new Runnable() {
                @Override
                public void run() {
                    String fileName = file.getName();
                    String ext = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                    String saveUri = getVideoPathSend(MessageType.getByCode(messageBean.getType()), messageBean.getToLoginName()) + System.currentTimeMillis() + ext;
                    String objectKey = OssHelper.SINGLETON.putObject(saveUri, file.getAbsolutePath());

                    String fileName1 = file1.getName();
                    String ext1 = fileName1.lastIndexOf(".") < 0 ? "" : fileName1.substring(fileName1.lastIndexOf("."));
                    String saveUri1 = getVideoPathSend(MessageType.getByCode(messageBean.getType()), messageBean.getToLoginName()) + "thumbnail" + File.separator + System.currentTimeMillis() + ext1;
                    String imgObjectKey = OssHelper.SINGLETON.putObject(saveUri1, file1.getAbsolutePath());
                    if (!TextUtils.isEmpty(objectKey) && !TextUtils.isEmpty(imgObjectKey)) {
                        //视频上传成功
                        videoBean.setUrl("http://media-bucket.example/" + objectKey);
                        videoBean.setThumbnailUrl("http://media-bucket.example/" + imgObjectKey);
                        messageBean.setExtend(new Gson().toJson(videoBean));
                        insertOrUpdate(messageBean, true);
                        doSend(messageBean, jmCallback);
                    } else {
                        messageBean.setStatus(MessageStatus.FAILURE.getValue());
                        insertOrUpdate(messageBean, true);
                        // 视频上传失败
                        getHandler().post(new FailureRunnable<MessageBean>(jmCallback, new Exception()));
                    }
                }
            });

        } else {
            // 发送文本消息，命令消息
            doSend(messageBean, jmCallback);
        }
    }

    public MessageBean insertOrUpdate(MessageBean messageBean, boolean fromQuery) {
        if (!fromQuery) {
            messageBean.setStatus(MessageStatus.SENDED.getValue());
        }
        if (mMessageDao.existsById(messageBean.getPid())) {
            mMessageDao.update(messageBean);
        } else {
            mMessageDao.insert(messageBean);
        }
        return messageBean;
    }

    public ConversationMessageRelBean insertConversationMessageRelBean(ConversationMessageRelBean conversationMessageRelBean) {
        if (!mConversationMessageDaoHelper.existsByConversationIdAndMessagePid(conversationMessageRelBean)) {
            mConversationMessageRelDao.insert(conversationMessageRelBean);
        }
        return conversationMessageRelBean;
    }

    public List<MessageBean> getList(int type, String toUserId, int page, int offset) {
        ConversationBean conversationBean = mCoversationDaoHelper.selectByTypeAndToUserId(type, toUserId);
        if (conversationBean == null) {
            return new ArrayList<>();
        }
        return mMessageDaoHelper.selectList(conversationBean.getId(), page, offset);
    }

    public int deleteById(int pid) {
        ConversationMessageRelBean conversationMessageRelBean = mConversationMessageRelDao.select(new Where.Builder().equal("messagePid", pid).build());
        if (conversationMessageRelBean == null) {
            return -1;
        }
        mConversationMessageRelDao.deleteById(conversationMessageRelBean.getId());
        List<Map<String, Object>> list = DatabaseManager.getInstance().rawQuery("SELECT messagePid FROM conversation_message_rel WHERE id = (SELECT max(id) FROM " +
                "conversation_message_rel WHERE conversationId = " + conversationMessageRelBean.getConversationId() + ")");
        ConversationBean conversationBean = mConversationDao.selectById(conversationMessageRelBean.getConversationId());
        if (list.size() > 0) {
            int pid1 = (int) list.get(0).get("messagePid");
            MessageBean messageBean = mMessageDao.selectById(pid1);
            conversationBean.setLastMsgTimestamp(messageBean.getFromLoginName().equals(JMClient.SINGLETON.getUserDetailBean().getLoginName()) ?
                    messageBean.getSendTimestamp() : messageBean.getReceiveTimestamp());
            conversationBean.setLastMsgPid(pid1);
        } else {
            conversationBean.setLastMsgPid(0);
        }
        mConversationDao.update(conversationBean);
        return 1;
    }

    public int deleteAll() {
        return mMessageDao.delete();
    }
}
