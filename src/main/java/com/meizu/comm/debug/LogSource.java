/*
 * Collects the outcome of one check task: a name, a numeric state, a growing text log, and lists
 * of names that were looked for and not found. Checkers fill the public lists directly with addAll
 * or replace them through the setters, and build the log with appendLog.
 */
package com.meizu.comm.debug;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class LogSource {

    public String taskName;
    // 检测结果:
    //  0 - 未检测
    //  1 - 检验通过
    //  2 - 检查未通过
    //  3 - 存在风险项，但不影响广告展示
    public int resultState = 0;
    /**
     * Each appendLog adds one line ending in a newline; getProcessLog returns the text built so
     * far as a string.
     */
    public StringBuilder processLog = new StringBuilder();
    public List<String> undetectedClassNameList = new ArrayList<>();
    public List<String> undetectedAssetsNameList = new ArrayList<>();
    public List<String> undetectedJniLibsNameList = new ArrayList<>();
    public List<String> undetectedResNameList = new ArrayList<>();
    public List<String> undetectedManifestNameList = new ArrayList<>();
    public List<String> undetectedPermissionNameList = new ArrayList<>();

    public LogSource() {
    }

    /**
     * IntRange is only a lint hint; values outside 0 to 3 are still stored as given.
     */
    public void setResultState(@IntRange(from = 0, to = 3) int resultState) {
        this.resultState = resultState;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    /**
     * The setters store the caller's list itself, so later changes made through either reference
     * show in both.
     */
    public void setUndetectedAssetsNames(List<String> undetectedAssetsNames) {
        this.undetectedAssetsNameList = undetectedAssetsNames;
    }

    /**
     * Only state 1 counts as passed. State 3, a risk without failure, does not, and neither does
     * the unchecked 0.
     */
    public boolean isPassed() {
        return resultState == 1;
    }

    public String getProcessLog() {
        return processLog.toString();
    }

    public void appendLog(String log) {
        this.processLog.append(log).append('\n');
    }

    public void setUndetectedClassNames(List<String> classNames) {
        this.undetectedClassNameList = classNames;
    }

    public void setUndetectedResNames(List<String> resNames) {
        this.undetectedResNameList = resNames;
    }

    public void setUndetectedManifestNames(List<String> manifestNames) {
        this.undetectedManifestNameList = manifestNames;
    }
    public void setUndetectedPermissionNames(List<String> permissionNames) {
        this.undetectedPermissionNameList = permissionNames;
    }

    @NonNull
    @Override
    public String toString() {
        return "CheckResult{" +
                "taskName='" + taskName + '\'' +
                ", resultState=" + resultState +
                ", mProcessLog=" + processLog +
                ", undetectedClassNameList=" + undetectedClassNameList +
                ", undetectedAssetsNameList=" + undetectedAssetsNameList +
                ", undetectedJniLibsNameList=" + undetectedJniLibsNameList +
                ", undetectedResNameList=" + undetectedResNameList +
                ", undetectedManifestNameList=" + undetectedManifestNameList +
                ", undetectedPermissionNameList=" + undetectedPermissionNameList +
                '}';
    }
}
