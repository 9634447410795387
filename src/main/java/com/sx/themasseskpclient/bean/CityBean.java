/*
 * Declares an empty class with no fields or methods.
 */
package com.sx.themasseskpclient.bean;

public class CityBean {
}
