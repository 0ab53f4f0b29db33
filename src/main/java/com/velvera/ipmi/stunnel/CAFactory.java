/*
 * Maps a CA mode number to its CAModeInterface subclass and passes the mode on; 0 and any unlisted
 * value, e.g. 7, yield CAModeNone.
 */
package com.velvera.ipmi.stunnel;

public class CAFactory {
  public static CAModeInterface createCA(int mode) {
  	switch(mode){
  	case 1:
  		return new CAModeOne(mode);
  	case 2:
  		return new CAModeTwo(mode);
  	case 3:
  		return new CAModeThree(mode);
  	case 4:
  		return new CAModeFour(mode);
  	case 0:
  	default:
  		return new CAModeNone(mode);
  	}
	  
  }
}
