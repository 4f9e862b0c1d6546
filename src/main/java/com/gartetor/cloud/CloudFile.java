/*
 * Holds one cloud-storage file or folder: ids, paths, URLs, date, size and checksum as strings,
 * plus directory, shared and favorite flags. It is passed between components as a Parcelable,
 * written by writeToParcel and read back by the Parcel constructor, and CREATOR delegates
 * rebuilding to CloudFileCreator. Both methods must handle the fields in exactly the same order.
 */
package com.gartetor.cloud;

import app.feature.cloud.CloudFileCreator;

import android.os.Parcel;
import android.os.Parcelable;

public class CloudFile implements Parcelable {

	public String name;
	public String fileId;
	public String path;
	public String suffix;
	public String folderId;
	public String thumbUrl;
	public String parentId;
	public String modifiedDate;
	public String downloadUrl;
	public String description;
	public boolean isShared;
    public boolean isDirectory;
    public boolean isFavorite;
	public String md5;
	/**
	 * Size is kept as the string it was given, with no unit or number parsing.
	 */
	public String size;
	public String source;

	public void setDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}

    public void setFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getName() {
		return name;
	}

	public String getFileId() {
		return fileId;
	}

	public String getPath() {
		return path;
	}

	public String getSuffix() {
		return suffix;
	}

	public String getFolderId() {
		return folderId;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getParentId() {
		return parentId;
	}

    public boolean isDirectory() {
		return isDirectory;
	}

    public boolean isFavorite() {
        return isFavorite;
    }

	/**
	 * isFolder returns the same flag as isDirectory.
	 */
	public boolean isFolder() {
		return isDirectory;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * The cover URL is the thumbnail URL; there is no separate cover field.
	 */
	public String getCoverUrl() {
		return thumbUrl;
	}

	public String getMd5() {
		return md5;
	}

	public String getSize() {
		return size;
	}

	public String getSource() {
		return source;
	}

    @Override
	public int describeContents() {
		// No file descriptors are written, so the flags are 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is name, path, parentId, description, thumbUrl, downloadUrl, modifiedDate,
		// folderId, fileId, suffix, three flag bytes, md5, size, source; a field added on one side
		// only shifts every later value.
		dest.writeString(name);
		dest.writeString(path);
		dest.writeString(parentId);
		dest.writeString(description);
		dest.writeString(thumbUrl);
		dest.writeString(downloadUrl);
		dest.writeString(modifiedDate);
		dest.writeString(folderId);
		dest.writeString(fileId);
		dest.writeString(suffix);
		// Each boolean is one byte, 1 or 0, and is read back as nonzero means true; the flags are
		// directory, shared, favorite in that order.
		dest.writeByte((byte) (isDirectory ? 1 : 0));
		dest.writeByte((byte) (isShared ? 1 : 0));
		dest.writeByte((byte) (isFavorite ? 1 : 0));
		dest.writeString(md5);
		dest.writeString(size);
		dest.writeString(source);
	}

	/**
	 * Android finds this static field by name to rebuild instances from a parcel.
	 */
	public static final Parcelable.Creator<CloudFile> CREATOR = new CloudFileCreator();

	/**
	 * Reads must mirror writeToParcel; reading md5 before the flag bytes, for example, would take
	 * the directory flag's byte as part of a string.
	 */
	public CloudFile(Parcel p) {
		name = p.readString();
		path = p.readString();
		parentId = p.readString();
		description = p.readString();
		thumbUrl = p.readString();
		downloadUrl = p.readString();
		modifiedDate = p.readString();
		folderId = p.readString();
		fileId = p.readString();
		suffix = p.readString();
		isDirectory = p.readByte() != 0;
		isShared = p.readByte() != 0;
		isFavorite = p.readByte() != 0;
		md5 = p.readString();
		size = p.readString();
		source = p.readString();
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * Used to build instances through setters; all strings start null and all flags false.
	 */
	public CloudFile() {
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param fileId the fileId to set
	 */
	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * @param suffix the suffix to set
	 */
	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	/**
	 * @param folderId the folderId to set
	 */
	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	/**
	 * @param thumbUrl the thumbUrl to set
	 */
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	/**
	 * @param parentId the parentId to set
	 */
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * @param modifiedDate the modifiedDate to set
	 */
	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	/**
	 * @param downloadUrl the downloadUrl to set
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	/**
	 * @param isShared the isShared to set
	 */
	public void setShared(boolean isShared) {
		// No getter exists for isShared; it is reached through the public field and kept across
		// parceling.
		this.isShared = isShared;
	}
}
