package unnamed;

import com.cyroria.signatus.R;

/**
 * These are compile-time constants, so callers inline the values and must be recompiled if one
 * changes.
 */
public final class ResourceIds {

    public static final int firstResId = 2131755114;
    public static final int secondResId = 2131755116;
    public static final int thirdResId = 2131755461;
    public static final int messageFinish = R.id.messageFinish;
    public static final int messageCallback = R.id.messageCallback;
    public static final int actionProgressMessage = R.id.actionProgressMessage;
    public static final int actionSignatureStatus = R.id.actionSignatureStatus;
    public static final int actionStartWizard = R.id.actionStartWizard;
    public static final int wizardFragmentContainer = R.id.wizardFragmentContainer;
    public static final int toast_text = R.id.toast_text;
    public static final int PREFERENCES = R.id.PREFERENCES;
    public static final int ABOUT = R.id.ABOUT;
    public static final int UP = R.id.UP;
    public static final int DEFAULT_ACTION = R.id.DEFAULT_ACTION;
    public static final int ON_RESUME = R.id.ON_RESUME;
    public static final int PERMISSION_DENIED = R.id.PERMISSION_DENIED;
    public static final int toolbar = R.id.toolbar;
    public static final int message = R.id.message;
    public static final int ok = R.id.btnOK;
    public static final int cancel = R.id.button_cancel;
    public static final int clear = R.id.button_clear;
    public static final int datePicker = R.id.date_picker;
    public static final int timePicker = R.id.time_picker;
    public static final int TOAST_MESSAGE = R.id.toast_text;
    public static final int username = R.id.username;
    public static final int password = R.id.password;
    public static final int buttonOk = R.id.btnOK;
    public static final int action_abort = R.id.action_abort;
    public static final int action_annotation = R.id.action_annotation;
    public static final int action_cancel = R.id.action_cancel;
    public static final int action_close = R.id.action_close;
    public static final int action_discard = R.id.action_discard;
    public static final int action_down = R.id.action_down;
    public static final int action_save = R.id.action_save;
    public static final int action_submit = R.id.action_submit;
    public static final int action_up = R.id.action_up;
    public static final int msg_disable_navigation = R.id.msg_disable_navigation;
    public static final int msg_update_menu = R.id.msg_update_menu;
    public static final int page_list_container = R.id.page_list_container;
    public static final int radio_value = R.id.radio_value;
    public static final int zoom_layout = R.id.zoom_layout;
    public static final int button_ok = R.id.btnOK;
    public static final int penSettingsPanel = R.id.penSettingsPanel;
    public static final int eraserSettingsPanel = R.id.eraserSettingsPanel;
    public static final int alphaSeekBar = R.id.alphaSeekBar;
    public static final int penWidthSeekBar = R.id.penWidthSeekBar;
    public static final int eraserWidthSeekBar = R.id.eraserWidthSeekBar;
    public static final int colorSeekBar = R.id.colorSeekBar;
    public static final int undoButton = R.id.undoButton;
    public static final int redoButton = R.id.redoButton;
    public static final int clearButton = R.id.clearButton;
    public static final int closeEraserSettingsButton = R.id.closeEraserSettingsButton;
    public static final int closePenSettingsButton = R.id.closePenSettingsButton;
    public static final int penPresetThin = R.id.penPresetThin;
    public static final int penPresetMedium = R.id.penPresetMedium;
    public static final int penPresetHighlighter = R.id.penPresetHighlighter;
    public static final int menuPen = R.id.annotation_pen;
    public static final int menuEraser = R.id.annotation_eraser;
    public static final int noteBound = R.id.noteBound;
    public static final int saveNote = R.id.saveNote;
    public static final int start = R.id.start;
    public static final int done = R.id.done;
    public static final int actionEmailSent = R.id.action_email_sent;
    public static final int fragmentContainer = R.id.fragment_container;
    public static final int fragment_container = R.id.fragment_container;
    public static final int freeDrawView = R.id.freeDrawView;
    public static final int cameraPreview = R.id.camera_preview;
    public static final int okText = android.R.string.ok;
    public static final int cancelText = R.string.cancel;
    public static final int lockedText = R.string.annotation_locked;
}
