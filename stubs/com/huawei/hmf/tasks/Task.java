/* Plain sign-in stand-in for Huawei's HMS Task (not served): a finished result or failure. */
package com.huawei.hmf.tasks;

public class Task<T> {
  public interface OnSuccessListener<T> {
    void onSuccess(T result);
  }

  public interface OnFailureListener {
    void onFailure(Exception e);
  }

  private final T result;
  private final Exception exception;

  private Task(T result, Exception exception) {
    this.result = result;
    this.exception = exception;
  }

  /**
   * HMS Task has no such static factory; there Tasks.fromException gives a failed task.
   */
  public static <T> Task<T> failed(Exception e) {
    return new Task<>(null, e);
  }

  public boolean isSuccessful() {
    return exception == null;
  }

  public T getResult() {
    return result;
  }

  public Exception getException() {
    return exception;
  }

  public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
    if (exception == null) {
      listener.onSuccess(result);
    }
    return this;
  }

  public Task<T> addOnFailureListener(OnFailureListener listener) {
    if (exception != null) {
      listener.onFailure(exception);
    }
    return this;
  }
}
