/*
 * Defines string constants whose values each equal their own field name, so other code can refer
 * to message kinds through shared fields rather than repeating the literal text.
 */
package com.ralvovan.ultilities;

public class MessageSpace {
    public static String SETTING_HOME_SCREEN = "SETTING_HOME_SCREEN";
    public static String ANDROID_EXIT_APP = "ANDROID_EXIT_APP";
    public static String SERVICE_CONNECTED = "SERVICE_CONNECTED";
    public static String SERVICE_DISCONNECTED = "SERVICE_DISCONNECTED";
    public static String BILLING_SUCCESS = "BILLING_SUCCESS";
    public static String RETURN_AUDIO_PATH = "RETURN_AUDIO_PATH";
    public static String SET_AUDIO_PATH = "SET_AUDIO_PATH";
    public static String SET_PROGRESSBAR = "SET_PROGRESSBAR";
}
