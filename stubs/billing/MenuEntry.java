// Stand-in for Play Billing's BillingFlowParams (the caller names it billing.MenuEntry; it is not
// the menu's entry.MenuEntry): what a purchase flow is launched with.
package billing;

import billingupdate.UpdateParams;

import java.util.ArrayList;
import java.util.List;

public final class MenuEntry {

  public boolean packageNameSet;

  public String extraId;

  public UpdateParams updateParams;

  public ArrayList extraParams;

  public List productParams;
}
