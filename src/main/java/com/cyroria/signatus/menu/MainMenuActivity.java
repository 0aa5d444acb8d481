/*
 * Hosts the menu drawer and a content frame, and relays menu choices to a bound service.
 * openMenuItem handles preferences and about itself; any other item id is sent as an action tagged
 * with currentTag and any transferData. Messages from the service arrive in handleMessage. There,
 * show_menu_detail swaps in a content fragment built from an ActivityEntry and records its tag,
 * extras and selected id. Other messages refresh the menu and are also passed on to the current
 * fragment. selectedId, currentTag, transferData and currentFragment are shared state read by
 * later actions and by menu highlighting.
 */
package com.cyroria.signatus.menu;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.cyroria.signatus.license.AboutFragment;
import com.cyroria.signatus.license.LicenseLoader;
import com.cyroria.signatus.license.LicenseUtils;
import com.cyroria.signatus.pref.QuickPreferenceActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.ActivityEntry;
import unnamed.BaseFragment;
import unnamed.BaseMenuActivity;
import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.Logger2;
import unnamed.MenuActivityEntry;
import unnamed.MenuItemInfo;
import unnamed.MenuItemRegistry;
import unnamed.PopupDefaults;

public class MainMenuActivity extends BaseMenuActivity implements MenuFragment.MenuCallbacks,
        LicenseLoader.UpdateListener {

    /**
     * Name of the entry behind the shown content; runActionWithBundle sends it with every action.
     */
    public String currentTag;

    /**
     * Extras of the current entry. When non-null, they are attached to every outgoing action under
     * "TransferData".
     */
    public HashMap<String,Object> transferData;

    public static final Logger2 LOG = new Logger2("MenuActivity");

    /**
     * Id of the menu item whose content is shown. isMenuItemActive compares against it to
     * highlight the item, and restoreSelection reopens it; it starts at 0.
     */
    public int selectedId;

    public BaseFragment currentFragment;

    @Override
    public void onServiceBind() {
        // Once the service is bound, the main action is sent, then the last selection (or the
        // first usable item) is reopened.
        runAction(IdResources.main_action);
        restoreSelection();
    }

    @Override
    public void runActionWithBundle(int itemId, int type, Bundle bundle) {
        // Without a binder, or while it is unbound, the action is dropped silently.
        if(getServiceBinder()==null){

        }
        else if(!getServiceBinder().isBound()){

        }
        else {
            if(transferData!=null) {
                // A null bundle is replaced so transferData can still be attached.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putSerializable("TransferData", transferData);
            }
        getServiceBinder().sendMessage(itemId, type, currentTag, bundle);
    }
    }

    @Override
    public void handleMessage(Message msg) {

        if(msg.what==IdResources.show_menu_detail){
            Bundle bundle=msg.getData();

            ActivityEntry entry=(ActivityEntry) bundle.getSerializable("MENU_DETAIL_ENTRY");

            // The entry builds its own fragment. That fragment's ActivityEntry controller then
            // supplies the title, tag and extras stored below.
            final BaseFragment baseFragment = entry.route() ;

            baseFragment.setPresenter(this);

            String title=baseFragment.findController(ActivityEntry.class).getDecodedData();

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            fragmentTransaction.replace(IdResources.content_frame, baseFragment);

            try {
                // A failed commit is only logged; the title and selection state below are updated
                // either way.
                fragmentTransaction.commitAllowingStateLoss();
            }
            catch (IllegalStateException e){
                LOG.warn("##Error: "+e.getMessage());
            }
            getSupportActionBar().setTitle(title);
            selectedId = msg.arg1;
            currentTag = baseFragment.findController(ActivityEntry.class).getName();
            transferData = baseFragment.findController(ActivityEntry.class).getExtras();

            currentFragment = baseFragment;

           baseFragment.setRetainInstance(true);

            refreshMenuFragment();
            // Returning here keeps show_menu_detail from being forwarded to the fragment just
            // installed.
            return;
        }
        else if(msg.what==IdResources.menu_reset){
            refreshMenuFragment();
            restoreSelection();
        }
        else if(msg.what==IdResources.reload){
            refreshMenuFragment();
        }
        else if(msg.what==IdResources.register_events){
            registerForEvents();
        }
        // Every other message, whether handled above or not, also reaches the current content
        // fragment.
        if(currentFragment!=null){
            currentFragment.handleMessage(msg);
        }
    }

    @Override
    public void applyActionBarSettings(ActivityEntry item) {

    }

    public void showEmptyContent(){

       // Falls back to the first usable menu item. If there is none, the content frame is emptied
       // and the title cleared.
       int itemId= findVisibleItemId();
       if(itemId!=-1){
           openMenuItem(itemId);
       }
       else {
           ViewGroup contentView = (ViewGroup)findViewById(IdResources.content_frame);
           if(contentView!=null){
               contentView.removeAllViews();
           }
           getSupportActionBar().setTitle("");
       }

    }

    public int getLayoutId(){
        return LayoutIds.menu_activity;
    }
    public final int findVisibleItemId(){
        // Returns the first id, in the registry map's iteration order, whose item is clickable,
        // visible and enabled, or -1 when there is none.
        Map<Integer,MenuItemInfo > itemMap = MenuItemRegistry.getAll();
        Iterator<Integer> itemIds = itemMap.keySet().iterator();
        while(itemIds.hasNext()){
            Integer itemId = itemIds.next();
            MenuItemInfo item = itemMap.get(itemId);
            if(item.isClickable() && item.isVisible() && item.isEnabled()){
                return itemId;
            }
        }

        return -1;
    }
    public final MenuFragment getMenuFragment(){
      return  (MenuFragment)getFragmentManager().findFragmentById(IdResources.menu_fragment);
    }

    // items in these order ranges are forwarded by the activity itself
    public boolean isMenuOrder(int order){
        // For example, orders 505 and 555 count, while 520 and 549 do not.
        return (order>=500 && order<=510) || (order>=550 && order<=560);
    }

    public final void loadTransferData(){
        // Tag and extras are reset first, so an intent without an ActivityEntry leaves both null
        // instead of keeping the previous screen's values.
        currentTag = null;
        transferData=null;
        ActivityEntry activityEntry = getEntryFromIntent(ActivityEntry.class);

        if(activityEntry!=null){
            currentTag = activityEntry.getName();
            transferData=activityEntry.getExtras();

        }
    }
    public final void restoreSelection(){
        // selectedId is reopened only if its item is registered, visible and enabled; otherwise
        // showEmptyContent picks another item or clears the screen.
        if(MenuItemRegistry.get(selectedId)!=null && MenuItemRegistry.get(selectedId).isVisible() && MenuItemRegistry.get(selectedId).isEnabled()) {
            openMenuItem(selectedId);
        }
        else {
            showEmptyContent();
        }

    }
    public final void refreshMenuFragment(){
        MenuFragment menuFragment = getMenuFragment();
        if(menuFragment!=null)
             menuFragment.refreshItems();
    }
    public final void requestContentLayout(){
        View contentView = findViewById(IdResources.content_frame);
        if(contentView!=null){
            contentView.requestLayout();
        }
    }

    public void setSelectedId(int id){
        this.selectedId=id;
    }

    @Override
    public void openMenuItem(int itemId) {

        // The menu fragment's openDrawer runs for every item before the item itself is handled.
        getMenuFragment().openDrawer(itemId);

        if(itemId==IdResources.menu_preferences){
            // Preferences open a separate activity and leave selectedId and the content unchanged.
            Intent intent = new Intent(this, QuickPreferenceActivity.class);
            startActivity(intent);
        }
        else if(itemId==IdResources.menu_about){
            // The about screen is built here without the service, under the fixed tag
            // "onAboutActivity", and becomes the selected item.
            final BaseFragment baseFragment = new AboutFragment();

            baseFragment.setPresenter(this);

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

            fragmentTransaction.replace(IdResources.content_frame, baseFragment);

            try {
                fragmentTransaction.commitAllowingStateLoss();
            }
            catch (IllegalStateException e){
                LOG.warn("##Error: "+e.getMessage());
            }
            getSupportActionBar().setTitle(MenuItemRegistry.get(itemId).getTitle(this));

            selectedId=itemId;
            currentTag = "onAboutActivity";

            currentFragment=baseFragment;

            refreshMenuFragment();
        }
        else {
            // Any other item first reloads tag and extras from the intent's entry, then goes to
            // the service as an action.
            loadTransferData();
           runAction(itemId);
        }


    }
    @Override
    public boolean isMenuItemActive(int itemId) {
        return selectedId==itemId;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        Toolbar toolbar = findViewById(IdResources.toolbar);
        setSupportActionBar(toolbar);


        // An intent without a MenuActivityEntry gets a non-persisting one saved into its extras,
        // so the intent carries an entry from the first launch on.
        if(getEntryFromIntent(MenuActivityEntry.class)==null){
            ActivityEntry<MainMenuActivity> menuActivityEntry=new MenuActivityEntry() ;
            menuActivityEntry.setPersist(false);
            Bundle bundle = new Bundle();
            menuActivityEntry.saveState(bundle);
            getIntent().putExtras(bundle);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        MenuFragment menuFragment=getMenuFragment();

       LOG.debug("Item order :"+menuItem.getOrder());

        // The menu fragment gets first chance at every item.
        if(menuFragment.onOptionsItemSelected(menuItem)){
            return true;
        }

        // Items in the menu order ranges are always reported as handled. License scan and exit run
        // here when LicenseUtils allows them. Any other such item is sent to the service under the
        // intent entry's name, or dropped when the intent has no entry.
        if(isMenuOrder(menuItem.getOrder())){

            if(LicenseUtils.isAlwaysValid() && menuItem.getItemId()==IdResources.menu_license_scan){
                LicenseUtils.startLicenseScan(this,this);
            }
            else if(LicenseUtils.isAlwaysEnabled() && menuItem.getItemId()==IdResources.menu_exit){
                System.exit(0);
            }
            else{
                ActivityEntry entry = getEntryFromIntent(ActivityEntry.class);
                if (entry != null) {
                    getServiceBinder().sendMessage(menuItem.getItemId(),0,entry.getName(),new Bundle());
                }
            }
            return true;
        }
        else {

            return super.onOptionsItemSelected(menuItem);

        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // The content frame is laid out again whenever the activity comes back to the foreground.
        requestContentLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestContentLayout();
    }


    @Override
    public int getDefaultMenuId() {
        return PopupDefaults.main_menu;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onUpdateFinished(boolean result) {
        LOG.info("onLicenseLoaded :"+result);
        // The license result becomes one of two events, sent like a menu action under the intent
        // entry's name; with no entry, nothing is sent.
        int event=result?IdResources.license_loaded:IdResources.license_not_loaded;

        ActivityEntry entry = getEntryFromIntent(ActivityEntry.class);
        if (entry != null) {
            getServiceBinder().sendMessage(event,0,entry.getName(),new Bundle());
        }
    }
}
