/*
 * Saves the text of a note dialog for one VerseAdapter row by writing the nota column of
 * bible_rv60 for that verse's id. Only when the update does not return -1 does it change the row's
 * icon, the in-memory verse and the list, and close the dialog. A failed write leaves the dialog
 * open and nothing else changed.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.callevex.nrv60app.R;

public class SaveNoteListener implements View.OnClickListener {

    public final VerseAdapter.VerseHolder holder;
    public final EditText noteInput;
    /**
     * Row index captured when the dialog opened; it selects the database id, the list entry and
     * the notify target, so it must still match the row when Save is tapped.
     */
    public final int position;
    public final Dialog dialog;

    public SaveNoteListener(VerseAdapter.VerseHolder holder, EditText noteInput, int position, Dialog dialog) {
        this.holder = holder;
        this.noteInput = noteInput;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // An empty note is stored as null
        long row = holder.adapter.activity.database.updateStringValue("bible_rv60", "nota",
                noteInput.getText().toString().equals("") ? null : noteInput.getText().toString(),
                holder.adapter.verses.get(position).id);
        // -1 is treated as failure, and any other return value counts as success.
        if (row != -1) {
            // Empty text gets the plain icon and any other text the active one, in line with the
            // null stored for an empty note.
            int drawableId = noteInput.getText().toString().equals("") ? R.drawable.ic_comment : R.drawable.ic_comment_active;
            holder.commentButton.setImageResource(drawableId);
            holder.adapter.verses.get(position).note =
                    noteInput.getText().toString().equals("") ? null : noteInput.getText().toString();
            Toast.makeText(holder.adapter.activity.getApplicationContext(), "Nota editada correctamente", Toast.LENGTH_SHORT).show();
            // The row is redrawn with its note line, and its selection toggled, after a successful save.
            holder.adapter.notifyItemChanged(position);
            holder.toggleSelection(position);
            dialog.dismiss();
        }
    }
}
