package com.tencent.ysdk.shell.module;

import com.tencent.ysdk.shell.libware.file.Logger;

/**
 * A part of the shell loaded by ModuleManager (by Class.newInstance, so every module keeps a
 * public no-argument constructor). Subclasses set name and override init/selfCheck.
 */
public abstract class Module {
    /**
     * Each subclass constructor sets this. init and selfCheck log it, so set it before either
     * runs.
     */
    public String name;

    /**
     * The base version only logs. Overrides call super.init() first.
     */
    public void init() {
        Logger.d("Module", "init " + name);
    }

    /** Dev-mode configuration check; see ModuleManager.checkModuleConfig. */
    protected void selfCheck() {
        Logger.d("Module", "selfCheck " + name);
    }
}
