package com.elnovia.lorveto;

/**
 * This class is for internal use by Android Data Binding library.
 */
@SuppressWarnings("unused")
public class DataBindingInfo {
}
