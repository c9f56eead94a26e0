/*
 * Binds a chapter's verses to verse cards and handles each tap on a card: copying, sharing,
 * favoriting, note editing, reading aloud and multi-select. The constructor hands the verse list,
 * book, chapter and the adapter itself to the activity, so both sides mutate the same Verse
 * objects. Binding draws each card from per-verse flags (favorite, selected, noteColor, note,
 * highlighted) plus the activity's selection mode. Click handlers change those flags, or the
 * database first, and then request a rebind.
 */
package app.adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import app.model.SpeechPoller;
import app.model.Verse;

import java.util.ArrayList;

public class VerseAdapter extends RecyclerView.Adapter {

    /**
     * Shared with the activity through the constructor, so changes to its Verse objects made here
     * are what the activity sees, and the other way round.
     */
    public ArrayList<Verse> verses;
    /**
     * Running count of selected verses, kept by long press and toggleSelection; it is reported to
     * the activity and ends selection mode when it drops to zero.
     */
    public int selectedCount;
    public String bookName;
    public int chapter;
    public MainActivity activity;
    public LinearLayoutManager layoutManager;


    public VerseAdapter(ArrayList<Verse> verses, int chapter, String bookName, LinearLayoutManager layoutManager, MainActivity activity){
        this.verses = verses;
        this.chapter = chapter;
        this.bookName = bookName;
        this.layoutManager = layoutManager;
        this.activity = activity;
        // Set to 1 here and again on long press, where exactly one verse becomes selected.
        selectedCount = 1;

        // Registering with the activity lets it reach this adapter and the current list, book and
        // chapter; a newly built adapter replaces whatever the activity held before.
        activity.verseAdapter = this;
        activity.verseItems = verses;
        activity.bookName = bookName;
        activity.chapterNumber = chapter;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the list, so layout params from the item's root are applied.
        return new VerseHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_verse, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final VerseHolder verseHolder = (VerseHolder) holder;
        verseHolder.verseNumber.setText(String.valueOf(verses.get(position).verseNumber));
        verseHolder.verseText.setText(verses.get(position).text);
        // Text size is read from the activity's setting on each bind, so a size change shows once
        // cards are rebound.
        verseHolder.verseText.setTextSize(MainActivity.getTextSize(activity.getApplicationContext()));

        // Only favorite == 1 counts as a favorite; any other value shows the inactive icon.
        if(verses.get(position).favorite == 1)
            verseHolder.favoriteButton.setImageResource(R.drawable.ic_favorite_active);
        else
            verseHolder.favoriteButton.setImageResource(R.drawable.ic_favorites);

        // Selected cards get the selection colour and a ticked box; this runs first so that a note
        // colour below can paint over it.
        if(verses.get(position).selected > 0){
            verseHolder.verseCard.setCardBackgroundColor(activity.getApplicationContext().getResources().getColorStateList(R.color.colorSelected));
            verseHolder.checkBox.setChecked(true);
        } else {
            verseHolder.verseCard.setCardBackgroundColor(activity.getApplicationContext().getResources().getColorStateList(R.color.colorBlanco));
            verseHolder.checkBox.setChecked(false);
        }

        // Zero means no colour resource was chosen. A noteColor outside 1..16, such as 20, leaves
        // color at 0, so the background set above stays while the note icon still turns active. A
        // value of 3 paints the card with color3, replacing even the selection colour.
        int color = 0;
        if(verses.get(position).noteColor > 0){

            switch (verses.get(position).noteColor){
                case 1:
                    color = R.color.color1;
                    break;
                case 2:
                    color = R.color.color2;
                    break;
                case 3:
                    color = R.color.color3;
                    break;
                case 4:
                    color = R.color.color4;
                    break;
                case 5:
                    color = R.color.color5;
                    break;
                case 6:
                    color = R.color.color6;
                    break;
                case 7:
                    color = R.color.color7;
                    break;
                case 8:
                    color = R.color.color8;
                    break;
                case 9:
                    color = R.color.color9;
                    break;
                case 10:
                    color = R.color.color10;
                    break;
                case 11:
                    color = R.color.color11;
                    break;
                case 12:
                    color = R.color.color12;
                    break;
                case 13:
                    color = R.color.color13;
                    break;
                case 14:
                    color = R.color.color14;
                    break;
                case 15:
                    color = R.color.color15;
                    break;
                case 16:
                    color = R.color.color16;
                    break;
            }

            if(color != 0)
                verseHolder.verseCard.setCardBackgroundColor(activity.getApplicationContext().getResources().getColorStateList(color));

            verseHolder.noteButton.setImageResource(R.drawable.ic_note_active);
        } else {
            verseHolder.noteButton.setImageResource(R.drawable.ic_notes);
        }

        // A non-empty note shows its text under the verse; an empty or null note shrinks the note
        // text to size zero instead of removing the view.
        if(!TextUtils.isEmpty(verses.get(position).note)){
            verseHolder.commentButton.setImageResource(R.drawable.ic_comment_active);
            verseHolder.noteText.setText(verses.get(position).note);
            verseHolder.noteText.setTextSize(15);
        } else {
            verseHolder.commentButton.setImageResource(R.drawable.ic_comment);
            verseHolder.noteText.setTextSize(0);
        }

        // Selection mode swaps the action icons for the checkbox, so a card never shows both at
        // once.
        if(!activity.selectionMode){
            verseHolder.checkBox.setVisibility(View.GONE);
            verseHolder.optionsLayout.setVisibility(View.VISIBLE);
        } else {
            verseHolder.checkBox.setVisibility(View.VISIBLE);
            verseHolder.optionsLayout.setVisibility(View.GONE);
        }


        // The verse being read aloud is bold and shows its stop button; the start handler sets
        // this flag and relies on a full rebind to display it.
        if(verses.get(position).highlighted == 1){
            verseHolder.stopButton.setVisibility(View.VISIBLE);
            verseHolder.verseText.setTypeface(null, Typeface.BOLD);
        } else {
            verseHolder.stopButton.setVisibility(View.GONE);
            verseHolder.verseText.setTypeface(null, Typeface.NORMAL);
        }


        // Listeners are reattached on every bind and all point to the holder, whose onClick tells
        // the views apart by id.
        verseHolder.copyButton.setOnClickListener(verseHolder);
        verseHolder.shareButton.setOnClickListener(verseHolder);
        verseHolder.favoriteButton.setOnClickListener(verseHolder);
        verseHolder.noteButton.setOnClickListener(verseHolder);
        verseHolder.commentButton.setOnClickListener(verseHolder);
        verseHolder.startButton.setOnClickListener(verseHolder);
        verseHolder.stopButton.setOnClickListener(verseHolder);
        verseHolder.verseCard.setOnLongClickListener(verseHolder);
        verseHolder.checkBox.setOnClickListener(verseHolder);
        // The card takes both a click and a long click: a long click enters selection mode, while
        // a plain click only toggles selection once that mode is on.
        verseHolder.verseCard.setOnClickListener(verseHolder);

    }

    @Override
    public int getItemCount() { return verses.size(); }



    /**
     * Looks up each card's views once and acts on clicks through the outer adapter's fields.
     */
    public class VerseHolder extends RecyclerView.ViewHolder implements  View.OnClickListener,View.OnLongClickListener {

        public TextView verseNumber, verseText, noteText;
        public ImageView copyButton,shareButton,favoriteButton,noteButton,commentButton,startButton,stopButton;
        public CheckBox checkBox;
        public LinearLayoutCompat optionsLayout;
        public CardView verseCard;
        public final VerseAdapter adapter = VerseAdapter.this;


        public VerseHolder(View view) {
            super(view);

            verseNumber = view.findViewById(R.id.verseNumber);
            verseText = view.findViewById(R.id.verseTxt);
            verseCard = view.findViewById(R.id.verseCardView);
            copyButton = view.findViewById(R.id.copyImage);
            shareButton = view.findViewById(R.id.shareImage);
            favoriteButton = view.findViewById(R.id.favoriteImage);
            noteButton = view.findViewById(R.id.noteImage);
            commentButton = view.findViewById(R.id.commentImage);
            noteText = view.findViewById(R.id.noteTxt);
            startButton = view.findViewById(R.id.startImage);
            stopButton = view.findViewById(R.id.stopImage);
            checkBox = view.findViewById(R.id.checkbox);
            optionsLayout = view.findViewById(R.id.optionsLinear);

        }

        @Override
        public void onClick(View v) {
            // Read at click time rather than captured at bind, so the handler acts on the verse
            // currently shown in this holder.
            final int position = getAdapterPosition();
            if(v.getId() == R.id.copyImage){
                ClipboardManager clipboard = (ClipboardManager) activity.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Clipboard text is the verse followed by a reference line; for example book
                // "Juan", chapter 3, verse 16 gives "Juan 3:16" plus the version tag.
                ClipData clip = ClipData.newPlainText("text",
                        verses.get(position).text + "\n" + bookName + " " + chapter + ":" + verses.get(position).verseNumber + " RV1960");
                clipboard.setPrimaryClip(clip);

                Toast.makeText(activity.getApplicationContext(), "Copiado al portapapeles", Toast.LENGTH_SHORT).show();

            } else if(v.getId() == R.id.shareImage){
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                // The share body wraps the verse and its reference in decorative lines and ends
                // with the app's store page address, built from the package name.
                String shareBody = new StringBuilder("😇 *DIOS TE HABLA HOY* 😇\n\n🔅🔅🔅🔅🔅🔅🔅\n\n  ")
                        .append(verses.get(position).text)
                        .append("\n\n🍃🍃 *").append(bookName).append(" ").append(chapter).append(":").append(verses.get(position).verseNumber)
                        .append(" RV1960* 🍃🍃\n\n🔅🔅🔅🔅🔅🔅🔅\n\nhttps://play.google.com/store/apps/details?id=")
                        .append(activity.getPackageName())
                        .toString();

                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Reina Valera 1960");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                activity.startActivity(Intent.createChooser(shareIntent, "Compartiendo RV60"));

            } else if(v.getId() == R.id.favoriteImage){
                // Flips the favorite flag: 1 becomes 0 and any other value becomes 1, with a
                // matching icon and message.
                int favoriteValue = 0, drawableId = 0;
                String successString = "";
                if(verses.get(position).favorite == 1){
                    favoriteValue =  0;
                    drawableId = R.drawable.ic_favorites;
                    successString = "Quitado de favoritos";
                } else {
                    favoriteValue =  1;
                    drawableId = R.drawable.ic_favorite_active;
                    successString = "Añadido a favoritos";
                }

                // The database is written first; the in-memory verse and the icon change only when
                // the call does not return -1, so a failed write leaves the card as it was.
                int rowsAffected = activity.database.updateIntValue("bible_rv60",
                        "favorito",favoriteValue,verses.get(position).id);

                if(rowsAffected != -1) {
                    favoriteButton.setImageResource(drawableId);
                    verses.get(position).favorite = favoriteValue;
                    Toast.makeText(activity.getApplicationContext(), successString, Toast.LENGTH_SHORT).show();
                    VerseAdapter.this.notifyItemChanged(position);
                }

            } else if(v.getId() == R.id.commentImage){
                // Opens a cancellable note editor titled with the verse reference and prefilled
                // with the current note. Saving is left to the listener on its add button, which
                // receives this holder, the field, the position and the dialog.
                Dialog dialog = new Dialog(activity, R.style.MyDialog);
                dialog.setContentView(R.layout.popup_add_note);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

                TextView title = dialog.findViewById(R.id.titleTxt);

                final EditText noteText = dialog.findViewById(R.id.noteTxt);
                title.setText(bookName + " " + chapter + ":" + verses.get(position).verseNumber);
                Button addButton = dialog.findViewById(R.id.addButton);
                noteText.setText(verses.get(position).note);

                addButton.setOnClickListener(new SaveNoteListener(this,noteText,position,dialog));


            } else if(v.getId() == R.id.startImage){
                // Resets the activity's playback UI and highlights before this verse is marked as
                // the one being read.
                activity.resetUi();

                activity.resetHighlights();

                verses.get(position).highlighted = 1;

                activity.ttsHelper.speak(verses.get(position).text);
                // Scrolls the list so the verse being read sits at the top.
                layoutManager.scrollToPositionWithOffset(position, 0);

                // Stores the following verse as the next reading point. For the last verse, e.g.
                // position 9 of 10, nextPosition 10 is out of range, so the reading position is
                // cleared instead.
                int nextPosition = position + 1;
                if(nextPosition < verses.size()){
                    activity.readingTitle = verses.get(nextPosition).text;
                    activity.readingPosition = nextPosition;
                } else {
                    activity.clearReadingPosition();
                }

                // poll the speech engine one second after starting
                if (activity.ttsHelper != null) {
                    // A new handler and poller replace any earlier ones stored on the helper, and
                    // the poller is kept on the helper so it can be reached later.
                    activity.ttsHelper.handler = new Handler();
                    SpeechPoller poller = new SpeechPoller(activity.ttsHelper);
                    activity.ttsHelper.poller = poller;
                    activity.ttsHelper.handler.postDelayed(poller, 1000);
                }

                // Full rebind rather than a single item, since the highlight reset above may touch
                // any card.
                VerseAdapter.this.notifyDataSetChanged();

            } else if(v.getId() == R.id.stopImage){
                // Stopping is handed entirely to the activity's reset.
                activity.resetUi();
            } else if(v.getId() == R.id.checkbox || v.getId() == R.id.verseCardView){
                toggleSelection(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            final int position = getAdapterPosition();
            if(v.getId() == R.id.verseCardView){
                // A long press restarts selection from scratch: every verse is cleared, only the
                // pressed one is marked and the count becomes 1.
                selectedCount = 1;
                // Speech is stopped before selection mode begins.
                activity.stopSpeech();
                for (int i = 0; i < verses.size(); i++) {
                    verses.get(i).selected = 0;
                    if(i == position)
                        verses.get(i).selected = 1;
                }
                VerseAdapter.this.notifyDataSetChanged();
                activity.setSelectionMode(true);
                activity.resetUi();
            }
            // Returns true even for other views, so the long press is consumed and no click
            // follows it.
            return true;
        }

        /**
         * Toggles one verse's flag and keeps selectedCount in step. Example: with two verses
         * selected, unticking one gives a count of 1 and the mode stays on; unticking the last
         * gives 0, which ends the mode and clears every flag.
         */
        public final void toggleSelection(int position){
            if(!activity.selectionMode) return;

            if(verses.get(position).selected == 0) {
                selectedCount++;
                verses.get(position).selected = 1;
            } else {
                selectedCount--;
                verses.get(position).selected = 0;
            }
            // The count goes to the activity before the zero check, so the activity receives 0
            // just before selection mode is switched off.
            activity.setSelectedCount(selectedCount);
            VerseAdapter.this.notifyItemChanged(position);

            if(selectedCount == 0) {
                activity.setSelectionMode(false);
                for (int i = 0; i < verses.size(); i++) {
                    verses.get(i).selected = 0;
                }
                // A full rebind hides the checkboxes and restores the action icons on every card.
                VerseAdapter.this.notifyDataSetChanged();
            }

        }
    }

}
