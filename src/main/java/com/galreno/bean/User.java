/*
 * Keeps the signed-in user's profile as one shared instance backed by the private
 * SharedPreferences file "userinfo". The constructor copies stored values into fields, and every
 * getter reads the file first, using its field only when the key is absent. Every setter writes
 * the field, stores the key and commits at once, while initAll stores a whole profile with one
 * commit at the end. The follow-change flag lives only in memory, and the JituApplication context
 * must exist before the first getInstance call because the field initializers use it.
 */
package com.galreno.bean;

import android.content.Context;
import android.content.SharedPreferences;

import com.galreno.app.JituApplication;

/**
 * 用户模型类
 */
public class User {

	/**
	 * Created lazily by getInstance and kept for the process lifetime; nothing in this class
	 * resets it.
	 */
	private static User instance = null;
	/**
	 * Opened while fields initialize, before the constructor body runs; every profile key lives in
	 * this one file.
	 */
	private SharedPreferences pref = JituApplication.getMyContext()
            .getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	/**
	 * One Editor is reused for every write; each commit flushes whatever puts are pending on it,
	 * including any left by an earlier call.
	 */
	private SharedPreferences.Editor editor = pref.edit();

	private User() {
        // Field initializers have already run, so this re-fetch happens only if pref is still
        // null.
        if (pref == null) {
                pref = JituApplication.getMyContext()
                        .getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        }
        // Loads each stored value into its field, null when a key is absent; send_life is not
        // loaded here, so its field stays null until initAll or setSend_life, though getSend_life
        // still returns the stored value.
        accessToken = pref.getString("accessToken", null);
        isLock = pref.getString("isLock", null);
        account = pref.getString("account", null);
        password = pref.getString("password", null);
        nickname = pref.getString("nickname", null);
        sex = pref.getString("sex", null);
        location_province = pref.getString("location_province", null);
        location_city = pref.getString("location_city", null);
        birthday = pref.getString("birthday", null);
        follow = pref.getString("follow", null);
        fans = pref.getString("fans", null);
        signature = pref.getString("signature", null);
        win = pref.getString("win", null);
        coin = pref.getString("coin", null);
        level = pref.getString("level", null);
        head_pic_path = pref.getString("head_pic_path", null);
        background_pic_path = pref.getString("background_pic_path", null);
        chick_id = pref.getString("chick_id", null);
        uid = pref.getString("uid", null);
        account_type = pref.getString("account_type", null);
        create_time = pref.getString("create_time", null);

	}

	/**
	 * Builds the instance on the first call and returns the same one afterwards, so the file is
	 * copied into fields only once per process.
	 */
	public static User getInstance() {
		if (instance == null) {
			instance = new User();
		}
		return instance;
	}

	/**
	 * 初始化个人信息并保存
	 *
	 */
	public void initAll(String accessToken, String isLock, String account,
                        String password, String nickname, String sex, String location_province,
                        String location_city, String birthday, String follow, String fans,
                        String signature, String win, String coin, String level,
                        String head_pic_path, String background_pic_path, String chick_id,
                        String uid, String account_type, String send_life) {
        // Unlike the single setters, these puts reach the file only through the one commit at the
        // end; create_time is not a parameter, so its stored value stays as it was.
        this.accessToken = accessToken;
        // Same fallback for the shared Editor: a new one is taken from the userinfo file only when
        // none exists.
        if (editor == null) {
                editor = JituApplication.getMyContext()
                        .getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
        }
        this.editor.putString("accessToken", accessToken);
        this.isLock = isLock;
        this.editor.putString("isLock", isLock);
        this.account = account;
        this.editor.putString("account", account);
        this.password = password;
        this.editor.putString("password", password);
        this.nickname = nickname;
        this.editor.putString("nickname", nickname);
        this.sex = sex;
        this.editor.putString("sex", sex);
        this.location_province = location_province;
        this.editor.putString("location_province", location_province);
        this.location_city = location_city;
        this.editor.putString("location_city", location_city);
        this.birthday = birthday;
        this.editor.putString("birthday", birthday);
        this.follow = follow;
        this.editor.putString("follow", follow);
        this.fans = fans;
        this.editor.putString("fans", fans);
        this.signature = signature;
        this.editor.putString("signature", signature);
        this.win = win;
        this.editor.putString("win", win);
        this.coin = coin;
        this.editor.putString("coin", coin);
        this.level = level;
        this.editor.putString("level", level);
        this.send_life = send_life;
        this.editor.putString("send_life", send_life);
        if (head_pic_path != null && head_pic_path.length() > 0) {
                head_pic_path
                        .replace(head_pic_path.substring(0, 13), "http://");
        }
        this.head_pic_path = head_pic_path;
        this.editor.putString("head_pic_path", head_pic_path);
        if (background_pic_path != null && background_pic_path.length() > 0) {
                background_pic_path.replace(
                        background_pic_path.substring(0, 13), "http://");
        }
        this.background_pic_path = background_pic_path;
        this.editor.putString("background_pic_path", background_pic_path);
        this.chick_id = chick_id;
        this.editor.putString("chick_id", chick_id);
        this.uid = uid;
        this.editor.putString("uid", uid);
        this.account_type = account_type;
        this.editor.putString("account_type", account_type);
        // Writes every key put above synchronously; a null argument removes that key rather than
        // storing null.
        editor.commit();

	}

	/**
	 * Declared after the constructor but without initializers, so the values the constructor loads
	 * are not overwritten; they serve only as fallbacks when a key is missing from the file.
	 */
	private String accessToken;
	private String isLock;
	private String account;
	private String password;
	private String nickname;
	private String sex;
	private String location_province;
	private String location_city;
	private String birthday;
	private String follow;
	private String fans;
	private String signature;
	private String win;
	private String coin;
	private String level;
	private String head_pic_path;
	private String send_life;
	private String background_pic_path;
	private String chick_id;
	private String uid;
	private String account_type;
	private String create_time;
        /**
         * Memory-only flag: never written to the file, so a new process starts with false.
         */
        private boolean isFollowChange = false;
        
        

	/**
	 * @return accessToken
	 */
	public String getAccessToken() {
        // Reads the file first and returns the field only when the key is absent, as after putting
        // null, which removes the key and leaves the field null too.
        return pref.getString("accessToken", accessToken);
	}

	/**
	 * @param accessToken
	 *            要设置的 accessToken
	 */
	public void setAccessToken(String accessToken) {
		// Every setter follows this order: update the field, put the key, then commit
		// synchronously before returning, so a following getter sees the new value.
		this.accessToken = accessToken;
                this.editor.putString("accessToken", accessToken);
		editor.commit();
	}

	/**
	 * @return isLock
	 */
	public String getIsLock() {
        return pref.getString("isLock", isLock);
	}

	/**
	 * @param isLock
	 *            要设置的 isLock
	 */
	public void setIsLock(String isLock) {
		this.isLock = isLock;
                this.editor.putString("isLock", isLock);
		editor.commit();
	}

	/**
	 * @return account
	 */
	public String getAccount() {
        return pref.getString("account", account);
	}

	/**
	 * @param account
	 *            要设置的 account
	 */
	public void setAccount(String account) {
		this.account = account;
		this.editor.putString("account", account);
		editor.commit();
	}

	/**
	 * @return password
	 */
	public String getPassword() {
        return pref.getString("password", password);
	}

	/**
	 * @param password
	 *            要设置的 password
	 */
	public void setPassword(String password) {
		this.password = password;
		this.editor.putString("password", password);
		editor.commit();
	}

	/**
	 * @return sex
	 */
	public String getSex() {
        return pref.getString("sex", sex);
	}

	/**
	 * @param sex
	 *            要设置的 sex
	 */
	public void setSex(String sex) {
		this.sex = sex;
                this.editor.putString("sex", sex);
		editor.commit();
	}

	/**
	 * @return location_province
	 */
	public String getLocation_province() {
        return pref.getString("location_province",
                location_province);
	}

	/**
	 * @param location_province
	 *            要设置的 location_province
	 */
	public void setLocation_province(String location_province) {
		this.location_province = location_province;
                this.editor.putString("location_province",
                location_province);
		editor.commit();
	}

	/**
	 * @return location_city
	 */
	public String getLocation_city() {
        return pref.getString("location_city", location_city);
	}

	/**
	 * @param location_city
	 *            要设置的 location_city
	 */
	public void setLocation_city(String location_city) {
		this.location_city = location_city;
                this.editor.putString("location_city", location_city);
		editor.commit();
	}

	/**
	 * @return birthday
	 */
	public String getBirthday() {
        return pref.getString("birthday", birthday);
	}

	/**
	 * @param birthday
	 *            要设置的 birthday
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
                this.editor.putString("birthday", birthday);
		editor.commit();
	}

	/**
	 * @return follow
	 */
	public String getFollow() {
        // Follow count as text; setFollow does not touch isFollowChange, which is a separate flag.
        return pref.getString("follow", follow);
	}

	/**
	 * @param follow
	 *            要设置的 follow
	 */
	public void setFollow(String follow) {
		this.follow = follow;
                this.editor.putString("follow", follow);
		editor.commit();
	}

	/**
	 * @return fans
	 */
	public String getFans() {
        return pref.getString("fans", fans);
	}

	/**
	 * @param fans
	 *            要设置的 fans
	 */
	public void setFans(String fans) {
		this.fans = fans;
                this.editor.putString("fans", fans);
		editor.commit();
	}

	/**
	 * @return signature
	 */
	public String getSignature() {
        return pref.getString("signature", signature);
	}

	/**
	 * @param signature
	 *            要设置的 signature
	 */
	public void setSignature(String signature) {
		this.signature = signature;
                this.editor.putString("signature", signature);
		editor.commit();
	}

	/**
	 * @return win
	 */
	public String getWin() {
        return pref.getString("win", win);
	}

	/**
	 * @param win
	 *            要设置的 win
	 */
	public void setWin(String win) {
		this.win = win;
                this.editor.putString("win", win);
		editor.commit();
	}

	/**
	 * @return coin
	 */
	public String getCoin() {
        // Coins are text here; any arithmetic needs parsing, and a missing key with a null field
        // yields null.
        return pref.getString("coin", coin);
	}

	/**
	 * @param coin
	 *            要设置的 coin
	 */
	public void setCoin(String coin) {
		this.coin = coin;
                this.editor.putString("coin", coin);
		editor.commit();
	}

	/**
	 * @return level
	 */
	public String getLevel() {
        return pref.getString("level", level);
	}

	/**
	 * @param level
	 *            要设置的 level
	 */
	public void setLevel(String level) {
		this.level = level;
                this.editor.putString("level", level);
		editor.commit();
	}

	/**
	 * @return head_pic_path
	 */
	public String getHead_pic_path() {
        return pref.getString("head_pic_path", head_pic_path);
	}

	/**
	 * @param head_pic_path
	 *            要设置的 head_pic_path
	 */
	public void setHead_pic_path(String head_pic_path) {
		this.head_pic_path = head_pic_path;
                this.editor.putString("head_pic_path",
                head_pic_path);
		editor.commit();
	}

	/**
	 * @return account_type
	 */
	public String getAccount_type() {
        return pref.getString("account_type", account_type);
	}

	/**
	 * @param account_type
	 *            要设置的 account_type
	 */
	public void setAccount_type(String account_type) {
		this.account_type = account_type;
                this.editor.putString("account_type",
                account_type);
		editor.commit();
	}

	/**
	 * @return background_pic_path
	 */
	public String getBackground_pic_path() {
        return pref.getString("background_pic_path",
                background_pic_path);
	}

	/**
	 * @param background_pic_path
	 *            要设置的 background_pic_path
	 */
	public void setBackground_pic_path(String background_pic_path) {
		this.background_pic_path = background_pic_path;
                this.editor.putString("background_pic_path",
                background_pic_path);
		editor.commit();
	}

	/**
	 * @return chick_id
	 */
	public String getChick_id() {
        return pref.getString("chick_id", chick_id);
	}

	/**
	 * @param chick_id
	 *            要设置的 chick_id
	 */
	public void setChick_id(String chick_id) {
		this.chick_id = chick_id;
                this.editor.putString("chick_id", chick_id);
		editor.commit();
	}

	/**
	 * @return uid
	 */
	public String getUid() {
        // Like every getter, this can return a value written by an earlier process, since it reads
        // the file rather than the field.
        return pref.getString("uid", uid);
	}

	/**
	 * @param uid
	 *            要设置的 uid
	 */
	public void setUid(String uid) {
		this.uid = uid;
                this.editor.putString("uid", uid);
		editor.commit();
	}

	/**
	 * @return nickname
	 */
	public String getNickname() {
        return pref.getString("nickname", nickname);
	}

	/**
	 * @param nickname
	 *            要设置的 nickname
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
                this.editor.putString("nickname", nickname);
		editor.commit();
	}

	/**
	 * @return create_time
	 */
	public String getCreate_time() {
        // Only setCreate_time writes this key; initAll leaves it untouched, so its value may
        // predate the latest initAll.
        return pref.getString("create_time", create_time);
	}

	/**
	 * @param create_time
	 *            要设置的 create_time
	 */
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
                this.editor.putString("create_time", create_time);
		editor.commit();
	}

	/**
	 * @return send_life
	 */
	public String getSend_life() {
		// Works even before the field is filled, because the file is read first and the key was
		// stored by initAll or setSend_life.
		return pref.getString("send_life", send_life);
	}

	/**
	 * @param send_life
	 *            要设置的 send_life
	 */
	public void setSend_life(String send_life) {
		this.send_life = send_life;
		this.editor.putString("send_life", send_life);
		editor.commit();
	}

    /**
     * Reading does not clear the flag; it stays true until setFollowChange(false) is called.
     */
    public boolean isFollowChange() {
        return isFollowChange;
    }

    /**
     * Changes only the field, with no put or commit, unlike the profile setters.
     */
    public void setFollowChange(boolean followChange) {
        isFollowChange = followChange;
    }
    
    
}
