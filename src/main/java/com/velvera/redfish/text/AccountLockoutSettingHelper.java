/*
 * Validates account lockout settings that are held as small integer codes, and converts
 * counter-reset codes to and from seconds. Threshold codes run from 0 to 5, while duration and
 * counter-reset codes run from 0 to 6. The range checks test each code on its own, and the counter
 * condition then cross-checks the reset code against the duration code.
 */
package com.velvera.redfish.text;

public class AccountLockoutSettingHelper {
	
	/**
	 * Field names of the three lockout settings.
	 */
	public final static String ACCOUNT_LOCK_SETTING_NODE_THRESHOLD = "AccountLockoutThreshold";
	public final static String ACCOUNT_LOCK_SETTING_NODE_DURATION = "AccountLockoutDuration";
	public final static String ACCOUNT_LOCK_SETTING_NODE_COUNTER = "AccountLockoutCounterResetAfter";
	
	public final static int ACCOUNT_LOCK_THRESHOLD_0 = 0;
	public final static int ACCOUNT_LOCK_THRESHOLD_1 = 1;
	public final static int ACCOUNT_LOCK_THRESHOLD_2 = 2;
	public final static int ACCOUNT_LOCK_THRESHOLD_3 = 3;
	public final static int ACCOUNT_LOCK_THRESHOLD_4 = 4;
	public final static int ACCOUNT_LOCK_THRESHOLD_5 = 5;
	
	/**
	 * Code 0 means never, and codes 1 to 6 are ascending intervals from 10 seconds to 30 minutes;
	 * the duration codes below use the same numbering.
	 */
	public final static int ACCOUNT_LOCK_COUNTER_RESET_NEVER = 0;
	public final static int ACCOUNT_LOCK_COUNTER_RESET_10S = 1;
	public final static int ACCOUNT_LOCK_COUNTER_RESET_30S = 2;
	public final static int ACCOUNT_LOCK_COUNTER_RESET_1M = 3;
	public final static int ACCOUNT_LOCK_COUNTER_RESET_5M = 4;
	public final static int ACCOUNT_LOCK_COUNTER_RESET_10M = 5;
	public final static int ACCOUNT_LOCK_COUNTER_RESET_30M = 6;
	
	public final static int ACCOUNT_LOCK_COUNTER_DURATION_NEVER = 0;
	public final static int ACCOUNT_LOCK_COUNTER_DURATION_10S = 1;
	public final static int ACCOUNT_LOCK_COUNTER_DURATION_30S = 2;
	public final static int ACCOUNT_LOCK_COUNTER_DURATION_1M = 3;
	public final static int ACCOUNT_LOCK_COUNTER_DURATION_5M = 4;
	public final static int ACCOUNT_LOCK_COUNTER_DURATION_10M = 5;
	public final static int ACCOUNT_LOCK_COUNTER_DURATION_30M = 6;

    
    /**
     * Inclusive range check, so 0 and 5 pass while -1 and 6 fail.
     */
    public static boolean isValidThreshold(int value) {
    	if (ACCOUNT_LOCK_THRESHOLD_0 <= value && value <= ACCOUNT_LOCK_THRESHOLD_5)
    		return true;
    	
    	return false;
    }
    
    public static boolean isValidDuration(int value) {
    	if (ACCOUNT_LOCK_COUNTER_DURATION_NEVER <= value && value <= ACCOUNT_LOCK_COUNTER_DURATION_30M)
    		return true;
    	
    	return false;
    }
    
    public static boolean isValidCounter(int value) {
    	if (ACCOUNT_LOCK_COUNTER_RESET_NEVER <= value && value <= ACCOUNT_LOCK_COUNTER_RESET_30M)
    		return true;
    	
    	return false;
    }
    
    /**
     * Compares codes rather than seconds, which works because both scales share one ordering:
     * counter 3 (1 minute) with duration 4 (5 minutes) passes, and the reverse fails. A duration
     * of 0 only accepts a counter of 0.
     */
    public static boolean isValidCounterCondition(int counter, int duration) {
    	if (counter <= duration)
    		return true;
    	
    	return false;
    }
    
    /**
     * Any code outside 1 to 6, including 0, yields "0"; for example, 4 yields "300".
     */
    public static String getCounterInSeconds(int countEnum) {
    	if (ACCOUNT_LOCK_COUNTER_RESET_10S == countEnum) {
    		return "10";
    	} else if ( ACCOUNT_LOCK_COUNTER_RESET_30S == countEnum) {
    		return "30";
    	} else if ( ACCOUNT_LOCK_COUNTER_RESET_1M == countEnum) {
    		return "60";
    	} else if ( ACCOUNT_LOCK_COUNTER_RESET_5M == countEnum) {
    		return "300";
    	} else if ( ACCOUNT_LOCK_COUNTER_RESET_10M == countEnum) {
    		return "600";
    	} else if (ACCOUNT_LOCK_COUNTER_RESET_30M == countEnum) {
    		return "1800";
    	}
    	return "0";
    }
    
    /**
     * Only the exact values 10, 30, 60, 300, 600 and 1800 map to a code; anything else, such as
     * 120, returns 0, the same as RESET_NEVER.
     */
    public static int getCounterInEnum(int countInSeconds) {
    	if (countInSeconds == 10) {
    		return ACCOUNT_LOCK_COUNTER_RESET_10S;
    	} else if ( countInSeconds == 30) {
    		return ACCOUNT_LOCK_COUNTER_RESET_30S;
    	} else if ( countInSeconds == 60) {
    		return ACCOUNT_LOCK_COUNTER_RESET_1M;
    	} else if ( countInSeconds == 300) {
    		return ACCOUNT_LOCK_COUNTER_RESET_5M;
    	} else if ( countInSeconds == 600) {
    		return ACCOUNT_LOCK_COUNTER_RESET_10M;
    	} else if (countInSeconds == 1800) {
    		return ACCOUNT_LOCK_COUNTER_RESET_30M;
    	}
    	return 0;
    }
}
