/*
 * Hosts an Html5WizardFragment obtained by routing the WizardController taken from the launch
 * intent. It passes itself to the fragment as presenter and forwards back presses and service
 * messages to it, so onCreate must assign wizardFragment before either arrives. When the service
 * binds it starts the wizard action. On destroy, if SignatusHandler has client 12, it sends a
 * cancel status and a progress-message update. New intents merge their NativeIntentTransferData
 * extra into the entry's extras map.
 */
package com.cyroria.signatus.html5wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;

import unnamed.PopupDefaults;
import unnamed.SignatusHandler;
import unnamed.ActivityEntry;
import unnamed.Config;
import unnamed.BaseMenuActivity;
import unnamed.Logger2;
import unnamed.WizardController;
import unnamed.ResourceIds;
import unnamed.Html5WizardFragment;
import unnamed.LayoutIds;

public class Html5WizardActivity extends BaseMenuActivity {

    public static final Logger2 LOG = new Logger2(Html5WizardActivity.class.getSimpleName());
    public Html5WizardFragment wizardFragment;


    @Override
    public void onServiceBind() {
        runAction(ResourceIds.actionStartWizard);
    }

    @Override
    public void onBackPressed() {
        wizardFragment.notifyBackPressed();
    }

    @Override
    public void handleMessage(Message message) {
        wizardFragment.handleMessage(message);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activityHtml5Wizard);
        WizardController wizardEntry = getEntryFromIntent(WizardController.class);
        wizardFragment = (Html5WizardFragment) wizardEntry.route();
        wizardFragment.setPresenter(this);
        // commitAllowingStateLoss commits even after the activity state has been saved, so the
        // transaction can be lost if the state is later restored.
        getFragmentManager().beginTransaction().replace(ResourceIds.wizardFragmentContainer, wizardFragment).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs only when SignatusHandler returns a client for 12.
        if(SignatusHandler.getClient(12)!= null){
            Bundle data = new Bundle();
            data.putString("status", "CANCEL");
            runActionWithBundle(ResourceIds.actionSignatureStatus, 0, data);

            // The same bundle is reused, so the progress action also receives status "CANCEL"
            // along with message false and state "off".
            data.putBoolean("message", false);
            data.putString("state", "off");
            runActionWithBundle(ResourceIds.actionProgressMessage, 0, data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if(Config.getBoolean("knox.askForAdminMode", false)){
            LOG.info("DEVICE_ADMIN onActivityResult requestCode: "+ requestCode + " ,resultCode: "+ resultCode);
            if (requestCode == 7) {
                // Make sure the request was successful
                if (resultCode == Activity.RESULT_CANCELED) {
                    finishAffinity();
                } else {
                    LOG.info("Admin mode requested");
                }
            }
        }

    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Map<String, String> extras = null;
        LOG.debug("start onNewIntent");
        ActivityEntry fbae = getEntryFromIntent(WizardController.class);
        // An existing entry keeps its extras and is stored in the new intent under
        // ACTIVITY_ENTRY_KEY; otherwise a fresh WizardController with an empty map is used.
        if(fbae != null){
            extras = fbae.getExtras();
            setIntent(intent);
            intent.putExtra("ACTIVITY_ENTRY_KEY", fbae);
        }else{
            LOG.debug("fbae is null.");
            fbae = new WizardController(); // return new instance
            intent.putExtra("ACTIVITY_ENTRY_KEY", fbae);
            setIntent(intent);
        }
        if(extras == null){
            extras = new HashMap<String, String>();
        }

        final Bundle bundle = intent.getExtras();
        // The value is null when the intent lacks this extra, and that null is still put into the
        // map.
        String ss = bundle.getString("NativeIntentTransferData");
        extras.put("NativeIntentTransferData", ss);
        fbae.setExtras(extras);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button sends a progress message with message true; other items go to the
        // superclass, but true is returned in both cases.
        if (item.getItemId() == android.R.id.home) {
            Bundle data = new Bundle();
            data.putBoolean("message", true);
            runActionWithBundle(ResourceIds.actionProgressMessage, 0, data);
        } else {
            super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public int getDefaultMenuId() {
        return PopupDefaults.defaultMenu;
    }

}
