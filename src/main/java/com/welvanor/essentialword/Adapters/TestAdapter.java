/*
 * Shows the answer options of one test question as a two-column RecyclerView and colours them once
 * the user answers or time runs out. Each bound holder is recorded in mMap by the option's word
 * id, so later steps can reach any option's card by id. A tap disables every option and asks
 * TestFragment.checkAnswer whether it was right; refreshView then stops the timer, colours the
 * tapped card and, after a wrong pick, also marks the correct one before calling showLearn.
 * Options show the word itself or, for an English test, its meaning or first synonym depending on
 * the app language.
 */
package com.welvanor.essentialword.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.essentialword.Entities.Word;
import com.welvanor.essentialword.Fragments.TestFragment;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.TestViewHolder> {

    private static final String TAG = TestAdapter.class.getSimpleName();
    private static final int COLUMN = 2;
    /**
     * View type values: OPTIONS4 selects list_row_test1 and OPTIONS6 list_row_test2, and
     * getItemViewType returns the constructor's currentViewType for every row, so all options
     * share one layout.
     */
    private static final int OPTIONS4 = 4;
    private static final int OPTIONS6 = 6;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Word> mOptions;
    private TestFragment mTestFragment;
    private Typeface typefaceEng;
    private Typeface typefacePer;
    private boolean isEnglishTest;
    private int mCurrentViewType;
    private boolean isCurrentLanguageEnglish;
    /**
     * Holders keyed by word id rather than position; two options with the same id would share one
     * entry.
     */
    private HashMap<Integer, TestViewHolder> mMap = new HashMap<>();

    public TestAdapter(Context context, ArrayList<Word> options, boolean isEnglishTest, int currentViewType, TestFragment testFragment, boolean isCurrentLanguageEnglish) {
        mContext = context;
        mOptions = options;
        this.isEnglishTest = isEnglishTest;
        mCurrentViewType = currentViewType;
        mTestFragment = testFragment;
        this.isCurrentLanguageEnglish = isCurrentLanguageEnglish;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case OPTIONS4:
                view = mInflater.inflate(R.layout.list_row_test1, parent, false);
                break;
            case OPTIONS6:
                view = mInflater.inflate(R.layout.list_row_test2, parent, false);
                break;
        }
        return new TestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TestViewHolder holder, final int position) {
        final Word mOption = mOptions.get(position);
        mMap.put(mOption.getId(), holder);
        setValues(holder, mOption);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling every option before checking makes the first tap the only answer;
                // setValues turns clickability back on when a holder is rebound.
                changeClickAbility();
                refreshView(mTestFragment.checkAnswer(mOption.getId()), holder);
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return mCurrentViewType;
    }

    @Override
    public int getItemCount() {
        return mOptions.size();
    }

    private void setValues(TestViewHolder holder, Word word) {
        holder.itemView.setClickable(true);
        setupFont();

        if (isEnglishTest) {
            if (isCurrentLanguageEnglish) {
                holder.mOption.setText(getSynonym(word));
            } else {
                holder.mOption.setText(word.getMeaning());
            }
            holder.mOption.setTypeface(typefacePer);
        } else {
            holder.mOption.setText(word.getWord());
            holder.mOption.setTypeface(typefaceEng);
        }

        holder.mContainer.getLayoutParams().width = Utils.getDeviceWidth(mContext) / COLUMN;
    }

    /**
     * Called from setValues, so both typefaces are loaded from the assets again each time a row is
     * bound.
     */
    private void setupFont() {
        typefaceEng = Typeface.createFromAsset(mContext.getAssets(), "font/Raleway-Medium.ttf");
        typefacePer = Typeface.createFromAsset(mContext.getAssets(), "font/IRANYekanRegularMobile(FaNum).ttf");
    }

    /**
     * After a wrong pick, colours the card whose id equals TestFragment.getCorrectAnswerId and
     * stops at the first match.
     */
    private void setupWrongAnswer() {
        int correctId = mTestFragment.getCorrectAnswerId();
        for (Word word : mOptions) {
            if (word.getId() == correctId) {
                mMap.get(word.getId()).mOption.setTextColor(Color.WHITE);
                mMap.get(word.getId()).mContainer.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorCorrectAnswer));
                return;
            }
        }
    }

    private void refreshView(boolean isCorrectAnswer, TestViewHolder holder) {

        mTestFragment.switchToStopTimer();
        holder.mOption.setTextColor(Color.WHITE);
        if (isCorrectAnswer) {
            holder.mContainer.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorCorrectAnswer));
        } else {
            holder.mContainer.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorWrongAnswer));
            setupWrongAnswer();
        }
        mTestFragment.showLearn();
    }

    /**
     * Used when time runs out: every bound option gets white text, the correct one the
     * correct-answer colour and all others the wrong-answer colour; options never bound, and so
     * absent from mMap, are skipped.
     */
    public void refreshTimeOutView() {
        if (mTestFragment != null) {
            int correctId = mTestFragment.getCorrectAnswerId();
            for (Word word : mOptions) {
                if (mMap.get(word.getId()) == null) {
                    continue;
                }
                mMap.get(word.getId()).mOption.setTextColor(Color.WHITE);
                if (word.getId() == correctId) {
                    mMap.get(word.getId()).mContainer.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorCorrectAnswer));
                } else {
                    mMap.get(word.getId()).mContainer.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorWrongAnswer));
                }
            }
        }
    }

    private void changeClickAbility() {
        for (Word word : mOptions) {
            mMap.get(word.getId()).itemView.setClickable(false);
        }
    }

    /**
     * Turns the stored synonym text into one displayed synonym: it lowercases, drops the quoted
     * word itself, strips square brackets and single quotes, splits on commas, then appends pieces
     * with a comma each until the first non-empty one. For example "['big', 'large']" for word
     * "big" becomes "[, 'large']", then ", large", splitting into "" and " large", so the builder
     * holds ", large," before Utils.removeLastChar and Utils.removeFirstChar are applied with ','
     * and underscores become spaces.
     */
    private String getSynonym(Word word) {
        String[] syns = word.getSynonym().toLowerCase().replace("'" + word.getWord().toLowerCase() + "'", "")
                .replace(", ,", ",").replaceAll("[\\[\\]\\']", "").split(",");
        StringBuilder strAppend = new StringBuilder();
        // Caps the loop at Statistics.SYN_SIZE or at the number of pieces, whichever is smaller,
        // so a short list is not read past its end.
        int max = syns.length <= Statistics.SYN_SIZE ? syns.length : Statistics.SYN_SIZE;
        for (int k = 0; k < max; k++) {
            strAppend.append(syns[k]);
            strAppend.append(",");
            if (!syns[k].isEmpty()) {
                break;
            }
        }

        String str = Utils.removeLastChar(strAppend.toString(), ',');
        str = Utils.removeFirstChar(str, ',');
        return str.replaceAll("_", " ");
    }

    public class TestViewHolder extends RecyclerView.ViewHolder {
        private TextView mOption;
        private CardView mContainer;

        public TestViewHolder(View itemView) {
            super(itemView);

            mOption = itemView.findViewById(R.id.mOption);
            mContainer = itemView.findViewById(R.id.mContainer);
        }

    }
}
