#!/usr/bin/env bash
# Compiles the app's and every AAR's resources with Debian's aapt (v1) in one pass:
#  - R.java (final ids) for the app package ($4), for each extra app package ($5, colon-separated)
#    and for the package of every AAR, all sharing the same ids;
#  - the resource APK Robolectric loads, plus com/android/tools/test_config.properties.
# Usage: aapt.sh <app module dir> <unpacked aars dir> <target dir> <app package (namespace)> [extra app packages a:b:c]
set -eu
app=$1 aars=$2 target=$3 app_pkg=$4 extra_app=${5:-}
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$framework" ] || { echo "$framework missing: apt-get install -y android-framework-res" >&2; exit 1; }

work=$target/aapt; gen=$target/generated-sources/r
cfg=$target/generated-test-resources/robolectric/com/android/tools
rm -rf "$work" "$gen"; mkdir -p "$work/libres" "$gen" "$cfg"

# The manifest aapt and Robolectric see: the app's, with package= (AGP's namespace), ${applicationId}
# and <uses-sdk> (from $APP_MIN_SDK/$APP_TARGET_SDK, Gradle's minSdk/targetSdk) filled in, plus the <activity>
# entries of library manifests (e.g. ui-test-manifest's
# androidx.activity.ComponentActivity that createComposeRule() launches). No other manifest merging.
manifest=$work/AndroidManifest.xml
lib_activities=$(find "$aars" -name AndroidManifest.xml -print0 | LC_ALL=C sort -z |
  xargs -0 -r perl -0777 -ne 's/<!--.*?-->//sg; print "        $1\n" while /(<activity\b[^>]*\/>|<activity\b[^>]*[^\/]>.*?<\/activity>)/sg')
LIB_ACTIVITIES=$lib_activities APP_PKG=$app_pkg MIN_SDK=${APP_MIN_SDK:-24} TARGET_SDK=${APP_TARGET_SDK:-35} perl -0777 -pe '
  s/\$\{applicationId\}/$ENV{APP_PKG}/g;
  s/<manifest\b(?![^>]*\bpackage=)/<manifest package="$ENV{APP_PKG}"/;
  s/(<manifest\b[^>]*>)/$1\n    <uses-sdk android:minSdkVersion="$ENV{MIN_SDK}" android:targetSdkVersion="$ENV{TARGET_SDK}" \/>/ unless /<uses-sdk\b/;
  s/(<\/application>)/$ENV{LIB_ACTIVITIES}\n    $1/;
  # manifest attributes newer than API 29 that aapt v1 rejects ("No resource identifier found")
  s/\s+android:(dataExtractionRules|enableOnBackInvokedCallback|localeConfig|memtagMode|gwpAsanMode|preserveLegacyExternalStorage|allowNativeHeapPointerTagging|requestRawExternalStorageAccess|autoRevokePermissions|attributionTags|allowCrossUidActivitySwitchFromBelow)="[^"]*"//g;
  ' "$app/src/main/AndroidManifest.xml" > "$manifest"

# copy a res/ folder, making it digestible for aapt v1 + API 29's framework-res
sanitize_res() { # <src res> <dest>
  cp -r "$1" "$2"
  # Qualifiers above API 29 (values-v31, drawable-v33, ...) reference framework resources that
  # framework-res (API 29) lacks: drop them (devices/Robolectric fall back to the lower-API variants).
  find "$2" -mindepth 1 -maxdepth 1 -type d | grep -E -- '-v(3[0-9]|[4-9][0-9])(-|$)' | xargs -r rm -rf
  # android:lStar (API 31) is unknown to API 29's framework-res; aapt v1 doesn't know aapt2's
  # <id name="x"/> shorthand: spell it <item type="id" name="x"/>; nor may a library redeclare an
  # android: attribute with a format.
  { grep -rlE 'android:lStar|<id name=|<attr format="[^"]*" name="android:' "$2" || true; } | xargs -r sed -i -E \
    -e '/<attr name="android:lStar"/d' \
    -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<id name="([^"]*)"[[:space:]]*></id>#<item type="id" name="\1"/>#g'
  # aapt v1 takes a fraction only as a typed item, not as <dimen>30%</dimen>.
  { grep -rlE '<dimen name="[^"]*">[0-9.]+%</dimen>' "$2" || true; } | xargs -r sed -i -E \
    's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
  # aapt v1 wants an id declared before a layout names it: let every @id/ in a layout declare it.
  find "$2" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i 's#"@id/#"@+id/#g'
}

sanitize_res "$app/src/main/res" "$work/appres"
res_args=(-S "$work/appres")   # left-most -S wins: the app overrides libraries
pkgs=()
i=0
while read -r m; do
  dir=$(dirname "$m")
  pkg=$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)
  # A library needs an R class only if it has symbols (R.txt non-empty; no R.txt: has res/).
  if [ -n "$pkg" ] && { [ -s "$dir/R.txt" ] || { [ ! -f "$dir/R.txt" ] && [ -d "$dir/res" ]; }; }; then pkgs+=("$pkg"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    i=$((i+1))
    sanitize_res "$dir/res" "$work/libres/$i"
    res_args+=(-S "$work/libres/$i")
  fi
done < <(find "$aars" -name AndroidManifest.xml | LC_ALL=C sort)

extra=$(printf '%s\n' ${extra_app//:/ } "${pkgs[@]}" | grep -vx "$app_pkg" | LC_ALL=C sort -u | paste -sd: -)
assets=$app/src/main/assets; mkdir -p "$work/assets"; [ -d "$assets" ] || assets=$work/assets
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" "${res_args[@]}" -A "$assets" -I "$framework" \
  -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"

cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_merged_resources=$app/src/main/res
android_merged_assets=$assets
android_resource_apk=$target/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "aapt: R for $app_pkg + $(echo "$extra" | tr ':' '\n' | wc -l) extra packages; $target/resources.ap_"
