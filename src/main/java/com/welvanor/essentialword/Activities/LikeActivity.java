/*
 * Lists the words marked as liked in the database and shows a placeholder layout when the list is
 * empty. Tapping a word opens LearnActivity for a result. A counter kept in shared preferences
 * decides when an interstitial ad must be shown first, and every ad path still ends by opening the
 * word. When the word comes back, its like state is copied into the list, and the row at
 * clicked_position is removed if the word is no longer liked. Tapping a row's like icon asks for
 * confirmation, then removes the row and saves the word.
 */
package com.welvanor.essentialword.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.essentialword.AdManager.AdMobManager;
import com.welvanor.essentialword.AdManager.AppBrainManager;
import com.welvanor.essentialword.Adapters.WordAdapter;
import com.welvanor.essentialword.Cache.DBAdapter;
import com.welvanor.essentialword.Entities.Word;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;

import java.util.ArrayList;

public class LikeActivity extends MyActivity implements WordAdapter.OnItemClickListener {

    public static final String TAG = LikeActivity.class.getSimpleName();
    /**
     * Matches the LearnActivity result in onActivityResult.
     */
    private static final int REQUEST_CODE_LIKE_ACT = 2;

    private LikeActivity likeActivity;
    private DBAdapter db;

    private WordAdapter mAdapter_word;

    // view
    private RecyclerView mRecycler_like;
    private LinearLayout mLayout_noData, mLayout_ad_type;
    private RelativeLayout mLayout_like_act;

    // object
    private ArrayList<Word> mWords;

    /**
     * Position of the row last opened; it is saved in instance state because the result can arrive
     * after the activity is recreated, and updateLikeWord removes at this index.
     */
    private int clicked_position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like);
        likeActivity = this;

        db = DBAdapter.getInstance(this);
        mWords = new ArrayList<>();
        if (savedInstanceState != null)
            clicked_position = savedInstanceState.getInt("clicked_position");

        initView();
        setupBannerAd();
        // The list must be filled before checkLikeList decides between the list and the
        // placeholder.
        setupLikedWordRecycler();
        checkLikeList();
    }

    private void initView() {
        mRecycler_like = findViewById(R.id.mRecycler_like);
        mLayout_noData = findViewById(R.id.mLayout_noData);
        mLayout_like_act = findViewById(R.id.mLayout_like_act);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
    }

    private void setupBannerAd() {
        RelativeLayout mAdView_banner = findViewById(R.id.adView);
        showBannerAd(mAdView_banner);
    }

    private void setupLikedWordRecycler() {
        mWords.clear();
        mWords.addAll(db.getLikedWords());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(likeActivity);
        mRecycler_like.setLayoutManager(linearLayoutManager);
        // true and the language flag set how WordAdapter shows the rows.
        mAdapter_word = new WordAdapter(likeActivity, mWords, true, isCurrentLanguageEnglish());
        mRecycler_like.setAdapter(mAdapter_word);
        mAdapter_word.setOnItemClickListener(likeActivity);
    }

    /**
     * Saves the word object as the adapter passed it; the range notification rebinds the rows
     * after position so their positions shift down by one.
     */
    private void setupLike(Word word, int position) {
        mWords.remove(position);
        mAdapter_word.notifyItemRemoved(position);
        mAdapter_word.notifyItemRangeChanged(position, mWords.size());
        db.updateWordLike(word);
        checkLikeList();
    }

    private void openLearnActivity(Word word) {
        startActivityForResult(new Intent(likeActivity, LearnActivity.class)
                .putExtra(Statistics.WORD, word), REQUEST_CODE_LIKE_ACT);
    }

    private void checkLikeList() {
        if (mWords.size() == 0) {
            mRecycler_like.setVisibility(View.GONE);
            mLayout_noData.setVisibility(View.VISIBLE);
        } else {
            mRecycler_like.setVisibility(View.VISIBLE);
            mLayout_noData.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the returned like state onto the list item with the same id. For example, if row 3
     * was opened and unliked, row 3 is removed; otherwise the whole list is refreshed.
     */
    private void updateLikeWord(Word word) {
        for (Word item : mWords) {
            if (item.getId() == word.getId()) {
                item.setIsLiked(word.getIsLiked());
                break;
            }
        }
        if (word.getIsLiked() == 0) {
            mWords.remove(clicked_position);
            mRecycler_like.getAdapter().notifyItemRemoved(clicked_position);
            mRecycler_like.getAdapter().notifyItemRangeChanged(clicked_position, mWords.size());
        } else {
            mRecycler_like.getAdapter().notifyDataSetChanged();
        }
        checkLikeList();
    }

    /**
     * Asks for confirmation before removing; "No" has a null listener and only closes the dialog.
     */
    private void showDislikeDialog(final Word word, final int position) {
        // Build the alert dialog
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.dislike_dialog))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        setupLike(word, position);
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();

        // Styling comes after show(), since the dialog's buttons and message view are only
        // available once it is shown.
        Typeface yekan = Typeface.createFromAsset(getAssets(), "font/IRANYekanMobileBold(FaNum).ttf");
        TextView textViewAlert = dialog.findViewById(android.R.id.message);
        Button btn_no = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        Button btn_yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);

        if (textViewAlert != null) {
            textViewAlert.setTypeface(yekan);
        }
        btn_no.setTypeface(yekan);
        btn_yes.setTypeface(yekan);
        btn_no.setTextColor(getResources().getColor(R.color.colorTextFade));
        btn_yes.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (textViewAlert != null) {
            textViewAlert.setTextColor(getResources().getColor(R.color.colorText));
        }

        // Both buttons share one full-width LayoutParams with weight 6 and start gravity.
        LinearLayout.LayoutParams positiveButtonLL = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        positiveButtonLL.weight = 6;
        positiveButtonLL.gravity = Gravity.START;

        btn_no.setLayoutParams(positiveButtonLL);
        btn_yes.setLayoutParams(positiveButtonLL);
    }

    /**
     * Tries an AdMob interstitial when enabled; if none is loaded, it falls back to AppBrain when
     * that is enabled. Each branch, whether an ad closes or fails to load, ends in
     * openLearnActivity.
     */
    private void showSplashAd(final Word word) {
        if (Statistics.IS_GOOGLE_ADMOB) {
            adMobManager.showInterstitialAd(LikeActivity.this,
                    new AdMobManager.IInterstitialListener() {
                        @Override
                        public void onAdClosed() {
                            openLearnActivity(word);
                        }

                        @Override
                        public void onAdNotLoaded() {
                            if (Statistics.IS_GOOGLE_APPBRAIN) {
                                appBrainManager.showAppBrainInterstitialAd(
                                        new AppBrainManager.IInterstitialListener() {
                                            @Override
                                            public void onAdClosed() {
                                                openLearnActivity(word);
                                            }

                                            @Override
                                            public void onAdNotLoaded() {
                                                openLearnActivity(word);
                                            }
                                        }, likeActivity);
                            } else {
                                openLearnActivity(word);
                            }
                        }
                    });
        } else if (Statistics.IS_GOOGLE_APPBRAIN) {
            appBrainManager.showAppBrainInterstitialAd(new AppBrainManager.IInterstitialListener() {
                @Override
                public void onAdClosed() {
                    openLearnActivity(word);
                }

                @Override
                public void onAdNotLoaded() {
                    openLearnActivity(word);
                }
            }, likeActivity);
        } else {
            openLearnActivity(word);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; LearnActivity sends OK from onBackPressed.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LIKE_ACT:
                    Word word = (Word) data.getSerializableExtra(Statistics.WORD);
                    updateLikeWord(word);
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("clicked_position", clicked_position);
    }

    @Override
    public void onItemClick(Word word, int position) {
        clicked_position = position;
        // With a SPLASH_AD_COUNT of 3, taps made while the stored counter is 0, 1 or 2 open the
        // word directly and store 1, 2 and 3. The next tap finds 3, goes through the ad path and
        // stores 0.
        int splash_counter = Utils.loadPreferencesInt(likeActivity, SharedKeys.SPLASH_AD_COUNT_LIKE);
        if (splash_counter == Statistics.SPLASH_AD_COUNT) {
            showSplashAd(word);
            splash_counter = 0;
        } else {
            splash_counter++;
            openLearnActivity(word);
        }
        Utils.savePreferencesInt(likeActivity, SharedKeys.SPLASH_AD_COUNT_LIKE, splash_counter);
    }

    @Override
    public void onLikeClick(Word word, int position) {
        // The row is removed only if the dialog is confirmed.
        showDislikeDialog(word, position);
    }

    @Override
    public void showAppBrainAdButton() {
        super.showAppBrainAdButton();
        // Besides the base behaviour, shows this screen's ad-type layout.
        mLayout_ad_type.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAppBrainAdButton() {
        super.hideAppBrainAdButton();
        // Besides the base behaviour, hides this screen's ad-type layout.
        mLayout_ad_type.setVisibility(View.GONE);
    }
}
