/*
 * Reads the debug check configuration from the app's assets and, for each vendor entry, loads the
 * resource-package descriptions that entry lists, keeping both on the instance. loadConfigs drives
 * the whole run: it parses mz_ads_debug_configs.json into configs, empties resultsByConfig, then
 * calls loadResources per entry to fill the map from files under mzdebugsettings/. Progress and
 * failures are written to a LogSource that is returned to the caller. getResults hands out the
 * same map instance, so its contents are complete only after loadConfigs has returned.
 */
package com.meizu.comm.debug;

import com.meizu.comm.debug.bean.AdResource;
import com.meizu.comm.debug.bean.CheckConfig;
import com.meizu.comm.debug.bean.CheckConfigWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckConfigLoader {

    // 检测配置
    public List<CheckConfig> configs = null;
    // 各广告Sdk检测配置和对应的资源包配置内容
    public Map<CheckConfig, List<AdResource>> resultsByConfig = null;

    /**
     * 加载资源配置
     * 
     * @param checkConfig  检测配置
     * @param logSource    检测日志
     * @return  资源包信息
     */
    private List<AdResource> loadResources(CheckConfig checkConfig, LogSource logSource) {
        List<AdResource> adRes = new ArrayList<>();
        List<String> resList = checkConfig.getConfigList();
        if (resList != null) {
            // Each name is read as mzdebugsettings/<name>. A file that fails to bind is logged and
            // skipped, so the returned list can be shorter than the config list but never longer.
            for (String fileName : resList) {
                logSource.appendLog("        加载资源包配置（" + fileName + "）：");
                String resJson = AssetUtils.readAssetText(MZAdsDebugger.getAppContext(), "mzdebugsettings/" + fileName);
                AdResource res = lib.json.bind.JsonBinder.fromJson(JsonUtils.getInstance().parse(resJson), AdResource.class);
                if (res != null) {
                    logSource.appendLog("            资源包（" + fileName + "）配置文件加载成功！");
                    adRes.add(res);
                } else {
                    logSource.appendLog("            资源包（" + fileName + "）配置文件加载失败！！");
                }
            }
        }
        return adRes;
    }

    private void resetResults() {
        if (resultsByConfig == null) {
            resultsByConfig = new HashMap<>();
        }
        // The map is emptied rather than replaced once it exists, so a reference taken from
        // getResults stays the same across reloads.
        resultsByConfig.clear();
    }
    
    public LogSource loadConfigs() {

        LogSource logSource = new LogSource();
        logSource.setTaskName("加载检查配置");
        try {
            logSource.appendLog("\n************************************************************");
            logSource.appendLog("开始加载检测配置: ");
            // Read and parse failures do not throw: the text comes back empty or the tree null,
            // and the binder then returns null.
            String json = AssetUtils.readAssetText(MZAdsDebugger.getAppContext(), "mzdebugsettings/mz_ads_debug_configs.json");
            CheckConfigWrapper data = lib.json.bind.JsonBinder.fromJson(JsonUtils.getInstance().parse(json), CheckConfigWrapper.class);
            if (data != null) {
                configs = data.getData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            logSource.appendLog("检测配置加载失败：配置文件已损坏！");
            logSource.setResultState(2);
            return logSource;
        }

        // An empty list is treated the same as a missing or unreadable file. The map is then not
        // reset, so it keeps whatever an earlier run left in it.
        if (configs == null || configs.size() <= 0) {
            logSource.appendLog("检测配置加载失败：配置文件不存在或已损坏！！");
            logSource.setResultState(2);
            logSource.appendLog("\n************************************************************");
            return logSource;
        } else {
            logSource.appendLog("检测配置加载成功！");
        }

        resetResults();

        List<String> nameList = new ArrayList<>();
        logSource.appendLog("加载广告商资源配置:");
        for (CheckConfig checkConfig : configs) {
            nameList.add(checkConfig.getName());
            logSource.appendLog("    开始加载广告商" + checkConfig.getName() + "的配置文件：");

            // A vendor with no package files still gets a map entry, holding an empty list.
            List<AdResource> results = resultsByConfig.get(checkConfig);
            if (results == null) {
                results = new ArrayList<>();
                resultsByConfig.put(checkConfig, results);
            }

            List<String> configList = checkConfig.getConfigList();
            if (configList != null && configList.size() > 0) {
                List<AdResource> adRes = loadResources(checkConfig, logSource);
                if (adRes.size() > 0) {
                    results.addAll(adRes);
                }
                // Example: three file names where one fails to bind give adRes a size of 2. The
                // two loaded packages are still kept, but the vendor is logged as incomplete.
                if (configList.size() == adRes.size()) {
                    logSource.appendLog("    广告商" + checkConfig.getName() + "的配置文件加载成功！");
                } else {
                    logSource.appendLog("    广告商" + checkConfig.getName() + "的配置文件加载失败：资源包配置文件加载不完整！");
                }

            } else {
                logSource.appendLog("    广告商" + checkConfig.getName() + "的配置文件加载失败：无资源包配置文件！");
            }

        }

        // 加载结束
        logSource.setResultState(1);
        // The line above marks the task passed (state 1) whatever the per-vendor outcome was;
        // vendor failures show only in the log text.
        logSource.appendLog("检查配置已加载完毕，成功！");
        DebugLog.logError("\n广告商列表:" + nameList.toString());

        logSource.appendLog("\n************************************************************");
        return logSource;
    }
    
    public Map<CheckConfig, List<AdResource>> getResults() {
        return resultsByConfig;
    }
}
