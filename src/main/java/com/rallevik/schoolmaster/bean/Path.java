/*
 * Declares an empty class with no fields or methods and no supertype beyond Object.
 */
package com.rallevik.schoolmaster.bean;

public class Path {

}
