/*
 * Integer ids for binding variables and properties; _all (0) stands for every property, which
 * onChangePhotoHint matches to mark its include dirty.
 */
package com.elnovia.lorveto;

public class BR {
  public static final int _all = 0;
  public static final int appUser = 1;
  public static final int emptyString = 2;
  public static final int isSwitched = 3;
  public static final int loginViewModel = 4;
  public static final int model = 5;
  public static final int searchFilter = 6;
  public static final int title = 7;
  public static final int viewModel = 8;
}
