/*
 * Lists numbers for one book in two modes set by bookType. When bookType is empty, each item is a
 * chapter: tapping it loads that chapter's verses into the shared RecyclerView through a
 * VerseAdapter and marks the item with a line. Otherwise a tap opens a verse dialog. The mode
 * picks the item layout, whether the holder looks up a line view and what a click does, so these
 * three checks must agree.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Verse;
import app.ui.VerseFragment;
import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import java.util.ArrayList;

public class ChapterAdapter extends RecyclerView.Adapter {
    public int bookId;
    public ArrayList<Integer> numbers;
    public String bookName;
    public String bookType;
    public MainActivity activity;
    /**
     * In chapter mode this list gets the VerseAdapter and a new layout manager when a chapter is
     * opened.
     */
    public RecyclerView recyclerView;
    /**
     * Index of the opened chapter, or -1 for none; in chapter mode only the row at this index
     * shows its line.
     */
    public int selectedPosition=-1;

    public ChapterAdapter(ArrayList<Integer> numbers, int bookId, String bookType, String bookName, RecyclerView recyclerView, int position, int selectedPosition, MainActivity activity) {
        this.numbers = numbers;
        this.bookId = bookId;
        this.bookType = bookType;
        this.bookName = bookName;
        this.recyclerView = recyclerView;
        this.selectedPosition=selectedPosition;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        View v;
        //if chapter type then display "line" view
        if(bookType.equals(""))
            layout=R.layout.item_chapter;
        else
            layout=R.layout.item_number;
        // Inflated against the list, so layout params from the item root are applied.
        v = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new NumberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        NumberViewHolder numberViewHolder = (NumberViewHolder) holder;
        // Numbers go through String.valueOf because setText with a plain int would be read as a
        // string resource id.
        numberViewHolder.numberText.setText(String.valueOf(numbers.get(position)));
        if(bookType.equals("")){
            //if the selected position equals the current position ,display LinearView of close chapter
            //else,do not display line view
            if(selectedPosition==position){
                numberViewHolder.lineLayout.setVisibility(View.VISIBLE);
            }else{
                numberViewHolder.lineLayout.setVisibility(View.GONE);
            }
        }
        // The listener is attached to the number text, not the whole row, which is why onClick
        // switches on the number's id.
        numberViewHolder.numberText.setOnClickListener(numberViewHolder);
    }

    public class NumberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView numberText;
        public LinearLayoutCompat lineLayout;
        public ArrayList<Verse> verses;
        public LinearLayoutManager linearLayoutManager;
        public VerseAdapter verseAdapter;

        public NumberViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.etiNumber);
            if(bookType.equals("")){
                // Only the chapter layout is searched for the line view; in number mode lineLayout
                // stays null, and onBindViewHolder never touches it in that mode.
                lineLayout = itemView.findViewById(R.id.line);
            }

        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.etiNumber:
                    //if click the item , chapter will be opened verses and close chapters
                    if (bookType.equals("")) {
                        // Verses for the tapped chapter of this book are read from the bible_rv60
                        // table; tapping the item showing 3 loads chapter 3.
                        verses = activity.database.getVerses("bible_rv60", numbers.get(position), bookId);
                        // A one-column GridLayoutManager, held through its LinearLayoutManager
                        // supertype, is also handed to the VerseAdapter.
                        linearLayoutManager = new GridLayoutManager(activity.getApplicationContext(), 1);
                        verseAdapter = new VerseAdapter(verses, numbers.get(position), bookName, linearLayoutManager, activity);
                        recyclerView.setAdapter(verseAdapter);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        //save current position which is opened verse
                        selectedPosition=position;
                        // Before the verses are shown, the activity's speech stop,
                        // reading-position clear and TTS shutdown are called in that order, and
                        // the floating button is hidden.
                        activity.stopSpeech();
                        activity.clearReadingPosition();
                        activity.shutdownTts();
                        activity.floatingButton.setVisibility(View.GONE);
                        // Rebinds every row so the old selection loses its line and the new one
                        // shows it.
                        notifyDataSetChanged();
                    } else {
                        VerseFragment verseFragment = new VerseFragment(numbers.get(position), bookId, numbers.size(), bookType, position, activity);
                        verseFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
                        verseFragment.show(activity.getSupportFragmentManager(), "fragment_verse");
                    }
                    activity.setSelectionMode(false);
                    break;
            }
        }
    }
}
