/*
 * Pairs an unbounded deque of LogMessage with a LogDispatcher thread that drains it; start() shuts
 * down any earlier dispatcher and starts a new one on the same deque, so queued messages carry
 * over.
 */
package com.lorvato.xlsdk.log;

import java.util.concurrent.LinkedBlockingDeque;

public class LogQueue {
	
	private final LinkedBlockingDeque<LogMessage> queue = new LinkedBlockingDeque<LogMessage>();
	
	private LogDispatcher dispatcher;
	
	public void enqueue(LogMessage logMessage) {
		try {
			queue.add(logMessage);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void start() {
		stop();
		try {
			dispatcher = new LogDispatcher(queue);
			dispatcher.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stop() {
		try {
			if (dispatcher != null) {
				dispatcher.shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
