/*
 * Stores a password preference in a transformed form rather than as typed. When the dialog closes,
 * onDialogClosed first records the currently stored text in savedText and then lets the base class
 * call callChangeListener with the entered value. That method skips input equal to savedText. It
 * transforms any other input according to the key LicenseManager returns for the context and
 * writes the result with setText. It always returns false, so the base class never saves the raw
 * value itself.
 */
package com.cyroria.signatus.product.pref;

import android.content.Context;
import android.preference.EditTextPreference;
import android.util.AttributeSet;

import com.cyroria.signatus.license.LicenseUtils;
import com.cyroria.signatus.product.ProductUtils;

import unnamed.LicenseManager;
import unnamed.Logger2;
import unnamed.StringUtils;

public class PasswordEditTextPreference extends EditTextPreference {
    public static final Logger2 logger = new Logger2("PasswordEditTextPreference");

    public String savedText = "";

    public PasswordEditTextPreference(Context context) {
        super(context);
    }

    public PasswordEditTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordEditTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean callChangeListener(Object newValue) {
        String strNewPassword = newValue.toString();
        // The dialog is filled with the stored, already transformed text, so confirming it
        // unchanged yields a value equal to savedText and it is not transformed a second time.
        if (!savedText.equals(strNewPassword))
        {
            String key = LicenseManager.getConvertPasswordKey(getContext());

            if (StringUtils.isEmpty( key ) || StringUtils.isEmpty(strNewPassword) ) {
                strNewPassword = LicenseUtils.encryptField(newValue.toString());
                setText(strNewPassword);
            }
            else {
                String keyStr = "";

                // A key such as "secure;K1" carries key material after the first ';'. keyStr
                // becomes "K1" and the switch takes the "secure&key" branch.
                if (key.indexOf("secure;") != -1) {
                    keyStr = key.split(";")[1];
                    key = "secure&key";
                }

                switch(key) {
                    case "secure":
                        strNewPassword = ProductUtils.encryptPassword(strNewPassword);
                        setText(strNewPassword);
                        break;
                    case "finus":
                        strNewPassword = ProductUtils.appendChecksum(strNewPassword);
                        setText(strNewPassword);
                        break;
                    case "secure&key":
                        strNewPassword = ProductUtils.encryptPasswordWithKey(strNewPassword, keyStr);
                        setText(strNewPassword);
                        break;
                    // Any other key leaves the stored text as it was; only an error line is
                    // logged.
                    default:
                        logger.error("not defined key: " + keyStr);
                }
            }

            // The listener receives the raw entered value, not the transformed one, and its answer
            // is ignored.
            super.callChangeListener(newValue);
        }
        return false;
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        savedText = super.getText();
        super.onDialogClosed(positiveResult);
    }

}
