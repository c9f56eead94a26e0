/*
 * Shows verses that carry notes, one row per verse with its text, its note, a book chapter:verse
 * citation and four image buttons. The constructor registers the adapter on the activity's
 * noteAdapter field so the activity can reach it later. onBindViewHolder fills a NoteHolder from
 * the notes entry at the row index and makes the holder the click listener of all four buttons.
 * NoteHolder.onClick then resolves the row's current position and acts on that same entry: it
 * copies it to the clipboard, opens an edit dialog, jumps to the verse in ReadingFragment, or
 * shares it as plain text.
 */
package app.adapter;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import app.model.Verse;
import app.ui.ReadingFragment;

import java.util.ArrayList;

public class NoteAdapter extends RecyclerView.Adapter {

    /**
     * Backing list for the rows; row i shows notes.get(i), and every click handler indexes it by
     * adapter position, so changes to it need a matching notify call on the adapter.
     */
    public ArrayList<Verse> notes;
    public MainActivity activity;

    public NoteAdapter(ArrayList<Verse> notes, MainActivity activity) {
        this.notes = notes;
        this.activity = activity;
        // The adapter registers itself on the activity, so constructing another NoteAdapter
        // replaces the reference the activity holds.
        this.activity.noteAdapter = this;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        NoteHolder holder = (NoteHolder) viewHolder;
        holder.verseCiteText.setText(notes.get(i).text);
        holder.noteText.setText(notes.get(i).note);
        // Only the verse text follows the stored text-size setting, while the note and citation
        // keep their layout sizes. The size is read on every bind, so rows that are bound again
        // after the setting changes use the new value.
        holder.verseCiteText.setTextSize(MainActivity.getTextSize(activity.getApplicationContext()));
        // Citation format is book, space, chapter, colon, verse; for example, bookName "Juan",
        // chapter 3 and verseNumber 16 show "Juan 3:16".
        holder.citeNoteText.setText(notes.get(i).bookName+" "+notes.get(i).chapter+":"+notes.get(i).verseNumber);
        // Listeners are reassigned on each bind, but the holder looks up its row when clicked, so
        // a recycled holder acts on the item it currently shows.
        holder.copyButton.setOnClickListener(holder);
        holder.editButton.setOnClickListener(holder);
        holder.lookButton.setOnClickListener(holder);
        holder.shareButton.setOnClickListener(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_note, viewGroup, false);
        return new NoteHolder(view);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    public class NoteHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView citeNoteText;
        public TextView noteText;
        public TextView verseCiteText;

        public ImageView copyButton,editButton,lookButton,shareButton;
        /**
         * Reference to the enclosing adapter, so code that is given only the holder can reach the
         * adapter's list and activity.
         */
        public final NoteAdapter adapter = NoteAdapter.this;

        public NoteHolder(View itemView) {
            super(itemView);
            citeNoteText = itemView.findViewById(R.id.citeNoteTxt);
            noteText = itemView.findViewById(R.id.noteTxt);
            verseCiteText = itemView.findViewById(R.id.verseCiteTxt);
            copyButton = itemView.findViewById(R.id.copyImage);
            editButton = itemView.findViewById(R.id.editImage);
            lookButton = itemView.findViewById(R.id.lookImage);
            shareButton = itemView.findViewById(R.id.shareImage);
        }

        @Override
        public void onClick(View view) {
            // The position is read at click time rather than captured at bind time, so it reflects
            // rows inserted or removed since this row was bound.
            int p = getAdapterPosition();
            if (view.getId() == R.id.copyImage) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clipboard text has three lines: the verse text, then the citation followed
                // by RV1960, then the note.
                android.content.ClipData clip = android.content.ClipData.newPlainText("text", notes.get(p).text + "\n" + notes.get(p).bookName + " " + notes.get(p).chapter + ":" + notes.get(p).verseNumber+" RV1960\n" + notes.get(p).note);
                clipboard.setPrimaryClip(clip);
                Toast.makeText(activity.getApplicationContext(), "Copiado al portapapeles", Toast.LENGTH_SHORT).show();
            } else if (view.getId() == R.id.editImage) {
                // The edit dialog reuses the add-note layout, titled with the citation and
                // prefilled with the current note; a back press or a tap outside closes it without
                // saving.
                Dialog dialog = new Dialog(activity, R.style.MyDialog);
                dialog.setContentView(R.layout.popup_add_note);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                TextView title = dialog.findViewById(R.id.titleTxt);
                title.setText(notes.get(p).bookName + " " + notes.get(p).chapter + ":" + notes.get(p).verseNumber);
                EditText noteInput = dialog.findViewById(R.id.noteTxt);
                Button addButton = dialog.findViewById(R.id.addButton);
                noteInput.setText(notes.get(p).note);
                // Saving is delegated to NoteSaveListener, which receives this holder, the input
                // field, the position captured now and the dialog so it can close it.
                addButton.setOnClickListener(new NoteSaveListener(this, noteInput, p, dialog));
            } else if (view.getId() == R.id.lookImage) {
                // Before the fragment is swapped, the first drawer item and the Bible tab are both
                // selected, so the navigation matches the reading screen.
                BottomNavigationView nav = activity.findViewById(R.id.bottomNavigationView);
                NavigationView navView = activity.findViewById(R.id.nav_view);
                navView.getMenu().getItem(0).setChecked(true);
                nav.setSelectedItemId(R.id.nav_bible);
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.translate_left_side, R.anim.translate_right_side, R.anim.translate_right_side, R.anim.translate_left_side);
                // Opens ReadingFragment at the note's book id, chapter and verse number, replacing
                // the host container's content without adding a back-stack entry.
                transaction.replace(R.id.nav_host_fragment, new ReadingFragment(notes.get(p).book, notes.get(p).chapter, notes.get(p).verseNumber, notes.get(p).bookName,activity));
                transaction.commit();
            } else if (view.getId() == R.id.shareImage) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The body puts the verse text, a citation wrapped in asterisks and a note wrapped
                // in underscores between fixed header and separator strings. It ends with a store
                // page address built from the app's package name.
                String shareBodyText = "\uD83D\uDE07 *DIOS TE HABLA HOY* \uD83D\uDE07" + "\n\n\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\n\n  " 
                        + notes.get(p).text + "\n\n\uD83C\uDF43\uD83C\uDF43 *" + notes.get(p).bookName + " " + notes.get(p).chapter+":"+notes.get(p).verseNumber + "*"+"\uD83C\uDF43\uD83C\uDF43\n\n_"
                        + notes.get(p).note+"_"+"\n\n\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\n\nhttps://play.google.com/store/apps/details?id="+ activity.getPackageName();

                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Reina Valera 1960");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBodyText);
                // Wrapping the intent in a chooser makes the user pick the target app on each
                // share.
                activity.startActivity(Intent.createChooser(sendIntent, "Compartiendo RV60"));
            }
        }

    }
}
