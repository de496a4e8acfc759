package runtime;

/** This device's Pushy registration token, set by PushyRegistrationJob once registration succeeds; null before. */
public final class PushyTokenHolder {
  public static String token;
}
