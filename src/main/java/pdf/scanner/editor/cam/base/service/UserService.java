/*
 * Keeps the current user's id and signed-in profile in the private "user" preferences file. The
 * constructor makes sure an id and a registration date exist before any caller reads them. Profile
 * fields and the token are handed out as preference objects that callers read and write directly,
 * while the id is read and swapped only through this class.
 */
package pdf.scanner.editor.cam.base.service;

import android.content.Context;
import android.content.SharedPreferences;
import com.elrono.show.repository.util.pref.DefaultMappingValuePreference;
import com.elrono.show.repository.util.pref.DefaultValuePreference;
import dagger.hilt.android.qualifiers.ApplicationContext;
import java.time.LocalDateTime;
import java.util.UUID;
import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The current user: the id analytics, billing and sync know them by, and the profile of a signed-in
 * account (an access token is present only while signed in). Kept in shared preferences.
 */
@Singleton
public class UserService {
  private final SharedPreferences prefs;

  private final DefaultValuePreference<String> accessToken;

  private final DefaultValuePreference<String> userName;

  private final DefaultValuePreference<String> userEmail;

  private final DefaultValuePreference<String> userAvatarUrl;

  private final DefaultMappingValuePreference<LocalDateTime, String> registrationDate;

  @Inject
  public UserService(@ApplicationContext Context context) {
    // All keys below share this one file; the ":user:id" key is handled with plain prefs calls
    // rather than a preference object.
    prefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    accessToken = new DefaultValuePreference<>(prefs, ":user:access:token", null);
    userName = new DefaultValuePreference<>(prefs, ":user:name", null);
    userEmail = new DefaultValuePreference<>(prefs, ":user:email", null);
    userAvatarUrl = new DefaultValuePreference<>(prefs, ":user:avatar:url", null);
    registrationDate = new DefaultMappingValuePreference<>(prefs, ":user:registration:date",
        LocalDateTime::toString, LocalDateTime::parse, LocalDateTime.now());
    // The default above is the time this instance is built; writing the value back when storage
    // lacks it fixes the first run's time, so later starts do not each report their own start
    // time.
    if (!registrationDate.hasInStorage()) {
      registrationDate.setValue(registrationDate.getValue());
    }
    // A first start gets a random UUID, so getUserId has a value before any sign-in.
    if (!prefs.contains(":user:id")) {
      replace(UUID.randomUUID().toString());
    }
  }

  public String getUserId() {
    return prefs.getString(":user:id", null);
  }

  /** Makes {@code userId} the current user's id (sign-in, log-out, or rolling either back). */
  public void replace(String userId) {
    // apply() updates the in-memory preferences at once and writes to disk in the background, so a
    // following getUserId already returns the new id.
    prefs.edit().putString(":user:id", userId).apply();
  }

  public DefaultValuePreference<String> getAccessToken() {
    return accessToken;
  }

  public DefaultValuePreference<String> getUserName() {
    return userName;
  }

  public DefaultValuePreference<String> getUserEmail() {
    return userEmail;
  }

  public DefaultValuePreference<String> getUserAvatarUrl() {
    return userAvatarUrl;
  }

  public DefaultMappingValuePreference<LocalDateTime, String> getRegistrationDate() {
    return registrationDate;
  }
}
