package app.reader.util;

import android.util.Patterns;

/** Whether text is an e-mail address, as the delivery form checks before it sends. */
public class EmailValidator {

    public static boolean isValid(String email) {
        // Null is rejected rather than thrown on. The whole text must match the pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
