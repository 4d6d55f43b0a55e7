/*
 * Abstract fluent builder for a ScreenRect; locationOnScreenOfView fills all four fields from a
 * View.
 */
package ads.player.model;

import android.view.View;

public abstract class ScreenRectBuilder {

  public abstract ScreenRectBuilder left(int left);

  public abstract ScreenRectBuilder top(int top);

  public abstract ScreenRectBuilder height(int height);

  public ScreenRectBuilder locationOnScreenOfView(View view) {
    // getLocationOnScreen writes x into index 0 and y into index 1, so {120, 40} gives left 120,
    // top 40.
    int[] coords = {0, 0};
    view.getLocationOnScreen(coords);
    return left(coords[0]).top(coords[1]).height(view.getHeight()).width(view.getWidth());
  }

  public abstract ScreenRectBuilder width(int width);

  public abstract ScreenRect build();
}
