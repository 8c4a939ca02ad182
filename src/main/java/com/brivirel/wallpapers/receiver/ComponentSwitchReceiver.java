/*
 * Base receiver with static helpers that switch a manifest component on or off through
 * PackageManager, so a receiver class can stop or resume getting broadcasts at runtime. Both
 * switches pass DONT_KILL_APP so the app process keeps running.
 */
package com.brivirel.wallpapers.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

public abstract class ComponentSwitchReceiver extends BroadcastReceiver {

    public static void enableComponent(Context context, Class<?> cls){
        // isComponentEnabled is true only for an explicit enabled setting, so a component still in
        // its default state is also written here.
        if(!isComponentEnabled(context, cls)){
            ComponentName componentName = new ComponentName(context, cls);
            context.getPackageManager().setComponentEnabledSetting(componentName,
                                                   PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                                                   PackageManager.DONT_KILL_APP);
        }
    }

    public static void disableComponent(Context context, Class<?> cls){
        ComponentName componentName = new ComponentName(context, cls);
        context.getPackageManager().setComponentEnabledSetting(componentName,
                                                   PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                                                   PackageManager.DONT_KILL_APP);
    }

    protected static boolean isComponentEnabled(Context context, Class<?> cls){
        ComponentName componentName = new ComponentName(context, cls);
        // Default and disabled states both read as false.
        return context.getPackageManager().getComponentEnabledSetting(componentName) ==
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
    }
}
