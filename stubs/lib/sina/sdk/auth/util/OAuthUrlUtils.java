package lib.sina.sdk.auth.util;

import android.net.Uri;
import android.os.Bundle;

import lib.sina.sdk.auth.OAuthParams;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stands in for the Sina SDK's OAuth URL helper: builds the authorize query and reads the
 * parameters ("code", or "error") of the URL the sign-in page redirects to.
 */
public class OAuthUrlUtils {

    public static String buildQuery(OAuthParams params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            query.append(query.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        return query.toString();
    }

    public static Bundle parseCode(String url) {
        Uri uri = Uri.parse(url);
        Bundle values = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            values.putString(name, uri.getQueryParameter(name));
        }
        return values;
    }
}
