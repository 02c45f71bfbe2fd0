/*
 * Runs a background thread that takes LogMessage objects from a shared deque one at a time, turns
 * each into JSON with Gson and passes it to RedHareLogger.log; shutdown() sets stopped before
 * interrupting.
 */
package com.lorvato.xlsdk.log;

import com.lorvato.log.RedHareLogger;
import com.google.gson.Gson;

import java.util.concurrent.BlockingDeque;

public class LogDispatcher extends Thread {	
	private final BlockingDeque<LogMessage> queue;
	
	private volatile boolean stopped = false;
		
	public LogDispatcher(BlockingDeque<LogMessage> queue) {
		this.queue = queue;
	}

	@Override
	public void run() {
		while(true) {
			final LogMessage logMessage;
			
			try {
				logMessage = queue.take();
			} catch (InterruptedException e) {
				// An interrupt that arrives while stopped is still false is ignored, and the loop
				// goes back to waiting.
				if(stopped) {
					return;
				}
				
				continue;
			}
			
			send(logMessage);
		}	
	}
	
	private void send(LogMessage logMessage) {
		try {
			RedHareLogger.log(new Gson().toJson(logMessage));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void shutdown() {
        stopped = true;
        interrupt();
	}
}
