/*
 * Stamps an outgoing package with identity values from the user properties and hands its JSON to
 * the MQTTService singleton for publishing. The manager is an eagerly created singleton, and
 * deliver reports the outcome as an int instead of throwing when publishing fails.
 */
package com.lorvato.express;

import com.lorvato.config.ConfigManager;
import com.lorvato.ds.PackageMeta;
import com.lorvato.ds.RedHarePackage;
import com.lorvato.mqtt.MQTTService;

import java.util.Properties;

import org.apache.log4j.Logger;

public class RedHareExpressManager {

    private static Logger logger = Logger.getLogger(RedHareExpressManager.class);

    private static RedHareExpressManager ourInstance = new RedHareExpressManager();

    private Expressable expressable = null;

    public static RedHareExpressManager getInstance() {
        return ourInstance;
    }

    private RedHareExpressManager() {
        init();
    }

    private void init() {
        initMQRedHare();
    }

    private void initMQRedHare() {

    }

    /**
     * Returns -1 for a null package or when publish throws, and 1 once publish returns, because
     * the initial 0 is overwritten on both paths. An exception from toJson is not caught and
     * propagates to the caller.
     */
    public int deliver(RedHarePackage redHarePackage) {
        int code = 0;
        if (redHarePackage == null) {
            code = -1;
        } else {
            PackageMeta packageMeta = redHarePackage.getPackageMeta();
            // Keys missing from the user properties come back from getProperty as null and are
            // passed on to putExtra as they are.
            Properties redHareProperties = ConfigManager.getInstance().getUserProperties();
            String packageName = redHareProperties.getProperty("packageName");
            String signature = redHareProperties.getProperty("signature");
            String secretKey = redHareProperties.getProperty("secretKey");

            // 把这些信息放到packageMeta里面
            packageMeta.putExtra("packageName", packageName);
            packageMeta.putExtra("secretKey", secretKey);
            packageMeta.putExtra("signature", signature);
            packageMeta.putExtra("current_version", "v1.1");
            redHarePackage.setPackageMeta(packageMeta);

            String json = redHarePackage.toJson();

            code = 1;

            try {
                MQTTService.getInstance().publish(json);
            } catch (Exception e) {
                e.printStackTrace();
                code = -1;
                logger.fatal("数据包发送异常", e);
            }
        }
        return code;
    }

}
