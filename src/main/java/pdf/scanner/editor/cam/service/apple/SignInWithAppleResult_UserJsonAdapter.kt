/*
 * Reads and writes a SignInWithAppleResult.User as a JSON object with an optional nested name and
 * a required email. The name value is handed to the adapter that Moshi supplies for Name. The
 * email must be present and non-null, or reading fails with a Moshi data exception. Unknown keys
 * are skipped.
 */
package pdf.scanner.editor.cam.service.apple

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class SignInWithAppleResult_UserJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SignInWithAppleResult.User>() {
  /**
   * Index order matches the when branches: "name" is 0 and "email" is 1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "email")

  private val nullableNameAdapter: JsonAdapter<SignInWithAppleResult.Name?> =
      moshi.adapter(SignInWithAppleResult.Name::class.java, emptySet(), "name")

  /**
   * The non-null String adapter can still return null for a JSON null, which the elvis on the
   * email branch turns into an error.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "email")

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("SignInWithAppleResult.User").append(')') }

  public override fun fromJson(reader: JsonReader): SignInWithAppleResult.User {
    var name: SignInWithAppleResult.Name? = null
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> name = nullableNameAdapter.fromJson(reader)
        // An explicit "email": null fails here through unexpectedNull, before the object is
        // finished.
        1 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return SignInWithAppleResult.User(
        name = name,
        email = email ?: throw Util.missingProperty("email", "email", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SignInWithAppleResult.User?) {
    // The same null rule as for Name applies: wrap with nullSafe() to write a null User.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableNameAdapter.toJson(writer, value_.name)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
