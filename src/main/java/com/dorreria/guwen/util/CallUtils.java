/*
 * Empty utility class with no members, so nothing in it runs.
 */
package com.dorreria.guwen.util;

public class CallUtils{
}
