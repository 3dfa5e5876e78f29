/*
 * Empty model class with no members or behaviour.
 */
package com.norvonix.parent.mvp.model;

public class MainIModel {

}
