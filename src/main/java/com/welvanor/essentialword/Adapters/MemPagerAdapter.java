/*
 * Supplies the pages of a word-learning ViewPager, one per Mem, each showing the English text and,
 * unless the app language is English, the Persian text below it. Every page has previous and next
 * arrows that move the pager by one through LearnFragment when one was given, or else through the
 * LearnActivity that must then be the context. mMap keeps each instantiated page by position so
 * visibleItemView can hide the arrow that leads off either end.
 */
package com.welvanor.essentialword.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.welvanor.essentialword.Activities.LearnActivity;
import com.welvanor.essentialword.Entities.Mem;
import com.welvanor.essentialword.Fragments.LearnFragment;
import com.welvanor.essentialword.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MemPagerAdapter extends PagerAdapter {

    private static final String TAG = MemPagerAdapter.class.getSimpleName();
    private Context mContext;
    private LearnFragment mLearnFragment;
    private boolean isCurrentLanguageEnglish;
    private ArrayList<Mem> mMems;
    /**
     * Pages instantiated so far, keyed by position; instantiating a position again replaces its
     * entry, and destroyItem leaves it in place.
     */
    private HashMap<Integer, ViewGroup> mMap = new HashMap<>();

    public MemPagerAdapter(Context context, ArrayList<Mem> mems, LearnFragment learnFragment, boolean isCurrentLanguageEnglish) {
        mContext = context;
        mMems = mems;
        mLearnFragment = learnFragment;
        this.isCurrentLanguageEnglish = isCurrentLanguageEnglish;
    }

    @Override
    public int getCount() {
        return mMems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.list_row_mem, container, false);
        initView(layout, position);
        container.addView(layout, 0);
        mMap.put(position, layout);
        return layout;
    }

    private void initView(ViewGroup layout, final int position) {
        TextView mEnglish = layout.findViewById(R.id.mEnglish);
        TextView mPersian = layout.findViewById(R.id.mPersian);
        LinearLayout mArrow_prev = layout.findViewById(R.id.mArrow_prev);
        LinearLayout mArrow_next = layout.findViewById(R.id.mArrow_next);

        mEnglish.setText(mMems.get(position).getEnglish());
        if (isCurrentLanguageEnglish) {
            // GONE drops the Persian line from the layout so it takes no space.
            mPersian.setVisibility(View.GONE);
        } else {
            mPersian.setVisibility(View.VISIBLE);
            mPersian.setText(mMems.get(position).getPersian());
        }

        mArrow_next.setOnClickListener(v -> {
            if (mLearnFragment != null) {
                // Steps from the pager's current page rather than from this page's position, so a
                // tap always moves one page on from wherever the pager is.
                mLearnFragment.changePage(mLearnFragment.getCurrentPage() + 1);
            } else {
                ((LearnActivity) mContext).changePage(((LearnActivity) mContext).getCurrentPage() + 1);
            }
            // Updates the arrows of the page whose button was tapped, using that page's position.
            visibleItemView(position);
        });

        mArrow_prev.setOnClickListener(v -> {
            if (mLearnFragment != null) {
                mLearnFragment.changePage(mLearnFragment.getCurrentPage() - 1);
            } else {
                ((LearnActivity) mContext).changePage(((LearnActivity) mContext).getCurrentPage() - 1);
            }
            visibleItemView(position);
        });
    }

    /**
     * Adjusts only the two end pages: page 0 hides prev and shows next, the last page (index 4 of
     * five mems) hides next and shows prev, and middle pages are left unchanged. The page must
     * already be in mMap.
     */
    public void visibleItemView(int position) {
        if (mMap != null) {
            if (position == 0) {
                mMap.get(position).findViewById(R.id.mArrow_next).setVisibility(View.VISIBLE);
                mMap.get(position).findViewById(R.id.mArrow_prev).setVisibility(View.INVISIBLE);
            } else if (position == mMems.size() - 1) {
                mMap.get(position).findViewById(R.id.mArrow_next).setVisibility(View.INVISIBLE);
                mMap.get(position).findViewById(R.id.mArrow_prev).setVisibility(View.VISIBLE);
            }
        }
    }
}
