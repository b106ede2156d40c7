/*
 * Builds this store's links. The details web URL uses marketWebId and the market scheme URL uses
 * marketId. The store counts as available when its vending package is installed.
 */
package com.lanrano.markets;

import android.content.Context;

class AppsLib extends Base {
  
  @Override
  public String getWebUrl(MarketInfo appInfo) {
    return "http://market.android.com/details?id=" + 
        appInfo.marketWebId;
  }

  @Override
  public String getMarketUrl(MarketInfo appInfo) {
    return "market://details?id=" + appInfo.marketId;
  }

  @Override
  protected boolean isMarketAvailable(Context ctx) {
    return packageExists(ctx, "com.appslib.vending");
  }

}
