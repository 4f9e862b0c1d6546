package app.sina.weibo.auth;

/**
 * Stands in for the Sina Weibo SDK's access token (also imported as lib.sina.sdk.auth.OAuthToken:
 * one class): the token and the time it expires, in ms since the epoch, made from the
 * "expires_in" seconds the sign-in answered. Each getter has the SDK's second name too.
 */
public class SinaAccessToken {
    public String token;
    public long expiresTime;

    public SinaAccessToken(String token, String expiresIn) {
        this.token = token;
        this.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
    }

    public String getToken() {
        return token;
    }

    public String getAccessToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public long getExpiresIn() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
