/*
 * Static factory methods for packages. They build one from given metadata and end names, or from
 * the metadata of a received package. They can also build a fresh package that goes from
 * "frontend" to "dispatcher", using client and device ids read from MQTTService. A last method
 * joins a group id and a user id into a client id string.
 */
package com.lorvato.ds;

import com.lorvato.mqtt.MQTTService;
import com.google.gson.Gson;

import org.apache.log4j.Logger;

/**
 * 数据包创建的辅助类
 *
 */
public class RedHarePackageHelper {

    private static Logger logger = Logger.getLogger(RedHarePackageHelper.class);
    // 按给定的元信息和起止端创建数据包
    public static RedHarePackage createRedHarePackage(PackageMeta packageMeta, String fromEndName, String toEndName) {
        // The metadata goes through the copy constructor, so the new package gets a fresh UUID and
        // timestamp and the caller's object is not changed. The content list stays null until
        // something is added.
        RedHarePackage redHarePackage = new RedHarePackage();

        PackageEnd from = new PackageEnd(fromEndName);
        PackageEnd to = new PackageEnd(toEndName);
        PackageMeta meta = new PackageMeta(packageMeta);
        redHarePackage.setFrom(from);
        redHarePackage.setTo(to);
        redHarePackage.setPackageMeta(meta);
        return redHarePackage;
    }

    public static RedHarePackage createRedHarePackage(RedHarePackage recRedHarePackage, String fromEndName, String toEndName) {
        RedHarePackage redHarePackage = new RedHarePackage();
        try {
            redHarePackage = createRedHarePackage(recRedHarePackage.getPackageMeta(), fromEndName, toEndName);
        } catch (Exception e) {
            logger.fatal("创建数据包失败!", e);
        }
        return redHarePackage;
    }

    public static RedHarePackage createRedHarePackage(String userId) {
        PackageMeta packageMeta = new PackageMeta(userId);
        // These ids are read from the MQTTService singleton each time this method is called.
        String deviceId = MQTTService.getInstance().getDeviceId();
        String clientId = MQTTService.getInstance().getClientId();
        packageMeta.setClientId(clientId);
        packageMeta.setDeviceId(deviceId);
        packageMeta.setUserId(userId);
        PackageEnd from = new PackageEnd("frontend");
        PackageEnd to = new PackageEnd("dispatcher");

        RedHarePackage redHarePackage = new RedHarePackage();
        redHarePackage.setPackageMeta(packageMeta);
        redHarePackage.setFrom(from);
        redHarePackage.setTo(to);

        return redHarePackage;
    }

    public static String generateClientId(String userId, String groupId) {
        return groupId + "@@@" + userId;
    }

    /**
     * Puts JSON strings inside a content, nested two levels deep, then serialises and parses the
     * package. This shows that the "inner" value comes back unchanged as a string.
     */
    public static void main(String[] args) {
        PackageContent pc = new PackageContent();
        pc.put("sample", "tester");
        String testJson = new Gson().toJson(pc);
        pc.put("json", testJson);
        String innerJson = new Gson().toJson(pc);
        pc.put("inner", innerJson);

        System.out.println(testJson);

        RedHarePackage redHarePackage = new RedHarePackage();
        redHarePackage.add(pc);

        String json = redHarePackage.toJson();
        System.out.println(json);

        RedHarePackage fromPackage = RedHarePackage.createInstance(json);
        String outJson = fromPackage.getPackageContentList().get(0).get("inner");

        System.out.println(outJson);
    }
}
