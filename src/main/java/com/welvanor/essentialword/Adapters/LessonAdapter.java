/*
 * Binds Lesson entries into a three-column RecyclerView grid: each cell shows the lesson name
 * after a localized label, its count and a progress image, and taps go to an OnItemClickListener
 * with the tapped Lesson. onCreateViewHolder inflates the row and the view holder wires the click,
 * while onBindViewHolder fills values through setValues and showProgress.
 */
package com.welvanor.essentialword.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.welvanor.essentialword.Entities.Lesson;
import com.welvanor.essentialword.R;
import com.welvanor.essentialword.Utils;

import java.util.ArrayList;

public class LessonAdapter extends RecyclerView.Adapter<LessonAdapter.LessonViewHolder> {

    private static final String TAG = LessonAdapter.class.getSimpleName();
    /**
     * Cells per row; each card is given this share of the device width.
     */
    private static final int COLUMN = 3;
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Lesson> mLessons;
    private OnItemClickListener listener;

    public LessonAdapter(Context context, ArrayList<Lesson> lessons) {
        mContext = context;
        mLessons = lessons;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public LessonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.list_row_lesson, parent, false);
        return new LessonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LessonViewHolder holder, int position) {
        setValues(holder, mLessons.get(position));
    }

    @Override
    public int getItemCount() {
        return mLessons.size();
    }

    private void setValues(LessonViewHolder holder, Lesson lesson) {
        holder.mName.setText(mContext.getString(R.string.lesson) + lesson.getName());
        holder.mCount.setText(lesson.getCount());
        // Sizes the card to a third of the width from Utils.getDeviceWidth, e.g. 1080 / 3 = 360
        // pixels; integer division drops the remainder, so 1000 gives 333.
        holder.mContainer.getLayoutParams().width = Utils.getDeviceWidth(mContext) / COLUMN;

        showProgress(holder, lesson);
    }

    /**
     * Maps progress levels 0 to 4 onto four drawables; levels 1 and 2 share flow_lesson_1, and any
     * other value sets no image here.
     */
    private void showProgress(LessonViewHolder holder, Lesson lesson) {
        switch (lesson.getProgress()) {
            case 0:
                holder.mProgress.setImageResource(R.drawable.flow_lesson_0);
                break;
            case 1:
                holder.mProgress.setImageResource(R.drawable.flow_lesson_1);
                break;
            case 2:
                holder.mProgress.setImageResource(R.drawable.flow_lesson_1);
                break;
            case 3:
                holder.mProgress.setImageResource(R.drawable.flow_lesson_2);
                break;
            case 4:
                holder.mProgress.setImageResource(R.drawable.flow_lesson_3);
                break;
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(Lesson lesson);
    }

    public class LessonViewHolder extends RecyclerView.ViewHolder {

        private CardView mContainer;
        private TextView mName;
        private TextView mCount;
        private ImageView mProgress;

        public LessonViewHolder(View itemView) {
            super(itemView);

            mContainer = itemView.findViewById(R.id.mContainer);
            mName = itemView.findViewById(R.id.mName);
            mCount = itemView.findViewById(R.id.mCount);
            mProgress = itemView.findViewById(R.id.mProgress);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens rather than captured at bind time,
                    // so the lesson matches the row's current adapter position.
                    int position = getAdapterPosition();
                    // listener is read at click time, so it can be set after holders exist; with
                    // none set the tap is ignored.
                    if (listener != null) {
                        listener.onItemClick(mLessons.get(position));
                    }
                }
            });
        }
    }
}
