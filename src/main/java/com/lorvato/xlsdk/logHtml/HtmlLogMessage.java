/*
 * Mutable holder for an HTML log entry's tag, message text and int priority.
 */
package com.lorvato.xlsdk.logHtml;

public class HtmlLogMessage {
	/**
	 * setPriority accepts any int; nothing here limits it to these three constants.
	 */
	public static final int LEVEL_ONE = 1;
	public static final int LEVEL_TWO = 2;
	public static final int LEVEL_THREE = 3;
	
	protected String tag;
	protected String msg;
	protected int priority;
	
	public String getTag() {
		return tag;
	}
	
	public void setTag(String tag) {
		this.tag = tag;
	}
	
	public String getMsg() {
		return msg;
	}
	
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public int getPriority() {
		return priority;
	}
	
	public void setPriority(int priority) {
		this.priority = priority;
	}
}
