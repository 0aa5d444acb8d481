/*
 * Activity that hosts a single fragment chosen by the WebPageTask entry carried in its intent.
 * onCreate finishes at once if no entry is present. Otherwise it sets up the entry's route()
 * fragment with this activity as presenter and places it in the container; messages are then
 * forwarded to it, and service binding and back presses run named actions.
 */
package com.cyroria.signatus.web;

import android.os.Bundle;
import android.os.Message;

import unnamed.ActivityEntry;
import unnamed.BaseFragment;
import unnamed.BaseMenuActivity;
import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.Logger2;
import unnamed.PopupDefaults;
import unnamed.WebPageTask;

public class WebActivity extends BaseMenuActivity {
	public static final Logger2 LOG = new Logger2("WebActivity");
	
	public BaseFragment fragment;
	
	@Override
	public void onServiceBind() {
		runAction(IdResources.primary_action);
	}
	
	@Override
	public void handleMessage(Message msg) {
		fragment.handleMessage(msg);
	}
	
	@Override
	public void onBackPressed() {
		// super is not called, so a back press runs the action instead of the default finishing.
		runAction(IdResources.back_action);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.activity_web);
		ActivityEntry task = getEntryFromIntent(WebPageTask.class);
		if (task == null) {
			LOG.error("WebActivityEntry is null. Finish activity");
			finish();
			return;
		}
		
		fragment = task.route();
		fragment.setPresenter(this);
		getFragmentManager().beginTransaction()
				.replace(IdResources.fragment_container, fragment)
				.commitAllowingStateLoss();
		getEntryFromIntent(WebPageTask.class).setData(task.getDecodedData());
	}
	
	@Override
	public int getDefaultMenuId() {
		return PopupDefaults.web_activity;
	}
	
}
