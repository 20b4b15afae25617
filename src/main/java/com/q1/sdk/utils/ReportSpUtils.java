/*
 * Persists reporting data through SpUtils key/value storage: login and launch counters, a
 * first-launch flag, and a group of parameters saved for an image selection. The counters read
 * back as 0 and the flag as 1 when nothing has been saved yet, so callers can read before any
 * write. The image parameters are written together by one call and read back one at a time by
 * separate getters, and clearImageId resets only the image id.
 */
package com.q1.sdk.utils;

import com.q1.common.util.SpUtils;

/**
 * describe : sp存储工具类
 */
public class ReportSpUtils {

    // 登录信息
    public static final String SP_NAME_USER_ID = "report_user_id";

    /**
     * Callers can pass either of these two keys to saveLoginNum and getLoginNum, which take the
     * key as an argument.
     */
    public static final String KEY_LOGIN_SUCCESS_NUM = "report_login_success_num";
    public static final String KEY_LOGIN_FAIL_NUM = "report_login_fail_num";
    public static final String KEY_START_NUM = "report_start_num";
    public static final String KEY_IS_FIRST = "report_is_first";



    // 打点参数
    private static final String KEY_GAME_ID = "image_game_id";
    /**
     * These keys are private, so image parameters can only be written through
     * saveSelectImageParameter and read through the getters below.
     */
    private static final String KEY_CHANNEL_ID = "image_channel_id";
    private static final String KEY_WORLD_ID = "image_world_id";
    private static final String KEY_ACTOR_ID = "image_actor_id";
    private static final String KEY_ACTOR_NAME = "image_actor_name";
    private static final String KEY_ACTOR_lIMII_MEMORY_SIZE = "image_limit_memory_size";
    private static final String KEY_IMAGE_ID = "image_id";

    /**
     * Each argument is stored under its own key with one put per field. imageSize is stored as an
     * int under the memory-size key and everything else as a string.
     */
    public static void saveSelectImageParameter(String gameId, String chanelId, String worldId, String actorId, String actorName, int imageSize, String imageId) {
        SpUtils.putString(KEY_GAME_ID, gameId);
        SpUtils.putString(KEY_CHANNEL_ID, chanelId);
        SpUtils.putString(KEY_WORLD_ID, worldId);
        SpUtils.putString(KEY_ACTOR_ID, actorId);
        SpUtils.putString(KEY_ACTOR_NAME, actorName);
        SpUtils.putInt(KEY_ACTOR_lIMII_MEMORY_SIZE, imageSize);
        SpUtils.putString(KEY_IMAGE_ID, imageId);
    }

    public static String getGameId() {
        return SpUtils.getString(KEY_GAME_ID);
    }

    public static String getChannelId() {
        return SpUtils.getString(KEY_CHANNEL_ID);
    }

    public static String getWorld() {
        return SpUtils.getString(KEY_WORLD_ID);
    }


    public static String getActorId() {
        return SpUtils.getString(KEY_ACTOR_ID);
    }


    public static String getActorName() {
        return SpUtils.getString(KEY_ACTOR_NAME);
    }

    /**
     * This uses the one-argument SpUtils.getInt, so an unsaved value comes back as SpUtils' own
     * default, not the explicit 0 that the counter getters pass.
     */
    public static int getImageSize() {
        return SpUtils.getInt(KEY_ACTOR_lIMII_MEMORY_SIZE);
    }

    public static String getImageId() {
        return SpUtils.getString(KEY_IMAGE_ID);
    }

    /**
     * The image id is overwritten rather than removed, and the other image parameters stay as they
     * were.
     */
    public static void clearImageId() {
        SpUtils.putString(KEY_IMAGE_ID, "");
    }

    /*按key保存登录成功失败数量*/
    public static void saveLoginNum(String key, int value) {
        SpUtils.putInt(key, value);
    }

    /*key获取登录成功失败数量*/
    public static int getLoginNum(String key) {
        // Returns 0 for a key that has never been written.
        return SpUtils.getInt(key, 0);
    }
    public static void saveStartNum(int value) {
        SpUtils.putInt(KEY_START_NUM, value);
    }

    /*key获取启动次数*/
    public static int getStartNum() {
        return SpUtils.getInt(KEY_START_NUM, 0);
    }

    public static void saveFirst(int value) {
        SpUtils.putInt(KEY_IS_FIRST, value);
    }

    /*获取是否首次标记，默认为1*/
    public static int isFirst() {
        // Returns 1 until saveFirst stores something else, so a fresh install reads as a first
        // launch.
        return SpUtils.getInt(KEY_IS_FIRST, 1);
    }
}
