/*
 * One example sentence of a word, in English and Persian, from tbl_Mem.
 */
package com.welvanor.essentialword.Entities;

import java.io.Serializable;

/**
 * A plain Serializable holder; its setters store each value as given, with no checks.
 */
public class Mem implements Serializable {

    private int id;
    /**
     * The link to the Word whose id matches this value.
     */
    private int wordId;
    /**
     * english and persian hold the two versions of the same sentence.
     */
    private String english;
    private String persian;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWordId() {
        return wordId;
    }

    public void setWordId(int wordId) {
        this.wordId = wordId;
    }

    public String getEnglish() {
        return english;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public String getPersian() {
        return persian;
    }

    public void setPersian(String persian) {
        this.persian = persian;
    }
}
