/*
 * One word of a lesson as DBAdapter reads it from tbl_Word. It travels between screens in Intent
 * extras and fragment arguments, so it is Serializable.
 */
package com.welvanor.essentialword.Entities;

import java.io.Serializable;

/**
 * A plain Serializable holder whose setters store each value as given. Its flags and counters are
 * plain ints, copied as the table gives them.
 */
public class Word implements Serializable {

    private int id;
    /**
     * lessonId ties the word to the Lesson with the same id. levelId is a separate number, kept
     * beside it.
     */
    private int lessonId;
    private int levelId;
    private String word;
    private String meaning;
    private String type;
    private String definition;
    private String synonym;
    /**
     * Pronunciation is text only. Recordings are not held here: each Audio points back to this
     * word through its wordId.
     */
    private String pronunciation;
    /**
     * An int whose unit this class does not fix; it is stored and returned unchanged.
     */
    private int testDeadline;
    /**
     * isIgnored, isSeen and isLiked are ints rather than booleans, and nothing here limits them to
     * 0 and 1. Progress is likewise an unchecked int.
     */
    private int isIgnored;
    private int isSeen;
    private int progress;
    private int isLiked;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLessonId() {
        return lessonId;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getMeaning() {
        return meaning;
    }

    public void setMeaning(String meaning) {
        this.meaning = meaning;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getSynonym() {
        return synonym;
    }

    public void setSynonym(String synonym) {
        this.synonym = synonym;
    }

    public String getPronunciation() {
        return pronunciation;
    }

    public void setPronunciation(String pronunciation) {
        this.pronunciation = pronunciation;
    }

    public int getTestDeadline() {
        return testDeadline;
    }

    public void setTestDeadline(int testDeadline) {
        this.testDeadline = testDeadline;
    }

    public int getIsIgnored() {
        return isIgnored;
    }

    public void setIsIgnored(int isIgnored) {
        this.isIgnored = isIgnored;
    }

    public int getIsSeen() {
        return isSeen;
    }

    public void setIsSeen(int isSeen) {
        this.isSeen = isSeen;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }
}
