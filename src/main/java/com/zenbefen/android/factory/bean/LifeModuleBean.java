/*
 * Pairs a name with a list of ModuleBean entries. setModules keeps the caller's list itself, so
 * later edits to it show through getModules.
 */
package com.zenbefen.android.factory.bean;

import java.util.List;

/**
 * 生活服务的一组模块
 */
public class LifeModuleBean {
    private String name;
    private List<ModuleBean> modules;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ModuleBean> getModules() {
        return modules;
    }

    public void setModules(List<ModuleBean> modules) {
        this.modules = modules;
    }
}
