// Stand-in for Play Billing's ConsumeParams: the token of the purchase to consume.
package billingconsume;

public final class ConsumeRequest {

  public final int type;

  public final boolean flag;

  public String token;

  public ConsumeRequest(int type, boolean flag) {

    this.type = type;
    this.flag = flag;
  }
}
