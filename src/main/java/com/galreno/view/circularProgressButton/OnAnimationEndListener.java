/*
 * A package-private callback with one no-argument method, signalled when an animation ends.
 */
package com.galreno.view.circularProgressButton;

interface OnAnimationEndListener {
  void onAnimationEnd();
}
