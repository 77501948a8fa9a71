/*
 * Holds process-wide values as public static fields: file name strings, server base addresses, and
 * mutable state such as selected ids, titles, flags and shared lists. Only the three FILE_NAME
 * constants are final, so any class can overwrite any other value, and every later reader sees the
 * newest write for as long as the process lives.
 */
package com.quabelia.protrain.server;

import com.quabelia.protrain.Search;
import com.quabelia.protrain.redeem.CheckoutItemDetail;

import java.util.ArrayList;

import org.json.JSONArray;

public class Constant {

	public static final String FILE_NAME_TestPoints = "test_points";
	public static final String FILE_NAME_QuizTestPoints = "quiz_test_points";
	public static final String FILE_NAME_SoftSkillsTestpoints = "softskil_points";
	public static boolean printerFlag = false;

	public static String BASE_URL = "http://app.training.example/ProTrain/";
	public static String BASE_URL_ForServerUrl = "http://app.training.example/hp-protrain1/";

	public static String push_message = "";
	public static String push_type = "";
	public static String menu_id = "";
	public static String envyDetailTestTitle = "";
	public static String friend_id = "";
	
	public static String chat_user_name = "";
	public static  String chat_user_id = "";
	public static int rewardPoint=0;
	public static String SMILE_MODULE_COMPLETED="SMILE_MODULE_COMPLETED";
	public static String SMILE_TITLE="smile_title";
	

	public static String logout_flag = "";
	public static int promo_id = 0;
	public static int select_flag = 1;
	/**
	 * These lists are created once and shared, so callers that add to them see each other's
	 * entries until something clears them.
	 */
	public static ArrayList<Search> searchArr = new ArrayList<Search>();
	public static ArrayList<CheckoutItemDetail> checkoutItemArr = new ArrayList<CheckoutItemDetail>();
	public static ArrayList<CheckoutItemDetail> sv_checkoutItemArr = new ArrayList<CheckoutItemDetail>();
	/**
	 * Starts as an empty JSON array rather than null, so readers can call length() on it before
	 * anything is stored.
	 */
	public static JSONArray jsonArrayForOfflineTestPoints = new JSONArray();

	public static String sub_category_id = "";
	public static String sub_category_details_id = "";
	public static String sub_category_name = "";
	public static String index_sub_category_name = "";
	public static String title_type = "";
	public static boolean alertFlag = true;

	public static String product_version = "";

	public static boolean firstTimeResumeFlag = true;
	public static int nitificationFirstH=12;
	public static int nitificationFirstM=30;
	
	public static int nitificationSecondH=0;
	public static  int nitificationSecondM=15;
	
	public static int versionDB = 3;
	public static String TAG = "taghp";

}
