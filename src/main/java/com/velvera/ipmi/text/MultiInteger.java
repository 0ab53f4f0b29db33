/*
 * Classifies a text argument as a single integer, a '*' wildcard or a comma-separated list of
 * decimal integers, and turns such a list into an int array. The class holds only static helpers
 * and a console demo.
 */
package com.velvera.ipmi.text;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class MultiInteger {
   public static final int INTEGER = 0;
   public static final int STAR = 1;
   public static final int MULTI_INTEGER = 2;
   public static final int UNKNOWN = 99;

   /**
    * Needs at least one comma. StringTokenizer skips empty pieces, so "1,,2" passes and a lone ","
    * yields no tokens and returns true, while "1, 2" fails on the space.
    */
   public static boolean isMultiInteger(String value) {
      if (value != null && value.length() != 0) {
         if (value.indexOf(",") == -1) {
            return false;
         } else {
            StringTokenizer tokenizer = new StringTokenizer(value, ",");

            while(tokenizer.hasMoreTokens()) {
               String token = tokenizer.nextToken();

               try {
                  Integer.parseInt(token, 10);
               } catch (NumberFormatException e) {
                  return false;
               }
            }

            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Tokens that do not parse are dropped rather than failing the call, so "1123,a,b" gives
    * [1123]; null or empty input gives null.
    */
   public static int[] parseMultiInteger(String value) {
      if (value != null && value.length() != 0) {
         ArrayList<Integer> list = new ArrayList<>();
         StringTokenizer tokenizer = new StringTokenizer(value, ",");

         while(tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            try {
               list.add(Integer.parseInt(token, 10));
            } catch (NumberFormatException e) {
            }
         }

         int[] intArray = new int[list.size()];

         for(int i = 0; i < list.size(); ++i) {
            intArray[i] = list.get(i);
         }

         return intArray;
      } else {
         return null;
      }
   }

   /**
    * Checks for a plain integer first, then '*', then a list; null fails parseInt and falls
    * through to UNKNOWN.
    */
   public static int validateInteger(String value) {
      try {
         Integer.parseInt(value);
         return INTEGER;
      } catch (NumberFormatException e) {
         if ("*".equals(value)) {
            return STAR;
         } else {
            return isMultiInteger(value) ? MULTI_INTEGER : UNKNOWN;
         }
      }
   }

   /**
    * Prints false, true and false for the three samples, then 1123.
    */
   public static void main(String[] args) {
      String single = "1123";
      String multi = "1,1,2,3";
      String mixed = "1123,a,b";
      System.out.println(isMultiInteger(single));
      System.out.println(isMultiInteger(multi));
      System.out.println(isMultiInteger(mixed));
      int[] intArray = parseMultiInteger(mixed);

      for(int i = 0; intArray != null && i < intArray.length; ++i) {
         System.out.println(intArray[i]);
      }

   }
}
