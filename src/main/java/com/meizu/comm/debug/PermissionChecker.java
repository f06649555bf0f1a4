/*
 * Base for checkers that compare an ad resource description with what the running app actually
 * contains. Each check walks one list from the AdResource, asks a helper whether each item exists
 * in the context stored by MZAdsDebugger, and returns the names that are missing.
 * MZAdsDebugger.initialize must therefore run before any check. checkPermissions also sorts each
 * missing permission into one of two static sets shared by every instance.
 */
package com.meizu.comm.debug;

import android.Manifest;
import android.content.Context;

import com.meizu.comm.debug.bean.AdResource;
import com.meizu.comm.debug.bean.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public abstract class PermissionChecker {
    // 忽视检测的Class对象
    public final List<String> ignoredClassNames = Arrays.asList(
            "com.sigmob.sdk.SigmobXFileProvider.class",
            "com.sigmob.sdk.mraid.l.class",
            "com.meizu.ads.plugins.mintegral.BuildConfig.class",
            "androidx.databinding.DataBinderMapperProxy.class"
    );
    // 危险权限
    public final List<String> dangerousPermissions = Arrays.asList(
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES,
            Manifest.permission.WAKE_LOCK
    );
    // 未发现或者为未授予的普通权限 - 记录所有广告商未通过的普通权限
    public static HashSet<String> undetectedNormalPermissions = new HashSet<>();
    // 未发现或者为未授予的危险权限 - 记录所有广告商未通过的危险权限
    public static HashSet<String> undetectedDangerousPermissions = new HashSet<>();

    /**
     * 权限检测
     *
     * @param adRes 广告商所请求资源列表信息
     * @return 返回未申请或未被授权的权限
     */
    public List<String> checkPermissions(AdResource adRes) {
        List<String> permissions = new ArrayList<>();
        List<String> reqPermissions = adRes.getPermissionList();
        Context ctx = MZAdsDebugger.getAppContext();
        // The resource's lists are iterated directly, so each getter must return a non-null list;
        // the same holds in the other checks.
        for (String reqPermission : reqPermissions) {
            if (!ManifestChecker.hasPermission(ctx, reqPermission)) {
                permissions.add(reqPermission);
                // Each missing permission goes into exactly one of the two sets, chosen by
                // membership in dangerousPermissions, and is always also returned in the list.
                if (dangerousPermissions.contains(reqPermission)) {
                    undetectedDangerousPermissions.add(reqPermission);
                } else {
                    undetectedNormalPermissions.add(reqPermission);
                }
            }
        }
        return permissions;
    }

    /**
     * 四大组件是否配置
     *
     * @param adRes 广告商所请求资源列表信息
     * @return 返回没配置的Component组件列表
     */
    public List<String> checkComponents(AdResource adRes) {
        List<String> noValues = new ArrayList<>();
        List<String> activities = adRes.getActivityList();
        List<String> services = adRes.getServiceList();
        List<String> receivers = adRes.getReceiverList();
        List<Pair> providers = adRes.getProviderList();
        Context ctx = MZAdsDebugger.getAppContext();
        for (String activity : activities) {
            if (!ManifestChecker.hasActivity(ctx, activity)) {
                noValues.add(activity);
            }
        }
        for (String service : services) {
            if (!ManifestChecker.hasService(ctx, service)) {
                noValues.add(service);
            }
        }
        for (String receiver : receivers) {
            if (!ManifestChecker.hasReceiver(ctx, receiver)) {
                noValues.add(receiver);
            }
        }
        for (Pair provider : providers) {
            if (!ManifestChecker.hasProvider(ctx, provider)) {
                // Providers are reported by their key, which must be a String or the cast fails.
                noValues.add((String) provider.getKey());
            }
        }
        return noValues;
    }

    /**
     * 资源检测
     *
     * @param adRes 广告商所请求资源列表信息
     * @return 返回资源文件名的字符串列表
     */
    public List<String> checkResources(AdResource adRes) {
        String packageName = adRes.getPackageName();
        List<Pair> resList = adRes.getResList();
        // 如果检查配置的为jar库，则库中无资源文件，故不用检验资源
        if ("jar".equals(adRes.getType())) {
            // The empty list returned here is immutable, so callers must not add to it.
            return Collections.emptyList();
        }
        List<String> noValues = new ArrayList<>();
        Context ctx = MZAdsDebugger.getAppContext();
        for (Pair resource : resList) {
            if (!ResourceUtils.hasResource(ctx, packageName, (String) resource.getKey(), (String) resource.getValue())) {
                // Example: package com.example with key drawable and value icon is reported as
                // com.example.R.drawable.icon.
                noValues.add(packageName + ".R." + resource.getKey() + "." + resource.getValue());
            }
        }
        return noValues;
    }

    /**
     * Assets 检测
     *
     * @param adRes 广告商所请求资源列表信息
     * @return 返回Assets文件名称列表
     */
    public List<String> checkAssets(AdResource adRes) {
        List<String> noValues = new ArrayList<>();
        List<String> assets = adRes.getAssetsList();
        Context ctx = MZAdsDebugger.getAppContext();
        for (String asset : assets) {
            if (!AssetUtils.assetExists(ctx, asset)) {
                noValues.add(asset);
            }
        }
        return noValues;
    }


    /**
     * jar库中Class类检测
     *
     * @param adRes 广告商所请求资源列表信息
     * @return 返回class对象列表
     */
    public List<String> checkClasses(AdResource adRes) {
        List<String> classes = adRes.getClassesList();
        List<String> noValues = new ArrayList<>();
        for (String className : classes) {
            if (!ClassUtils.classExists(className)) {
                // A class that is absent but listed in ignoredClassNames is neither reported nor
                // counted.
                if (!ignoredClassNames.contains(className)) {
                    noValues.add(className);
                }
            }
        }
        return noValues;
    }


}
