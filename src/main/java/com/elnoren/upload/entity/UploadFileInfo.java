package com.elnoren.upload.entity;

/**
 * One upload to the cloud disk: the local file, where it goes (the user's folder and the path it
 * gets there), its state and progress. UploadManager queues and updates it; the upload rows show
 * it. status: 0 uploading, 1 done, 2 paused, 3 waiting, 4 error.
 */
public class UploadFileInfo {
	/** uploadType of a book sent from the book store (the extra "uploadType"); 0 is a cloud file. */
	public static final int UPLOAD_TYPE_BOOK = 1;

	/** Key of the upload in UploadManager. */
	public String fileId;
	public String filePath;
	public String fileName;
	public String title;
	public String uid;
	public String folderId;
	/** The file's path on the cloud disk. */
	public String savePath;
	/**
	 * 0 for a cloud file, or UPLOAD_TYPE_BOOK.
	 */
	public int uploadType;
	/**
	 * One of the five status values listed above. Rows read it as is.
	 */
	public int status;
	/**
	 * Both sizes are ints, so neither can exceed 2,147,483,647 of whatever unit they count.
	 */
	public int totalSize;
	public int uploadedSize;
	public long uploadTime;

	/**
	 * The key UploadManager finds this upload by. It has no setter, so the field is assigned
	 * directly.
	 */
	public String getFileId() {
		return fileId;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public String getTitle() {
		return title;
	}

	public String getSavePath() {
		return savePath;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public int getUploadedSize() {
		return uploadedSize;
	}

	public void setUploadedSize(int uploadedSize) {
		this.uploadedSize = uploadedSize;
	}

	public long getUploadTime() {
		return uploadTime;
	}

	public void setUploadTime(long uploadTime) {
		this.uploadTime = uploadTime;
	}
}
