/*
 * Saves the note typed in a dialog to the database row of the note at a fixed position, then
 * updates the NoteAdapter's list to match and closes the dialog.
 */
package app.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class NoteSaveListener implements View.OnClickListener {

  public final EditText noteInput;
  public final NoteAdapter.NoteHolder holder;
  public final Dialog dialog;

  public final int position;

  public NoteSaveListener(
      NoteAdapter.NoteHolder holder, EditText noteInput, int position, Dialog dialog) {
    this.holder = holder;
    this.noteInput = noteInput;
    this.position = position;
    this.dialog = dialog;
  }

  /**
   * An empty input is stored as null. The list and dialog change only when updateStringValue
   * returns something other than -1, so a failed save leaves the dialog open with its text.
   */
  @Override
  public void onClick(View v) {
    // update note to database
    if (holder.adapter.activity.database.updateStringValue(
            "bible_rv60",
            "nota",
            noteInput.getText().toString().equals("") ? null : noteInput.getText().toString(),
            holder.adapter.notes.get(position).id)
        != -1) {
      // display Toast when updated successfully
      Toast.makeText(holder.adapter.activity.getApplicationContext(),"Nota editada correctamente",Toast.LENGTH_SHORT).show();
      // if current note content is empty,current item will be  deleted
      // else current note will be updated
      if (noteInput.getText().toString().equals("")) {
        // An emptied note removes its item from the list; a full rebind follows because every
        // later index shifts down by one.
        holder.adapter.notes.remove(position);
        holder.adapter.notifyDataSetChanged();
      } else {
        holder.adapter.notes.get(position).note =
            !noteInput.getText().toString().equals("") ? noteInput.getText().toString() : null;
        holder.adapter.notifyItemChanged(position);
      }
      // dismiss Dialog
      dialog.dismiss();
    }
  }
}
