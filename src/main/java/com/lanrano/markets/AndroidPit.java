/*
 * Builds this store's links. The web URL uses marketWebId and the app-center scheme URL uses
 * marketId. The store counts as available when its client package is installed.
 */
package com.lanrano.markets;

import android.content.Context;

class AndroidPit extends Base {
  
  @Override
  public String getWebUrl(MarketInfo appInfo) {
    return "http://www.androidpit.com/apps/app/" + appInfo.marketWebId;
  }

  @Override
  public String getMarketUrl(MarketInfo appInfo) {
    return "appcenter://package/" + appInfo.marketId;
  }

  @Override
  protected boolean isMarketAvailable(Context ctx) {
    return packageExists(ctx, "de.androidpit.appcenter");
  }

}
