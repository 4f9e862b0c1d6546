package lib.common.share.bean;

import android.graphics.Bitmap;

import org.apache.http.NameValuePair;

import java.io.Serializable;
import java.util.List;

/**
 * What the detail screens share, handed to WeiboShareActivity as the "shareBean" extra. shareUrl
 * is the share query ("shareMediaType=..&dxNumber=..&d=.."), the one a WeChat link carries back to
 * WxDataGetActivity; shareType is the target picked (1 Sina, 2 Tencent, 3 Renren). The thumbnail
 * is not serialized.
 */
public class ShareContent implements Serializable {
    public String title;
    public String description;
    public String shareUrl;
    /** A web link to the item, when one is known; the share screen falls back to its own. */
    public String url;
    public int mediaType;
    public int contentType;
    /**
     * Stays 0 until DetailLoader sets it, and WeChat shares leave it at 0.
     */
    public int shareType;
    /**
     * transient, so it is lost when the object is serialized as an extra, and the share screen
     * receives it as null.
     */
    public transient Bitmap thumbnail;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Writes the same field as setDescription.
     */
    public void setContent(String content) {
        this.description = content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    /**
     * The query is stored exactly as given, with no encoding.
     */
    public void setParams(String query) {
        this.shareUrl = query;
    }

    /** Joins the pairs as they are (the OPDS json is encoded by the caller). */
    public void setParams(List<NameValuePair> params) {
        // Pairs are joined in list order with nothing encoded: [a=1, b=x y] gives "a=1&b=x y", and
        // an empty list gives "".
        StringBuilder query = new StringBuilder();
        for (NameValuePair pair : params) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(pair.getName()).append('=').append(pair.getValue());
        }
        this.shareUrl = query.toString();
    }

    public String getUrl() {
        return url;
    }

    /**
     * setShareMediaType and setMediaType both write mediaType.
     */
    public void setShareMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getContentType() {
        return contentType;
    }

    /**
     * Sets contentType, not shareType.
     */
    public void setType(int contentType) {
        this.contentType = contentType;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setThumbnail(Bitmap thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Writes the same field as setThumbnail.
     */
    public void setImage(Bitmap image) {
        this.thumbnail = image;
    }
}
