package unnamed;

import com.cyroria.signatus.R;

/**
 * Integer ids passed to Context.getString(), as PreferencesImporter does. Most fields are
 * compile-time constants, so their values are inlined into callers at build time. Changing a value
 * only takes effect in callers that are recompiled.
 */
public final class StringResources {

    public static final int stringResA = 2131755210;
    public static final int stringResA0 = 2131755572;
    public static final int stringResA1 = 2131755844;
    public static final int stringResB = 2131755211;
    public static final int stringResB0 = 2131755711;
    public static final int stringResB1 = 2131755845;
    public static final int stringResC = 2131755212;
    public static final int stringResC0 = 2131755712;
    public static final int stringResC1 = 2131755847;
    public static final int stringResD = 2131755213;
    public static final int stringResD0 = 2131755713;
    public static final int stringResD1 = 2131755848;
    public static final int stringResE = 2131755214;
    public static final int stringResE0 = 2131755714;
    public static final int stringResE1 = 2131755871;
    public static final int stringResF = 2131755215;
    public static final int stringResF0 = 2131755715;
    public static final int stringResF1 = 2131755879;
    public static final int stringResG = 2131755216;
    public static final int stringResG0 = 2131755716;
    public static final int stringResH = 2131755217;
    public static final int stringResH0 = 2131755717;
    public static final int stringResI = 2131755218;
    public static final int stringResI0 = 2131755718;
    public static final int stringResJ = 2131755220;
    public static final int stringResJ0 = 2131755719;
    public static final int stringResK = 2131755221;
    public static final int stringResK0 = 2131755720;
    public static final int stringResL = 2131755222;
    public static final int stringResL0 = 2131755721;
    public static final int stringResM = 2131755224;
    public static final int stringResM0 = 2131755722;
    public static final int stringResN = 2131755225;
    public static final int stringResN0 = 2131755723;
    public static final int stringResO = 2131755226;
    public static final int stringResO0 = 2131755724;
    public static final int stringResP = 2131755227;
    public static final int stringResP0 = 2131755725;
    public static final int stringResQ = 2131755230;
    public static final int stringResQ0 = 2131755726;
    public static final int stringResR = 2131755231;
    public static final int stringResR0 = 2131755727;
    public static final int stringResS = 2131755232;
    public static final int stringResS0 = 2131755728;
    public static final int stringResT = 2131755233;
    public static final int stringResT0 = 2131755729;
    public static final int stringResU = 2131755234;
    public static final int stringResU0 = 2131755730;
    public static final int stringResV = 2131755235;
    public static final int stringResV0 = 2131755731;
    public static final int stringResW = 2131755236;
    public static final int stringResW0 = 2131755732;
    public static final int stringResX = 2131755237;
    public static final int stringResX0 = 2131755733;
    public static final int stringResY = 2131755239;
    public static final int stringResY0 = 2131755734;
    public static final int stringResZ = 2131755240;
    public static final int stringResZ0 = 2131755735;
    public static final int stringResa = 2131755037;
    public static final int stringResa0 = 2131755241;
    public static final int stringResa1 = 2131755736;
    public static final int stringResb = 2131755043;
    public static final int stringResb0 = 2131755242;
    public static final int stringResb1 = 2131755737;
    public static final int stringResc = 2131755054;
    public static final int stringResc0 = 2131755244;
    public static final int stringResc1 = 2131755738;
    public static final int stringResd = 2131755059;
    public static final int stringResd0 = 2131755251;
    public static final int stringResd1 = 2131755739;
    public static final int stringRese = 2131755114;
    public static final int stringRese0 = 2131755284;
    public static final int stringRese1 = 2131755740;
    public static final int stringResf = 2131755123;
    public static final int stringResf0 = 2131755285;
    public static final int stringResf1 = 2131755741;
    public static final int stringResg = 2131755124;
    public static final int stringResg0 = 2131755286;
    public static final int stringResg1 = 2131755742;
    public static final int stringResh = 2131755127;
    public static final int stringResh0 = 2131755287;
    public static final int stringResh1 = 2131755743;
    public static final int stringResi = 2131755132;
    public static final int stringResi0 = 2131755293;
    public static final int stringResi1 = 2131755744;
    public static final int stringResj = 2131755133;
    public static final int stringResj0 = 2131755303;
    public static final int stringResj1 = 2131755745;
    public static final int stringResk = 2131755134;
    public static final int stringResk0 = 2131755304;
    public static final int stringResk1 = 2131755746;
    public static final int stringResl = 2131755159;
    public static final int stringResl0 = 2131755305;
    public static final int stringResl1 = 2131755747;
    public static final int stringResm = 2131755181;
    public static final int stringResm0 = 2131755306;
    public static final int stringResm1 = 2131755748;

    public static final int stringResn = 2131755182;
    public static final int stringResn0 = 2131755329;
    public static final int stringResn1 = 2131755749;
    public static final int stringReso = 2131755183;
    public static final int stringReso0 = 2131755369;
    public static final int stringReso1 = 2131755755;

    public static final int stringResp = 2131755184;
    public static final int stringResp0 = 2131755371;
    public static final int stringResp1 = 2131755756;
    /**
     * These three are blank finals assigned in the static block below. Unlike the other fields
     * they are not compile-time constants. Callers read them at runtime after this class
     * initializes, and they cannot serve as switch case labels.
     */
    public static final int stringResq;
    public static final int stringResq0;
    public static final int stringResq1;
    public static final int stringResr = 2131755193;
    public static final int stringResr0 = 2131755383;
    public static final int stringResr1 = 2131755773;

    public static final int stringRess = 2131755202;
    public static final int stringRess0 = 2131755384;
    public static final int stringRess1 = 2131755775;

    public static final int stringRest = 2131755203;
    public static final int stringRest0 = 2131755446;
    public static final int stringRest1 = 2131755788;

    public static final int stringResu = 2131755204;
    public static final int stringResu0 = 2131755460;
    public static final int stringResu1 = 2131755796;

    public static final int stringResv = 2131755205;
    public static final int stringResv0 = 2131755461;
    public static final int stringResv1 = 2131755816;

    public static final int stringResw = 2131755206;
    public static final int stringResw0 = 2131755472;
    public static final int stringResw1 = 2131755817;

    public static final int stringResx = 2131755207;
    public static final int stringResx0 = 2131755546;
    public static final int stringResx1 = 2131755819;

    public static final int stringResy = 2131755208;
    public static final int stringResy0 = 2131755547;
    public static final int stringResy1 = 2131755823;

    public static final int stringResz = 2131755209;
    public static final int stringResz0 = 2131755548;
    public static final int stringResz1 = 2131755829;

    static {
        // Each blank final must be assigned exactly once here. Omitting or repeating an assignment
        // is a compile error.
        stringResq = 2131755188;
        stringResq0 = 2131755379;
        stringResq1 = 2131755771;
    }
    public static final int verifoneMessage1 = R.string.verifone_message_1;
    public static final int verifoneMessage2 = R.string.verifone_message_2;
    public static final int verifoneMessage3 = R.string.verifone_message_3;
    public static final int verifoneMessage4 = R.string.verifone_message_4;
    public static final int verifoneMessage5 = R.string.verifone_message_5;
    public static final int verifoneMessage6 = R.string.verifone_message_6;
    public static final int verifoneMessage7 = R.string.verifone_message_7;
    public static final int verifoneMessage8 = R.string.verifone_message_8;
    public static final int verifoneMessage10 = R.string.verifone_message_10;
    public static final int verifoneMessage11 = R.string.verifone_message_11;
    public static final int verifoneMessage12 = R.string.verifone_message_12;
    public static final int verifoneMessage13 = R.string.verifone_message_13;
    public static final int verifoneMessage14 = R.string.verifone_message_14;
    public static final int verifoneMessage15 = R.string.verifone_message_15;
    public static final int verifoneMessage16 = R.string.verifone_message_16;
    public static final int verifoneMessage17 = R.string.verifone_message_17;
    public static final int verifoneMessage18 = R.string.verifone_message_18;
    public static final int verifoneMessage20 = R.string.verifone_message_20;
    public static final int verifoneMessage27 = R.string.verifone_message_27;
    public static final int verifoneMessage28 = R.string.verifone_message_28;
    public static final int verifoneMessage29 = R.string.verifone_message_29;
    public static final int verifoneMessage36 = R.string.verifone_message_36;
    public static final int verifoneMessage37 = R.string.verifone_message_37;
    public static final int verifoneMessage42 = R.string.verifone_message_42;
    public static final int verifoneMessage43 = R.string.verifone_message_43;
    public static final int verifoneMessage44 = R.string.verifone_message_44;
    public static final int verifoneMessage45 = R.string.verifone_message_45;
    public static final int verifoneMessage46 = R.string.verifone_message_46;
    public static final int verifoneMessage47 = R.string.verifone_message_47;
    public static final int verifoneMessage176 = R.string.verifone_message_176;
    public static final int verifoneMessage177 = R.string.verifone_message_177;
    public static final int verifoneMessage178 = R.string.verifone_message_178;
    public static final int verifoneMessage179 = R.string.verifone_message_179;
    public static final int verifoneMessage997 = R.string.verifone_message_997;
    public static final int verifoneMessage998 = R.string.verifone_message_998;
    public static final int verifoneMessage999 = R.string.verifone_message_999;
    public static final int drawer_open = R.string.drawer_open;
    public static final int drawer_close = R.string.drawer_close;
    public static final int PASSWORD_EMPTY = R.string.password_empty;
    public static final int PASSWORD_MISMATCH = R.string.password_mismatch;
    public static final int SETTINGS_PASSWORD_NOT_SET = R.string.settings_password_not_set;
    public static final int preferencesExported = R.string.preferences_exported;
    public static final int preferencesExportFailed = R.string.preferences_export_failed;
    public static final int connectionError = R.string.dms_error_connection;
    public static final int licenseLoaded = R.string.licenseLoaded;
    public static final int licenseInvalid = R.string.licenseInvalid;
    public static final int licenseNotAvailable = R.string.licenseNotAvailable;
    public static final int licenseAssigned = R.string.licenseAssigned;
    public static final int licenseUpdateError = R.string.licenseUpdateError;
    public static final int progressMessage = R.string.progressMessage;
    public static final int scanError = R.string.scanError;
    public static final int credentialsMissing = R.string.credentialsMissing;
    public static final int licenseStatusTitle = R.string.licenseStatusTitle;
    public static final int aboutTitle = R.string.aboutTitle;
    public static final int aboutTitleSdk = R.string.aboutTitleSdk;
    public static final int authentication_title = R.string.authentication_title;
    public static final int username = R.string.username;
    public static final int password = R.string.password;
    public static final int CHOOSE_DIRECTORY_TITLE = R.string.choose_directory_title;
    public static final int externalStorage = R.string.external_storage;
    public static final int internalStorage = R.string.internal_storage;
    public static final int newFolder = R.string.new_folder;
    public static final int create = R.string.create;
    public static final int cancel = R.string.cancel;
    public static final int folderNotCreated = R.string.folder_not_created;
    public static final int externalStorageName = R.string.externalStorageName;
    public static final int logsReadyToSend = R.string.logs_ready_to_send;
    public static final int loadingMessage = R.string.web_loading;
    public static final int sslErrorMessage = R.string.web_ssl_error;
    public static final int sendEmailChooserTitle = R.string.send_email_chooser_title;
    public static final int documentWarning = R.string.documentWarning;
    public static final int loading_document = R.string.loading_document;
    public static final int annotation_failed = R.string.annotation_failed;
    public static final int annotation_title = R.string.annotation_title;
    public static final int cancel_title = R.string.cancel_title;
    public static final int confirm_message = R.string.confirm_message;
    public static final int document_error = R.string.document_error;
    public static final int loading = R.string.loading;
    public static final int save_error = R.string.save_error;
    public static final int signButtonText = R.string.signButtonText;
    public static final int stamp_text = R.string.stamp_text;
    public static final int defaultLicenceTitle = R.string.defaultLicenceTitle;
    public static final int savingProgress = R.string.savingProgress;
    public static final int signature_timestamp_format = R.string.signature_timestamp_format;
    public static final int signature_date_format = R.string.signature_date_format;
    public static final int signature_text = R.string.signature_text;
    public static final int preferencesNotEncrypted = R.string.preferences_not_encrypted;
    public static final int cancel_dialog_title = R.string.cancel_dialog_title;
    public static final int cancel_dialog_message = R.string.cancel_dialog_message;
    public static final int certumChooseCertificate = R.string.certumChooseCertificate;
    public static final int certumPin = R.string.certumPin;
    public static final int certumNoCertificates = R.string.certumNoCertificates;
    public static final int signingProgress = R.string.signingProgress;
    public static final int signingFailed = R.string.signingFailed;
    public static final int timestampError = R.string.timestampError;
    public static final int addSignFieldFailed = R.string.addSignFieldFailed;
    public static final int confirmDialogTitle = R.string.confirm_clear_title;
    public static final int confirmDialogMessage = R.string.confirm_clear_message;
    public static final int confirmDialogButton = R.string.confirm_clear_button;
    public static final int signatureTitle = R.string.signature_title;
    public static final int formLoadError = R.string.form_load_error;
    public static final int emptyNameError = R.string.empty_name_error;
    public static final int fileExistsError = R.string.file_exists_error;
    public static final int invalidEmail = R.string.invalid_email;
    public static final int calendar_dialog_title = R.string.calendar_dialog_title;
    public static final int fieldRequired = R.string.field_required;
    public static final int invalidNumber = R.string.invalid_number;
}
