/*
 * Adds product behaviour to the shared document screen. It covers remote signing when licensed,
 * back, scan and email menu items driven by preferences, a JSON allow list that hides or shows
 * toolbar buttons, form fields filled from a JSON extra after signing, and camera scans placed
 * onto pages in pairs. Scan progress lives in isFirstScanPass, savedPageIndex and didRunScan:
 * handleMessage alternates the first two on each scan, updateMenuState sets didRunScan once the
 * profile holds an image, and onDiscardConfirmed resets all three. The menu methods read settings,
 * which onCreate creates after calling super.
 */
package com.cyroria.signatus.product;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.cyroria.signatus.R;
import com.cyroria.signatus.product.tsp.RemoteSignProvider;
import com.cyroria.signatus.signdoc.DocumentSettings;
import com.cyroria.signatus.signdoc.SignActivityFactory;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Action;
import unnamed.AppPreferences;
import unnamed.Config;
import unnamed.Dialog;
import unnamed.EventTracker;
import unnamed.FilenameUtils;
import unnamed.LicenseManager;
import unnamed.Logger2;
import unnamed.OkCallback;
import unnamed.PdfDocument2;
import unnamed.PopupHelper;
import unnamed.Result3;
import unnamed.StringUtils;

public class DocumentActivity extends com.cyroria.signatus.signdoc.DocumentActivity {
    public static final Logger2 LOG = new Logger2(DocumentActivity.class.getSimpleName());

    /**
     * Read once when the class loads, from the "camera.picture.compress" config key, falling back
     * to 100.
     */
    public static final int PICTURE_COMPRESS_QUALITY = Config.getInteger("camera.picture.compress", 100);

    /**
     * True means the next scan starts a pair by inserting a new page; handleMessage sets it false
     * after that scan and back to true after the second one.
     */
    public boolean isFirstScanPass = true; //взята первая (верхняя) часть страницы
    /**
     * Page that was current when the first scan of a pair arrived; the second scan of the pair is
     * placed on this page.
     */
    public int savedPageIndex = 0;
    public AppPreferences settings;
    /**
     * Also set by updateMenuState when the document already contains an image, and cleared only by
     * onDiscardConfirmed.
     */
    public boolean didRunScan = false; // True, если использовали в этом документе хоть раз скан

    @Override
    public void onBackPressed() {
        // back button is disabled
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The remote provider replaces the launcher on the factory only when both the config flag,
        // which defaults to false, and the QES license module are present.
        if (Config.getBoolean("remotesign.enabled", false) && LicenseManager.isQesModule(this)) {
            SignActivityFactory.setLauncher(new RemoteSignProvider());
        }
        settings = new AppPreferences(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Whatever super returns is passed through; this method only changes the visibility of
        // individual items.
        boolean showMenu = super.onCreateOptionsMenu(menu);

        // Show custom buttons
        if (canGoBack()) {
            final MenuItem goMenuButton = findMenuItem(R.id.action_back);
            if (goMenuButton != null) {
                goMenuButton.setVisible(true);
            }
        }

        if (isScanAvailable()) {
            final MenuItem scanMenu = findMenuItem(R.id.action_scan);
            // Shown only while no scan has been used in this document, so after a scan the item
            // stays hidden until a discard.
            if (scanMenu != null && !didRunScan) {
                scanMenu.setVisible(true);
            }
        }

        final MenuItem emailMenu = findMenuItem(R.id.action_email);
        if (emailMenu != null) {
            // Set both ways, so the email item follows the preference on every menu rebuild.
            emailMenu.setVisible(settings.isEmailEnabled());
        }

        // Load allowed buttons json array
        loadAllowedButtons();
        return showMenu;
    }

    public final boolean isScanAvailable() {
        // Same as scanning enabled and at least one of document scan or page scan allowed.
        return settings.isScanningEnabled() && settings.isDocumentScanAllowed() ||
                settings.isScanningEnabled() && settings.isPageScanAllowed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch ends by returning true, including the fallback, so the value returned by
        // super is not passed on.
        final int id = item.getItemId();
        if (id == R.id.action_back) {
            confirmBack();
        }
        else if (id == R.id.action_canceled) {
            PopupHelper.showDialogWithCallback(this, PopupHelper.errorIcon,
                    getString(R.string.title_canceled),
                    getString(R.string.msg_canceled),
                    0, R.string.no, true,
                    R.style.SignatusThemePopupInfoDialog,
                    R.menu.empty,
                    new OkCallback() {
                @Override
                public void onResult(int actionId, Dialog dialog) {
                    // Only OK records the cancel event; flush runs before runAction so the event
                    // is pushed out before the cancel action starts.
                    if (actionId == R.id.btnOK) {
                        EventTracker.track(Action.DOCUMENT_CANCELED, "");
                        EventTracker.flush();
                        runAction(R.id.action_canceled);
                    }
                    dialog.close();
                }
            });
        }
        else if (id == R.id.action_email) {
            Bundle data = new Bundle();
            // The email action receives the source path of the current document settings under the
            // "path" key.
            data.putString("path", getEntryFromIntent(DocumentSettings.class).getSourcePath());
            runActionWithBundle(R.id.action_email, 0, data);
        }
        else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void confirmBack() {
        // When the session reports ready, back first asks for confirmation with the
        // clear-signature message; otherwise it goes back at once.
        if (getSession().isReady()) {
            PopupHelper.showIconPopup(this, PopupHelper.errorIcon,
                    getString(R.string.cancel),
                    getString(R.string.msg_clear_signature),
                    0, true, new OkCallback() {
                @Override
                public void onResult(int actionId, Dialog dialog) {
                    if (actionId == R.id.btnOK) {
                        runAction(R.id.action_back);
                    }
                    dialog.close();
                }
            });
        }
        else {
            runAction(R.id.action_back);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Заранее поместим переданные данные в поле intent,
        // чтобы super.onNewIntent(intent) отработал как надо.
        getIntent().putExtras(intent);
        super.onNewIntent(intent);
    }


    /**
     * Загружаем из настроек список HashSet и отображаем именно эти кнопки
     */
    public final void loadAllowedButtons() {
        try {
            // The settings label is parsed as a JSON array of action names; a null or empty label
            // means no button is hidden or shown here.
            final String buttons = getEntryFromIntent(DocumentSettings.class).getLabel();

            final Set<String> actions = new HashSet<>();
            if (StringUtils.isNotEmpty(buttons)) {
                LOG.debug("Allowed buttons :" + buttons);

                final JSONArray list = new JSONArray(buttons);
                for (int i = 0; i < list.length(); i++) {
                    actions.add(list.getString(i));
                }

                applyAllowedButtons(actions);
            }
        }
        catch (Exception e) {
            // Parsing finishes before applyAllowedButtons runs, so a malformed array leaves every
            // button as it was.
            LOG.error("Error handle allowed buttons");
        }
    }

    /**
     * Скрываем кнопки, которых нет в списке, и показываем разрешённые дополнительные
     */
    public final void applyAllowedButtons(Set<String> actions) {
        // Four groups stay only when listed and two extra items appear only when listed; for
        // example ["action_ok","action_save"] turns off the home-as-up arrow, hides up, down and
        // discard, keeps OK, leaves cancel unchanged and shows save.
        if (!actions.contains("action_back")) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        if (!actions.contains("action_fieldsIterator")) {
            setItemVisible(R.id.action_up, false);
            setItemVisible(R.id.action_down, false);
        }

        if (!actions.contains("action_discard")) {
            setItemVisible(R.id.action_discard, false);
        }

        if (!actions.contains("action_ok")) {
            setItemVisible(R.id.action_ok, false);
        }

        if (actions.contains("action_canceled")) {
            setItemVisible(R.id.action_canceled, true);
        }

        if (actions.contains("action_save")) {
            setItemVisible(R.id.action_save, true);
        }
    }

    @Override
    public void onSigned(Result3<PdfDocument2> on) {
        super.onSigned(on);

        final PdfDocument2 to = on.getValue();
        // The extra stored under key 1155493806 is read as a JSON object string whose keys and
        // values become field names and values.
        final String personalData = (String) getEntryFromIntent(DocumentSettings.class).getExtra(1155493806);
        if (personalData == null) return; //nothing to handle
        final Map<String, String> dataMap = new HashMap<>();

        try {
            final JSONObject json = new JSONObject(personalData);
            final JSONArray keys = json.names();
            // names() returns null for an empty object, so "{}" ends here with no change.
            if (keys == null) return; //nothing to handle

            // Перебираем поля в json объекте и добавляем их в словарь
            for (int i = 0; i < keys.length(); i++) {
                final String key = keys.getString(i);
                dataMap.put(key, json.getString(key));
            }
        }
        catch (JSONException e) {
            // Entries read before an exception stay in the map and are still applied below.
            LOG.errorWithException("Error create json ", e);
        }

        if (dataMap.size() == 0) return; //nothing to handle
        // Fields are set on the document delivered in the signing result, after super has handled
        // that result.
        to.setFieldValues(dataMap);
    }

    @Override
    public void onDiscardConfirmed(MenuItem item) {
        super.onDiscardConfirmed(item);
        // Discarding makes the next scan start a fresh pair on whatever page is current then.
        isFirstScanPass = true;
        savedPageIndex = 0;
        didRunScan = false;

        // The menu build also accepts document scan, but here the item comes back only when page
        // scan is allowed.
        if (settings.isScanningEnabled() && settings.isPageScanAllowed()) {
            final MenuItem scanMenu = findMenuItem(R.id.action_scan);
            if (scanMenu != null) {
                scanMenu.setVisible(true);
            }
        }
    }

    @Override
    public void updateMenuState() {
        super.updateMenuState();

        // Проверяем что есть хоть одно изображение в pdf файле , тогда скрываем
        // иконку сканирования
        if (!didRunScan) {
            // Checked only until it becomes true, because after that the flag stays set until a
            // discard.
            didRunScan = FilenameUtils.containsImage(getSession().getSignatureProfile());
            if (didRunScan && settings.isScanningEnabled() && settings.isPageScanAllowed()) {
                final MenuItem scanMenu = findMenuItem(R.id.action_scan);
                if (scanMenu != null) {
                    scanMenu.setVisible(false);
                }
            }
        }
    }

    /**
     * View click handler that triggers the same action_scan action as the menu item.
     */
    public void onScan(View view) {
        runAction(R.id.action_scan);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.action_scan) {

            final Bundle data = message.getData();
            // The picture bytes arrive under the scan action id turned into a string key; without
            // that key the message is ignored.
            if (data.containsKey(String.valueOf(R.id.action_scan))) {
                final byte[] pictureData = data.getByteArray(String.valueOf(R.id.action_scan));
                final PdfDocument2 pdf = getSession().getSignatureProfile();
                final int currentPage = getListView().getFirstVisiblePosition();
                final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
                // The bitmap is decoded only to get its aspect ratio and is recycled straight
                // away; the raw bytes are what go into the PDF.
                final Bitmap bm = BitmapFactory.decodeByteArray(pictureData, 0, pictureData.length, bitmapOptions);
                final double picAspect = (double) bm.getWidth() / (double) bm.getHeight();
                bm.recycle();

                // Первый скан кладётся на текущую страницу и добавляется новая страница,
                // второй скан кладётся на сохранённую страницу
                double top = 0;
                double pageWidth;
                // Trace for a 600 by 800 page and a 1200 by 900 picture: aspect is 1.333, top
                // becomes 800 - 450 = 350, a page is inserted after the current one and the image
                // goes on the current page; the next scan flips the flag back and targets
                // savedPageIndex.
                if (isFirstScanPass) {
                    getSession().getSignatureProfile().addPage(currentPage + 1, true);
                    savedPageIndex = currentPage;
                    isFirstScanPass = false;
                    final double pageHeight = getSession().getSignatureProfile().getPageHeight(currentPage);
                    pageWidth = getSession().getSignatureProfile().getPageWidth(currentPage);
                    top = pageHeight - pageWidth / picAspect;
                } else {
                    isFirstScanPass = true;
                    pageWidth = getSession().getSignatureProfile().getPageWidth(savedPageIndex);
                }
                // Leaves 30 units on each side; for a 600 wide page the image is 540 wide and 540
                // / 1.333 = 405 high.
                final double picWidth = pageWidth - 60;
                // After the flag flip, the first scan lands on currentPage at y = top + 30 (380 in
                // the example) and the second lands on savedPageIndex at y = 10.
                getSession().getSignatureProfile().addImage((isFirstScanPass ? savedPageIndex : currentPage),
                        pictureData,
                        30,
                        isFirstScanPass ? 10 : top + 30,
                        picWidth,
                        picWidth / picAspect);
                getSession().setCacheEnabled(true);

                // помечаем страницу как сканированную
                if (isFirstScanPass) {
                    // Runs only after the second scan of a pair, when the flag is true again.
                    getSession().getPage(savedPageIndex).setActive(true);
                }
            }

        } else {
            super.handleMessage(message);
        }
    }

    public final boolean canGoBack() {
        // All three must hold: the back-button preference, a settings entry that is not hidden,
        // and a true extra stored under key 200.
        return settings.isBackButtonEnabled() && !getEntryFromIntent(DocumentSettings.class).isHidden() && (boolean) getEntryFromIntent(DocumentSettings.class).getExtra(200);
    }
}
