/*
 * Runs a study screen for one lesson. It loads the lesson's words from the database and shows them
 * one at a time, with meaning, pronunciation, types, synonyms, up to three audio clips and a pager
 * of mems. It alternates between showing unseen words and passing seen words to the host activity
 * for a test. Learning mode works on the current level's words and drops each word once its
 * progress reaches five or, on some levels, once its test deadline has passed. Review mode starts
 * when the lesson is already learned or the level has no words. The host reports each test answer
 * through reLearn, and when the learning list empties the lesson records are updated and a
 * completion dialog offers to continue or exit.
 */
package com.welvanor.essentialword.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welvanor.essentialword.Activities.StudyViewActivity;
import com.welvanor.essentialword.Adapters.MemPagerAdapter;
import com.welvanor.essentialword.Cache.DBAdapter;
import com.welvanor.essentialword.DownloadAudioTask;
import com.welvanor.essentialword.Entities.Audio;
import com.welvanor.essentialword.Entities.Lesson;
import com.welvanor.essentialword.Entities.Mem;
import com.welvanor.essentialword.Entities.Word;
import com.welvanor.essentialword.PlayAudioManager;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the next-word button, the example layout and the sound icons, and
 * as the page listener of the mem pager, so all of those events come back through this one
 * instance.
 */
public class LearnFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private static final String TAG = LearnFragment.class.getSimpleName();
    /**
     * Upper bound on a word's test deadline counter: a wrong answer on a well-progressed word
     * raises the counter while it is below this value, and once it reaches this value the word can
     * be dropped instead.
     */
    private static final int TEST_DEADLINE = 3;
    private static final int TEST_LOOP = 3;
    /**
     * Progress at which a word counts as learned and leaves mWords; showProgress also uses it as
     * its last case, and learnWord uses MAX_PROGRESS - 2 (that is, 3) as its threshold.
     */
    private static final int MAX_PROGRESS = 5;
    /**
     * mCurrent_word_index points into mWords and is the word every refresh, audio lookup and test
     * uses; it is set to -1 after a removal until a random pick replaces it. mAudioId records the
     * clip index last requested through playAudio.
     */
    private int mCurrent_word_index = 0, mAudioId = 0;
    private boolean isTestShown = false;
    private ArrayList<Word> mWords;
    private ArrayList<Mem> mMems;
    private ArrayList<Audio> mAudios;
    private MemPagerAdapter mAdapter_mem;
    private DBAdapter db;
    private FragmentLearnListener listener;
    private DownloadAudioTask audioTask;
    /**
     * Switches the whole flow between learning (false) and review (true); reLearn and checkPattern
     * branch on it, and showTest forwards it to the host.
     */
    private boolean isLessonLearned = false;
    private Lesson mCurrent_lesson;
    private TextView
            mWord,
            mMeaning,
            mPronunciation,
            mType,
            mSynonym;
    private LinearLayout
            mLayout_example,
            mLayout_extra1,
            mLayout_extra2,
            mLayout_persian_line,
            mLayout_mems,
            mLayout_learn;
    private RelativeLayout
            mLayout_next_word,
            mLayout_meaning,
            mLayout_audio1,
            mLayout_audio2,
            mLayout_audio3;
    private ProgressBar
            mProgress_bar1,
            mProgress_bar2,
            mProgress_bar3;
    private ImageView
            mProgress,
            mSound1,
            mSound2,
            mSound3;
    private ViewPager mView_pager;

    /**
     * The lesson travels as a Serializable fragment argument so it survives fragment recreation;
     * onCreate reads it back under the same key.
     */
    public static LearnFragment newInstance(Lesson lesson) {
        LearnFragment mf = new LearnFragment();
        Bundle b = new Bundle();
        b.putSerializable(Statistics.LESSON, lesson);
        mf.setArguments(b);
        return mf;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWords = new ArrayList<>();
        mMems = new ArrayList<>();
        mAudios = new ArrayList<>();
        // The word lists start empty, and the database handle is taken here, before onCreateView,
        // because checkLessonLearned queries it while the view is being built.
        db = DBAdapter.getInstance(getActivity());
        if (getArguments() != null)
            mCurrent_lesson = (Lesson) getArguments().getSerializable(Statistics.LESSON);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_learn, container, false);
        // initView must run first, because checkLessonLearned goes on to fill the views it looks
        // up.
        initView(rootView);
        checkLessonLearned();
        return rootView;
    }

    private void initView(View view) {
        //textviews
        mWord = view.findViewById(R.id.mWord);
        mMeaning = view.findViewById(R.id.mMeaning);
        mPronunciation = view.findViewById(R.id.mPronunciation);
        mType = view.findViewById(R.id.mType);
        mSynonym = view.findViewById(R.id.mSynonym);
        //imageviews
        mProgress = view.findViewById(R.id.mProgress);
        mSound1 = view.findViewById(R.id.mSound1);
        mSound2 = view.findViewById(R.id.mSound2);
        mSound3 = view.findViewById(R.id.mSound3);
        //layouts
        mLayout_example = view.findViewById(R.id.mLayout_example);
        mLayout_extra1 = view.findViewById(R.id.mLayout_extra1);
        mLayout_extra2 = view.findViewById(R.id.mLayout_extra2);
        mLayout_next_word = view.findViewById(R.id.mLayout_next_word);
        mLayout_mems = view.findViewById(R.id.mLayout_mems);
        mLayout_learn = view.findViewById(R.id.mLayout_learn);
        //view pager
        mView_pager = view.findViewById(R.id.mView_pager);
        //progress bars
        mProgress_bar1 = view.findViewById(R.id.mProgress_bar1);
        mProgress_bar2 = view.findViewById(R.id.mProgress_bar2);
        mProgress_bar3 = view.findViewById(R.id.mProgress_bar3);
        //Audio Layouts
        mLayout_audio1 = view.findViewById(R.id.mLayout_audio1);
        mLayout_audio2 = view.findViewById(R.id.mLayout_audio2);
        mLayout_audio3 = view.findViewById(R.id.mLayout_audio3);
        //Persian
        mLayout_meaning = view.findViewById(R.id.mLayout_meaning);
        mLayout_persian_line = view.findViewById(R.id.mLayout_persian_line);

        setupClickListener();
    }

    /**
     * Fully displays the word at mCurrent_word_index in learning mode. It also marks the word
     * seen, which advances the host's progress bar once, and may set the lesson's progress, so
     * this must not be used for review. The index must be valid, because mWords.get throws on -1.
     */
    private void refreshView() {
        Word word = mWords.get(mCurrent_word_index);
        setupAudio();
        showProgress(word);
        mWord.setText(word.getWord());
        mMeaning.setText(word.getMeaning());
        mPronunciation.setText(word.getPronunciation());
        setType(word);
        setSynonym(word);
        updateWordSeen(word);
        checkLessonProgress();
        showMems();
    }

    /**
     * Same display as refreshView, but it does not mark words seen or touch lesson progress. Any
     * exception, such as an empty review list, is printed and the screen is left as it was.
     */
    private void refreshReview() {
        try {
            Word word = mWords.get(mCurrent_word_index);
            setupAudio();
            showProgress(word);
            mWord.setText(word.getWord());
            mMeaning.setText(word.getMeaning());
            mPronunciation.setText(word.getPronunciation());
            setType(word);
            setSynonym(word);
            showMems();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupClickListener() {
        mLayout_next_word.setOnClickListener(this);
        mLayout_example.setOnClickListener(this);
        mSound1.setOnClickListener(this);
        mSound2.setOnClickListener(this);
        mSound3.setOnClickListener(this);
        mView_pager.setOnPageChangeListener(this);
    }

    /**
     * Loads the current level's words. When there are none, the lesson is treated as learned and
     * falls through to review. Otherwise it stores the word count in preferences, calls the host's
     * setHrztlProgressMax, picks the lowest-progress word and shows it. The StudyViewActivity cast
     * assumes that is the host activity.
     */
    private void setupWord() {
        mWords.clear();
        mWords.addAll(db.getLevelWords(mCurrent_lesson));
        // In English mode the meaning row and its divider are hidden; otherwise both are shown.
        if (isCurrentLanguageEnglish()) {
            mLayout_meaning.setVisibility(View.GONE);
            mLayout_persian_line.setVisibility(View.GONE);
        } else {
            mLayout_meaning.setVisibility(View.VISIBLE);
            mLayout_persian_line.setVisibility(View.VISIBLE);
        }
        if (mWords.size() > 0) {
            Utils.savePreferencesInt(getActivity(), SharedKeys.WORDS_SIZE, mWords.size());
            ((StudyViewActivity) getActivity()).setHrztlProgressMax();
            findMinProgress();
            refreshView();
        } else {
            isLessonLearned = true;
            setupReview();
        }
    }

    /**
     * Fetches up to Statistics.LIMIT_AUDIO clips for the current word and shows one audio row per
     * clip. For example, two clips show rows 1 and 2 and hide row 3. Counts other than 0 to 3
     * leave the visibility unchanged. It then starts the first clip. With no clips, mAudios.get(0)
     * in setupDownload throws, and that exception is caught and logged there.
     */
    private void setupAudio() {
        mAudios.clear();
        mAudios.addAll(db.getAudios(mWords.get(mCurrent_word_index), Statistics.LIMIT_AUDIO));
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
        playAudio(0);
    }

    /**
     * Rebuilds the mem adapter for the current word every time a word is shown. The pager keeps
     * two pages on each side of the visible one alive, and it opens on item 1, not item 0.
     */
    private void setupMemPager() {
        mMems.clear();
        mMems.addAll(db.getMems(mWords.get(mCurrent_word_index)));
        mAdapter_mem = new MemPagerAdapter(getActivity(), mMems, this, isCurrentLanguageEnglish());
        mView_pager.setAdapter(mAdapter_mem);
        mView_pager.setOffscreenPageLimit(2);
        mView_pager.setCurrentItem(1);
    }

    /**
     * Review works on all words of the lesson, not just the current level.
     */
    private void setupReview() {
        mWords.clear();
        mWords.addAll(db.getLessonWords(mCurrent_lesson));
        refreshReview();
    }

    /**
     * Builds the synonym line from a bracketed, quoted list. For example, with word "big" and
     * synonyms "['a', 'big', 'c']": the quoted word is removed, giving "['a', , 'c']". The ", ,"
     * becomes ",", giving "['a', 'c']". Brackets and quotes are stripped, giving "a, c". Splitting
     * on commas gives ["a", " c"]. At most Statistics.SYN_SIZE parts are kept, and underscores
     * turn into spaces. If the word comes first, the split starts with an empty part, and that
     * empty part still counts toward SYN_SIZE.
     */
    private void setSynonym(Word word) {
        String str = "";
        String[] parts;
        String synonym = word.getSynonym();
        str = synonym.toLowerCase();
        str = str.replace("'" + word.getWord().toLowerCase() + "'", "");
        str = str.replace(", ,", ",");
        str = str.replaceAll("[\\[\\]\\']", "");
        parts = str.split(",");
        int loop = parts.length <= Statistics.SYN_SIZE ? parts.length : Statistics.SYN_SIZE;
        str = "";
        for (int k = 0; k < loop; k++) {
            str += parts[k] + ",";
        }
        str = Utils.removeLastChar(str, ',');
        mSynonym.setText(Utils.removeFirstChar(str, ',').replaceAll("_", " "));
    }

    /**
     * Turns a bracketed list of type codes into words. For example, "['n', 'v']" becomes "n, v",
     * then the parts "n" and " v", then "noun,verb". Order matters: any part containing "n"
     * becomes noun first, and "adv" is tested before "v" because "adv" contains a v. Parts that
     * match nothing are kept as they are.
     */
    private void setType(Word word) {
        String str = "";
        String type = word.getType();
        type = type.replaceAll("[\\[\\]\\']", "");
        String[] parts = type.split(",");
        for (String s : parts) {
            if (s.contains("n")) {
                s = "noun";
            } else if (s.contains("adv")) {
                s = "adverb";
            } else if (s.contains("adj")) {
                s = "adjective";
            } else if (s.contains("v")) {
                s = "verb";
            }
            str += s + ",";
        }
        str = Utils.removeLastChar(str, ',');
        mType.setText(str);
    }

    /**
     * Plays clip id of the current word. If the file already exists it plays it straight from the
     * app's files directory. If not, and a connection exists, it downloads the file, passing the
     * remote URL first and the relative path second. It swaps the sound icon for a spinner on
     * start and swaps back and plays on finish. Without a connection it shows a snackbar. Errors,
     * including an id beyond mAudios, are only logged.
     */
    private void setupDownload(final int id) {
        try {
            final Audio audio = mAudios.get(id);
            if (!Utils.isFileExist(requireContext(), audio)) {
                if (Utils.isConnection(requireContext())) {
                    List<String> path = new ArrayList<>();
                    path.add(getString(R.string.url_audio) + audio.getPath());
                    path.add(audio.getPath());
                    // audioTask is kept in a field so the next-word click can cancel a download
                    // still running for the previous word.
                    audioTask = new DownloadAudioTask(requireContext().getFilesDir(), new DownloadAudioTask.AsyncDLResponse() {
                        @Override
                        public void processFinish() {
                            updateUI(id);
                            try {
                                PlayAudioManager.playAudio(requireContext().getFilesDir().getPath() + "/" + audio.getPath());
                            } catch (Exception e) {
                                Log.e(TAG, "" + e.getMessage());
                            }
                        }

                        @Override
                        public void processStart() {
                            changeUI(id);
                        }
                    });
                    audioTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
                } else {
                    Utils.showSnackBar(mLayout_learn, R.string.error_connection, getActivity());
                }
            } else {
                PlayAudioManager.playAudio(requireContext().getFilesDir().getPath() + "/" + audio.getPath());
            }
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    /**
     * The lesson is in review mode only when its learned-word count equals Statistics.LESSON_WORDS
     * exactly; any other count starts learning.
     */
    private void checkLessonLearned() {
        int size = db.getLessonLearnedWords(mCurrent_lesson).size();
        if (size != Statistics.LESSON_WORDS) {
            isLessonLearned = false;
            setupWord();
        } else {
            setupReview();
            isLessonLearned = true;
        }
    }

    /**
     * The level is done once every word has been removed from mWords by checkWordLearned or by
     * learnWord.
     */
    private boolean isLevelDone() {
        return mWords.size() == 0;
    }

    private void checkWordLearned(Word word) {
        if (word.getProgress() == MAX_PROGRESS) {
            mWords.remove(word);
            mCurrent_word_index = -1; // no shown word stands at the index now
        }
    }

    /**
     * Records completion in this order: word deadlines, the level as learned, the lesson's
     * progress (computed on a fresh database copy of the lesson), then the lesson's learned flag
     * set to 0. The dialog is chosen only after these writes: if the lesson's progress equals
     * LEARNED_LESSON_PROGRESS, the lesson dialog is shown, otherwise the level dialog.
     */
    private void goToLevels() {
        db.updateWordDeadline(mCurrent_lesson);
        db.setLearnedLevel(mCurrent_lesson);
        db.updateLessonProgress(db.getLatestLesson(mCurrent_lesson.getId()));
        db.updateLessonLearned(mCurrent_lesson, 0);
        if (db.getLatestLesson(mCurrent_lesson.getId()).getProgress() == Statistics.LEARNED_LESSON_PROGRESS)
            showLessonCompleteDialog();
        else
            showLevelCompleteDialog();
    }

    /**
     * Picks the word's progress image for 0 to 5; any other value leaves the previous image in
     * place.
     */
    private void showProgress(Word word) {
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
            case MAX_PROGRESS:
                mProgress.setImageResource(R.drawable.flow_word_5);
                break;
        }
    }

    /**
     * Shows the lowest-progress word first. For example, progresses [2, 1, 0] end at index 2. The
     * index is updated only on a strictly lower value, so if word 0 holds the minimum,
     * mCurrent_word_index keeps whatever value it had (0 on first load).
     */
    private void findMinProgress() {
        int min = mWords.get(0).getProgress();
        for (int i = 0; i < mWords.size(); i++) {
            if (mWords.get(i).getProgress() < min) {
                min = mWords.get(i).getProgress();
                mCurrent_word_index = i;
            }
        }
    }

    /**
     * Lesson progress is written only while it is still 0, that is, the first time any word of the
     * lesson is shown.
     */
    private void checkLessonProgress() {
        if (mCurrent_lesson.getProgress() == 0)
            db.updateLessonProgress(mCurrent_lesson);
    }

    private boolean isCurrentLanguageEnglish() {
        // Compares the preference value with Statistics.ENGLISH; this drives the meaning row's
        // visibility and the mem adapter's language.
        return Utils.loadPreferencesStr(getActivity(), SharedKeys.CURRENT_LANGUAGE).equals(Statistics.ENGLISH);
    }

    /**
     * Entry point for the host after a test is answered. It first resets any audio spinners, then
     * continues in learning or review mode.
     */
    public void reLearn(Word word, boolean isCorrectAnswer) {
        hideProgressBar();
        if (!isLessonLearned) {
            learnWord(word, isCorrectAnswer);
        } else {
            reviewWord(isCorrectAnswer);
        }
    }

    /**
     * Hands the current word to the host to run a test. If the fragment is detached, nothing
     * happens and no new word appears.
     */
    private void showTest() {
        final Word word = mWords.get(mCurrent_word_index);
        if (listener != null)
            listener.onInputLearnSent(word, isLessonLearned);
    }

    /**
     * On a correct answer, the word is dropped if it reached MAX_PROGRESS and another word is
     * chosen. On a wrong answer, the same word is shown again. If its progress is at least 3, its
     * test deadline is raised while it is below TEST_DEADLINE, and the host's progress bar is
     * advanced. Once the deadline is reached, the word is removed, except on levels whose id is a
     * multiple of 3.
     */
    private void learnWord(Word word, boolean isCorrectAnswer) {
        if (isCorrectAnswer) {
            checkWordLearned(word);
            randomShow();
        } else {
            refreshView();
            if (word.getProgress() >= (MAX_PROGRESS - 2)) {
                if (word.getTestDeadline() < TEST_DEADLINE) {
                    updateWordDeadline(word);
                    updateHrztlProgress();
                } else {
                    if (mCurrent_lesson.getCurrentLevelId() % 3 != 0) {
                        mWords.remove(word);
                        mCurrent_word_index = -1;
                    }
                }
            }
        }
    }

    /**
     * Review has no progress bookkeeping: a correct answer moves to another test, and a wrong one
     * redisplays the current word.
     */
    private void reviewWord(boolean isCorrectAnswer) {
        if (isCorrectAnswer) {
            randomReviewShow();
        } else {
            refreshReview();
        }
    }

    public void updateHrztlProgress() {
        if (listener != null)
            listener.onInputProgressSeenListener(1);
    }

    /**
     * The database is updated before the in-memory counter is raised, so both move by one for each
     * call.
     */
    private void updateWordDeadline(Word word) {
        db.updateTestDeadline(word);
        int deadline = word.getTestDeadline();
        word.setTestDeadline(deadline + 1);
    }

    /**
     * Guarded by the seen flag, so each word advances the host's progress bar at most once, even
     * though refreshView runs again after wrong answers.
     */
    private void updateWordSeen(Word word) {
        if (word.getIsSeen() == 0) {
            db.updateWordSeen(word);
            word.setIsSeen(1);
            updateHrztlProgress();
        }
    }

    private void checkPattern() {
        if (!isLessonLearned)
            randomShow();
        else
            randomReviewShow();
    }

    /**
     * While unseen words remain, the next step is a random choice between learning a new word and
     * testing a seen one, or always learning if nothing has been seen yet. Once every word is
     * seen, only tests follow. An empty list ends the level through goToLevels.
     */
    private void randomShow() {
        if (!isLevelDone()) {
            if (hasUnseenWord()) {
                // a test needs a seen word
                int c = hasSeenWord() ? Utils.getRandom(Statistics.LEARN, Statistics.TEST) : Statistics.LEARN;
                switch (c) {
                    case Statistics.LEARN:
                        getIndexWordLearn();
                        refreshView();
                        break;
                    case Statistics.TEST:
                        getIndexWordTest();
                        showTest();
                        break;
                }
            } else {
                getIndexWordTest();
                showTest();
            }
        } else {
            goToLevels();
        }
    }

    private void randomReviewShow() {
        getIndexWordTest();
        showTest();
    }

    /**
     * Retries until it lands on an unseen word other than the current one. randomShow calls this
     * only when hasUnseenWord is true, and the word just shown has already been marked seen by
     * refreshView.
     */
    private void getIndexWordLearn() {
        int newIndex = Utils.getRandom(0, mWords.size() - 1);
        while ((newIndex == mCurrent_word_index) || (mWords.get(newIndex).getIsSeen() == 1)) {
            newIndex = Utils.getRandom(0, mWords.size() - 1);
        }
        mCurrent_word_index = newIndex;
    }

    /**
     * Retries until it lands on a seen word. Callers must make sure at least one seen word is in
     * mWords, or this loop never ends.
     */
    private void getIndexWordTest() {
        int newIndex = Utils.getRandom(0, mWords.size() - 1);
        while (mWords.get(newIndex).getIsSeen() == 0) {
            newIndex = Utils.getRandom(0, mWords.size() - 1);
        }
        mCurrent_word_index = newIndex;
    }

    private boolean hasUnseenWord() {
        boolean unseenState = false;
        for (Word word : mWords) {
            if (word.getIsSeen() == 0) {
                unseenState = true;
                break;
            }
        }
        return unseenState;
    }

    private boolean hasSeenWord() {
        for (Word word : mWords) {
            if (word.getIsSeen() == 1)
                return true;
        }
        return false;
    }

    /**
     * Public so the host or the mem adapter can read and move the pager position.
     */
    public int getCurrentPage() {
        return mView_pager.getCurrentItem();
    }

    public void changePage(int position) {
        mView_pager.setCurrentItem(position);
    }

    /**
     * Shows the mem pager in place of the two extra layouts and rebuilds its adapter for the
     * current word.
     */
    private void showMems() {
        mLayout_extra1.setVisibility(View.GONE);
        mLayout_extra2.setVisibility(View.GONE);
        mLayout_mems.setVisibility(View.VISIBLE);
        setupMemPager();
    }

    private void hideMems() {
        mLayout_extra1.setVisibility(View.VISIBLE);
        mLayout_extra2.setVisibility(View.VISIBLE);
        mLayout_mems.setVisibility(View.GONE);
    }

    /**
     * Restores all three sound icons and hides their spinners, whatever download state each was
     * in.
     */
    private void hideProgressBar() {
        mProgress_bar1.setVisibility(View.INVISIBLE);
        mProgress_bar2.setVisibility(View.INVISIBLE);
        mProgress_bar3.setVisibility(View.INVISIBLE);
        mSound1.setVisibility(View.VISIBLE);
        mSound2.setVisibility(View.VISIBLE);
        mSound3.setVisibility(View.VISIBLE);
    }

    /**
     * Restarts StudyViewActivity with the freshly loaded lesson and the OPEN_STUDY_ACT flag, then
     * finishes the current activity, so this fragment goes away with it.
     */
    private void openStudyActivity() {
        getActivity().startActivity(new Intent(getActivity(), StudyViewActivity.class)
                .putExtra(Statistics.LESSON, db.getLatestLesson(mCurrent_lesson.getId()))
                .putExtra(Statistics.OPEN_STUDY_ACT, Statistics.TRUE));
        getActivity().finish();
    }

    /**
     * Download started: the sound icon for clip id (0 to 2) is replaced by its spinner. updateUI
     * reverses this when the download finishes.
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

    private void playAudio(int audioId) {
        mAudioId = audioId;
        setupDownload(mAudioId);
    }

    /**
     * Level-complete dialog: Go restarts the study activity for the next level, while Quit or the
     * back key exits through the listener. It cannot be cancelled, and its key listener returns
     * true for every key, so all key events are consumed.
     */
    private void showLevelCompleteDialog() {
        LayoutInflater factory = getLayoutInflater();
        final View dialogView = factory.inflate(R.layout.dialog_level_completion, null);
        AlertDialog infoDialog = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.level_comp_desc)).setPositiveButton(getString(R.string.go),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        openStudyActivity();
                    }
                }).setNegativeButton(getString(R.string.quit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (listener != null)
                            listener.exitFromLearn();
                    }
                }
        ).setView(dialogView)
                .setCancelable(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            if (listener != null)
                                listener.exitFromLearn();
                        }
                        return true;
                    }
                })
                .show();

        // The dialog's image shows the lesson's progress as stored in the database, read after
        // goToLevels has written it.
        ImageView imageview = dialogView.findViewById(R.id.image);
        showProgress(imageview);

        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "font/IRANYekanMobileBold(FaNum).ttf");
        Typeface faceReg = Typeface.createFromAsset(getActivity().getAssets(), "font/IRANYekanRegularMobile(FaNum).ttf");
        TextView message = infoDialog.findViewById(android.R.id.message);
        // The buttons are styled only after show(), because AlertDialog creates its buttons when
        // it is shown. The shared layout params with weight 8 make both buttons fill their row.
        Button positiveButton = infoDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button negativeButton = infoDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        if (message != null)
            message.setTypeface(faceReg);
        positiveButton.setTypeface(face);
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        negativeButton.setTypeface(face);
        negativeButton.setTextColor(getResources().getColor(R.color.colorTextFade));
        if (message != null)
            message.setTextColor(getResources().getColor(R.color.colorText));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 8;
        layoutParams.gravity = Gravity.CENTER;
        positiveButton.setLayoutParams(layoutParams);
        negativeButton.setLayoutParams(layoutParams);
    }

    /**
     * Lesson-complete dialog: it has a single button that exits through the listener. As with the
     * level dialog, it cannot be cancelled and the back key exits as well.
     */
    private void showLessonCompleteDialog() {
        LayoutInflater factory = getLayoutInflater();
        final View dialogView = factory.inflate(R.layout.dialog_level_completion, null);
        AlertDialog infoDialog = new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.lesson_complete)).setPositiveButton(getString(R.string.back_home),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (listener != null)
                            listener.exitFromLearn();
                    }
                }).setView(dialogView)
                .setCancelable(false)
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            if (listener != null)
                                listener.exitFromLearn();
                        }
                        return true;
                    }
                }).show();

        ImageView imageview = dialogView.findViewById(R.id.image);
        showProgress(imageview);

        Typeface face = Typeface.createFromAsset(getActivity().getAssets(), "font/IRANYekanMobileBold(FaNum).ttf");
        Typeface faceReg = Typeface.createFromAsset(getActivity().getAssets(), "font/IRANYekanRegularMobile(FaNum).ttf");
        TextView message = infoDialog.findViewById(android.R.id.message);
        Button positiveButton = infoDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (message != null)
            message.setTypeface(faceReg);
        positiveButton.setTypeface(face);
        positiveButton.setTextColor(getResources().getColor(R.color.colorPrimary));
        if (message != null)
            message.setTextColor(getResources().getColor(R.color.colorText));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.gravity = Gravity.CENTER;
        positiveButton.setLayoutParams(layoutParams);
    }

    /**
     * Maps lesson progress 0 to 4 to images. Progress 1 and 2 share the same image, and other
     * values keep the layout's default.
     */
    private void showProgress(ImageView imageview) {
        switch (db.getLatestLesson(mCurrent_lesson.getId()).getProgress()) {
            case 0:
                imageview.setImageResource(R.drawable.flow_lesson_0);
                break;
            case 1:
                imageview.setImageResource(R.drawable.flow_lesson_1);
                break;
            case 2:
                imageview.setImageResource(R.drawable.flow_lesson_1);
                break;
            case 3:
                imageview.setImageResource(R.drawable.flow_lesson_2);
                break;
            case 4:
                imageview.setImageResource(R.drawable.flow_lesson_3);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The next-word button stops playback and cancels any running download before choosing the
        // next word, so a late download callback does not play the old word's clip.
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
            case R.id.mLayout_next_word:
                PlayAudioManager.killMediaPlayer();
                if (audioTask != null) {
                    audioTask.cancel(true);
                }
                hideProgressBar();
                checkPattern();
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement FragmentLearnListener; attaching to any other context
        // throws immediately.
        if (!(context instanceof FragmentLearnListener))
            throw new RuntimeException(context.toString() + "Must Implement FragmentLearnListener");
        listener = (FragmentLearnListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared on detach, and every call on it is guarded by a null check, so
        // callbacks that arrive after detach do nothing.
        listener = null;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Once scrolling settles, the adapter is told which mem page is visible and is then
        // redrawn.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mAdapter_mem.visibleItemView(mView_pager.getCurrentItem());
            mAdapter_mem.notifyDataSetChanged();
        }
    }

    /**
     * Contract with the host: exitFromLearn leaves the screen, onInputLearnSent starts a test for
     * a word in the given mode, and onInputProgressSeenListener advances the horizontal progress
     * bar by the given step.
     */
    public interface FragmentLearnListener {
        void exitFromLearn();

        void onInputLearnSent(Word sendData, boolean isLessonLearned);

        void onInputProgressSeenListener(int progress);
    }
}
