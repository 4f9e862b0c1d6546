package com.elnoren.upload.entity;

/**
 * A file to upload to the cloud disk. The book store asks the upload screen for a book with
 * UPLOAD_TYPE_BOOK; the upload record itself is the cloud disk's.
 */
public class UploadFileInfo {
    public static final int UPLOAD_TYPE_BOOK = 1;
}
