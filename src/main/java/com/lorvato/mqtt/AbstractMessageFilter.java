package com.lorvato.mqtt;

/**
 * 消息过滤器的基类
 */
public abstract class AbstractMessageFilter implements MessageFilterable {
}
