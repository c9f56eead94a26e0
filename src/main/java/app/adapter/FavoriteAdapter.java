/*
 * Shows saved favorite verses with their text and citation and offers copy, share and
 * jump-to-reader buttons on every item. The stored text size is applied on each bind. Each holder
 * listens to its three buttons, branches on the view id and finds the verse through the holder's
 * adapter position when tapped. The jump action moves the drawer and bottom navigation to the
 * bible section before swapping a ReadingFragment into the main host.
 */
package app.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.model.Verse;
import app.ui.ReadingFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

import java.util.ArrayList;

/**
 * Lists favorite verses and registers itself as the activity's favoriteAdapter so settings changes
 * can refresh it.
 */
public class FavoriteAdapter extends RecyclerView.Adapter {

  public MainActivity activity;
  /**
   * Shared by reference with the caller; items are found by adapter position, so the list must not
   * change without notifying this adapter.
   */
  public ArrayList<Verse> verses;

  public FavoriteAdapter(ArrayList<Verse> verses, MainActivity activity) {
    this.verses = verses;
    this.activity = activity;
    // A later FavoriteAdapter overwrites this activity field, so only the newest instance is
    // refreshed through it.
    activity.favoriteAdapter = this;
    }

  @Override
  public int getItemCount() {
    return verses.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v =
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_favorite, parent, false);
    return new FavoriteViewHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    FavoriteViewHolder favoriteViewHolder = (FavoriteViewHolder) holder;
     favoriteViewHolder.favoriteText.setText(verses.get(position).text);
     // The size comes from MainActivity.getTextSize each time, so a settings change only shows
     // after a rebind.
     favoriteViewHolder.favoriteText.setTextSize(MainActivity.getTextSize(activity.getApplicationContext()));
     // The citation shows name, chapter and verse; name "Genesis", chapter 1, verse 3 shows
     // "Genesis 1:3".
     favoriteViewHolder.citeText.setText(
        verses.get(position).bookName
            + " "
            + verses.get(position).chapter
            + ":"
            + verses.get(position).verseNumber);
     favoriteViewHolder.copyButton.setOnClickListener(favoriteViewHolder);
     favoriteViewHolder.shareButton.setOnClickListener(favoriteViewHolder);
     favoriteViewHolder.lookButton.setOnClickListener(favoriteViewHolder);
    }

    public class FavoriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView favoriteText;
    public TextView citeText;
    public ImageView copyButton;
    public ImageView shareButton;
    public ImageView lookButton;

    public FavoriteViewHolder(View itemView) {
      super(itemView);
      // bind views
      favoriteText = itemView.findViewById(R.id.favoriteTxt);
      citeText = itemView.findViewById(R.id.citeTxt);
      copyButton = itemView.findViewById(R.id.copyImage);
      shareButton = itemView.findViewById(R.id.shareImage);
      lookButton = itemView.findViewById(R.id.lookImage);
    }

    @Override
    public void onClick(View v) {
      // Taken at tap time, so the action targets the item now at this spot even after earlier rows
      // have moved.
      int position = getAdapterPosition();
      // check which icon be clicked
      switch (v.getId()) {
        case R.id.copyImage:
          // display Toast once when copied to clipboard
          ClipboardManager clipboard =
              (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
          // The copied text puts the citation and a fixed version tag on a second line, matching
          // what the share message cites.
          ClipData clip =
              ClipData.newPlainText(
                  "text",
                  verses.get(position).text
                      + "\n"
                      + verses.get(position).bookName
                      + " "
                      + verses.get(position).chapter
                      + ":"
                      + verses.get(position).verseNumber
                      + " RV1960");
          clipboard.setPrimaryClip(clip);
          Toast.makeText(
                  activity.getApplicationContext(),
                  "Copiado al portapapeles",
                  Toast.LENGTH_SHORT)
              .show();
          break;
        case R.id.shareImage:
        // A plain-text send intent wrapped in a chooser, so the user picks the target app each
        // time.
        Intent sendInt = new Intent(Intent.ACTION_SEND);
        sendInt.setType("text/plain");
        // The verse text and bold-marked citation sit between repeated decorative lines, followed
        // by a store page address made from the package name.
        String message =
            "\uD83D\uDE07 *DIOS TE HABLA HOY* \uD83D\uDE07\n\n"
                +
            "\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\n\n  "
                + verses.get(position).text
                + "\n\n"
                +
            "\uD83C\uDF43\uD83C\uDF43 *"
                + verses.get(position).bookName
                + " "
                + verses.get(position).chapter
                + ":"
                + verses.get(position).verseNumber
                + " RV1960*"
                + " \uD83C\uDF43\uD83C\uDF43\n\n"
                +
            "\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\n\n"
                + "https://play.google.com/store/apps/details?id="
                + activity.getPackageName();
        // The title goes in EXTRA_SUBJECT for apps that use a subject; the full message travels in
        // EXTRA_TEXT.
        sendInt.putExtra(Intent.EXTRA_SUBJECT, "Reina Valera 1960");
        sendInt.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(sendInt, "Compartiendo RV60"));
          break;
        case R.id.lookImage:
          //jump to the verse and show it on the reading fragment
          BottomNavigationView bottomNavigationView =
              activity.findViewById(R.id.bottomNavigationView);
          NavigationView navigationView = activity.findViewById(R.id.nav_view);
          // Index 0 is taken as the drawer's bible entry and marked checked to match the tab
          // chosen next.
          MenuItem item = navigationView.getMenu().getItem(0);
          item.setChecked(true);
          // Selecting the bible tab first keeps the bottom bar in step with the reader that
          // replaces the host content below.
          bottomNavigationView.setSelectedItemId(R.id.nav_bible);
          FragmentManager fragmentManager = activity.getSupportFragmentManager();
          FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
          // Enter uses the left-side resource, exit and pop-enter the right-side one, and pop-exit
          // the left-side one.
          fragmentTransaction.setCustomAnimations(
                  R.anim.translate_left_side,
                  R.anim.translate_right_side,
                  R.anim.translate_right_side,
                  R.anim.translate_left_side);
          // The reader gets the book number, chapter, verse number and book name of the tapped
          // favorite.
          fragmentTransaction.replace(
                  R.id.nav_host_fragment,
                  new ReadingFragment(
                          verses.get(position).book,
                          verses.get(position).chapter,
                          verses.get(position).verseNumber,
                          verses.get(position).bookName,
                          activity));
          // Committed without a back stack entry, so Back does not return to the favorites list
          // through this transaction.
          fragmentTransaction.commit();

          break;
      }
    }
  }
}
