package zhao.fenbei.ceshi.config;

import android.content.Context;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import zhao.fenbei.ceshi.App;
import zhao.fenbei.ceshi.loginAndVip.model.User;
import zhao.fenbei.ceshi.loginAndVip.model.UserEvent;

/**
 * The signed-in user, kept in private preferences as JSON. Every change posts a UserEvent.
 */
public class UserManager {
  public static final UserManager instance = new UserManager();
  private static final String PREFS = "UserManager";
  private static final String KEY_USER = "user";
  private User user;

  public static UserManager getInstance() {
    return instance;
  }

  /** Reads the stored user; none when nobody is signed in. */
  public void loadUser() {
    String json = App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_USER, null);
    user = json == null ? null : new Gson().fromJson(json, User.class);
    EventBus.getDefault().post(new UserEvent());
  }

  /** Stores the user and tells the pages; null signs out. */
  public void updateUser(User newUser) {
    user = newUser;
    App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        .putString(KEY_USER, newUser == null ? null : new Gson().toJson(newUser)).apply();
    EventBus.getDefault().post(new UserEvent());
  }

  /** Drops the VIP state of the stored user. */
  public void expireVip() {
    if (user != null) {
      user.setIsVip(0);
      updateUser(user);
    }
  }

  public User getUser() {
    return user;
  }

  public boolean isLogin() {
    return user != null;
  }

  public boolean isVip() {
    return user != null && user.getIsVip() == 1;
  }

  public String getUserId() {
    return user == null ? "" : user.getId();
  }

  public String getVipType() {
    return user == null ? "" : user.getVipType();
  }
}
