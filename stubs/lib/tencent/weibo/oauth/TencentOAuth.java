package lib.tencent.weibo.oauth;

import java.io.Serializable;

/**
 * Stands in for the Tencent Weibo SDK's OAuth 2 state (also imported as
 * app.tencent.weibo.oauth.TencentOAuth: one class, handed between the screens as the "oauth"
 * extra): the app's key and redirect, and what the sign-in answered. Status 0 means a token came.
 */
public class TencentOAuth implements Serializable {
    public String clientId = "YOUR_TENCENT_APP_KEY";
    public String redirectUri = "http://www.redirect.example";
    public int errorCode = -1;
    public String accessToken;
    public String refreshToken;
    public String tokenSecret;
    public String expiresIn;

    public int getErrorCode() {
        return errorCode;
    }

    public int getStatus() {
        return errorCode;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public String getExpiresIn() {
        return expiresIn;
    }
}
