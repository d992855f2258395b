/*
 * Declares an empty public class with no fields or methods.
 */
package velvadex.com.mylibrary.Utils;

public class MyPublic
{
}
