package com.renn.rennsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * Stands in for the Renren SDK's client, which can't be had here. login() asks the stand-in
 * server's token endpoint (http://graph.renren.com/oauth/token) for its test user's token and
 * keeps it for this process; the listener hears on the main thread. One client per application.
 */
public class RennClient {
    public interface LoginListener {
        void onLoginSuccess();

        void onLoginCanceled();
    }

    private static RennClient instance;
    public final Context context;
    public LoginListener loginListener;
    public String accessToken;

    private RennClient(Context context) {
        this.context = context;
    }

    public static synchronized RennClient getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new RennClient(context.getApplicationContext());
        }
        return instance;
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    /**
     * The activity is not used and no sign-in page is shown, unlike the Renren SDK, whose login
     * has the user sign in there.
     */
    public void login(Activity activity) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String token = null;
            try {
                JSONObject answer = RennService.post("http://graph.renren.com/oauth/token",
                        "grant_type=client_credentials&client_id=YOUR_RENREN_APP_KEY");
                token = answer.optString("access_token", null);
            } catch (Exception e) {
                // no answer: the sign-in counts as cancelled
            }
            final String signedIn = token;
            main.post(() -> {
                accessToken = signedIn;
                if (signedIn != null) {
                    loginListener.onLoginSuccess();
                } else {
                    loginListener.onLoginCanceled();
                }
            });
        }).start();
    }

    public void logout() {
        accessToken = null;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public RennService getRennService() {
        return new RennService(this);
    }
}
