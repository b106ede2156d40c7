/*
 * Single-method contract for objects that hand out an AsyncResult task.
 */
package ads.identifier;

import tasks.AsyncResult;

public interface TaskProvider{

  AsyncResult getTask();

}
