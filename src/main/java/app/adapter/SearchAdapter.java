/*
 * Shows search results, one row per verse, with each match of the query underlined in red inside
 * the verse text and a citation below it. Binding wraps every match in HTML tags and renders the
 * result as styled text. Tapping the look icon puts the navigation back on the Bible entry,
 * collapses an open search view, resets the toolbar icon and the activity's title field, and
 * replaces the host fragment with ReadingFragment at the result's verse.
 */
package app.adapter;

import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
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
import java.util.regex.Pattern;

public class SearchAdapter extends RecyclerView.Adapter {

    public ArrayList<Verse> verses;
    /**
     * The search text, matched literally and without regard to case. An empty query matches at
     * every position and inserts empty tags, which leaves the visible text unchanged.
     */
    public String query;
    /**
     * The search view that is collapsed when a result is opened.
     */
    public SearchView searchView;
    public MainActivity activity;

    public class SearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView verseText;
        public TextView citeText;
        public ImageView lookButton;

        public SearchHolder(View itemView) {
            super(itemView);
            verseText = itemView.findViewById(R.id.verseTxt);
            citeText = itemView.findViewById(R.id.citeTxt);
            lookButton = itemView.findViewById(R.id.lookImage);
        }

        @Override
        public void onClick(View view) {
            int p = getAdapterPosition();
            if (view.getId() == R.id.lookImage) {
                BottomNavigationView nav = activity.findViewById(R.id.bottomNavigationView);
                NavigationView navView = activity.findViewById(R.id.nav_view);
                navView.getMenu().getItem(0).setChecked(true);
                // The bottom bar is forced visible before the Bible tab is selected.
                nav.setVisibility(View.VISIBLE);
                nav.setSelectedItemId(R.id.nav_bible);
                // onActionViewCollapsed is called only while the search view is expanded.
                if (!searchView.isIconified()) {
                    searchView.onActionViewCollapsed();
                }
                Toolbar toolbar = activity.findViewById(R.id.toolbar);
                toolbar.setNavigationIcon(R.drawable.ic_menu);
                // Stores the title in the activity's field instead of setting it on the toolbar
                // here.
                activity.toolbarTitle = "Biblia";
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.translate_left_side, R.anim.translate_right_side, R.anim.translate_right_side, R.anim.translate_left_side);
                transaction.replace(R.id.nav_host_fragment, new ReadingFragment(verses.get(p).book, verses.get(p).chapter, verses.get(p).verseNumber, verses.get(p).bookName,activity));
                transaction.commit();
            }
        }

    }

    public SearchAdapter(ArrayList<Verse> verses, String query, SearchView searchView, MainActivity activity) {
        this.verses = verses;
        this.query = query;
        this.searchView = searchView;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SearchHolder holder = (SearchHolder) viewHolder;
        String verse = verses.get(i).text;
        // Highlight every case-insensitive occurrence of the query, keeping the matched text
        String replacement = "<u><font color=\"red\">$0</font></u>";
        // The query is matched as plain text, so characters such as ( [ $ are not regex syntax.
        String finalResult = verse.replaceAll("(?i)" + Pattern.quote(query), replacement);
        // LinkMovementMethod makes any links in the rendered HTML respond to taps.
        holder.verseText.setMovementMethod(LinkMovementMethod.getInstance());
        // On API 24 and later, the fromHtml form that takes a mode flag is used, because the
        // one-argument form is deprecated there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.verseText.setText(Html.fromHtml(finalResult, Html.FROM_HTML_MODE_LEGACY));
        } else {
            holder.verseText.setText(Html.fromHtml(finalResult));
        }
        holder.verseText.setText(Html.fromHtml(finalResult));
        // The citation uses the same book chapter:verse format as the other lists, for example
        // "Juan 3:16".
        holder.citeText.setText(verses.get(i).bookName + " " + verses.get(i).chapter + ":" + verses.get(i).verseNumber);
        holder.lookButton.setOnClickListener(holder);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the list applies the row's layout params from the XML root.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_search, viewGroup, false);
        return new SearchHolder(view);
    }

    @Override
    public int getItemCount() {
        return verses.size();
    }

}
