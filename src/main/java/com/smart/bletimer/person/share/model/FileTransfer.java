/*
 * Holds the file to send and its check code. It is Serializable so it can travel as an Intent
 * extra to FileSenderService.
 */
package com.smart.bletimer.person.share.model;

import java.io.File;
import java.io.Serializable;

/**
 * A file to send and the check code the receiver expects.
 */
public class FileTransfer implements Serializable {

    /**
     * Final fields: a transfer describes one file and one code for its whole life.
     */
    private final File file;
    private final String checkCode;

    public FileTransfer(File file, String checkCode) {
        this.file = file;
        this.checkCode = checkCode;
    }

    public File getFile() {
        return file;
    }

    public String getCheckCode() {
        return checkCode;
    }

    @Override
    public String toString() {
        // file.length() reads the size from disk each call and is 0 for a file that does not
        // exist.
        return "FileTransfer{file=" + file + ", size=" + file.length() + ", checkCode=" + checkCode + "}";
    }
}
