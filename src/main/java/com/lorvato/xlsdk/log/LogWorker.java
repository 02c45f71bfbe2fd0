/*
 * Static logging front end: init stores the client identity fields and starts a LogQueue. info,
 * error and fatal build a LogContent from their arguments, wrap it in a LogMessage stamped with
 * those identity fields, and enqueue it for the background dispatcher. Calls made before init, or
 * after setEnable(false), are dropped without notice. netDisconnect builds the same kind of
 * message but serializes it and hands it to RedHareLogger on the calling thread, bypassing the
 * queue. Identity fields are read as each message is built, so later changes affect only later
 * messages.
 */
package com.lorvato.xlsdk.log;

import com.lorvato.log.RedHareLogger;
import com.google.gson.Gson;

public class LogWorker {
	// 是否开启日志
	private static boolean enabled = true;
	// 本地存储路径
	private static String localDir = "lorvato";
	// 客户端版本号
	private static String version = "";
	// module
	private static String module = "";
	//client ip
	private static String ip = "";
	//member id
	private static String memberId = "";
	//device id
	private static String deviceId = "";
	//执行环境
	private static String environment = "";
	//服务器环境
	private static String serverEnv = "";
	//package name
	private static String packageName = "";

	/**
	 * Null until init runs; every logging entry point checks it and returns early, so nothing is
	 * buffered before init.
	 */
	private static LogQueue logQueue;

	//1. 日志记录入口，须先调用
	public static void init(String ip, String module, String version, String packageName, String deviceId, String memberId, String environment, String serverEnv) {
		// Overwrites every identity field. Calling init again keeps logQueue with its pending
		// messages, and start() replaces its dispatcher thread.
		LogWorker.ip = ip;
		LogWorker.module = module;
		LogWorker.version = version;
		LogWorker.deviceId = deviceId;
		LogWorker.packageName = packageName;
		LogWorker.memberId = memberId;
		LogWorker.environment = environment;
		LogWorker.serverEnv = serverEnv;
		if (logQueue == null) {
			logQueue = new LogQueue();
		}
		logQueue.start();
	}

	// 日志开关
	public static void setEnable(boolean enable) {
		enabled = enable;
	}

	//2. 日志接口
	//2.1 info日志接口
	public static void info(String methodName, String message) {
		if (enabled) {
			if (logQueue == null)
				return;
				
			// Empty strings, not nulls, fill the type, code, description and errorModule slots.
			log("INFO", methodName, message, "", "", "", "");
		}
	}

	public static void info(String methodName, String message, String type, String code, String description) {
		if (enabled) {
			if (logQueue == null)
				return;
				
			log("INFO", methodName, message, type, code, description, "");
		}
	}

	//2.2 error日志接口
	public static void error(String methodName, String message) {
		if (enabled) {
			if (logQueue == null)
				return;
			
			// The level strings are "INFO", "Error" and "Fatal" in exactly this casing; send()
			// matches these literals, so they must change together.
			log("Error", methodName, message, "", "", "", "");
		}
	}

	public static void error(String methodName, String message, String type, String code, String description) {
		if (enabled) {
			if (logQueue == null)
				return;
			
			log("Error", methodName, message, type, code, description, "");
		}
	}

	//2.3 fatal日志接口
	public static void fatal(String errorModule, String message) {
		if (enabled) {
			if (logQueue == null)
				return;
			
			// Here the first argument lands in errorModule and methodName stays empty, unlike the
			// six-argument overload, where the module comes last.
			log("Fatal", "", message, "", "", "", errorModule);
		}  
	}
	
	public static void fatal(String methodName, String message, String type, String code, String description, String module) {
		if (enabled) {
			if (logQueue == null)
				return;
				
			log("Fatal", methodName, message, type, code, description, module);
		}  
	}
	
	private static void log(String level, String methodName, String message, String type, String code, String description, String errorModule) {
		LogContent logContent = new LogContent();
		logContent.setVersion(version);
		logContent.setModule(module);
		logContent.setMethodName(methodName);
		logContent.setMessage(message);
		logContent.setType(type);
		logContent.setCode(code);
		logContent.setErrorModule(errorModule);
		logContent.setDescription(description);
		
		send(level, logContent);
	}
	
	//3. 日志记录的执行方法
	private static void send(String level, LogContent logContent) {
		try {
			LogMessage logMessage = new LogMessage();
			// Only the three literals that log() passes are matched; any other string leaves the
			// level unset.
			switch (level) {
				case "INFO":
					logMessage.setLevel("INFO");
					break;
				case "Error":
					logMessage.setLevel("Error");
					break;
				case "Fatal":
					logMessage.setLevel("Fatal");
					break;
			}
			logMessage.setModule(module);
			logMessage.setDeviceId(deviceId);
			logMessage.setMemberId(memberId);
			logMessage.setEnvironment(environment);
			logMessage.setServerEnv(serverEnv);
			logMessage.setVersion(version);
			logMessage.setIp(ip);
			logMessage.setPackageName(packageName);
			logMessage.setContent(logContent);

			// The message is only queued here; serialization and RedHareLogger.log run later on
			// the dispatcher thread, so their failures never reach this caller.
			logQueue.enqueue(logMessage);	
		} catch (ExceptionInInitializerError e) {
			System.out.println("sendLog(),ExceptionInInitializerError:" + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			System.out.println("sendLog(),Exception:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the static methods, this ignores enabled and logQueue and needs an instance. It logs
	 * synchronously and returns 1 if RedHareLogger.log returns normally, or -1 if it throws an
	 * Exception.
	 */
	public int netDisconnect(){
		LogContent logContent = new LogContent();
		logContent.setVersion(version);
		logContent.setModule(LogWorker.module);
		logContent.setMethodName("net_disconnect");
		logContent.setMessage("Connection is broken");
		logContent.setType("");
		logContent.setCode("");
		logContent.setErrorModule("");
		logContent.setDescription("");

		LogMessage logMessage = new LogMessage();
		logMessage.setLevel("INFO");
		logMessage.setModule(LogWorker.module);
		logMessage.setDeviceId(deviceId);
		logMessage.setMemberId(memberId);
		logMessage.setEnvironment(environment);
		logMessage.setServerEnv(serverEnv);
		logMessage.setVersion(version);
		logMessage.setIp(ip);
		logMessage.setPackageName(packageName);
		logMessage.setContent(logContent);

		int result = 1;

		try {
			RedHareLogger.log(new Gson().toJson(logMessage));
		} catch (Exception e) {
			e.printStackTrace();
			result = -1;
		}
		return result;
	}

	//3. 日志记录根目录
	public static void setLocalDir(String dir) {
		localDir = dir;
	}
	
	public static String getRootPath() {
		String rootPath = "";
		return rootPath;
	}

	/**
	 * Updates only memberId; messages already built keep the old value.
	 */
	public static void setsMemberId(String memberId) {
		LogWorker.memberId = memberId;
	}

}
