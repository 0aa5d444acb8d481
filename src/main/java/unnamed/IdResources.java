package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class IdResources {
    public static final int show_menu_detail = R.id.action_menu_detail;
    public static final int main_action = R.id.main_action;
    public static final int menu_reset = R.id.menu_reset;
    public static final int reload = R.id.reload;
    public static final int register_events = R.id.register_events;
    public static final int content_frame = R.id.content_frame;
    public static final int menu_fragment = R.id.menu_fragment;
    public static final int toolbar = R.id.toolbar;
    public static final int menu_preferences = R.id.menu_preferences;
    public static final int menu_about = R.id.menu_about;
    public static final int menu_license_scan = R.id.menu_license_scan;
    public static final int menu_exit = R.id.menu_exit;
    public static final int license_loaded = R.id.licenseUpdated;
    public static final int license_not_loaded = R.id.licenseNotUpdated;
    public static final int drawer_layout = R.id.drawer_layout;
    public static final int menu_logo = R.id.menu_logo;
    public static final int menu_item_label = R.id.menu_item_label;
    public static final int menu_item_icon = R.id.menu_item_icon;
    public static final int MSG_SERVICE_READY = R.id.MSG_SERVICE_READY;
    public static final int MSG_CLOSE = R.id.MSG_CLOSE;
    public static final int MSG_RECREATE = R.id.MSG_RECREATE;
    public static final int MSG_FINISH = R.id.MSG_FINISH;
    public static final int TOOLBAR = R.id.toolbar;
    public static final int addButton = R.id.addButton;
    public static final int removeButton = R.id.removeButton;
    public static final int preferencesChanged = R.id.preferencesChanged;
    public static final int ACTION_ZIP_LOG = R.id.ACTION_ZIP_LOG;
    public static final int icon = R.id.icon;
    public static final int title = R.id.title;
    public static final int subtitle = R.id.subtitle;
    public static final int detail = R.id.detail;
    public static final int aboutTitle = R.id.aboutTitle;
    public static final int summaryContainer = R.id.summaryContainer;
    public static final int systemIdContainer = R.id.systemIdContainer;
    public static final int licenseInfoContainer = R.id.licenseInfoContainer;
    public static final int licenseUpdated = R.id.licenseUpdated;
    public static final int licenseNotUpdated = R.id.licenseNotUpdated;
    public static final int startDate = R.id.startDate;
    public static final int endDate = R.id.endDate;
    public static final int lastCheckDate = R.id.lastCheckDate;
    public static final int currentDate = R.id.currentDate;
    public static final int device_id_text = R.id.device_id_text;
    public static final int serial_number_text = R.id.serial_number_text;
    public static final int getLicense = R.id.getLicense;
    public static final int exit = R.id.exit;
    public static final int summaryVersion = R.id.summaryVersion;
}
