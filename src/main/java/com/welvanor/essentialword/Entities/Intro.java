/*
 * One page of the introduction from tbl_Intro: Persian and English texts and the name of its icon
 * under assets/icon/.
 */
package com.welvanor.essentialword.Entities;

import java.io.Serializable;

/**
 * A plain Serializable holder for one introduction page. Its setters store what they are given
 * without checks, so a null text or icon name passes through unchanged.
 */
public class Intro implements Serializable {

    private int id;
    private String title;
    private String description;
    /**
     * Only the icon's file name, not a path; the assets/icon/ folder still has to be put in front
     * of it to reach the file.
     */
    private String icon;
    /**
     * The English counterparts of title and description. Each field is set on its own, so one
     * language can be filled while the other stays null.
     */
    private String titleEn;
    private String descriptionEn;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }
}
