/*
 * Clickable text span whose onClick does nothing; only ClickableSpan's default link styling
 * remains.
 */
package zhao.fenbei.ceshi.util;

import android.text.style.ClickableSpan;
import android.view.View;

class LinkSpan extends ClickableSpan {

  @Override
  public void onClick(View widget) {
  }
}
