/*
 * Serializable bean describing one resource by a name, a type and a package name, plus string
 * lists of permissions, activities, services, receivers, classes, assets and native libraries, and
 * Pair lists of providers and resources. Every list starts as an empty ArrayList, so a new
 * instance can be read or appended to without null checks until a setter swaps the list. Getters
 * hand out the live lists and setters keep the passed list itself, so the caller and the object
 * share one list. @Keep stops shrinking tools from renaming or removing these members.
 */
package com.meizu.comm.debug.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class AdResource implements Serializable {
    /**
     * Fixed so Java serialization accepts streams written by builds with compatible fields;
     * changing it makes earlier serialized objects fail to load with InvalidClassException.
     */
    public static final long serialVersionUID = -8318788329720441371L;
    public String name;
    public String type;
    public String packageName;
    /**
     * Each list defaults to an empty ArrayList rather than null, but any setter may later replace
     * it with null or with another list.
     */
    public List<String> permissionList = new ArrayList<>();
    public List<String> activityList = new ArrayList<>();
    public List<String> serviceList = new ArrayList<>();
    public List<String> receiverList = new ArrayList<>();
    /**
     * Unlike the other lists, providerList and resList hold Pair entries instead of strings.
     */
    public List<Pair> providerList = new ArrayList<>();
    public List<String> classesList = new ArrayList<>();
    public List<String> assetsList = new ArrayList<>();
    public List<String> jniLibList = new ArrayList<>();
    public List<Pair> resList = new ArrayList<>();


    /**
     * Expected values for type, but nothing here checks that type is one of them, so setType
     * accepts any string.
     */
    public static final String TYPE_JAR = "jar";
    public static final String TYPE_AAR = "aar";



    public List<String> getActivityList() {
        return activityList;
    }

    public List<String> getAssetsList() {
        return assetsList;
    }

    public List<String> getClassesList() {
        return classesList;
    }

    public List<String> getJniLibList() {
        return jniLibList;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getPermissionList() {
        return permissionList;
    }

    public List<Pair> getProviderList() {
        return providerList;
    }

    public List<String> getReceiverList() {
        return receiverList;
    }

    public List<Pair> getResList() {
        return resList;
    }

    public List<String> getServiceList() {
        return serviceList;
    }

    public String getType() {
        return type;
    }

    /**
     * Stores the given list by reference without copying, so later changes to the caller's list
     * show through this object; passing null drops the empty default.
     */
    public void setActivityList(List<String> activityList) {
        this.activityList = activityList;
    }

    public void setAssetsList(List<String> assetsList) {
        this.assetsList = assetsList;
    }

    public void setClassesList(List<String> classesList) {
        this.classesList = classesList;
    }

    public void setJniLibList(List<String> jniLibList) {
        this.jniLibList = jniLibList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPermissionList(List<String> permissionList) {
        this.permissionList = permissionList;
    }

    public void setProviderList(List<Pair> providerList) {
        this.providerList = providerList;
    }

    public void setReceiverList(List<String> receiverList) {
        this.receiverList = receiverList;
    }

    public void setResList(List<Pair> resList) {
        this.resList = resList;
    }

    public void setServiceList(List<String> serviceList) {
        this.serviceList = serviceList;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists print through their own toString, so entries appear in insertion order and null
        // fields print as null.
        return "AdResource{" +
                "name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", packageName='" + packageName + '\'' +
                ", permissionList=" + permissionList +
                ", activityList=" + activityList +
                ", serviceList=" + serviceList +
                ", receiverList=" + receiverList +
                ", providerList=" + providerList +
                ", classesList=" + classesList +
                ", assetsList=" + assetsList +
                ", jniLibList=" + jniLibList +
                ", resList=" + resList +
                '}';
    }
}
