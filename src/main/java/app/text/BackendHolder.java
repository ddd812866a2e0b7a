/*
 * Wraps one Backend; MultiHandler indexes a set of these by delegate class.
 */
package app.text;

import backend.Backend;

public final class BackendHolder {
   public final Backend delegate;

   public BackendHolder(Backend delegate) {
      this.delegate = delegate;
   }
}
