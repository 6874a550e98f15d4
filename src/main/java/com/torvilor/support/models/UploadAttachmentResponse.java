package com.torvilor.support.models;

/**
 * Reply of the attach-file call: the stored file's description ("fileinfo") and where it was
 * stored ("data"). UploadAttachmentTask reads both to link the file to a case.
 */
public class UploadAttachmentResponse {

    private FileInfo fileInfo;
    private UploadFileResponseData uploadFileData;

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public UploadFileResponseData getUploadFileData() {
        return uploadFileData;
    }

    public void setUploadFileData(UploadFileResponseData uploadFileData) {
        this.uploadFileData = uploadFileData;
    }
}
