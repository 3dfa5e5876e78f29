/*
 * Holds display values for one entry: two drawables, a name, a message, a short explanation, a
 * text color, a tag and a dot flag. Each int overload treats its argument as a resource id and
 * resolves it through the shared BbcApplication.context at call time, so that context must already
 * be set. The String and Drawable overloads store what they are given as is.
 */
package com.norvonix.parent.model;

import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import com.norvonix.parent.BbcApplication;

import java.io.Serializable;

public class MainButtonEntity implements Serializable {

  /**
   * Both Drawable fields are transient, so Java serialization skips them and they come back null
   * after deserialization, while the strings, color and flag are kept.
   */
  private transient Drawable image;
  private transient Drawable image_sc;
  private String simpleExplain;
  private String TAG;
  private String name;
  private String message;

  public boolean isShowDot() {
    return showDot;
  }

  public void setShowDot(boolean showDot) {
    this.showDot = showDot;
  }

  /**
   * Stays false until setShowDot is called.
   */
  private boolean showDot;

  private int textColor;

  public String getSimpleExplain() {
    return simpleExplain;
  }

  public void setSimpleExplain(@StringRes int simpleExplainId) {
    this.simpleExplain = BbcApplication.context.getResources().getString(simpleExplainId);
  }
  public int getTextColor() {
    return textColor;
  }

  /**
   * textColorId is a color resource id, but the field stores the resolved color int, so
   * getTextColor returns a color and not the id.
   */
  public void setTextColor(int textColorId) {
    this.textColor = BbcApplication.context.getResources().getColor(textColorId);
  }

  public Drawable getImage_sc() {
    return image_sc;
  }

  public void setImageSc(@DrawableRes int imageId) {
    this.image_sc = BbcApplication.context.getResources().getDrawable(imageId);
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setName(@StringRes int stringId) {
    this.name = BbcApplication.context.getResources().getString(stringId);
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setMessage(@StringRes int stringId) {
    this.message = BbcApplication.context.getResources().getString(stringId);
  }

  public Drawable getImage() {
    return image;
  }

  public void setImage(Drawable image) {
    this.image = image;
  }

  public void setImage(@DrawableRes int imageId) {
    this.image = BbcApplication.context.getResources().getDrawable(imageId);
  }

  public String getTAG() {
    return TAG;
  }

  public void setTAG(String TAG) {
    this.TAG = TAG;
  }

}
