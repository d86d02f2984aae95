/*
 * Request body for copying the item Source into the directory Target, with optional renaming. The
 * three constructors differ only in how many rename options they set. Any option left out keeps
 * AutoRename false and Rename null.
 */
package com.bralatec.common.dto.action;

/**
 * 文件拷贝实体
 */
public class FileCopyDTO {

    // 被拷贝Id
    private int Source;

    // 目标目录Id
    private int Target;

    // 自动更改名字
    private boolean AutoRename = false;

    // 要改成的文件名（与AutoRename 2选1）
    private String Rename = null;

    public FileCopyDTO(int source, int target) {
        super();
        Source = source;
        Target = target;
    }

    public FileCopyDTO(int source, int target, boolean autoRename) {
        super();
        Source = source;
        Target = target;
        AutoRename = autoRename;
    }

    /**
     * Accepts both rename values as given, without checking them against each other; choosing only
     * one of them is left to the caller.
     */
    public FileCopyDTO(int source, int target, boolean autoRename, String rename) {
        super();
        Source = source;
        Target = target;
        AutoRename = autoRename;
        Rename = rename;
    }

    public int getSource() {
        return Source;
    }

    public void setSource(int source) {
        Source = source;
    }

    public int getTarget() {
        return Target;
    }

    public void setTarget(int target) {
        Target = target;
    }

    public boolean isAutoRename() {
        return AutoRename;
    }

    public void setAutoRename(boolean autoRename) {
        AutoRename = autoRename;
    }

    public String getRename() {
        return Rename;
    }

    public void setRename(String rename) {
        Rename = rename;
    }
}
