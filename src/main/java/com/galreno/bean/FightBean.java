/*
 * Mutable holder for one fight between a left and a right side. Each private field has a plain
 * getter and setter that store and return the value unchanged. Most values, including counts,
 * levels and blood values, are strings that callers must parse themselves. Four Bitmap fields sit
 * beside the string image and portrait fields. Nothing is validated or defaulted, so any field
 * left unset stays null.
 */
package com.galreno.bean;

import android.graphics.Bitmap;

/**
 * 对战数据bean
 * 
 */
public class FightBean {

    /**
     * Identifies the fight; the bean never sets or checks it itself.
     */
    private String fight_id;

    private String theme;

    private String theme_id;

    /**
     * Counts are stored as text, so a value such as "12" must be parsed before any arithmetic.
     */
    private String left_count;

    private String right_count;

    /**
     * Pic ids are kept apart from the image links, and each side has its own.
     */
    private String right_pic_id;

    private String left_pic_id;

    private String left_level;

    private String right_level;

    private String left_desc;

    private String right_desc;

    /**
     * Display names, with the matching uid fields below them for each side.
     */
    private String left_username;

    private String right_username;

    private String left_user_uid;

    private String right_user_uid;

    /**
     * Portrait and image strings are independent of the Bitmap fields further down; nothing keeps
     * the two forms in step.
     */
    private String left_portrait;

    private String right_portrait;

    private String left_image;

    private String right_image;

    /**
     * Four chicken slots per side, each set separately; a slot that is never set stays null.
     */
    private String left1_chicken;

    private String left2_chicken;

    private String left3_chicken;

    private String left4_chicken;

    private String right1_chicken;

    private String right2_chicken;

    private String right3_chicken;

    private String right4_chicken;

    /**
     * Blood values are strings as well, parsed by whoever reads them.
     */
    private String left_blood;

    private String right_blood;

    /**
     * Decoded images, held only after a caller sets them.
     */
    private Bitmap leftImage;

    private Bitmap rightImage;

    private Bitmap leftPortrait;

    private Bitmap rightPortrait;

    /**
     * A text flag, not a boolean, so callers compare its string value.
     */
    private String isBattle;


	public String getLeft_blood() {
		return left_blood;
	}

	public void setLeft_blood(String left_blood) {
		this.left_blood = left_blood;
	}

	public String getRight_blood() {
		return right_blood;
	}

	public void setRight_blood(String right_blood) {
		this.right_blood = right_blood;
	}

	public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getFight_id() {
        return fight_id;
    }

    public void setFight_id(String fight_id) {
        this.fight_id = fight_id;
    }

    public String getLeft_pic_id() {
        return left_pic_id;
    }

    public void setLeft_pic_id(String left_pic_id) {
        this.left_pic_id = left_pic_id;
    }

    public String getRight_pic_id() {
        return right_pic_id;
    }

    public void setRight_pic_id(String right_pic_id) {
        this.right_pic_id = right_pic_id;
    }

    public String getLeft_count() {
        return left_count;
    }

    public void setLeft_count(String left_count) {
        this.left_count = left_count;
    }

    /**
     * This getter's matching setter, setRight_count, comes after the theme_id pair below.
     */
    public String getRight_count() {
        return right_count;
    }

	public String getTheme_id() {
		return theme_id;
	}

	public void setTheme_id(String theme_id) {
		this.theme_id = theme_id;
	}

	public void setRight_count(String right_count) {
        this.right_count = right_count;
    }

    public String getIsBattle() {
        return isBattle;
    }

    public void setIsBattle(String isBattle) {
        this.isBattle = isBattle;
    }

    public String getLeft_level() {
        return left_level;
    }

    public void setLeft_level(String left_level) {
        this.left_level = left_level;
    }

    public String getRight_level() {
        return right_level;
    }

    public void setRight_level(String right_level) {
        this.right_level = right_level;
    }

    public String getLeft_desc() {
        return left_desc;
    }

    public void setLeft_desc(String left_desc) {
        this.left_desc = left_desc;
    }

    public String getRight_desc() {
        return right_desc;
    }

    public void setRight_desc(String right_desc) {
        this.right_desc = right_desc;
    }

    public String getLeft_username() {
        return left_username;
    }

    public void setLeft_username(String left_username) {
        this.left_username = left_username;
    }

    public String getRight_username() {
        return right_username;
    }

    public void setRight_username(String right_username) {
        this.right_username = right_username;
    }

    public String getLeft_user_uid() {
        return left_user_uid;
    }

    public void setLeft_user_uid(String left_user_uid) {
        this.left_user_uid = left_user_uid;
    }

    public String getRight_user_uid() {
        return right_user_uid;
    }

    public void setRight_user_uid(String right_user_uid) {
        this.right_user_uid = right_user_uid;
    }

    public String getLeft_portrait() {
        return left_portrait;
    }

    public void setLeft_portrait(String left_portrait) {
        this.left_portrait = left_portrait;
    }

    public String getRight_portrait() {
        return right_portrait;
    }

    public void setRight_portrait(String right_portrait) {
        this.right_portrait = right_portrait;
    }

    public String getLeft_image() {
        return left_image;
    }

    public void setLeft_image(String left_image) {
        this.left_image = left_image;
    }

    public String getRight_image() {
        return right_image;
    }

    public void setRight_image(String right_image) {
        this.right_image = right_image;
    }

    public String getLeft1_chicken() {
        return left1_chicken;
    }

    public void setLeft1_chicken(String left1_chicken) {
        this.left1_chicken = left1_chicken;
    }

    public String getLeft2_chicken() {
        return left2_chicken;
    }

    public void setLeft2_chicken(String left2_chicken) {
        this.left2_chicken = left2_chicken;
    }

    public String getLeft3_chicken() {
        return left3_chicken;
    }

    public void setLeft3_chicken(String left3_chicken) {
        this.left3_chicken = left3_chicken;
    }

    public String getLeft4_chicken() {
        return left4_chicken;
    }

    public void setLeft4_chicken(String left4_chicken) {
        this.left4_chicken = left4_chicken;
    }

    public String getRight1_chicken() {
        return right1_chicken;
    }

    public void setRight1_chicken(String right1_chicken) {
        this.right1_chicken = right1_chicken;
    }

    public String getRight2_chicken() {
        return right2_chicken;
    }

    public void setRight2_chicken(String right2_chicken) {
        this.right2_chicken = right2_chicken;
    }

    public String getRight3_chicken() {
        return right3_chicken;
    }

    public void setRight3_chicken(String right3_chicken) {
        this.right3_chicken = right3_chicken;
    }

    public String getRight4_chicken() {
        return right4_chicken;
    }

    public void setRight4_chicken(String right4_chicken) {
        this.right4_chicken = right4_chicken;
    }

    /**
     * Returns the same Bitmap that was set, not a copy, so changes through either reference are
     * seen by both.
     */
    public Bitmap getLeftImage() {
        return leftImage;
    }

    public void setLeftImage(Bitmap leftImage) {
        this.leftImage = leftImage;
    }

    public Bitmap getRightImage() {
        return rightImage;
    }

    public void setRightImage(Bitmap rightImage) {
        this.rightImage = rightImage;
    }

    public Bitmap getLeftPortrait() {
        return leftPortrait;
    }

    public void setLeftPortrait(Bitmap leftPortrait) {
        this.leftPortrait = leftPortrait;
    }

    public Bitmap getRightPortrait() {
        return rightPortrait;
    }

    /**
     * Last accessor. The class defines no equals, hashCode or toString, so two beans holding equal
     * values are still unequal under equals.
     */
    public void setRightPortrait(Bitmap rightPortrait) {
        this.rightPortrait = rightPortrait;
    }
}
