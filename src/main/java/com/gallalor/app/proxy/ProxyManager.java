/*
 * Swaps the core modules package inside a ReactInstanceManager for a ProxyCoreModulesPackage by
 * reaching into its private "mPackages" list through reflection, so that later module lookups pass
 * through the proxy.
 */
package com.gallalor.app.proxy;

import com.facebook.react.CoreModulesPackage;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;

import java.lang.reflect.Field;
import java.util.List;

public class ProxyManager {
    /**
     * 替换"mPackages"参数为代理的TurboReactPackage
     */
    public static void proxyCoreModulesPackage(ReactInstanceManager manager) {
        try {
            // 获取ReactInstanceManager的mPackages属性对象
            Field mPackagesField = manager.getClass().getDeclaredField("mPackages");
            mPackagesField.setAccessible(true);

            // 获取mPackages属性的值
            List<ReactPackage> mPackages = (List<ReactPackage>) mPackagesField.get(manager);
            // 获得第一个参数
            ReactPackage reactPackage = mPackages.get(0);

            // 判断第一个参数是否是CoreModulesPackage对象
            if (reactPackage instanceof CoreModulesPackage) {
                // 替换第一个参数为ProxyCoreModulesPackage对象
                mPackages.set(0, new ProxyCoreModulesPackage((CoreModulesPackage) reactPackage, manager));
            }
        } catch (Exception e) {
            // Any reflection failure, such as a missing field, is only printed, and the manager
            // keeps its original packages.
            e.printStackTrace();
        }
    }
}
