package app.adapter;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Saves the edited note text for one row of a NoteAdapter and updates the list to match.
 */
public class NoteSaveListener implements View.OnClickListener {

  public final EditText notebtn;
  public final NoteAdapter.NoteHolder holder;
  public final Dialog dialog;

  public final int position;

  public NoteSaveListener(
      NoteAdapter.NoteHolder holder, EditText notebtn, int position, Dialog dialog) {
    this.holder = holder;
    this.notebtn = notebtn;
    this.position = position;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View v) {
    // update note to database
    if (holder.adapter.activity.database.updateStringValue(
            "bible_rv60",
            "nota",
            notebtn.getText().toString().equals("") ? null : notebtn.getText().toString(),
            holder.adapter.notes.get(position).id)
        != -1) {
      // display Toast when updated successfully
      Toast.makeText(holder.adapter.activity.getApplicationContext(),"Nota editada correctamente",Toast.LENGTH_SHORT).show();
      // if current note content is empty,current item will be  deleted
      // else current note will be updated
      if (notebtn.getText().toString().equals("")) {
        // A cleared note no longer belongs in the note list, so the row is removed and all rows
        // refreshed since positions shift.
        holder.adapter.notes.remove(position);
        holder.adapter.notifyDataSetChanged();
      } else {
        // Only non-empty text reaches here, so the null branch never applies.
        holder.adapter.notes.get(position).note =
            !notebtn.getText().toString().equals("") ? notebtn.getText().toString() : null;
        holder.adapter.notifyItemChanged(position);
      }
      // dismiss Dialog
      dialog.dismiss();
    }
  }
}
