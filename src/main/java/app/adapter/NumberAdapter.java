/*
 * Lists the numbers of one book chapter, and a tap on a number opens that verse in
 * ReadingFragment. The book id, chapter and book name are fixed for each adapter, so the numbers
 * list changes only the verse argument. After the replace is committed, the holder closes the
 * dialogs tagged fragment_chapter and fragment_verse if they are present.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import app.ui.ReadingFragment;

import java.util.ArrayList;

public class NumberAdapter extends RecyclerView.Adapter {

    /**
     * The values shown in the rows; each one is passed to ReadingFragment in the verse-number
     * position.
     */
    public ArrayList<Integer> numbers;
    public int bookId;
    public int chapter;
    public String bookName;
    public MainActivity activity;

    public class NumberHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView numberText;

        public NumberHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.etiNumber);
        }

        @Override
        public void onClick(View view) {
            int p = getAdapterPosition();
            // Only the number label gets this holder as its listener, so the check matches every
            // click routed here.
            if (view.getId() == R.id.etiNumber) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.translate_left_side, R.anim.translate_right_side, R.anim.translate_right_side, R.anim.translate_left_side);
                // The tapped number is passed as the third argument, while bookId and
                // chapter are fixed for the whole list.
                transaction.replace(R.id.nav_host_fragment, new
                                ReadingFragment(bookId,
                        chapter,
                        numbers.get(p),
                        bookName,activity));
                // commit schedules the transaction rather than running it at once, so the dialogs
                // below are dismissed while the replacement is still pending.
                transaction.commit();
                // Close the chapter and verse pickers once the reading is opened
                Fragment chapterFragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_chapter");
                Fragment verseFragment = activity.getSupportFragmentManager().findFragmentByTag("fragment_verse");
                // Either tag may be absent, so this works whether only the verse picker is open or
                // the chapter picker is open too; a fragment found under either tag has to be a
                // DialogFragment for the cast.
                if (verseFragment != null)
                    ((DialogFragment) verseFragment).dismiss();
                if (chapterFragment != null)
                    ((DialogFragment) chapterFragment).dismiss();
            }
        }

    }

    /**
     * Keeps the given list by reference, so later changes to it show only after a notify call.
     */
    public NumberAdapter(ArrayList<Integer> numbers, int bookId, int chapter, String bookName, MainActivity activity) {
        this.numbers = numbers;
        this.bookId = bookId;
        this.chapter = chapter;
        this.bookName = bookName;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        NumberHolder holder = (NumberHolder) viewHolder;
        // The Integer is rendered with toString, so 16 shows as "16".
        holder.numberText.setText(numbers.get(i).toString());
        // The listener is set on the label rather than the whole row, so only taps on the text
        // open the reading.
        holder.numberText.setOnClickListener(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The list as parent means layout params from the item layout's root are applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_number2, parent, false);
        return new NumberHolder(view);
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }
}
