package app.adapter;

import androidx.fragment.app.Fragment;

import b.n.d.r;
import b.n.d.w;

import java.util.ArrayList;

/**
 * Pager adapter whose page count is the size of the fragments list.
 */
public class PageFragmentAdapter extends w {

    /**
     * Fragments are added directly to this public list by callers.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public PageFragmentAdapter(r fm,int behavior) {
        super(fm, behavior);
    }

    @Override
    public int a() {
        return fragments.size();
    }
}
