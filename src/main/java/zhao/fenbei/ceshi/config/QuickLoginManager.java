package zhao.fenbei.ceshi.config;

/**
 * Plain stand-in for the one-key sign-in service: that SDK is not here, so there is no number to
 * fetch ahead of time, and sign-in goes by SMS code or password.
 */
public class QuickLoginManager {
  private static final QuickLoginManager instance = new QuickLoginManager();

  public static QuickLoginManager getInstance() {
    return instance;
  }

  public void prefetchMobileNumber() {
  }
}
