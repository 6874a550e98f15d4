package com.torvilor.support.models;

/**
 * The "fileinfo" object of the attach-file reply: the name the file was stored under and its
 * size in bytes. The JSON keys are the field names.
 */
public class FileInfo {

    private String file_name;
    private String file_size;

    public String getFile_name() {
        return file_name;
    }

    public String getFile_size() {
        return file_size;
    }
}
