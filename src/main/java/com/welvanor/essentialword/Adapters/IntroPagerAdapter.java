/*
 * Supplies the pages of the intro ViewPager from a list of Intro entries and drives each page's
 * indicator dots and its Skip and Start buttons. instantiateItem inflates a page, fills it through
 * initView and records it in mMap by position. updateItemViewState later looks the page up there
 * to resize its four dots and toggle Skip against Start. Skip asks IntroActivity to move to the
 * last page, while Start is forwarded to the listener set by setOnItemClickListener, and texts
 * come from the English or the other getters depending on the language flag.
 */
package com.welvanor.essentialword.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.welvanor.essentialword.Activities.IntroActivity;
import com.welvanor.essentialword.Entities.Intro;
import com.welvanor.essentialword.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class IntroPagerAdapter extends PagerAdapter {

    public static final String TAG = IntroPagerAdapter.class.getSimpleName();
    private OnItemClickListener listener;
    private Context mContext;
    private IntroActivity mIntroActivity;
    private boolean isCurrentLanguageEnglish;
    private ArrayList<Intro> mIntros;
    /**
     * Every page instantiated so far, keyed by adapter position; an entry is replaced when its
     * position is inflated again and is not removed in destroyItem.
     */
    private HashMap<Integer, ViewGroup> mMap = new HashMap<>();

    public IntroPagerAdapter(Context context, ArrayList<Intro> intros, IntroActivity introActivity, boolean isCurrentLanguageEnglish) {
        mContext = context;
        mIntros = intros;
        mIntroActivity = introActivity;
        this.isCurrentLanguageEnglish = isCurrentLanguageEnglish;
    }

    @Override
    public int getCount() {
        return mIntros.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key object, so identity comparison
        // is enough to match a view to its page.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewGroup layout = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.list_row_intro, container, false);
        initView(layout, position);
        container.addView(layout, 0);
        mMap.put(position, layout);
        return layout;
    }

    private void initView(ViewGroup layout, final int position) {
        TextView mTitle = layout.findViewById(R.id.mTitle);
        TextView mDescription = layout.findViewById(R.id.mDescription);
        ImageView mIcon = layout.findViewById(R.id.mIcon);
        ImageView mCircle1 = layout.findViewById(R.id.mCircle1);
        ImageView mCircle2 = layout.findViewById(R.id.mCircle2);
        ImageView mCircle3 = layout.findViewById(R.id.mCircle3);
        ImageView mCircle4 = layout.findViewById(R.id.mCircle4);
        CardView mStart = layout.findViewById(R.id.mStart);
        LinearLayout mSkip = layout.findViewById(R.id.mSkip);

        if (isCurrentLanguageEnglish) {
            mTitle.setText(mIntros.get(position).getTitleEn());
            mDescription.setText(mIntros.get(position).getDescriptionEn());
        } else {
            mTitle.setText(mIntros.get(position).getTitle());
            mDescription.setText(mIntros.get(position).getDescription());
        }

        // Icons are read from the app's assets under icon/, so getIcon must hold a file name
        // relative to that folder.
        Picasso.with(mContext).load("file:///android_asset/icon/" + mIntros.get(position).getIcon()).into(mIcon);

        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the last page; with four intros that is index 3, the only page on which
                // updateItemViewState shows Start.
                mIntroActivity.changePage(mIntros.size() - 1);
                // Refreshes the dots and buttons of the page this Skip button belongs to, using
                // its own position.
                updateItemViewState(position);
            }
        });

        mStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after the pages are built;
                // with none set the Start tap is ignored.
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        });
    }

    /**
     * Only positions 0 to 3 are handled, matching the four circles in the page layout; any other
     * position changes nothing. The page must already be in mMap. Pages 0 to 2 show Skip and hide
     * Start, page 3 does the reverse, and the circle matching the position is enlarged while the
     * others shrink.
     */
    public void updateItemViewState(int position) {
        switch (position) {
            case 0:
                invisibleItems(position);
                selectedState(mMap.get(position).findViewById(R.id.mCircle1));
                unSelectedState(mMap.get(position).findViewById(R.id.mCircle2));
                unSelectedState(mMap.get(position).findViewById(R.id.mCircle3));
                unSelectedState(mMap.get(position).findViewById(R.id.mCircle4));
                break;
            case 1:
                invisibleItems(position);
                unSelectedState(mMap.get(position).findViewById(R.id.mCircle1));
                selectedState(mMap.get(position).findViewById(R.id.mCircle2));
                unSelectedState(mMap.get(position).findViewById(R.id.mCircle3));
                unSelectedState(mMap.get(position).findViewById(R.id.mCircle4));
                break;
            case 2:
                invisibleItems(position);
                unSelectedState(mMap.get(position).findViewById(R.id.mCircle1));
                unSelectedState(mMap.get(position).findViewById(R.id.mCircle2));
                selectedState(mMap.get(position).findViewById(R.id.mCircle3));
                unSelectedState(mMap.get(position).findViewById(R.id.mCircle4));
                break;
            case 3:
                visibleItems(position);
                unSelectedState(mMap.get(position).findViewById(R.id.mCircle1));
                unSelectedState(mMap.get(position).findViewById(R.id.mCircle2));
                unSelectedState(mMap.get(position).findViewById(R.id.mCircle3));
                selectedState(mMap.get(position).findViewById(R.id.mCircle4));
                break;
        }
    }

    /**
     * The layout params are cast to LinearLayout.LayoutParams, so the circle's parent must be a
     * LinearLayout. getDimension returns pixels as a float and the int cast truncates, so 12.75 px
     * becomes 12.
     */
    private void selectedState(ImageView mCircle) {
        int width = (int) mContext.getResources().getDimension(R.dimen.selected_circle_size);
        int margin = (int) mContext.getResources().getDimension(R.dimen.margin_circle);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCircle.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        layoutParams.setMargins(margin, 0, margin, 0);
        mCircle.setLayoutParams(layoutParams);
        mCircle.setImageDrawable(mContext.getResources().getDrawable(R.drawable.selected_circle));
    }

    /**
     * Same steps as selectedState with the unselected size and drawable; both use the same side
     * margins, so only the dot's size and image differ between states.
     */
    private void unSelectedState(ImageView mCircle) {
        int width = (int) mContext.getResources().getDimension(R.dimen.unselected_circle_size);
        int margin = (int) mContext.getResources().getDimension(R.dimen.margin_circle);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mCircle.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        layoutParams.setMargins(margin, 0, margin, 0);
        mCircle.setLayoutParams(layoutParams);
        mCircle.setImageDrawable(mContext.getResources().getDrawable(R.drawable.unselected_circle));
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden button's space, so the page does not shift when
     * Skip and Start swap.
     */
    private void visibleItems(int position) {
        mMap.get(position).findViewById(R.id.mStart).setVisibility(View.VISIBLE);
        mMap.get(position).findViewById(R.id.mSkip).setVisibility(View.INVISIBLE);
    }

    private void invisibleItems(int position) {
        mMap.get(position).findViewById(R.id.mStart).setVisibility(View.INVISIBLE);
        mMap.get(position).findViewById(R.id.mSkip).setVisibility(View.VISIBLE);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick();
    }


}
