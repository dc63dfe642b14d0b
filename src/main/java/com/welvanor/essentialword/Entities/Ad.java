/*
 * The remote ad configuration: which ad networks are on, the ad unit ids (sent Base64-encoded and
 * decoded by SplashActivity.decryptAd), the content rating, the splash timeout in milliseconds, a
 * custom dialog and the update policy. Retrofit's Gson converter reads it from the server's JSON;
 * Utils stores it as JSON under the same field names.
 */
package com.welvanor.essentialword.Entities;

public class Ad {

    private String id;
    private String packagename;
    private String app_id;
    private String banner_id;
    private String inter_id;
    private String rate_id;
    private String native_id;
    private String reward_id;
    private String privacy_google;
    private String content_rating;
    private int timeout;
    private boolean google_admob;
    private boolean google_apbrain;
    private Dialog dialog;
    private AutoUpdate autoUpdate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getBanner_id() {
        return banner_id;
    }

    public void setBanner_id(String banner_id) {
        this.banner_id = banner_id;
    }

    public String getInter_id() {
        return inter_id;
    }

    public void setInter_id(String inter_id) {
        this.inter_id = inter_id;
    }

    public String getRate_id() {
        return rate_id;
    }

    public void setRate_id(String rate_id) {
        this.rate_id = rate_id;
    }

    public String getNative_id() {
        return native_id;
    }

    public void setNative_id(String native_id) {
        this.native_id = native_id;
    }

    public String getReward_id() {
        return reward_id;
    }

    public void setReward_id(String reward_id) {
        this.reward_id = reward_id;
    }

    public String getPrivacy_google() {
        return privacy_google;
    }

    public void setPrivacy_google(String privacy_google) {
        this.privacy_google = privacy_google;
    }

    public String getContent_rating() {
        return content_rating;
    }

    public int getTimeout() {
        return timeout;
    }

    public boolean isGoogle_admob() {
        return google_admob;
    }

    public boolean isGoogle_apbrain() {
        return google_apbrain;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public AutoUpdate getAutoUpdate() {
        return autoUpdate;
    }

    /**
     * A dialog that HomeActivity shows once the stored skip count passes skip_count. Type "0" is
     * off, "1" opens intent_uri, "2" writes an SMS with intent_body.
     */
    public static class Dialog {

        private String type;
        private String title;
        private String description;
        private String button_text_ok;
        private String button_text_cancel;
        private String intent_uri;
        private String intent_body;
        private int skip_count;
        private boolean force;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getButton_text_ok() {
            return button_text_ok;
        }

        public String getButton_text_cancel() {
            return button_text_cancel;
        }

        public String getIntent_uri() {
            return intent_uri;
        }

        public String getIntent_body() {
            return intent_body;
        }

        public int getSkip_count() {
            return skip_count;
        }

        public boolean isForce() {
            return force;
        }
    }

    /**
     * The update policy: type "1" asks Google Play's in-app update, "2" shows HomeActivity's own
     * dialog when last_playstore_version is newer than the installed version code.
     */
    public static class AutoUpdate {

        private String type;
        private String last_playstore_version;
        private String dialog_title;
        private String dialog_description;
        private String button_ok_text;
        private String button_cancel_text;
        private boolean force;

        public String getType() {
            return type;
        }

        public String getLast_playstore_version() {
            return last_playstore_version;
        }

        public String getDialog_title() {
            return dialog_title;
        }

        public String getDialog_description() {
            return dialog_description;
        }

        public String getButton_ok_text() {
            return button_ok_text;
        }

        public String getButton_cancel_text() {
            return button_cancel_text;
        }

        public boolean isForce() {
            return force;
        }
    }
}
