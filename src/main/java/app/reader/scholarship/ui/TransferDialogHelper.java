package app.reader.scholarship.ui;

import lib.shared.resource.ApiUrls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.gartetor.scholarship.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.URL;

/**
 * The verify-code part of a document delivery form (the document_transfer dialog, or a delivery
 * screen's own layout): once the form shows, it fetches a code image from the server, whose
 * session cookie the delivery request then carries; a tap on the image fetches another. The
 * code typed in goes with the request as mf.verifycode.
 */
public class TransferDialogHelper {
    public ImageView codeView;
    public EditText codeEdit;

    /**
     * The form must hold ivVerifyCode and etVerifyCode. start and getVerifyCode need attach to
     * have run first.
     */
    public void attach(View form) {
        codeView = (ImageView) form.findViewById(R.id.ivVerifyCode);
        codeEdit = (EditText) form.findViewById(R.id.etVerifyCode);
        codeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start();
            }
        });
    }

    public void attach(Activity activity) {
        // The ids are looked up in the whole window, so they must be in the activity's own layout.
        attach(activity.getWindow().getDecorView());
    }

    public void bind(View form) {
        attach(form);
    }

    /** Fetches a code image; the cookie handler keeps the session it belongs to. */
    public void start() {
        // Installed once for the process and kept. Every URL connection made after this shares its
        // cookies with the code image.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
        // Created on the calling thread but bound to the main looper, so the image is set on the
        // UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                Bitmap image = null;
                try {
                    InputStream in = new URL(ApiUrls.VERIFY_CODE_URL).openStream();
                    try {
                        image = BitmapFactory.decodeStream(in);
                    } finally {
                        in.close();
                    }
                } catch (IOException e) {
                    // On a read failure the image stays null and the view is cleared. It is also
                    // cleared when decodeStream cannot decode the data.
                    e.printStackTrace();
                }
                final Bitmap shown = image;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Each tap starts its own thread, and whichever image arrives last is
                        // shown.
                        codeView.setImageBitmap(shown);
                    }
                });
            }
        }.start();
    }

    public void afterShow() {
        // Same as start.
        start();
    }

    public void onShown() {
        start();
    }

    public void onShow() {
        start();
    }

    public void show() {
        start();
    }

    public String getVerifyCode() {
        // Trimmed, and empty when nothing was typed.
        return codeEdit.getText().toString().trim();
    }
}
