/*
 * Welcome screen activity that shows the welcome layout without an action bar. When an image file
 * exists in the import directory, it uses that image as the background and hides the bundled logo.
 * Lifecycle and button events are forwarded as action ids to runAction, starting with
 * action_created once the service is bound. Incoming messages are ignored.
 */
package com.cyroria.signatus.product;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyroria.signatus.R;
import com.cyroria.signatus.license.LicenseUtils;

import java.io.File;

import unnamed.BaseMenuActivity;
import unnamed.Logger2;

/**
 * Entry screen. Back, OK and cancel are all reported through runAction with an action id
 * instead of finishing the activity directly.
 */
public class WelcomeActivity extends BaseMenuActivity {
    public static final Logger2 LOG = new Logger2(
            "WelcomeActivity");

    public int getLayoutId() {
        return R.layout.welcome;
    }

    @Override
    public void handleMessage(Message message) {
        // Do nothing
    }

    @Override
    public void onServiceBind() {
        runAction(R.id.action_created);
    }

    @Override
    public int getDefaultMenuId() {
        return 0;
    }

    @Override
    public void onBackPressed() {
        // Back goes through onCancel, so it produces the same action_cancel as the cancel button.
        onCancel(null);
    }

    @Override
    public void onCreate(final Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(getLayoutId());

        getSupportActionBar().hide();

        final File welcome = getWelcomeImage();
        if (welcome.exists()) {
            ((RelativeLayout) findViewById(R.id.welcomeScreen))
                    .setBackground(Drawable.createFromPath(welcome.getPath()));
            View weclomeLogo = findViewById(R.id.welcomeLogo);
            if (weclomeLogo != null) {
                // INVISIBLE rather than GONE keeps the logo's space in the layout while the image
                // background shows.
                weclomeLogo.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * In portrait, signatus_welcome_portrait.png is used if it exists. Otherwise, and in any other
     * orientation, signatus_welcome.png is returned even when it is missing, so callers must check
     * exists().
     */
    public final File getWelcomeImage() {
        int orientation = getResources().getConfiguration().orientation;
        String welcomeFileName = LicenseUtils.getImportDir(this).getPath() + File.separator + "signatus_welcome.png";

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            String portraitName = LicenseUtils.getImportDir(this).getPath() + File.separator + "signatus_welcome_portrait.png";
            if (new File(portraitName).exists()) {
                welcomeFileName = portraitName;
            }
        }
        return new File(welcomeFileName);
    }

    public void onOk(final View view) {
        runAction(R.id.action_ok);
    }

    public void onCancel(final View view) {
        runAction(R.id.action_cancel);
    }
}
