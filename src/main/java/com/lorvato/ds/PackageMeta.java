/*
 * Carries the metadata of a package: client, device and user identity, protocol version, priority,
 * type, creation time, a random UUID and a free-form map of string extras. Every constructor
 * stamps the current time and a new UUID, so even a copy gets its own identity. JSON conversion
 * goes through the Gson instance held by ConfigManager.
 */
package com.lorvato.ds;

import com.lorvato.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Logger;

public class PackageMeta {

    /**
     * A value that callers can set as packageType; the default type is "common".
     */
    public static final String PACKAGE_TYPE_ACK = "ack";
    private static Logger logger = Logger.getLogger(PackageMeta.class);

    // 自定义的用户参数保存。如果已有的参数不足以存在，则需要将参数放到这里
    private Map<String, String> extraMap = new HashMap<String, String>();

    // 客户端的类型，默认是robot
    private String clientType = "robot";

    // 数据包所对应的协议版本号
    private String protocolVersion = "v1.1";

    // 客户端的版本号
    private String clientVersion;

    // 数据包的优先级，默认是1
    private int priority = 1;

    /**
     * Gson builds objects through the public no-arg constructor and then overwrites only the
     * fields present in the JSON. A field missing from the JSON therefore keeps its constructor
     * value, such as a fresh UUID, the current time or the "robot" default.
     */
    private long createdTimestamp;
    private String packageUUID;
    // 数据包的类型，默认是common
    private String packageType = "common";

    // 数据包对应的clientId
    private String clientId;
    // 设备id
    private String deviceId;
    private String userId;

    public PackageMeta() {
        createdTimestamp = System.currentTimeMillis();
        packageUUID = UUID.randomUUID().toString();
    }

    /**
     * Copies every field except createdTimestamp and packageUUID, which are set fresh. The extras
     * are copied entry by entry, so later changes to either map do not affect the other. A null
     * source leaves all the defaults in place.
     */
    public PackageMeta(PackageMeta packageMeta) {
        createdTimestamp = System.currentTimeMillis();
        packageUUID = UUID.randomUUID().toString();

        extraMap = new HashMap<String, String>();
        if (packageMeta != null) {
            packageType = packageMeta.getPackageType();
            priority = packageMeta.getPriority();
            clientType = packageMeta.getClientType();

            clientId = packageMeta.getClientId();

            clientVersion = packageMeta.getClientVersion();

            deviceId = packageMeta.getDeviceId();
            userId = packageMeta.getUserId();

            protocolVersion = packageMeta.getProtocolVersion();

            if (packageMeta.extraMap != null) {
                for (Map.Entry<String, String> entry : packageMeta.extraMap.entrySet()) {
                    extraMap.put(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    /**
     * Sets only the user id; every other field keeps its default.
     */
    public PackageMeta(String userId ) {
        this.userId = userId;
        createdTimestamp = System.currentTimeMillis();
        packageUUID = UUID.randomUUID().toString();
    }

    public PackageMeta(String clientType, String clientId ) {
        createdTimestamp = System.currentTimeMillis();
        packageUUID = UUID.randomUUID().toString();

        this.clientType = clientType;
        this.clientId = clientId;
    }


    /**
     * The terminalType argument is stored as clientType.
     */
    public PackageMeta(String clientVersion, String protocolVersion, int priority, String packageType, String terminalType) {
        createdTimestamp = System.currentTimeMillis();
        packageUUID = UUID.randomUUID().toString();

        this.clientVersion = clientVersion;
        this.protocolVersion = protocolVersion;
        this.priority = priority;
        this.packageType = packageType;
        this.clientType = terminalType;
    }


    /**
     * Returns null after logging when Gson fails to parse the text, so callers must check the
     * result.
     */
    public static PackageMeta fromJson(String json) {
        PackageMeta packageMeta = null;
        try {
            packageMeta = ConfigManager.getInstance().getGson().fromJson(json, PackageMeta.class);
        } catch (Exception e) {
            logger.fatal("创建PackageMeta对象失败, json[" + json + "]", e);
        }
        return packageMeta;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPackageType() {
        return packageType;
    }

    public void setPackageType(String packageType) {
        this.packageType = packageType;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getPackageUUID() {
        return packageUUID;
    }

    public long getCreatedTimestamp() {
        return createdTimestamp;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * This is the only setter that changes the creation time after construction.
     */
    public void setCreatedTimestamp(long createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    /**
     * Returns the live map, so changes made through it change this object.
     */
    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    public void setExtraMap(Map<String, String> extraMap) {
        this.extraMap = extraMap;
    }

    /**
     * Creates the map on first use when it is null, for example after setExtraMap(null).
     */
    public void putExtra(String key, String val) {
        if (extraMap == null) {
            extraMap = new HashMap<String, String>();
        }
        extraMap.put(key, val);
    }

    public String getExtra(String key) {
        return extraMap == null ? null : extraMap.get(key);
    }

    /**
     * The default Gson instance from ConfigManager leaves out null fields and static fields, so
     * the logger and the constant are never written.
     */
    public String toJson() {
        String json = ConfigManager.getInstance().getGson().toJson(this);
        return json;
    }

    @Override
    public String toString() {
        // extraMap is not included in this text.
        return "PackageMeta{" +
                "clientVersion='" + clientVersion + '\'' +
                ", clientType='" + clientType + '\'' +
                ", clientId='" + clientId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", packageUUID='" + packageUUID + '\'' +
                ", priority=" + priority +
                ", createdTimestamp=" + createdTimestamp +
                ", packageType='" + packageType + '\'' +
                ", userId=" + userId +
                '}';
    }
}
