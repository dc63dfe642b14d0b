/*
 * Binds a list of Word entries to RecyclerView rows, showing the word, then either a trimmed
 * synonym list or the meaning depending on the language flag, plus a progress image and a like
 * icon. onBindViewHolder fills a row through setValues and wires the like icon to setupLike, which
 * flips the word's liked flag and reports it to the registered OnItemClickListener. Row taps go
 * through the holder to the same listener. The word list is held by reference, so flag changes
 * made here show up in the caller's list.
 */
package com.welvanor.essentialword.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.essentialword.Entities.Word;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;

import java.util.ArrayList;
import java.util.HashMap;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.WordViewHolder> {

    private static final String TAG = WordAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Kept as the caller's list, not a copy; getItemCount and every bind read it directly, so the
     * caller has to notify the adapter after changing it.
     */
    private ArrayList<Word> mWords;
    /**
     * When true, a like tap only flips the model flag and leaves the icon unchanged here.
     */
    private boolean isFromLikeAct;
    /**
     * Chooses the text under the word: the cleaned synonym list when true, the meaning otherwise.
     */
    private boolean isCurrentLanguageEnglish;
    private OnItemClickListener listener;
    private HashMap<Integer, WordViewHolder> mMap = new HashMap<>();

    public WordAdapter(Context context, ArrayList<Word> words, boolean isFromLikeAct,
                       boolean isCurrentLanguageEnglish) {
        mContext = context;
        mWords = words;
        this.isFromLikeAct = isFromLikeAct;
        this.isCurrentLanguageEnglish = isCurrentLanguageEnglish;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public WordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_row_word, parent, false);
        return new WordViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WordViewHolder holder, final int position) {
        final Word word = mWords.get(position);
        setValues(holder, word, position);
        mMap.put(position, holder);

        // A fresh listener replaces the one left from the row's previous item on each bind; it
        // captures this bind's word and position.
        holder.mLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupLike(holder, word, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mWords.size();
    }

    private void setValues(WordViewHolder holder, Word word, int position) {

        holder.mWord.setText(word.getWord());

        if (isCurrentLanguageEnglish) {
            holder.mMeaning.setText(getSynonym(word));
        } else {
            holder.mMeaning.setText(word.getMeaning());
        }

        showProgress(holder, word);

        if (word.getIsLiked() == 0) {
            holder.mLike.setImageResource(R.drawable.like_de);
        } else {
            holder.mLike.setImageResource(R.drawable.like_ac);
        }

        // Only the last row hides its divider, and INVISIBLE still keeps its space; the else
        // branch matters because a recycled holder may still be hidden from an earlier last row.
        if ((position) == (mWords.size() - 1)) {
            holder.mBorder.setVisibility(View.INVISIBLE);
        } else {
            holder.mBorder.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Liked is treated as 0 or not 0, so any non-zero value becomes 0. The listener gets the
     * bind-time position and runs after the flag has changed, so it sees the new value.
     */
    private void setupLike(WordViewHolder holder, Word word, final int position) {

        if (!isFromLikeAct) {
            if (word.getIsLiked() == 0) {
                holder.mLike.setImageResource(R.drawable.like_ac);
                word.setIsLiked(1);
            } else {
                holder.mLike.setImageResource(R.drawable.like_de);
                word.setIsLiked(0);
            }

        } else {
            if (word.getIsLiked() == 0) {
                word.setIsLiked(1);
            } else {
                word.setIsLiked(0);
            }
        }

        if (listener != null) {
            listener.onLikeClick(word, position);
        }
    }

    /**
     * Maps progress 0 to 5 to a step image; any other value sets nothing, leaving whatever image
     * the reused view last showed.
     */
    private void showProgress(WordViewHolder holder, Word word) {
        switch (word.getProgress()) {
            case 0:
                holder.mProgress.setImageResource(R.drawable.flow_word_0);
                break;
            case 1:
                holder.mProgress.setImageResource(R.drawable.flow_word_1);
                break;
            case 2:
                holder.mProgress.setImageResource(R.drawable.flow_word_2);
                break;
            case 3:
                holder.mProgress.setImageResource(R.drawable.flow_word_3);
                break;
            case 4:
                holder.mProgress.setImageResource(R.drawable.flow_word_4);
                break;
            case 5:
                holder.mProgress.setImageResource(R.drawable.flow_word_5);
                break;
        }
    }

    /**
     * Example for the word big with synonyms ['large', 'big', 'huge']: removing 'big' leaves
     * ['large', , 'huge'], collapsing ', ,' gives ['large', 'huge'], stripping brackets and quotes
     * gives large, huge, and splitting yields [large, " huge"]. At most Statistics.SYN_SIZE pieces
     * are then rejoined with commas, and underscores become spaces.
     */
    private String getSynonym(Word word) {
        String[] arrSyn = word.getSynonym().toLowerCase()
                .replace("'" +word.getWord().toLowerCase() + "'", "")
                .replace(", ,", ",")
                .replaceAll("[\\[\\]\\']", "")
                .split(",");

        StringBuilder str = new StringBuilder();
        int size = Statistics.SYN_SIZE;
        // Caps the count so the loop never indexes past the split array.
        if (arrSyn.length <= Statistics.SYN_SIZE) {
            size = arrSyn.length;
        }
        for (int i = 0; i < size; i++) {
            str.append(arrSyn[i]);
            str.append(",");
        }

        // The loop puts a comma after every piece, and a removed word at the front leaves an empty
        // first piece, so the joined text can both start and end with a comma before these helpers
        // run.
        String stringSyn = Utils.removeLastChar(str.toString(), ',');
        stringSyn = Utils.removeFirstChar(stringSyn, ',');
        stringSyn = stringSyn.replaceAll("_", " ");

        return stringSyn;
    }

    /**
     * Inner rather than static, so its click handler reads the adapter's current listener and
     * list.
     */
    public class WordViewHolder extends RecyclerView.ViewHolder {
        private TextView mWord;
        private TextView mMeaning;
        private ImageView mProgress;
        private ImageView mLike;
        private ImageView mBorder;

        public WordViewHolder(View itemView) {
            super(itemView);
            initView(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time, not bind time; NO_POSITION, seen while an
                    // item is being removed or awaiting layout, is skipped.
                    int position = getAdapterPosition();
                    if (listener != null && position != RecyclerView.NO_POSITION) {
                        listener.onItemClick(mWords.get(position), position);
                    }
                }
            });
        }

        private void initView(View view) {

            mWord = view.findViewById(R.id.mWord);
            mMeaning = view.findViewById(R.id.mMeaning);
            mProgress = view.findViewById(R.id.mProgress);
            mLike = view.findViewById(R.id.mLike);
            mBorder = view.findViewById(R.id.mBorder);
        }
    }

    /**
     * onItemClick fires on a row tap; onLikeClick fires after the like flag has already been
     * toggled.
     */
    public interface OnItemClickListener {

        void onItemClick(Word word, int pos);

        void onLikeClick(Word word, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
