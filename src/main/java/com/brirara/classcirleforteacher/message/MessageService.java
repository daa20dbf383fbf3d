package com.brirara.classcirleforteacher.message;

/**
 * 主消息服务的类型：ClassCirleApplication 的 setmMessageService(MessageService) 持有它，
 * 消息的收取由 service.ReceiveMessageService 完成。
 */
public class MessageService {

}
