/*
 * Lists the modules the SDK can detect, each paired with a class name whose presence on the
 * classpath marks the module as available.
 */
package com.brivirel.android.module;

/**
 * Declares all available modules.
 */
public enum Module {
    Analytics("com.brivirel.android.ModuleIndicator"),
    Answers("com.crashlytics.android.answers.Answers");


    private String indicatorClass;

    Module(String indicatorClass) {
        this.indicatorClass = indicatorClass;
    }

    public String getIndicatorClass() {
        return indicatorClass;
    }
}
