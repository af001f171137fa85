/*
 * Callback interface that reports a clicked item by its integer position.
 */
package com.dorreria.guwen.util;

public interface MyItemClickListener {

  public void onItemClick(int position);
}
