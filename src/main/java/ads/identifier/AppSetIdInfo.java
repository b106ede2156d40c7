/*
 * Immutable pair of an id string and an int scope.
 */
package ads.identifier;

public final class AppSetIdInfo{

  public final String id;
  public final int scope;

  public AppSetIdInfo(final String id, final int scope){
    this.id = id;
    this.scope = scope;
  }

}
