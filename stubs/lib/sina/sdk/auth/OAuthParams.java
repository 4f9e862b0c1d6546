package lib.sina.sdk.auth;

import java.util.LinkedHashMap;

/** Stands in for the Sina SDK's OAuth parameter list: names and values, in the order put. */
public class OAuthParams extends LinkedHashMap<String, String> {
}
