/*
 * Reads and writes a SignInWithAppleResult.Name as a JSON object with three optional string
 * fields. Keys may appear in any order when reading, and unknown keys are skipped. Any field not
 * present stays null. Writing always emits all three keys, including those whose value is null.
 * One String adapter obtained from the Moshi instance handles every field.
 */
package pdf.scanner.editor.cam.service.apple

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class SignInWithAppleResult_NameJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<SignInWithAppleResult.Name>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches 0 to 2
   * below depend on this order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("firstName", "middleName",
      "lastName")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "firstName")

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("SignInWithAppleResult.Name").append(')') }

  public override fun fromJson(reader: JsonReader): SignInWithAppleResult.Name {
    var firstName: String? = null
    var middleName: String? = null
    var lastName: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options, which sends it to the skip branch.
      when (reader.selectName(options)) {
        0 -> firstName = nullableStringAdapter.fromJson(reader)
        1 -> middleName = nullableStringAdapter.fromJson(reader)
        2 -> lastName = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Keys absent from the input keep their null defaults, so {"firstName":"A"} gives Name("A",
    // null, null).
    return SignInWithAppleResult.Name(
        firstName = firstName,
        middleName = middleName,
        lastName = lastName
    )
  }

  public override fun toJson(writer: JsonWriter, value_: SignInWithAppleResult.Name?) {
    // A null Name is rejected here; callers that need to write nulls must wrap this adapter with
    // nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("firstName")
    nullableStringAdapter.toJson(writer, value_.firstName)
    writer.name("middleName")
    nullableStringAdapter.toJson(writer, value_.middleName)
    writer.name("lastName")
    nullableStringAdapter.toJson(writer, value_.lastName)
    writer.endObject()
  }
}
