/*
 * Binds each daily verse's heading, text and citation into a card and gives each card copy, share
 * and open-in-reader actions. The text size comes from the stored setting on every bind. The
 * holder listens to all three buttons and switches on the clicked view's id, and every action
 * reads the verse at the holder's current adapter position. Opening a verse selects the bible
 * entries in both navigation menus and replaces the main host fragment with a reader at that
 * verse.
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
 * Lists daily verses and registers itself as the activity's dailyAdapter so settings changes can
 * refresh it.
 */
public class DailyAdapter extends RecyclerView.Adapter {
  public MainActivity activity;
  /**
   * Rows read this list by index on every bind and click, so any change to it needs a notify call
   * to stay in step.
   */
  public ArrayList<Verse> verses;

  public DailyAdapter(ArrayList<Verse> verses, MainActivity activity) {
    this.verses = verses;
    this.activity = activity;
    activity.dailyAdapter = this;
  }

  @Override
  public int getItemCount() {
    return verses.size();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v =
        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_daily, parent, false);
    return new DailyViewHolder(v);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    DailyViewHolder dailyViewHolder=(DailyViewHolder)holder;
    //set values on each view
    dailyViewHolder.dailyText.setText(verses.get(position).daily);
    dailyViewHolder.favoriteText.setText(verses.get(position).text);
    // Read on each bind, so after the size setting changes, notifyDataSetChanged on this adapter
    // is enough to resize every card.
    dailyViewHolder.favoriteText.setTextSize(MainActivity.getTextSize(activity.getApplicationContext()));
    // The citation is book, space, chapter, colon, verse; book "Salmos", chapter 23, verse 1 gives
    // "Salmos 23:1".
    dailyViewHolder.citeText.setText(verses.get(position).bookName + " " + verses.get(position).chapter + ":"
        +verses.get(position).verseNumber);
    dailyViewHolder.copyButton.setOnClickListener(dailyViewHolder);
    dailyViewHolder.shareButton.setOnClickListener(dailyViewHolder);
    dailyViewHolder.lookButton.setOnClickListener(dailyViewHolder);
  }

  public class DailyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView dailyText;
    public TextView favoriteText;
    public TextView citeText;
    public ImageView copyButton;
    public ImageView shareButton;
    public ImageView lookButton;

    public DailyViewHolder(View itemView) {
      super(itemView);
      //bind view
      dailyText = itemView.findViewById(R.id.dailyTxt);
      favoriteText = itemView.findViewById(R.id.favoriteTxt);
      citeText = itemView.findViewById(R.id.citeTxt);
      copyButton = itemView.findViewById(R.id.copyImage);
      shareButton = itemView.findViewById(R.id.shareImage);
      lookButton = itemView.findViewById(R.id.lookImage);
    }

    @Override
    public void onClick(View v) {
      int position = getAdapterPosition();
      switch (v.getId()) {
          //if clicking copy image button,current text will be copied to clipboard
        case R.id.copyImage:
          ClipboardManager clipboard =
              (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
          // The clip body is the verse text, a line break, then the citation with a fixed version
          // suffix; the clip label is "text".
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
              activity.getApplicationContext(), "Copiado al portapapeles", Toast.LENGTH_SHORT)
              .show();
          break;
          //share current text
        case R.id.shareImage:
          // Share sends ACTION_SEND with plain text inside a system chooser, so the user picks the
          // target app.
          Intent sendInt = new Intent(Intent.ACTION_SEND);
          sendInt.setType("text/plain");
          // The message puts the verse text and the starred citation between fixed decorative
          // lines and ends with a store page address built from this app's package name.
          String message =
              "\uD83D\uDE07 *DIOS TE HABLA HOY* \uD83D\uDE07\n\n"
                  + "\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\n\n  "
                  + verses.get(position).text
                  + "\n\n"
                  + "\uD83C\uDF43\uD83C\uDF43 *"
                  + verses.get(position).bookName
                  + " "
                  + verses.get(position).chapter
                  + ":"
                  + verses.get(position).verseNumber
                  + " RV1960*"
                  + " \uD83C\uDF43\uD83C\uDF43\n\n\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\uD83D\uDD05\n\n"
                  + "https://play.google.com/store/apps/details?id="
                  + activity.getPackageName();
          // The subject carries a fixed version title; apps that ignore EXTRA_SUBJECT still get
          // the full message from EXTRA_TEXT.
          sendInt.putExtra(Intent.EXTRA_SUBJECT, "Reina Valera 1960");
          sendInt.putExtra(Intent.EXTRA_TEXT, message);
          activity.startActivity(Intent.createChooser(sendInt, "Compartiendo RV60"));
          break;
          //jump to current verse position in the bible,and display on the reading fragment
        case R.id.lookImage:
          BottomNavigationView bottomNavigationView =
              activity.findViewById(R.id.bottomNavigationView);
          NavigationView navigationView = activity.findViewById(R.id.nav_view);
          // Checks the first drawer entry so the drawer agrees with the bible tab selected below.
          MenuItem item = navigationView.getMenu().getItem(0);
          item.setChecked(true);
          // The tab is selected before the transaction, so the ReadingFragment replacement is
          // queued after the tab change.
          bottomNavigationView.setSelectedItemId(R.id.nav_bible);
          FragmentManager fragmentManager = activity.getSupportFragmentManager();
          FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
          // The four animations are, in order, enter, exit, pop-enter and pop-exit.
          fragmentTransaction.setCustomAnimations(
              R.anim.translate_left_side,
              R.anim.translate_right_side,
              R.anim.translate_right_side,
              R.anim.translate_left_side);
          // The reader opens at this verse's book number, chapter and verse number and gets the
          // book name for display.
          fragmentTransaction.replace(
              R.id.nav_host_fragment,
              new ReadingFragment(
                  verses.get(position).book,
                  verses.get(position).chapter,
                  verses.get(position).verseNumber,
                  verses.get(position).bookName,
                  activity));
          // commit schedules the transaction instead of running it at once, so the swap happens on
          // a later main-thread pass.
          fragmentTransaction.commit();
          break;
      }
    }
  }
}
