/*
 * Shows one word received through the intent: its meaning, pronunciation, types, synonyms,
 * progress image, up to three pronunciation clips and a pager of mems. The word's like state can
 * be toggled and is saved to the database, and on back the possibly changed Word is returned to
 * the caller with RESULT_OK. Audio playback goes through playAudio and setupDownload, which play a
 * cached file from internal storage or download it first. The download swaps the slot's speaker
 * icon for a spinner through changeUI and updateUI. mAudios is shared by index between setupAudio
 * and setupDownload, so slot 0 always means the first clip.
 */
package com.welvanor.essentialword.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welvanor.essentialword.Adapters.MemPagerAdapter;
import com.welvanor.essentialword.Cache.DBAdapter;
import com.welvanor.essentialword.DownloadAudioTask;
import com.welvanor.essentialword.Entities.Audio;
import com.welvanor.essentialword.Entities.Mem;
import com.welvanor.essentialword.Entities.Word;
import com.welvanor.essentialword.PlayAudioManager;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener for the audio, back and like icons, and as the
 * page-change listener for the mem pager.
 */
public class LearnActivity extends MyActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String TAG = LearnActivity.class.getSimpleName();

    /**
     * Holds this activity; it is used both as the Context and as the listener passed to views and
     * adapters.
     */
    private LearnActivity learnActivity;
    private DBAdapter db;

    private MemPagerAdapter mAdapter_mem;

    // view
    private TextView mWord, mMeaning, mType, mSynonym, mPronunciation;
    /**
     * mProgress is an image that shows the word's learning progress, not a spinner; the spinners
     * are the mProgress_bar fields.
     */
    private ImageView mSound1, mSound2, mSound3, mProgress, mBack_icon, mLike_icon;
    private ViewPager mView_pager;
    private ProgressBar mProgress_bar1, mProgress_bar2, mProgress_bar3;
    private RelativeLayout mLayout_audio1, mLayout_audio2, mLayout_audio3,
            mLayout_learn_act, mLayout_meaning;
    private LinearLayout mLayout_ad_type, mLayout_persian_line;

    // object
    private ArrayList<Mem> mMems;
    /**
     * Index i of this list belongs to slot i + 1, so index 0 pairs with mSound1, mLayout_audio1
     * and mProgress_bar1.
     */
    private ArrayList<Audio> mAudios;
    /**
     * The word being shown; setupLike changes its like flag in place, and onBackPressed returns
     * this same object.
     */
    private Word mWord_current;

    /**
     * Slot index of the last playback request made through playAudio.
     */
    private int mAudioId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects requestWindowFeature once
        // content has been added.
        hideStatusBar();
        setContentView(R.layout.activity_learn);
        learnActivity = this;

        db = DBAdapter.getInstance(this);
        // There is no null check, so the caller must put a Word under Statistics.WORD or setupWord
        // will fail.
        mWord_current = (Word) getIntent().getSerializableExtra(Statistics.WORD);

        mMems = new ArrayList<>();
        mAudios = new ArrayList<>();

        // Views must be bound before setupWord writes into them.
        initView();
        setupWord();
        setupBannerAd();
    }

    private void initView() {
        mWord = findViewById(R.id.mWord);
        mMeaning = findViewById(R.id.mMeaning);
        mPronunciation = findViewById(R.id.mPronunciation);
        mType = findViewById(R.id.mType);
        mSynonym = findViewById(R.id.mSynonym);

        mProgress = findViewById(R.id.mProgress);
        mSound1 = findViewById(R.id.mSound1);
        mSound2 = findViewById(R.id.mSound2);
        mSound3 = findViewById(R.id.mSound3);
        mBack_icon = findViewById(R.id.mBack_icon);
        mLike_icon = findViewById(R.id.mLike_icon);

        mView_pager = findViewById(R.id.mView_pager);

        mProgress_bar1 = findViewById(R.id.mProgress_bar1);
        mProgress_bar2 = findViewById(R.id.mProgress_bar2);
        mProgress_bar3 = findViewById(R.id.mProgress_bar3);

        mLayout_audio1 = findViewById(R.id.mLayout_audio1);
        mLayout_audio2 = findViewById(R.id.mLayout_audio2);
        mLayout_audio3 = findViewById(R.id.mLayout_audio3);
        mLayout_learn_act = findViewById(R.id.mLayout_learn_act);
        mLayout_ad_type = findViewById(R.id.layout_ad_type);
        mLayout_persian_line = findViewById(R.id.mLayout_persian_line);
        mLayout_meaning = findViewById(R.id.mLayout_meaning);
        setupClickListener();
    }

    private void hideStatusBar() {
        // Goes fullscreen only when Utils reports a navigation bar.
        if (Utils.hasNavigationBar(getResources())) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setupBannerAd() {
        RelativeLayout mAdView_banner = findViewById(R.id.adView);
        showBannerAd(mAdView_banner);
    }

    private void setupClickListener() {
        mSound1.setOnClickListener(learnActivity);
        mSound2.setOnClickListener(learnActivity);
        mSound3.setOnClickListener(learnActivity);
        mBack_icon.setOnClickListener(learnActivity);
        mLike_icon.setOnClickListener(learnActivity);
        // Page-change events drive onPageScrollStateChanged, which refreshes the visible mem page.
        mView_pager.setOnPageChangeListener(learnActivity);
    }

    /**
     * Fills every view from mWord_current; setupAudio also starts the first clip, and
     * checkCurrentLanguage runs last to hide the meaning rows in English mode.
     */
    private void setupWord() {
        checkLike();
        setupAudio();
        showProgress(mWord_current);
        mWord.setText(mWord_current.getWord());
        mMeaning.setText(mWord_current.getMeaning());
        mPronunciation.setText(mWord_current.getPronunciation());
        setType(mWord_current);
        setSynonym(mWord_current);
        setupMemPager();
        checkCurrentLanguage();
    }

    private void setupAudio() {
        mAudios.clear();
        // The switch shows one layout per clip returned; for example, 2 clips show slots 1 and 2
        // and hide slot 3.
        mAudios.addAll(db.getAudios(mWord_current, Statistics.LIMIT_AUDIO));
        switch (mAudios.size()) {
            case 0:
                mLayout_audio1.setVisibility(View.GONE);
                mLayout_audio2.setVisibility(View.GONE);
                mLayout_audio3.setVisibility(View.GONE);
                break;
            case 1:
                mLayout_audio1.setVisibility(View.VISIBLE);
                mLayout_audio2.setVisibility(View.GONE);
                mLayout_audio3.setVisibility(View.GONE);
                break;
            case 2:
                mLayout_audio1.setVisibility(View.VISIBLE);
                mLayout_audio2.setVisibility(View.VISIBLE);
                mLayout_audio3.setVisibility(View.GONE);
                break;
            case 3:
                mLayout_audio1.setVisibility(View.VISIBLE);
                mLayout_audio2.setVisibility(View.VISIBLE);
                mLayout_audio3.setVisibility(View.VISIBLE);
                break;
        }
        // Starts the first clip when the screen opens; with no clips, mAudios.get(0) throws inside
        // setupDownload, where the exception is caught and logged.
        playAudio(0);
    }

    private void setupMemPager() {
        mMems.clear();
        mMems.addAll(db.getMems(mWord_current));
        // The language flag is passed so the mem pages match the language the screen shows.
        mAdapter_mem = new MemPagerAdapter(learnActivity, mMems, null, isCurrentLanguageEnglish());
        mView_pager.setAdapter(mAdapter_mem);
        // A limit of 2 keeps up to two pages on each side built; the pager then opens on index 1,
        // the second mem.
        mView_pager.setOffscreenPageLimit(2);
        mView_pager.setCurrentItem(1);
    }

    /**
     * Flips the flag between 0 and 1, shows the filled icon (btn_faved2) when the word becomes
     * liked, and saves it with updateWordLike.
     */
    private void setupLike() {
        if (mWord_current.getIsLiked() == 0) {
            mLike_icon.setImageResource(R.drawable.btn_faved2);
            mWord_current.setIsLiked(1);
        } else {
            mLike_icon.setImageResource(R.drawable.btn_fave2);
            mWord_current.setIsLiked(0);
        }
        db.updateWordLike(mWord_current);
    }

    /**
     * id is the slot index. If the clip is already in getFilesDir() it plays at once; otherwise it
     * is downloaded when online, or a connection snackbar is shown when offline.
     */
    private void setupDownload(final int id) {
        try {
            final Audio audio = mAudios.get(id);
            if (Utils.isFileExist(this, audio)) {
                PlayAudioManager.playAudio(getFilesDir() + "/" + audio.getPath());
            } else {
                if (Utils.isConnection(learnActivity)) {
                    // The task gets two strings: first the full URL, built from the url_audio
                    // string resource plus the clip's relative path, then the relative path it is
                    // saved under.
                    List<String> list = new ArrayList<>();
                    list.add(getString(R.string.url_audio) + audio.getPath());
                    list.add(audio.getPath());

                    // THREAD_POOL_EXECUTOR lets downloads for different slots run in parallel
                    // instead of one after another.
                    new DownloadAudioTask(this.getFilesDir(), new DownloadAudioTask.AsyncDLResponse() {
                        @Override
                        public void processFinish() {
                            // The slot's icon is restored before playback; playback errors are
                            // only logged.
                            updateUI(id);
                            try {
                                PlayAudioManager.playAudio(getFilesDir() + "/" + audio.getPath());
                            } catch (Exception e) {
                                Log.e(TAG, "" + e.getMessage());
                            }
                        }

                        @Override
                        public void processStart() {
                            // Runs when the download begins and replaces the slot's speaker icon
                            // with its spinner.
                            changeUI(id);
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, list);
                } else {
                    Utils.showSnackBar(mLayout_learn_act, R.string.error_connection, learnActivity);
                }
            }
        } catch (Exception e) {
            // Also catches an index past the end of mAudios, for example a slot id with no clip.
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * Only sets the icon to match the stored flag: btn_fave2 when the word is not liked,
     * btn_faved2 when it is.
     */
    private void checkLike() {
        if (mWord_current.getIsLiked() == 0) {
            mLike_icon.setImageResource(R.drawable.btn_fave2);
        } else {
            mLike_icon.setImageResource(R.drawable.btn_faved2);
        }
    }

    private void checkCurrentLanguage() {
        if (isCurrentLanguageEnglish()) {
            // In English mode the meaning row and its separator line are both hidden.
            mLayout_meaning.setVisibility(View.GONE);
            mLayout_persian_line.setVisibility(View.GONE);
        } else {
            mLayout_meaning.setVisibility(View.VISIBLE);
            mLayout_persian_line.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes the word itself from its synonym list. For example, "['a', 'big', 'b']" for the word
     * "big" becomes "['a', , 'b']"; replacing ", ," gives "['a', 'b']", and stripping brackets and
     * quotes leaves "a, b".
     */
    private void setSynonym(Word word) {
        String s = word.getSynonym().toLowerCase()
                .replace("'" + word.getWord().toLowerCase() + "'", "")
                .replace(", ,", ",")
                .replaceAll("[\\[\\]\\']", "");

        final String[] splitSynonym = s.split(",");
        StringBuilder sb = new StringBuilder();
        // Caps the list at Statistics.SYN_SIZE entries; an empty entry, such as the one left when
        // the removed word came first, counts toward the cap.
        int counter = splitSynonym.length > Statistics.SYN_SIZE ? Statistics.SYN_SIZE : splitSynonym.length;
        for (int k = 0; k < counter; k++) {
            sb.append(splitSynonym[k]).append(",");
        }
        // The trailing comma from the loop, and then a leading comma, are stripped with Utils
        // before underscores in multi-word synonyms become spaces.
        String sb_result = Utils.removeLastChar(sb.toString(), ',');
        mSynonym.setText(Utils.removeFirstChar(sb_result, ',').replaceAll("_", " "));
    }

    private void setType(Word word) {
        String s = word.getType();
        // For example, "['n', 'adj']" becomes "n, adj", which splits into "n" and " adj".
        String clean = s.replaceAll("[\\[\\]\\']", "");

        final String[] typeSplit = clean.split(",");
        StringBuilder sb = new StringBuilder();
        for (String type : typeSplit) {
            // The checks run in order, so any token containing the letter n becomes "noun". "v" is
            // tested last so that "adv" maps to adverb first; a token matching none is kept
            // unchanged, leading space included.
            if (type.contains("n")) {
                type = "noun";
            } else if (type.contains("adv")) {
                type = "adverb";
            } else if (type.contains("adj")) {
                type = "adjective";
            } else if (type.contains("v")) {
                type = "verb";
            }
            sb.append(type).append(",");
        }
        mType.setText(Utils.removeLastChar(sb.toString(), ','));
    }

    private void showProgress(Word word) {
        // Progress values 0 to 5 each select an image; any other value leaves the image from the
        // layout.
        switch (word.getProgress()) {
            case 0:
                mProgress.setImageResource(R.drawable.flow_word_0);
                break;
            case 1:
                mProgress.setImageResource(R.drawable.flow_word_1);
                break;
            case 2:
                mProgress.setImageResource(R.drawable.flow_word_2);
                break;
            case 3:
                mProgress.setImageResource(R.drawable.flow_word_3);
                break;
            case 4:
                mProgress.setImageResource(R.drawable.flow_word_4);
                break;
            case 5:
                mProgress.setImageResource(R.drawable.flow_word_5);
                break;
        }
    }

    /**
     * Public accessors for the pager position, callable from outside this activity.
     */
    public int getCurrentPage() {
        return mView_pager.getCurrentItem();
    }

    public void changePage(int page) {
        mView_pager.setCurrentItem(page);
    }

    /**
     * Download start for a slot: hides its speaker icon and shows its spinner. Ids outside 0 to 2
     * change nothing.
     */
    private void changeUI(int id) {
        switch (id) {
            case 0:
                mSound1.setVisibility(View.INVISIBLE);
                mProgress_bar1.setVisibility(View.VISIBLE);
                break;
            case 1:
                mSound2.setVisibility(View.INVISIBLE);
                mProgress_bar2.setVisibility(View.VISIBLE);
                break;
            case 2:
                mSound3.setVisibility(View.INVISIBLE);
                mProgress_bar3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reverses changeUI for the same slot once the download has finished.
     */
    private void updateUI(int id) {
        switch (id) {
            case 0:
                mSound1.setVisibility(View.VISIBLE);
                mProgress_bar1.setVisibility(View.INVISIBLE);
                break;
            case 1:
                mSound2.setVisibility(View.VISIBLE);
                mProgress_bar2.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mSound3.setVisibility(View.VISIBLE);
                mProgress_bar3.setVisibility(View.INVISIBLE);
                break;
        }
    }

    private void playAudio(int id) {
        mAudioId = id;
        setupDownload(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mSound1:
                playAudio(0);
                break;
            case R.id.mSound2:
                playAudio(1);
                break;
            case R.id.mSound3:
                playAudio(2);
                break;
            case R.id.mBack_icon:
                onBackPressed();
                break;
            case R.id.mLike_icon:
                setupLike();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only once the pager settles is the adapter told the current item, and every page is then
        // refreshed.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mAdapter_mem.visibleItemView(mView_pager.getCurrentItem());
            mAdapter_mem.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the word with its current like state; the back icon also goes through this
        // method.
        Intent returnIntent = new Intent();
        returnIntent.putExtra(Statistics.WORD, mWord_current);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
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
