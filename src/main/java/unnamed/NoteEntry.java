package unnamed;

import com.cyroria.signatus.note.NoteActivity;

/**
 * Opens a note: several pages of drawing kept in one state file, each page also written as
 * "<page>.png" into the output folder on save.
 */
public class NoteEntry extends ActivityEntry<NoteActivity> {

    @Override
    public BaseFragment createRouter() {
        return DrawFragment.newInstance();
    }

    @Override
    public Class<? extends NoteActivity> defaultActivityClass() {
        return NoteActivity.class;
    }

    @Override
    public String defaultName() {
        return "onNoteActivity";
    }

    public String getTitle(){return getString(10, "");}
    public void setTitle(String value){put(10, value);}
    public String getFilePath(){return getString(11, null);}
    public void setFilePath(String value){put(11, value);}
    public String getOutputDir(){return getString(12, null);}
    public void setOutputDir(String value){put(12, value);}
}
