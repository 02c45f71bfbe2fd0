/*
 * Boots the application by initialising five singleton managers in a fixed order, and only the
 * configuration manager receives the deployment environment and user properties. All of the work
 * happens in the constructor, so creating an instance starts everything. Any exception from a step
 * stops the steps after it and reaches the caller.
 */
package com.lorvato;

import com.lorvato.config.ConfigManager;
import com.lorvato.express.RedHareExpressManager;
import com.lorvato.mqtt.MQTTService;
import com.lorvato.mqtt.MessageFilterManager;
import com.lorvato.process.ProcessorManager;

import java.util.Properties;

import org.apache.log4j.Logger;

public class BusinessBootApplication {

    private static Logger logger = Logger.getLogger(BusinessBootApplication.class);

    public BusinessBootApplication(String deployEnvironment, Properties userProperties) throws  Exception {
        init(deployEnvironment, userProperties);
    }

    /**
     * ConfigManager goes first because it checks the environment name and the required user
     * properties, and it throws before any other manager is touched.
     */
    private void init(String deployEnvironment, Properties userProperties) throws  Exception {
        /* 1. ConfigManager Init */
        ConfigManager.getInstance().init(deployEnvironment, userProperties);
        logger.info("初始化ConfigManager OK !");

        /* 2. ProcessorManager Init */
        ProcessorManager.getInstance().init();
        logger.info("初始化ProcessorManager OK !");
        System.out.println("初始化ProcessorManager OK !");

        /* 3. MessageFilterManager Init: before MQTT connects, since queued messages arrive at once */
        MessageFilterManager.getInstance().init();
        logger.info("初始化MessageFilterManager OK !");
        /* 4. MQTTService Init */
        MQTTService.getInstance().init();
        logger.info("初始化MQTTService OK !");
        System.out.println("初始化MQTTService OK !");

        /* 5. RedHareExpressManager Init*/
        RedHareExpressManager.getInstance();
        logger.info("初始化RedHareExpressManager OK !");


    }

}
