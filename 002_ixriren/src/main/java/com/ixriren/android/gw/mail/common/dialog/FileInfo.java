/*
 * Pairs a File with a checked flag for list rows.
 */
package com.ixriren.android.gw.mail.common.dialog;

import java.io.File;

public class FileInfo {

    private File file;
    private boolean isCheck;

    public FileInfo(File source, boolean checked) {
        this.file = source;
        this.isCheck = checked;
    }

    /**
     * The flag keeps its default, false.
     */
    public FileInfo(File source) {
        file = source;
    }

    public void setChecked(boolean checked) {
        isCheck = checked;
    }

    public boolean isChecked() {
        return isCheck;
    }

    public File getFile() {
        return file;
    }

}
