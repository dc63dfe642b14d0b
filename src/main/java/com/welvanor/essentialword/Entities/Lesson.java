/*
 * One lesson as DBAdapter reads it from tbl_Lesson. It travels in Intent extras and fragment
 * arguments (Serializable) and is stored as JSON through Gson under SharedKeys.CURRENT_LESSON.
 */
package com.welvanor.essentialword.Entities;

import java.io.Serializable;

public class Lesson implements Serializable {

    private int id;
    private int currentLevelId;
    private String name;
    private int progress;
    private String count;
    private int learned;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCurrentLevelId() {
        return currentLevelId;
    }

    public void setCurrentLevelId(int currentLevelId) {
        this.currentLevelId = currentLevelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public int getLearned() {
        return learned;
    }

    public void setLearned(int learned) {
        this.learned = learned;
    }
}
