/*
 * Owns the single MQTT client connection. It builds the broker URI, client id, TLS socket factory,
 * subscription and connect options, then connects, publishes upstream and log messages, and routes
 * incoming messages. init must be called before publish or publishForLog, which throw while no
 * client exists. Incoming payloads pass through the delay filter from MessageFilterManager and,
 * unless dropped, go on to ProcessorManager. A lost connection and a publish on a disconnected
 * client both go through connect, which retries and, when it gives up, disconnects and hands
 * ProcessorManager an ack package carrying error code -40.
 */
package com.lorvato.mqtt;

import com.lorvato.config.ConfigManager;
import com.lorvato.ds.PackageContent;
import com.lorvato.ds.PackageMeta;
import com.lorvato.ds.RedHarePackage;
import com.lorvato.express.MacSignature;
import com.lorvato.process.ProcessorManager;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Properties;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MQTTService {

    private static Logger logger = Logger.getLogger(MQTTService.class);

    /**
     * Created eagerly. The constructor only prepares the callback, so no network work happens
     * until init.
     */
    private static MQTTService instance = new MQTTService();

    private String broker;
    private String clientId;
    private MqttConnectOptions connectOptions;
    private String[] topicFilters;

    private String deviceId;

    private MqttClient mqttClient = null;
    /**
     * Holds one QoS per entry of topicFilters. Both arrays have a single element, and subscribe
     * needs them to be the same length.
     */
    private int[] qos = { 0 };
    private SocketFactory socketFactory;

    private MqttCallback mqttCallback = null;

    private MQTTService() {
        initMqttCallback();
    }

    public static MQTTService getInstance() {
        return instance;
    }

    private void initMqttCallback() {
        // connectionLost runs the blocking retry loop in connect and passes the cause along, so
        // the cause ends up in the ack package if the retries run out.
        this.mqttCallback = new MqttCallback() {
            @Override
            public void connectionLost(Throwable throwable) {
                // 连接断开, 重连
                connect(throwable);
            }

            @Override
            public void messageArrived(String topic, MqttMessage mqttMessage) throws Exception {
                // The payload is decoded with the platform default charset, matching publish,
                // which encodes with getBytes.
                String json = new String(mqttMessage.getPayload());
                RedHarePackage redHarePackage = RedHarePackage.createInstance(json);

                // MessageFilterManager.init must have run before any message arrives, because the
                // filter it returns is used directly.
                MessageFilterable delayFilter = MessageFilterManager.getInstance().getDelayMessageFilter();
                // In DelayMessageFilter the id only appears in the log line.
                String msgId = String.valueOf(mqttMessage.getId());
                // Flagged packages are logged by the filter and not processed. All others go to
                // ProcessorManager.
                if (delayFilter.isNeedFilter(redHarePackage, msgId)) {
                    delayFilter.filter(redHarePackage, msgId);
                } else {
                    ProcessorManager.getInstance().process(redHarePackage);
                }
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        };
    }

    /**
     * deviceId is only a fallback for the client id, because doInit prefers a userId from the user
     * properties.
     */
    public void init() throws Exception {
        // 初始化mqtt相关属性
        deviceId = ConfigManager.getInstance().getUserProperties().getProperty("deviceId");
        doInit(deviceId);
    }

    public void publish(String msgContentJson) throws Exception {
        // 向服务端上传数据

        if (mqttClient == null) {
            throw new Exception("没有初始化MQTT链接!");
        }

        // QoS 0 gives at most one delivery with no acknowledgement, so upstream data can be lost
        // without an error.
        MqttMessage message = new MqttMessage(msgContentJson.getBytes());
        // 业务上传送的是0
        message.setQos(0);

        Properties mqttConfigProperties = ConfigManager.getInstance().getMqttConfigProperties();
        String upstreamTopic = mqttConfigProperties.getProperty("upstream_topic");
        String upSecondTopic = mqttConfigProperties.getProperty("up_hixiaole_second_topic");
        // The topic is a plain concatenation of two config values. A missing key puts the text
        // null into the topic.
        String topic = upstreamTopic + upSecondTopic;

        doPublish(topic, message);
    }

    public void publishForLog(String msgContentJson) throws Exception {
        // 向服务端上传日志数据

        if (mqttClient == null) {
            throw new Exception("没有初始化MQTT链接!");
        }

        // QoS 1 gives at-least-once delivery, so the receiver may see duplicate log messages.
        MqttMessage message = new MqttMessage(msgContentJson.getBytes());
        // 日志也很关键啊, 保证消息到达吧
        message.setQos(1);

        Properties mqttConfigProperties = ConfigManager.getInstance().getMqttConfigProperties();
        String logTopic = mqttConfigProperties.getProperty("log_topic");
        String logSecondTopic = mqttConfigProperties.getProperty("log_second_topic");
        String topic = logTopic + logSecondTopic;

        doPublish(topic, message);
    }

    /**
     * Reconnects only when the client reports it is disconnected. If connect(null) gives up, it
     * sends a lost-connection ack with an empty cause, and then this method throws.
     */
    private void doPublish(String topic, MqttMessage message) throws Exception {
        // 检测client状态, 是否已连接
        if (!mqttClient.isConnected() && ! connect(null)) {
            // 两次尝试都失败了
            throw new Exception("消息发送失败!");
        }

        mqttClient.publish(topic, message);
    }

    private void doInit(String deviceId) throws Exception {
        Properties mqttConfigProperties = ConfigManager.getInstance().getMqttConfigProperties();

        // 初始化broker
        initBroker();

        // 初始化clientId
        String groupId = mqttConfigProperties.getProperty("group_id");
        String userId = ConfigManager.getInstance().getUserProperties().getProperty("userId");
        // A non-empty userId takes priority over deviceId. With neither set, clientId is cleared
        // and the exception message is the JSON of error -38, which ErrorCode.createInstance can
        // parse.
        if (userId != null && ! userId.isEmpty()) {
            clientId = groupId + "@@@" + userId;
        } else {
            if (deviceId == null || deviceId.isEmpty()) {
                ErrorCode errorCode = new ErrorCode(ErrorCode.USER_ID_DEVICE_ID_NULL_CODE,
                        ErrorCode.USER_ID_DEVICE_ID_NULL_DESCRIPTION);
                String json = new Gson().toJson(errorCode);
                this.clientId = null;

                throw new Exception(json);
            } else {
                clientId = groupId + "@@@" + deviceId;
            }
        }

        // 创建ssl通信
        socketFactory = loadSSLSocket();

        // 初始化topicFilters
        initTopicFilters(mqttConfigProperties);

        // 初始化connectOptions, 其中包含signature
        initConnectOptions(mqttConfigProperties);

        // 初始化mqtt client
        initMqttClient();
    }

    private void initBroker() {
        // 使用ssl
        String mqttEndpoint = ConfigManager.getInstance().getGlobalConfigProperties().getProperty("mqtt_endpoint");
        // A global mqtt_endpoint is turned into an ssl URI on port 8883. Otherwise the ssl_broker
        // entry from the MQTT config is used as it stands.
        if (mqttEndpoint == null || mqttEndpoint.isEmpty()) {
            broker = ConfigManager.getInstance().getMqttConfigProperties().getProperty("ssl_broker");
        } else {
            broker = MQTTHelper.createBroker(mqttEndpoint, MQTTHelper.TYPE_SSL);
        }
        // The "bevatt.mqtt" setting (a broker URI) replaces the given broker on test machines.
        String brokerSetting = System.getProperty("bevatt.mqtt");
        if (brokerSetting != null && !brokerSetting.trim().isEmpty()) {
            broker = brokerSetting.trim();
        }
    }

    private void initTopicFilters(Properties mqttConfigProperties) {
        String downHixiaoleSecondTopic = mqttConfigProperties.getProperty("down_hixiaole_second_topic");
        String downstreamTopic = mqttConfigProperties.getProperty("downstream_topic");

        // Creates a single subscription whose topic is downstream_topic followed by
        // down_hixiaole_second_topic, matching the one-entry qos array.
        topicFilters = new String[] {downstreamTopic + downHixiaoleSecondTopic};
    }

    private  void initMqttClient() throws MqttException {
        // In-flight message state is kept only in memory, so it does not survive a restart of the
        // process.
        MemoryPersistence persistence = new MemoryPersistence();
        mqttClient = new MqttClient(this.broker, this.clientId, persistence);
        // 连接服务器
        doConnect();
    }

    /**
     * Sets the callback before connecting so that arrivals and connection losses after the connect
     * reach it. It subscribes again on every connect, including each retry made by connect.
     */
    private void doConnect() throws MqttException {
        mqttClient.setCallback(mqttCallback);
        mqttClient.connect(connectOptions);
        // 订阅topic
        mqttClient.subscribe(topicFilters, qos);
    }

    private void initConnectOptions(Properties mqttConfigProperties) throws Exception {
        connectOptions = new MqttConnectOptions();

        String accessKey  = mqttConfigProperties.getProperty("access_key");
        String secretKey = mqttConfigProperties.getProperty("secret_key");

        // The password is a signature over the group part of clientId, meaning the text before the
        // first @@@, made with secret_key. The username is access_key.
        String sign = MacSignature.macSignature(clientId.split("@@@")[0], secretKey);
        connectOptions.setUserName(accessKey);
        connectOptions.setServerURIs(new String[] {broker});
        connectOptions.setPassword(sign.toCharArray());

        // 保留会话
        connectOptions.setCleanSession(false);

        // 心跳时间
        connectOptions.setKeepAliveInterval(100);
        if (broker.startsWith(MQTTHelper.SSL_BROKER_PREFIX)) {
            connectOptions.setSocketFactory(socketFactory);
        }
    }

    /**
     * Builds a TLS 1.2 socket factory whose trust managers rely on the single CA certificate
     * embedded below, held in an in-memory key store under the alias ca. No key managers are
     * given, so no client certificate is offered.
     */
    private SSLSocketFactory loadSSLSocket() throws Exception {
        String caCrtFile =
                "-----BEGIN CERTIFICATE-----\n" +
                        "MIIEaTCCA1GgAwIBAgILBAAAAAABRE7wQkcwDQYJKoZIhvcNAQELBQAwVzELMAkG\n" +
                        "A1UEBhMCQkUxGTAXBgNVBAoTEEdsb2JhbFNpZ24gbnYtc2ExEDAOBgNVBAsTB1Jv\n" +
                        "b3QgQ0ExGzAZBgNVBAMTEkdsb2JhbFNpZ24gUm9vdCBDQTAeFw0xNDAyMjAxMDAw\n" +
                        "MDBaFw0yNDAyMjAxMDAwMDBaMGYxCzAJBgNVBAYTAkJFMRkwFwYDVQQKExBHbG9i\n" +
                        "YWxTaWduIG52LXNhMTwwOgYDVQQDEzNHbG9iYWxTaWduIE9yZ2FuaXphdGlvbiBW\n" +
                        "YWxpZGF0aW9uIENBIC0gU0hBMjU2IC0gRzIwggEiMA0GCSqGSIb3DQEBAQUAA4IB\n" +
                        "DwAwggEKAoIBAQDHDmw/I5N/zHClnSDDDlM/fsBOwphJykfVI+8DNIV0yKMCLkZc\n" +
                        "C33JiJ1Pi/D4nGyMVTXbv/Kz6vvjVudKRtkTIso21ZvBqOOWQ5PyDLzm+ebomchj\n" +
                        "SHh/VzZpGhkdWtHUfcKc1H/hgBKueuqI6lfYygoKOhJJomIZeg0k9zfrtHOSewUj\n" +
                        "mxK1zusp36QUArkBpdSmnENkiN74fv7j9R7l/tyjqORmMdlMJekYuYlZCa7pnRxt\n" +
                        "Nw9KHjUgKOKv1CGLAcRFrW4rY6uSa2EKTSDtc7p8zv4WtdufgPDWi2zZCHlKT3hl\n" +
                        "2pK8vjX5s8T5J4BO/5ZS5gIg4Qdz6V0rvbLxAgMBAAGjggElMIIBITAOBgNVHQ8B\n" +
                        "Af8EBAMCAQYwEgYDVR0TAQH/BAgwBgEB/wIBADAdBgNVHQ4EFgQUlt5h8b0cFilT\n" +
                        "HMDMfTuDAEDmGnwwRwYDVR0gBEAwPjA8BgRVHSAAMDQwMgYIKwYBBQUHAgEWJmh0\n" +
                        "dHBzOi8vd3d3Lmdsb2JhbHNpZ24uY29tL3JlcG9zaXRvcnkvMDMGA1UdHwQsMCow\n" +
                        "KKAmoCSGImh0dHA6Ly9jcmwuZ2xvYmFsc2lnbi5uZXQvcm9vdC5jcmwwPQYIKwYB\n" +
                        "BQUHAQEEMTAvMC0GCCsGAQUFBzABhiFodHRwOi8vb2NzcC5nbG9iYWxzaWduLmNv\n" +
                        "bS9yb290cjEwHwYDVR0jBBgwFoAUYHtmGkUNl8qJUC99BM00qP/8/UswDQYJKoZI\n" +
                        "hvcNAQELBQADggEBAEYq7l69rgFgNzERhnF0tkZJyBAW/i9iIxerH4f4gu3K3w4s\n" +
                        "32R1juUYcqeMOovJrKV3UPfvnqTgoI8UV6MqX+x+bRDmuo2wCId2Dkyy2VG7EQLy\n" +
                        "XN0cvfNVlg/UBsD84iOKJHDTu/B5GqdhcIOKrwbFINihY9Bsrk8y1658GEV1BSl3\n" +
                        "30JAZGSGvip2CTFvHST0mdCF/vIhCPnG9vHQWe3WVjwIKANnuvD58ZAWR65n5ryA\n" +
                        "SOlCdjSXVWkkDoPWoC209fN5ikkodBpBocLTJIg1MGCUF7ThBCIxPTsvFwayuJ2G\n" +
                        "K1pp74P1S8SqtCr4fKGxhZSM9AyHDPSsQPhZSZg=\n" +
                        "-----END CERTIFICATE-----\n\n";
        InputStream caInput = new ByteArrayInputStream(
                caCrtFile.getBytes(Charset.forName("UTF-8")));

        // 读取CA证书
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate ca;
        try {
            ca = cf.generateCertificate(caInput);
        } finally {
            caInput.close();
        }

        // 创建CA的Keystore
        String keyStoreType = KeyStore.getDefaultType();
        KeyStore caKeyStore = KeyStore.getInstance(keyStoreType);
        // load(null, null) creates an empty key store, and a key store must be loaded before
        // entries can be set on it.
        caKeyStore.load(null, null);
        caKeyStore.setCertificateEntry("ca", ca);

        // 创建TrustManager
        String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
        tmf.init(caKeyStore);

        // 创建SSL Socket工厂
        SSLContext context = SSLContext.getInstance("TLSV1.2");
        context.init(null, tmf.getTrustManagers(), null);

        SSLSocketFactory socketFactory = context.getSocketFactory();

        return socketFactory;
    }

    /**
     * Reports the lost link to local processing as an ack package. Its content holds, under
     * error_code, the JSON of error -40 with the cause's text appended after a tab. The cause text
     * is empty when no throwable is given.
     */
    private void deliverConnectionLostPackage(Throwable throwable) {
        RedHarePackage redHarePackage = new RedHarePackage();
        PackageMeta packageMeta = new PackageMeta();
        packageMeta.setPackageType("ack");

        PackageContent packageContent = new PackageContent();

        String exceptStr = "";
        if (throwable != null) {
            exceptStr = throwable.toString();
        }

        ErrorCode errorCode = new ErrorCode(ErrorCode.MQTT_DISCONNECTED_CODE,
                ErrorCode.MQTT_DISCONNECTED_DESCRIPTION + "\t" + exceptStr);
        packageContent.put(ErrorCode.ERROR_CODE_KEY, ConfigManager.getInstance().getGson().toJson(errorCode));

        redHarePackage.add(packageContent);
        redHarePackage.setPackageMeta(packageMeta);

        ProcessorManager.getInstance().process(redHarePackage);
    }

    /**
     * Retries up to reconnectThreshold times (default 10, read from the user properties) with a 1
     * s pause after each attempt, even a successful one, so the default loop can block for about
     * 10 s. If the client is already connected, it returns true at once. A threshold that is not a
     * number makes parseInt throw. Returns false after disconnecting and delivering the
     * lost-connection package.
     */
    private boolean connect(Throwable throwable) {
        // 重连
        Properties redHareProperties = ConfigManager.getInstance().getUserProperties();
        int reconnectThreshold = 10;

        if (redHareProperties.containsKey("reconnectThreshold")) {
            reconnectThreshold = Integer.parseInt(redHareProperties.getProperty("reconnectThreshold"));
        }

        int count = 0;
        while (! mqttClient.isConnected() && count < reconnectThreshold) {
            try {
                doConnect();
            } catch (MqttException e) {
                logger.fatal("MQTT服务连接异常", e);
            }

            try {
                // 1s链接一次, 不然太快了
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                logger.fatal("MQTT服务断开", e);
            }
            count++;
        }

        boolean isConnected = true;
        if (! mqttClient.isConnected()) {
            // 彻底断开
            try {
                mqttClient.disconnect();
            } catch (MqttException e) {
                logger.fatal("断开mqtt链接异常", e);
            }

            // 投递一个连接失败package
            deliverConnectionLostPackage(throwable);

            isConnected = false;
            logger.fatal("链接彻底断开!");
        }

        return isConnected;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getClientId() {
        return this.clientId;
    }

}
