/*
 * Wraps a ConcurrentLinkedQueue of PackageContent as a FIFO; add, adds and takeNext print
 * exceptions and swallow them rather than throwing.
 */
package com.lorvato.xlsdk.log;

import com.lorvato.ds.PackageContent;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MessageQueue {
	private final ConcurrentLinkedQueue<PackageContent> mMsgQueue = new ConcurrentLinkedQueue<PackageContent>();

	/**
	 * 消息加入队列
	 */
	public void add(PackageContent msgContent) {
		try {
			// A null message makes the queue throw NullPointerException, which is printed, so
			// nothing is added.
			mMsgQueue.add(msgContent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将消息列表加入队列
	 */
	public void adds(List<PackageContent> list) {
		try {
			mMsgQueue.addAll(list);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从消息队列中取出
	 */
	public PackageContent takeNext() {
		PackageContent packageContent = null;
		try {
			// Returns null at once when the queue is empty, without waiting.
			packageContent = mMsgQueue.poll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return packageContent;
	}

	/**
	 * 返回队列中的消息数
	 */
	public int getMsgSize(){
		return mMsgQueue.size();
	}

	/**
	 * 清空消息队列
	 */
	public void clear() {
		mMsgQueue.clear();
	}
}
