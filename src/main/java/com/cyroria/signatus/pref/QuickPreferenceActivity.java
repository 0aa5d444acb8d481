/*
 * Preference screen host that shows headers from an XML resource and keeps a bound connection to
 * SignatusService. onCreate applies immersive mode, binds the service through a ServiceConnector
 * and wraps the content in a toolbar layout. Fragments reach the service through
 * sendMessageWithData, which tags each message with getActivityTag and drops it while unbound. The
 * activity reports readiness on bind and MSG_FINISH on finish. It reacts to MSG_CLOSE and
 * MSG_RECREATE in handleMessage. The base context is wrapped with the app locale so every resource
 * lookup uses it.
 */
package com.cyroria.signatus.pref;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.cyroria.signatus.activity.manager.SignatusService;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseApplication;
import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.BoolResources;
import unnamed.ServiceBindingOwner;
import unnamed.ServiceConnector;
import unnamed.StringIds;
import unnamed.EventBus;
import unnamed.UiUtils;

public class QuickPreferenceActivity extends PreferenceActivity implements ServiceBindingOwner {

    /**
     * Set by SignatusPreferenceFragment.onCreate, so it holds the most recently created fragment,
     * or null before any.
     */
    public Fragment currentFragment = null;
    /**
     * Created in onCreate; sendMessageWithData checks it for null because messages can be sent
     * before that.
     */
    public ServiceConnector serviceClient;

    @Override
    public void onServiceBind() {
        // Runs once the service connection is up, so MSG_SERVICE_READY is the first message that
        // can reach the service.
        sendMessage(IdResources.MSG_SERVICE_READY);
    }

    @Override
    public void handleMessage(final Message msg) {
        // Message codes other than these two are ignored.
        if (msg.what == IdResources.MSG_CLOSE) {
            EventBus.getDefault().register(this);
        } else if (msg.what == IdResources.MSG_RECREATE) {
            this.recreate();
        }
    }

    /**
     * Sent with every outgoing message so the service can tell which screen spoke.
     */
    public String getActivityTag() {
        return "onQuickPreferenceActivity";
    }

    @Override
    public void attachBaseContext(final Context newBase) {
        // The locale is applied before the framework sees the context, so resources loaded later
        // resolve in the chosen language.
        super.attachBaseContext(BaseApplication.getLocaleManager().applyLocale(newBase));
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public final void installToolbar() {
        // The first child of the content frame is the preference layout set up by the superclass.
        // It is detached, placed inside the inflated toolbar layout, and the wrapper is put back.
        // It must run after super.onCreate, and removeAllViews must come before addView because a
        // view cannot have two parents.
        final ViewGroup contentView = (ViewGroup) this.findViewById(android.R.id.content);
        View topLevelView = contentView.getChildAt(0);
        final LinearLayout layout = (LinearLayout) View.inflate(this, LayoutIds.TOOLBAR_LAYOUT, null);
        contentView.removeAllViews();
        layout.addView(topLevelView);
        contentView.addView(layout);
        final Toolbar toolbar = (Toolbar) layout.findViewById(IdResources.TOOLBAR);
        toolbar.setNavigationIcon(StringIds.NAVIGATION_ICON);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar's back arrow closes the screen through finish, so MSG_FINISH is
                // still sent.
                QuickPreferenceActivity.this.finish();
            }
        });
    }

    public void sendMessage(final int msg){
        this.sendMessageWithArg(msg, 0);
    }

    public void sendMessageWithArg(final int msg, final int arg) {
        this.sendMessageWithData(msg, arg, null);
    }

    public void sendMessageWithData(final int msg, final int arg, final Bundle bundle) {
        // No queueing: while the service is unbound, the message is lost.
        if (this.serviceClient != null && this.serviceClient.isBound()) {
            this.serviceClient.sendMessage(msg, arg, this.getActivityTag(), bundle);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Sent after super.finish, but only if the connection is still bound at that moment.
        sendMessage(IdResources.MSG_FINISH);
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    @Override
    public boolean isValidFragment(final String fragmentName) {
        // Only fragments named in the headers XML may be loaded. The list is rebuilt on each call;
        // a null name is rejected outright.
        if (fragmentName == null) {
            return false;
        }
        final List<Header> headers = new ArrayList<Header>();
        onBuildHeaders(headers);
        for (final Header header : headers) {
            if (fragmentName.equals(header.fragment)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBuildHeaders(final List<Header> target) {
        loadHeadersFromResource(LayoutIds.HEADERS_XML, target);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        UiUtils.applyImmersiveMode(this);
        this.serviceClient = new ServiceConnector(this);
        // BIND_AUTO_CREATE starts SignatusService if it is not running; onServiceBind follows once
        // the connection is up.
        this.bindService(new Intent(this, SignatusService.class), this.serviceClient.getConnection(), Context.BIND_AUTO_CREATE);
        // Called after super.onCreate so the content view it rearranges already exists.
        this.installToolbar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding a connection that is not bound throws IllegalArgumentException, hence the
        // check.
        if (this.serviceClient.isBound()) {
            this.unbindService(this.serviceClient.getConnection());
        }
    }

    @Override
    public void onHeaderClick(final Header header, final int position) {
        super.onHeaderClick(header, position);
        ViewGroup view = (ViewGroup) this.getListAdapter().getView(position, null, null);
        view.addView(new Switch(this));
    }

    @Override
    public boolean onIsMultiPane() {
        // Read from a boolean resource, so single- or multi-pane follows the resource qualifiers
        // of the device.
        return this.getResources().getBoolean(BoolResources.MULTI_PANE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on resume and on regaining focus, not only in onCreate.
        UiUtils.applyImmersiveMode(this);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            UiUtils.applyImmersiveMode(this);
        }
    }
}
