package com.cyroria.signatus.product;

import android.content.Context;
import android.os.Message;
import android.os.Messenger;

import com.cyroria.signatus.R;

import unnamed.AppPreferences;
import unnamed.IdResources;
import unnamed.Logger2;
import unnamed.MenuItemInfo;
import unnamed.MenuItemRegistry;
import unnamed.ResourceIds;
import unnamed.SignatusHandler;

/**
 * The app's controller: every screen sends its actions here, and each arrives at the method named
 * on + the sender's class (or the entry's callback name).
 */
public class ProductHandler extends SignatusHandler {
    public static final Logger2 LOG = new Logger2("ProductHandler");
    public static final int MAIN_MENU_CLIENT = 1;
    /**
     * How long the welcome screen shows before it closes by itself.
     */
    public static final long WELCOME_DELAY_MS = 2000;

    public final Context context;

    public ProductHandler(Context context) {
        this.context = context;
    }

    public void onMenuActivity(Message msg) {
        if (msg.what == IdResources.main_action) {
            ClientRegistry.register(MAIN_MENU_CLIENT, msg.replyTo);
            showChannels();
            sendCommand(msg.replyTo, IdResources.menu_reset);
        } else if (msg.what == R.id.action_refresh || msg.what == IdResources.license_loaded) {
            sendCommand(msg.replyTo, IdResources.menu_reset);
        } else if (msg.what == IdResources.license_not_loaded) {
            sendCommand(msg.replyTo, IdResources.reload);
        } else if (msg.what == ResourceIds.UP) {
            sendCommand(msg.replyTo, ResourceIds.messageFinish);
        } else if (msg.what != ResourceIds.DEFAULT_ACTION && msg.what != ResourceIds.ON_RESUME) {
            LOG.info("Menu action " + context.getResources().getResourceEntryName(msg.what));
        }
    }

    /**
     * Shows in the drawer the channels that the settings enable.
     */
    public void showChannels() {
        AppPreferences settings = new AppPreferences(context);
        setVisible(R.id.menu_file, settings.isBrowseFileEnabled());
        setVisible(R.id.menu_form, settings.isFormEnabled());
        setVisible(R.id.menu_web, settings.isBrowseWebEnabled());
        setVisible(R.id.menu_cmis, settings.isBrowseCmisEnabled());
        setVisible(R.id.menu_rest, settings.isBrowseRestEnabled());
        setVisible(R.id.menu_google_drive, settings.isBrowseGoogleDriveEnabled());
    }

    public static void setVisible(int itemId, boolean visible) {
        MenuItemInfo item = MenuItemRegistry.get(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    public void onWelcomeActivity(final Message msg) {
        if (msg.what == R.id.action_created) {
            final Messenger replyTo = msg.replyTo;
            postDelayed(() -> sendCommand(replyTo, ResourceIds.messageFinish), WELCOME_DELAY_MS);
        } else if (msg.what == R.id.action_ok || msg.what == R.id.action_cancel || msg.what == ResourceIds.UP) {
            sendCommand(msg.replyTo, ResourceIds.messageFinish);
        }
    }

    public void onAboutActivity(Message msg) {
        if (msg.what == IdResources.license_loaded || msg.what == IdResources.license_not_loaded) {
            sendCommand(getClient(MAIN_MENU_CLIENT), IdResources.reload);
        }
    }
}
