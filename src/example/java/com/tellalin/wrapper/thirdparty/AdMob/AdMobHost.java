package com.tellalin.wrapper.thirdparty.AdMob;

import com.google.android.gms.ads.reward.RewardItem;

import java.lang.reflect.Proxy;
import java.util.function.Consumer;

/**
 * Plays AdMob's part for the adapters: creates them by class name, as AdMob does from its mediation
 * settings, and listens to them.
 */
final class AdMobHost {
  private AdMobHost() {
  }

  /**
   * The class needs a no-argument constructor. Otherwise this throws a
   * ReflectiveOperationException.
   */
  static Object createAdapter(String className) throws ReflectiveOperationException {
    return Class.forName(className).getDeclaredConstructor().newInstance();
  }

  /**
   * A listener of an AdMob listener type that hands on each callback as one line: its name, then
   * its arguments (an adapter by its class name, a reward as its type and amount).
   */
  static <T> T listener(Class<T> type, Consumer<String> out) {
    // Every method of the proxy goes through this handler and gets null back. Only void methods
    // may be called on it, since a null for a primitive return throws.
    return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
        (proxy, method, args) -> {
          StringBuilder line = new StringBuilder(method.getName());
          // args is null for a method without parameters.
          for (Object arg : args == null ? new Object[0] : args) {
            if (arg instanceof RewardItem) {
              RewardItem reward = (RewardItem) arg;
              line.append(' ').append(reward.getType()).append(' ').append(reward.getAmount());
            } else if (arg instanceof Number) {
              line.append(' ').append(arg);
            } else {
              // An adapter prints by simple name, e.g. "onAdLoaded TellalinCustomRewardedVideo".
              line.append(' ').append(arg.getClass().getSimpleName());
            }
          }
          out.accept(line.toString());
          return null;
        }));
  }
}
