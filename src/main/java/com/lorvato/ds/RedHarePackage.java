/*
 * Models a package as a tree: metadata, a from end and a to end, a list of contents, and nested
 * response packages of the same type. The copy constructor builds new PackageMeta, PackageEnd and
 * PackageContent objects from the source's and copies each response package recursively. Content
 * lists are created lazily by add and addAll, and the response list is created lazily by its
 * getter. JSON in both directions goes through ConfigManager's Gson.
 */
package com.lorvato.ds;

import com.lorvato.config.ConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * 数据包
 * <p>
 * 描述：
 * packageMeta 数据包的元信息
 * from 表示这个数据包是从哪里发来的，或者说这个数据包的上一终点是哪里
 * to 表示这个数据包的下一终点是发往哪里
 * packageContentList 数据包的内容
 * responsePackageList 响应数据包列表
 */
public class RedHarePackage {
    /**
     * It is static, so Gson never serialises it.
     */
    private static final Logger logger = Logger.getLogger(RedHarePackage.class);

    private PackageMeta packageMeta;
    // 设置此数据包的源头是哪里
    private PackageEnd from;
    // 设置此数据包的目标去哪里
    private PackageEnd to;
    // 此数据包的内容
    private List<PackageContent> packageContentList;
    // 此数据包的响应数据包
    private List<RedHarePackage> responsePackageList;

    /**
     * Every field starts null. Gson also uses this constructor when parsing.
     */
    public RedHarePackage() {
    }

    /**
     * A null source gives an object with all fields null. A non-null source always gives non-null
     * lists, which are empty when the source's lists are null. Because the PackageMeta copy makes
     * a new UUID and timestamp, each package in the copied tree gets a new identity. Reading the
     * source's responses through its getter sets the source's null list to an empty one.
     */
    public RedHarePackage(RedHarePackage redHarePackage) {
        if (redHarePackage != null) {
            packageMeta = new PackageMeta(redHarePackage.getPackageMeta());
            from = new PackageEnd(redHarePackage.getFrom());
            to = new PackageEnd(redHarePackage.getTo());

            packageContentList = new ArrayList<PackageContent>();
            List<PackageContent> srcPackageContentList = redHarePackage.getPackageContentList();
            if (srcPackageContentList != null) {
                for (PackageContent srcPc : srcPackageContentList) {
                    PackageContent tarPc = new PackageContent(srcPc);
                    packageContentList.add(tarPc);
                }
            }

            responsePackageList = new ArrayList<RedHarePackage>();
            List<RedHarePackage> srcResponsePackageList = redHarePackage.getResponsePackageList();
            if (srcResponsePackageList != null && !srcResponsePackageList.isEmpty()) {
                for (RedHarePackage srcPkg : srcResponsePackageList) {
                    RedHarePackage tarPkg = new RedHarePackage(srcPkg);
                    responsePackageList.add(tarPkg);
                }
            }
        }
    }

    /**
     * Creates the list on first use, so a package built with the no-arg constructor can take
     * contents.
     */
    public void add(PackageContent packageContent) {
        if (packageContentList == null) {
            packageContentList = new ArrayList<PackageContent>();
        }
        packageContentList.add(packageContent);
    }

    /**
     * The list is created if needed, but passing a null argument throws NullPointerException from
     * addAll.
     */
    public void addAll(List<PackageContent> packageContentList) {
        if (this.packageContentList == null) {
            this.packageContentList = new ArrayList<PackageContent>();
        }
        this.packageContentList.addAll(packageContentList);
    }

    /**
     * Returns null after logging when the JSON cannot be parsed.
     */
    public static RedHarePackage createInstance(String json) {
        RedHarePackage redHarePackage = null;
        try {
            redHarePackage = ConfigManager.getInstance().getGson().fromJson(json, RedHarePackage.class);
        } catch (Exception e) {
            logger.fatal("根据json创建RedHarePackage对象失败, 输入json[" + json + "]", e);
        }
        return redHarePackage;
    }

    public PackageMeta getPackageMeta() {
        return packageMeta;
    }

    public void setPackageMeta(PackageMeta packageMeta) {
        this.packageMeta = packageMeta;
    }

    public PackageEnd getFrom() {
        return from;
    }

    public void setFrom(PackageEnd from) {
        this.from = from;
    }

    public PackageEnd getTo() {
        return to;
    }

    public void setTo(PackageEnd to) {
        this.to = to;
    }

    /**
     * Returns the live list, or null if nothing has been added and none came from JSON.
     */
    public List<PackageContent> getPackageContentList() {
        return packageContentList;
    }

    /**
     * Only the first content is read. For example, with contents [{a:1}, {a:2}], getRecVal("a")
     * returns the value from {a:1}. It returns null when the list is null or empty.
     */
    public Object getRecVal(String key) {
        return packageContentList != null && !packageContentList.isEmpty() ? packageContentList.get(0).get(key) : null;
    }

    /**
     * The response packages are serialised recursively. Null fields are left out by the default
     * Gson.
     */
    public String toJson() {
        String json = ConfigManager.getInstance().getGson().toJson(this);
        return json;
    }


    /**
     * Callers get a read-only view. No method here adds responses, so the list is filled only by
     * the copy constructor or by Gson.
     */
    public List<RedHarePackage> getResponsePackageList() {
        if (responsePackageList == null) {
            responsePackageList = new ArrayList<RedHarePackage>();
        }
        return Collections.unmodifiableList(responsePackageList);
    }

    @Override
    public String toString() {
        // responsePackageList is not included in this text.
        return "RedHarePackage{" +
                "packageMeta=" + packageMeta +
                ", from=" + from +
                ", to=" + to +
                ", packageContentList=" + packageContentList +
                '}';
    }

    public static void main(String[] args) {
        String json = "{\"packageMeta\":{\"extraMap\":{},\"clientType\":\"robot\",\"clientId\":\"GID_XXX@Client_Id_XXX\",\"protocolVersion\":\"v1.1\",\"packageUUID\":\"fb6d0fe5-d710-4846-a0b3-f1cef39502d7\",\"priority\":1,\"createdTimestamp\":1498206204995},\"from\":{\"name\":\"frontend\"},\"to\":{\"name\":\"dispatcher\"},\"packageContentList\":[{\"map\":{\"test-sample-user\":\"人为什么要活着?\"}}],\"responsePackageList\":[{\"packageMeta\":{\"extraMap\":{},\"clientType\":\"robot\",\"clientId\":\"GID_XXX@Client_Id_XXX\",\"protocolVersion\":\"v1.1\",\"packageUUID\":\"c3c9e749-6a73-4d66-ad00-f35849663233\",\"priority\":1,\"createdTimestamp\":1498206205397},\"from\":{\"name\":\"frontend\"},\"to\":{\"name\":\"dispatcher\"},\"packageContentList\":[{\"map\":{\"test-sample-user\":\"人为什么要活着?\"}}],\"responsePackageList\":[]},{\"packageMeta\":{\"extraMap\":{},\"clientType\":\"robot\",\"clientId\":\"GID_XXX@Client_Id_XXX\",\"protocolVersion\":\"v1.1\",\"packageUUID\":\"c3c9e749-6a73-4d66-ad00-f35849663233\",\"priority\":1,\"createdTimestamp\":1498206205397},\"from\":{\"name\":\"frontend\"},\"to\":{\"name\":\"dispatcher\"},\"packageContentList\":[{\"map\":{\"test-sample-user\":\"人为什么要活着?\"}}],\"responsePackageList\":[]}]}";
        RedHarePackage redHarePackage = RedHarePackage.createInstance(json);

        System.out.println(redHarePackage.toJson());
    }
}
