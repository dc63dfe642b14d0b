/*
 * One recording of a word from tbl_Audio. The path is the file's name on the audio host
 * (R.string.url_audio + path) and in the app's files folder once downloaded.
 */
package com.welvanor.essentialword.Entities;

import java.io.Serializable;

public class Audio implements Serializable {

    private int id;
    private int wordId;
    private String path;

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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
