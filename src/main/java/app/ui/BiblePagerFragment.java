/*
 * Builds the testament browser: a ViewPager with two BooksFragment pages, one per testament code,
 * joined to a TabLayout whose tab titles are then set by hand. The MainActivity passed in is
 * handed down to each page so the pages can reach its shared database.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.adapter.PageFragmentAdapter;

import com.google.android.material.tabs.TabLayout;
import com.callevex.nrv60app.MainActivity;
import com.callevex.nrv60app.R;

public class BiblePagerFragment extends Fragment {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public MainActivity activity;

    public BiblePagerFragment(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflating view
        View view = inflater.inflate(R.layout.fragment_bible, container, false);

        // casting views
        viewPager = view.findViewById(R.id.viewpager);
        // With this behavior only the visible page reaches RESUMED, and the neighbouring page is
        // created but held at STARTED.
        PageFragmentAdapter pagerAdapter = new PageFragmentAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        // The second argument is the testament value that BooksFragment matches against the books
        // table, here O and N.
        BooksFragment firstFragment = new BooksFragment("Antiguo Testamento", "O", activity);
        pagerAdapter.fragments.add(firstFragment);

        BooksFragment secondFragment = new BooksFragment("Nuevo Testamento", "N", activity);
        pagerAdapter.fragments.add(secondFragment);

        viewPager.setAdapter(pagerAdapter);

        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // setupWithViewPager created one tab per adapter page, so these lookups need at least the
        // two pages added above; with a page missing, getTabAt would return null.
        tabLayout.getTabAt(0).setText("Antiguo Testamento");
        tabLayout.getTabAt(1).setText("Nuevo Testamento");
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // registering the listener only once
        tabLayout.addOnTabSelectedListener(tabListener);

        // Called with false each time the view is created, as the other fragments here also do.
        MainActivity.saveReadingState(activity, false);

        return view;
    }
}
