/*
 * Checks one vendor's SDK integration against the resource packages loaded for it, using the
 * checks inherited from PermissionChecker. check runs the class, asset, resource, component and
 * permission checks on each package. Every missing name is appended to the matching list on the
 * returned LogSource, and a readable pass or fail report goes to its log.
 */
package com.meizu.comm.debug;

import com.meizu.comm.debug.bean.AdResource;
import com.meizu.comm.debug.bean.CheckConfig;

import java.util.List;

public class ConfigReportBuilder extends PermissionChecker{
    public CheckConfig config;
    public List<AdResource> resources;

    /**
     *
     * @param config 检测配置
     * @param resources 请求SDK所需资源文件列表
     */
    public ConfigReportBuilder(CheckConfig config, List<AdResource> resources) {
        super();
        this.config = config;
        this.resources = resources;
    }

    /**
     * No result state is set here, so the returned LogSource keeps its default of 0; the outcome
     * is carried by the log and the undetected lists.
     */
    public LogSource check() {
        LogSource result = new LogSource();
        result.setTaskName(config.getTaskName());

        result.appendLog("\n************************************************************");
        result.appendLog("开始检测广告商（" + config.getName() + "）资源...");

        List<String> undetectedClass;
        List<String> undetectedAssets;
        List<String> undetectedResource;
        List<String> undetectedComponents;
        List<String> undetectedPermissions;
        if (resources != null) {
            // Counts down from the package count, one step per failing package. Example: three
            // packages where one lacks a class end at 2, which is not 3, so the vendor is reported
            // failed. An empty list ends at 0, which equals 0, so it is reported successful.
            int successCount = resources.size();
            for (AdResource res : resources) {

                result.appendLog("开始扫描资源包：" + res.getPackageName());
                // Class文件检测
                undetectedClass = checkClasses(res);
                // Assets检测
                undetectedAssets = checkAssets(res);
                // Resource检测
                undetectedResource = checkResources(res);
                // Component检测
                undetectedComponents = checkComponents(res);
                // Permission检测 - 只作记录，不影响检测结果
                undetectedPermissions = checkPermissions(res);

                // The lists are merged across packages, so one vendor's result holds the missing
                // names of all its packages together.
                result.undetectedClassNameList.addAll(undetectedClass);
                result.undetectedAssetsNameList.addAll(undetectedAssets);
                result.undetectedResNameList.addAll(undetectedResource);
                result.undetectedManifestNameList.addAll(undetectedComponents);
                result.undetectedPermissionNameList.addAll(undetectedPermissions);

                // Missing permissions are recorded above but left out of this test, so they never
                // fail a package.
                if (undetectedClass.isEmpty() && undetectedAssets.isEmpty() && undetectedResource.isEmpty() && undetectedComponents.isEmpty()) {
                    result.appendLog("资源包(" + res.getPackageName() + ")检测成功：");
                } else {
                    successCount--;
                    result.appendLog("资源包(" + res.getPackageName() + ")检测失败：");
                    // The report lists components, classes, assets and then resources, which is
                    // not the order the checks ran in.
                    if (undetectedComponents.size() > 0) {
                        result.appendLog("    缺少以下AndroidManifest声明，请确保已添加:");
                        for (String comp : undetectedComponents) {
                            result.appendLog("        " + comp);
                        }
                    }
                    if (undetectedClass.size() > 0) {
                        result.appendLog("    缺少以下类文件(请检查接入或混淆配置):");
                        for (String cls : undetectedClass) {
                            result.appendLog("        " + cls);
                        }
                    }
                    if (undetectedAssets.size() > 0) {
                        result.appendLog("    缺少以下Assets文件:");
                        for (String assetsFile : undetectedAssets) {
                            result.appendLog("        " + assetsFile);
                        }
                    }
                    if (undetectedResource.size() > 0) {
                        result.appendLog("    缺少以下资源文件(请检查接入或混淆配置):");
                        for (String resName : undetectedResource) {
                            result.appendLog("        " + resName);
                        }
                    }
                }

            }

            if (successCount == resources.size()) {
                result.appendLog("广告商（" + config.getName() + "）检测成功！");
            } else {
                result.appendLog("广告商（" + config.getName() + "）检测失败！！");
            }
        } else {
            // A null resource list only writes this line; no undetected list is filled.
            result.appendLog("检测失败：无检查配置...");
        }

        result.appendLog("\n************************************************************");
        return result;
    }
}
