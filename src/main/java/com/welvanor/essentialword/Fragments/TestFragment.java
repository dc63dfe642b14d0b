/*
 * Shows one question about a single Word with a 30-second circular timer and reports the outcome
 * to the host activity through FragmentTestListener. onCreate reads the word from the arguments
 * and builds the TestManager and the timer animator. onCreateView builds the view, then setupTest
 * picks the question form and options and starts the timer. checkAnswer judges an answer and may
 * advance the word's progress. When the timer ends, showLearn passes the stored result to the host
 * after a short delay, and the host can pause and resume the timer through switchToStopTimer and
 * switchToPlayTimer.
 */
package com.welvanor.essentialword.Fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.essentialword.Adapters.TestAdapter;
import com.welvanor.essentialword.Cache.DBAdapter;
import com.welvanor.essentialword.Entities.Word;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.SharedKeys;
import com.welvanor.essentialword.Statistics;
import com.welvanor.essentialword.TestManager;
import com.welvanor.essentialword.Utils;

import java.util.ArrayList;

public class TestFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = TestFragment.class.getSimpleName();
    /**
     * Full timer length in milliseconds; the animator spreads progress values 0 to 100 across it.
     */
    private static final int CIRCLE_PROGRESS_DURATION = 30000;
    /**
     * Delay in milliseconds between showing the answer and reporting the result.
     */
    private static final int SHOW_ANSWER = 1500;
    private static final int OPTIONS_COLUMN = 2;

    private TextView mQuestion;
    private ImageView mProgress;
    private RecyclerView mRecycler_test;
    private TestAdapter mAdapter_test;
    private LinearLayout mLayout_question;
    private Typeface typefaceEng, typefacePer;

    private TestManager testManager;
    private Word mCurrent_word;
    private DBAdapter db;
    // update timer time
    private ValueAnimator mAnimator;
    /**
     * Last animated value, 0 to 100, kept so a resumed timer starts where the stopped one left
     * off.
     */
    private int progressGone = 0;
    /**
     * Milliseconds already played across stopped segments, subtracted from the full length on
     * resume.
     */
    private int duration = 0;

    /**
     * Loaded from preferences in setupTest and saved inverted, so successive questions alternate
     * between asking the English word and asking its synonym or meaning.
     */
    private boolean isEnglishTest = false;
    private boolean isCorrectAnswer = false;
    private boolean isLessonLearned = false;

    public TestFragment() {
        // Required empty public constructor
    }

    /**
     * Both values travel as Serializable arguments so they survive fragment recreation; onCreate
     * casts them back.
     */
    public static TestFragment newInstance(Word word, boolean isLearnedLesson) {
        TestFragment fragment = new TestFragment();
        Bundle args = new Bundle();
        args.putSerializable(Statistics.WORD, word);
        args.putSerializable(Statistics.IS_LESSON_LEARNED, isLearnedLesson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        db = DBAdapter.getInstance(getActivity());
        if (getArguments() != null) {
            mCurrent_word = (Word) getArguments().getSerializable(Statistics.WORD);
            isLessonLearned = (Boolean) getArguments().getSerializable(Statistics.IS_LESSON_LEARNED);
        }

        testManager = new TestManager(mCurrent_word, getActivity());
        // The animator is only built here; setupTest starts it once the view and the options
        // adapter exist, since its end callback uses the adapter.
        progressAnimation(CIRCLE_PROGRESS_DURATION, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_test, container, false);
        initView(view);
        setupTest();
        return view;
    }

    private void initView(View view) {

        mQuestion = view.findViewById(R.id.mQuestion);
        mProgress = view.findViewById(R.id.mProgress);
        mRecycler_test = view.findViewById(R.id.mRecycler_test);
        mLayout_question = view.findViewById(R.id.mLayout_question);

        setupFont();
        showProgress(mCurrent_word);
        setupClickListener();
    }

    private void setupTestRecycler(ArrayList<Word> options) {

        GridLayoutManager gridLayout = new GridLayoutManager(getActivity(), OPTIONS_COLUMN);
        mRecycler_test.setLayoutManager(gridLayout);

        mAdapter_test = new TestAdapter(getActivity(), options, isEnglishTest
                , options.size(), this, isCurrentLanguageEnglish());
        mRecycler_test.setAdapter(mAdapter_test);

    }

    private void setupTest() {

        ArrayList<Word> wordTestList = new ArrayList<>(testManager.getOptionalTest());
        Log.e(TAG, "wordddd: " + mCurrent_word.getWord() + "   size:...." + wordTestList.size());

        isEnglishTest = Utils.loadPreferencesBool(getActivity(), SharedKeys.IS_ENGLISH_TEST);
        Log.e(TAG, "setupTest: " + isEnglishTest);

        if (isEnglishTest) {
            // ask with the english word
            mQuestion.setText(mCurrent_word.getWord());
            mQuestion.setTypeface(typefaceEng);
        } else {
            // ask with the synonym or the meaning
            if (isCurrentLanguageEnglish()) {
                mQuestion.setText(getSynonym(mCurrent_word));
            } else {
                mQuestion.setText(mCurrent_word.getMeaning());
            }

            mQuestion.setTypeface(typefacePer);
        }

        // The adapter receives the mode before it is flipped below.
        setupTestRecycler(wordTestList);
        // Example: a stored false shows the synonym or meaning in the Persian typeface, passes
        // false to the adapter, then saves true for the next question.
        isEnglishTest = !isEnglishTest;

        Utils.savePreferencesBool(getActivity(), SharedKeys.IS_ENGLISH_TEST, isEnglishTest);

        mAnimator.start();
    }

    private void setupFont() {
        typefaceEng = Typeface.createFromAsset(getActivity().getAssets(), "font/Raleway-Bold.ttf");
        typefacePer = Typeface.createFromAsset(getActivity().getAssets(), "font/IRANYekanMobileBold(FaNum).ttf");
    }

    private void setupClickListener() {
        mLayout_question.setOnClickListener(this);
    }

    // send the test result to the activity after showing the answer
    public void showLearn() {
        // The result is sent only if the fragment is still attached when the delay ends; the
        // circle is then reset to 0 through the host.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInputTestSent(mCurrent_word, isCorrectAnswer);
                    updateCircleProgress(0);
                }
            }
        }, SHOW_ANSWER);
    }

    /**
     * Same 0 to 5 mapping as the word list rows; other values leave the image unchanged.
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
            case 5:
                mProgress.setImageResource(R.drawable.flow_word_5);
                break;
        }
    }

    /**
     * Progress is stored and advanced only on a correct answer in a lesson not yet learned; in a
     * learned lesson the image is refreshed but the word is untouched. The result is also kept in
     * isCorrectAnswer for showLearn.
     */
    public boolean checkAnswer(int answer) {

        isCorrectAnswer = testManager.isCorrectAnswer(answer);
        if (isCorrectAnswer) {
            if (!isLessonLearned) {
                // update word and progress in local
                updateWordProgress();
                // increase horizontal progress
                updateHrztlProgress();
            }
            showProgress(mCurrent_word);
        }

        return isCorrectAnswer;
    }

    public int getCorrectAnswerId() {
        return mCurrent_word.getId();
    }

    // update current word
    private void updateWordProgress() {
        // update progress in DB
        db.updateWordProgress(mCurrent_word);
        // update progress in current word
        int progress_current = mCurrent_word.getProgress();
        // Raised after the database call, which therefore receives the word with its old progress;
        // the local value lets showProgress draw the next step, so 2 becomes 3.
        mCurrent_word.setProgress(progress_current + 1);
    }

    /**
     * Unlike the adapter version, this keeps only the first non-empty piece. For big in ['big',
     * 'large', 'huge'], the split gives ["", " large", " huge"]; the loop appends "," for the
     * empty piece, then " large," and stops, given a cap of at least 2.
     */
    private String getSynonym(Word word) {
        String[] arrSyn = word.getSynonym().toLowerCase()
                .replace("'" +word.getWord().toLowerCase() + "'", "")
                .replace(", ,", ",")
                .replaceAll("[\\[\\]\\']", "")
                .split(",");

        StringBuilder str = new StringBuilder();
        int size = Statistics.SYN_SIZE;
        if (arrSyn.length <= Statistics.SYN_SIZE) {
            size = arrSyn.length;
        }
        for (int i = 0; i < size; i++) {
            str.append(arrSyn[i]);
            str.append(",");
            if (!arrSyn[i].isEmpty()) {
                break;
            }
        }

        String stringSyn = Utils.removeLastChar(str.toString(), ',');
        stringSyn = Utils.removeFirstChar(stringSyn, ',');
        stringSyn = stringSyn.replaceAll("_", " ");

        return stringSyn;
    }

    private boolean isCurrentLanguageEnglish() {

        return Utils.loadPreferencesStr(getActivity(), SharedKeys.CURRENT_LANGUAGE).equals(Statistics.ENGLISH);
    }

    // update circle timer time
    public void updateCircleProgress(int animatorTime) {
        if (listener != null) {
            listener.onInputTimerListener(animatorTime);
        }
    }

    // activity implements this method to indicate horizontal progressbar
    public void updateHrztlProgress() {
        if (listener != null) {
            listener.onInputProgressTestListener(1);
        }
    }

    /**
     * Builds a new animator from progress to 100 over the given milliseconds; the update listener
     * forwards each value to the host as the circle position.
     */
    private void progressAnimation(int duration, int progress) {
        mAnimator = ObjectAnimator.ofInt(progress, 100);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressGone = (int) animation.getAnimatedValue();

                updateCircleProgress(progressGone);
            }
        });

        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Runs on a natural timeout: the options are marked as timed out, then the result
                // goes to the host, and isCorrectAnswer is still false unless an answer was judged
                // correct.
                mAdapter_test.refreshTimeOutView();
                showLearn();
            }

            //animate is canceled
            @Override
            public void onAnimationCancel(Animator animation) {
                // Removing listeners here stops the end callback that Android issues after a
                // cancel from treating a pause as a timeout.
                mAnimator.removeAllListeners();
            }
        });
    }

    /**
     * Resumes by replacing the animator. For example, a timer stopped after 12000 ms at value 40
     * continues from 40 to 100 over the remaining 18000 ms, and the decelerating curve starts
     * over.
     */
    public void switchToPlayTimer() {
        progressAnimation(CIRCLE_PROGRESS_DURATION - duration, progressGone);
        mAnimator.start();
    }

    public void switchToStopTimer() {
        // elapsed play time in milliseconds, summed over the played segments
        duration += (int) mAnimator.getCurrentPlayTime();
        // Play time is read before cancelling; each stop adds only the current animator's time,
        // because every resume builds a fresh animator that starts at zero.
        mAnimator.cancel();
    }

    /**
     * Saves nothing, so a recreated fragment restores only from its arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    // Container Activity must implement this interface
    public interface FragmentTestListener {

        void onInputTestSent(Word input, boolean isCorrectAnswer);

        void onInputTimerListener(int progress);

        void onInputProgressTestListener(int progress);

        void onOpenLearnAct(Word word);
    }

    FragmentTestListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host has to implement the listener; otherwise attaching fails at once with a
        // RuntimeException.
        if (context instanceof FragmentTestListener) {
            listener = (FragmentTestListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + "Must Implement FragmentTestListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that delayed or animator callbacks arriving after detachment skip the host.
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Tapping the question area asks the host to open the learn screen for this word.
        if (listener != null) {
            listener.onOpenLearnAct(mCurrent_word);
        }
    }

}
