/*
 * Names the page kinds that the page builders compare against with equals.
 */
package app.tracking;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface PageType {
  String NATIVE = "Native";
  String SDK = "SDK";
  String TRUENATIVE = "True Native";
  String WEB = "Webview";
}
