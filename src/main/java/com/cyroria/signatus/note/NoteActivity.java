/*
 * Hosts a drawing fragment for a note and, on save, writes its pages to a state file and then to
 * one PNG per page. onCreate builds the fragment from the NoteEntry in the intent and gives it the
 * state file. The save menu item first merges the visible page's live drawing into the fragment's
 * page map. It then hands the map to DrawStateStore, and only a successful save leads to the PNG
 * export and the saveNote action. Back presses and service binding are forwarded as actions
 * through runAction.
 */
package com.cyroria.signatus.note;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.cyroria.signatus.drawview.FreeDrawView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import unnamed.BaseMenuActivity;
import unnamed.DrawFragment;
import unnamed.DrawStateStore;
import unnamed.LayoutIds;
import unnamed.Logger2;
import unnamed.NoteEntry;
import unnamed.PopupDefaults;
import unnamed.ResourceIds;
import unnamed.StringUtils;
import unnamed.ViewState;

public class NoteActivity extends BaseMenuActivity
{
    public static final Logger2 LOG = new Logger2("NoteActivity");

    public DrawFragment fragment;

    /**
     * Once the service is bound, the noteBound action is reported.
     */
    @Override
    public void onServiceBind()
    {
        runAction(ResourceIds.noteBound);
    }

    @Override
    public void handleMessage(final Message m)
    {
    }

    @Override
    public void onBackPressed()
    {
        // The cancel action is sent before super.onBackPressed, which closes the activity.
        runAction(ResourceIds.cancel);
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.note);

        final NoteEntry entry = getEntryFromIntent(NoteEntry.class);
        // With no NoteEntry in the intent there is nothing to draw, so the activity finishes,
        // though the orientation request below still runs.
        if (entry == null)
        {
            LOG.error("NoteActivityEntry is null. Finish activity");
            finish();
        }
        else
        {
            // Create and display fragment
            fragment = (DrawFragment)entry.route();
            fragment.setPresenter(this);

            final String filePath = entry.getFilePath();
            // A state file is attached only for a non-empty path; otherwise the fragment gets
            // none.
            if (StringUtils.isNotEmpty(filePath))
            {
                fragment.setStateFile(new File(filePath));
            }

            // commitAllowingStateLoss lets the replace go ahead even if the activity state has
            // already been saved.
            getFragmentManager().beginTransaction().replace(ResourceIds.fragmentContainer, fragment).commitAllowingStateLoss();
            getSupportActionBar().setTitle(entry.getTitle());
        }
        // On API level 26 the orientation is left unspecified; on every other level it is locked.
        setRequestedOrientation(Build.VERSION.SDK_INT == 26 ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED : ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        if (item.getItemId() == ResourceIds.saveNote)
        {
            // Сохранить Note
            final HashMap<Integer, ViewState> viewStates = fragment.getViewStates();
            // The visible page is kept live in the draw view, so its state is stored under the
            // current page key before saving. Otherwise the latest strokes on that page would be
            // lost.
            viewStates.put(fragment.getCurrentPage(), fragment.getDrawView().getCurrentViewStateAsSerializable());
            DrawStateStore.save(fragment.getStateFile(), viewStates, new DrawStateStore.SaveCallback()
            {
                @Override
                public void onSaveFinished(boolean success)
                {
                    if (success)
                    {
                        // generate PNG file
                        final NoteEntry entry = getEntryFromIntent(NoteEntry.class);
                        final String pngFilePath = entry.getOutputDir();
                        // Pages are read by keys 1 to size, so a map of three pages yields 1.png,
                        // 2.png and 3.png in the entry's output directory.
                        for (int page = 1; page < (viewStates.size() + 1); ++page)
                        {
                            ViewState vs = viewStates.get(page);

                            FreeDrawView drawView = findViewById(ResourceIds.freeDrawView);
                            drawView.setBackgroundColor(Color.WHITE);
                            // The single draw view is reused for every page: it gets a white
                            // background and the page's state, then is rendered into a bitmap the
                            // size of the view.
                            drawView.restoreViewState(vs);
                            drawView.setVisibility(View.INVISIBLE);

                            Bitmap bmp = Bitmap.createBitmap(drawView.getWidth(), drawView.getHeight(), Bitmap.Config.ARGB_8888);
                            drawView.draw(new Canvas(bmp));
                            try
                            {
                                File png = new File(pngFilePath, page + ".png");
                                FileOutputStream fos = new FileOutputStream(png);
                                // PNG is lossless, so the quality value of 100 has no effect on
                                // the output.
                                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                                fos.close();
                                LOG.error("save PNG. page: " + page);

                            } catch (Exception e) {
                                // A failed page is only logged, and the loop goes on with the next
                                // page.
                                LOG.error("Error create PNG file. error: " + e.getMessage());
                            }
                        }
                        // saveNote is reported after all pages are attempted, even if some PNG
                        // writes failed.
                        runAction(ResourceIds.saveNote);
                    }
                    else
                    {
                        Toast.makeText(NoteActivity.this, "Error save note", Toast.LENGTH_LONG).show();
                        LOG.error("Error save note.");
                    }
                }
            });
        }
        // Every item, including saveNote, is also passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public int getDefaultMenuId()
    {
        return PopupDefaults.noteMenu;
    }
}
