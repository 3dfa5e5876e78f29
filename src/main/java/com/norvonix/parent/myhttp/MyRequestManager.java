/*
 * The class body declares no fields, constructors or methods.
 */
package com.norvonix.parent.myhttp;

public class MyRequestManager {

}
