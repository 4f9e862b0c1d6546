package lib.tencent.weibo.oauth;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for the Tencent Weibo SDK's OAuth 2 helper (implicit flow): the authorize page's
 * address, and the token read from the "access_token=..&expires_in=.." part of the redirect.
 * The page is the stand-in server's, so the address is plain http.
 */
public class TencentOAuthUtils {
    public static String buildAuthorizeUrl(TencentOAuth oauth) {
        return "http://open.t.qq.com/cgi-bin/oauth2/authorize?client_id=" + oauth.clientId + "&response_type=token&redirect_uri="
                + URLEncoder.encode(oauth.redirectUri, StandardCharsets.UTF_8);
    }

    /** Fills oauth from the name=value pairs of the fragment; status 0 when it held a token. */
    public static void parseToken(String fragment, TencentOAuth oauth) {
        for (String pair : fragment.split("&")) {
            String[] kv = pair.split("=", 2);
            String value = kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
            if (kv[0].equals("access_token")) {
                oauth.accessToken = value;
            } else if (kv[0].equals("refresh_token")) {
                oauth.refreshToken = value;
            } else if (kv[0].equals("openkey")) {
                oauth.tokenSecret = value;
            } else if (kv[0].equals("expires_in")) {
                oauth.expiresIn = value;
            }
        }
        oauth.errorCode = oauth.accessToken == null || oauth.accessToken.isEmpty() ? 1 : 0;
    }
}
