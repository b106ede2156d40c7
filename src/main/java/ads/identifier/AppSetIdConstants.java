/*
 * Defines the app_set_id ApiFeature with number 1 and a one-element array holding it.
 */
package ads.identifier;

import features.ApiFeature;

public abstract class AppSetIdConstants{
  
  public static final ApiFeature APP_SET_ID = new ApiFeature("app_set_id", 1L);
  
  public static final ApiFeature[] APP_SET_ID_FIELDS = new ApiFeature[]{
    APP_SET_ID
  };
  
}
