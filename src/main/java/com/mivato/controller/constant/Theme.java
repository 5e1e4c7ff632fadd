/*
 * Two theme modes, each carrying a public int value, 0 or 1.
 */
package com.mivato.controller.constant;

public enum Theme {
   NORMAL(0), //正常
   CUSTOM(1); //自定义

   Theme(int value) {
      this.value = value;
   }

   public int value;
}
