/*
 * Pairs an unbounded queue of HtmlLogMessage with an HtmlLogDispatcher built over it; start()
 * calls shutdown() on any existing dispatcher before creating one on the same queue, and enqueue
 * prints failures instead of throwing.
 */
package com.lorvato.xlsdk.logHtml;

import java.util.concurrent.LinkedBlockingQueue;

public class HtmlLogQueue {
	
	private final LinkedBlockingQueue<HtmlLogMessage> queue = new LinkedBlockingQueue<HtmlLogMessage>();
	
	private HtmlLogDispatcher dispatcher;

	public void enqueue(HtmlLogMessage logMsg) {
		try {
			queue.add(logMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void start() {
		stop();
		try {
			dispatcher = new HtmlLogDispatcher(queue);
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
