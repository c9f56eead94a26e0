/*
 * Shows one row per Highlight entry, with an abbreviation, name, chapter label and colored
 * category, and opens a chapters dialog for the tapped book. Each bind sets the row's own holder
 * as its click listener. At click time the holder reads the current adapter position to pick the
 * book from the shared list.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Highlight;
import app.ui.ChaptersFragment;
import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import java.util.ArrayList;

/**
 * Lists books from Highlight objects: name, chapter label, category and category color.
 */
public class BookAdapter extends RecyclerView.Adapter {
    /**
     * Owning activity; it supplies the fragment manager that shows the chapters dialog and is also
     * passed on to that dialog.
     */
    public MainActivity activity;
    /**
     * Backing list, kept by reference; the whole list is also handed to each chapters dialog.
     */
    public ArrayList<Highlight> books;

    public BookAdapter(ArrayList<Highlight> books, MainActivity activity) {
        this.books = books;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_bible, parent, false);
        return new BookViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BookViewHolder bookViewHolder = (BookViewHolder) holder;
        // The abbreviation is the first two characters of the name with spaces removed,
        // upper-cased; "1 Reyes" becomes "1Reyes" and then "1R". The name needs at least two
        // non-space characters, or substring throws.
        bookViewHolder.abbreviationText.setText(books.get(position).name.replace(" ", "")
                .substring(0, 2).toUpperCase());
        bookViewHolder.nameText.setText(books.get(position).name);
        bookViewHolder.chapterText.setText(books.get(position).chapterLabel);
        bookViewHolder.categoryText.setText(books.get(position).category);
        // The category color must hold a color string such as "#FF0000", or parsing throws.
        bookViewHolder.categoryText.setTextColor(Color.parseColor(books.get(position).categoryColor));
        bookViewHolder.bookLayout.setOnClickListener(bookViewHolder);
    }

    public class BookViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView abbreviationText;
        public TextView nameText;
        public TextView chapterText;
        public TextView categoryText;
        public LinearLayoutCompat bookLayout;

        public BookViewHolder(View itemView) {
            super(itemView);
            abbreviationText = itemView.findViewById(R.id.etiAbbreviation);
            nameText = itemView.findViewById(R.id.etiName);
            chapterText = itemView.findViewById(R.id.etiChapter);
            categoryText = itemView.findViewById(R.id.etiCategory);
            bookLayout = itemView.findViewById(R.id.etiBook);
        }

        @Override
        public void onClick(View v) {
            // Position is read at click time rather than captured at bind, so it follows later
            // inserts or removals.
            int position = getAdapterPosition();
            switch (v.getId()) {
                case R.id.etiBook:

                    // The dialog gets the book id, the full list, the book name and this row's
                    // position.
                    ChaptersFragment chaptersFragment = new ChaptersFragment(books.get(position).id, books, books.get(position).name, position, activity);
                    chaptersFragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
                    chaptersFragment.show(activity.getSupportFragmentManager(), "fragment_chapter");
                    break;
            }
        }
    }
}
