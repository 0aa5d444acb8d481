/*
 * Drives a file list screen. List events such as begin, end, update and pause of a VirtualFile are
 * packed into a Bundle under "FILE_ITEM" and sent to the presenter as actions. Messages coming
 * back through handleMessage reload the list, navigate to an item, start an upload or switch
 * select mode. The selecting flag, set by the list's select-mode callbacks, decides which menu id
 * getMenuId returns, and invalidateOptionsMenu makes the activity ask again. A SwipeRefreshLayout
 * found in onCreateOptionsMenu sends a reload action, and its spinner is stopped when reload or
 * navigate_to messages arrive.
 */
package com.cyroria.signatus.local;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActivityEntry;
import unnamed.AllFilesAccessPermissionUtils;
import unnamed.FileUploadTask;
import unnamed.IdResources;
import unnamed.LayoutIds;
import unnamed.PopupDefaults;
import unnamed.SignedPdfData;
import androidx.appcompat.app.AppCompatActivity;
import unnamed.VirtualFile;

public class FileBrowserFragment2 extends FileBrowserFragment implements FileListFragment.SelectModeListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Set true by onEnterSelectMode and false by onExitSelectMode; getMenuId reads it to choose
     * the select-mode menu over the default one.
     */
    public boolean selecting;

    public static FileBrowserFragment2 newInstance() {
        return new FileBrowserFragment2();
    }

   @Override
    public int getMenuId() {
        return selecting ? getCustomViewMode() : getDefaultViewMode();
    }

   @Override
    public void onBegin(VirtualFile item) {
        // The item travels as a Serializable under "FILE_ITEM", the same key handleMessage reads
        // for navigate_to.
        Bundle bundle=new Bundle();
        bundle.putSerializable("FILE_ITEM",item);
        getPresenter().runActionWithBundle(IdResources.file_begin,0,bundle);
   }

    @Override
    public void handleMessage(Message msg) {
        // A reload message refreshes the list and stops the pull-to-refresh spinner that onRefresh
        // started. The refresh layout may still be null if onCreateOptionsMenu has not run yet.
        if(msg.what== IdResources.reload){

            FileListFragment fragment= getListFragment();
            if(fragment!=null)
            fragment.reloadItems();
            if(refreshLayout!=null)
                refreshLayout.setRefreshing(false);
        }
        if(msg.what== IdResources.navigate_to){

            FileListFragment fragment= getListFragment();

            // navigate_to expects the target item under "FILE_ITEM" in the message data.
            VirtualFile item = (VirtualFile) msg.getData().getSerializable("FILE_ITEM");
            if(fragment!=null)
             fragment.navigateTo(item);

            if(refreshLayout!=null)
                refreshLayout.setRefreshing(false);
        }
        else if(msg.what==IdResources.upload_file){


            Bundle data=msg.getData();

            // The upload data is rebuilt from the message bundle, and this fragment becomes the
            // task's listener before it starts.
            SignedPdfData signedPdfData=new SignedPdfData();
            signedPdfData.readBundle(data);

            FileUploadTask task=new FileUploadTask(signedPdfData);

            task.setListener(this);
            task.execute();


        }
        else

       if(msg.what==IdResources.enter_select_mode){
           // The listener is set before entering or leaving select mode, so the onEnterSelectMode
           // and onExitSelectMode callbacks reach this fragment and the menu can switch.
           getListFragment().setSelectModeListener(this);
           getListFragment().enterSelectMode(msg);
       }
       else if(msg.what==IdResources.exit_select_mode){
           getListFragment().setSelectModeListener(this);
           getListFragment().exitSelectMode();
       }
    }

    @Override
    public FileListFragment createListFragment() {
        return new FileListFragment();
    }

    @Override
    public int getLayoutRes() {
        return LayoutIds.file_browser;
    }

    public void sendSelectedFiles() {
        Bundle bundle = new Bundle();
        // Only items whose isSelected flag is set are copied. With nothing selected, an empty list
        // is still sent to the presenter under "SELECTED_FILE_ITEMS".
        ArrayList selectedFiles = new ArrayList();
        List<VirtualFile> files = getListFragment().getItems();
        for (VirtualFile file : files) {
            if (file.isSelected()) {
                selectedFiles.add(file);
            }
        }
        bundle.putSerializable("SELECTED_FILE_ITEMS", selectedFiles);
        getPresenter().runActionWithBundle(IdResources.send_selected, 0, bundle);
    }

    public final int getDefaultViewMode(){
        int viewMode= PopupDefaults.file_browser;
        // A found controller entry's priority overrides the default popup id. A priority of 0
        // counts as unset and keeps PopupDefaults.file_browser.
        ActivityEntry pathNavigator = findController(unnamed.FileBrowserFragment.class);
        if(pathNavigator!=null && pathNavigator.getPriority()!=0){
            viewMode=pathNavigator.getPriority();
        }

        return viewMode;
    }

    public int getCustomViewMode(){
        int viewMode=PopupDefaults.file_browser_select;
        unnamed.FileBrowserFragment pathNavigator = findController(unnamed.FileBrowserFragment.class);
        // Unlike getDefaultViewMode, any found controller wins here, even when its view mode is 0.
        if(pathNavigator!=null ){
            viewMode=pathNavigator.getViewMode();
        }

        return viewMode;
    }

    @Override
    public void onEnd(VirtualFile item) {
        Bundle bundle=new Bundle();
        bundle.putSerializable("FILE_ITEM",item);
        getPresenter().runActionWithBundle(IdResources.file_end,0,bundle);
    }

    @Override
    public void onUpdate(VirtualFile item) {
        Bundle bundle=new Bundle();
        bundle.putSerializable("FILE_ITEM",item);
        getPresenter().runActionWithBundle(IdResources.file_update,0,bundle);
    }

    @Override
    public void onEnterSelectMode() {
        selecting=true;
        // Invalidating the options menu makes the activity rebuild it, so getMenuId is read again
        // with the new flag.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onExitSelectMode() {
        selecting=false;
        getActivity().invalidateOptionsMenu();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The list is reloaded after every result, whatever the request code. This includes
        // request 111 from the permission request in onStop.
        super.onActivityResult(requestCode, resultCode, data);
        FileListFragment listFragment = getListFragment();
        if(listFragment!=null)
        listFragment.reloadItems();

    }

    public SwipeRefreshLayout refreshLayout;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater){
        super.onCreateOptionsMenu(menu, menuInflater);

       // The refresh layout belongs to the activity's view tree. It is looked up each time the
       // menu is created, and this fragment becomes its refresh listener.
       refreshLayout= getActivity().findViewById(IdResources.swipe_refresh);

       if(refreshLayout!=null){
           refreshLayout.setOnRefreshListener(this);
       }
       // Any exception here, such as from a null list fragment or ListView, is swallowed so menu
       // creation still completes.
       try {
           FileListFragment listFragment = getListFragment();
           ListView listView = listFragment.getListView();

           listView.setOnScrollListener(new AbsListView.OnScrollListener() {
               @Override
               public void onScrollStateChanged(AbsListView view, int scrollState) {}

               @Override
               public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                   // Pull-to-refresh is enabled only while the list cannot scroll further up, so a
                   // downward drag elsewhere in the list scrolls instead of refreshing.
                   boolean canScroll = view.canScrollVertically(-1); // -1 stands for top check
                   if(refreshLayout!=null)
                   refreshLayout.setEnabled(!canScroll);
               }
           });

       }
       catch (Exception e){
           //ignore
       }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Each item handled here returns true; any other item goes to the superclass.
        if (IdResources.select_all == itemId){
            getListFragment().selectAll();
        }
        else  if (IdResources.deselect_all == itemId) {
            getListFragment().deselectAll();
        }else if (IdResources.exit_select_mode == itemId) {
            getListFragment().exitSelectMode();
        }else if (IdResources.send_selected == itemId) {
            sendSelectedFiles();
        }
        else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

   @Override
    public void onPause(VirtualFile item) {
       Bundle bundle=new Bundle();
       bundle.putSerializable("FILE_ITEM",item);
       getPresenter().runActionWithBundle(IdResources.file_pause,0,bundle);
   }

    @Override
    public void onRefresh() {
        // Pulling down only sends a reload action. The spinner keeps turning until a reload or
        // navigate_to message reaches handleMessage.
        getPresenter().runAction(IdResources.reload);
    }

    @Override
    public void onStop(final VirtualFile file) {

           // Asks for all-files access for the stopped file's path. The host gives the utility the
           // presenter activity as context and routes startActivityForResult through this
           // fragment, so the result returns to onActivityResult; onPermissionFinished does
           // nothing.
           AllFilesAccessPermissionUtils utils=new AllFilesAccessPermissionUtils();
       utils.requestPermission(new AllFilesAccessPermissionUtils.PermissionHost() {
           @Override
           public AppCompatActivity getContext() {
               return getPresenter();
           }

           @Override
           public String getPath() {
               return file.getPath();
           }

           @Override
           public void onPermissionFinished() {

           }

           @Override
           public void startActivityForResult(Intent intent, int code) {
              FileBrowserFragment2.this.startActivityForResult(intent,code);
           }

           @Override
           public int getRequestCode() {
               return 111;
           }
       });

    }

    @Override
    public int getDefaultMenuId() {
        // The default menu id is whichever id getMenuId picks for the current selecting state.
        return getMenuId();
    }
}
