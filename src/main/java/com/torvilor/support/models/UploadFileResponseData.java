package com.torvilor.support.models;

/**
 * The "data" object of the attach-file reply: the id the server gave the stored file, which links
 * it to a case. The JSON key is the field name.
 */
public class UploadFileResponseData {

    private String file_id;

    public String getFile_id() {
        return file_id;
    }
}
