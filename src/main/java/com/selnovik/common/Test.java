/*
 * An empty public class in the common package, with no members.
 */
package com.selnovik.common;

public class Test {
}
