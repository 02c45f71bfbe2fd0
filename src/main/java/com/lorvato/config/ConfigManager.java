/*
 * Holds the application configuration as Properties objects, along with one Gson instance that
 * other classes use for JSON. init checks the deployment name and the user properties. It then
 * copies the nested "global_config" map into its own Properties and picks the MQTT properties for
 * the deployment from a constant map. Until init succeeds, every getter except getGson returns
 * null. Gson is built in the constructor, so it can be used before init.
 */
package com.lorvato.config;

import com.lorvato.utils.Constants;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.io.FileUtils;
import org.apache.log4j.Logger;

/**
 * 该类管理应用程序所需要用的配置（Properties）
 */
public class ConfigManager {

    private static Logger logger = Logger.getLogger(ConfigManager.class);

    /**
     * This is assigned when the class loads, so getInstance returns this object rather than taking
     * its null branch.
     */
    private static ConfigManager ourInstance = new ConfigManager();

    private Properties globalConfigProperties;
    private Properties mqttConfigProperties;
    private Properties userProperties;

    private Gson gson;

    public static ConfigManager getInstance() {
        if (ourInstance == null) {
            ourInstance = new ConfigManager();
        }
        return ourInstance;
    }

    private ConfigManager() {
        gson = new Gson();
    }

    /**
     * An unknown deployment or a bad user property throws before any field is assigned. Only after
     * both checks pass are the global, user and MQTT properties set.
     */
    public void init(String deployment, Properties userProperties) throws Exception {
        if (!Constants.DeploymentEnvironment.DEPLOYMENT_SET.contains(deployment)) {
            throw new Exception("环境参数错误[" + deployment + "]");
        }
        checkUserProperties(userProperties);
        initGlobalConfigProperties(userProperties);

        this.userProperties = userProperties;

        initMqttConfigProperties(deployment);

    }

    private void checkUserProperties(Properties userProperties) throws Exception{
        if(userProperties == null){
            throw new Exception("传入的properties为null.");
        }

        // Each required key must be present and must have a non-empty string value. getProperty
        // returns null for a key whose value is not a String, so such a key fails with the
        // null-or-empty message.
        for(String key: Constants.UserConfig.NECESSARY_KEY_SET){
            if(!userProperties.containsKey(key)){
                throw new Exception("缺少字段[" + key + "].");
            }
            String value = userProperties.getProperty(key);
            if(value == null || value.isEmpty()){
                throw new Exception("字段[" + key + "]对应的值为null或者是空字符串.");
            }
        }
    }

    private void initMqttConfigProperties(String deployment) throws IOException {
        // Map.get gives null for a deployment with no entry in the map, which leaves
        // mqttConfigProperties null without any error.
        mqttConfigProperties = Constants.ConfigManager.DEPLOYMENT_PROPERTIES_MAP.get(deployment);
    }

    private void initGlobalConfigProperties(Properties properties) {
        globalConfigProperties = new Properties();
        //给globalConfigProperties赋值
        Map<String, String> globalConfigMap = (Map<String, String>) properties.get("global_config");
        if (globalConfigMap != null) {
            for (Map.Entry<String, String> entry : globalConfigMap.entrySet()) {
                globalConfigProperties.put(entry.getKey(), entry.getValue());
            }
        } else {
            logger.fatal("获取全局配置中心配置失败.");
        }
    }


    public Gson getGson() {
        return gson;
    }

    public Properties getMqttConfigProperties() {
        return mqttConfigProperties;
    }

    public Properties getUserProperties() {
        return userProperties;
    }

    public Properties getGlobalConfigProperties() {
        return globalConfigProperties;
    }

    /**
     * Loads an XML properties resource from the classpath and prints it. FileUtils.toFile returns
     * null for a URL that is not a file URL, so tmp would then be null.
     */
    public static void main(String[] args) throws IOException {
        String path = "mqtt-config/alpha_mqtt.xml";
        URL url = ClassLoader.getSystemResource(path);
        File tmp = FileUtils.toFile(url);
        String absPath = tmp.getAbsolutePath();
        Properties properties = new Properties();
        properties.loadFromXML(new FileInputStream(absPath));
        System.out.println(properties);
    }

}
