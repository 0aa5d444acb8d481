/*
 * An abstract base activity that binds to a background service when created and reports menu
 * selections, resumes, menu preparation and some permission results to it as integer action
 * messages. The ActivityEntry stored in the launching intent under "ACTIVITY_ENTRY_KEY" drives
 * most behaviour: the menu resource, the up arrow, the title, the action-bar colour and per-item
 * JSON overrides. The entry's extras travel with every action as "TransferData". Every touch also
 * broadcasts a configured user-interaction intent. optionsMenu stays null until
 * onCreateOptionsMenu runs, so the item helpers do nothing before then.
 */
package unnamed;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.core.graphics.ColorUtils;

import com.cyroria.signatus.AboutActivity;
import com.cyroria.signatus.activity.manager.SignatusService;
import com.cyroria.signatus.pref.QuickPreferenceActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseMenuActivity extends AppCompatActivity implements ServiceBindingOwner {
    /**
     * One static logger with a fixed tag is shared by every subclass.
     */
    public static final Logger2 logger = new Logger2("BindingActivity");
    /**
     * Created in onCreate and null before that, so callers check for null; actions are delivered
     * only while it reports bound.
     */
    public ServiceConnector serviceBinder;
    /**
     * Action of the broadcast sent on each touch; it is read from Config once per instance, and a
     * null value turns the broadcast off.
     */
    public String userInteractionAction = Config.getString("idle.userinteraction.code");
    /**
     * Saved by onCreateOptionsMenu; null until then.
     */
    public Menu optionsMenu;

    /**
     * Static bridge used by the anonymous Runnable in applyNativeMenuData; it just calls
     * applyTextColor on ctx.
     */
    public static void setMenuTextColor(BaseMenuActivity ctx, MenuItem item, String color) {
        ctx.applyTextColor(item, color);
    }

    /**
     * Sends the action with flag 0 and no bundle; the lifecycle hooks below use this form.
     */
    public void runAction(int action) {
        runActionWithFlag(action, 0);
    }

    public void runActionWithFlag(int action, int flag) {
        runActionWithBundle(action, flag, null);
    }

    /**
     * The entry name identifies the sender. If the entry carries an extras map, the map is put
     * into the bundle as "TransferData", and a new Bundle is created when the caller passed null.
     * With no binder, or one not yet bound, the message is dropped rather than queued.
     */
    public void runActionWithBundle(int action, int flag, Bundle bundle) {
        String entryId = getEntryId();
        ActivityEntry entry = getEntryFromIntent(ActivityEntry.class);
        // A missing entry gives null extras, so nothing is attached.
        HashMap<String, Object> extras = entry != null ? entry.getExtras() : null;
        if (extras != null) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putSerializable("TransferData", extras);
        }
        if (serviceBinder != null) {
            if (serviceBinder.isBound()) {
                serviceBinder.sendMessage(action, flag, entryId, bundle);
            }
        }
    }

    /**
     * Called from dispatchTouchEvent for every MotionEvent, so one swipe sends many broadcasts.
     */
    public void notifyUserInteraction() {
        if (userInteractionAction != null) {
            logger.debug("Entering onUserInteraction :" + this.getClass().getSimpleName());
            sendBroadcast(new Intent(userInteractionAction));
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context before super means the activity's resources resolve in the
        // locale chosen by the locale manager.
        super.attachBaseContext(BaseApplication.getLocaleManager().applyLocale(newBase));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // This runs before dispatch, so touches that child views consume still count as
        // interaction.
        notifyUserInteraction();
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The action-bar background colour comes from the entry's category; a null entry leaves it
     * alone.
     */
    public void applyTheme(ActivityEntry entry) {
        if (entry != null) {
            UiUtils.setBackgroundColor(getSupportActionBar(), entry.getCategory());
        }
    }

    /**
     * Disabled items get their icon drawn at alpha 128 of 255, about half, and enabled items at
     * full 255. Items without an icon are skipped.
     */
    public final void applyItemAlpha(MenuItem item) {
        int alpha = item.isEnabled() ? 255 : 128;
        if (item.getIcon() != null) {
            item.getIcon().setAlpha(alpha);
        }
    }

    /**
     * The up arrow is shown only when entry.isPersist() is true; with no entry the bar keeps its
     * default.
     */
    public void applyActionBarSettings(ActivityEntry entry) {
        ActionBar actionBar = getSupportActionBar();
        if (entry != null) {
            actionBar.setDisplayHomeAsUpEnabled(entry.isPersist());
        }
    }

    /**
     * Does nothing before the menu exists or when the id is not in it; the alpha is re-applied so
     * the icon matches the new state.
     */
    public void setItemEnabled(int itemId, boolean enabled) {
        MenuItem menuItem = findMenuItem(itemId);
        if (menuItem != null) {
            menuItem.setEnabled(enabled);
            applyItemAlpha(menuItem);
        }
    }

    /**
     * Also does nothing before the menu exists or when the id is not found.
     */
    public void setItemVisible(int itemId, boolean visible) {
        MenuItem menuItem = findMenuItem(itemId);
        if (menuItem != null) {
            menuItem.setVisible(visible);
            applyItemAlpha(menuItem);
        }
    }

    /**
     * The entry message is a JSON array of objects whose "id" matches a menu item's resource entry
     * name, with optional "title", "color" and "icon". The work is posted to a Handler on the
     * current thread's looper, so it runs after onCreateOptionsMenu returns, when the action views
     * may already exist for findViewById.
     */
    public void applyNativeMenuData(ActivityEntry entry, Menu menu) {
        if (entry == null) {
            return;
        }
        final String json = entry.getMessage();
        if (StringUtils.isEmpty(json)) {
            return;
        }
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONArray arr = new JSONArray(json);
                    // If the same id appears twice, the later object replaces the earlier one.
                    Map<String, JSONObject> customMenu = new HashMap<>();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject obj = arr.getJSONObject(i);
                        customMenu.put(obj.optString("id"), obj);
                    }
                    for (int i = 0; i < menu.size(); i++) {
                        MenuItem item = menu.getItem(i);
                        // An item id without a resource name makes this throw, and the catch below
                        // then skips all the remaining items.
                        String menuId = getResources().getResourceEntryName(item.getItemId());
                        if (customMenu.containsKey(menuId)) {
                            JSONObject data = customMenu.get(menuId);
                            logger.debug("Set menu item :" + menuId + ", data :" + data);
                            // With a null fallback, a missing key gives null; blank titles leave
                            // the inflated title in place.
                            String title = data.optString("title", null);
                            if (StringUtils.hasText(title)) {
                                item.setTitle(title);
                            }
                            String ttl = data.optString("color", null);
                            // The colour is passed even when missing; applyTextColor returns early
                            // on an empty value.
                            setMenuTextColor(BaseMenuActivity.this, item, ttl);
                            String icon = data.optString("icon", null);
                            if (StringUtils.hasText(icon)) {
                                // The literal "REMOVE" clears the icon; any other text is a file
                                // path for Drawable.createFromPath, and an unreadable path is
                                // logged while the old icon stays.
                                if ("REMOVE".equals(icon)) {
                                    item.setIcon(null);
                                } else {
                                    Drawable drawable = Drawable.createFromPath(icon);
                                    if (drawable != null) {
                                        item.setIcon(drawable);
                                    } else {
                                        logger.error("Error get drawable :" + icon);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    logger.errorWithException("Error set native menu", e);
                }
            }
        });
    }

    /**
     * This only affects items shown directly in the action bar, which are found as
     * ActionMenuItemView by item id; overflow items have no such view and are skipped.
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
     * IllegalArgumentException on anything else, which is caught and logged.
     */
    public final void applyTextColor(MenuItem item, String color) {
        logger.debug("Set menu text color :" + color);
        if (StringUtils.isEmpty(color)) {
            return;
        }
        final View view = this.findViewById(item.getItemId());
        if (view == null) {
            return;
        }
        try {
            if (view instanceof ActionMenuItemView) {
                final ActionMenuItemView itemView = (ActionMenuItemView) view;
                int c = Color.parseColor(color);
                // For example, "#FF0000" gives c = 0xFFFF0000 and disableColor = 0x80FF0000.
                int disableColor = ColorUtils.setAlphaComponent(c, 128);
                // ColorStateList uses the first state set that matches, so an enabled view gets c
                // and a disabled one gets the half-alpha colour.
                int[][] states = new int[][]{
                        {android.R.attr.state_enabled}, // enabled
                        {-android.R.attr.state_enabled}, // disabled
                        {-android.R.attr.state_checked}, // unchecked
                        {android.R.attr.state_pressed}  // pressed
                };
                int[] colors = new int[]{
                        c,
                        disableColor,
                        c,
                        c
                };
                ColorStateList colorList = new ColorStateList(states, colors);
                itemView.setTextColor(colorList);
            }
        } catch (Exception e) {
            logger.errorWithException("Error set menu item text color", e);
        }
    }

    /**
     * Called from onCreate; subclasses receive events through their own subscriber methods.
     */
    public void registerForEvents() {
        EventBus.getDefault().register(this);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Events are registered and immersive mode applied before the service is bound.
        // BIND_AUTO_CREATE starts the service if it is not running; the bind finishes
        // asynchronously, so early actions may be dropped.
        super.onCreate(savedInstanceState);
        registerForEvents();
        UiUtils.applyImmersiveMode(this);
        logger.info("Start Activity:" + this.getClass().getName());
        serviceBinder = new ServiceConnector(this);
        bindService(new Intent(this, SignatusService.class), serviceBinder.getConnection(), Context.BIND_AUTO_CREATE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stored before inflation so that findMenuItem works for code triggered from here.
        optionsMenu = menu;
        getMenuInflater().inflate(getMenuResource(), menu);
        ActivityEntry entry = getEntryFromIntent(ActivityEntry.class);
        applyActionBarSettings(entry);
        // The entry's decoded data becomes the title only when it is non-empty.
        if (entry != null && !StringUtils.isEmpty(entry.getDecodedData())) {
            setActionBarTitle(entry.getDecodedData());
        }
        applyTheme(entry);
        // The JSON overrides are applied later on the handler, not inside this call.
        applyNativeMenuData(entry, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        logger.info("Destroy Activity:" + this.getClass().getName());
        super.onDestroy();
        // Unbinding a connection that is not bound throws IllegalArgumentException, hence the
        // isBound check.
        if (serviceBinder != null) {
            if (serviceBinder.isBound()) {
                this.unbindService(serviceBinder.getConnection());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent settingsIntent;
        int itemId = item.getItemId();
        // Preferences and About open local screens without the service. Home is sent as
        // ResourceIds.UP. Any other item is sent under its own id, unless the entry has a router,
        // in which case false lets other handlers process the item.
        if (itemId == ResourceIds.PREFERENCES) {
            settingsIntent = new Intent(this, QuickPreferenceActivity.class);
        } else if (itemId == ResourceIds.ABOUT) {
            settingsIntent = new Intent(this, AboutActivity.class);
        } else {
            if (itemId == android.R.id.home) {
                itemId = ResourceIds.UP;
            } else if (isEntryFlagSet()) {
                return false;
            }
            runAction(itemId);
            return true;
        }
        startActivity(settingsIntent);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Alphas are refreshed each time the menu is prepared, so every invalidation also sends
        // DEFAULT_ACTION to the service.
        for (int i = 0; i < menu.size(); i++) {
            applyItemAlpha(menu.getItem(i));
        }
        runAction(ResourceIds.DEFAULT_ACTION);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any request code other than PermissionRequester.REQUEST_CODE is reported to the service as
        // PERMISSION_DENIED; only that one reaches the hook.
        if (requestCode != PermissionRequester.REQUEST_CODE) {
            runAction(ResourceIds.PERMISSION_DENIED);
            return;
        }
        onPermissionsResult(permissions, grantResults);
    }

    /**
     * Empty by default; subclasses override it to handle granted or denied permissions.
     */
    public void onPermissionsResult(String[] permissions, int[] grantResults) {
    }

    /**
     * Asks the service to open the app's scanner screen (barcode.ScanActivity); the scanned text
     * comes back as a message under requestCode's key.
     */
    public void startQrScan(int requestCode) {
        // The request code itself is sent as the action id, with flag 0 and any transfer extras.
        runAction(requestCode);
    }

    /**
     * Empty hook for subclasses.
     */
    @Override
    public void onServiceBind() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Immersive mode is re-applied here and on focus change as well as in onCreate.
        UiUtils.applyImmersiveMode(this);
        // The service is told each time the activity resumes, including the first time after
        // onCreate.
        runAction(ResourceIds.ON_RESUME);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UiUtils.applyImmersiveMode(this);
    }

    /**
     * Menu resource used when the entry gives none; returning 0 falls back to MenuIds.DEFAULT.
     */
    public abstract int getDefaultMenuId();

    /**
     * entryType only guides type inference and is not checked; the cast is unchecked, so a
     * mismatched stored object fails at the caller's assignment. Returns null when there are no
     * extras or no entry under the key.
     */
    public <T extends ActivityEntry> T getEntryFromIntent(Class<? extends T> entryType) {
        if (getIntent().getExtras() != null) {
            return (T) getIntent().getExtras().getSerializable("ACTIVITY_ENTRY_KEY");
        }
        return null;
    }

    /**
     * Same lookup as getEntryFromIntent, reading the Message's data bundle instead of the intent.
     */
    public <T extends ActivityEntry> T getEntryFromMessage(Message msg, Class<? extends T> entryType) {
        if (msg.getData() != null) {
            return (T) msg.getData().getSerializable("ACTIVITY_ENTRY_KEY");
        }
        return null;
    }

    /**
     * Sent with every action as the sender id; null without an entry.
     */
    public String getEntryId() {
        ActivityEntry entry = getEntryFromIntent(ActivityEntry.class);
        if (entry != null) {
            return entry.getName();
        }
        return null;
    }

    public Menu getOptionsMenu() {
        return optionsMenu;
    }

    public MenuItem findMenuItem(int id) {
        return optionsMenu != null ? optionsMenu.findItem(id) : null;
    }

    /**
     * A non-zero entry priority is used directly as the menu resource id; otherwise
     * getDefaultMenuId applies, and if that is 0 too, MenuIds.DEFAULT is used.
     */
    public int getMenuResource() {
        ActivityEntry entry = getEntryFromIntent(ActivityEntry.class);
        if (entry != null && entry.getPriority() != 0) {
            return entry.getPriority();
        }
        int resId = getDefaultMenuId();
        return resId != 0 ? resId : MenuIds.DEFAULT;
    }

    public ServiceConnector getServiceBinder() {
        return serviceBinder;
    }

    /**
     * True only for an entry that has a router; onOptionsItemSelected then stops forwarding
     * ordinary items.
     */
    public final boolean isEntryFlagSet() {
        ActivityEntry entry = getEntryFromIntent(ActivityEntry.class);
        return entry != null && entry.hasRouter();
    }

    public boolean isServiceBound() {
        return serviceBinder.isBound();
    }
}
