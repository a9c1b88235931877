/*
 * Holds a numeric load-failure code and, only for code 0, a message; codes 1, 2 and any others
 * leave the message null.
 */
package com.vivo.unionsdk.net;

import app.crypto.StringDecoder;

/**
 * 载入错误
 */
public class LoadError {
   private int errorCode = -1;
   private String errorMessage;

   public LoadError(int errorCode) {
      this.errorCode = errorCode;
      switch (errorCode) {
         case 0:
            errorMessage = StringDecoder.decode(new byte[]{}, 72);
            break;
         case 1:
         case 2:
         default:
            break;
      }
   }

   public int getErrorCode() {
      return errorCode;
   }

   public String getErrorMessage() {
      return errorMessage;
   }
}
