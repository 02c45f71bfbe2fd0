/*
 * Builds one Properties set per deployment name when the class loads, holding the broker address,
 * credentials, group id and topic names. Each id and topic gets the deployment name appended, so
 * every environment uses its own topics on the same broker.
 */
package com.lorvato.utils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * 部署环境、必需的用户参数和各环境的 MQTT 配置
 */
public class Constants {

    public static class DeploymentEnvironment {
        /**
         * Read-only set of the allowed deployment names.
         */
        public static final Set<String> DEPLOYMENT_SET = Collections.unmodifiableSet(
                new HashSet<String>(Arrays.asList("alpha", "beta", "release")));
    }

    public static class UserConfig {
        /** MQTT 的 clientId 由 deviceId 构成，数据包带 packageName */
        public static final List<String> NECESSARY_KEY_SET = Arrays.asList("deviceId", "packageName");
    }

    public static class ConfigManager {
        /**
         * Filled once by the static block below; the map itself stays writable.
         */
        public static final Map<String, Properties> DEPLOYMENT_PROPERTIES_MAP = new HashMap<String, Properties>();

        static {
            // Each name yields one Properties object; the second-topic keys are the same for every
            // environment.
            for (String deployment : DeploymentEnvironment.DEPLOYMENT_SET) {
                Properties p = new Properties();
                p.setProperty("group_id", "GID_hixiaole_" + deployment);
                p.setProperty("access_key", "hixiaole_" + deployment);
                p.setProperty("secret_key", "hixiaole_" + deployment);
                p.setProperty("ssl_broker", "ssl://mqtt-broker.example:8883");
                p.setProperty("upstream_topic", "redhare_up_" + deployment);
                p.setProperty("up_hixiaole_second_topic", "/hixiaole");
                p.setProperty("downstream_topic", "redhare_down_" + deployment);
                p.setProperty("down_hixiaole_second_topic", "/hixiaole");
                p.setProperty("log_topic", "redhare_log_" + deployment);
                p.setProperty("log_second_topic", "/hixiaole");
                DEPLOYMENT_PROPERTIES_MAP.put(deployment, p);
            }
        }
    }
}
