/*
 * Pulls the funcName parameter out of a URL's query string.
 */
package app.view.reflect;

import app.analytics.lifecycle.SolarEngine;
import app.tracking.core.util.ValueChecks;

import java.net.URI;

public final class UriQueryParser {


  public static String getFuncName(String fullUrl) {
    String result = "";
    try {
      String query = new URI(fullUrl).getQuery();
      if (ValueChecks.isNotEmpty(query)) {
        String[] querySplit = query.split("&");
        for (String pair : querySplit) {
          String[] pairSplit = pair.split("=");
          if (pairSplit.length == 2 && pairSplit[0].equals("funcName")) {
            result = pairSplit[1];
            break;
          }
        }
      }
    } catch (Exception e) {
      SolarEngine.getInstance().getNetworkClient().logException(e);
    }
    return result;
  }
}
