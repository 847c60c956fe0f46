/*
 * Declares an empty class with no fields or methods.
 */
package com.dradelio.deviceeditor;

public class Rak8Test {
}
