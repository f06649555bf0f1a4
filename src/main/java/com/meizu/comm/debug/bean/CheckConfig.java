/*
 * Serializable bean holding a platform name, a task name and that task's list of check items, with
 * identity defined by the platform name alone. Because equals and hashCode both read only name,
 * collections treat configs sharing a name as duplicates whatever their task or items.
 */
package com.meizu.comm.debug.bean;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

@Keep
public class CheckConfig implements Serializable {
    public static final long serialVersionUID = -8131341733785279914L;
    public String name;//平台名称
    public String taskName;//任务名称
    /**
     * Has no default, so it stays null until setConfigList is called.
     */
    public List<String> configList;//检测项列表

    public List<String> getConfigList() {
        return configList;
    }

    public String getName() {
        return name;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setConfigList(List<String> configList) {
        this.configList = configList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    @Override
    public String toString() {
        return "CheckConfig{" +
                "name='" + name + '\'' +
                ", taskName='" + taskName + '\'' +
                ", configList=" + configList +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CheckConfig)) return false;
        CheckConfig that = (CheckConfig) o;
        // Ignores taskName and configList: two configs both named "a" with different tasks compare
        // equal, so a HashSet keeps only one of them.
        return this.getName().equals(that.getName());
    }

    @Override
    public int hashCode() {
        // Hashes only name to stay consistent with equals.
        return Objects.hash(getName());
    }
}
