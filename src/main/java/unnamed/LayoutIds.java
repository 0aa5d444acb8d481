/*
 * Maps the names the screens use to the app's generated resource ids, each field copying one R id
 * so callers need not import R themselves. Some resources are reached under more than one name,
 * and one field holds an XML resource id instead of a layout id. A renamed or removed resource
 * file must be changed here as well, or this class stops compiling.
 */
package unnamed;

import com.cyroria.signatus.R;

/**
 * Resource ids under the names the code uses; each field stands for an R field.
 */
public final class LayoutIds {
    /**
     * Field names mix camel case, snake case and upper case; each is used exactly as spelled, so
     * renaming one means changing every place that reads it.
     */
    public static final int menu_activity = R.layout.menu_activity;
    public static final int menu_fragment = R.layout.menu_fragment;
    public static final int menu_item = R.layout.menu_item;
    public static final int popup = R.layout.popup;
    /**
     * TOAST and toast both hold R.layout.toast, so either name gives the same layout.
     */
    public static final int TOAST = R.layout.toast;
    public static final int toast = R.layout.toast;
    public static final int activityHtml5Wizard = R.layout.activity_html5_wizard;
    public static final int html5Wizard = R.layout.html5_wizard;
    /**
     * The one id taken from R.xml rather than R.layout: it names the preference headers XML
     * resource, not a view layout.
     */
    public static final int HEADERS_XML = R.xml.preferences_header;
    public static final int TOOLBAR_LAYOUT = R.layout.toolbar_layout;
    public static final int activity_about = R.layout.activity_about;
    public static final int addRemovePreference = R.layout.add_remove_preference;
    public static final int infoRow = R.layout.info_row;
    public static final int fragmentAbout = R.layout.fragment_about;
    public static final int fragmentLicenseInfo = R.layout.fragment_license_info;
    public static final int fragment_system_id = R.layout.fragment_system_id;
    public static final int fragmentSummary = R.layout.fragment_summary;
    public static final int popup_password_authentication = R.layout.popup_password_authentication;
    public static final int DIRECTORY_CHOOSER_LAYOUT = R.layout.directory_chooser;
    public static final int activityFileBrowser = R.layout.activity_file_browser;
    public static final int activity_web = R.layout.activity_web;
    public static final int activityCmisBrowser = R.layout.activity_cmis_browser;
    public static final int cmisBrowser = R.layout.cmis_browser;
    public static final int cmisFileRow = R.layout.cmis_file_row;
    public static final int webViewFragment = R.layout.web_view_fragment;
    public static final int file_browser = R.layout.file_browser;
    public static final int fragmentFileList = R.layout.fragment_file_list;
    public static final int fragmentFilePath = R.layout.fragment_file_path;
    public static final int fragment_search = R.layout.fragment_search;
    public static final int activity_document = R.layout.activity_document;
    public static final int checkbox_field = R.layout.checkbox_field;
    public static final int markerView = R.layout.marker_view;
    public static final int radio_button_field = R.layout.radio_button_field;
    public static final int activityLicence = R.layout.activity_licence;
    public static final int licenceTitle = R.layout.licence_title;
    /**
     * dialog_confirm holds R.layout.popup, the same id as popup above, so both names give one
     * layout.
     */
    public static final int dialog_confirm = R.layout.popup;
    public static final int drawFragment = R.layout.draw_fragment;
    public static final int note = R.layout.note;
    public static final int activity_annotation = R.layout.activity_annotation;
    /**
     * The field names differ from the resource names here: nonSPenSignature reads
     * R.layout.activity_signature and nonSPenSignatureWindow reads
     * R.layout.activity_signature_window.
     */
    public static final int nonSPenSignature = R.layout.activity_signature;
    public static final int nonSPenSignatureWindow = R.layout.activity_signature_window;
    public static final int activityCamera = R.layout.activity_camera;
    /**
     * Two separate camera fragment layouts, fragment_camera1 and fragment_camera2, each with its
     * own field.
     */
    public static final int fragmentCamera1 = R.layout.fragment_camera1;
    public static final int fragmentCamera2 = R.layout.fragment_camera2;
    public static final int activityPhotoPreview = R.layout.activity_photo_preview;
    public static final int progress_indicator = R.layout.progress_indicator;
    public static final int progress_label = R.layout.progress_label;
    public static final int lineProperty = R.layout.line_property;
    public static final int activity_form = R.layout.activity_form;
    /**
     * The form field names drop the form_ prefix of their resources; for example checkBoxLayout
     * reads R.layout.form_check_box and radio_group reads R.layout.form_radio_group.
     */
    public static final int checkBoxLayout = R.layout.form_check_box;
    public static final int editTextLayout = R.layout.form_edit_text;
    public static final int spinnerLayout = R.layout.form_spinner;
    public static final int plainEditTextLayout = R.layout.form_plain_edit_text;
    public static final int textViewLayout = R.layout.form_text_view;
    public static final int radio_group = R.layout.form_radio_group;
    public static final int datePicker = R.layout.form_date_picker;
    public static final int date_time_picker = R.layout.form_date_time_picker;
    /**
     * Two distinct calendar popup layouts; the compact one has its own resource and field.
     */
    public static final int popup_calendar = R.layout.popup_calendar;
    public static final int popup_calendar_compact = R.layout.popup_calendar_compact;
    public static final int fragment_wizard_list = R.layout.fragment_wizard_list;
}
