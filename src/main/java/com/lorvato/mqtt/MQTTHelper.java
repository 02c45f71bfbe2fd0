/*
 * Builds an MQTT broker URI from a bare endpoint host by adding a scheme and the standard port for
 * either plain or TLS connections. main prints both forms for a sample host.
 */
package com.lorvato.mqtt;

public class MQTTHelper {

    public static final String TCP_BROKER_PREFIX = "tcp://";
    public static final String TCP_BROKER_SUFFIX = ":1883";

    public static final String SSL_BROKER_PREFIX = "ssl://";
    public static final String SSL_BROKER_SUFFIX = ":8883";

    public static final String TYPE_SSL = "ssl";
    public static final String TYPE_TCP = "tcp";

    public static String createBroker(String mqttEndpoint, String type) {
        String broker = null;

        if (TYPE_SSL.equals(type)) {
            // ssl
            broker = SSL_BROKER_PREFIX + mqttEndpoint + SSL_BROKER_SUFFIX;
        } else {
            // tcp
            broker = TCP_BROKER_PREFIX + mqttEndpoint + TCP_BROKER_SUFFIX;
        }

        return broker;
    }

    public static void main(String[] args) {
        String mqttEndpoint = "mqtt-broker.example";

        String tcpBroker = createBroker(mqttEndpoint, TYPE_TCP);
        String sslBroker = createBroker(mqttEndpoint, TYPE_SSL);

        System.out.println(tcpBroker);
        System.out.println(sslBroker);
    }

}
