package com.norvonix.parent.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.norvonix.parent.R;

/**
 * Binds one grid cell's views into its ViewHolder; called from the ViewHolder constructor.
 */
public class MainManaClassSpaceFragment$ViewHolder$$ViewInjector
{
  /**
   * Any of the three ids missing from the item layout throws, naming the field.
   */
  public static void inject(ButterKnife.Finder finder, MainManaClassSpaceFragment.ViewHolder target, Object source)
  {
    View itemView = finder.findRequiredView(source, R.id.class_item, "field 'class_item'");
    target.class_item = ((CardView)itemView);
    View imageView = finder.findRequiredView(source, R.id.item_mana_class_iv, "field 'itemManaClassIv'");
    target.itemManaClassIv = ((ImageView)imageView);
    View nameView = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = ((TextView)nameView);
  }
  
  /**
   * Clears the holder's view references.
   */
  public static void reset(MainManaClassSpaceFragment.ViewHolder target)
  {
    target.class_item = null;
    target.itemManaClassIv = null;
    target.tvName = null;
  }
}
